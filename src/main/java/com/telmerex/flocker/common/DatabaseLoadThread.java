package com.telmerex.flocker.common;

import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.common.provider.SettingsUris;

import java.util.HashMap;
import java.util.Map;

/**
 * Background thread that loads the settings from the database into the
 * owner's cache.
 */
final class DatabaseLoadThread extends Thread {

	final DatabaseSettings owner;

	DatabaseLoadThread(DatabaseSettings owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The whole load holds the owner's monitor. A thread that starts after another has already
		// loaded does nothing.
		synchronized (owner) {
			if (owner.loaded) {
				return;
			}

			// Query the content provider for the prefs we want
			Cursor cursor = null;
			Map<String, String> growCache = null;
			try {
				// A null client or a failed query ends in the catch, which leaves growCache null.
				cursor = owner.acquireClient().query(
						SettingsUris.CONTENT_URI,
						DatabaseSettings.columnNames, null, null, null);
				if (cursor == null) {
					Log.w("FLocker.Database", "No settings exist in table");
				} else {
					growCache = new HashMap<String, String>(cursor.getCount());
					while (cursor.moveToNext()) {
						// Column 0 is the name and column 1 the value. For duplicate names the
						// last row wins.
						growCache.put(cursor.getString(0), cursor.getString(1));
					}
				}
			} catch (Exception e) {
				// Query failed; an empty cache is used below
				Log.e("FLocker.Database", "Failed to load settings", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
			
			// The flag and cache are set before notifyAll, so woken readers never see a null
			// cache.
			owner.loaded = true;
			if (growCache != null) {
				owner.cache = growCache;
			} else {
				owner.cache = new HashMap<String, String>();
			}
			
			owner.notifyAll();
		}
	}
}
