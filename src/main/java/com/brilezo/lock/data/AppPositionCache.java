package com.brilezo.lock.data;

import android.content.Context;

import com.brilezo.lock.prefs.PrefsStore;

/**
 * The last answer of the recommended-apps request, as its JSON text: what the app-position sync
 * keeps under "app_positions" in the server syncs' store.
 */
public class AppPositionCache {
	private final PrefsStore store;

	public AppPositionCache(Context context) {
		store = new PrefsStore(context, "server_sync");
	}

	/** The cached JSON, or null when nothing was received yet. */
	public String read() {
		return store.getString("app_positions", null);
	}

	public void close() {
		store.close();
	}
}
