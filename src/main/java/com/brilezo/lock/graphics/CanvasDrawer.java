package com.brilezo.lock.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.gl.image.Sprite;
import com.brilezo.lock.app.AppContext;

/**
 * Draws sprite bitmaps on a plain Canvas at display density (a bitmap of width w covers
 * w * density pixels), from the top edge.
 */
public final class CanvasDrawer {
	private static final Matrix matrix = new Matrix();

	private CanvasDrawer() {
	}

	public static void draw(Canvas canvas, Sprite sprite) {
		drawAt(canvas, sprite.getBitmap(), 0);
	}

	public static void drawAt(Canvas canvas, Bitmap bitmap, float x) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		matrix.setScale(AppContext.density, AppContext.density);
		matrix.postTranslate(x, 0);
		canvas.drawBitmap(bitmap, matrix, null);
	}
}
