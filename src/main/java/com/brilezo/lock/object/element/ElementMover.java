package com.brilezo.lock.object.element;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.listener.PositionListener;

/**
 * Moves an element dragged in edit mode, keeping its bounds on the screen.
 */
final class ElementMover {
	private ElementMover() {
	}

	static void move(LockElement element, float dx, float dy, PositionListener target) {
		dx = clamp(dx, element.getLeft(), element.getRight(), AppContext.screenWidth);
		dy = clamp(dy, element.getTop(), element.getBottom(), AppContext.screenHeight);
		target.setPosition(element.getPosX() + dx, element.getPosY() + dy);
	}

	private static float clamp(float delta, float start, float end, float size) {
		if (start + delta < 0) {
			return -start;
		}
		if (end + delta > size) {
			return size - end;
		}
		return delta;
	}
}
