/*
 * Holds one array per property, with an entry per DIY group as the class comment describes. The
 * properties are the layout box, the four spacings, the move level, the top-down flag and the
 * child element bean. Code that indexes these arrays together relies on their lengths matching,
 * which nothing here checks.
 */
package com.brilezo.lock.object.json;

/**
 * DIY secondary panel: per group its layout box, spacing, move level and child element files.
 */
public class DiyTimeDateV10Bean extends BaseElementBean {
	private int[] mEleMoveLevels;
	private boolean[] isTopDowns;
	private float[] mLeft;
	private float[] mTop;
	private float[] mWidth;
	private float[] mHeight;
	private float[] mLeftSpacing;
	private float[] mRightSpacing;
	private float[] mTopSpacing;
	private float[] mBottomSpacing;
	/**
	 * One child element bean per group, each carrying its own mode, type and file-name arrays.
	 */
	private DiyTimeDateV10ElementBean[] mBean;

	/**
	 * Each getter returns the array itself, so a caller's writes show up in this bean.
	 */
	public int[] getmEleMoveLevels() {
		return mEleMoveLevels;
	}

	public boolean[] getIsTopDowns() {
		return isTopDowns;
	}

	public float[] getmLeft() {
		return mLeft;
	}

	public float[] getmTop() {
		return mTop;
	}

	public float[] getmWidth() {
		return mWidth;
	}

	public float[] getmHeight() {
		return mHeight;
	}

	public float[] getmLeftSpacing() {
		return mLeftSpacing;
	}

	public float[] getmRightSpacing() {
		return mRightSpacing;
	}

	public float[] getmTopSpacing() {
		return mTopSpacing;
	}

	public float[] getmBottomSpacing() {
		return mBottomSpacing;
	}

	public DiyTimeDateV10ElementBean[] getmBean() {
		return mBean;
	}
}
