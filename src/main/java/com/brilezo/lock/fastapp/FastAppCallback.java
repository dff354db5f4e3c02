package com.brilezo.lock.fastapp;

import com.brilezo.lock.object.widget.FastAppPanel;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Builds the fast-app window's panel off the UI thread and hands it to the window's renderer.
 */
final class FastAppCallback implements DataLoadCallback {
	private final FastAppActivity activity;

	FastAppCallback(FastAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		if (activity.renderer != null) {
			activity.renderer.setScene(new FastAppScene(new FastAppPanel(false, activity)));
		}
	}
}
