package com.telmerex.flocker.common.provider;

import android.net.Uri;

/**
 * The provider's scene table (new_scene), one row per scene keyed by scene_id.
 */
public final class ContentProviderUtils {
    public static final Uri SCENE_CO_URI = NewSceneTableUris.CONTENT_URI;
}
