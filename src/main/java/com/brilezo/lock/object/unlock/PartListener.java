package com.brilezo.lock.object.unlock;

/**
 * What a part of an element slide unlock reports while it is dragged or pushed.
 */
interface PartListener {
	/** The part was grabbed (drag) or sent off (push). */
	void onActivate();

	/** The part reached its target. */
	void onFinish();

	/** The part is back at its start. */
	void onPartReleased();
}
