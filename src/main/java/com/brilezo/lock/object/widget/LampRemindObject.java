/*
 * A full-screen overlay dims the scene and plays a hint animation around a touch area at the
 * bottom center, starting or cancelling unlocks through LockMode. Each onAttach call advances a
 * three-step state machine: fade in, sprite sequences 0 to 4, then fade out and removal. A tap
 * inside the touch area, or any key while a tap is pending, switches the sprite to sequence 2 or
 * 4. The end of sequence 4 starts the fade-out. onResume installs the object as the LockSceneMode
 * overlay, and removeOverlay clears it and releases the object from its component.
 */
package com.brilezo.lock.object.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.LockUtils;

import javax.microedition.khronos.opengles.GL10;

public final class LampRemindObject extends LockElement {
    private FlashSprite sprite;
    /**
     * 0 is fade in, 1 is the sprite animation, 2 is fade out.
     */
    private int step;
    /**
     * Alpha of the black fill, kept between 0 and 229.
     */
    private int alpha;
    private Paint fadePaint;

    private Rect touchBounds;

    /**
     * True while the animation waits for input: in sequence 1 outside target mode, or at the end
     * of sequence 3. Each handler clears it, so one input acts once.
     */
    private boolean tapPending;
    private long lastTapTime;

    public LampRemindObject(int id) {
        super(id);
        setTouchable(true);
        setZIndex(9888025);
        // Type and id 9015 are the values LampObject passes to addRemindElement.
        setObjType(9015);
        setName("LampRemind");
        setObjId(9015);
        setAnchor(20);
        setStep(0);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        switch (step) {
        case 0:
            // fade in
            alpha += 35;
            // From 0 in steps of 35, the seventh call reaches 245 and is clamped to 229. Fading
            // out from 229 also takes seven calls: 19 minus 35 is clamped to 0.
            if (alpha >= 229) {
                alpha = 229;
                setStep(1);
            }
            break;
        case 1:
            if (sprite != null) {
                switch (sprite.getSequenceId()) {
                // Sequence 0 plays once into 1. Sequence 1 waits for a tap, or goes straight to 2
                // in target mode. Sequence 2 ends in 3, whose last frame waits again. The end of 4
                // starts the fade-out.
                case 0:
                    if (sprite.isLastFrame()) {
                        sprite.setSequenceById(1);
                    }
                    break;
                case 1:
                    tapPending = true;
                    if (LockMode.targetMode) {
                        tapPending = false;
                        sprite.setSequenceById(2);
                        sprite.setFrame(0);
                    }
                    break;
                case 2:
                    if (sprite.isLastFrame()) {
                        sprite.setSequenceById(3);
                    }
                    break;
                case 3:
                    if (sprite.isLastFrame()) {
                        tapPending = true;
                    }
                    break;
                case 4:
                    if (sprite.isLastFrame()) {
                        setStep(2);
                    }
                    break;
                }
                // Sprite frames advance only during step 1.
                sprite.update();
            }
            break;
        case 2:
            // fade out
            alpha -= 35;
            if (alpha <= 0) {
                alpha = 0;
                removeOverlay();
            }
            break;
        }
        // The paint's alpha is synced after every step, so onDraw's fill follows the fade.
        if (fadePaint != null) {
            fadePaint.setAlpha(alpha);
        }
    }

    private void setStep(int step) {
        this.step = step;
        // Only step 0 has setup: the black paint is created once and the alpha reset to 0.
        switch (this.step) {
        case 0:
            if (fadePaint == null) {
                fadePaint = new Paint();
                fadePaint.setColor(Color.BLACK);
            }
            this.alpha = 0;
            fadePaint.setAlpha(alpha);
            break;
        }
    }

    private void removeOverlay() {
        LockSceneMode.setOverlay(null);
        if (getComponent() != null) {
            getComponent().releaseElement(this);
        }
    }

    @Override
    public final void checkFileName(GL10 gl) {
        super.checkFileName(gl);
        // Sequence 1 is selected while the offset and touch area are set, and sequence 0 then
        // starts playback. The sprite sits at the horizontal center and at the bottom, nav bar
        // included.
        sprite = new FlashSprite(AppContext.context, "LOC_SPRITE/",
                "ui_shoudian.bin");
        sprite.setSequenceById(1);
        sprite.setOffset(AppContext.screenWidth >> 1,
                AppContext.screenHeight +
                AppContext.navBarHeight);
        if (sprite != null) {
            // The touch area is 100 by 189 units, centered on the sprite's x and reaching up from
            // its y. Width 1080 with unit scale 2 gives left 440, right 640 and a height of 378.
            int l = (int) (sprite.getOffsetX() - (100.0f * getUnitScale()) / 2.0f);
            int t = (int) (sprite.getOffsetY() - (189.0f * getUnitScale()));
            int r = (int) (sprite.getOffsetX() + (100.0f * getUnitScale()) / 2.0f);
            int b = (int) sprite.getOffsetY();
            touchBounds = new Rect(l, t, r, b);
        }
        sprite.setSequenceById(0);
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);

        // Paint.getColor includes the alpha set by setAlpha, so the whole screen, nav bar
        // included, is dimmed by the current fade.
        canvas.fillRect(gl, 0.0f, AppContext.screenWidth,
                0.0f, AppContext.screenHeight + AppContext.navBarHeight,
                fadePaint.getColor());
        switch (step) {
        case 1:
            if (sprite != null) {
                sprite.draw(gl, canvas);
            }
            break;
        }
        
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key during a pending tap jumps to the closing sequence 4, and every key is consumed.
        // onKeyUp does the same, so the press that already acted in onKeyDown finds nothing
        // pending on key-up.
        if (tapPending) {
            tapPending = false;
            sprite.setSequenceById(4);
            sprite.setFrame(0);
        }
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (tapPending) {
            tapPending = false;
            sprite.setSequenceById(4);
            sprite.setFrame(0);
        }
        return true;
    }

    @Override
    public final boolean onTouchEvent(TouchTracker tracker) {
        // Every touch is consumed. Only a released single-finger touch that began inside
        // touchBounds, in step 1 with a tap pending, has an effect.
        if (step != 1 || !tapPending) {
            return true;
        }

        if (touchBounds == null) {
            return true;
        }
        if (touchBounds.contains((int) tracker.getDownPoint().x,
                (int) tracker.getDownPoint().y)) {
            if (tracker.isReleased() && !tracker.isMultiTouch()) {
                if (System.currentTimeMillis() - lastTapTime < 500L) {
                    return true;
                }
                lastTapTime = System.currentTimeMillis();
                
                // In target mode a tap plays the closing sequence and cancels the unlock;
                // otherwise it plays sequence 2 and starts the unlock.
                if (LockMode.targetMode) {
                    tapPending = false;
                    sprite.setSequenceById(4);
                    sprite.setFrame(0);
                    LockMode.cancelUnlock();
                } else {
                    tapPending = false;
                    sprite.setSequenceById(2);
                    sprite.setFrame(0);
                    LockMode.startUnlock();
                }
            }
        }
        
        return true;
    }


    @Override
    public final void onResume() {
        // removeOverlay() clears this again when the object finishes.
        LockSceneMode.setOverlay(this);
    }

    @Override
    public final void onHide() {
        // The overlay is removed on hide only when LockUtils reports target mode.
        if (LockUtils.isTargetMode()) {
            removeOverlay();
        }
    }
    
    @Override
    public final void recycle() {
        super.recycle();
        if (sprite != null) {
            sprite.release();
        }
        sprite = null;
        if (fadePaint != null) {
            fadePaint = null;
        }
    }

    @Override
    public final void onDrawEnd(GL10 gl) {
        super.onDrawEnd(gl);
        if (sprite != null) {
            // Binds the sprite's resources to GL after each frame's drawing.
            ResourceLoader.bindSprite(gl, sprite);
        }
    }

}
