package com.brilezo.lock.prefs;

import android.content.Context;

/** The last check for a new app version and what it found. */
public final class UpgradePrefs extends PrefsStore {
    public UpgradePrefs(Context context) {
        super(context, "upgrade_prefs");
    }

    public final long getLastCheckTime() {
        return getLong("last_check_time", 0L);
    }

    public final void setLastCheckTime(long time) {
        putLong("last_check_time", time);
    }

    /** The version code of the newest version, or def when none is known. */
    public final int getLatestVersion(int def) {
        return getInt("latest_version", def);
    }

    public final void setLatestVersion(int versionCode) {
        putInt("latest_version", versionCode);
    }

    public final boolean hasNewVersion() {
        return getBoolean("has_new_version", false);
    }

    public final void setHasNewVersion(boolean hasNew) {
        putBoolean("has_new_version", hasNew);
    }
}
