package com.brilezo.lock.object.widget;

import com.gl.graphics.ImageLoader;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

/**
 * Loads the banner images of the fast-app panel off the GL thread, then lets the panel draw them.
 */
final class FastAppLoadListener implements DataLoadCallback {
	private final FastAppPanel panel;

	FastAppLoadListener(FastAppPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		if (panel.appList == null || panel.pageBitmaps == null) {
			return;
		}
		for (int i = 0; i < panel.pageBitmaps.length && i < panel.appList.size(); i++) {
			File file = AppUtils.getExistingFile(panel.appList.get(i).getLocalPath());
			if (file != null) {
				panel.pageBitmaps[i] = ImageLoader.loadTexture(file.getAbsolutePath());
			}
		}
		FastAppPanel.markPagesLoaded(panel);
	}
}
