package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads again whether the camera function may be used when the function choice changed.
 */
final class TransitionReceiver extends BroadcastReceiver {
	private final CameraTransitionElement element;

	TransitionReceiver(CameraTransitionElement element) {
		this.element = element;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		element.enabled = CameraTransitionElement.isDeviceReady();
	}
}
