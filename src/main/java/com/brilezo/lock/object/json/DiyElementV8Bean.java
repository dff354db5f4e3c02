package com.brilezo.lock.object.json;

/**
 * The DIY trigger sprite: the element header, its file, its intro, keep, outro and default
 * sequences, and the rectangle a tap must hit.
 */
public class DiyElementV8Bean extends BaseElementBean {
	private String fileName;
	private int defAction;
	private int intoAction;
	private int keepAction;
	private int outAction;
	private float clickX;
	private float clickY;
	private float clickWidth;
	private float clickHeight;

	public String getFileName() {
		return fileName;
	}

	public int getDefAction() {
		return defAction;
	}

	public int getIntoAction() {
		return intoAction;
	}

	public int getKeepAction() {
		return keepAction;
	}

	public int getOutAction() {
		return outAction;
	}

	public float getClickX() {
		return clickX;
	}

	public float getClickY() {
		return clickY;
	}

	public float getClickWidth() {
		return clickWidth;
	}

	public float getClickHeight() {
		return clickHeight;
	}
}
