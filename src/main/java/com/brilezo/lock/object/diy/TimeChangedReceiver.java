package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.TimeZone;

/**
 * Keeps the pull-down header's date right when the time, date or time zone changes.
 */
final class TimeChangedReceiver extends BroadcastReceiver {
	final DiyV3Container owner;

	TimeChangedReceiver(DiyV3Container owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.dateFormat != null) {
			owner.dateFormat.setTimeZone(TimeZone.getDefault());
		}
		owner.date = new Date();
	}
}
