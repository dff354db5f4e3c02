/*
 * Renders a QuartzClock through a GLSurfaceView whose GL calls are recorded, recovers each hand's
 * angle from the recorded vertices, and checks the angles against the current time and again after
 * a time-zone change. The test sets the default zone to GMT and restores the zone saved when the
 * instance was created. Hand pictures 40, 60 and 80 pixels high let each recorded draw be matched
 * to its hand, and the render mode ensures frames come only from the looper idles and
 * requestRender.
 */
package com.brilezo.lock.object.element;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.gl.canvas.GlCanvas;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class QuartzClockTest {
	/**
	 * Saved when the test instance is created so tearDown can put it back whatever the test
	 * changed.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** The angle each hand is drawn at, in degrees clockwise from pointing straight down. */
	private static Map<String, Float> handAngles(RecordingGL gl) {
		Map<String, Float> angles = new HashMap<String, Float>();
		for (RecordingGL.Draw draw : gl.texturedDraws()) {
			// The hand is told apart by its uploaded texture's height: 40 is the hour, 60 the
			// minute, anything else the second.
			int[] size = gl.uploads.get(draw.texture);
			String hand = size[1] == 40 ? "hour" : size[1] == 60 ? "minute" : "second";
			float[] v = draw.vertices;
			// Corner 0 is the texture's bottom-left, corner 2 its top-left; y is up in GL units.
			double axis = Math.toDegrees(Math.atan2(-(v[1] - v[5]), v[0] - v[4])) - 90;
			// Folds the result into 0..360: -30 becomes 330.
			angles.put(hand, (float) ((axis % 360 + 360) % 360));
		}
		return angles;
	}

	/** The angles differ by at most tolerance degrees, across the turn from 360 to 0. */
	private static void assertAngle(float expected, float actual, float tolerance) {
		// Shifts the difference into -180..180 before comparing with 0: expected 359 and actual 1
		// give ((1 - 359) % 360 + 540) % 360 - 180 = 2.
		assertEquals(0, ((actual - expected) % 360 + 540) % 360 - 180, tolerance);
	}

	@Test
	public void handsShowTheTimeAndTurnWithTheTimeZone() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		Context context = RuntimeEnvironment.getApplication();
		SceneFiles.script(context, "clock.bin", "{\"objType\":9022,\"objId\":1,\"centerX\":100,\"centerY\":100,"
				+ "\"hourWidth\":10,\"minuteWidth\":8,\"secondWidth\":4,"
				+ "\"hourFileName\":\"hour.png\",\"hourHdpiFileName\":\"hour.png\","
				+ "\"minuteFileName\":\"minute.png\",\"minuteHdpiFileName\":\"minute.png\","
				+ "\"secondFileName\":\"second.png\",\"secondHdpiFileName\":\"second.png\"}");
		SceneFiles.picture(context, "hour.png", 10, 40);
		SceneFiles.picture(context, "minute.png", 8, 60);
		SceneFiles.picture(context, "second.png", 4, 80);
		final QuartzClock clock = new QuartzClock(222);
		clock.setFileName("clock.bin");
		clock.checkFileName(null);
		// Captured before the first frame; the hands are compared with this time.
		Calendar now = Calendar.getInstance();

		GLView lockScene = new GLView() {
			@Override
			public void onDraw(GL10 gl, GlCanvas canvas) {
				clock.onDraw(gl, canvas);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLSurfaceView view = new GLSurfaceView(activity);
		GameRenderer renderer = new GameRenderer(480, 800);
		renderer.setScene(lockScene);
		view.setRenderer(renderer);
		// Frames are drawn only on request, so the draws come from the idle below and the later
		// requestRender.
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow's recording GL holds the uploads and draws of that first frame.
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(view)).getGl();

		// The hands are drawn pointing down at 0, so each angle is its time's angle plus 180.
		int minute = now.get(Calendar.MINUTE);
		Map<String, Float> angles = handAngles(gl);
		// The hour hand turns 30 degrees per hour plus half a degree per minute: 14:20 gives 420 +
		// 10 + 180; the tolerances allow about one minute of difference for both hands.
		assertAngle(now.get(Calendar.HOUR_OF_DAY) * 30 + minute * 0.5f + 180, angles.get("hour"), 0.6f);
		assertAngle(minute * 6 + 180, angles.get("minute"), 6.1f);

		// Three hours east: the time-zone broadcast turns the hour hand 90 degrees on.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
		context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Old draws are cleared so only the next frame's draws are read.
		gl.draws.clear();
		view.requestRender();
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Float> turned = handAngles(gl);
		assertAngle(angles.get("hour") + 90, turned.get("hour"), 0.6f);
		assertAngle(angles.get("minute"), turned.get("minute"), 6.1f);
		clock.recycle();
	}
}
