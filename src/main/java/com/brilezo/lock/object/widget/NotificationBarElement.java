package com.brilezo.lock.object.widget;

import com.brilezo.lock.object.element.LockElement;

/**
 * Scene element 9503 (the notification bar): the scene creates it by its type; it is loaded, drawn and touched
 * through the element hooks of LockElement.
 */
public final class NotificationBarElement extends LockElement {
	public NotificationBarElement(int sceneId) {
		super(sceneId);
	}
}
