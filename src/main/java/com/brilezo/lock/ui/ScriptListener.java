package com.brilezo.lock.ui;

import com.brilezo.lock.object.element.LockElement;

/**
 * Told when an element cannot load its files.
 */
public interface ScriptListener {
	void onError(ScriptError error, LockElement element);
}
