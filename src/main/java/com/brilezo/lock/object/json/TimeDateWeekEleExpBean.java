package com.brilezo.lock.object.json;

/**
 * One time/date/week digit element: box, alignment in its group, image sources per density.
 */
public class TimeDateWeekEleExpBean {
	private float x;
	private float y;
	private float width;
	private float height;
	private float space;
	private float mPadding;
	private float mAlignSpace;
	private int anchor;
	private int mId;
	private int mAlignByEleId;
	private int mGroupId;
	private byte type;
	private byte srctype;
	private String[] srcmdpi;
	private String[] srchdpi;
	private String mName;
	private boolean mIsEmbedded;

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

	public float getmPadding() {
		return mPadding;
	}

	public float getmAlignSpace() {
		return mAlignSpace;
	}

	public int getAnchor() {
		return anchor;
	}

	public int getmId() {
		return mId;
	}

	public int getmAlignByEleId() {
		return mAlignByEleId;
	}

	public int getmGroupId() {
		return mGroupId;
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

	public String getmName() {
		return mName;
	}

	public boolean ismIsEmbedded() {
		return mIsEmbedded;
	}
}
