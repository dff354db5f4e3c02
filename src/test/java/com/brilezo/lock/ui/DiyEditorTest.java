package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.diyscence1.DiySceneItem;
import com.brilezo.lock.prefs.DiyPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The DIY editor opened over the lock scene: its tab bar switches the page shown. */
@RunWith(RobolectricTestRunner.class)
public class DiyEditorTest {
	private final LockScreenHost host = new LockScreenHost();

	@After
	public void tearDown() {
		host.stop();
		AppContext.sceneType = 0;
	}

	@Test
	public void theEditorOpensOnItsListAndATabShowsItsPage() throws Exception {
		new DiyPrefs(host.app).setGuideShown(true);
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		LockViewController lock = AppContext.IntentDispatcher;

		AppContext.sceneType = 1;
		lock.enterScene();
		assertTrue(lock.sceneView instanceof DiyScene);
		host.drawUntil(() -> page(lock) == 1);
		host.frames(12);

		// four tabs share the bar's width above the bottom edge: wallpaper, time, word, unlock
		float tab = AppContext.screenWidth / 4f;
		float y = AppContext.screenHeight + AppContext.bottomOffset - 40 * AppContext.density;
		host.touch(MotionEvent.ACTION_DOWN, tab * 3.5f, y);
		host.touch(MotionEvent.ACTION_UP, tab * 3.5f, y);
		host.frames(3);
		assertEquals(4, page(lock));

		host.touch(MotionEvent.ACTION_DOWN, tab * 0.5f, y);
		host.touch(MotionEvent.ACTION_UP, tab * 0.5f, y);
		host.frames(3);
		assertEquals(3, page(lock));
	}

	/** The id of the editor page on top. */
	private static int page(LockViewController lock) {
		DiySceneItem current = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		return current == null ? 0 : current.getItemId();
	}
}
