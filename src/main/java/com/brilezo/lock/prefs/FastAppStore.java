package com.brilezo.lock.prefs;

import android.content.Context;

import com.telmerex.flocker.FLockerApp;

/** Per-scene state of the lock screen's fast apps and unlock objects. */
public final class FastAppStore extends PrefsStore {
    static final String NAME = "fast_app_store";

    public FastAppStore(Context context) {
        super(context, NAME);
    }

    public final void setSceneFlag(int sceneId, boolean value) {
        putBoolean("scene_flag_" + sceneId, value);
    }

    public final void setSceneValue(int sceneId, int value) {
        putInt("scene_value_" + sceneId, value);
    }

    public final int getUnlockCount() {
        return getInt("unlock_count", 0);
    }

    public final void setUnlockCount(int count) {
        putInt("unlock_count", count);
    }

    private static PrefsStore shared() {
        return new PrefsStore(FLockerApp.appContext, NAME);
    }

    public static void setNotifyFlag(boolean value, int sceneId) {
        shared().putBoolean("notify_flag_" + sceneId, value);
    }

    public static void setNotifyPackage(String pkg, int sceneId) {
        shared().putString("notify_package_" + sceneId, pkg);
    }
}
