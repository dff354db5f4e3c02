package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The local music files chosen as unlock sounds (the provider's "diymediaset" table): one row per
 * file, with its shown name and its path.
 */
public final class DiyMusicTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.brilezo.lock.global.volvoconceptxccoupe/diymediaset");
	public static final String NAME = "name";
	public static final String PATH = "path";

	private DiyMusicTable() {
	}
}
