/*
 * Holds one bitmap as both the field and the image shown, centred to fit. rotate builds a turned
 * copy, frees the old bitmap and shows the copy, so getBitmap always returns what is on screen.
 * release clears the view and recycles the bitmap.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picked wallpaper picture. Rotating turns the bitmap itself, so the saved picture is
 * the one shown.
 */
public class PictureView extends ImageView {
    private Bitmap bitmap;
    private String filePath;

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void rotate(float degrees) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filtered copy is rotated about its centre, and its bounds grow to hold the turned
        // image; 90° swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself (for example at 0°), and recycling it then
        // would free the shown image.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        setBitmap(rotated);
    }

    /**
     * After this getBitmap returns null, and rotate does nothing until setBitmap is called.
     */
    public void release() {
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
