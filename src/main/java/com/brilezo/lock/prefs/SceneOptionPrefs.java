package com.brilezo.lock.prefs;

import android.content.Context;

/** The option chosen for one scene (shuffle, block out, auto off). */
public final class SceneOptionPrefs extends PrefsStore {
    public SceneOptionPrefs(Context context, int sceneId) {
        super(context, "scene_option_" + sceneId);
    }

    public final int getSelectedOption() {
        return getInt("option", 0);
    }

    public final void setSelectedOption(int option) {
        putInt("option", option);
    }
}
