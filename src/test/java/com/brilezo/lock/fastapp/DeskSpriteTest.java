/*
 * Drives FastAppService and FastAppActivity under Robolectric with a recording GL shadow. The
 * first test taps the floating sprite the service adds to the window manager and follows the
 * window it opens until the sprite reappears. The second saves three app entries and taps the grid
 * cells of the two chosen apps. Both windows build their content off the main thread, so each test
 * requests frames in a bounded loop. It stops once RecordingGL shows textured draws of the
 * expected icon sizes, and then reads the cells' bounds by reflection.
 */
package com.brilezo.lock.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.brilezo.lock.object.widget.FastAppPanel;
import com.brilezo.lock.service.FastAppService;
import com.gl.graphics.GlMath;
import com.gl.view.GameView;
import com.telmerex.flocker.settings.LauncherAppSettingTest;
import com.telmerex.flocker.settings.applist.AppListManager;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DeskSpriteTest {

	/** A tap on the desk sprite opens the fast-app window; the sprite hides while it shows. */
	@Test
	public void tapOnTheDeskSpriteOpensTheFastAppWindow() throws Exception {
		FastAppService service = Robolectric.buildService(FastAppService.class).create().get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		// The sprite is the first view the service added to the window manager.
		View sprite = windows.getViews().get(0);
		assertNotNull(sprite);

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point (20, 300), 50 ms apart, make a tap.
		sprite.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 300, 0));

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FastAppActivity.class.getName(), started.getComponent().getClassName());
		// The sprite is hidden as soon as the window is started.
		assertEquals(View.GONE, sprite.getVisibility());
		// the window opens and its panel draws its toggles (icons 16 x 16)
		FastAppActivity window = Robolectric.buildActivity(FastAppActivity.class, started).setup().get();
		GameView gv = window.findViewById(com.telmerex.flocker.R.id.gv);
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(gv)).getGl();
		long n = 0;
		// Each round of up to 500 clears the recorded draws, renders a frame, runs the main looper
		// for 50 ms and sleeps 20 ms. The count n covers distinct textures uploaded as 16 x 16 and
		// drawn in that frame. The loop ends once it reaches 11.
		for (int i = 0; i < 500 && n < 11; i++) { // the panel is made off the main thread
			gl.draws.clear();
			gv.requestRender();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			n = gl.texturedDraws().stream().filter(d -> Arrays.equals(gl.uploads.get(d.texture), new int[] { 16, 16 })).map(d -> d.texture).distinct().count();
		}
		assertEquals("its ten toggles and the page button", 11, n);
		window.finish();

		// Hiding the panel through the service makes the sprite visible again.
		service.hidePanel();
		assertEquals(View.VISIBLE, sprite.getVisibility());
		// The service was only created, not bound or destroyed by a controller, so onDestroy is
		// called directly to remove its views.
		service.onDestroy();
	}

	/** A tap on a chosen app in the window's app grid starts that app's activity, whose icon the cell draws. */
	@Test
	public void aTapOnAChosenAppStartsItsActivity() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[] chosen = { "com.example.notes", "com.example.maps" };
		for (int i = 0; i < 2; i++) {
			LauncherAppSettingTest.installLauncherApp(chosen[i], chosen[i] + ".Main");
			// Icons of 20 x 20 and 21 x 21 let each app's icon be recognised by the size of its
			// uploaded texture.
			shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(chosen[i], new BitmapDrawable(app.getResources(), Bitmap.createBitmap(20 + i, 20 + i, Bitmap.Config.ARGB_8888)));
		}
		// The lock app takes slot 1, so the chosen apps sit in slots 2 and 3, which is why the
		// taps below use cells[i + 1].
		AppListManager.saveAppEntry(app, "Lock", app.getPackageName(), "com.telmerex.flocker.settings.MainActivity", 1);
		AppListManager.saveAppEntry(app, "Notes", chosen[0], chosen[0] + ".Main", 2);
		AppListManager.saveAppEntry(app, "Maps", chosen[1], chosen[1] + ".Main", 3);

		FastAppActivity window = Robolectric.buildActivity(FastAppActivity.class).setup().get();
		GameView gv = window.findViewById(com.telmerex.flocker.R.id.gv);
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(gv)).getGl();
		for (int i = 0; i < 500 && !(drawn(gl, 20) && drawn(gl, 21)); i++) { // the grid is built off the main thread
			gv.requestRender();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// Both icon sizes must have been drawn, which means the grid is built before its cells are
		// read.
		assertTrue(drawn(gl, 20) && drawn(gl, 21));
		Field panel = window.renderer.getScene().getClass().getDeclaredField("panel");
		Field grid = FastAppPanel.class.getDeclaredField("appCells");
		panel.setAccessible(true);
		grid.setAccessible(true);
		Object[] cells = (Object[]) grid.get(panel.get(window.renderer.getScene()));
		for (int i = 0; i < 2; i++) {
			Field bounds = cells[i + 1].getClass().getDeclaredField("bounds");
			bounds.setAccessible(true);
			RectF cell = (RectF) bounds.get(cells[i + 1]);
			long t = SystemClock.uptimeMillis();
			// The cell's x is used as is, while its y is divided by GlMath.scaleRatio to get the
			// touch coordinate that lands on the cell.
			gv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY() / GlMath.scaleRatio, 0));
			gv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY() / GlMath.scaleRatio, 0));
			// Running the main looper lets the tap's activity start be recorded before it is read.
			ShadowLooper.idleMainLooper();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(chosen[i] + ".Main", started.getComponent().getClassName());
		}
		window.finish();
	}

	/**
	 * True when any textured draw uses a texture uploaded as size x size.
	 */
	private static boolean drawn(RecordingGL gl, int size) {
		return gl.texturedDraws().stream().anyMatch(d -> Arrays.equals(gl.uploads.get(d.texture), new int[] { size, size }));
	}
}
