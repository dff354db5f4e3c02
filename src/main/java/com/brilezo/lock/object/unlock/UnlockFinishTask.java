package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Posted when the last path segment of a frame unlock is done: the frames spring to their end,
 * the open music and the finish links run, then the scene is told.
 */
final class UnlockFinishTask implements DataLoadCallback {
	final UnlockFrame owner;

	UnlockFinishTask(UnlockFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.springFrames(owner.frames);
		owner.playOpenMusic();
		owner.runFinishActionLinks();
		owner.notifyUnlocked();
	}
}
