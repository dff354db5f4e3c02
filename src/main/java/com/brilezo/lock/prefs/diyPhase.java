package com.brilezo.lock.prefs;

import android.content.Context;

/**
 * How far a download that ends in an install has come (100 = done), and the download address,
 * name and size recorded for each scene.
 */
public final class diyPhase extends PrefsStore {
    public diyPhase(Context context) {
        super(context, "diy_phase");
    }

    public final void setPhase(int phase) {
        putInt("phase", phase);
    }

    /** The download address, file name and size recorded for a scene. */
    public final String getUrl(int sceneId) {
        return getString("url_" + sceneId, null);
    }

    public final String getName(int sceneId) {
        return getString("name_" + sceneId, null);
    }

    public final long getSize(int sceneId) {
        return getLong("size_" + sceneId, 0L);
    }

    public final void save() {
        commit();
    }
}
