package com.brilezo.lock.object.listener;

/**
 * Takes the position an element is moved to in edit mode.
 */
public interface PositionListener {
	void setPosition(float x, float y);
}
