package com.brilezo.lock.diyscence1;

import android.graphics.RectF;

import com.brilezo.lock.object.element.LockElement;

/**
 * A touchable rectangle of the DIY element list and the element it hands the touch to. Enabled
 * areas follow the element's bounds; area orders overlapping ones, smallest first.
 */
public final class HitArea {
	public RectF rect;
	public LockElement element;
	public float area;
	public boolean enabled;
	public boolean touched;
}
