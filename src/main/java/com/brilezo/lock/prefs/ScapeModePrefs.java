package com.brilezo.lock.prefs;

import android.content.Context;

/** How a DIY scene shows its pictures (rotating cube, rotating circle, plain). */
public final class ScapeModePrefs extends PrefsStore {
    public ScapeModePrefs(Context context, int sceneId) {
        super(context, "scape_mode_" + sceneId);
    }

    public final int getMode() {
        return getInt("mode", 0);
    }

    public final void setMode(int mode) {
        putInt("mode", mode);
    }

    public final void release() {
        close();
    }
}
