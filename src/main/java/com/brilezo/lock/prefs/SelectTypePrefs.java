package com.brilezo.lock.prefs;

import android.content.Context;

/** Per scene: the wallpaper type tab chosen in the DIY wallpaper strip. */
public final class SelectTypePrefs extends PrefsStore {
    private final int sceneId;

    public SelectTypePrefs(Context context, int sceneId) {
        super(context, "select_type_prefs");
        this.sceneId = sceneId;
    }

    public final int getSelectedType() {
        return getInt("type_" + sceneId, 0);
    }

    public final void setSelectedType(int type) {
        putInt("type_" + sceneId, type);
    }
}
