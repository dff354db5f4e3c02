package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Posted once an unlock's rule is met: the object opens (its sound, links and frames) and the
 * scene is told.
 */
final class UnlockCallback implements DataLoadCallback {
	final LockObject owner;

	UnlockCallback(LockObject owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.open();
		owner.notifyUnlocked();
	}
}
