package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The DIY editing of scene 1 ended: no group keeps a press or drag.
 */
final class EndReceiver extends BroadcastReceiver {
	private final DiyScene owner;

	EndReceiver(DiyScene owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.clearTouch();
	}
}
