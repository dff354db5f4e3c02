/*
 * Checks that a scene set on GameRenderer inside a real GLSurfaceView is drawn once the activity
 * shows the view, with its texture and text placed in projection units. The view's shadow supplies
 * the recording GL, so the textured quads can be read back in draw order: the picture first, then
 * the caption. The scene also counts onUpdate calls, and the test expects exactly one.
 */
package com.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GlSceneDrawTest {
	/** A lock scene drawing a picture and a caption, as element code does. */
	static final class PictureScene extends GLView {
		final Texture picture = new Texture("picture");
		final GlTextLabel caption = new GlTextLabel();
		int updates;

		PictureScene() {
			// A 40 x 20 bitmap drawn at 80 x 40 lets the test tell the upload size apart from the
			// draw size.
			picture.setBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
			Paint paint = new Paint();
			paint.setTextSize(24);
			// Setting the text with a 24-pixel paint gives the label a measured width and height,
			// which the assertions use.
			caption.setText("12:30", paint);
		}

		@Override
		public void onDraw(GL10 gl, GlCanvas canvas) {
			canvas.drawTexture(gl, picture, 100, 200, 80, 40);
			caption.draw(gl, canvas, 240, 400);
		}

		@Override
		public void onUpdate() {
			updates++;
		}
	}

	@Test
	public void rendererDrawsTheLockSceneWhereItPutsItsTexturesAndText() {
		PictureScene scene = new PictureScene();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLSurfaceView view = new GLSurfaceView(activity);
		GameRenderer renderer = new GameRenderer(480, 800);
		renderer.setScene(scene);
		view.setRenderer(renderer);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		activity.setContentView(view);
		// Idling the main looper lets the shadowed view finish its pending work, including the
		// frame the assertions read.
		shadowOf(Looper.getMainLooper()).idle();
		RecordingGL gl = ((ShadowGLSurfaceView) Shadow.extract(view)).getGl();

		List<RecordingGL.Draw> quads = gl.texturedDraws();
		// Converting the picture into projection units subtracts the centre: x 100 - 240 = -140
		// and 180 - 240 = -60, and y flips to 400 - 200 = 200 and 400 - 240 = 160.
		assertEquals(2, quads.size());
		// Screen (100, 200) to (180, 240) in the centred, y-up units of the 480 x 800 projection.
		assertArrayEquals(new float[] { -140, 160, -60, 160, -140, 200, -60, 200 }, quads.get(0).vertices, 0.01f);
		// The upload keeps the bitmap's 40 x 20 even though the quad is 80 x 40.
		assertArrayEquals(new int[] { 40, 20 }, gl.uploads.get(quads.get(0).texture));
		// The caption is centred on x 240 and ends at y 400, at its own size.
		float w = scene.caption.getWidth(), h = scene.caption.getHeight();
		assertTrue(w > 0 && h > 0);
		assertArrayEquals(new float[] { -w / 2, 0, w / 2, 0, -w / 2, h, w / 2, h }, quads.get(1).vertices, 0.01f);
		// One frame ran, so onUpdate ran once, and the scene reports that it is running.
		assertEquals(1, scene.updates);
		assertTrue(scene.isRunning());
	}
}
