package com.brilezo.lock.object.json;

/**
 * The child elements of one DIY group, one per DIY mode.
 */
public class DiyTimeDateV10ElementBean {
	private int[] mMode;
	private int[] mType;
	private String[] mFileName;

	public int[] getmMode() {
		return mMode;
	}

	public int[] getmType() {
		return mType;
	}

	public String[] getmFileName() {
		return mFileName;
	}
}
