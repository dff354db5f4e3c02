package com.brilezo.lock.ui;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Fills the DIY editor, off the GL thread, with the elements of the scene it edits.
 */
final class DiySceneLoadCallback implements DataLoadCallback {
	final DiyScene scene;

	DiySceneLoadCallback(DiyScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onDataLoaded(ActionRequest request) {
		DiyScene.setupElements(scene);
	}
}
