package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sprite slide unlock in drag mode: the knob moves only rightwards; let go inside the target it
 * unlocks, let go short of it it springs back.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideUnlockTest {
	private static final String SCRIPT = "{\"mode\":1,\"size\":1,\"topdown\":true,\"spFileName\":[\"knob.bin\"],"
			+ "\"readyAction\":[0],\"dragStartx\":[100],\"dragStarty\":[600],\"anchorx\":[0],\"anchory\":[0],"
			+ "\"dragEndx\":[300],\"dragEndy\":[550],\"dragwd\":[200],\"draght\":[100],\"dragdir\":[4]}";

	private UnlockScene scene;
	private UnlockLayer unlock;
	private float unit;

	@Before
	public void load() throws Exception {
		scene = new UnlockScene();
		UnlockScene.script("slide.bin", SCRIPT);
		UnlockScene.sprite("knob.bin", 40, 40);
		unlock = new UnlockLayer(7);
		unlock.setFileName("slide.bin");
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(null);
		unit = unlock.getUnitScale();
	}

	private void slideTo(float x) {
		UnlockScene.Finger finger = new UnlockScene.Finger();
		unlock.onTouchEvent(finger.down(110 * unit, 610 * unit));
		unlock.onTouchEvent(finger.move((110 + x) / 2 * unit, 620 * unit));
		unlock.onTouchEvent(finger.move(x * unit, 640 * unit));
		unlock.onTouchEvent(finger.up(x * unit, 640 * unit));
	}

	@Test
	public void slidePastTheTargetUnlocks() throws Exception {
		slideTo(410);
		assertTrue(scene.unlocked());
		// the knob kept to its row
		assertEquals(600 * unit, unlock.sprites[0].sprite.getOffsetY(), 0.01f);
	}

	@Test
	public void slideShortOfTheTargetSpringsBack() throws Exception {
		slideTo(250);
		assertTrue(scene.silent());
		assertTrue(unlock.sprites[0].released);
	}
}
