package com.telmerex.flocker.common;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Background thread that loads the system settings into the owner's cache.
 */
final class SystemLoadThread extends Thread {

	final SystemSettings owner;

	SystemLoadThread(SystemSettings owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Same monitor and early exit as the database loader, so overlapping reloads collapse into
		// one.
		synchronized (owner) {
			if (owner.loaded) {
				return;
			}

			// Query the content provider for the prefs we want; if this
			// fails we'll just have an empty cache
			Cursor cursor = null;
			ContentProviderClient client = null;
			Map<String, String> growCache = null;
			try {
				// A new client is acquired and released on every load rather than kept.
				client = owner.appContext.getContentResolver()
					.acquireContentProviderClient(
							Settings.System.CONTENT_URI.getAuthority());
				// A null client or null cursor throws into the catch, which gives an empty cache.
				cursor = client.query(Settings.System.CONTENT_URI,
						SystemSettings.columnNames, null, null, null);
				growCache = new HashMap<String, String>(cursor.getCount());
				while (cursor.moveToNext()) {
					growCache.put(cursor.getString(0), cursor.getString(1));
				}
			} catch (Exception e) {
				// Query failed; an empty cache is used below
			} finally {
				// Runs on success and failure alike.
				if (client != null)
					client.release();
				if (cursor != null)
					cursor.close();
			}

			// Publish the cache and wake up waiting readers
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
