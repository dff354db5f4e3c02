package com.brilezo.lock.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.brilezo.lock.service.FastAppService;
import com.gl.view.GameView;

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
		View sprite = windows.getViews().get(0);
		assertNotNull(sprite);

		long t = SystemClock.uptimeMillis();
		sprite.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		sprite.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 300, 0));

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FastAppActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(View.GONE, sprite.getVisibility());
		// the window opens and its panel draws its toggles (icons 16 x 16)
		FastAppActivity window = Robolectric.buildActivity(FastAppActivity.class, started).setup().get();
		GameView gv = window.findViewById(com.telmerex.flocker.R.id.gv);
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(gv)).getGl();
		long n = 0;
		for (int i = 0; i < 500 && n < 11; i++) { // the panel is made off the main thread
			gl.draws.clear();
			gv.requestRender();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			n = gl.texturedDraws().stream().filter(d -> Arrays.equals(gl.uploads.get(d.texture), new int[] { 16, 16 })).map(d -> d.texture).distinct().count();
		}
		assertEquals("its ten toggles and the page button", 11, n);
		window.finish();

		service.hidePanel();
		assertEquals(View.VISIBLE, sprite.getVisibility());
		service.onDestroy();
	}
}
