package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads again whether the camera function may be used when the function choice changed.
 */
final class CameraReceiver extends BroadcastReceiver {
	private final CameraElement element;

	CameraReceiver(CameraElement element) {
		this.element = element;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		element.enabled = CameraElement.isDeviceReady();
	}
}
