/*
 * Drives the lock screen through a LockScreenHost: start it, draw frames until the scene is ready,
 * inject touches, then inspect the scene's elements, the RecordingGL draw log and whether the
 * activity is finishing. Drawn textures are identified by their uploaded sizes, which differ
 * between the default scene 222 and scene 1001. The tests cover loading, a full and a short unlock
 * slide, switching to scene 1001 and back, and the unlock sound under the sound setting.
 */
package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.element.EdgeContainer;
import com.brilezo.lock.object.element.QuartzClock;
import com.brilezo.lock.object.unlock.LockObject;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubgl.RecordingGL;

/** The default scene 222 shipped in the assets, and a downloaded scene applied, on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSceneTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh host.
	 */
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		// Runs even when a test fails midway, so the next test does not find a lock screen still
		// running.
		host.stop();
	}

	@Test
	public void theDefaultSceneLoadsAndItsElementsDraw() throws Exception {
		host.start();
		// The scene loads while frames draw, so frames are drawn until it reports ready.
		host.drawUntil(() -> host.scene().isReady());
		LockSceneMode scene = host.scene();

		assertTrue(scene.findElement(9003) instanceof DecorationElement);
		assertTrue(scene.findElement(1501) instanceof QuartzClock);
		assertTrue(scene.findElement(9019) instanceof EdgeContainer);
		assertTrue(scene.unlockElement instanceof LockObject);
		// the background (480x800), the hour hand (10x40) and the slider (80x80) are on screen
		host.frames(10);
		Set<String> drawn = drawnSizes(host.gl());
		assertTrue(drawn.toString(), drawn.contains("80x80"));
		assertTrue(drawn.toString(), drawn.contains("480x800"));
		assertTrue(drawn.toString(), drawn.contains("10x40"));
	}

	@Test
	public void aSlideOfTheUnlockToItsEndFinishesTheLockScreen() throws Exception {
		LockscreenActivity activity = host.start();
		host.drawUntil(() -> host.scene().isReady());
		// The unit scale turns the scene's own coordinates into screen pixels. With a scale of
		// 1.5, for example, the point (60, 700) becomes (90, 1050).
		float s = host.scene().unlockElement.getUnitScale();

		// the slider starts at (40, 680) and opens when dropped in the end area from x 340
		float x = 60 * s, y = 700 * s;
		// The start x of 60 falls inside the slider's span of 40 to 120. The end at 350 lies past
		// 340, in the end area.
		host.dragRight(x, y, 350 * s);

		host.drawUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aShortSlideSpringsBackAndKeepsTheLock() throws Exception {
		LockscreenActivity activity = host.start();
		host.drawUntil(() -> host.scene().isReady());
		float s = host.scene().unlockElement.getUnitScale();

		float x = 60 * s, y = 700 * s;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_MOVE, x + 50 * s, y);
		host.touch(MotionEvent.ACTION_MOVE, x + 100 * s, y);
		// The release is at 60 + 100 = 160, far short of 340, so the slider springs back.
		host.touch(MotionEvent.ACTION_UP, x + 100 * s, y);
		// Twenty frames give the spring-back time to run before checking that the lock is still
		// held.
		host.frames(20);

		assertFalse(activity.isFinishing());
	}

	@Test
	public void aDownloadedSceneOnceAppliedDrawsOnTheLockAndTheDefaultAgainAfterIt() throws Exception {
		// Scene 1001 is chosen before the host starts, so the first load is that scene.
		host.useScene1001();
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		host.frames(10);
		// scene 1001's sky (480x854), hour hand (12x50) and boat slider (100x60), none of 222's
		Set<String> drawn = drawnSizes(host.gl());
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("480x854", "12x50", "100x60")));
		// 480x800 is the default scene's background, so scene 222 must not show here.
		assertFalse(drawn.toString(), drawn.contains("480x800"));
		host.stop();

		// Switching back to 222 may start services. Running them before the restart makes the next
		// load see the change.
		SceneDatabase.markSceneInUse(host.app, 222);
		host.runStartedServices();
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		host.frames(10);
		drawn = drawnSizes(host.gl());
		assertTrue(drawn.toString(), drawn.contains("480x800") && !drawn.contains("480x854"));
	}

	@Test
	public void theUnlockOfTheSceneInUsePlaysItsSoundWithTheSoundSettingOnOnly() throws Exception {
		host.useScene1001();
		// Every source reports a 60-second duration, so a started player is still playing when it
		// is checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each MediaPlayer created during the unlock, so the test can ask whether any of
		// them is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The same unlock runs twice: with sound on, a player must be playing, and with sound off,
		// none may be.
		for (boolean soundOn : new boolean[] { true, false }) {
			players.clear();
			AppPreferences.getInstance(host.app).edit().putBoolean("prefs_sound_enabled", soundOn).commit();
			LockscreenActivity activity = host.start();
			host.drawUntil(() -> host.scene().isReady());
			float s = host.scene().unlockElement.getUnitScale(), x = 60 * s, y = 680 * s;
			host.dragRight(x, y, 350 * s);
			host.drawUntil(activity::isFinishing);
			boolean played = false;
			for (MediaPlayer player : players) {
				// One playing player is enough to count the sound as played.
				played |= player.isPlaying();
			}
			assertEquals(soundOn, played);
			// Stopped inside the loop, so the second pass starts a fresh lock screen.
			host.stop();
		}
	}

	/** The width x height of every texture drawn. */
	private static Set<String> drawnSizes(RecordingGL gl) {
		// A set merges repeated draws of one texture, so a background drawn ten times counts once.
		// Draws of textures with no recorded upload are skipped.
		Set<String> sizes = new HashSet<String>();
		for (RecordingGL.Draw draw : gl.texturedDraws()) {
			int[] size = gl.uploads.get(draw.texture);
			if (size != null) {
				sizes.add(size[0] + "x" + size[1]);
			}
		}
		return sizes;
	}
}
