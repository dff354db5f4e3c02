/*
 * Carries the settings the slide unlock scripts share: mode, timing and speed values, per-target
 * arrays of anchors, drag ends, sizes and directions, and the file names and placement of the fore
 * and back layers. Because it extends UnLockHelpBean, every subclass also exposes the open delay
 * and help fields. The class is abstract and declares only private fields and their getters.
 */
package com.brilezo.lock.object.json;

/**
 * What the element and sprite slide unlocks' scripts share: the slide's mode and speeds, the drag
 * targets and the fore and back layers.
 */
public abstract class UnLockBaseBean extends UnLockHelpBean {
	private int mode;
	private int time;
	private int speedtimes;
	private byte size;
	private boolean topdown;
	private float speedx;
	private float speedy;
	/**
	 * The float and byte arrays from here on come back as the same array objects, so a caller that
	 * writes into one changes it for every later reader; nothing here makes them the same length.
	 */
	private float[] anchorx;
	private float[] anchory;
	private float[] dragEndx;
	private float[] dragEndy;
	private float[] dragwd;
	private float[] draght;
	private byte[] dragdir;
	private String forefile;
	private String backfile;
	private String midOpenFileName;
	private float forex;
	private float forey;
	private float foreax;
	private float foreay;
	private float backx;
	private float backy;
	private float backax;
	private float backay;

	public int getMode() {
		return mode;
	}

	public int getTime() {
		return time;
	}

	public int getSpeedtimes() {
		return speedtimes;
	}

	public byte getSize() {
		return size;
	}

	public boolean isTopdown() {
		return topdown;
	}

	public float getSpeedx() {
		return speedx;
	}

	public float getSpeedy() {
		return speedy;
	}

	public float[] getAnchorx() {
		return anchorx;
	}

	public float[] getAnchory() {
		return anchory;
	}

	public float[] getDragEndx() {
		return dragEndx;
	}

	public float[] getDragEndy() {
		return dragEndy;
	}

	public float[] getDragwd() {
		return dragwd;
	}

	public float[] getDraght() {
		return draght;
	}

	public byte[] getDragdir() {
		return dragdir;
	}

	public String getForefile() {
		return forefile;
	}

	public String getBackfile() {
		return backfile;
	}

	public String getMidOpenFileName() {
		return midOpenFileName;
	}

	public float getForex() {
		return forex;
	}

	public float getForey() {
		return forey;
	}

	public float getForeax() {
		return foreax;
	}

	public float getForeay() {
		return foreay;
	}

	public float getBackx() {
		return backx;
	}

	public float getBacky() {
		return backy;
	}

	public float getBackax() {
		return backax;
	}

	public float getBackay() {
		return backay;
	}
}
