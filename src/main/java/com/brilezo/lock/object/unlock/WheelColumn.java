/*
 * Implements one scrolling, wrapping column of tab items for UnlockPasswordObject and reads its
 * layout, items and sound settings from the owner. order lists item indices from top to bottom and
 * offset places the first of them, so a drag or fling only changes offset, while rotateOrder
 * rotates order and compensates offset to make the column wrap. On release the column either
 * settles at once or flings; animate, called per frame, runs the fling and the snap that settle
 * starts, and the owner's onItemSelected is sent when the column comes to rest. initOrder must run
 * before drawing or selecting, since order starts as all zeros.
 */
package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppPreferences;

import javax.microedition.khronos.opengles.GL10;

final class WheelColumn {
    private final UnlockPasswordObject owner;
    /**
     * Item indices in display order; cell i sits at offset + i * tabCellHeight.
     */
    private byte[] order;
    /**
     * Spare buffer swapped with order on each rotation, so a rotation allocates nothing.
     */
    private byte[] scratch;
    /**
     * Copy of the identity order made by initOrder and restored by reset.
     */
    private byte[] initialOrder;
    float left;
    float offset;
    byte column;
    private boolean touching;
    boolean flinging;
    boolean snapping;
    /**
     * Item index of the last sound played, so a sound plays only when the item under tabTop
     * changes.
     */
    private byte lastIndex;
    /**
     * An item index, not a display position; -1 until the first selection, which makes
     * getSelectedName return null.
     */
    private byte selectedIndex;
    /**
     * Offset change per animation frame; during a fling stepDelta is added to it each frame.
     */
    private float step;
    private float stepDelta;
    /**
     * 1 while offset grows, -1 while it shrinks, 0 at rest; it picks the rounding in settle and
     * the rotation in rotateOrder.
     */
    private byte direction;
    private short frames;
    private float startOffset;

    WheelColumn(UnlockPasswordObject owner) {
        this.owner = owner;
        this.lastIndex = -1;
        this.selectedIndex = -1;
        this.order = new byte[this.owner.itemLimit];
        this.scratch = new byte[this.owner.itemLimit];
        this.initialOrder = new byte[this.owner.itemLimit];
    }

    /**
     * Always returns false, so it can clear the flag inside a boolean expression.
     */
    static boolean clearFlinging(WheelColumn column) {
        column.flinging = false;
        return false;
    }

    private void playSound(int index) {
        // Sound errors are printed and swallowed so they never interrupt a selection.
        try {
            this.owner.soundPlayer.play(this.owner.soundIndex[index]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Aligns to the cell nearest tabTop at once or starts a 10-frame snap; onItemSelected is sent
     * now, or by animate when the snap ends.
     */
    final void settle() {
        int index;
        float diff;
        if (this.direction == 1) {
            // The 0.15 bias counts a cell whose top lies up to 15% of a cell below tabTop as the
            // current one: with tabTop 200, cellHeight 60 and offset 26, 174 / 60 gives 2.9, the
            // bias gives index 3, and diff is -6.
            index = (int) (Math.abs((this.owner.tabTop - this.offset) / this.owner.tabCellHeight) + 0.15F);
            diff = this.owner.tabTop - (this.offset + this.owner.tabCellHeight * (float) index);
            if ((int) diff == 0) {
                this.updateSelected();
                this.owner.onItemSelected(this.column, this.selectedIndex);
            } else {
                // While moving down, a remainder of half a cell or more rounds to the next cell,
                // making diff negative.
                if (!(diff < this.owner.tabCellHeight / 2.0F)) {
                    diff -= this.owner.tabCellHeight;
                    ++index;
                }

                // Gaps under 2 points close immediately; larger ones split into 10 equal steps, so
                // a diff of 10 moves 1 point per frame.
                if (Math.abs(diff) < 2.0F) {
                    this.offset += diff;
                    this.updateSelected();
                    this.owner.onItemSelected(this.column, this.selectedIndex);
                } else {
                    this.frames = 10;
                    this.step = diff / (float) this.frames;
                    this.stepDelta = 0.0F;
                    this.selectedIndex = this.order[index];
                    this.snapping = true;
                }
            }
        } else {
            index = (int) (Math.abs((this.owner.tabTop - this.offset) / this.owner.tabCellHeight) + 0.15F);
            diff = this.owner.tabTop - (this.offset + this.owner.tabCellHeight * (float) index);
            if ((int) diff == 0) {
                this.updateSelected();
                this.owner.onItemSelected(this.column, this.selectedIndex);
            } else {
                // While moving up or at rest, only a remainder strictly over half a cell rounds to
                // the next cell.
                if (diff > this.owner.tabCellHeight / 2.0F) {
                    diff -= this.owner.tabCellHeight;
                    ++index;
                }

                if (Math.abs(diff) < 2.0F) {
                    this.offset += diff;
                    this.updateSelected();
                    this.owner.onItemSelected(this.column, this.selectedIndex);
                } else {
                    this.frames = 10;
                    this.step = diff / (float) this.frames;
                    this.stepDelta = 0.0F;
                    this.selectedIndex = this.order[index];
                    this.snapping = true;
                }
            }
        }

        // The sound plays only when the owner is enabled, sound is on, a player exists,
        // touchActive is set and the selection changed.
        if (this.owner.enabled && AppPreferences.isSoundEnabled() && this.owner.soundPlayer != null && this.owner.touchActive && this.lastIndex != this.selectedIndex) {
            this.lastIndex = this.selectedIndex;
            this.playSound(this.lastIndex);
        }

    }

    // Rotates the item order so the column wraps around while scrolling
    private void rotateOrder() {
        float overflow;
        int shift;
        if (this.direction == 1) {
            // While moving down, nothing rotates as long as more than two cells of the list remain
            // above tabTop.
            if (this.owner.tabTop - this.offset > this.owner.tabCellHeight + this.owner.tabCellHeight) {
                return;
            }

            // overflow is how far the cell two places from the end lies below tabBottom; the 0.1
            // bias rounds the cell count.
            overflow = this.offset + this.owner.tabCellHeight * (float) (this.owner.itemLimit - 2) - this.owner.tabBottom;
            shift = (int) ((overflow > 0.0F ? 0.1F : -0.1F) + overflow / this.owner.tabCellHeight);
            // Rotates right by shift and lowers offset by as many cells, so items keep their
            // screen positions: with 10 items, cellHeight 60, tabTop 200, tabBottom 500 and offset
            // 150, overflow is 130 and shift is 2, so order becomes 8, 9, 0 … 7 and offset 30.
            if (shift > 0) {
                if (this.owner.itemLimit - shift > 0) {
                    System.arraycopy(this.order, 0, this.scratch, shift, this.owner.itemLimit - shift);
                    System.arraycopy(this.order, this.owner.itemLimit - shift, this.scratch, 0, shift);
                    byte[] swap = this.order;
                    this.order = this.scratch;
                    this.scratch = swap;
                    this.offset -= (float) shift * this.owner.tabCellHeight;
                } else {
                    // A shift of the whole length or more reduces to a direct alignment at shift
                    // modulo itemLimit.
                    this.alignTo(shift % this.owner.itemLimit);
                }
            }
        } else {
            overflow = this.offset + this.owner.tabCellHeight * (float) (this.owner.itemLimit - 2) - this.owner.tabBottom;
            // While moving up or at rest, rotation starts only once that cell has risen above
            // tabBottom; then order rotates left and offset grows by the same cells.
            if (overflow >= 0.0F) {
                return;
            }

            shift = (int) (0.1F + -overflow / this.owner.tabCellHeight);
            if (shift > 0) {
                if (this.owner.itemLimit - shift > 0) {
                    System.arraycopy(this.order, shift, this.scratch, 0, this.owner.itemLimit - shift);
                    System.arraycopy(this.order, 0, this.scratch, this.owner.itemLimit - shift, shift);
                    byte[] swap = this.order;
                    this.order = this.scratch;
                    this.scratch = swap;
                    this.offset += (float) shift * this.owner.tabCellHeight;
                } else {
                    this.alignTo(shift % this.owner.itemLimit);
                }
            }
        }

    }

    final String getSelectedName() {
        return this.selectedIndex < 0 ? null : this.owner.tabItems[this.selectedIndex].label;
    }

    /**
     * Puts the item at display position position onto tabTop: positions below 2 rotate right so it
     * lands at index 2, positions past itemLimit - 3 rotate left so it lands at index itemLimit -
     * 3, and other positions only move offset.
     */
    final void alignTo(int position) {
        int shift;
        byte[] swap;
        if (position < 2) {
            // A negative position counts as 0, so position 0 rotates by 2 and position 1 by 1.
            shift = 2 - (position < 0 ? 0 : position);
            System.arraycopy(this.order, 0, this.scratch, shift, this.owner.itemLimit - shift);
            System.arraycopy(this.order, this.owner.itemLimit - shift, this.scratch, 0, shift);
            swap = this.order;
            this.order = this.scratch;
            this.scratch = swap;
            this.offset = this.owner.tabTop - this.owner.tabCellHeight * 2.0F;
        } else if (position > this.owner.itemLimit - 3) {
            shift = position > this.owner.itemLimit ? this.owner.itemLimit - 1 : position;
            // With 10 items, position 8 rotates left by 3 - 2 = 1 and position 9 by 2, both ending
            // at index 7.
            position = 3 - (this.owner.itemLimit - shift);
            System.arraycopy(this.order, position, this.scratch, 0, this.owner.itemLimit - position);
            System.arraycopy(this.order, 0, this.scratch, this.owner.itemLimit - position, position);
            swap = this.order;
            this.order = this.scratch;
            this.scratch = swap;
            this.offset = this.owner.tabTop - this.owner.tabCellHeight * (float) (this.owner.itemLimit - 3);
        } else {
            this.offset = this.owner.tabTop - this.owner.tabCellHeight * (float) position;
        }

    }

    final void draw(GL10 gl, GlCanvas canvas) {
        TabItem[] items = this.owner.tabItems;
        try {
            if (items != null) {
                float y = this.offset;
                // inset centres each texture vertically within its cell.
                float inset = (this.owner.tabCellHeight - this.owner.tabIHeight) / 2.0F;
                for (byte index : this.order) {
                    // Only cells inside the view widened by tabViewOffHt are drawn; the first cell
                    // below that range ends the loop, since later cells lie lower still.
                    if (this.owner.tabItems != null && this.owner.tabItems[index] != null
                            && !(y > this.owner.tabBottom + this.owner.tabViewOffHt)
                            && !(this.owner.tabCellHeight + y < this.owner.tabTop - this.owner.tabViewOffHt)) {
                        canvas.drawTexture(gl, this.owner.tabItems[index].texture, this.left, y + inset, this.owner.tabIWidth, this.owner.tabIHeight);
                    } else if (y > this.owner.tabBottom + this.owner.tabViewOffHt) {
                        return;
                    }

                    y += this.owner.tabCellHeight;
                }
            }
        } catch (Exception e) {
            // a failed frame is skipped
        }

    }

    /**
     * Returns whether the column owns the touch.
     */
    final boolean onTouch(TouchTracker touch) {
        if (touch.isScrolling()) {
            float x = touch.getDownPoint().x;
            float y = touch.getDownPoint().y;
            // The hit area is widened by tabIWidthOff on both sides and by tabViewOffHt above and
            // below.
            this.touching = x >= this.left - this.owner.tabIWidthOff && x <= this.left + this.owner.tabIWidth + this.owner.tabIWidthOff && y >= this.owner.tabTop - this.owner.tabViewOffHt && y <= this.owner.tabBottom + this.owner.tabViewOffHt;
            // A touch during a fling or snap leaves that animation running; otherwise motion state
            // is cleared and the current item recorded, so no sound plays for it.
            if (!this.snapping && !this.flinging) {
                this.updateSelected();
                this.lastIndex = this.selectedIndex;
                this.snapping = false;
                this.flinging = false;
                this.frames = 0;
                this.direction = 0;
                this.step = 0.0F;
                this.stepDelta = 0.0F;
                if (this.touching) {
                    this.startOffset = this.offset;
                }
            }

            return this.touching;
        } else {
            int delta;
            if (this.touching && touch.isStarted() && touch.isMultiTouch()) {
                // The direction comes from the last step, or from the total movement when the last
                // step is zero.
                delta = (int) touch.getStepDeltaY();
                if (delta == 0) {
                    delta = (int) touch.getTotalDeltaY();
                }

                if (delta != 0) {
                    this.direction = (byte) (delta > 0 ? 1 : -1);
                }

                float stepDeltaY = touch.getStepDeltaY();
                // Steps of 2 points or less are ignored, filtering jitter.
                if (Math.abs(stepDeltaY) > 2.0F) {
                    this.offset += stepDeltaY;
                    this.rotateOrder();
                    if (this.owner.enabled && AppPreferences.isSoundEnabled() && this.owner.soundPlayer != null && this.owner.touchActive) {
                        int index = (int) (0.15F + Math.abs((this.owner.tabTop - this.offset) / this.owner.tabCellHeight));
                        // The sound for the cell under tabTop plays once per item; while moving
                        // down it waits until that cell's top is within half a cell above tabTop.
                        if (this.lastIndex != this.order[index] && (this.direction != 1 || this.owner.tabTop - (this.offset + (float) index * this.owner.tabCellHeight) < this.owner.tabCellHeight / 2.0F)) {
                            this.lastIndex = this.order[index];
                            this.playSound(this.lastIndex);
                        }
                    }
                }
            } else if (this.touching && touch.isReleased()) {
                this.touching = false;
                if (touch.isMultiTouch()) {
                    long duration = touch.getLastDuration();
                    // Only a last duration between 1 and 199 ms can fling; slower releases,
                    // non-multi-touch releases and steps up to 15 density-scaled points settle in
                    // place.
                    if (duration > 0L && duration < 200L) {
                        delta = (int) touch.getStepDeltaY();
                        if (Math.abs(delta) <= 15.0F * AppContext.density) {
                            this.settle();
                        } else {
                            this.direction = (byte) (delta > 0 ? 1 : -1);
                            // step uses long arithmetic and stepDelta int division: delta 40 and
                            // duration 100 give step 500, stepDelta -10 and 50 frames, about
                            // duration / 2.
                            this.step = (float) (delta * duration / 8L);
                            if (Math.abs(this.stepDelta) > this.owner.tabCellHeight) {
                                this.stepDelta = this.direction == 1 ? this.owner.tabCellHeight - 3.0F : 3.0F - this.owner.tabCellHeight;
                            }

                            this.stepDelta = (float) (-delta / 4);
                            this.frames = (short) ((int) (this.step / -this.stepDelta));
                            // A fling of one frame or less is dropped and the column settles
                            // instead.
                            if (this.frames > 1) {
                                this.flinging = true;
                            } else {
                                this.step = 0.0F;
                                this.stepDelta = 0.0F;
                                this.frames = 0;
                                this.direction = 0;
                                this.settle();
                            }
                        }
                    } else {
                        this.settle();
                    }
                } else {
                    this.settle();
                }
                return true;
            }

            return this.touching;
        }
    }

    final void clearOrder() {
        this.order = null;
        this.scratch = null;
        this.initialOrder = null;
    }

    final void startFling() {
        this.flinging = true;
        this.snapping = false;
        // Picks a random direction and a length of at least 10 frames; the start speed grows with
        // the length and falls linearly to zero, so cellHeight 60 and 20 frames give step 35,
        // stepDelta -1.75 and 367.5 points in all.
        this.direction = (byte) (LockUtils.randomInt(100) >= 50 ? -1 : 1);
        this.frames = (short) ((int) (10.0F + (float) LockUtils.randomInt(40)));
        this.step = this.owner.tabCellHeight / 3.0F + (float) this.frames * this.owner.tabCellHeight / 80.0F;
        this.stepDelta = -this.step / (float) this.frames;
        if (this.direction == -1) {
            this.step = -this.step;
            this.stepDelta = -this.stepDelta;
        }

    }

    final void updateSelected() {
        // Uses the same 0.15-biased index as settle.
        int index = (int) (0.15F + Math.abs((this.owner.tabTop - this.offset) / this.owner.tabCellHeight));
        this.selectedIndex = this.order[index];
    }

    final void initOrder() {
        for (byte index = 0; index < this.owner.itemLimit; index++) {
            order[index] = index;
        }
        // The copy lets reset restore this identity order later.
        System.arraycopy(order, 0, initialOrder, 0, owner.itemLimit);
    }

    final void reset() {
        this.flinging = false;
        this.snapping = false;
        this.step = 0.0F;
        this.stepDelta = 0.0F;
        this.direction = 0;
        this.frames = 0;
        // Only the order is restored; offset keeps its value.
        System.arraycopy(this.initialOrder, 0, this.order, 0, this.owner.itemLimit);
    }

    final void animate() {
        // A fling moves, decelerates and wraps the column each frame and settles when its frames
        // run out, which may start a snap.
        if (this.flinging) {
            this.offset += this.step;
            this.step += this.stepDelta;
            this.flinging = --this.frames > 0;
            this.rotateOrder();
            if (!this.flinging) {
                this.settle();
            }
        } else if (this.snapping) {
            // A snap moves by a fixed step and reports the selection on its last frame.
            this.offset += this.step;
            this.snapping = --this.frames > 0;
            if (!this.snapping) {
                // When the owner is unlocked and a reset is pending, the selected label is also
                // stored as this column's entered password.
                if (!this.owner.locked && this.owner.resetPending) {
                    this.owner.enteredPasswords[this.column] = this.getSelectedName();
                    this.owner.onItemSelected(this.column, this.selectedIndex);
                } else {
                    this.owner.onItemSelected(this.column, this.selectedIndex);
                }
            }
        }

    }
}
