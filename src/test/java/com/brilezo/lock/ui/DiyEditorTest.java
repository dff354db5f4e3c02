package com.brilezo.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.diyscence1.DiySceneItem;
import com.brilezo.lock.object.diy.SlideUnlock;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.QuartzClock;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.object.unlock.DiyElement;
import com.brilezo.lock.object.unlock.UnlockElement;
import com.brilezo.lock.object.widget.DiyTextElement;
import com.gl.texture.Texture;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.prefs.ElementPrefs;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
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
import stubserver.LockerServer;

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
		DiyPrefs prefs = new DiyPrefs(host.app);
		prefs.setGuideShown(false);
		openEditor(lock);
		host.drawUntil(() -> page(lock) == 1);
		host.frames(12);

		// the first opening plays the guide, which a tap ends
		float tab = AppContext.screenWidth / 4f;
		float y = AppContext.screenHeight + AppContext.bottomOffset - 40 * AppContext.density;
		host.touch(MotionEvent.ACTION_DOWN, tab * 3.5f, y);
		host.touch(MotionEvent.ACTION_UP, tab * 3.5f, y);
		host.drawUntil(prefs::isGuideShown);
		assertEquals(1, page(lock));

		// four tabs share the bar's width above the bottom edge: wallpaper, time, word, unlock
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
		applyDiyPicture();
		assertEquals(1, AppContext.sceneId);
		// the picture (30x50) is the scene's wallpaper; the DIY clock's hour hand (10x40) draws too
		assertTrue(drawn().toString(), drawn().contains("30x50") && drawn().contains("10x40"));
	}

	@Test
	public void aWallpaperPickedInTheScenesPanelIsShown() throws Exception {
		new ElementPrefs(host.app, 1).setActive(true); // the slider's intro was played on an earlier lock
		applyDiyPicture();
		SlideUnlock panel = openPanel("listRect");
		// the scene's own wallpaper comes first, then the DIY picture in use
		WaterScapeElement wallpaper = (WaterScapeElement) host.scene().findElement(9501);
		assertTrue(wallpaper.getImageName().endsWith("100.jg"));
		Rect list = ReflectionHelpers.getField(panel, "listRect");
		float step = ReflectionHelpers.getField(panel, "itemStep");
		host.touch(MotionEvent.ACTION_DOWN, list.left + step / 2, list.centerY());
		host.touch(MotionEvent.ACTION_UP, list.left + step / 2, list.centerY());
		host.drawUntil(() -> "Scene/IMAGE/bg.png".equals(wallpaper.getImageName()));
		assertEquals(48, ((Texture) ReflectionHelpers.getField(wallpaper, "texture")).getWidth());
	}

	@Test
	public void anElementPickedInTheScenesPanelIsAdded() throws Exception {
		// scene 222 as its element panel saved it: editable, its clock on offer twice
		ElementRecord saved = new ElementRecord();
		saved.setSceneId(222);
		saved.setObjType(2012800001);
		saved.setObjId(2012900001);
		saved.setContent("{\"senceBackFileName\":\"bg.bin\",\"senceBackType\":9003,\"loadNewType\":[1501],"
				+ "\"loadNewFile\":[\"clock.bin\"],\"unlockFileName\":\"unlock.bin\",\"edit\":true,\"allElementList\":"
				+ "{\"list\":[{\"fileName\":\"clock.bin\",\"type\":1501,\"thumbnailFileName\":\"hour.png\",\"count\":2}]}}");
		ElementLoader.save(host.app, saved);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.start();
		host.drawUntil(() -> host.scene().isReady());
		SlideUnlock panel = openPanel("thumbnailBounds");
		Rect strip = ReflectionHelpers.getField(panel, "thumbnailBounds");
		host.touch(MotionEvent.ACTION_DOWN, strip.left + 10, strip.centerY());
		host.touch(MotionEvent.ACTION_UP, strip.left + 10, strip.centerY());
		host.frames(5);
		int clocks = 0;
		for (LockElement el : new ArrayList<LockElement>(host.scene().elements)) {
			clocks += el instanceof QuartzClock ? 1 : 0;
		}
		assertEquals(2, clocks);
	}

	/** A tap on the DIY scene's slider opens the DIY panel; elsewhere a tap at the top slides the header down, a tap on its picture opens it. */
	private SlideUnlock openPanel(String area) throws Exception {
		LockElement header = host.scene().findElement(9018), slider = host.scene().findElement(9028);
		if (slider != null) {
			tap((RectF) ReflectionHelpers.getField(slider, "clickRect"));
		} else {
			tap(new RectF((Rect) ReflectionHelpers.getField(header, "touchRect")));
			host.drawUntil(() -> (byte) ReflectionHelpers.getField(header, "state") == 2);
			tap(new RectF((Rect) ReflectionHelpers.getField(header, "picBounds")));
		}
		SlideUnlock panel = (SlideUnlock) host.scene().findElement(9013);
		// the header takes every touch until it has slid back up; the area is placed when the panel draws
		host.drawUntil(() -> panel.isOpened() && panel.getState() == SlideUnlock.STATE_ORIGIN
				&& ReflectionHelpers.getField(panel, area) != null && !((Rect) ReflectionHelpers.getField(panel, area)).isEmpty() && (header == null || (byte) ReflectionHelpers.getField(header, "state") == 0));
		return panel;
	}

	/** A picture saved for the DIY scene and tapped in its settings screen; the lock screen then. */
	private void applyDiyPicture() throws Exception {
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
	}

	/** The sizes of the textures drawn so far. */
	private List<String> drawn() {
		List<String> drawn = new ArrayList<String>();
		for (RecordingGL.Draw draw : host.gl().texturedDraws()) {
			int[] size = host.gl().uploads.get(draw.texture);
			drawn.add(size == null ? "" : size[0] + "x" + size[1]);
		}
		return drawn;
	}

	@Test
	public void theUnlockPageListsTheServersWidgetsWithTheirIconsAndOneDownloads() throws Exception {
		LockerServer server = new LockerServer(0);
		System.setProperty("lock.server.service.example", server.getAddress());
		try {
			new DiyPrefs(host.app).setDiyPanelPkg("200000"); // the lock has a DIY unlock to replace
			LockViewController lock = openEditorPage(4);
			host.drawUntil(() -> card(lock, "w2") != null && card(lock, "200000") != null);
			// the card shows its icon (64x64) once the icon is downloaded
			host.drawUntil(() -> drawn().contains("64x64"));
			tap(lock, "w2");
			File unpacked = new File(Environment.getExternalStorageDirectory(), "DockLock_Full/Scene1/w2/words.bin");
			host.drawUntil(unpacked::isFile);

			// once in place, a tap picks it, and the lock's unlock is the downloaded one
			host.drawUntil(() -> (int) ReflectionHelpers.getField(card(lock, "w2"), "state") == 1);
			host.runStartedServices();
			tap(lock, "w2");
			host.drawUntil(() -> {
				LockElement unlock = host.scene().findElement(9029); // replaced on the task thread meanwhile
				return unlock instanceof DiyElement && "w2".equals(((DiyElement) unlock).getFolder()) && ((DiyElement) unlock).isLoaded();
			});
		} finally {
			System.clearProperty("lock.server.service.example");
			server.stop();
		}
	}

	@Test
	public void theDiyUnlockPickedIsTheOneTheLockUsesNextAndItsKnobUnlocks() throws Exception {
		LockViewController lock = openEditorPage(4);
		host.drawUntil(() -> card(lock, "200000") != null);
		// the built-in card shows the icon that the launcher's copy put in the icon folder (40x40)
		host.drawUntil(() -> drawn().contains("40x40"));
		tap(lock, "200000");
		host.drawUntil(() -> "200000".equals(new DiyPrefs(host.app).getDiyPanelPkg()));
		host.stop();

		LockscreenActivity activity = host.start();
		host.drawUntil(() -> host.scene().isReady());
		assertTrue(host.scene().findElement(9029) instanceof DiyElement);
		assertTrue(host.scene().unlockElement instanceof UnlockElement);

		// its knob (80x80 at 40, 680 from the top) dragged right into its goal (360..480, 660..780) unlocks
		float s = host.scene().unlockElement.getUnitScale(), x = 80 * s, y = 720 * s;
		host.dragRight(x, y, 380 * s);
		host.drawUntil(activity::isFinishing);
	}

	@Test
	public void theTimeAndDatePickedReplacesTheScenesOwn() throws Exception {
		LockViewController lock = openEditorPage(5);
		host.drawUntil(() -> card(lock, "100000") != null);
		Object before = host.scene().findElement(9030);
		tap(lock, "100000");
		// the picked one is made on the task thread while the lock draws
		host.drawUntil(() -> host.scene().findElement(9030) != before
				&& host.scene().findElement(9030) instanceof com.brilezo.lock.object.element.DiyScene);
	}

	@Test
	public void aWordTypedOnTheWordPageShowsOnTheLock() throws Exception {
		LockViewController lock = openEditorPage(6);
		Object page = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		tap((RectF) ReflectionHelpers.getField(page, "mVisibilityRect"));
		tap((RectF) ReflectionHelpers.getField(page, "mPreviewRect"));
		host.frames(5);
		EditText input = host.lock.get().findViewById(R.id.lockscreen_password_field);
		input.setText("Hello");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals("Hello", new DiyPrefs(host.app).getWordText());
		// the lock's text element makes its label on its own loader
		DiyTextElement shown = (DiyTextElement) host.scene().findElement(9031);
		host.drawUntil(() -> shown.getTextLabel() != null);
		assertEquals("Hello", ReflectionHelpers.getField(shown.getTextLabel(), "text"));
	}

	private void tap(RectF area) {
		host.touch(MotionEvent.ACTION_DOWN, area.centerX(), area.centerY());
		host.touch(MotionEvent.ACTION_UP, area.centerX(), area.centerY());
	}

	/** The editor opened over the DIY scene and its tab to the page of this id tapped. */
	private LockViewController openEditorPage(int id) throws Exception {
		LockViewController lock = openEditor();
		host.drawUntil(() -> page(lock) == 1);
		host.frames(12);
		float x = AppContext.screenWidth / 4f * (id == 4 ? 3.5f : id == 5 ? 1.5f : 2.5f);
		float y = AppContext.screenHeight + AppContext.bottomOffset - 40 * AppContext.density;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x, y);
		DiySceneItem shown = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		host.drawUntil(() -> shown.getItemId() == id && shown.getState() == 2);
		return lock;
	}

	/** The card of this resource on the page shown, null while it is not listed. */
	private static Object card(LockViewController lock, String key) {
		List<Object> items = ReflectionHelpers.getField(ReflectionHelpers.getField(lock.sceneView, "currentScene"), "items");
		for (Object item : new ArrayList<Object>(items)) {
			if (key.equals(ReflectionHelpers.getField(item, "key"))) {
				return item;
			}
		}
		return null;
	}

	private void tap(LockViewController lock, String key) {
		Object item = card(lock, key);
		Object page = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		float width = ReflectionHelpers.getField(page, "itemWidth");
		float x = (float) ReflectionHelpers.getField(item, "left") + width / 2;
		float y = (float) ReflectionHelpers.getField(item, "top") + (float) ReflectionHelpers.getField(page, "scrollY") + width / 2;
		host.touch(MotionEvent.ACTION_DOWN, x, y);
		host.touch(MotionEvent.ACTION_UP, x, y);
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
		// run to its end here, so that no copy of this test's goes on into the next test
		Robolectric.buildIntentService(CopySceneService.class,
				new Intent().putExtra("sceneType", 3).putExtra("firstrun", true)).create().handleIntent();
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

	/** The DIY scene's slider (9028) plays its intro and waits: a tap plays its outro, after which the editor opens. */
	private LockViewController openEditor() throws Exception {
		return openEditor(startDiyScene());
	}

	private LockViewController openEditor(LockViewController lock) throws Exception {
		host.frames(2);
		tap(new RectF(0, 0, AppContext.screenWidth, AppContext.screenHeight / 4f));
		host.drawUntil(() -> lock.sceneView instanceof DiyScene);
		return lock;
	}

	/** The id of the editor page on top. */
	private static int page(LockViewController lock) {
		DiySceneItem current = ReflectionHelpers.getField(lock.sceneView, "currentScene");
		return current == null ? 0 : current.getItemId();
	}
}
