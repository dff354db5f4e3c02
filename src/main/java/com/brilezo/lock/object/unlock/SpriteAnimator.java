/*
 * Drives one animated, rotatable sprite on the GL canvas. setSpriteData copies a template item,
 * then layout places it and builds its touch and collision rectangles, and setAnimState picks a
 * random frame sequence for each state. Each update turns currentAngle toward its goal and
 * advances the sprite: back to baseAngle when idle, or toward the target point when aiming or
 * jumping with rotating set. draw then applies that angle. Frame arrays, baseAngle and position
 * are set from outside before layout; release clears the data so later draw, update and state
 * calls return early.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteAnimator {
	
    // Heading in degrees from (x1, y1) toward (x2, y2); 0 points up, 90 points right.
    static float angleBetween(float x1, float y1, float x2, float y2) {
        // Worked cases: from (0,10) to (10,0) atan2 gives 135, and the up-right branch turns that
        // into 45; from (10,10) to (0,0) atan2 gives 45, which becomes 315. Vertical and
        // horizontal lines skip atan2 and take fixed values.
        float angle = 0.0f;
        if (x1 != x2) {
            if (y1 != y2) {
                if (x1 != x2) {
                    angle = (float) (Math.atan2((y1 - y2), (x1 - x2)) * 180 / Math.PI);
                    // The atan2 result is cut to four decimals toward zero, not rounded.
                    BigDecimal b = new BigDecimal(angle);
                    b = b.setScale(4, BigDecimal.ROUND_DOWN);
                    angle = b.floatValue();
                }
                if (x1 < x2) {
                    if (y1 > y2)
                        angle = Math.abs(angle - 90);
                    else
                        angle = Math.abs(angle + 270);
                } else {
                    angle = Math.abs(angle + 270);
                }
            } else {
                if (x1 < x2) {
                    angle = 90;
                } else {
                    angle = 270;
                }
            }
        } else {
            if (y1 > y2) {
                angle = 0;
            } else {
                angle = 180;
            }
        }
        return angle;
    }
    
    static final byte STATE_IDLE = 0;
    static final byte STATE_WALK = 1;
    static final byte STATE_JUMP = 2;
    static final byte STATE_FALL = 3;
    static final byte STATE_ATTACK = 4;
    static final byte STATE_HIT = 5;
    static final byte STATE_SPECIAL = 6;
    static final byte STATE_DEATH = 7;
    static final byte STATE_AIM = 8;
    
    /**
     * A private copy, because layout shifts its connector point in place.
     */
    ResourceItem data;
    final GestureLine host;
    
    /**
     * When false, layout treats posY as an offset from the design area's top edge rather than a
     * screen coordinate.
     */
    boolean absolute;
    byte animState;
    float currentAngle, baseAngle, targetX, targetY;
    float posX, posY;
    /**
     * increasing and wrapped give the direction of the idle turn back to baseAngle and whether
     * that turn crosses 0/360.
     */
    boolean increasing;
    boolean wrapped;
    
    RectF bounds;
    RectF collisionBounds;
    
    boolean rotating;
    int counter;
    int phase;
    
    int[] idleFrames, walkFrames, jumpFrames, fallFrames, hitFrames, deathFrames, attackFrames, specialFrames;

    public SpriteAnimator(GestureLine gestureLine) {
        host = gestureLine;
    }
    
    public final void reset() {
        currentAngle = baseAngle;
        setAnimState(STATE_IDLE);
    }

    public final void setSpriteData(ResourceItem data) {
        // The copy keeps the source item's connX and connY unchanged when layout offsets this one.
        this.data = new ResourceItem(host);
        this.data.sprite = new FlashSprite();
        this.data.sprite.copyFrom(data.sprite);
        this.data.boundsX = data.boundsX;
        this.data.boundsY = data.boundsY;
        this.data.boundsWidth = data.boundsWidth;
        this.data.boundsHeight = data.boundsHeight;
        this.data.hitX = data.hitX;
        this.data.hitY = data.hitY;
        this.data.hitWidth = data.hitWidth;
        this.data.hitHeight = data.hitHeight;
        this.data.connX = data.connX;
        this.data.connY = data.connY;
    }

    // Places the sprite on screen and builds its touch and collision rectangles.
    void layout() {
        // Screen top of the scaled design area, so design content lines up with the bottom of the
        // screen.
        float offsetY = AppContext.screenHeight + AppContext.topOffset - AppContext.designHeight * host.getUnitScale();
        // posY and connX/connY below are changed in place, so each further layout call shifts them
        // again.
        if (!absolute)
            posY = offsetY + posY;
        currentAngle = baseAngle;
        if (data == null) {
            return;
        }

        if (data.sprite != null) {
            data.sprite.setPosition(posX, posY);
            data.sprite.setRotation(currentAngle);
            // idleFrames must already be set here whenever a sprite exists.
            int rand = LockUtils.randomBelow(idleFrames.length);
            data.sprite.setSequenceById(idleFrames[rand]);
        }
        // Example: posX 100, boundsX -20, boundsWidth 40 gives left 80 and right 120.
        float left = posX + data.boundsX;
        float top = posY + data.boundsY;
        float right = data.boundsWidth + left;
        float bottom = data.boundsHeight + top;
        bounds = new RectF(left, top, right, bottom);
        float hitLeft = posX + data.hitX;
        float hitTop = posY + data.hitY;
        float hitRight = data.hitWidth + hitLeft;
        float hitBottom = data.hitHeight + hitTop;
        collisionBounds = new RectF(hitLeft, hitTop, hitRight, hitBottom);
        data.connX = posX + data.connX;
        data.connY = posY + data.connY;
    }

    void setAnimState(byte state) {
        animState = state;
        // The state is still stored when there is nothing to animate.
        if (data == null || data.sprite == null) {
            return;
        }

        int[] toPlay = null;
        switch (animState) {
        case STATE_IDLE:
            toPlay = idleFrames;
            if (baseAngle != currentAngle) {
                // Takes the short way round. Example: base 10 and current 350 give diff 340, so
                // wrapped is set, diff becomes 20, increasing is true, and update steps 350, 360,
                // 370 and then snaps to 10.
                float diff = currentAngle - baseAngle;
                if (diff > 180)
                    wrapped = true;
                if (diff > 180)
                    diff = 360 - diff;
                if (diff < -180)
                    wrapped = true;
                if (diff < -180)
                    diff = -360 - diff;
                currentAngle = (diff == 0 ? baseAngle : currentAngle);
                if (wrapped)
                    increasing = (diff > 0);
                else
                    increasing = (diff < 0);
            }
            // draw replaces this with currentAngle on every frame, so the turn still shows step by
            // step.
            data.sprite.setRotation(baseAngle);
            break;
        case STATE_WALK:
            toPlay = walkFrames;
            break;
        case STATE_JUMP:
            toPlay = jumpFrames;
            break;
        case STATE_FALL:
            toPlay = fallFrames;
            break;
        case STATE_ATTACK:
            toPlay = attackFrames;
            break;
        case STATE_HIT:
            toPlay = hitFrames;
            break;
        case STATE_SPECIAL:
            toPlay = specialFrames;
            break;
        case STATE_DEATH:
            toPlay = deathFrames;
            break;
        }
        // STATE_AIM and any unknown state leave the current sequence playing.
        if (toPlay != null) {
            int rand = LockUtils.randomBelow(toPlay.length);
            data.sprite.setSequenceById(toPlay[rand]);
        }
    }

    void draw(GL10 gl, GlCanvas context) {
        if (data == null || data.sprite == null) {
            return;
        }

        data.sprite.setRotation(currentAngle);
        data.sprite.draw(gl, context);
    }

    boolean intersectsBounds(float x1, float y1, float x2, float y2) {
        // Coordinates are truncated to int before the segment test; bounds exist only after
        // layout.
        return LockUtils.segmentIntersectsRect((int) x1, (int) y1, (int) x2, (int) y2, (int) bounds.left, (int) bounds.top,
                (int) bounds.right, (int) bounds.bottom);
    }

    // Advances one frame: turns toward the target angle and falls back to idle when an animation ends.
    void update() {
        if (data == null || data.sprite == null) {
            return;
        }

        switch (animState) {
        case STATE_IDLE:
            // Turns 10 degrees per frame and stops at baseAngle. When wrapped, the goal sits at
            // baseAngle + 360 going up, and the angle is lifted by 360 after passing 0 going down.
            if (baseAngle != currentAngle) {
                if (increasing) {
                    currentAngle += 10;
                    if (currentAngle >= (wrapped ? baseAngle + 360 : baseAngle)) {
                        currentAngle = baseAngle;
                        wrapped = false;
                    }
                } else {
                    currentAngle -= 10;
                    if (currentAngle <= 0 && wrapped)
                        currentAngle += 360;
                    if (currentAngle <= baseAngle) {
                        currentAngle = baseAngle;
                        wrapped = false;
                    }
                }
            }
            // With counter at zero, a finished idle loop picks a fresh random idle sequence and
            // works out the turn again.
            if (counter == 0 && data.sprite.isAnimationFinished())
                setAnimState(STATE_IDLE);
            break;
        case STATE_JUMP:
            // Aims from the connector point set by layout toward targetX/targetY.
            if (rotating)
                currentAngle = angleBetween(data.connX, data.connY, targetX, targetY);
            break;
        case STATE_ATTACK:
        case STATE_HIT:
        case STATE_SPECIAL:
        case STATE_DEATH:
            // One-shot animations fall back to idle once the sprite reports its sequence is done.
            if (data.sprite.isAnimationFinished())
                setAnimState(STATE_IDLE);
            break;
        case STATE_AIM:
            if (rotating)
                currentAngle = angleBetween(data.connX, data.connY, targetX, targetY);
            break;
        }
        // Runs for every state, including walk and fall, which have no other per-frame logic.
        data.sprite.nextFrame();
    }

    boolean intersectsCollisionBounds(float x1, float y1, float x2, float y2) {
        // Same test as intersectsBounds, but against the collision rectangle.
        return LockUtils.segmentIntersectsRect((int) x1, (int) y1, (int) x2, (int) y2, (int) collisionBounds.left,
                (int) collisionBounds.top, (int) collisionBounds.right, (int) collisionBounds.bottom);
    }

    void release() {
        if (data != null)
            data = null;
        idleFrames = null;
        walkFrames = null;
        jumpFrames = null;
        fallFrames = null;
        hitFrames = null;
        deathFrames = null;
        attackFrames = null;
        specialFrames = null;
        bounds = null;
        collisionBounds = null;
    }

    /**
     * Tests the point where the touch went down, not where it is now; returns false before layout
     * and after release.
     */
    public final boolean containsPoint(TouchTracker t) {
        return (bounds != null) ? bounds.contains(t.getDownPoint().x, t.getDownPoint().y) : false;
    }

}
