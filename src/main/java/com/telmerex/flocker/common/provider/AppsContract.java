package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's newpopapp table: recommended apps, keyed by app_id.
 */
public final class AppsContract {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "newpopapp");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
