package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The local music files chosen as unlock sounds (the provider's "diymediaset" table): one row per
 * file (keyed by its file name), with its path and title.
 */
public final class DiyMusicTable {
	public static final Uri CONTENT_URI = Uri.parse("content://com.brilezo.lock.global.volvoconceptxccoupe/diymediaset");
	public static final String FILENAME = "filename";
	public static final String PATH = "path";
	public static final String TITLE = "title";

	private DiyMusicTable() {
	}
}
