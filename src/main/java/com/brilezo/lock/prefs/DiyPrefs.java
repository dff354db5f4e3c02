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
}
