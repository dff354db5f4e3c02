package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Posted when the chord was played in the saved order: tells the scene.
 */
final class UnlockFrameHandler implements DataLoadCallback {
	final UnlockChordObject owner;

	UnlockFrameHandler(UnlockChordObject owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.notifyUnlocked();
	}
}
