package com.brilezo.lock.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilezo.lock.app.AppContext;

import java.io.InputStream;

/**
 * Decodes bitmaps shipped in the app's assets.
 */
public final class AssetBitmaps {
	private AssetBitmaps() {
	}

	/** The bitmap at the asset path, or null when it is absent or cannot be decoded. */
	public static Bitmap load(String path) {
		try (InputStream in = AppContext.context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
