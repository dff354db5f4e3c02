package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.Arrays;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** An app started from the lock with the number code set: the PIN overlay checks the code first. */
@RunWith(RobolectricTestRunner.class)
public class FastAppCodeTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theKeypadRefusesAWrongCodeAndStartsTheAppOnTheRightOne() throws Exception {
		AppPreferences.getInstance(host.app).edit().putBoolean("prefs_numbercode_enabled", true)
				.putString("prefs_code_setting", "1234").commit();
		LockscreenActivity activity = host.start();
		host.drawUntil(() -> host.scene().isReady());
		LockViewController lock = AppContext.IntentDispatcher;

		lock.startFastApp("com.example.notes", "com.example.notes.Main");
		host.drawUntil(() -> lock.overlayView instanceof PasswordKeypad);
		host.frames(3);
		// it draws ten keys, each with its digit's image (the asset's size)
		host.gl().draws.clear();
		host.frames(1);
		assertEquals(10, host.gl().texturedDraws().stream().map(d -> d.texture)
				.filter(t -> Arrays.equals(host.gl().uploads.get(t), new int[] { 6, 10 })).distinct().count());

		type("1243");
		host.frames(3);
		assertTrue(lock.overlayView instanceof PasswordKeypad);
		assertNull(Shadows.shadowOf(host.app).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		type("1234");
		host.frames(3);
		assertNull(lock.overlayView);
		Intent started = Shadows.shadowOf(host.app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
	}

	/** Taps the digit keys where the keypad lays them out: 1-9 in a 3x3 grid, 0 below 8. */
	private void type(String code) {
		float s = AppContext.scale;
		float pitch = 135 * s;
		float left = (AppContext.screenWidth - pitch * 2 - (int) (53 * s) * 2) / 2 + (int) (53 * s);
		float top = 295 * s + AppContext.screenHeight + AppContext.heightOffset - AppContext.designHeight * s;
		for (char c : code.toCharArray()) {
			int digit = c - '0';
			int column = digit == 0 ? 1 : (digit - 1) % 3;
			int row = digit == 0 ? 3 : (digit - 1) / 3;
			float x = left + column * pitch, y = top + row * pitch;
			host.touch(MotionEvent.ACTION_DOWN, x, y);
			host.touch(MotionEvent.ACTION_UP, x, y);
		}
	}
}
