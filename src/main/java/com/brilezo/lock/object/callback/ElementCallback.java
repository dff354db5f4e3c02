package com.brilezo.lock.object.callback;

import com.brilezo.lock.object.element.LockElement;

/**
 * What an element asks of the scene that holds it.
 */
public interface ElementCallback {
	/** Adds a reminder element of the given type (e.g. 9015 flashlight, 9600 notifications). */
	void addRemindElement(int type, Object data);

	void releaseElement(LockElement element);

	void hidePopups();
}
