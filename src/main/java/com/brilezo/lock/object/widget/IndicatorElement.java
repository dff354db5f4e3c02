package com.brilezo.lock.object.widget;

import com.brilezo.lock.object.element.LockElement;

/**
 * Scene element 9510 (an indicator): the scene creates it by its type; it is loaded, drawn and touched
 * through the element hooks of LockElement.
 */
public final class IndicatorElement extends LockElement {
	public IndicatorElement(int sceneId) {
		super(sceneId);
	}
}
