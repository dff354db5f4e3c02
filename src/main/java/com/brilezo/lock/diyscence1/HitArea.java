package com.brilezo.lock.diyscence1;

import android.graphics.RectF;

import com.brilezo.lock.object.element.LockElement;

/**
<<<<<<< HEAD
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
=======
 * A touchable rectangle of the DIY element list and the element it hands the touch to. Enabled
 * areas follow the element's bounds; area orders overlapping ones, smallest first.
 */
public final class HitArea {
	public RectF rect;
	public LockElement element;
	public float area;
	public boolean enabled;
	public boolean touched;
>>>>>>> issue8
}
