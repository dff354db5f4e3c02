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

    /** The DIY folders that the lock scene reads: the time and date's and the unlock's. */
    public final String getLockEnterPath() {
        return getFolder();
    }

    public final String getLockLeavePath() {
        return getFolderName();
    }

    // The DIY text that the word editor writes and the DIY text element shows.

    public final boolean isWordVisible() {
        return getBoolean("word_visible", false);
    }

    public final void setWordVisible(boolean visible) {
        putBoolean("word_visible", visible);
    }

    public final String getWordText() {
        return getString("word_text", "");
    }

    /** Text kept for the lock screen's input field, shown there once; null when none is kept. */
    public final String getStoredText() {
        return getString("stored_text", null);
    }

    public final void clearStored() {
        putString("stored_text", null);
    }

    public final void setWordText(String text) {
        putString("word_text", text);
    }

    /** Text size in pixels. */
    public final float getWordSize() {
        return Float.parseFloat(getString("word_size", "30"));
    }

    public final void setWordSize(float size) {
        putString("word_size", String.valueOf(size));
    }

    /** ARGB text colour. */
    public final int getWordColor() {
        return getInt("word_color", 0xffffffff);
    }

    public final void setWordColor(int color) {
        putInt("word_color", color);
    }

    /** Alignment: 0 left, 1 centre, 2 right. */
    public final int getWordStyle() {
        return getInt("word_style", 1);
    }

    public final void setWordStyle(int style) {
        putInt("word_style", style);
    }

    public final String getString(String key) {
        return getString(key, null);
    }

    // The unlock sound chosen on the sound page, and the DIY resource pages' state per type.

    public final void setMusicName(String name) {
        putString("music_name", name);
    }

    public final void setMusicPath(String path) {
        putString("music_path", path);
    }

    public final String getMusicPath() {
        return getString("music_path", null);
    }

    public final int getLoadedPages(int type) {
        return getInt("loaded_pages_" + type, 0);
    }

    public final void setLoadedPages(int type, int pages) {
        putInt("loaded_pages_" + type, pages);
    }

    public final long getLastUpdateTime(int type) {
        return getLong("last_update_" + type, 0L);
    }

    public final void setLastUpdateTime(int type, long time) {
        putLong("last_update_" + type, time);
    }

    public final String getSelectedSound() {
        return getString("selected_sound", null);
    }

    public final void setSelectedSound(String resid) {
        putString("selected_sound", resid);
    }

    public final String getSelectedTimeDate() {
        return getString("selected_time_date", null);
    }

    public final void setSelectedTimeDate(String resid) {
        putString("selected_time_date", resid);
    }

    public final boolean isWaveEnabled() {
        return getBoolean("wave", false);
    }

    public final void setWaveEnabled(boolean enabled) {
        putBoolean("wave", enabled);
    }

    /** The folder of the DIY time and date in use: its resource id, the built-in 100000 until one is picked. */
    public final String getFolder() {
        return getString("selected_time_date", "100000");
    }

    /** The folder of the DIY unlock in use: the panel chosen in the editor. */
    public final String getFolderName() {
        return getDiyPanelPkg();
    }

    /** Whether the DIY parts of mode n are shown. */
    public final boolean isMode0() {
        return getBoolean("mode_0", true);
    }

    public final boolean isMode1() {
        return getBoolean("mode_1", true);
    }

    public final boolean isMode2() {
        return getBoolean("mode_2", true);
    }

    public final boolean isMode3() {
        return getBoolean("mode_3", true);
    }

    /** The DIY unlock panel chosen in the editor; empty for the scene's own unlock. */
    public final String getDiyPanelPkg() {
        return getString("diy_panel_pkg", "");
    }

    public final void setDiyPanelPkg(String pkg) {
        putString("diy_panel_pkg", pkg);
    }

    /** Whether the DIY editor's guide animation has been seen to its end. */
    public final boolean isGuideShown() {
        return getBoolean("guide_shown", false);
    }

    public final void setGuideShown(boolean shown) {
        putBoolean("guide_shown", shown);
    }
}
