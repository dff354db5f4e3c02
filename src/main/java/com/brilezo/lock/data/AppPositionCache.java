package com.brilezo.lock.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last answer of the recommended-apps request, kept as its JSON text.
 */
public class AppPositionCache {
	private static final String KEY = "app_positions";

	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public AppPositionCache(Context context) {
		prefs = context.getSharedPreferences("app_position_cache", Context.MODE_PRIVATE);
	}

	/** The cached JSON, or null when nothing was received yet. */
	public String read() {
		return prefs.getString(KEY, null);
	}

	public void write(String json) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(KEY, json);
	}

	/** Stores what was written. */
	public void close() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
