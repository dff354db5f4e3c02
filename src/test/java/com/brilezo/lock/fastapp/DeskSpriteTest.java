package com.brilezo.lock.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilezo.lock.service.FastAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DeskSpriteTest {

	/** A tap on the desk sprite opens the fast-app window; the sprite hides while it shows. */
	@Test
	public void tapOnTheDeskSpriteOpensTheFastAppWindow() {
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
		// the window opens with its GL view
		FastAppActivity window = Robolectric.buildActivity(FastAppActivity.class, started).setup().get();
		assertNotNull(window.findViewById(com.telmerex.flocker.R.id.gv));
		window.finish();

		service.hidePanel();
		assertEquals(View.VISIBLE, sprite.getVisibility());
		service.onDestroy();
	}
}
