/*
 * Base for one page of a DIY scene drawn with OpenGL: it holds an animation state, a header with
 * back icon and title, and back navigation. The owner picks an animation with startSlideIn,
 * startSlideOut, startBlink or startFadeOut and calls advance() once per frame; advance eases
 * offsetY, progress and secondaryProgress and reports phases through its return code.
 * applyTransform and restoreTransform wrap the page's drawing so it is shifted by the offsets and
 * faded by progress. Once settled in state 2 the page handles back taps and the back key, both of
 * which ask the scene to close the current page.
 */
package com.brilezo.lock.diyscence1;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.ui.DiyScene;

import javax.microedition.khronos.opengles.GL10;

public class DiySceneItem extends GLView {
    /**
     * Counts outstanding uses; finishPending removes the page from the scene and releases it when
     * the count falls back to 0.
     */
    public byte pendingCount;
    /**
     * 0 after reset, 1 set by startSlideIn, 2 by settle, 3 by startSlideOut, 4 and 5 the two
     * phases begun by startBlink, 6 by startFadeOut.
     */
    private byte state = (byte) 0;
    private byte sceneId;
    protected float titleHeight = 0.0f;
    protected DiyScene scene;
    /**
     * How far the page travels while sliding: the area height plus its top offset from AppContext.
     */
    protected float slideDistance;
    private boolean backPressed;
    private float unitWidth;
    private float unitHeight;
    private float offsetX;
    private float offsetY;
    private float padding;
    private float progress;
    private GlTextLabel titleLabel;
    private Texture backIcon;
    private RectF backRect;
    private float titleX;
    private float secondaryProgress;
    private float titleY;
    /**
     * Frames left in the current phase, and the divisor of each easing step.
     */
    private byte steps;
    private byte variant;

    public DiySceneItem(DiyScene scene, byte sceneId) {
        setUnits(AppContext.unitWidth, AppContext.unitHeight);
        this.scene = scene;
        this.sceneId = sceneId;
        this.state = (byte) 0;
        // Padding and header height are 30 and 80 horizontal units.
        this.padding = 30.0f * this.unitWidth;
        this.titleHeight = 80.0f * this.unitWidth;
        this.variant = (byte) 0;
        this.slideDistance = AppContext.areaHeight + AppContext.areaTop;
    }

    /**
     * Same setup as the two-argument form except that variant starts at 1.
     */
    public DiySceneItem(DiyScene scene, byte sceneId, byte flag) {
        setUnits(AppContext.unitWidth, AppContext.unitHeight);
        this.scene = scene;
        this.sceneId = sceneId;
        this.state = (byte) 0;
        this.padding = 30.0f * this.unitWidth;
        this.titleHeight = 80.0f * this.unitWidth;
        this.variant = (byte) 1;
        this.slideDistance = AppContext.areaHeight + AppContext.areaTop;
    }

    private void setUnits(float unitX, float unitY) {
        this.unitWidth = unitX;
        this.unitHeight = unitY;
    }

    protected final Paint createPaint(int color, float textSize) {
        Paint paint = new Paint();
        // Copies the colour's channels into the paint; textSize is in width units, so 24 becomes
        // 24 × unitWidth.
        paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        paint.setTextSize(this.unitWidth * textSize);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        return paint;
    }

    @Override
    public void onUpdate() {
    }

    public final void setVariant(byte v) {
        this.variant = v;
    }

    /**
     * Must be paired with restoreTransform, which applies the opposite translation and resets the
     * alpha scale.
     */
    public final void applyTransform(GlCanvas canvas) {
        canvas.translate(this.offsetX, this.offsetY);
        canvas.setAlphaScale(this.progress);
    }

    // Builds the header: back icon on the left and the title text next to it
    protected final void initTitle(String title) {
        this.backIcon = ImageLoader.loadTexture("IMAGES/ui_item_back.png");
        RectF bounds = new RectF(0.0f, 0.0f, AppContext.screenWidth, this.titleHeight);
        // A square icon 22 width units wide, from x 20 to 42, centred vertically in the header.
        this.backRect = new RectF(20.0f * this.unitWidth, bounds.centerY() - this.unitWidth * 11.0f,
                42.0f * this.unitWidth, bounds.centerY() + this.unitWidth * 11.0f);
        Paint paint = createPaint(-1, 24.0f);
        this.titleLabel = new GlTextLabel();
        this.titleLabel.setText(title, paint);
        this.titleX = 62.0f * this.unitWidth;
        // The title starts at 62 units, with y set to the header centre minus half the text size.
        this.titleY = bounds.centerY() - paint.getTextSize() / 2.0f;
    }

    @Override
    public void onDraw(GL10 gl, GlCanvas canvas) {
    }

    protected final float getUnitWidth() {
        return this.unitWidth;
    }

    protected final float getUnitHeight() {
        return this.unitHeight;
    }

    public final byte getItemId() {
        return this.sceneId;
    }

    @Override
    public boolean onTouch(TouchTracker touchTracker) {
        return false;
    }

    public final void incrementPending() {
        this.pendingCount = (byte) (this.pendingCount + 1);
    }

    // Steps the running animation; a non-zero result reports a finished phase
    public final byte advance() {
        // Each step moves 2/steps of the remaining gap and then counts steps down, so when the
        // divisor is 2 the step closes the whole gap. Example: slide-in starts at slideDistance
        // with 20 steps; the first call leaves 0.9 of the distance, and the 19th, with steps at 2,
        // brings offsetY to exactly 0, settles and returns 1.
        if (this.state == (byte) 1) {
            this.offsetY -= (this.offsetY * 2.0f) / ((float) this.steps);
            this.progress += ((1.0f - this.progress) * 2.0f) / ((float) this.steps);
            this.steps = (byte) (this.steps - 1);
            if (this.offsetY <= 0.0f || this.progress >= 1.0f || this.steps == 0) {
                this.progress = 1.0f;
                this.offsetY = 0.0f;
                settle();
                return (byte) 1;
            }
        } else if (this.state == (byte) 3) {
            // Slide-out runs from the current offsetY toward slideDistance; on the 14th call, with
            // steps at 2, progress reaches exactly 0, so it resets and returns 4.
            this.offsetY += ((this.slideDistance - this.offsetY) * 2.0f) / ((float) this.steps);
            this.progress -= (this.progress * 2.0f) / ((float) this.steps);
            this.steps = (byte) (this.steps - 1);
            if (this.offsetY >= this.slideDistance || this.progress <= 0.0f || this.steps == 0) {
                this.offsetY = this.slideDistance;
                this.progress = 0.0f;
                reset();
                return (byte) 4;
            }
        } else if (this.state == (byte) 4) {
            // The first blink phase raises secondaryProgress to 1 within four calls, then the
            // second phase raises progress from 0 the same way; the blink ends in settle() yet
            // returns 0.
            this.secondaryProgress += ((1.0f - this.secondaryProgress) * 2.0f) / ((float) this.steps);
            this.steps = (byte) (this.steps - 1);
            if (this.secondaryProgress >= 1.0f || this.steps == 0) {
                this.state = (byte) 5;
                this.secondaryProgress = 1.0f;
                this.progress = 0.0f;
                this.steps = (byte) 4;
            }
        } else if (this.state == (byte) 5) {
            this.progress += ((1.0f - this.progress) * 2.0f) / ((float) this.steps);
            this.steps = (byte) (this.steps - 1);
            if (this.progress >= 1.0f || this.steps == 0) {
                this.secondaryProgress = 1.0f;
                this.progress = 1.0f;
                settle();
            }
        } else if (this.state == (byte) 6) {
            // Fade-out from progress 1 with 4 steps: 0.5 after the first call and about 0.167
            // after the second, both returning 3, then 0 on the third, which resets and returns 2.
            this.progress -= (this.progress * 2.0f) / ((float) this.steps);
            this.steps = (byte) (this.steps - 1);
            if (this.progress <= 0.0f || this.steps == 0) {
                this.progress = 0.0f;
                reset();
                return (byte) 2;
            }
            if (this.progress <= 0.5f) {
                return (byte) 3;
            }
        }
        return (byte) 0;
    }

    public final void drawShadow(GL10 gl, GlCanvas canvas) {
        if (this.titleLabel != null) {
            canvas.fillRect(gl, 0.0f, AppContext.screenWidth, 0.0f, this.slideDistance, -1728053248);
        }
    }

    public final void drawContent(GL10 gl, GlCanvas canvas) {
        if (this.backIcon != null) {
            // The back icon is fully opaque while a press on the back area is held, and drawn at
            // 0.3 alpha otherwise.
            canvas.drawTextureAlpha(gl, this.backIcon, this.backRect, this.backPressed ? 1.0f : 0.3f);
        }
        if (this.titleLabel != null) {
            this.titleLabel.draw(gl, canvas, this.titleX, this.titleY, 20);
            // A divider line along the bottom of the header, at y equal to titleHeight.
            canvas.drawLine(gl, 0.0f, this.titleHeight, AppContext.screenWidth, this.titleHeight, 1.0f, 1291845631);
        }
    }

    public final void resetState() {
        this.state = (byte) 0;
        this.progress = 0.0f;
        this.secondaryProgress = 0.0f;
    }

    public final void restoreTransform(GlCanvas canvas) {
        canvas.translate(-this.offsetX, -this.offsetY);
        canvas.resetAlphaScale();
    }

    public final void startSlideIn() {
        this.state = (byte) 1;
        // Starts a full slideDistance away with progress 0; advance() eases both toward 0 and 1.
        this.offsetY = this.slideDistance;
        this.progress = 0.0f;
        this.steps = (byte) 20;
    }

    public final void startSlideOut() {
        // offsetY is not set here, so the slide-out begins from wherever the page is, which is 0
        // once settled.
        this.state = (byte) 3;
        this.steps = (byte) 15;
        this.progress = 1.0f;
    }

    public final void startBlink() {
        this.state = (byte) 4;
        this.progress = 0.0f;
        this.secondaryProgress = 0.0f;
        this.steps = (byte) 4;
    }

    public final void startFadeOut() {
        this.state = (byte) 6;
        this.progress = 1.0f;
        this.steps = (byte) 4;
    }

    @Override
    public void release() {
        // Also clears pendingCount, so a later finishPending starts from 0.
        this.pendingCount = (byte) 0;
        if (this.backIcon != null) {
            this.backIcon.release();
            this.backIcon = null;
        }
        if (this.titleLabel != null) {
            this.titleLabel.release();
            this.titleLabel = null;
        }
    }

    // Tracks a press on the back area of the header and goes back when it is released there
    public boolean handleTouch(TouchTracker touchTracker) {
        // Outside state 2 the result stays true, so touches count as handled while the page is
        // idle or animating; in state 2 without a header it is false.
        boolean z = true;
        if (this.state == (byte) 2) {
            if (this.backRect != null) {
                float x;
                float y;
                if (touchTracker.isScrolling()) {
                    x = touchTracker.getDownPoint().x;
                    y = touchTracker.getDownPoint().y;
                    this.backPressed = false;
                    // The hit area runs from the left edge to where the title starts and down to
                    // the header's bottom, so it is wider than the icon.
                    if (x < 0.0f || x > this.titleX || y < 0.0f || y > this.titleHeight) {
                        z = false;
                    } else {
                        this.backPressed = true;
                    }
                    return z;
                } else if (touchTracker.isReleased()) {
                    // On release the tracker's velocity point is used as the release position;
                    // goBack runs only if the press began and ended inside the area.
                    x = touchTracker.getVelocityPoint().x;
                    y = touchTracker.getVelocityPoint().y;
                    if (this.backPressed && x >= 0.0f && x <= this.titleX && y >= 0.0f && y <= this.titleHeight) {
                        goBack();
                    } else {
                        z = false;
                    }
                    this.backPressed = false;
                    return z;
                } else {
                    // Between press and release the touch counts as handled only while a press on
                    // the back area is active.
                    z = this.backPressed;
                    return z;
                }
            }
            z = false;
        }
        return z;
    }

    public void settle() {
        this.state = (byte) 2;
        this.offsetY = 0.0f;
        this.progress = 1.0f;
        this.secondaryProgress = 1.0f;
        // Forces the final values directly, so a phase cut short by its step count still ends at
        // offsetY 0 and full progress.
        resume();
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void reset() {
        // Unlike resetState, this also clears steps; neither touches offsetY, which stays at
        // slideDistance after a slide-out.
        this.steps = (byte) 0;
        this.state = (byte) 0;
        this.progress = 0.0f;
        this.secondaryProgress = 0.0f;
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK; the page goes back, yet the method still returns false.
            case 4:
                goBack();
                break;
        }
        return false;
    }

    public boolean goBack() {
        this.scene.closeCurrent();
        return true;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final byte getVariant() {
        return this.variant;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final float getSecondaryProgress() {
        return this.secondaryProgress;
    }

    public void finishPending() {
        this.pendingCount = (byte) (this.pendingCount - 1);
        // Removal happens only on the drop to exactly 0; called when the count is already 0, the
        // byte goes to -1 and nothing is removed.
        if (this.pendingCount == (byte) 0) {
            this.scene.removeScene(this.sceneId);
            release();
        }
    }

    public final byte getState() {
        return this.state;
    }

    /** A page takes touches only once it has settled in place (state 2), not while it slides or blinks. */
    public final boolean isTouchBlocked(TouchTracker touchTracker) {
        return this.state != (byte) 2;
    }
}
