package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's app table: the shortcut apps (package_name, class_name, app_name, version_name,
 * app_position; position 0 = not chosen).
 */
public final class AppTable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.brilezo.lock.global.volvoconceptxccoupe/app");
}
