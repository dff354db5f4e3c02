package com.brilezo.lock.object.unlock;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The blow unlock: after a press on its switch the microphone is heard; a blow as loud as the open
 * level unlocks, a quieter one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class BlowUnlockTest {
	// open at 50 dB: samples of 1000 give 60 dB, samples of 10 give 20 dB
	private static final String SCRIPT = "{\"intSwitchMode\":0,\"switchFileName\":\"switch.bin\",\"switchTopDown\":true,"
			+ "\"intSwitchX\":200,\"intSwitchY\":600,\"intSwitchClickWidth\":100,\"intSwitchClickHeight\":100,"
			+ "\"intOpenDb\":50,\"intOpenMinDb\":30}";

	private UnlockScene scene;
	private UnlockBlowingObject unlock;

	@Before
	public void load() throws Exception {
		scene = new UnlockScene();
		UnlockScene.script("blow.bin", SCRIPT);
		UnlockScene.sprite("switch.bin", 100, 100);
		unlock = new UnlockBlowingObject("blow.bin", 7);
		unlock.setSceneCallback(scene);
		unlock.setActionLinkListener(scene);
		unlock.checkFileName(null);
	}

	@After
	public void quiet() {
		unlock.recycle();
		ShadowAudioRecord.clearSource();
	}

	/** The microphone hears samples of this size; the switch is pressed; frames run a while. */
	private void blow(final short level) throws InterruptedException {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (i % 2 == 0 ? level : -level);
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		float unit = unlock.getUnitScale();
		unlock.onTouchEvent(new UnlockScene.Finger().down(250 * unit, 650 * unit));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			unlock.onAttach();
		}
	}

	@Test
	public void blowAtTheOpenLevelUnlocks() throws Exception {
		blow((short) 1000);
		assertTrue(scene.unlocked());
	}

	@Test
	public void quieterBlowDoesNotUnlock() throws Exception {
		blow((short) 10);
		assertTrue(scene.silent());
	}
}
