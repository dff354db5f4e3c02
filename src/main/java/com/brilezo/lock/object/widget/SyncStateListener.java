package com.brilezo.lock.object.widget;

import android.content.SyncStatusObserver;

import com.brilezo.lock.util.SyncHelper;

/**
 * Puts the master sync state into the panel's sync toggle (index 5).
 */
final class SyncStateListener implements SyncStatusObserver {
	private final FastAppPanel panel;

	SyncStateListener(FastAppPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onStatusChanged(int which) {
		synchronized (panel) {
			panel.toggleStates[5] = (byte) (SyncHelper.isSyncEnabled() ? 1 : 0);
		}
	}
}
