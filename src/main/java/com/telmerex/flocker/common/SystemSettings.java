package com.telmerex.flocker.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App settings that live in the device's system table. This uses the system's
 * settings provider URI ({@link Settings.System#CONTENT_URI}).
 */
public final class SystemSettings extends AppPreferences {
	protected SystemSettings(Context appContext) {
		// Load the cache and watch the system settings for changes
		this.appContext = appContext.getApplicationContext();
		Log.i("FLocker.Database", "Settings saved in System");

		// Stays null until the load thread publishes it; reads go through awaitLoaded first.
		cache = null;
		startLoad();
		// Descendants are watched too, so a change to any system setting reloads the whole cache.
		this.appContext.getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true,
				new SystemSettingsObserver(this, new Handler()));
	}

	final void startLoad() {
		synchronized (this) {
			loaded = false;
		}
		new SystemLoadThread(this, "Settings-load").start();
	}

	@Override
	protected final Uri buildUri(String key) {
		return Settings.System.getUriFor(key);
	}

	@Override
	protected final Map<String, String> transformMap(Map<String, String> map) {
		// Copy the map entry by entry
		HashMap<String, String> ret = new HashMap<String, String>(map.size());
		// Returns a separate map, so later changes to the argument don't reach the result.
		for (String key : map.keySet()) {
			ret.put(key, map.get(key));
		}
		return ret;
	}

	@Override
	protected final boolean commitKeys(List<String> keys) {
		boolean ret = false;

		ContentResolver cr = appContext.getContentResolver();
		for (String key : keys) {
			if (cache.containsKey(key)) {
				Settings.System.putString(cr, key, cache.get(key));
			} else {
				// Keys dropped from the cache are written as an empty string, not removed, so
				// later loads read "" instead of null.
				Settings.System.putString(cr, key, "");
			}
		}
		// The results of the writes are not checked
		ret = true;
		// Always true, whatever the individual writes did.
		return ret;
	}

	@Override
	protected final String loadValue(String key) {
		// Wait for the cache to be loaded, then read from it
		awaitLoaded();
		return (cache.containsKey(key)) ? cache.get(key) : null;
	}
}
