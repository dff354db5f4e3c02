package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Posted when the meter reached the open level: plays the opening sound and tells the scene.
 */
final class UnlockMusicTask implements DataLoadCallback {
	final UnlockBlowingObject owner;

	UnlockMusicTask(UnlockBlowingObject owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.playOpenSound();
		owner.notifyUnlocked();
	}
}
