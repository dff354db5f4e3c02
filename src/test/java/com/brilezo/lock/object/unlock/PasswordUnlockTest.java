package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertTrue;

import com.brilezo.lock.prefs.FastAppStore;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The password wheels: with a saved password, turning the wheels to another combination is
 * refused, and turning them to the saved one unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordUnlockTest {
	private static final int SCENE = 7;
	private static final String SCRIPT = "{\"mTabNum\":3,\"mTabTopDown\":true,\"mConfirmTopDown\":true,"
			+ "\"mTabViewX\":0,\"mTabViewY\":100,\"mTabOWidth\":300,\"mTabOHeight\":300,\"mTabIWidth\":80,"
			+ "\"mTabIHeight\":88,\"mTabThingsh\":[\"i0\",\"i1\",\"i2\",\"i3\",\"i4\",\"i5\",\"i6\",\"i7\",\"i8\",\"i9\"]}";

	private UnlockScene scene;

	@Before
	public void files() throws Exception {
		// the settings store is one per process; each test has a new application
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		UnlockScene.script("mima.bin", SCRIPT);
	}

	private UnlockPasswordObject create(String saved) {
		FastAppStore.savePassword(saved, SCENE);
		FastAppStore.setPasswordSaved(true, SCENE);
		scene = new UnlockScene();
		UnlockPasswordObject unlock = new UnlockPasswordObject("mima.bin", SCENE);
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(null);
		return unlock;
	}

	/** Turns the first wheel down by one item. */
	private String turnFirstWheel(UnlockPasswordObject unlock) {
		WheelColumn wheel = unlock.tabButtons[0];
		float x = wheel.left + unlock.tabIWidth / 2;
		float y = unlock.tabTop + unlock.tabCellHeight / 2;
		UnlockScene.Finger finger = new UnlockScene.Finger();
		unlock.onTouchEvent(finger.down(x, y));
		unlock.onTouchEvent(finger.move(x, y + unlock.tabCellHeight / 2));
		unlock.onTouchEvent(finger.move(x, y + unlock.tabCellHeight));
		unlock.onTouchEvent(finger.up(x, y + unlock.tabCellHeight));
		for (int i = 0; i < 12; i++) {
			unlock.onAttach();
		}
		return wheel.getSelectedName() + "," + unlock.tabButtons[1].getSelectedName() + ","
				+ unlock.tabButtons[2].getSelectedName();
	}

	@Test
	public void wrongCombinationIsRefusedAndTheSavedOneUnlocks() throws Exception {
		String dialed = turnFirstWheel(create("05,05,05"));
		assertTrue(!dialed.equals("05,05,05"));
		assertTrue(scene.silent());

		turnFirstWheel(create(dialed));
		// the check runs on the scene's request queue
		for (int i = 0; i < 100 && !scene.unlocked(); i++) {
			Thread.sleep(20);
		}
		assertTrue(scene.unlocked());
	}
}
