package com.brilezo.lock.prefs;

import android.content.Context;

/**
 * Versions known by id (100 = this app): the version found on the server (code, title,
 * description, download address) and its download status (0 none, 2 downloading, 4 downloaded).
 */
public final class VersionStore extends PrefsStore {
    public VersionStore(Context context) {
        super(context, "version_store");
    }

    /** The version code recorded for the id (100 = this app). */
    public final int getSavedVersion(int id) {
        return getInt("version_" + id, 0);
    }

    /** Whether a first run is still owed to an installed update. */
    public final boolean needsMigration() {
        return getBoolean("checked", false);
    }

    public final void setChecked(boolean checked) {
        putBoolean("checked", checked);
    }

    public final void setFirstRunDone(boolean done) {
        putBoolean("first_run_done", done);
    }

    public final int getStatus(int id) {
        return getInt("status_" + id, 0);
    }

    public final void setStatus(int id, int status) {
        putInt("status_" + id, status);
    }

    public final String getTitle(int id) {
        return getString("title_" + id, "");
    }

    public final String getDescription(int id) {
        return getString("description_" + id, "");
    }

    public final String getFileName(int id) {
        return getString("file_" + id, "");
    }

    /** Records a version found on the server. */
    public final void setVersion(int id, int versionCode, String title, String description, String fileName) {
        edit().putInt("version_" + id, versionCode).putString("title_" + id, title)
                .putString("description_" + id, description).putString("file_" + id, fileName).apply();
    }
}
