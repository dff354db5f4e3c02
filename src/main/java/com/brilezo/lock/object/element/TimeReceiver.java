package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the clock's hands to the new time when the time, date or time zone is changed.
 */
final class TimeReceiver extends BroadcastReceiver {
	private final QuartzClock owner;

	TimeReceiver(QuartzClock owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.updateAngles();
	}
}
