package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * Scene data in the provider: CONTENT_URI is the element table (scene_id, obj_type, obj_id),
 * SCENE_CONTENT the scene table (new_scene).
 */
public final class SceneProvider {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.contentUri, "element");
    public static final Uri SCENE_CONTENT = NewSceneTableUris.CONTENT_URI;
}
