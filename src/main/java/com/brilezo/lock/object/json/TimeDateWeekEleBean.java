package com.brilezo.lock.object.json;

/**
 * One digit element of a widget clock: box, anchor, kind and the image names per density.
 */
public class TimeDateWeekEleBean {
	private float x;
	private float y;
	private float width;
	private float height;
	private float space;
	private int anchor;
	private byte type;
	private byte srctype;
	private String[] srcmdpi;
	private String[] srchdpi;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getSpace() {
		return space;
	}

	public int getAnchor() {
		return anchor;
	}

	public byte getType() {
		return type;
	}

	public byte getSrctype() {
		return srctype;
	}

	public String[] getSrcmdpi() {
		return srcmdpi;
	}

	public String[] getSrchdpi() {
		return srchdpi;
	}
}
