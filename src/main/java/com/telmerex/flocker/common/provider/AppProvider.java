package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's app table: apps known to the lock screen, with their package_name.
 */
public final class AppProvider {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "app");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
