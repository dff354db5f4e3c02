package com.brilezo.lock.ui;

import com.brilezo.lock.app.AppContext;

/**
 * Volume up then back on a locked scene loads the scene again.
 */
final class KeySequenceHandler implements KeySequenceListener {
	final LockSceneMode scene;

	KeySequenceHandler(LockSceneMode scene) {
		this.scene = scene;
	}

	@Override
	public final void onSequence() {
		scene.reloadScene(AppContext.sceneId);
	}
}
