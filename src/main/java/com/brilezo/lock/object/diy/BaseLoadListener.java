package com.brilezo.lock.object.diy;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Runs once the DIY base that an opened panel asked for is loaded: the panel builds its list.
 */
final class BaseLoadListener implements DataLoadCallback {
	final SlideUnlock owner;

	BaseLoadListener(SlideUnlock owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		owner.onDismiss();
	}
}
