/*
 * Reads the item picked for one scene from a store shared by all scenes, with the scene id built
 * into each key.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

/**
 * The picture chosen in a picture-change scene.
 */
public final class SceneItemPrefs extends PrefsStore {
    private final int sceneId;

    public SceneItemPrefs(Context context, int sceneId) {
        super(context, "scene_item_prefs");
        this.sceneId = sceneId;
    }

    public final int getSelectItem() {
        // For scene 3 the key is "select_item_3"; a scene never set reads as 0.
        return getInt("select_item_" + sceneId, 0);
    }
}
