/*
 * Holds the state of one draggable unlock element: its rest position, hit rectangle, drag offset
 * and animation state. The owning object passes touches to onTouch, which records the finger
 * position and switches to the drag state. The owner's draw then bends the sprite using
 * angleBetween. When the drag is released, or reaches its limit, draw starts the run animation and
 * reports the element's index through listener.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import java.math.BigDecimal;

import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.object.callback.LockObjectCallback;

public final class ChordElement {
    final UnlockChordObject owner;
    ElementSprite sprite;
    RectF topRect;
    RectF bottomRect;
    LockObjectCallback listener;
    float touchY;
    float dragOffset;
    boolean dragging;
    float posX;
    float posY;
    int index;
    float dragLimit;
    boolean released;
    ElementSprite clickSprite;
    /**
     * Meaning of state: 0 is idle on defAction, 1 is being dragged (placed by the owner's draw),
     * and 2 plays runAction until its last frame.
     */
    byte state;
    float dragAngle;
    float dragY;
    float angle;
    RectF hitRect;
    int defAction;
    boolean topDown;
    float dragX;
    int runAction;

    public ChordElement(UnlockChordObject chordObject) {
        owner = chordObject;
        topRect = new RectF();
        bottomRect = new RectF();
    }

    /**
     * Returns the direction from the first point to the second in degrees, with y growing
     * downward: up is 0, right is 90, down is 180 and left is 270. For example, (0,1) to (1,0)
     * gives atan2(1,-1) = 135; since x1 < x2 and y1 > y2, the result is 135 - 90 = 45. Equal
     * points fall into the first branch and give 180.
     */
    static float angleBetween(float x1, float y1, float x2, float y2) {
        float angle = 0.0f;
        if (x1 == x2) {
            if (!(y1 > y2)) {
                angle = 180.0f;
            }
        } else if (y1 == y2) {
            if (x1 < x2) {
                angle = 90.0f;
            } else {
                angle = 270.0f;
            }
        } else {
            if (x1 != x2) {
                double degrees = (float) (180.0D * Math.atan2(y1 - y2, x1 - x2) / Math.PI);
                BigDecimal bigdecimal = new BigDecimal(degrees);
                // Rounding mode 1 is ROUND_DOWN, so the degrees are cut to four decimals toward
                // zero.
                bigdecimal = bigdecimal.setScale(4, 1);
                angle = bigdecimal.floatValue();
            }
            if (x1 < x2) {
                if (y1 > y2) {
                    angle = Math.abs(angle - 90.0f);
                } else {
                    angle = Math.abs(angle + 270.0f);
                }
            } else {
                angle = Math.abs(angle + 270.0f);
            }
        }
        return angle;
    }

    /**
     * State 1 leaves the sprite alone because the owner's draw places and rotates it every frame.
     * Every other state puts it back at rest, unrotated, on the matching sequence; states other
     * than 0 and 2 use sequence 0.
     */
    void setState(byte state) {
        this.state = state;
        if (sprite != null && sprite.texture != null && this.state != 1) {
            int action = 0;
            switch (this.state) {
                case 2:
                    action = runAction;
                    break;

                case 0:
                    action = defAction;
                    break;

                default:
                    break;
            }

            sprite.texture.setOffset(posX, posY);
            sprite.texture.setRotation(0);
            sprite.texture.setSequenceById(action);
        }
    }

    /**
     * Each element needs independent copies because, during a drag, the owner draws sprite and
     * clickSprite with different offsets and rotations. The same resource may also back several
     * elements.
     */
    public final ElementSprite copySprite(ElementSprite source) {
        ElementSprite result = new ElementSprite(owner);
        result.texture = new FlashSprite();
        result.texture.copyFrom(source.texture);
        result.clickX = source.clickX;
        result.clickY = source.clickY;
        result.clickWidth = source.clickWidth;
        result.clickHeight = source.clickHeight;

        return result;
    }

    public final void setIdle() {
        setState((byte) 0);
    }

    public final boolean onTouch(TouchTracker touchtracker) {
        boolean ret = false;

        if (dragging || (hitRect != null && hitRect.contains(touchtracker.getCurrentPoint().x, touchtracker.getCurrentPoint().y))) {
            dragging = true;
            if (touchtracker.isReleased()) {
                dragging = false;
                released = false;
                // With multi-touch reported and a listener present, the input is deferred:
                // released stays true so the owner's draw fires onInput on its next frame.
                // Otherwise the element drops back to idle without input.
                if (touchtracker.isMultiTouch() && listener != null) {
                    released = true;
                } else {
                    setState((byte) 0);
                }
            } else {
                if (touchtracker.isMultiTouch()) {
                    // dragX is measured from the rest x so that draw can clamp it against
                    // dragLimit on either side.
                    dragX = touchtracker.getCurrentPoint().x - posX;
                    touchY = touchtracker.getCurrentPoint().y;
                    if (1 != state) {
                        setState((byte) 1);
                    }
                }
            }
            ret = true;
        }

        return ret;
    }
}
