package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The scene list loaded page by page (the new scenes), joined with new_scene on query.
 */
public final class ScenesByPageUris {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "scenes_by_page");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
