package com.brilezo.lock.prefs;

import android.content.Context;
import com.brilezo.lock.app.AppContext;

/** App-wide counters, such as how many scene updates were installed. */
public final class AppSettings extends PrefsStore {
    public AppSettings(Context context) {
        super(context, "app_settings");
    }

    public final int getUpdateCount() {
        return getInt("update_count", 0);
    }

    public final void setUpdateCount(int count) {
        putInt("update_count", count);
    }

    public final int getSceneChangeCount() {
        return getInt("scene_change_count", 0);
    }

    public final void setSceneChangeCount(int count) {
        putInt("scene_change_count", count);
    }

    /** How often the app has been started. */
    public final int getLaunchCount() {
        return getInt("launch_count", 0);
    }

    public final void setLaunchCount(int count) {
        putInt("launch_count", count);
    }

    /**
     * True once a day: when the last daily report was made on another day, which then becomes
     * today.
     */
    public final boolean isDailyReportDue() {
        if (getInt("daily_report_day", 0) == today()) {
            return false;
        }
        updateReportTime();
        return true;
    }

    /** Marks today's daily report as made. */
    public final void updateReportTime() {
        putInt("daily_report_day", today());
    }

    private static int today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) * 1000 + now.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Values are written as they are set; this waits until they are on disk. */
    public final void apply() {
        commit();
    }

    public final void save() {
        commit();
    }

    /** The sprite character the user last touched. */
    public final void setSpriteObjId(int objId) {
        AppContext.activeSpriteId = objId;
        putInt("sprite_obj_id", objId);
    }

    /** The kind of the last scene message shown, and whether it was read. */
    public final void setMessageType(int type) {
        putInt("message_type", type);
    }

    public final void setMarkRead(boolean read) {
        putBoolean("message_read", read);
    }
}
