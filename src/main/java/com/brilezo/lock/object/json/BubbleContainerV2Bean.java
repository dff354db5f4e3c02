/*
 * Holds the edge sidebar's layout as private fields that are exposed only through getters. No
 * method here computes or changes a value, so callers read each number exactly as it is stored.
 */
package com.brilezo.lock.object.json;

import java.util.HashMap;

/**
 * Edge sidebar: item place, touch areas per side, view rectangle, label backgrounds and spacing.
 */
public class BubbleContainerV2Bean extends BaseElementBean {
	private float itemX;
	private float itemY;
	/**
	 * This block is a second touch area in the same left, top, width, height form as the one
	 * above. Nothing here checks that a width or height is positive.
	 */
	private float touchRectLeft;
	private float touchRectTop;
	private float touchRectWidth;
	private float touchRectHeight;
	private float touchLeftRectLeft;
	private float touchLeftRectTop;
	private float touchLeftRectWidth;
	private float touchLeftRectHeight;
	/**
	 * The view rectangle uses the same left, top, width, height form. A right edge has to be
	 * worked out by the reader as left plus width, for example 10 + 200 = 210.
	 */
	private float viewRectLeft;
	private float viewRectTop;
	private float viewRectWidth;
	private float viewRectHeight;
	private float itemDescripationPicLeftPadding;
	private float itemDescripationPicRightPadding;
	private float itemDescripationBGWidth;
	private float itemDescripationBGHeight;
	private float itemSpacing;
	/**
	 * Unlike the float layout fields, this is an int, and this class gives it no unit.
	 */
	private int goInTimeDifference;
	/**
	 * The keys are Integer, so a lookup with a key that is absent gets null back from HashMap.
	 */
	private HashMap<Integer,String> itemDescription;

	public float getItemX() {
		return itemX;
	}

	public float getItemY() {
		return itemY;
	}

	public float getTouchRectLeft() {
		return touchRectLeft;
	}

	public float getTouchRectTop() {
		return touchRectTop;
	}

	public float getTouchRectWidth() {
		return touchRectWidth;
	}

	public float getTouchRectHeight() {
		return touchRectHeight;
	}

	public float getTouchLeftRectLeft() {
		return touchLeftRectLeft;
	}

	public float getTouchLeftRectTop() {
		return touchLeftRectTop;
	}

	public float getTouchLeftRectWidth() {
		return touchLeftRectWidth;
	}

	public float getTouchLeftRectHeight() {
		return touchLeftRectHeight;
	}

	public float getViewRectLeft() {
		return viewRectLeft;
	}

	public float getViewRectTop() {
		return viewRectTop;
	}

	public float getViewRectWidth() {
		return viewRectWidth;
	}

	public float getViewRectHeight() {
		return viewRectHeight;
	}

	public float getItemDescripationPicLeftPadding() {
		return itemDescripationPicLeftPadding;
	}

	public float getItemDescripationPicRightPadding() {
		return itemDescripationPicRightPadding;
	}

	public float getItemDescripationBGWidth() {
		return itemDescripationBGWidth;
	}

	public float getItemDescripationBGHeight() {
		return itemDescripationBGHeight;
	}

	public float getItemSpacing() {
		return itemSpacing;
	}

	public int getGoInTimeDifference() {
		return goInTimeDifference;
	}

	/**
	 * Returns the map itself, not a copy, so a caller that edits it changes this bean's data. It
	 * is null unless something assigned it.
	 */
	public HashMap<Integer,String> getItemDescription() {
		return itemDescription;
	}
}
