package com.brilezo.lock.diyscence1;

import android.graphics.RectF;

import com.brilezo.lock.object.element.LockElement;

/**
 * A touchable area of a DIY scene: its rectangle (shared with the element's bounds), owner and
 * touch state.
 */
public class HitArea {
	public RectF rect;
	public LockElement owner;
	public LockElement element;
	public boolean touched;
	public boolean enabled = true;
	public float area;
}
