/*
 * Taps toggle cells of the quick-settings panel and checks the matching system setting under
 * Robolectric. Setup builds the panel on a real activity and reads every setting into its toggles.
 * tap finds a cell's bounds in the private cellBounds array by reflection and sends a press and a
 * release at its centre.
 */
package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.gl.view.TouchTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FastAppTogglesTest {
	private Activity activity;
	private FastAppPanel panel;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = new FastAppPanel(false, activity);
		panel.checkFileName(null);
		// what the panel's reload does when it is shown: read every setting into its toggles
		FastAppPanel.refreshAllToggles(panel);
	}

	/** A tap (down and up) in the middle of toggle cell i. */
	private void tap(int i) throws Exception {
		Field f = FastAppPanel.class.getDeclaredField("cellBounds");
		f.setAccessible(true);
		RectF cell = ((RectF[]) f.get(panel))[i];
		TouchTracker touch = new TouchTracker();
		touch.setScrolling(true);
		touch.beginTouch(cell.centerX(), cell.centerY(), 0);
		panel.onTouchEvent(touch);
		touch.setScrolling(false);
		touch.setReleased(true);
		// The press and the release share one point, so the release reports no movement from the
		// press.
		touch.updateVelocity(cell.centerX(), cell.centerY());
		panel.onTouchEvent(touch);
	}

	@Test
	public void wifiToggleSwitchesWifi() throws Exception {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean before = wifi.isWifiEnabled();
		tap(0);
		assertEquals(!before, wifi.isWifiEnabled());
	}

	@Test
	public void ringerToggleGoesFromSilentToVibrate() throws Exception {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The ringer mode changed after setUp, so the toggles are read again before the tap;
		// without this the toggle would start from the mode read earlier.
		FastAppPanel.refreshAllToggles(panel);
		tap(2);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void airplaneToggleSwitchesAirplaneMode() throws Exception {
		tap(7);
		// Cell 7 is the airplane toggle. The default of 0 is what the read returns when the
		// setting was never written.
		assertEquals(1, Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
	}
}
