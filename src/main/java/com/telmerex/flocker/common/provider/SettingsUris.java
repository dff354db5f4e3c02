package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's settings table (name/value rows); the settings store reads and writes it.
 */
public final class SettingsUris {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "settings");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
