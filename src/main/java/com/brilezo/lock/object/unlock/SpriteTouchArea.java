/*
 * A tappable sprite limited to a rectangle. A single-finger release inside the bounds switches the
 * sprite to a randomly chosen sequence from frames and may play the sound at the same index.
 * update is called each tick to advance the sprite and choose what it shows next. Without
 * threshold mode, a finished non-idle sequence returns to idle; with it, the score picks the high,
 * mid or idle sequence. Frame switches other than the score-driven high and mid ones go through
 * applyFrame, which will not cut a threshold-mode animation short.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.telmerex.flocker.common.AppPreferences;
import com.brilezo.lock.util.LockUtils;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteTouchArea {
	private FlashSprite sprite;

    private RectF bounds;

	private int idleFrame;

	private boolean thresholdMode;

	private int midThreshold;
	private int midFrame;

	private int highThreshold;
	private int highFrame;
	private int[] frames;

    private int selectedIndex;

    private MusicPlayer[] actions;

	/**
	 * Skips the switch when there is no sprite or it is already on that sequence, and in threshold
	 * mode until the current sequence has reached its last frame.
	 */
	private void applyFrame(FlashSprite sprite, int frameId) {
		if (sprite == null) {
			return;
		}

		if (sprite.getSequenceId() == frameId) {
			return;
		}

		if (thresholdMode && !sprite.isLastFrame()) {
			return;
		}

		sprite.setSequenceById(frameId);
	}

	/**
	 * Stops the sound for the most recent tap's index, which is 0 before any tap.
	 */
	public void resetFrame() {
		if (sprite != null) {
			sprite.setSequenceById(idleFrame);
			if (actions != null && selectedIndex < actions.length) {
                actions[selectedIndex].stop();
            }
		}
	}

	public void update(double score) {
		if (sprite == null) {
			return;
		}

		sprite.update();

		if (!thresholdMode) {
			if (sprite.getSequenceId() == idleFrame) {
				return;
			}
			if (!sprite.isLastFrame()) {
				return;
			}
			sprite.setSequenceById(idleFrame);
		} else {
			// High is tested before mid, so a score meeting both picks highFrame. Example: mid 50,
			// high 80 and score 65 gives midFrame, while score 30 falls through to idle via
			// applyFrame.
			if (score >= highThreshold) {
				if (sprite.getSequenceId() == highFrame) {
					return;
				}
				sprite.setSequenceById(highFrame);
			} else if (score >= midThreshold) {
				if (sprite.getSequenceId() == midFrame) {
					return;
				}
				sprite.setSequenceById(midFrame);
			} else {
                applyFrame(sprite, idleFrame);
			}
		}
	}

	public void setIdleFrame(int idleFrame) {
		this.idleFrame = idleFrame;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setSprite(FlashSprite sprite) {
		this.sprite = sprite;
	}

	public void draw(GL10 gl, GlCanvas canvas) {
		if (sprite != null) {
			sprite.draw(gl, canvas);
		}
	}

	public void setThresholdMode(boolean thresholdMode) {
		this.thresholdMode = thresholdMode;
	}

	public void setFrames(int[] frames) {
		this.frames = frames;
	}

	public void setActions(MusicPlayer[] actions) {
        this.actions = actions;
    }

	public boolean onTouch(TouchTracker touchTracker) {
		if (bounds == null) {
			return false;
		}
		if (!bounds.contains(touchTracker.getDownPoint().x, touchTracker.getDownPoint().y)) {
			return false;
		}
		// Only a single-finger release counts as a tap; a multi-touch inside the bounds sends the
		// sprite back to idle and is not consumed.
		if (touchTracker.isReleased() && !touchTracker.isMultiTouch()) {
			if (frames == null || frames.length == 0) {
				return false;
			}

            selectedIndex = LockUtils.randomBelow(frames.length);
            applyFrame(sprite, frames[selectedIndex]);

            // The sound is optional per index: it plays only when actions has an entry at
            // selectedIndex and sound is enabled, and a failing start is printed instead of
            // breaking the tap.
            if (actions != null && (actions.length - 1) >= selectedIndex) {
                try {
                    if (AppPreferences.isSoundEnabled()) {
                        actions[selectedIndex].start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

			return true;
		} else if (touchTracker.isMultiTouch()) {
			applyFrame(sprite, idleFrame);
			return false;
		}
		return false;
	}

	public FlashSprite getSprite() {
		return sprite;
	}

	public void setMidFrame(int midFrame) {
		this.midFrame = midFrame;
	}

	public void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
		bounds = null;
		frames = null;
		if (actions != null) {
			for (MusicPlayer action : actions) {
                if (action != null) {
                    action.release();
                }
            }
			actions = null;
		}
	}

	public void setHighFrame(int highFrame) {
		this.highFrame = highFrame;
	}

	public void setHighThreshold(int highThreshold) {
		this.highThreshold = highThreshold;
	}

	public void setMidThreshold(int midThreshold) {
		this.midThreshold = midThreshold;
	}
}
