/*
 * Moves a slide-to-unlock item with the finger and reports when it reaches a target rectangle
 * given by hitLeft, hitTop, hitWidth and hitHeight. A touch on the item, within a margin,
 * activates the drag. Each later move shifts the item by the step delta, limited to one direction,
 * and the action finishes when the item's position enters the target. In the host's dragMode the
 * handler only activates and never moves the item. Listener callbacks fire on activation and on
 * finish, and outside dragMode any touch after released or completed is set is ignored.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;

final class TouchHandler {
    long lastActionTime;
    float originX;
    float originY;
    float velocityX;
    float velocityY;
    float hitLeft;
    float hitTop;
    float hitWidth;
    float hitHeight;
    /**
     * Set to 5 when the finger lifts with the item outside the target.
     */
    int state;
    boolean enabled;
    // 1 = up, 2 = down, 3 = left, 4 = right
    byte direction;
    PartListener listener;
    /**
     * True while a drag is in progress.
     */
    boolean active;
    boolean released;
    /**
     * Set once the item reaches the target; like released, it stops handleTouch from moving the
     * item outside dragMode.
     */
    boolean completed;
    int idleFrames;
    int lastFrame;
    final UnlockElement host;
    LockElement slideItem;

    public TouchHandler(UnlockElement host) {
        this.host = host;
        enabled = true;
        lastActionTime = 0;
    }

    /**
     * Tests against the item's bounds grown by 16 scaled units on each side, so a unit scale of
     * 1.5 gives a margin of 24. When the host is topDown, y is first reduced by the title bar
     * height.
     */
    private boolean hitTest(float x, float y) {
        boolean hit = false;
        if (slideItem != null) {
            if (this.host.topDown) {
                y -= AppContext.titleBarHeight;
            }

            int margin = (int) (16.0f * this.host.getUnitScale());
            final float left = this.slideItem.getLeft() - margin;
            final float right = this.slideItem.getLeft() + this.slideItem.getWidth() + margin;
            final float top = this.slideItem.getTop() - margin;
            final float bottom = this.slideItem.getTop() + this.slideItem.getHeight() + margin;
            hit = (x >= left && x <= right && y >= top && y <= bottom);
        }
        return hit;
    }

    private void activate() {
        this.lastActionTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onActivate();
        }

        this.active = true;
        this.idleFrames = 0;
    }

    /**
     * Counts a frame on the host, records the time and notifies the listener, then marks the
     * action completed and no longer active.
     */
    private void finishAction() {
        ++this.host.frameCount;
        this.lastActionTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onFinish();
        }
        this.completed = true;
        this.active = false;

    }

    private boolean containsPoint(float x, float y) {
        // RectF.contains treats the right and bottom edges as outside, and an empty rectangle
        // contains nothing.
        RectF rc = new RectF(this.hitLeft, this.hitTop, this.hitLeft + this.hitWidth, this.hitTop + this.hitHeight);
        return rc.contains(x, y);
    }

    final boolean handleTouch(TouchTracker touch) {
        if (!enabled) {
            return false;
        }

        if (this.slideItem != null) {
            // In dragMode a hit only activates, and touches pass through while active. A scroll
            // that began on the item activates; when host.size is 1, a touch start on it is also
            // enough.
            if (this.host.dragMode) {
                if (this.active) {
                    return false;
                }

                if (touch.isScrolling() && hitTest(touch.getDownPoint().x, touch.getDownPoint().y)) {
                    activate();
                    return true;
                }

                if (this.host.size == 1 && touch.isStarted()
                        && hitTest(touch.getCurrentPoint().x, touch.getCurrentPoint().y)) {
                    activate();
                    return true;
                }
                return false;
            }

            if (!this.released && !this.completed) {
                if (this.active) {
                    if (touch.isStarted()) {
                        // Only movement in the set direction is kept. For direction 1 (up), a step
                        // of (5, 8) becomes (0, 0) and a step of (5, -8) becomes (0, -8).
                        float dx = touch.getStepDeltaX();
                        float dy = touch.getStepDeltaY();
                        if (direction == 1) {
                            dx = 0;
                            if (dy > 0) {
                                dy = 0;
                            }
                        } else if (direction == 2) {
                            dx = 0;
                            if (dy < 0) {
                                dy = 0;
                            }
                        } else if (direction == 3) {
                            dy = 0;
                            if (dx > 0) {
                                dx = 0;
                            }
                        } else if (direction == 4) {
                            dy = 0;
                            if (dx < 0) {
                                dx = 0;
                            }
                        }

                        this.slideItem.setPosX(this.slideItem.getPosX() + dx);
                        this.slideItem.setPosY(this.slideItem.getPosY() + dy);
                        // The item arrives when its position point, not its whole area, lies
                        // inside the target. It is then placed on hitTop or hitLeft if it has
                        // passed that edge in the drag direction.
                        if (containsPoint(this.slideItem.getPosX(), this.slideItem.getPosY())) {
                            if (direction == 1) {
                                if (this.slideItem.getPosY() < this.hitTop) {
                                    this.slideItem.setPosY(this.hitTop);
                                }
                            } else if (direction == 2) {
                                if (this.slideItem.getPosY() > this.hitTop) {
                                    this.slideItem.setPosY(this.hitTop);
                                }
                            } else if (direction == 3) {
                                if (this.slideItem.getPosX() < this.hitLeft) {
                                    this.slideItem.setPosX(this.hitLeft);
                                }
                            } else if (direction == 4) {
                                if (this.slideItem.getPosX() > this.hitLeft) {
                                    this.slideItem.setPosX(this.hitLeft);
                                }
                            }
                            this.slideItem.onPause();
                            finishAction();
                        } else {
                            this.slideItem.onPause();
                        }
                        return true;
                    }

                    // Lifting outside the target marks the drag released with state 5. Lifting
                    // inside places the item on the edge and finishes, as during a move.
                    if (touch.isReleased()) {
                        if (!containsPoint(this.slideItem.getPosX(), this.slideItem.getPosY())) {
                            this.released = true;
                            this.state = 5;
                            this.active = true;
                        } else {
                            if (direction == 1) {
                                if (this.slideItem.getPosY() < this.hitTop) {
                                    this.slideItem.setPosY(this.hitTop);
                                    this.slideItem.onPause();
                                }
                            } else if (direction == 2) {
                                if (this.slideItem.getPosY() > this.hitTop) {
                                    this.slideItem.setPosY(this.hitTop);
                                    this.slideItem.onPause();
                                }
                            } else if (direction == 3) {
                                if (this.slideItem.getPosX() < this.hitLeft) {
                                    this.slideItem.setPosX(this.hitLeft);
                                    this.slideItem.onPause();
                                }
                            } else if (direction == 4) {
                                if (this.slideItem.getPosX() > this.hitLeft) {
                                    this.slideItem.setPosX(this.hitLeft);
                                    this.slideItem.onPause();
                                }
                            }
                            finishAction();
                        }
                        this.active = false;
                        return true;
                    }
                    return false;
                }

                // Not yet active: a scroll that started on the item, or a touch start on it,
                // begins the drag.
                if (touch.isScrolling() && hitTest(touch.getDownPoint().x, touch.getDownPoint().y)) {
                    activate();
                    return true;
                }

                if (touch.isStarted() && hitTest(touch.getCurrentPoint().x, touch.getCurrentPoint().y)) {
                    activate();
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
