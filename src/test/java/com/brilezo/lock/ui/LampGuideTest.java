package com.brilezo.lock.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flashlight guide (9015) over the lock screen: its sprite plays, two taps on it and it closes. */
@RunWith(RobolectricTestRunner.class)
public class LampGuideTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theGuidePlaysTakesItsTapsAndCloses() throws Exception {
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		LockSceneMode scene = host.scene();
		scene.addRemindElement(9015, null);
		host.gl().draws.clear();
		host.frames(20);
		// the guide's sprite (its image, 10 x 19) is drawn over the veil
		assertTrue(host.gl().texturedDraws().stream().anyMatch(d -> Arrays.equals(host.gl().uploads.get(d.texture), new int[] { 10, 19 })));
		float x = AppContext.screenWidth / 2f, y = AppContext.screenHeight - 20;
		tap(x, y);
		assertTrue(LockMode.targetMode);
		host.frames(20);
		Thread.sleep(600); // the guide takes taps closer than 500 ms (its clock) as one

		tap(x, y);
		assertFalse(LockMode.targetMode);
		host.drawUntil(() -> scene.findElement(9015) == null);
		assertNull(scene.findElement(9015));
	}

	private void tap(float x, float y) {
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x, y);
	}
}
