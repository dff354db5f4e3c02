/*
 * Adds to the decoration bean a function sprite's ints and its tips picture settings, each with a
 * getter and no setter. Values absent from the data stay 0, 0f or null, so a tips file name must
 * be checked before use.
 */
package com.brilezo.lock.object.json;

/**
 * A function sprite (lamp, camera): its mode, timeout, the actions of its default/wait/open states and the tips picture.
 */
public class BaseFunctionalBean extends BaseDecorationElementBean {
	private int functionMode;
	private int timeOut;
	/**
	 * Seven action ids; 0 is both the default and a value the data may set, and this class does
	 * not tell the two apart.
	 */
	private int defAction;
	private int openAction;
	private int toOpenAction;
	private int openToDefAction;
	private int waitAction;
	private int toWaitAction;
	private int waitToDefAction;
	/**
	 * The tips picture file, followed by one x/y position each for the plain, left and right
	 * cases.
	 */
	private String tipsFileName;
	private float tipsX;
	private float tipsY;
	private float tipsLeftX;
	private float tipsLeftY;
	private float tipsRightX;
	private float tipsRightY;

	public int getFunctionMode() {
		return functionMode;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public int getDefAction() {
		return defAction;
	}

	public int getOpenAction() {
		return openAction;
	}

	public int getToOpenAction() {
		return toOpenAction;
	}

	public int getOpenToDefAction() {
		return openToDefAction;
	}

	public int getWaitAction() {
		return waitAction;
	}

	public int getToWaitAction() {
		return toWaitAction;
	}

	public int getWaitToDefAction() {
		return waitToDefAction;
	}

	public String getTipsFileName() {
		return tipsFileName;
	}

	public float getTipsX() {
		return tipsX;
	}

	public float getTipsY() {
		return tipsY;
	}

	public float getTipsLeftX() {
		return tipsLeftX;
	}

	public float getTipsLeftY() {
		return tipsLeftY;
	}

	public float getTipsRightX() {
		return tipsRightX;
	}

	public float getTipsRightY() {
		return tipsRightY;
	}
}
