package com.brilezo.lock.object.callback;

import android.os.Bundle;

import com.brilezo.lock.object.element.LockElement;

/**
 * Receives an element's event (a tap on a function, an app component): the scene routes it by
 * the element's touch type.
 */
public interface FrameListener {
	void onStateChanged(LockElement element, Bundle bundle);
}
