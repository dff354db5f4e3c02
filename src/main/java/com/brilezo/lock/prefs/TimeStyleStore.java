package com.brilezo.lock.prefs;

import com.telmerex.flocker.FLockerApp;

/** The time style chosen for the DIY scene (scene 1): its date text, time element file and unlock. */
public final class TimeStyleStore extends PrefsStore {
    public TimeStyleStore() {
        super(FLockerApp.appContext, "time_style");
    }

    public final String getDateText() {
        return getString("date_text", null);
    }

    /** The file of the time and date element that replaces the scene's own. */
    public final String getTimeDateName() {
        return getString("time_date_name", null);
    }

    public final String getUnlockParams() {
        return getString("unlock_params", null);
    }

    public final int getStyleValue() {
        return getInt("style_value", 0);
    }
}
