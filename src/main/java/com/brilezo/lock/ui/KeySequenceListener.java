package com.brilezo.lock.ui;

/**
 * Told when the keys of a {@link KeySequenceDetector} were pressed in their order.
 */
interface KeySequenceListener {
	void onSequence();
}
