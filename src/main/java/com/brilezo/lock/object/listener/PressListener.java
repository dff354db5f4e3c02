package com.brilezo.lock.object.listener;

/**
 * A press on a sprite switch: started, and finished (released or run to its end).
 */
public interface PressListener {
	void onPressStart();

	void onFinish();
}
