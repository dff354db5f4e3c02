package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Takes the battery level and charging state into the indicator: the level sprite's frame, the
 * frame the charging animation restarts from, and the digits.
 */
final class BatteryReceiver extends BroadcastReceiver {
	private final BatteryIndicator owner;

	BatteryReceiver(BatteryIndicator owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			return;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		owner.batteryLevel = scale > 0 ? Math.max(0, Math.min(100, level * 100 / scale)) : 0;
		owner.charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		owner.batteryFrameIndex = Math.min((int) (owner.batteryFrameScale * owner.batteryLevel), Math.max(owner.batteryFrameCount - 1, 0));
		owner.chargingFrameIndex = Math.min((int) (owner.chargingFrameScale * owner.batteryLevel), Math.max(owner.chargingFrameCount - 1, 0));
		if (owner.batteryImage != null) {
			owner.batteryImage.setFrame(owner.batteryFrameIndex);
		}
		owner.translate(0, 0);
	}
}
