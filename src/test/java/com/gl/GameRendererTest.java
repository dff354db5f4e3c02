/*
 * Drives GameRenderer directly through a recording GL to check two rules of its frame loop. A
 * texture that is released between frames is deleted only when the next frame runs. A renderer
 * with no scene reports a stall to its attached listener once 200 empty frames have passed. Each
 * test starts from a fresh 480 x 800 surface with empty texture registries.
 */
package com.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.FrameListener;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubgl.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class GameRendererTest {
	private final RecordingGL gl = new RecordingGL();
	private final GameRenderer renderer = new GameRenderer(480, 800);

	@Before
	public void surface() {
		// The registries are process-wide; other tests leave their textures in them.
		GameRenderer.liveTextureIds.clear();
		GameRenderer.pendingReleases.clear();
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
	}

	@Test
	public void textureReleasedOffTheRenderThreadIsDeletedAtTheNextFrame() {
		Texture icon = new Texture("icon");
		icon.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		renderer.setScene(new GLView() {
			@Override
			public void onDraw(GL10 g, GlCanvas canvas) {
				// After release the scene stops drawing the texture, so its only GL work in the
				// next frame is the deletion.
				if (!icon.isReleased()) canvas.drawTexture(g, icon, 10, 10);
			}
		});
		renderer.onDrawFrame(gl.gl);
		int id = icon.getTextureId();
		assertTrue(GameRenderer.liveTextureIds.contains(id));

		icon.release();
		// Calling release on its own issues no delete.
		assertTrue(gl.deleted.isEmpty());
		renderer.onDrawFrame(gl.gl);
		assertEquals(id, (int) gl.deleted.get(0));
		assertFalse(GameRenderer.liveTextureIds.contains(id));
		// A deleted texture reports -1 as its id.
		assertEquals(-1, icon.getTextureId());
	}

	@Test
	public void framesWithoutASceneReportAStallToTheAttachedView() {
		int[] stalls = new int[1];
		renderer.attachView(new FrameListener() {
			public void onFrameDrawn() {
			}

			public void onRenderStalled() {
				stalls[0]++;
			}
		});
		// The first 200 frames without a scene pass with no report, and the 201st is the first
		// counted as a stall.
		for (int i = 0; i < 200; i++) renderer.onDrawFrame(gl.gl);
		assertEquals(0, stalls[0]);
		renderer.onDrawFrame(gl.gl);
		assertEquals(1, stalls[0]);
	}
}
