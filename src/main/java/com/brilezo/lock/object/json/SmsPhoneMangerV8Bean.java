/*
 * Holds the unread SMS and missed call counter's settings. It carries per-kind sprite arrays with
 * default and receive actions and their click versions, a click area, and digit pictures with a
 * box, offset, zoom and anchor. It also holds a cap picture with its own box and offset, and a
 * symbol picture with its box. Only getters are given, so values are read as stored.
 */
package com.brilezo.lock.object.json;

/**
 * Unread SMS / missed call counter: sprites per kind, click area, digits, the "99+" cap and symbol.
 */
public class SmsPhoneMangerV8Bean extends BaseElementBean {
	/**
	 * mode is a byte, unlike the int codes below.
	 */
	private byte mode;
	/**
	 * The ele arrays are paired by index, one entry per sprite kind, with no length check here.
	 */
	private int[] eleType;
	private int[] eleDefAction;
	private int[] eleDefClickAction;
	private int[] eleReceiverAction;
	private int[] eleReceiverClickAction;
	private String[] eleBinPath;
	private String[] capsFilaName;
	private String[] symbolFileName;
	private float clickX;
	private float clickY;
	private float clickWidth;
	private float clickHeight;
	/**
	 * A 2-D array of digit pictures: the first index selects a set and the second a picture within
	 * it.
	 */
	private String[][] numberFileName;
	private float numberX;
	private float numberY;
	private float numberWidth;
	private float numberHeight;
	private float numberOffSet;
	private int numberAnchor;
	/**
	 * No count is compared against capsNumber in this class; it only stores the value.
	 */
	private int capsNumber;
	private int capsAnchor;
	private int symbolAnchor;
	private int defShowType;
	/**
	 * Holds one zoom per entry rather than a single float, unlike the other number settings.
	 */
	private float[] numberZoom;
	private float capsX;
	private float capsY;
	private float capsWidth;
	private float capsHeight;
	private float capsOffSet;
	private float symbolX;
	private float symbolY;
	private float symbolWidth;
	private float symbolHeight;
	/**
	 * These four booleans start false in a new instance until something assigns them.
	 */
	private boolean caps;
	private boolean capsLeft;
	private boolean receiver;
	private boolean showOnly;

	public byte getMode() {
		return mode;
	}

	public int[] getEleType() {
		return eleType;
	}

	public int[] getEleDefAction() {
		return eleDefAction;
	}

	public int[] getEleDefClickAction() {
		return eleDefClickAction;
	}

	public int[] getEleReceiverAction() {
		return eleReceiverAction;
	}

	public int[] getEleReceiverClickAction() {
		return eleReceiverClickAction;
	}

	public String[] getEleBinPath() {
		return eleBinPath;
	}

	public String[] getCapsFilaName() {
		return capsFilaName;
	}

	public String[] getSymbolFileName() {
		return symbolFileName;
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

	public String[][] getNumberFileName() {
		return numberFileName;
	}

	public float getNumberX() {
		return numberX;
	}

	public float getNumberY() {
		return numberY;
	}

	public float getNumberWidth() {
		return numberWidth;
	}

	public float getNumberHeight() {
		return numberHeight;
	}

	public float getNumberOffSet() {
		return numberOffSet;
	}

	public int getNumberAnchor() {
		return numberAnchor;
	}

	public int getCapsNumber() {
		return capsNumber;
	}

	public int getCapsAnchor() {
		return capsAnchor;
	}

	public int getSymbolAnchor() {
		return symbolAnchor;
	}

	public int getDefShowType() {
		return defShowType;
	}

	public float[] getNumberZoom() {
		return numberZoom;
	}

	public float getCapsX() {
		return capsX;
	}

	public float getCapsY() {
		return capsY;
	}

	public float getCapsWidth() {
		return capsWidth;
	}

	public float getCapsHeight() {
		return capsHeight;
	}

	public float getCapsOffSet() {
		return capsOffSet;
	}

	public float getSymbolX() {
		return symbolX;
	}

	public float getSymbolY() {
		return symbolY;
	}

	public float getSymbolWidth() {
		return symbolWidth;
	}

	public float getSymbolHeight() {
		return symbolHeight;
	}

	public boolean isCaps() {
		return caps;
	}

	public boolean isCapsLeft() {
		return capsLeft;
	}

	public boolean isReceiver() {
		return receiver;
	}

	public boolean isShowOnly() {
		return showOnly;
	}
}
