/*
 * Renders a ScreenContext time element through a recorded GL surface and checks that it draws the
 * four digits of the current hour and minute in order. Ten digit pictures of distinct widths make
 * each draw's digit readable from its uploaded texture, and the script places a type 0 item and a
 * type 1 item that share one digit list. If a minute turns between reading the clock and drawing,
 * the expected digits are read once more.
 */
package com.brilezo.lock.object.element;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.gl.canvas.GlCanvas;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ScreenContextTest {
	/**
	 * Splits a 24-hour time into hour tens, hour units, minute tens and minute units: 09:47 gives
	 * 0, 9, 4, 7.
	 */
	private static List<Integer> digitsOf(Calendar time) {
		int hour = time.get(Calendar.HOUR_OF_DAY), minute = time.get(Calendar.MINUTE);
		List<Integer> digits = new ArrayList<Integer>();
		digits.add(hour / 10);
		digits.add(hour % 10);
		digits.add(minute / 10);
		digits.add(minute % 10);
		return digits;
	}

	@Test
	public void theTimeElementDrawsTheDigitsOfTheCurrentHourAndMinute() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Digit picture d is 11 + d pixels wide, so a drawn quad's upload tells its digit.
		StringBuilder digits = new StringBuilder();
		for (int d = 0; d < 10; d++) {
			SceneFiles.picture(context, "d" + d + ".png", 11 + d, 30);
			// Builds the quoted, comma-separated list "d0.png" to "d9.png"; only the first entry
			// has no leading comma.
			digits.append(d == 0 ? "" : ",").append("\"d").append(d).append(".png\"");
		}
		// The same list serves both the mdpi and hdpi sources.
		String source = "\"srctype\":1,\"width\":20,\"height\":30,\"srcmdpi\":[" + digits + "],\"srchdpi\":[" + digits + "]";
		SceneFiles.script(context, "time.bin", "{\"objType\":1011,\"objId\":1,\"mElements\":["
				+ "{\"type\":0,\"x\":10,\"y\":10,\"mId\":1," + source + "},"
				+ "{\"type\":1,\"x\":100,\"y\":10,\"mId\":2," + source + "}]}");
		final ScreenContext time = new ScreenContext(222);
		time.setFileName("time.bin");
		// Taken just before the element loads its script; the retry below covers a minute
		// boundary.
		Calendar now = Calendar.getInstance();
		time.checkFileName(null);

		GLView lockScene = new GLView() {
			@Override
			public void onDraw(GL10 gl, GlCanvas canvas) {
				time.onDraw(gl, canvas);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLSurfaceView view = new GLSurfaceView(activity);
		GameRenderer renderer = new GameRenderer(480, 800);
		renderer.setScene(lockScene);
		view.setRenderer(renderer);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(view)).getGl();

		List<Integer> drawn = new ArrayList<Integer>();
		for (RecordingGL.Draw draw : gl.texturedDraws()) {
			// Subtracting 11 from the uploaded width recovers the digit: a 16-pixel texture is
			// digit 5.
			drawn.add(gl.uploads.get(draw.texture)[0] - 11);
		}
		// Numbers under 100 show two digits: 7 o'clock as 0 and 7. (A minute may turn meanwhile.)
		List<Integer> expected = digitsOf(now);
		// A mismatch may only mean the minute turned, so the time is read again and the comparison
		// below decides.
		if (!expected.equals(drawn)) {
			expected = digitsOf(Calendar.getInstance());
		}
		assertEquals(expected, drawn);
		time.recycle();
	}
}
