package com.telmerex.flocker.common;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.telmerex.flocker.common.provider.SettingsUris;

import java.util.List;

/**
 * App settings that live in our own database, reached through a content
 * provider.
 */
public final class DatabaseSettings extends AppPreferences {

	/**
	 * The version of the database the last time we loaded it.
	 */
	private long version;

	/**
	 * Key in the system settings table whose long value is compared with the cached version on
	 * every read.
	 */
	static final String PREF_VERSION = "flocker_settings_version";

	protected DatabaseSettings(Context appContext) {
		// Starts at 0, the same default loadValue uses when PREF_VERSION is absent, so a missing
		// key never triggers a reload.
		version = 0;
		this.appContext = appContext.getApplicationContext();
		Log.i("FLocker.Database", "Settings saved in own database");

		loaded = false;
		cache = null;
		startLoad();
	}

	/**
	 * Clearing loaded under the lock is required, because the load thread returns at once if
	 * loaded is still true.
	 */
	private void startLoad() {
		synchronized (this) {
			loaded = false;
		}
		new DatabaseLoadThread(this, "Settings-load").start();
	}

	/**
	 * The client is acquired once and then reused. On failure it stays null and the next call
	 * tries again, so callers can get null.
	 */
	final ContentProviderClient acquireClient() {
		synchronized (this) {
			if (providerClient == null) {
				String authority = null;
				try {
					authority = SettingsUris.CONTENT_URI.getAuthority();
					providerClient = appContext.getContentResolver()
							.acquireContentProviderClient(authority);
				} catch (Exception e) {
					Log.e("error", "AuthorityName:" + authority);
				}
			}
			return providerClient;
		}
	}

	@Override
	protected final Uri buildUri(String key) {
		return Uri.withAppendedPath(
				SettingsUris.CONTENT_URI, key);
	}

	@Override
	protected final boolean commitKeys(List<String> keys) {
		boolean ret = false;
		// Create the content values we need
		final ContentProviderClient client = acquireClient();

		// Add in each key we have
		ContentValues[] items = new ContentValues[keys.size()];
		
		// Keys missing from the cache get only a name, with no value and no update-on-failure
		// flags.
		int i = 0;
		for (String key : keys) {
			ContentValues values = new ContentValues();
			values.put("name", key);
			if (cache.containsKey(key)) {
				values.put("value", cache.get(key));
				values.put("update_on_insert_failure", true);
				values.put("update_on_insert_failure_key", "name");
			}
			items[i++] = values;
		}

		// Update the cached version
		this.version += (long) keys.size();
		// Clears the caller's list before the insert, so failed keys are not kept for a retry.
		keys.clear();
		try {
			// Insert into the database
			int ins = client.bulkInsert(SettingsUris.CONTENT_URI, items);
			// True only if the provider reports at least one row inserted.
			if (ins > 0) {
				ret = true;
			}
		} catch (Exception e) {
			Log.w("FLocker.Database",
					"Can't bulk set keys in "
							+ SettingsUris.CONTENT_URI, e);
		}
		return ret;
	}

	@Override
	protected final String loadValue(String key) {
		synchronized (this) {
			boolean reload = false;
			// Check whether the cached data is dirty (by comparing its version
			// with the version stored in the system settings). If so, reload
			// ALL of the prefs
			long nowVersion = Settings.System.getLong(appContext
					.getContentResolver(), PREF_VERSION, 0L);
			// Any difference, higher or lower, adopts the stored version and reloads the whole
			// cache.
			if (version != nowVersion) {
				Log.i("FLocker.Database", "Settings out of sync; version in db: " + nowVersion
						+ "; version in cache: " + version);
				version = nowVersion;
				reload = true;
			}

			// Do the actual reload if we have to
			if (reload) {
				startLoad();
			}
		}

		// Go get the value after making sure our cache is loaded first
		awaitLoaded();
		String ret = null;
		if (cache.containsKey(key)) {
			ret = cache.get(key);
		}
		return ret;
	}

}
