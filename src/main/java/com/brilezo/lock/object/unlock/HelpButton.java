/*
 * Holds the help sprite's position, anchor and show/hide sequence ids for an UnlockLayer. A
 * single-finger release on the sprite, or any release elsewhere, dismisses it by switching to the
 * hide sequence. UnlockLayer.draw stops drawing it once it is dismissed and that sequence reaches
 * its last frame.
 */
package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;

final class HelpButton {
	FlashSprite image;
	int showId;
	int hideId;
	float anchorX;
	float anchorY;

	final UnlockLayer owner;

	float posX;

	float posY;

	HelpButton(UnlockLayer owner) {
		this.owner = owner;
	}

	/**
	 * Left edge of the hit box before the margin: the sprite's current offset minus its anchor.
	 */
	private float getRelativeX() {
        return image.getOffsetX() - anchorX;
	}

	private float getRelativeY() {
        return image.getOffsetY() - anchorY;
	}

	boolean drawable;
	boolean dismissed;

	final void dismiss() {
        dismissed = true;
        if (image != null) {
            image.setSequenceById(hideId);
            image.setOffset(posX, posY);
        }
	}

	/**
	 * Returns true, consuming the touch, when the down point is inside the widened box or any
	 * release happens outside it; width and height are scaled only when AppContext.useScale is
	 * set. Example: offset 100, anchor 20, width 40, scale 1.5 gives an x range of 56 to 164.
	 */
	final boolean onTouch(TouchTracker touchTracker) {
		if (drawable) {
			float x = touchTracker.getDownPoint().x;
			float y = touchTracker.getDownPoint().y;
			boolean inArea = false;
			if (image != null) {
				// Hit box grows by 16 units on every side. Example: unit scale 1.5 gives margin = 24.
				int margin = (int) (16.0f * owner.getUnitScale());
				if ((x >= (getRelativeX() - margin))
						&& (x <= (getRelativeX()
								+ (AppContext.useScale ? (image.getWidth() * owner.getUnitScale())
										: (image.getWidth())) + margin))
						&& y >= ((getRelativeY() - margin))
						&& y <= ((getRelativeY()
								+ (AppContext.useScale ? image.getHeight() * owner.getUnitScale()
										: image.getHeight()) + margin))) {
					inArea = true;
				}
			}
			if (inArea) {
				if (touchTracker.isReleased() && !touchTracker.isMultiTouch() && !dismissed) {
					dismiss();
				}
				return true;
			} else if (touchTracker.isReleased()) {
				if (!dismissed) {
					dismiss();
				}
				return true;
			}
		}
		return false;
	}

	final void release() {
		if (image != null) {
			image.release();
			image = null;
		}
	}
}
