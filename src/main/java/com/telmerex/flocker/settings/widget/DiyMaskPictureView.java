/*
 * Shows a photo and lets the user drag it under a mask, keeping its placement in currentMatrix.
 * setImages supplies the mask and the clip picture and resets the placement to a plain uniform
 * scale. Drags add translations to that matrix. The photo itself is the ImageView's own drawable.
 * createClippedBitmap replays the placement at the mask's pixel size, so the output matches what
 * is on screen. getCurrentMatrix and setCurrentMatrix pass copies, so callers can save and restore
 * a placement without sharing the live matrix.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo under a mask; the photo is dragged with one finger. The clipped result is the
 * photo, placed as shown, kept only where the mask is opaque, drawn over the clip picture.
 */
public class DiyMaskPictureView extends ImageView {
    private Bitmap maskBitmap;
    private Bitmap clipBitmap;
    private float scale = 1f;
    private String imagePath;
    private Matrix currentMatrix = new Matrix();
    private float lastX, lastY;

    public DiyMaskPictureView(Context context) {
        this(context, null);
    }

    public DiyMaskPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImages(Bitmap mask, Bitmap clip, float scale, String imagePath) {
        this.maskBitmap = mask;
        this.clipBitmap = clip;
        this.scale = scale;
        this.imagePath = imagePath;
        // A fresh matrix drops any drag from the previous images, so the photo starts at the
        // origin, only scaled.
        currentMatrix = new Matrix();
        currentMatrix.setScale(scale, scale);
        setImageMatrix(currentMatrix);
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean hasImage() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    public Matrix getCurrentMatrix() {
        // A copy, so a caller changing the returned matrix does not move the photo on screen.
        return new Matrix(currentMatrix);
    }

    public void setCurrentMatrix(Matrix matrix) {
        currentMatrix = new Matrix(matrix);
        setImageMatrix(currentMatrix);
    }

    /** The masked photo over the clip picture, in the mask's size; null without images. */
    public Bitmap createClippedBitmap() {
        if (!hasImage() || maskBitmap == null) {
            return null;
        }
        Bitmap photo = ((BitmapDrawable) getDrawable()).getBitmap();
        Bitmap result = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix toMask = new Matrix(currentMatrix);
        // The matrix is in view pixels, so it is rescaled into mask pixels. For example, with a
        // 600 px mask in a 300 px wide view, s is 2, and a 10 px drag lands 20 px over in the
        // result. Before layout the width is 0, and the matrix is then used unscaled.
        if (getWidth() > 0) {
            float s = maskBitmap.getWidth() / (float) getWidth();
            toMask.postScale(s, s);
        }
        canvas.drawBitmap(photo, toMask, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo already drawn only where the mask has alpha; where the mask is
        // transparent, the result becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        if (clipBitmap != null) {
            Paint over = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OVER paints the clip picture behind the masked photo, stretched to the result's
            // size, so it fills only the parts the mask cut away.
            over.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(clipBitmap, null, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), over);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Claiming the down event is what makes the following move events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's change since the last event, so the photo follows the
                // finger without jumping.
                currentMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                setImageMatrix(currentMatrix);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Drops the references only; the bitmaps are not recycled here.
     */
    public void release() {
        setImageBitmap(null);
        maskBitmap = null;
        clipBitmap = null;
    }
}
