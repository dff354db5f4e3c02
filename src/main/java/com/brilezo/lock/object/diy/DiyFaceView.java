/*
 * Draws a sliding panel whose only control is a release button. Tapping the button copies the
 * current scene's .sp files from its DEFAULT folder on external storage into its SPRITE folder,
 * deletes DEFAULT, and broadcasts a resume intent. checkFileName scales the sizes, loads the icon
 * and label, and marks the view not editable. onDraw refreshes the button's hit area on every
 * frame, and onTouchEvent handles the press and the click.
 */
package com.brilezo.lock.object.diy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class DiyFaceView extends SlideUnlock {
    private Rect releaseBounds;

    private Texture releaseIcon;

    private GlTextLabel releaseLabel;

    private Paint labelPaint;

    /**
     * The gap between the release icon and its label, scaled by checkFileName.
     */
    private float marginX = 6F;

    private float iconWidth = 18F;
    private float iconHeight = 18F;
    private float bottomMargin = 20F;

    private float iconX = 21F;
    private float iconScale;

    private boolean releaseMode = true;
    /**
     * Set while a scroll gesture that started on the button is in progress. While set, onDraw
     * fills the hit area as a highlight.
     */
    private boolean pressed;

    public DiyFaceView(int id) {
        super(id, 100);
    }

    @Override
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
    }

    /**
     * Multiplies the sizes in place, so they assume a single call. On failure the error is logged,
     * and onDraw skips whatever is still null.
     */
    @Override
    public final void checkFileName(GL10 gl) {
        super.checkFileName(gl);
        try {
            this.marginX *= getUnitScale();
            this.iconWidth *= getUnitScale();
            this.iconHeight *= getUnitScale();
            this.bottomMargin *= getUnitScale();
            this.iconX *= getUnitScale();

            String prefix = "ui_mdpi/";
            if (AppContext.screenWidth > 480) {
                prefix = "ui_hdpi/";
            }
            releaseIcon = ImageLoader.loadCachedTexture(prefix + "ui_diy_release_icon.png");
            if (releaseIcon != null)
                releaseIcon.load(gl);
            labelPaint = new Paint();
            labelPaint.setTextSize(18F * getUnitScale());
            labelPaint.setColor(Color.WHITE);
            labelPaint.setAntiAlias(true);
            releaseLabel = new GlTextLabel();
            releaseLabel.setText(LockUtils.getResourceString(AppContext.AppContext, R.string.ui_diy_release), labelPaint);
            releaseBounds = new Rect();

            setEditable(false);
        } catch (Exception e) {
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:"
                    + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleDiyFaceView");
            Logger.log(e);
        }
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);
        if (!hintShown) {
            float x = this.iconX;
            float y = -this.bottomMargin + this.offset;
            float buttonBottom = this.offset - this.bottomMargin;
            // The touch area is the icon plus the label, padded by 10 px. releaseBounds is created after
            // releaseLabel in checkFileName, so the label width read here is set.
            if (this.releaseBounds != null) {
                this.releaseBounds.set((int) x - 10, (int) buttonBottom - (int) this.iconHeight - 10, (int) (this.iconWidth + x + this.marginX + this.releaseLabel.getWidth()) + 10, (int) buttonBottom + 10);
            }
            if (this.pressed)
                canvas.fillRect(gl, this.releaseBounds, -1163264);
            if (this.releaseIcon != null) {
                float iconY = y - this.iconHeight;
                iconScale = iconWidth / (this.releaseIcon.getWidth());
                canvas.drawTextureScaled(gl, this.releaseIcon, this.iconX, iconY, iconScale , iconScale);
                x += this.iconWidth + this.marginX;
                y = iconY + this.iconHeight / 2.0F;
            }
            if (this.releaseLabel != null)
                this.releaseLabel.draw(gl, canvas, x, y, 6);
        }

    }

    @Override
    public final void setLocked(boolean locked) {
        super.setLocked(locked);
        this.releaseMode = !locked;
    }

    /**
     * Returns false only when the superclass consumed the event while isMultiTouch() is true.
     * Otherwise it returns the superclass result, even after handling a click.
     */
    @Override
    public final boolean onTouchEvent(TouchTracker touch) {
        boolean isTouch = super.onTouchEvent(touch);
        if (!isTouch || !touch.isMultiTouch()) {
            // The hit test uses the down point, so the gesture counts if it started on the button.
            if (this.releaseBounds != null && this.releaseBounds.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y))
                if (touch.isScrolling()) {
                    this.pressed = true;
                } else if (touch.isMultiTouch()) {
                    this.pressed = false;
                } else if (touch.isReleased() && !touch.isMultiTouch()) {
                    this.pressed = false;
                    
                    // Paths are built from AppContext.sceneId. Nothing happens if external storage
                    // is not mounted or the DEFAULT folder does not exist.
                    int sceneId = AppContext.sceneId;
                    if(AppUtils.isExternalStorageMounted()){
                        String defaultPath = Environment.getExternalStorageDirectory()
                                + "/DockLock_Full/Scene"+sceneId+"/DEFAULT/";
                        File defaultFile = new File(defaultPath);
                        String spritePath = Environment.getExternalStorageDirectory()
                                + "/DockLock_Full/Scene"+sceneId+"/SPRITE/";
                        if(defaultFile.exists()){
                            // Only files ending in .sp are copied. If the listing is null, nothing
                            // is copied, but the folder is still deleted.
                            String[] binFiles = defaultFile.list();
                            if(binFiles!=null){
                                for(String binName : binFiles){
                                    if(binName.endsWith(".sp")){
                                        LockUtils.copyFile(defaultPath+binName, spritePath+binName);
                                    }
                                }
                            }
                            LockUtils.deleteFolder(defaultPath);

                            // The broadcast is sent only after DEFAULT has been processed and only
                            // when an application context is available.
                            if(AppContext.AppContext!=null){
                                Intent intent = new Intent("com.brilezo.lock.diy.onekey_resume");
                                AppContext.AppContext.sendBroadcast(intent);
                            }
                        }
                        
                    }

                }
            return isTouch;
        }
        return false;
    }

    @Override
    public final void release() {
        super.release();
    }

    @Override
    public final void recycle() {
        // Runs reset before the superclass recycle, then frees the icon and label and drops the
        // hit area, so onDraw and onTouchEvent skip the button afterwards.
        reset();

        super.recycle();

        if (releaseIcon != null)
            releaseIcon.recycle();
        releaseIcon = null;

        labelPaint = null;
        if (releaseLabel != null)
            releaseLabel.recycle();
        releaseLabel = null;
        releaseBounds = null;
    }
}
