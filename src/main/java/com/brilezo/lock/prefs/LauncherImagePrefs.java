/*
 * Keeps the offered launcher image's id, URL, local file path and an end date in the
 * launcher_image_prefs file, each written at once through the PrefsStore put methods.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

/** The launcher image the server last offered and where its file is kept. */
public final class LauncherImagePrefs extends PrefsStore {
    public LauncherImagePrefs(Context context) {
        super(context, "launcher_image_prefs");
    }

    public final String getImageId() {
        // Each string getter returns an empty string, not null, until a value is stored.
        return getString("image_id", "");
    }

    public final void setImageId(String id) {
        putString("image_id", id);
    }

    public final String getImageUrl() {
        return getString("image_url", "");
    }

    public final void setImageUrl(String url) {
        putString("image_url", url);
    }

    public final String getLocalPath() {
        return getString("local_path", "");
    }

    public final void setLocalPath(String path) {
        putString("local_path", path);
    }

    /**
     * The end date is only written here, under end_date; no getter in this class reads it.
     */
    public final void setEndDate(long date) {
        putLong("end_date", date);
    }
}
