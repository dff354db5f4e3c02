package com.brilezo.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;

/** Per-scene state of the lock screen's fast apps and unlock objects. */
public final class FastAppStore extends PrefsStore {
    static final String NAME = "fast_app_store";

    public FastAppStore(Context context) {
        super(context, NAME);
    }

    public final void setSceneFlag(int sceneId, boolean value) {
        putBoolean("scene_flag_" + sceneId, value);
    }

    public final void setSceneValue(int sceneId, int value) {
        putInt("scene_value_" + sceneId, value);
    }

    public final int getUnlockCount() {
        return getInt("unlock_count", 0);
    }

    public final void setUnlockCount(int count) {
        putInt("unlock_count", count);
    }

    private static PrefsStore shared() {
        return new PrefsStore(FLockerApp.appContext, NAME);
    }

    public static void setNotifyFlag(boolean value, int sceneId) {
        shared().putBoolean("notify_flag_" + sceneId, value);
    }

    public static void setNotifyPackage(String pkg, int sceneId) {
        shared().putString("notify_package_" + sceneId, pkg);
    }

    /** Whether the unlock of this scene still shows its help (until it is first unlocked). */
    public final boolean needsHelp(int sceneId) {
        return !getBoolean("help_shown_" + sceneId, false);
    }

    /** As needsHelp, for an unlock loaded from a DIY folder. */
    public final boolean needsHelpForFolder(String folder) {
        return !getBoolean("help_shown_" + folder, false);
    }

    public final void markHelpShown(int sceneId) {
        putBoolean("help_shown_" + sceneId, true);
    }

    public final void markHelpShown(String folder) {
        putBoolean("help_shown_" + folder, true);
    }

    /** Whether the DIY pull-down header still shows its help. */
    public final boolean isHelpNeeded() {
        return getBoolean("diy_help_needed", true);
    }

    /** Stores whether the DIY pull-down header's help is still to be shown. */
    public final void setHelpShown(boolean needed) {
        putBoolean("diy_help_needed", needed);
    }

    public final void save() {
        commit();
    }

    /** The pattern unlock's saved pattern of this scene (node ids), or null. */
    public static String load(int sceneId) {
        return shared().getString("pattern_" + sceneId, null);
    }

    public static void save(String pattern, int sceneId) {
        shared().putString("pattern_" + sceneId, pattern);
    }

    /** The chord unlock's saved order of this scene, or null. */
    public static String read(int sceneId) {
        return shared().getString("chord_" + sceneId, null);
    }

    public static void write(String chord, int sceneId) {
        shared().putString("chord_" + sceneId, chord);
    }

    /** The password unlock's saved wheels of this scene, comma separated, or null. */
    public static String getPassword(int sceneId) {
        return shared().getString("password_" + sceneId, null);
    }

    public static void savePassword(String password, int sceneId) {
        shared().putString("password_" + sceneId, password);
    }

    /**
     * Marks that this scene's password was set; the password unlock reads the flag from the app
     * preferences under the scene id + 58100000.
     */
    public static void setPasswordSaved(boolean saved, int sceneId) {
        AppPreferences.getPreferences(FLockerApp.appContext).edit()
                .putBoolean(String.valueOf(sceneId + 58100000), saved).apply();
    }

    /** Edge function sidebar: which side, its guide per scene, its first run. */
    public final boolean isEdgeMirrored() {
        return getBoolean("edge_mirrored", false);
    }

    public final void setEdgeMirrored(boolean mirrored) {
        putBoolean("edge_mirrored", mirrored);
    }

    /** DIY guide of the lock scene: how often it was shown; it stops after three showings. */
    public final int getDiyShowCount() {
        return getInt("diy_guide_count", 0);
    }

    public final void setDiyShowCount(int count) {
        putInt("diy_guide_count", count);
    }

    /** Showings of the DIY guide left (the count is kept for all scenes). */
    public final int getDiyRemaining(int sceneId) {
        return 3 - getDiyShowCount();
    }

    public final int getGuideCount() {
        return getInt("edge_guide_count", 0);
    }

    public final void setGuideCount(int sceneId, int count) {
        putInt("edge_guide_count", count);
    }

    public final boolean isGuideShown(int sceneId) {
        return getBoolean("edge_guide_" + sceneId, false);
    }

    public final void markGuideShown(int sceneId) {
        putBoolean("edge_guide_" + sceneId, true);
    }

    public final long getFirstRunTime() {
        return getLong("edge_first_time", 0L);
    }

    public final void setFirstRunTime(long time) {
        putLong("edge_first_time", time);
    }

    /** Edge app sidebar: the same for the app bar, under its own keys. */
    public final boolean isRightSide() {
        return getBoolean("app_right_side", false);
    }

    public final void setRightSide(boolean right) {
        putBoolean("app_right_side", right);
    }

    public final int getCount() {
        return getInt("app_guide_count", 0);
    }

    public final void setIndex(int sceneId, int count) {
        putInt("app_guide_count", count);
    }

    public final boolean isRecorded(int sceneId) {
        return getBoolean("app_guide_" + sceneId, false);
    }

    public final void markRecorded(int sceneId) {
        putBoolean("app_guide_" + sceneId, true);
    }

    public final long getFirstTime() {
        return getLong("app_first_time", 0L);
    }

    public final void setFirstTime(long time) {
        putLong("app_first_time", time);
    }

    /**
     * The check that an app opened from the lock passes first: 1 the number code, 2 the figure
     * code, 0 none.
     */
    public static int getFastWay() {
        SharedPreferences prefs = AppPreferences.getInstance(FLockerApp.appContext);
        if (prefs.getBoolean("prefs_numbercode_enabled", false)) {
            return 1;
        }
        return prefs.getBoolean("prefs_figurecode_enabled", false) ? 2 : 0;
    }
    /** The lock screen's fast apps as stored, comma-separated; null when none is stored. */
    public final String readApps() {
        return getString("fast_apps", null);
    }

    public final void writeApps(String apps) {
        putString("fast_apps", apps);
    }
}
