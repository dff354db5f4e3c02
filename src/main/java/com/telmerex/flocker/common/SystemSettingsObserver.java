package com.telmerex.flocker.common;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Observes changes on the system settings provider and reloads the
 * settings cache.
 */
final class SystemSettingsObserver extends ContentObserver {

	final SystemSettings owner;

	SystemSettingsObserver(SystemSettings owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	@Override
	public final void onChange(boolean selfChange) {
		// Both callback forms share one path.
		onChange(selfChange, null);
	}

	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		// Changes reported as self changes never trigger a reload.
		if (!selfChange) {
			// Reload the settings cache
			owner.startLoad();
		}
	}
}
