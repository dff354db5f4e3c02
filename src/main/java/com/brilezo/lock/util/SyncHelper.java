package com.brilezo.lock.util;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

/**
 * The accounts' master sync switch.
 */
public final class SyncHelper {
	private SyncHelper() {
	}

	/** Tells the observer the current state; it reads it with isSyncEnabled(). */
	public static void querySyncState(SyncStatusObserver observer) {
		observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
	}

	public static boolean isSyncEnabled() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void enableSync() {
		ContentResolver.setMasterSyncAutomatically(true);
	}

	public static void disableSync() {
		ContentResolver.setMasterSyncAutomatically(false);
	}
}
