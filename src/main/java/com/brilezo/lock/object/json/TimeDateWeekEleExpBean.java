package com.brilezo.lock.object.json;

/**
 * One time/date/week digit element: a widget clock digit's box, kind and images, with its
 * alignment in its group, its name and whether it is embedded.
 */
public class TimeDateWeekEleExpBean extends TimeDateWeekEleBean {
	private float mPadding;
	private float mAlignSpace;
	private int mId;
	private int mAlignByEleId;
	private int mGroupId;
	private String mName;
	private boolean mIsEmbedded;

	public float getmPadding() {
		return mPadding;
	}

	public float getmAlignSpace() {
		return mAlignSpace;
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

	public String getmName() {
		return mName;
	}

	public boolean ismIsEmbedded() {
		return mIsEmbedded;
	}
}
