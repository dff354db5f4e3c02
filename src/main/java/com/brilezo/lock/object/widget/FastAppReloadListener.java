package com.brilezo.lock.object.widget;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Reads the recommended apps (and, outside dock mode, rebuilds the app grid) and the state of
 * every toggle again, off the GL thread, when the fast-app panel is shown.
 */
final class FastAppReloadListener implements DataLoadCallback {
	private final FastAppPanel panel;

	FastAppReloadListener(FastAppPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		FastAppPanel.loadRecommendedApps(panel);
		if (!panel.isDockMode) {
			panel.buildAppGrid();
		}
		FastAppPanel.refreshAllToggles(panel);
	}
}
