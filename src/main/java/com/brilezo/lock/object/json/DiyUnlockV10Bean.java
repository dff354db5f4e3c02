/*
 * Describes the DIY unlock's layout. It gives the unlock to load as a mode and a file name, the
 * child elements as file-name and type arrays, and a size with four paddings. Only getters are
 * provided.
 */
package com.brilezo.lock.object.json;

/**
 * Layout of the DIY unlock: the unlock it loads (mode and file), its child elements, its size
 * and padding.
 */
public class DiyUnlockV10Bean extends BaseElementBean {
	private int mode;
	private String mUnlockFileName;
	/**
	 * mEleFileNames and mEleTypes are read together by index, one type per element file. Their
	 * lengths are not compared here.
	 */
	private String[] mEleFileNames;
	private int[] mEleTypes;
	private float mWidth;
	private float mHeight;
	private float mSpacingLeft;
	private float mSpacingRight;
	private float mSpacingTop;
	private float mSpacingBottom;

	public int getMode() {
		return mode;
	}

	public String getmUnlockFileName() {
		return mUnlockFileName;
	}

	public String[] getmEleFileNames() {
		return mEleFileNames;
	}

	public int[] getmEleTypes() {
		return mEleTypes;
	}

	public float getmWidth() {
		return mWidth;
	}

	public float getmHeight() {
		return mHeight;
	}

	public float getmSpacingLeft() {
		return mSpacingLeft;
	}

	public float getmSpacingRight() {
		return mSpacingRight;
	}

	public float getmSpacingTop() {
		return mSpacingTop;
	}

	public float getmSpacingBottom() {
		return mSpacingBottom;
	}
}
