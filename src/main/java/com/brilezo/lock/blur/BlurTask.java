package com.brilezo.lock.blur;

import android.graphics.Bitmap;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.gl.texture.Texture;

import java.io.File;

/**
 * Blurs a frame read from the GL surface, keeps it as the scene's blurred background file and,
 * when asked to refetch, hands it to BlurBackground to draw.
 */
final class BlurTask implements DataLoadCallback {
    /** The blur works on a copy this many times smaller, which also softens it. */
    static final int SCALE = 4;
    static final int RADIUS = 6;

    final int[] buffer;
    final int width;
    final int height;
    final boolean refetch;
    final Object owner;

    BlurTask(int[] buffer, int width, int height, boolean refetch, Object owner) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.refetch = refetch;
        this.owner = owner;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        Bitmap frame = BlurBitmaps.toBitmap(buffer, width, height);
        if (frame != null) publish(blur(frame), refetch);
    }

    /** The file the blurred background of the current scene is kept in. */
    static File targetFile() {
        return !BlurBackground.useSuffix ? BlurBitmaps.gaussViewFile(AppContext.sceneId)
                : BlurBitmaps.gaussViewFileByName(AppContext.sceneId + "_" + BlurBackground.nameSuffix);
    }

    static void publish(Bitmap blurred, boolean show) {
        BlurBitmaps.saveJpeg(blurred, targetFile());
        if (show) {
            Texture texture = new Texture("gl-gauss-bmp");
            texture.setBitmap(blurred);
            BlurBackground.blurRenderer = texture;
        }
    }

    /** A gaussian-like blur: three box blur passes over a reduced copy, scaled back up. */
    static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, RADIUS, true);
            boxBlur(temp, pixels, w, h, RADIUS, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** One box blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = src[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    green += (p >> 8) & 0xFF;
                    blue += p & 0xFF;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] =
                        (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
