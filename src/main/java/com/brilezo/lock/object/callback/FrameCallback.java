package com.brilezo.lock.object.callback;

/**
 * What a path segment of a frame unlock reports to its owner.
 */
public interface FrameCallback {
	/** A segment was dragged back out of its target: step back to the previous one. */
	void rewind();

	/** Clears the owner's finished state before a new try. */
	void resetState();

	/** A segment reached its target. */
	void onFrameComplete();
}
