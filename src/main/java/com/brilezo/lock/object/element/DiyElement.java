/*
 * A draggable rectangle of a DiyScene that carries a list of DiyPart elements with it. Touch
 * events move the rectangle by each step's delta, clamped to per-side margins, and shift every
 * part by the offset actually applied. On release the top-left corner is saved as JSON under the
 * key "<folder>_<moveLevel>", and DiyScene.checkFileName reads that key back to restore the
 * position. The pressed and dragging flags are shared with DiyScene, which reads them for
 * highlighting and clears them in clearTouch.
 */
package com.brilezo.lock.object.element;

import android.graphics.RectF;

import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.JsonDiyElement;
import com.brilezo.lock.prefs.DiyPrefs;

import java.util.List;

final class DiyElement {
    /**
     * Set by DiyScene when at least one part was added to the scene; DiyScene skips inactive
     * elements for touch, drawing and hit areas.
     */
    boolean active;
    RectF bounds;
    /**
     * Once set, touches keep being claimed even after the down point has left the bounds.
     */
    boolean dragging;
    List<DiyPart> parts;
    private float leftSpacing;
    /**
     * Index into the parallel layout arrays this element was built from, and the suffix of its
     * saved-position key.
     */
    int moveLevel;
    final DiyScene owner;
    /**
     * True while a scroll began inside the bounds; DiyScene.onDraw highlights only pressed
     * elements.
     */
    boolean pressed;
    private float rightSpacing;
    private float bottomSpacing;
    private float topSpacing;

    public DiyElement(DiyScene scene) {
        this.owner = scene;
    }

    public final RectF getBounds() {
        return this.bounds;
    }

    public final void setBounds(RectF rectF) {
        this.bounds = rectF;
    }

    public final void setLeftSpacing(float leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    public final void setRightSpacing(float rightSpacing) {
        this.rightSpacing = rightSpacing;
    }

    public final void setTopSpacing(float topSpacing) {
        this.topSpacing = topSpacing;
    }

    public final void setBottomSpacing(float bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    // Moves the bounds within the screen margins and shifts the parts by the applied offset.
    public final void moveBy(float dx, float dy) {
        // Truncating to int ignores a step only when both |dx| and |dy| are below one pixel, so
        // tiny jitter does not move anything.
        if (((int) dx) != 0 || ((int) dy) != 0) {
            // The old corner is kept so the parts follow the clamped offset rather than the
            // requested one.
            float oldLeft = this.bounds.left;
            float oldTop = this.bounds.top;
            this.bounds.offset(dx, dy);
            // Left wins over right: for example with leftSpacing 20, left 30 and dx -50, left
            // becomes -20, is clamped to 20, and the parts move by -10.
            if (this.bounds.left < this.leftSpacing) {
                this.bounds.offsetTo(this.leftSpacing, this.bounds.top);
            } else if (this.bounds.right > AppContext.screenWidth - this.rightSpacing) {
                this.bounds.offsetTo((AppContext.screenWidth - this.rightSpacing) - this.bounds.width(), this.bounds.top);
            }
            if (this.bounds.top < this.topSpacing) {
                this.bounds.offsetTo(this.bounds.left, this.topSpacing);
            } else if (this.bounds.bottom > (AppContext.screenTop + AppContext.screenHeight) - this.bottomSpacing) {
                this.bounds.offsetTo(this.bounds.left, (((AppContext.screenTop + AppContext.screenHeight) - this.bottomSpacing) - this.bounds.height()));
            }
            float delatX = this.bounds.left - oldLeft;
            float delatY = this.bounds.top - oldTop;
            // Leaves without touching parts when none are attached.
            if (this.parts == null) {
                return;
            }
            if (this.parts.size() != 0) {
                for (DiyPart diyPart : this.parts) {
                    diyPart.element.translate(delatX, delatY);
                }
            }
        }
    }

    /**
     * Returns true when this element consumes the event, which stops DiyScene from offering it to
     * later elements.
     */
    protected final boolean onTouch(TouchTracker tracker) {
        if (this.owner.isTouchable()) {
            // A drag already in progress keeps ownership even when the down point is outside the
            // current bounds.
            if (this.dragging || this.bounds.contains(tracker.getDownPoint().x, tracker.getDownPoint().y)) {
                if (tracker.isScrolling()) {
                    this.dragging = false;
                    this.pressed = this.bounds.contains(tracker.getDownPoint().x, tracker.getDownPoint().y);
                } else if (tracker.isReleased()) {
                    this.dragging = false;
                    this.pressed = false;
                    // Saves the current top-left as JSON under "<folder>_<moveLevel>", for example
                    // "folder_2", and commits it at once.
                    DiyPrefs DIYPrefs = new DiyPrefs();
                    String folder = DIYPrefs.getFolder();
                    JsonDiyElement diyElement = new JsonDiyElement();
                    diyElement.setX(this.bounds.left);
                    diyElement.setY(this.bounds.top);
                    DIYPrefs.putString(folder + "_" + this.moveLevel, new Gson().toJson(diyElement));
                    DIYPrefs.commit();
                } else if (tracker.isStarted()) {
                    // Step deltas are relative to the previous event, so each event moves by the
                    // increment since the last one.
                    moveBy(tracker.getStepDeltaX(), tracker.getStepDeltaY());
                    this.dragging = true;
                }
                return true;
            }
        }
        return false;
    }
}
