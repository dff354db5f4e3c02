package com.brilezo.lock.ui;

/**
 * Watches key presses for a sequence of key codes pressed one after another; any other key starts
 * the watch over.
 */
final class KeySequenceDetector {
	private int[] keys = new int[0];
	private int matched;
	private KeySequenceListener listener;

	void setKeys(int[] keys) {
		this.keys = keys;
		matched = 0;
	}

	void setListener(KeySequenceListener listener) {
		this.listener = listener;
	}

	void onKey(int keyCode) {
		if (keys.length == 0) {
			return;
		}
		if (keyCode == keys[matched]) {
			matched++;
		} else {
			matched = keyCode == keys[0] ? 1 : 0;
		}
		if (matched == keys.length) {
			matched = 0;
			if (listener != null) {
				listener.onSequence();
			}
		}
	}

	void release() {
		listener = null;
		matched = 0;
	}
}
