package com.brilezo.lock.ui;

import android.graphics.Bitmap;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Saves a frame that the scene read back from GL as the scene's static view, the picture that the
 * next load shows while the scene's files load.
 */
final class BlurPixelsCallback implements DataLoadCallback {
	final LockSceneMode scene;
	final int[] pixels;

	BlurPixelsCallback(LockSceneMode scene, int[] pixels) {
		this.scene = scene;
		this.pixels = pixels;
	}

	@Override
	public final void onDataLoaded(ActionRequest request) {
		int w = AppContext.screenWidth;
		if (pixels == null || w <= 0 || pixels.length < w) {
			return;
		}
		Bitmap bitmap = BlurBitmaps.toBitmap(pixels, w, pixels.length / w);
		if (bitmap != null) {
			BlurBitmaps.saveJpeg(bitmap, BlurBitmaps.staticViewFile(AppContext.sceneId));
			bitmap.recycle();
		}
	}
}
