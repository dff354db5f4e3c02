/*
 * Checks that FlashCache loads a sprite whose binary description is split across numbered part
 * files, and that drawing it puts one textured quad at the offset its frame gives. spriteData
 * builds the sprite bytes in memory. The first test cuts those bytes into two part files on disk
 * and writes a blank 30 by 10 PNG beside them. A second load is compared with the first to show
 * that image objects are shared while sprite objects are not. FlashCache keeps static state, so it
 * is cleared after every test.
 */
package com.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashCache;
import com.gl.flash.FlashSprite;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubgl.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class FlashCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Sprite files are written here, and loadMovie is given this path plus a trailing slash as its
	 * root.
	 */
	private final File dir = new File(context.getFilesDir(), "LOC_SPRITE");

	@After
	public void clear() {
		// The cache is static, so emptying it after each test keeps one test's loads from reaching
		// the next.
		FlashCache.clearAll();
	}

	/** A sprite of one sequence "glow", one frame, showing star.png 5 right of and 10 above its anchor. */
	private static byte[] spriteData() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0); // no zoom images, colour format 0
		out.writeBoolean(false); // images not compressed
		// Image count, followed by that many image names.
		out.writeShort(1);
		out.writeUTF("star.png");
		out.writeShort(0); // no collider groups
		// One sequence, whose name follows.
		out.writeInt(1);
		out.writeUTF("glow");
		out.writeInt(0);
		out.writeInt(1); // frames
		out.writeFloat(0); // anchor x, y
		out.writeFloat(0);
		out.writeInt(1); // elements in the frame, 8 values each
		out.writeInt(8);
		for (float f : new float[] { 5, -10, 30, 10 }) out.writeFloat(f); // frame rectangle
		for (float f : new float[] { 0, 1, 0, 0, 1, 5, -10, 1 }) out.writeFloat(f); // image, matrix, x, y, alpha
		out.writeInt(0); // no keys
		out.writeInt(4);
		return bytes.toByteArray();
	}

	private void write(String name, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(data);
		}
	}

	@Test
	public void aSpriteSplitInPartsLoadsOnceAndDrawsItsImageWhereTheFramePutsIt() throws Exception {
		dir.mkdirs();
		byte[] data = spriteData();
		// The top file's single byte, 2, matches the number of part files written next to it.
		write("star.bin", new byte[] { 2 });
		// The first 20 bytes end just after the sequence count (1 + 1 + 2 + 10 for the name + 2 +
		// 4), so the second part starts at the sequence name.
		write("star_0.bin", Arrays.copyOfRange(data, 0, 20));
		write("star_1.bin", Arrays.copyOfRange(data, 20, data.length));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is saved as star.sp, and its 30 by 10 size is checked later as the size of the
		// uploaded texture.
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB), "png", png);
		write("star.sp", png.toByteArray());

		String root = dir.getPath() + "/";
		FlashSprite sprite = FlashCache.loadMovie(context, root, "star.bin", 0);
		assertTrue(sprite.isLoaded());
		assertEquals("glow", sprite.getSequenceName());
		// A second load returns a new sprite object but the same image object, so the cache shares
		// decoded images between sprites.
		FlashSprite again = FlashCache.loadMovie(context, root, "star.bin", 0);
		assertNotSame(sprite, again);
		assertSame(sprite.getImages()[0], again.getImages()[0]);

		// A recording GL lets the test read back each draw call and texture upload.
		RecordingGL gl = new RecordingGL();
		GameRenderer renderer = new GameRenderer(480, 800);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		renderer.setScene(new GLView() {
			@Override
			public void onDraw(GL10 g, GlCanvas canvas) {
				again.drawAt(g, canvas, 240, 400);
			}
		});
		// The anchor (240, 400) is the centre of the 480 x 800 projection, so the quad equals the
		// element's own offset: x runs from 5 to 5 + 30, and y, flipped upward, runs from 0 to 10.
		renderer.onDrawFrame(gl.gl);
		List<RecordingGL.Draw> quads = gl.texturedDraws();
		// One textured draw means the single element of the single frame was drawn once.
		assertEquals(1, quads.size());
		// The texture bound for the quad was uploaded at the PNG's 30 by 10.
		assertArrayEquals(new int[] { 30, 10 }, gl.uploads.get(quads.get(0).texture));
		// Screen (245, 390) to (275, 400), in the centred, y-up units of the projection.
		assertArrayEquals(new float[] { 5, 0, 35, 0, 5, 10, 35, 10 }, quads.get(0).vertices, 0.01f);
	}

	@Test
	public void aMissingSpriteIsNotCached() {
		// No file named none.bin exists, so loadMovie returns null.
		assertNull(FlashCache.loadMovie(context, dir.getPath() + "/", "none.bin", 0));
	}
}
