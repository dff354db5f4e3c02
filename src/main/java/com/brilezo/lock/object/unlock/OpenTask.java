package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Opens a slide unlock: its sound, its open links, then the scene is told.
 */
final class OpenTask implements DataLoadCallback {
	final UnlockLayer owner;

	OpenTask(UnlockLayer owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.playOpenSound();
		owner.runOpenLinks(owner.openLinks);
		owner.notifyUnlocked();
	}
}
