package com.brilezo.lock.object.element;

/**
 * A decoration of type 1000: a tap on it records its use. It is bound when it stands for an app
 * component, and its bound id is its object id.
 */
public class LockBorderElement extends DecorationElement {
	public LockBorderElement(int sceneId) {
		super(sceneId);
	}

	public boolean isBound() {
		return isAppComponent();
	}

	public int getBoundId() {
		return getObjId();
	}
}
