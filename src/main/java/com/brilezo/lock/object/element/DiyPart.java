package com.brilezo.lock.object.element;

/**
 * One child element of a DIY group, with the DIY mode that shows it.
 */
final class DiyPart {
	final DiyScene owner;
	LockElement element;
	int mode;
	boolean enabled;

	DiyPart(DiyScene owner) {
		this.owner = owner;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean hasElement() {
		return element != null;
	}

	void release() {
		element = null;
	}
}
