/*
 * Exercises GameView's touch routing and render loop with a scene that records each touch as a
 * string and counts its frames. Touch events are built with MotionEvent.obtain and passed straight
 * to onTouchEvent. Each string shows whether the tracker reported down, move or up, whether the
 * touch has passed the drag threshold, and the point. Both scale factors are set to 1, so screen
 * coordinates reach the scene unchanged. Each view is released after its test.
 */
package com.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.gl.canvas.GlCanvas;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.gl.view.TouchTracker;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTouchTest {
	/** What a scene saw of each touch: down, moved past the slop, up, and where; and its frames. */
	static final class TouchScene extends GLView {
		final List<String> seen = new ArrayList<>();
		int frames;

		@Override
		public void onDraw(GL10 gl, GlCanvas canvas) {
			frames++;
		}

		@Override
		public boolean onTouch(TouchTracker t) {
			// A touch is labelled down or up from the tracker and otherwise move, and drag is
			// added whenever isMoved is true.
			seen.add((t.isDown() ? "down" : t.isUp() ? "up" : "move") + (t.isMoved() ? " drag " : " ")
					+ (int) t.getPoint().x + "," + (int) t.getPoint().y);
			return true;
		}
	}

	private GameView view;
	private Activity activity;
	private final TouchScene scene = new TouchScene();

	@Before
	public void lockScreen() {
		AppContext.scaleX = AppContext.scaleY = 1f;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new GameView(activity);
		GameRenderer renderer = new GameRenderer(480, 800);
		view.setRenderer(renderer);
		renderer.setScene(scene);
	}

	@After
	public void release() {
		view.release();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aShortTouchIsAClickAndALongOneADrag() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// A move of 4 and 3 pixels stays inside the drag threshold, so this touch is never
		// reported as a drag.
		touch(MotionEvent.ACTION_MOVE, 104, 103);
		touch(MotionEvent.ACTION_UP, 104, 103);
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		// A 30-pixel move passes the threshold, and drag then stays set for the rest of the touch,
		// including its up.
		touch(MotionEvent.ACTION_MOVE, 230, 300);
		touch(MotionEvent.ACTION_MOVE, 260, 310);
		touch(MotionEvent.ACTION_UP, 260, 310);
		assertEquals(List.of("down 100,100", "move 104,103", "up 104,103",
				"down 200,300", "move drag 230,300", "move drag 260,310", "up drag 260,310"), scene.seen);
	}

	@Test
	public void theShownViewRequestsFramesUntilItStops() throws InterruptedException {
		activity.setContentView(view);
		// In when-dirty mode frames come only on request, so reaching three frames shows that the
		// view keeps requesting them.
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		view.onResume();
		// Polls up to 100 times, 40 ms apart, idling the main looper so that posted frame requests
		// can run.
		for (int i = 0; i < 100 && scene.frames < 3; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Rendering is stopped before the assertion, so the render thread ends even if too few
		// frames were counted.
		view.stopRendering();
		assertTrue(scene.frames >= 3);
	}

	@Test
	public void touchesWaitWhileTheLockActivityIsCleared() {
		// With the activity cleared, a down touch does not reach the scene.
		view.setActivity(null);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(scene.seen.isEmpty());
	}
}
