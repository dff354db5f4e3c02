package com.brilezo.lock.object.callback;

/**
 * Receives one input of an unlock element, given as the element's index.
 */
public interface LockObjectCallback {
	void onInput(int index);
}
