/*
 * Keeps the client update's download fields in the "update_prefs" store: the setters record the
 * last update time, url, apk size, state and bytes so far, the getters read them back with
 * defaults (empty url, size 0, state 0), and save calls the store's commit once a batch of sets is
 * done.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

/** The client update: its apk url and size, download state (0 idle, 1 downloading, 2 done). */
public final class UpdatePrefs extends PrefsStore {
    public UpdatePrefs(Context context) {
        super(context, "update_prefs");
    }

    public final void setLastUpdateTime(long time) {
        putLong("last_update_time", time);
    }

    /** The package the downloaded update installs (the music player's). */
    public final String getTargetPackage() {
        // With nothing stored, a fixed package name is returned rather than null.
        return getString("target_package", "com.tencent.qqmusic");
    }

    public final String getDownloadUrl() {
        // Returns "" until a url is set, so a never-set key gives an empty string, not null.
        return getString("download_url", "");
    }

    public final void setDownloadUrl(String url) {
        putString("download_url", url);
    }

    public final long getApkSize() {
        return getLong("apk_size", 0L);
    }

    public final void setApkSize(long size) {
        putLong("apk_size", size);
    }

    public final int getState() {
        return getInt("state", 0);
    }

    public final void setState(int state) {
        putInt("state", state);
    }

    public final void setDownloadedSize(long size) {
        putLong("downloaded_size", size);
    }

    public final void save() {
        // Callers end a group of sets with this call.
        commit();
    }
}
