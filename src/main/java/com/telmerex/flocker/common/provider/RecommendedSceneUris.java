package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The recommended scene list, joined with new_scene on query.
 */
public final class RecommendedSceneUris {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "recommended_scenes");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
