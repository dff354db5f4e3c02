/*
 * Holds the DIY pull-down header's settings. name is the only field with a setter, so every other
 * value keeps whatever was stored first.
 */
package com.brilezo.lock.object.json;

/**
 * The DIY pull-down header: its picture and date placement, how far it slides down, and its
 * child elements.
 */
public class DiyV3ContainerBean {
	private String name;
	private String diyPicFileName;
	/**
	 * The child element file names, paired by index with elementType below.
	 */
	private String[] elementFileName;
	private int[] elementType;
	/**
	 * How far the header may slide down. No limit or sign is enforced in this class.
	 */
	private float maxMove;
	private float diyPicX;
	/**
	 * The field and its getter are spelled dIyPicY and getDIyPicY, unlike diyPicX. Any lookup by
	 * name has to use this exact spelling.
	 */
	private float dIyPicY;
	private float dateX;
	private float dateY;
	private float dateTextSize;
	private int dateMode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiyPicFileName() {
		return diyPicFileName;
	}

	public String[] getElementFileName() {
		return elementFileName;
	}

	public int[] getElementType() {
		return elementType;
	}

	public float getMaxMove() {
		return maxMove;
	}

	public float getDiyPicX() {
		return diyPicX;
	}

	public float getDIyPicY() {
		return dIyPicY;
	}

	public float getDateX() {
		return dateX;
	}

	public float getDateY() {
		return dateY;
	}

	public float getDateTextSize() {
		return dateTextSize;
	}

	public int getDateMode() {
		return dateMode;
	}
}
