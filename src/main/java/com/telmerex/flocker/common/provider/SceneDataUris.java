package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The scene lists per category; append the category code for one list.
 */
public final class SceneDataUris {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "scenes_by_category");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
