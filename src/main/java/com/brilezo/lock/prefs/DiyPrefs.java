package com.brilezo.lock.prefs;

import android.content.Context;

import com.telmerex.flocker.FLockerApp;

/** The user's choices for the DIY scene: its sound and the folders played on lock and unlock. */
public final class DiyPrefs extends PrefsStore {
    public DiyPrefs() {
        this(FLockerApp.appContext);
    }

    public DiyPrefs(Context context) {
        super(context, "diy_prefs");
    }

    public final String getAudioPath() {
        return getString("audio_path", "");
    }

    public final String getLockEnterPath() {
        return getString("lock_enter_path", "");
    }

    public final String getLockLeavePath() {
        return getString("lock_leave_path", "");
    }

    /** The folder of the DIY scene's element files. */
    public final String getFolder() {
        return getString("folder", "");
    }

    /** Whether the DIY parts of mode n are shown. */
    public final boolean isMode0() {
        return getBoolean("mode_0", true);
    }

    public final boolean isMode1() {
        return getBoolean("mode_1", true);
    }

    public final boolean isMode2() {
        return getBoolean("mode_2", true);
    }

    public final boolean isMode3() {
        return getBoolean("mode_3", true);
    }

    public final String getString(String key) {
        return getString(key, null);
    }

    /** Whether the wallpaper's water effect is on. */
    public final boolean isWaveEnabled() {
        return getBoolean("wave", true);
    }
}
