package com.brilezo.lock.prefs;

import android.content.Context;

/**
 * A scene's picture change choice (the index in the settings list: 0 never, 1 every day, 2 every
 * unlock) and when the daily change started.
 */
public final class ImageChangePrefs extends PrefsStore {
    private final int sceneId;

    public ImageChangePrefs(Context context, int sceneId) {
        super(context, "image_change_prefs");
        this.sceneId = sceneId;
    }

    public final int getImageChange() {
        return getInt("image_change_" + sceneId, 0);
    }

    public final void setImageChange(int index) {
        putInt("image_change_" + sceneId, index);
    }

    public final void setChangeTime(long time) {
        putLong("change_time_" + sceneId, time);
    }
}
