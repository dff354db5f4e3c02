/*
 * Holds the header fields that element beans inherit, such as the layouts read by ScreenContext
 * and WidgetContext and the header read by SimOperatorElement, each with a getter and no setter.
 * Values come in only through Gson, which fills the fields directly; fields missing from the JSON
 * stay 0, false or null.
 */
package com.brilezo.lock.object.json;

import java.util.Map;

/**
 * Header that every element's bean shares: identity, layer, position and touch flags, and the sounds per sprite id.
 */
public class BaseElementBean {
	private int objId;
	private int objType;
	private int layer;
	private int anchor;
	/**
	 * Position read by elements as their place on screen, together with anchor.
	 */
	private float x;
	private float y;
	private String name;
	private boolean canMove;
	private boolean canTouch;
	private boolean topDown;
	private boolean edit;
	private boolean notEditShow;
	private boolean spriteComponent;
	private boolean appComponent;
	/**
	 * A single byte, so it holds -128 to 127.
	 */
	private byte mTouchType;
	/**
	 * Null unless the data sets it; each value is a two-level string array whose rows may differ
	 * in length.
	 */
	private Map<Integer,String[][]> newMapSound;

	public int getObjId() {
		return objId;
	}

	public int getObjType() {
		return objType;
	}

	public int getLayer() {
		return layer;
	}

	public int getAnchor() {
		return anchor;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getName() {
		return name;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public boolean isTopDown() {
		return topDown;
	}

	public boolean isEdit() {
		return edit;
	}

	public boolean isNotEditShow() {
		return notEditShow;
	}

	public boolean isSpriteComponent() {
		return spriteComponent;
	}

	public boolean isAppComponent() {
		return appComponent;
	}

	public byte getmTouchType() {
		return mTouchType;
	}

	/**
	 * Returns the map itself, so changes made through it reach the bean.
	 */
	public Map<Integer,String[][]> getNewMapSound() {
		return newMapSound;
	}
}
