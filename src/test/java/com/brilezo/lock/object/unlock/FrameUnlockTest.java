package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gl.view.TouchTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The path unlock: a drag that ends in the segment's target unlocks, one that stops short springs
 * back and unlocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameUnlockTest {
	// one segment: grab in (0,0)-(100,100), the path runs right to the target (300,0)-(400,100)
	private static final String SCRIPT = "{\"size\":1,\"mode\":[0],\"spFileName\":[\"\"],\"backfile\":[\"\"],"
			+ "\"forefile\":[\"\"],\"midFileName\":[\"\"],\"isTopDownLock\":[true],\"startBackAction\":[0],"
			+ "\"startx\":[0],\"starty\":[0],\"startWidth\":[100],\"startHeight\":[100],"
			+ "\"endx\":[300],\"endy\":[0],\"endWidth\":[100],\"endHeight\":[100],"
			+ "\"pathstartx\":[50],\"pathstarty\":[50],\"pathendx\":[350],\"pathendy\":[50],"
			+ "\"framelink\":[{\"spFrame\":[0,1,2]}]}";

	private UnlockScene scene;
	private UnlockFrame unlock;
	private float unit;

	@Before
	public void load() throws Exception {
		scene = new UnlockScene();
		UnlockScene.script("frame.bin", SCRIPT);
		unlock = new UnlockFrame("frame.bin", 7);
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(null);
		unit = unlock.getUnitScale();
	}

	private TouchTracker drag(float toX) {
		UnlockScene.Finger finger = new UnlockScene.Finger();
		unlock.onTouchEvent(finger.down(50 * unit, 50 * unit));
		unlock.onTouchEvent(finger.move(toX * unit / 2, 50 * unit));
		unlock.onTouchEvent(finger.move(toX * unit, 50 * unit));
		unlock.onTouchEvent(finger.up(toX * unit, 50 * unit));
		return finger.tracker;
	}

	@Test
	public void dragIntoTheTargetUnlocks() throws Exception {
		drag(350);
		assertTrue(scene.unlocked());
		assertEquals(LockFrame.STATE_DONE, unlock.frames[0].getState());
		// the linked sprites followed the drag to the last frame of the link
		assertTrue(scene.frames.contains(2));
	}

	@Test
	public void dragShortOfTheTargetSpringsBack() throws Exception {
		drag(200);
		assertTrue(scene.silent());
		assertEquals(LockFrame.STATE_IDLE, unlock.frames[0].getState());
		// and the linked sprites went back to their own frames
		assertEquals(Integer.valueOf(-1), scene.frames.get(scene.frames.size() - 1));
	}
}
