package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a changed function choice reads again whether the flashlight may be used; on a changed torch
 * state ("com.brilezo.lock.lamp.change") shows the matching on or off image.
 */
final class LampChangeReceiver extends BroadcastReceiver {
	private final LampObject lamp;

	LampChangeReceiver(LampObject lamp) {
		this.lamp = lamp;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.brilezo.lock.function.change".equals(intent.getAction())) {
			lamp.functionEnabled = LampObject.isFunctionEnabled();
		} else {
			lamp.refresh();
		}
	}
}
