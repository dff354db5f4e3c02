/*
 * One tile in a FastAppPanel's recommendation list: an icon drawn inside bounds, an optional
 * recommend badge at its top right, and up to two centered, wrapped label lines below it. The host
 * supplies the scale factors and the image directory. setText builds the text bitmaps and frees
 * the old ones, draw loads the icon on first use, and release frees the text, the icon and the
 * badge. reportClick sends the stored package name and download URL to dispatchClick.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.TextBitmap;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
final class RecommendCard {
    
    final FastAppPanel host;
    
    public RecommendCard(FastAppPanel host) {
        this.host = host;
        // Passed as the third argument of image.load in draw; true unless changed through the
        // field.
        this.downloadedIcon = true;
        this.bounds = new RectF();
        if (this.textPaint == null) {
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setColor(Color.WHITE);
            // Base size 16 scaled by the host's Y scale; draw uses the same size for line spacing.
            this.textPaint.setTextSize(16.0f * host.getScaleY());
            this.textPaint.setTextAlign(Align.CENTER);
        }
        // Badge texture from the host's image directory, drawn only after enableBadge().
        recommendImage = ImageLoader.loadCachedTexture(
                host.imageDir +"ui_recommend.png");
    }

    boolean downloadedIcon;
    
    RectF bounds;
    
    private Texture image;
    private TextBitmap[] lines;
    
    private Paint textPaint;

    private String packageName;
    private String downloadUrl;
    
    private Texture recommendImage;
    private boolean badgeEnabled;

    public final Texture getImage() {
        return image;
    }
    
    public final void setBounds(float l, float t, float r, float b) {
        bounds.set(l, t, r, b);
    }
    
    public final void setImage(Texture image) {
        this.image = image;
    }
    
    public final void setText(String text) {
        // The wrap width is 76 units times the X scale, for example 114 px at scale 1.5.
        String[] lines = LockUtils.wrapText(text, 56.0f * host.getScaleX() + 20.0f * host.getScaleX(), this.textPaint);
        TextBitmap[] textBitmaps;
        // With four wrapped lines, only the first two are kept and "…" is added to the second.
        if (lines.length > 2) {
            // at most two lines are shown, the second one ends with an ellipsis
            textBitmaps = new TextBitmap[2];
            text = lines[0];
            String secondLine = lines[1] +"\u2026";
            textBitmaps[0] = new TextBitmap(text, this.textPaint);
            textBitmaps[1] = new TextBitmap(secondLine, this.textPaint);
        } else {
            textBitmaps = new TextBitmap[lines.length];
            for (int index = 0; index < lines.length; ++index)
                textBitmaps[index] = new TextBitmap(lines[index], this.textPaint);
        }
        // The old bitmaps are released only after the new ones are built.
        if (this.lines != null && this.lines.length > 0) {
            TextBitmap[] oldLines = this.lines;
            int size = oldLines.length;
            for (int index = 0; index < size; ++index)
                oldLines[index].release();
            this.lines = null;
        }
        this.lines = textBitmaps;
    }
    
    /**
     * clipTop moves the card up: bounds top 300 with clipTop 100 draws at 200. The image must be
     * set before the first draw.
     */
    public final void draw(GL10 gl, GlCanvas canvas, float clipTop) {
        float left = 0.0f + this.bounds.left;
        float top = 0.0f + this.bounds.top;
        float right = 0.0f + this.bounds.right;
        float bottom = 0.0f + this.bounds.bottom;
        top -= clipTop;
        bottom -= clipTop;
        // An icon that is not ready is uploaded on the GL thread at draw time.
        if (!this.image.isReady()) {
            this.image.load(gl, -1, this.downloadedIcon);
        }
        canvas.drawTexture(gl, this.image, left, top, right - left, bottom - top);
        if (badgeEnabled) {
            // The badge is 9/14 of the card's width and height, right-aligned at the top; a card
            // 140 px wide gets a 90 px badge.
            canvas.drawTexture(gl, recommendImage, right - (right - left) * 9 / 14, top, 
                    (right - left) * 9 / 14, (bottom - top) * 9 / 14);
        }
        // At scale 1 with size 16, the first line's y is bottom + 26 and the second's is bottom +
        // 47, since each line adds the text size plus 5.
        float textY = 10.0f * host.getScaleY();
        if (this.lines != null) {
            for (TextBitmap textBitmap : this.lines) {
                if (textBitmap != null)
                    textBitmap.draw(gl, canvas, (left + right) / 2.0f, bottom
                            + textY + this.textPaint.getTextSize());
                textY += textPaint.getTextSize() + 5.0f * host.getScaleY();
            }
        }
    }

    public final String getPackageName() {
        return this.packageName;
    }
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public final String getDownloadUrl() {
        return this.downloadUrl;
    }
    public final void setDownloadUrl(String downLoadUrl) {
        this.downloadUrl = downLoadUrl;
    }

    public final void reportClick() {
        AppContext.IntentDispatcher.dispatchClick(this.packageName, this.downloadUrl);
    }
    
    public final void release() {
        if (this.lines != null && this.lines.length > 0) {
            TextBitmap[] oldLines = this.lines;
            for (TextBitmap textBitmap : oldLines) {
                // Text bitmaps are released here; the badge texture is recycled, not released.
                textBitmap.release();
            }
            this.lines = null;
        }
        if (this.image != null)
            this.image.release();
        if (this.recommendImage != null)
            this.recommendImage.recycle();
    }

    /**
     * Nothing in the class clears the badge once it is enabled.
     */
    public final void enableBadge() {
        this.badgeEnabled = true;
    }
}
