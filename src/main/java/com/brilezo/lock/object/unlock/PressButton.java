/*
 * Drives an animated sprite button for UnlockPasswordObject through enter, idle, pressed,
 * releasing and exit phases. start selects the enter sequence, and draw renders every frame and
 * advances the sprite according to its phase. stop selects the exit sequence, and after its last
 * frame draw releases the sprite. onTouch is ignored during enter and exit; a press inside the
 * button followed by a single-touch release inside it plays the release sequence and calls
 * owner.confirmPassword.
 */
package com.brilezo.lock.object.unlock;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

final class PressButton extends SpriteButtonBase {
    int enterFrame;
    int exitFrame;
    private final UnlockPasswordObject owner;
    private boolean exiting;
    private boolean entering;
    private boolean active;

    private PressButton(UnlockPasswordObject owner) {
        super(owner, (byte) 0);
        this.owner = owner;
    }

    PressButton(UnlockPasswordObject owner, byte marker) {
        this(owner);
    }

    final void start() {
        this.pressed = false;
        this.exiting = false;
        this.active = true;
        if (this.sprite != null) {
            // entering stays false when setSequenceById returns false, so the button then accepts
            // touches at once.
            this.entering = this.sprite.setSequenceById(this.enterFrame);
        }

    }

    final void draw(GL10 gl, GlCanvas canvas) {
        if (this.sprite != null && this.active) {
            this.sprite.draw(gl, canvas);
            if (this.entering) {
                this.sprite.update();
                if (this.sprite.isLastFrame()) {
                    // entering ends only once the switch to the idle sequence succeeds; until then
                    // the enter sequence keeps updating.
                    this.entering = !this.sprite.setSequenceById(this.idleId);
                }
            } else if (this.exiting) {
                this.sprite.update();
                this.active = !this.sprite.isLastFrame();
                if (!this.active) {
                    this.sprite.setSequenceById(this.idleId);
                    // After the exit sequence's last frame the sprite is released and nulled, so
                    // later draw and onTouch calls do nothing.
                    this.sprite.release();
                    this.sprite = null;
                }
            } else if (this.pressed) {
                // Until the press sequence is the current one the sprite keeps updating; once it
                // is, the sprite holds on its last frame so the button stays down.
                if (!this.sprite.getSequenceName().equals(String.valueOf(this.pressId))) {
                    this.sprite.update();
                } else if (!this.sprite.isLastFrame()) {
                    this.sprite.update();
                }
            } else if (this.releasing) {
                if (this.sprite.getSequenceName().equals(String.valueOf(this.releaseId))) {
                    if (this.sprite.isLastFrame()) {
                        this.releasing = false;
                        this.sprite.setSequenceById(this.idleId);
                    } else {
                        this.sprite.update();
                    }
                } else {
                    this.sprite.update();
                }
            } else {
                this.sprite.update();
            }

        }
    }

    final boolean onTouch(TouchTracker touch) {
        if (this.sprite != null && this.active && !this.exiting && !this.entering) {
            if (touch.isScrolling()) {
                // Each scrolling event re-tests the down point and clears releasing, so a new
                // press interrupts a running release sequence.
                this.releasing = false;
                this.pressed = this.containsPoint(touch.getDownPoint().x, touch.getDownPoint().y);
                if (this.pressed) {
                    this.sprite.setSequenceById(this.pressId);
                    return true;
                } else {
                    return false;
                }
            }

            if (touch.isReleased() && this.pressed) {
                this.pressed = false;
                // The velocity point serves as the release position; a multi-touch release or one
                // outside the button returns to idle without confirming.
                if (!touch.isMultiTouch() && this.containsPoint(touch.getVelocityPoint().x, touch.getVelocityPoint().y)) {
                    this.releasing = true;
                    this.sprite.setSequenceById(this.releaseId);
                    this.owner.confirmPassword();
                    return true;
                }

                this.sprite.setSequenceById(this.idleId);
                return true;
            }
        }

        // Unhandled events return pressed, so a held press keeps claiming the touch.
        return this.pressed;
    }

    final void stop() {
        this.entering = false;
        if (this.sprite != null) {
            this.exiting = this.sprite.setSequenceById(this.exitFrame);
        }

    }
}
