package com.brilezo.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A scene's wallpaper rotation: the mode (0 never, 1 daily, 2 on every screen-off) and the time
 * of the last change.
 */
public final class ScapePrefs {
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public ScapePrefs(Context context, int themeId) {
		prefs = context.getSharedPreferences("scape_" + themeId, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public long getTime() {
		return prefs.getLong("time", 0L);
	}

	public void setTime(long time) {
		editor.putLong("time", time);
	}

	public int getMode() {
		return prefs.getInt("mode", 0);
	}

	public void setMode(int mode) {
		editor.putInt("mode", mode);
	}

	public void save() {
		editor.commit();
	}
}
