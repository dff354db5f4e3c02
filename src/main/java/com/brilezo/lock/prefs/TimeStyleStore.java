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

    /** The time and date element that replaces the scene's own: the one picked in the DIY editor. */
    public final String getTimeDateName() {
        DiyPrefs prefs = new DiyPrefs(FLockerApp.appContext);
        try {
            return prefs.getSelectedTimeDate();
        } finally {
            prefs.close();
        }
    }

    public final String getUnlockParams() {
        return getString("unlock_params", null);
    }

    public final int getStyleValue() {
        return getInt("style_value", 0);
    }
}
