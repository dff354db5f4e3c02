package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's new_scene table: one row per scene, keyed by scene_id.
 */
public final class NewSceneTableUris {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "new_scene");

    /** Same URI; the provider reads this spelling. */
    public static final Uri contentUri = CONTENT_URI;
}
