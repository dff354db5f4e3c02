package com.brilezo.lock.object.widget;

import com.brilezo.lock.object.element.LockElement;

/**
 * A lock-scene element that follows the time. While suspended (the DIY editor lists it) it keeps
 * the time it shows.
 */
public abstract class ClockElement extends LockElement {
	protected boolean suspended;

	protected ClockElement(int themeId) {
		super(themeId);
	}

	public final void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
