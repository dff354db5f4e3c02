package com.brilezo.lock.object.unlock;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Runs while the meter of a blow unlock listens after a press on its switch: the meter's level
 * becomes the object's progress until the meter stops.
 */
final class TouchMeterTask implements DataLoadCallback {
	final UnlockBlowingObject owner;

	TouchMeterTask(UnlockBlowingObject owner) {
		this.owner = owner;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		try {
			while (owner.timer != null && owner.timer.isRunning()) {
				owner.progress = owner.timer.getValue();
				Thread.sleep(40);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
