package com.brilezo.lock.prefs;

import android.content.Context;

import com.telmerex.flocker.common.FLockerConfig;

/**
 * Which side functions of the lock screen are chosen, by function id (1 fast apps, 2 camera, 3
 * flashlight, 4 music, 5 messages, 6 phone, 7 weather, 10 QR code, 11 recommended apps). Before
 * any choice is saved, the functions of FLockerConfig.enabledIdList are on.
 */
public final class DeviceChecker extends PrefsStore {
    private static final int[] IDS = {1, 6, 5, 2, 7, 4, 3, 10, 11};
    private android.content.SharedPreferences.Editor batch;

    public DeviceChecker(Context context) {
        super(context, "device_checker");
    }

    private static String key(int id) {
        return "function_" + id;
    }

    public final boolean isFunctionEnabled(int id) {
        if (getBoolean("saved", false)) {
            return getBoolean(key(id), false);
        }
        return ("," + FLockerConfig.enabledIdList + ",").contains("," + id + ",");
    }

    /** Sets the nine functions at once, in the order 1, 6, 5, 2, 7, 4, 3, 10, 11. */
    public final void setFlags(boolean... flags) {
        android.content.SharedPreferences.Editor editor = edit();
        for (int i = 0; i < IDS.length && i < flags.length; i++) {
            editor.putBoolean(key(IDS[i]), flags[i]);
        }
        editor.putBoolean("saved", true).apply();
    }

    /** Starts a batch of setFlag calls, written by endUpdate. */
    public final void beginUpdate() {
        batch = edit();
    }

    /** Turns one function on. */
    public final void setFlag(int id) {
        if (batch != null) {
            batch.putBoolean(key(id), true);
        } else {
            edit().putBoolean(key(id), true).putBoolean("saved", true).apply();
        }
    }

    public final void endUpdate() {
        if (batch != null) {
            batch.putBoolean("saved", true).apply();
            batch = null;
        }
    }

    public final boolean isReady() {
        return isFunctionEnabled(2);
    }

    public final boolean isEnabled() {
        return isFunctionEnabled(3);
    }

    public final boolean isSmsEnabled() {
        return isFunctionEnabled(5);
    }

    public final boolean isPhoneEnabled() {
        return isFunctionEnabled(6);
    }

    /** The music player that the lock scene's music remind looks for (the update's target). */
    public final String getMusicPackage() {
        return getString("music_package", "com.tencent.qqmusic");
    }

    /** The highest version code of that player that the remind still asks to update. */
    public final String getMinVersion() {
        return getString("music_min_version", "0");
    }

    public final void release() {
        close();
    }
}
