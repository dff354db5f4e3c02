/*
 * Drives a BatteryIndicator with battery-changed broadcasts and checks its level, charging flag
 * and the frame chosen for each of its two sprites. The indicator takes its frame counts, 20 and
 * 10, from a script written by SceneFiles. Each broadcast is followed by idling the main looper so
 * the indicator's receiver has run before the fields are read, and a final broadcast after recycle
 * shows it no longer updates.
 */
package com.brilezo.lock.object.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryIndicatorTest {
	/**
	 * Sends one ACTION_BATTERY_CHANGED with level, scale and status, then idles the main looper so
	 * receivers have handled it.
	 */
	private static void battery(Context context, int level, int scale, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBatteryBroadcastSetsTheLevelAndTheFramesOfBothSprites() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SceneFiles.script(context, "battery.bin",
				"{\"objType\":9021,\"objId\":1,\"batteryFrameCount\":20,\"chargingFrameCount\":10}");
		BatteryIndicator battery = new BatteryIndicator(222);
		battery.setFileName("battery.bin");
		// Loads the script named just above, which holds the two frame counts.
		battery.checkFileName(null);

		// 150 of 200 is 75 %: frame 15 of the 20 level frames, 7 of the 10 charging frames.
		battery(context, 150, 200, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(75, battery.batteryLevel);
		assertTrue(battery.charging);
		assertEquals(15, battery.batteryFrameIndex);
		assertEquals(7, battery.chargingFrameIndex);

		// a full battery shows the last frames, 19 and 9
		battery(context, 100, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		// A full level maps to the last index, 19 of 0..19 and 9 of 0..9, not one past the end.
		assertEquals(19, battery.batteryFrameIndex);
		assertEquals(9, battery.chargingFrameIndex);

		battery(context, 4, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(4, battery.batteryLevel);
		assertFalse(battery.charging);
		// 4 % of 20 frames is 0.8, which rounds down to frame 0, as 75 % of 10 gave 7 above.
		assertEquals(0, battery.batteryFrameIndex);

		battery.recycle();
		battery(context, 90, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("a recycled indicator no longer listens", 4, battery.batteryLevel);
	}
}
