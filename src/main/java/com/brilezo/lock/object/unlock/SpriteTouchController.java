/*
 * Runs a touch-driven state machine over a FlashSprite, with one sequence id per state. onTouch
 * moves between states from hits on bounds and actionBounds, and setState selects each state's
 * sequence and sends PressListener and ActionLinkListener notifications. updatePosition, called
 * once per frame, advances the sprite, chains states when a sequence ends and reacts to a position
 * measured against minOffset and maxOffset. In states 1 and 7 a drag along the line between the
 * start and end points is mapped, in steps of frameSpacing, onto entries of frame.getSpFrame(),
 * and the sprite then walks toward the chosen frame. Frame ids, bounds, the line, frameSpacing and
 * the frame link are set through the setters before touches arrive; release drops every reference.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.object.listener.ActionLinkListener;
import com.brilezo.lock.object.listener.PressListener;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteTouchController {

    // Truncates an angle to four decimal places
    private final static float round(double d) {
        // BigDecimal(double) keeps the exact binary value and ROUND_DOWN truncates toward zero, so
        // 45.02295 becomes 45.0229 and -45.02295 becomes -45.0229.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(4, BigDecimal.ROUND_DOWN);
        return bd.floatValue();
    }

    private PressListener listener;

    private ActionLinkListener callback;

    private RectF bounds;

    /**
     * Current state code; when a state has no sequence of its own, setState overwrites this again
     * with the fallback state.
     */
    private int state;

    /**
     * Index into frame.getSpFrame() chosen by the last drag step; -1 means the drag has not yet
     * covered one frameSpacing.
     */
    private int frameIndex;

    /**
     * Target sprite frame that updatePosition walks toward, one frame per call, in states 1 and 7.
     */
    private int frameValue;

    /**
     * Drag distance, in touch coordinates, that corresponds to one entry of frame.getSpFrame().
     */
    private float frameSpacing;

    private ActionLinkBean[] actions;

    private RectF actionBounds;

    /**
     * True from onPressStart until onFinish is sent, so each drag start is paired with one finish;
     * state 0 clears it without sending onFinish.
     */
    private boolean busy;

    private FrameLinkBean frame;

    protected FlashSprite sprite;

    /**
     * Sequence ids per state; the press, release, drag, fling and edge ids may be -1, in which
     * case setState falls back to another state.
     */
    private int normalFrame;

    private int pressFrame;

    private int idleFrame;

    private int dragFrame;

    private int releaseFrame;

    private int stopFrame;

    private int swipeFrame;

    private int flingFrame;

    private int edgeFrame;

    /**
     * Thresholds compared with updatePosition's position argument in states 5 and 20003.
     */
    private int maxOffset;

    private int minOffset;

    /**
     * Sprite frame reached while tracking, mirrored by states 2 and 8 so their sequence starts
     * where tracking left off.
     */
    private int frameOffset;

    /**
     * Ends of the drag line; tracking in state 1 measures from the start point, tracking in state
     * 7 from the end point.
     */
    private float startX;

    private float startY;

    private float endX;

    private float endY;

    /**
     * A null callback or a null array makes this a no-op.
     */
    private void notifyActions(ActionLinkBean[] bean) {
        if (callback != null && bean != null) {
            callback.restartLinkedActions(bean);
        }
    }

    private void notifyFrame() {
        if (callback != null && frame != null) {
            callback.onFrameReset(frame);
        }
    }

    /**
     * Selects the sequence for the new state and sends its notifications; a fallback calls
     * setState recursively, so this.state ends as the fallback state rather than the requested
     * one.
     */
    private void setState(int state) {
        this.state = state;

        switch (state) {
            case 0:
                busy = false;
                if (sprite != null) {
                    sprite.setSequenceById(normalFrame);
                }
                break;
            case 3:
                // Without a press sequence the press is skipped and tracking starts directly in
                // the idle state.
                if (pressFrame == -1) {
                    setState(STATE_IDLE);
                } else {
                    if (sprite != null) {
                        sprite.setSequenceById(pressFrame);
                    }
                }
                break;
            case 7:
                if (sprite != null) {
                    sprite.setSequenceById(stopFrame);
                    // The counters are reset only when a sprite is set.
                    frameOffset = 0;
                    frameValue = 0;
                    frameIndex = 0;
                }
                break;
            case 2:
                if (sprite != null) {
                    sprite.setSequenceById(stopFrame);
                    // Starts the stop sequence at the mirror of frameOffset, clamped to the valid
                    // range: with 30 frames and frameOffset 12 it starts at frame 17.
                    int frameIndex = sprite.getFrameCount() - 1 - frameOffset;
                    if (frameIndex < 0) {
                        frameIndex = 0;
                    } else if (frameIndex >= sprite.getFrameCount()) {
                        frameIndex = sprite.getFrameCount() - 1;
                    }
                    sprite.setFrame(frameIndex);
                }
                // onFinish and the linked actions fire only if a drag had started; with a null
                // listener busy is still cleared but nothing is sent.
                if (busy) {
                    busy = false;
                    if (listener != null) {
                        listener.onFinish();
                        notifyActions(actions);
                    }
                }
                break;
            case 4:
                if (sprite != null) {
                    if (releaseFrame != -1) {
                        sprite.setSequenceById(releaseFrame);
                    } else {
                        // The recursive switch to state 2 already clears busy and sends onFinish,
                        // so the check below finds busy false and no second onFinish is sent.
                        setState(STATE_STOP);
                    }
                }
                if (busy) {
                    busy = false;
                    if (listener != null) {
                        listener.onFinish();
                        notifyActions(actions);
                    }
                }
                break;
            case 8:
                if (sprite != null) {
                    sprite.setSequenceById(idleFrame);
                    int frameIndex = sprite.getFrameCount()
                            - 1 - frameOffset;
                    if (frameIndex < 0) {
                        frameIndex = 0;
                    } else if (frameIndex >= sprite.getFrameCount()) {
                        frameIndex = sprite.getFrameCount() - 1;
                    }
                    sprite.setFrame(frameIndex);
                }
                break;
            case 1:
                if (sprite != null) {
                    sprite.setSequenceById(idleFrame);
                    // frameIndex keeps its value; only the offset and the target frame are
                    // cleared.
                    frameOffset = 0;
                    frameValue = 0;
                }
                break;
            case 5:
                if (sprite != null) {
                    sprite.setSequenceById(swipeFrame);
                }
                break;
            case 20003:
                // onPressStart is sent once per busy period, even when this state is re-entered.
                if (listener != null && !busy) {
                    busy = true;
                    listener.onPressStart();
                }
                if (dragFrame == -1) {
                    // With no drag sequence the state moves straight to stop, whose busy check
                    // then sends onFinish right after the onPressStart above.
                    setState(STATE_STOP);
                    return;
                }
                if (sprite != null) {
                    sprite.setSequenceById(dragFrame);
                }
                break;
            case 6:
                if (sprite != null) {
                    if (flingFrame != -1) {
                        sprite.setSequenceById(flingFrame);
                    } else {
                        // Without a fling sequence the drag state is entered instead, which sends
                        // onPressStart only if no drag is already busy.
                        setState(STATE_DRAG);
                    }
                }
                break;
            case 9:
                if (sprite != null) {
                    if (edgeFrame != -1) {
                        sprite.setSequenceById(edgeFrame);
                    } else {
                        // Without an edge sequence the controller returns to the normal state,
                        // which clears busy.
                        setState(STATE_NORMAL);
                    }
                }
                break;
        }
    }

    public final float getStartX() {
        return startX;
    }

    /**
     * Does nothing without a sprite. Animated states play their sequence and chain on once the
     * last frame shows, tracking states step toward frameValue, and states 5 and 20003 compare the
     * position with the offsets.
     */
    public final void updatePosition(double position) {
        if (sprite == null) {
            return;
        }
        switch (state) {
            case 3:
            case 4:
            case 2:
            case 9:
            case 8:
                if (sprite.isLastFrame()) {
                    // This local shadows the field only inside this block, hence this.state on the
                    // following lines.
                    int state;
                    // Chain taken at the end of a sequence: 8 goes to drag, 4 to 7, 3 to idle, 2
                    // to 9, and 9 to normal.
                    if (this.state == 8) {
                        state = STATE_DRAG;
                    } else {
                        state = this.state == 4 ? 7 : this.state == 3 ? 1 : this.state == 2 ? 9 : 0;
                    }
                    setState(state);
                } else {
                    sprite.update();
                }
                break;
            case 7:
            case 1:
                // Moves one frame per call toward frameValue so the sprite follows the drag
                // smoothly, then records the frame reached in frameOffset.
                if (sprite.getFrameIndex() > frameValue) {
                    sprite.setFrame(sprite.getFrameIndex() - 1);
                } else if (sprite.getFrameIndex() < frameValue) {
                    sprite.setFrame(sprite.getFrameIndex() + 1);
                }
                frameOffset = sprite.getFrameIndex();
                break;
            case 6:
            case STATE_NORMAL:
                sprite.update();
                break;
            case 5:
            case 20003:
                sprite.update();
                // maxOffset is tested first: with minOffset 50 and maxOffset 120, a position of
                // 130 selects state 6 and 80 selects state 5, while 30 returns state 5 to the drag
                // state and leaves the drag state as it is.
                if (position >= maxOffset) {
                    setState(6);
                } else if (position >= minOffset) {
                    setState(5);
                } else if (state == 5) {
                    setState(20003);
                }
                break;
        }
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final void setEdgeFrame(int id) {
        edgeFrame = id;
    }

    public final void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public final void setActionBounds(RectF actionBounds) {
        this.actionBounds = actionBounds;
    }

    public final void setFrame(FrameLinkBean bean) {
        frame = bean;
    }


    /**
     * setState(0) runs before any sprite is set, so here it only clears busy.
     */
    public SpriteTouchController(PressListener listener, ActionLinkListener callback) {
        this.listener = listener;
        this.callback = callback;
        setState(0);
    }

    public final void draw(GL10 gl, GlCanvas canvas) {
        if (sprite != null) {
            sprite.draw(gl, canvas);
        }
    }

    public final void setActions(ActionLinkBean[] actions) {
        this.actions = actions;
    }

    /**
     * Previous touch point, used by the diagonal drag checks to tell the direction of each move.
     */
    float lastX = 0;
    float lastY = 0;

    /**
     * Returns whether the touch is consumed; most transitions return false, while tracking in
     * states 1 and 7 returns true to keep the touch.
     */
    final boolean onTouch(TouchTracker touchTracker) {
        switch (state) {
            case 3:
                if (touchTracker.isReleased()) {
                    setState(0);
                    return false;
                }
                break;
            case 0:
                // A down point inside bounds starts the press and seeds lastX and lastY for the
                // later direction checks.
                if (bounds != null && bounds.contains((int) touchTracker.getDownPoint().x,
                        (int) touchTracker.getDownPoint().y)) {
                    lastX = touchTracker.getDownPoint().x;
                    lastY = touchTracker.getDownPoint().y;
                    setState(3);
                    return true;
                }
                break;
            case 6:
            case 5:
            case 20003:
                if (actionBounds != null) {
                    if (actionBounds.contains((int) touchTracker.getDownPoint().x,
                            (int) touchTracker.getDownPoint().y)) {
                        lastX = touchTracker.getDownPoint().x;
                        lastY = touchTracker.getDownPoint().y;
                        setState(4);
                        return false;
                    } else if (touchTracker.isScrolling()
                            && !touchTracker.isMultiTouch()) {
                        sprite.setSequenceById(stopFrame);
                        // frameOffset is set to the last frame so that state 2 starts its sequence
                        // at frame 0, for example 30 - 1 - 29 with 30 frames.
                        frameOffset = sprite.getFrameCount() - 1;
                        setState(2);
                        // The break reaches the final return false.
                        break;
                    }
                }
                return false;

            case 4:
                // A multi-touch event inside actionBounds goes to state 7 and a release there goes
                // to the drag state; this state never consumes the touch.
                if (actionBounds != null
                        && actionBounds.contains((int) touchTracker.getDownPoint().x,
                        (int) touchTracker.getDownPoint().y)) {
                    if (touchTracker.isMultiTouch()) {
                        setState(7);
                    } else if (touchTracker.isReleased()) {
                        setState(20003);
                    }

                }
                return false;

            case 1:
                if (bounds != null) {
                    if (bounds.contains((int) touchTracker.getDownPoint().x,
                            (int) touchTracker.getDownPoint().y)) {
                        // A release while no drag is busy ends tracking and reports the frame link
                        // through onFrameReset.
                        if (touchTracker.isReleased() && !busy) {
                            setState(2);
                            notifyFrame();
                        } else if (touchTracker.isMultiTouch()
                                && actionBounds != null) {
                            if (actionBounds.contains(
                                    (int) touchTracker.getCurrentPoint().x,
                                    (int) touchTracker.getCurrentPoint().y)) {
                                // Reaching actionBounds jumps to the last spFrame entry and starts
                                // the drag state; frameOffset takes that frame value so a later
                                // mirrored sequence starts from it.
                                frameIndex = frame.getSpFrame().length - 1;
                                frameValue = frame.getSpFrame()[frameIndex];
                                frameOffset = frameValue;
                                setState(20003);
                                if (callback != null && actions != null) {
                                    callback.restartLinkedActions(actions);
                                }
                            } else {
                                // Vertical drag line: only the y coordinate is measured, and only
                                // while it lies between startY and endY.
                                if (startX == endX) {
                                    float ydiff = touchTracker.getCurrentPoint().y;
                                    if (ydiff >= Math.min(startY, endY)
                                            && ydiff <= Math.max(startY, endY)) {
                                        // The int cast applies after subtracting 1, so it
                                        // truncates toward zero: with spacing 40, a 90-point drag
                                        // gives 1.25 and index 1, a 20-point drag gives -0.5 and
                                        // index 0, and -1 comes only from zero distance.
                                        frameIndex = (int) ((Math.abs(startY
                                                - ydiff) / frameSpacing) - 1);
                                        if (frameIndex == -1) {
                                            frameValue = 0;
                                        } else if (frameIndex >= frame.getSpFrame().length) {
                                            frameIndex = frame.getSpFrame().length - 1;
                                        }
                                        // An index past the end was clamped to the last entry
                                        // above, so any non-negative index is in range here.
                                        if (frameIndex != -1) {
                                            frameValue = frame.getSpFrame()[frameIndex];
                                        }
                                        if (callback != null) {
                                            callback.onFrame(frame,
                                                    frameIndex);
                                        }
                                    }
                                    // The touch is consumed even when the point lies outside the
                                    // line's span; the frame is then left unchanged.
                                    return true;
                                } else if (startY == endY) {
                                    float xdiff = touchTracker
                                            .getCurrentPoint().x;
                                    if (xdiff >= Math.min(startX, endX)
                                            && xdiff <= Math.max(startX, endX)) {
                                        frameIndex = (int) ((Math
                                                .abs(startX - xdiff) / frameSpacing) - 1);
                                        if (frameIndex == -1) {
                                            frameValue = 0;
                                        } else if (frameIndex >= frame.getSpFrame().length) {
                                            frameIndex = frame.getSpFrame().length - 1;
                                        }
                                        if (frameIndex != -1) {
                                            frameValue = frame.getSpFrame()[frameIndex];
                                        }
                                        if (callback != null) {
                                            callback.onFrame(frame,
                                                    frameIndex);
                                        }
                                    }
                                    return true;
                                } else {
                                    float currXdiff = touchTracker
                                            .getCurrentPoint().x;
                                    float currYdiff = touchTracker
                                            .getCurrentPoint().y;
                                    // A move against the drag direction by 5 or more points cancels the drag
                                    boolean validated = true;
                                    // For a line whose x and y grow together, a move where they
                                    // change in opposite directions counts as backwards; for any
                                    // other line, a move where they change together does. A move
                                    // with both components under 5 still passes.
                                    if (startX > endX && startY > endY || startX < endX && startY < endY) {
                                        if (lastX < currXdiff && lastY > currYdiff || lastX > currXdiff && lastY < currYdiff) {
                                            if (Math.abs(lastX - currXdiff) < 5 && Math.abs(lastY - currYdiff) < 5) {
                                                validated = true;
                                            } else {
                                                validated = false;
                                            }
                                        }
                                    } else if (lastX < currXdiff && lastY < currYdiff || lastX > currXdiff && lastY > currYdiff) {
                                        if (Math.abs(lastX - currXdiff) < 5 && Math.abs(lastY - currYdiff) < 5) {
                                            validated = true;
                                        } else {
                                            validated = false;
                                        }
                                    }
                                    boolean productTouched = true;
                                    if (validated) {
                                        // Angles are in degrees, computed with 3.14 for pi and
                                        // compared directly: for a line from (0,0) to (100,100)
                                        // the line angle is about 45.02, a point at (100,50) gives
                                        // about 26.58, and the gap of 18.44 stays within
                                        // touchSlop.
                                        float angle = round((float) (Math
                                                .atan2((currYdiff - startY),
                                                        (currXdiff - startX)) * 180 / 3.14));
                                        float touchAngle = round((float) (Math
                                                .atan2((endY - startY),
                                                        (endX - startX)) * 180 / 3.14));
                                        if (touchSlop < Math.abs(angle
                                                - touchAngle)) {
                                            // A point too far off the line leaves the frame
                                            // unchanged but still keeps the touch, through the
                                            // return true after this block.
                                            productTouched = false;
                                        }
                                    }
                                    // lastX and lastY advance before the check below, so each move
                                    // is compared with the event just before it.
                                    lastX = currXdiff;
                                    lastY = currYdiff;
                                    if (!validated) {
                                        setState(2);
                                        notifyFrame();
                                        return false;
                                    }
                                    if (validated) {
                                        if (productTouched) {
                                            // The distance is truncated to an int before the
                                            // division: (100,50) from (0,0) gives 111, 111 / 40
                                            // truncates to 2, and frameIndex is 1; under one
                                            // spacing gives -1 and frameValue 0.
                                            int distance = (int) Math
                                                    .sqrt((currXdiff - startX)
                                                            * (currXdiff - startX)
                                                            + (currYdiff - startY)
                                                            * (currYdiff - startY));
                                            frameIndex = (int) (distance / frameSpacing) - 1;
                                            if (frameIndex == -1) {
                                                frameValue = 0;
                                            } else if (frameIndex >= frame.getSpFrame().length) {
                                                frameIndex = frame.getSpFrame().length - 1;
                                                frameValue = frame
                                                        .getSpFrame()[frameIndex];
                                            }
                                            if (frameIndex != -1) {
                                                frameValue = frame.getSpFrame()[frameIndex];
                                            }
                                            if (callback != null) {
                                                callback.onFrame(frame,
                                                        frameIndex);
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    } else {
                        // A down point outside bounds ends tracking without onFrameReset.
                        setState(2);
                    }
                }
                return false;

            case 7:
                if (actionBounds != null) {
                    if (actionBounds.contains((int) touchTracker.getDownPoint().x,
                            (int) touchTracker.getDownPoint().y)) {
                        // Mirrors state 1 with the end point as origin; a release goes to state 8,
                        // and unlike state 1 no onFrame updates are sent.
                        if (touchTracker.isReleased() && !busy) {
                            setState(8);
                        } else if (touchTracker.isMultiTouch() && bounds != null) {
                            if (bounds.contains(
                                    (int) touchTracker.getCurrentPoint().x,
                                    (int) touchTracker.getCurrentPoint().y)) {
                                // Converts the tracked frame into a count from the end before
                                // state 2 mirrors it again: with 30 frames and frameOffset 10,
                                // frameOffset becomes 20 and state 2 starts at frame 9.
                                frameOffset = sprite.getFrameCount()
                                        - frameOffset;
                                setState(2);
                            } else {
                                if (startX == endX) {
                                    float ydiff = touchTracker.getCurrentPoint().y;
                                    if (ydiff >= Math.min(startY, endY)
                                            && ydiff <= Math.max(startY, endY)) {
                                        frameIndex = (int) ((Math.abs(endY
                                                - ydiff) / frameSpacing) - 1);
                                        if (frameIndex == -1) {
                                            frameValue = 0;
                                        } else if (frameIndex >= frame.getSpFrame().length) {
                                            frameIndex = frame.getSpFrame().length - 1;
                                        }
                                        if (frameIndex != -1) {
                                            frameValue = frame.getSpFrame()[frameIndex];
                                        }
                                    }
                                    return true;
                                } else if (startY == endY) {
                                    float xdiff = touchTracker
                                            .getCurrentPoint().x;
                                    if (xdiff >= Math.min(startX, endX)
                                            && xdiff <= Math.max(startX, endX)) {
                                        frameIndex = (int) ((Math.abs(endX
                                                - xdiff) / frameSpacing) - 1);
                                        if (frameIndex == -1) {
                                            frameValue = 0;
                                        } else if (frameIndex >= frame.getSpFrame().length) {
                                            frameIndex = frame.getSpFrame().length - 1;
                                        }
                                        if (frameIndex != -1) {
                                            frameValue = frame.getSpFrame()[frameIndex];
                                        }
                                    }
                                    return true;
                                } else {
                                    float currXdiff = touchTracker
                                            .getCurrentPoint().x;
                                    float currYdiff = touchTracker
                                            .getCurrentPoint().y;
                                    // A move against the drag direction by 5 or more points cancels the drag
                                    boolean validated = true;
                                    if (startX > endX && startY > endY || startX < endX && startY < endY) {
                                        if (lastX < currXdiff && lastY > currYdiff || lastX > currXdiff && lastY < currYdiff) {
                                            if (Math.abs(lastX - currXdiff) < 5 && Math.abs(lastY - currYdiff) < 5) {
                                                validated = true;
                                            } else {
                                                validated = false;
                                            }
                                        }
                                    } else if (lastX < currXdiff && lastY < currYdiff || lastX > currXdiff && lastY > currYdiff) {
                                        if (Math.abs(lastX - currXdiff) < 5 && Math.abs(lastY - currYdiff) < 5) {
                                            validated = true;
                                        } else {
                                            validated = false;
                                        }
                                    }
                                    boolean productTouched = true;
                                    if (validated) {
                                        float angle = round((float) (Math
                                                .atan2((currYdiff - endY),
                                                        (currXdiff - endX)) * 180 / 3.14));
                                        float touchAngle = round((float) (Math
                                                .atan2((startY - endY),
                                                        (startX - endX)) * 180 / 3.14));
                                        if (touchSlop < Math.abs(angle
                                                - touchAngle)) {
                                            productTouched = false;
                                        }
                                    }
                                    lastX = currXdiff;
                                    lastY = currYdiff;
                                    if (!validated) {
                                        // A backwards move here falls back to state 8 without
                                        // notifying the callback.
                                        setState(8);
                                        return false;
                                    }
                                    if (validated) {
                                        if (productTouched) {
                                            int distance = (int) Math
                                                    .sqrt((currXdiff - endX)
                                                            * (currXdiff - endX)
                                                            + (currYdiff - endY)
                                                            * (currYdiff - endY));
                                            frameIndex = (int) (distance / frameSpacing) - 1;
                                            if (frameIndex == -1) {
                                                frameValue = 0;
                                            } else if (frameIndex >= frame.getSpFrame().length) {
                                                frameIndex = frame.getSpFrame().length - 1;
                                                frameValue = frame
                                                        .getSpFrame()[frameIndex];
                                            }
                                            if (frameIndex != -1) {
                                                frameValue = frame.getSpFrame()[frameIndex];
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    } else {
                        // A down point outside actionBounds ends tracking in state 8.
                        setState(8);
                    }
                }
                return false;
        }
        return false;
    }

    public final float getStartY() {
        return startY;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }

    public final void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public final float getEndX() {
        return endX;
    }

    public final void setEndX(float endX) {
        this.endX = endX;
    }

    public final void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public final float getEndY() {
        return endY;
    }

    public final void setEndY(float endY) {
        this.endY = endY;
    }

    public final void setNormalFrame(int normalFrame) {
        this.normalFrame = normalFrame;
    }

    public final FrameLinkBean getFrame() {
        return frame;
    }

    /**
     * Every drag index divides by this value; zero raises no exception because the float division
     * yields Infinity or NaN.
     */
    public final void setFrameSpacing(float frameSpacing) {
        this.frameSpacing = frameSpacing;
    }

    public final void setPressFrame(int pressFrame) {
        this.pressFrame = pressFrame;
    }

    /**
     * Notifications stop after this, since each send checks the listener, the callback and the
     * actions for null.
     */
    public final void release() {
        bounds = null;
        actionBounds = null;
        listener = null;
        callback = null;
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
        actions = null;
    }

    public final void setIdleFrame(int idleFrame) {
        this.idleFrame = idleFrame;
    }

    /**
     * busy is cleared here without onFinish.
     */
    public final void reset() {
        setState(0);
        notifyActions(actions);
    }

    public final void setDragFrame(int dragFrame) {
        this.dragFrame = dragFrame;
    }

    public final void setReleaseFrame(int releaseFrame) {
        this.releaseFrame = releaseFrame;
    }

    public final void setStopFrame(int stopFrame) {
        this.stopFrame = stopFrame;
    }

    public final void setSwipeFrame(int swipeFrame) {
        this.swipeFrame = swipeFrame;
    }

    public final void setFlingFrame(int flingFrame) {
        this.flingFrame = flingFrame;
    }

    /* package */ static final int STATE_DRAG = 20003;

    /* package */ static final int STATE_STOP = 2;

    /* package */ static final int STATE_NORMAL = 0;

    /* package */ static final int STATE_IDLE = 1;

    /**
     * Largest gap, in degrees, between the touch angle and the line angle that still counts as
     * following the line.
     */
    private static final float touchSlop = 20f;

}
