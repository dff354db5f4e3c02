package com.brilezo.lock.object.json;

/**
 * One DIY face on a decoration: its pictures, place, zoom and the mask and clip files of the crop screen.
 */
public class DiySpFaceBin {
	private String[] mFiles;
	private String[] defFiles;
	private String[] defTexts;
	private float mRltX;
	private float mRltY;
	private float mWidth;
	private float mHeight;
	private float floatShowZoom;
	private int mSpZoom;
	private String mSpFile;
	private String mSpMask;
	private String mSpClip;

	public String[] getmFiles() {
		return mFiles;
	}

	public String[] getDefFiles() {
		return defFiles;
	}

	public String[] getDefTexts() {
		return defTexts;
	}

	public float getmRltX() {
		return mRltX;
	}

	public float getmRltY() {
		return mRltY;
	}

	public float getmWidth() {
		return mWidth;
	}

	public float getmHeight() {
		return mHeight;
	}

	public float getFloatShowZoom() {
		return floatShowZoom;
	}

	public int getmSpZoom() {
		return mSpZoom;
	}

	public String getmSpFile() {
		return mSpFile;
	}

	public String getmSpMask() {
		return mSpMask;
	}

	public String getmSpClip() {
		return mSpClip;
	}
}
