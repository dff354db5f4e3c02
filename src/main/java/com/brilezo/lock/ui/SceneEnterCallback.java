package com.brilezo.lock.ui;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Runs once a loading scene has its layers: the popups of the scene it replaces are closed.
 */
final class SceneEnterCallback implements DataLoadCallback {
	final LockSceneMode scene;

	SceneEnterCallback(LockSceneMode scene) {
		this.scene = scene;
	}

	@Override
	public final void onDataLoaded(ActionRequest request) {
		scene.hidePopups();
	}
}
