package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Posted once an element slide, a password or a pattern matched: plays the object's opening
 * sound and tells the scene.
 */
final class UnlockCallback implements DataLoadCallback {
	final LockObject owner;

	UnlockCallback(LockObject owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.playOpenSound();
		owner.notifyUnlocked();
	}
}
