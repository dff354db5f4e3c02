package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.diyscence1.DiySceneItem;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.prefs.DiyPrefs;
import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.CopySceneService;
import com.telmerex.flocker.settings.DiySceneScreenActivity;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubgl.RecordingGL;

/** The DIY editor opened over the DIY scene (scene 1) on the lock: its tab bar switches the page shown. */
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
		LockViewController lock = startDiyScene();
		assertEquals(1, AppContext.sceneType);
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

	@Test
	public void aDiyPictureAppliedMakesTheDiySceneTheOneTheLockDrawsWithIt() throws Exception {
		copyDiyScene();
		File dir = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/diy");
		dir.mkdirs();
		ScapeDiyController.useLocalImg(host.app, 1, picture(dir, "100.jg", 30, 50), picture(dir, "s_100.jg", 6, 10), true);
		DiySceneScreenActivity screen = Robolectric.buildActivity(DiySceneScreenActivity.class).setup().get();
		host.idle();
		((GridView) screen.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
		assertEquals(1, SceneDatabase.getSceneInUse(host.app));

		host.runStartedServices();
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		host.frames(10);
		assertEquals(1, AppContext.sceneId);
		// the picture (30x50) is the scene's wallpaper; the DIY clock's hour hand (10x40) draws too
		List<String> drawn = new ArrayList<String>();
		for (RecordingGL.Draw draw : host.gl().texturedDraws()) {
			int[] size = host.gl().uploads.get(draw.texture);
			drawn.add(size == null ? "" : size[0] + "x" + size[1]);
		}
		assertTrue(drawn.toString(), drawn.contains("30x50") && drawn.contains("10x40"));
	}

	private static String picture(File dir, String name, int width, int height) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The launcher's first-run copy of the DIY scene (scene 1) into the storage and the scene table. */
	private void copyDiyScene() throws Exception {
		new DiyPrefs(host.app).setGuideShown(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(CopySceneService.class).create()
				.withIntent(new Intent().putExtra("sceneType", 3).putExtra("firstrun", true)).startCommand(0, 1);
		for (int i = 0; i < 100 && SceneDatabase.querySceneById(host.app, 1).getCount() == 0; i++) {
			Thread.sleep(50);
		}
	}

	/** The DIY scene chosen, then the lock screen on it. */
	private LockViewController startDiyScene() throws Exception {
		copyDiyScene();
		SceneDatabase.markSceneInUse(host.app, 1);
		host.runStartedServices();
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		return AppContext.IntentDispatcher;
	}

	/** The id of the editor page on top. */
	private static int page(LockViewController lock) {
		DiySceneItem current = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		return current == null ? 0 : current.getItemId();
	}
}
