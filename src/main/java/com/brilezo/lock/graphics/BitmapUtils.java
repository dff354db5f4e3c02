package com.brilezo.lock.graphics;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the picture screens.
 */
public final class BitmapUtils {
    /**
     * The bitmap scaled by the factor (at least 1x1); with recycle set the source is recycled when
     * a new bitmap was made.
     */
    public static Bitmap resize(Bitmap source, float scale, boolean recycle) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (recycle && scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
