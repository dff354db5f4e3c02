package com.brilezo.lock.object.widget;

import com.brilezo.lock.object.element.LockElement;

/**
 * Scene element 9509 (a toggle): the scene creates it by its type; it is loaded, drawn and touched
 * through the element hooks of LockElement.
 */
public final class ToggleElement extends LockElement {
	public ToggleElement(int sceneId) {
		super(sceneId);
	}
}
