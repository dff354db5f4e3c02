package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import com.flurry.android.s;
import com.telmerex.flocker.common.AppPreferences;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubgl.RecordingGL;

/** What the lock screen does as time passes; its packages read the host's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.brilezo.lock.ui", "com.telmerex.flocker.lockscreen.StatsListener",
		"com.telmerex.flocker.lockscreen.LockscreenActivity" })
public class LockTimeTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theShadeStartsAfterTheLockTimeout() throws Exception {
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		AppPreferences.getInstance(host.app).edit().putInt("pref_delayed_lock", 1).commit();
		// the lock timer starts after 150 frames, its stages look at the time after 300 more
		host.frames(460);
		assertFalse(shadeDrawn());
		// 10 s past the timeout (15 s) the shade comes in
		idle(Duration.ofSeconds(20));
		assertTrue(shadeDrawn());
	}

	@Test
	public void theAnalyticsSessionStartsOnceAndEndsWhenTheLockClosesAnHourOn() throws Exception {
		host.startLifeService();
		s.calls.clear();
		host.start();
		host.drawUntil(() -> s.calls.size() >= 2);
		host.stop();
		host.start();
		host.frames(5);
		idle(Duration.ofHours(1));
		host.stop();
		assertEquals(Arrays.asList("b", "start YOUR_FLURRY_API_KEY", "end"), s.calls);
	}

	private void idle(Duration time) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Whether the next frame lays the black see-through shade over the screen. */
	private boolean shadeDrawn() {
		RecordingGL gl = host.gl();
		int from = gl.draws.size();
		host.frames(1);
		for (RecordingGL.Draw draw : gl.draws.subList(from, gl.draws.size())) {
			if (draw.texture == 0 && draw.color[0] == 0 && draw.color[3] > 0 && draw.color[3] < 1) {
				return true;
			}
		}
		return false;
	}
}
