/*
 * Holds a battery display's settings in two parallel sets, one for the battery level and one for
 * charging. Each set covers its visibility, frame count, digit files, digit box, offset, anchor
 * and percent sign. File names come twice, once plain and once hdpi. Every field has a getter and
 * none has a setter, so values arrive only through a reflective reader such as Gson; any field
 * absent from the data stays 0, 0f, false or null.
 */
package com.brilezo.lock.object.json;

/**
 * Battery indicator: level and charging sprites, value digits and percent sign.
 */
public class BatteryV3Bean extends BaseElementBean {
	/**
	 * Visibility flags, one per part, plus percent flags that choose whether a percent sign goes
	 * with each value.
	 */
	private boolean batteryVisible;
	private boolean batteryChargingVisible;
	private boolean chargingVisible;
	private boolean batteryPercent;
	private boolean chargingPercent;
	private boolean conPlay;
	/**
	 * Box of the battery value digits: position, width and height, plus an offset, in float units.
	 */
	private float batteryValueX;
	private float batteryValueY;
	private float batteryValueWidth;
	private float batteryValueHeight;
	private float batteryValueOffSet;
	/**
	 * The same box for the charging value, kept apart so the two displays can differ.
	 */
	private float chargingValueX;
	private float chargingValueY;
	private float chargingValueWidth;
	private float chargingValueHeight;
	private float chargingValueOffSet;
	/**
	 * Position of the charging sprite.
	 */
	private float chargingX;
	private float chargingY;
	/**
	 * Size of the two percent sign pictures, one pair each for battery and charging.
	 */
	private float batteryPercentWidth;
	private float batteryPercentHeight;
	private float chargingPercentWidth;
	private float chargingPercentHeight;
	/**
	 * Frame counts of the battery and charging sprites; 0 when the data gives none.
	 */
	private int batteryFrameCount;
	private int chargingFrameCount;
	/**
	 * Anchors of the two value displays, read as ints like BaseElementBean's anchor.
	 */
	private int batteryValueAnchor;
	private int chargingValueAnchor;
	/**
	 * Sprite and percent picture files; each percent picture has a plain and an hdpi name.
	 */
	private String batteryFileName;
	private String chargingFileName;
	private String batteryPercentFileName;
	private String batteryPercentHdpiFileName;
	private String chargingPercentFileName;
	private String chargingPercentHdpiFileName;
	/**
	 * Digit picture arrays with a plain and an hdpi version for each display; an array may be null
	 * or shorter than the digits it is meant to show.
	 */
	private String[] batteryValueFileName;
	private String[] batteryValueHdpiFileName;
	private String[] chargingValueFileName;
	private String[] chargingValueHdpiFileName;

	public boolean isBatteryVisible() {
		return batteryVisible;
	}

	public boolean isBatteryChargingVisible() {
		return batteryChargingVisible;
	}

	public boolean isChargingVisible() {
		return chargingVisible;
	}

	public boolean isBatteryPercent() {
		return batteryPercent;
	}

	public boolean isChargingPercent() {
		return chargingPercent;
	}

	public boolean isConPlay() {
		return conPlay;
	}

	public float getBatteryValueX() {
		return batteryValueX;
	}

	public float getBatteryValueY() {
		return batteryValueY;
	}

	public float getBatteryValueWidth() {
		return batteryValueWidth;
	}

	public float getBatteryValueHeight() {
		return batteryValueHeight;
	}

	public float getBatteryValueOffSet() {
		return batteryValueOffSet;
	}

	public float getChargingValueX() {
		return chargingValueX;
	}

	public float getChargingValueY() {
		return chargingValueY;
	}

	public float getChargingValueWidth() {
		return chargingValueWidth;
	}

	public float getChargingValueHeight() {
		return chargingValueHeight;
	}

	public float getChargingValueOffSet() {
		return chargingValueOffSet;
	}

	public float getChargingX() {
		return chargingX;
	}

	public float getChargingY() {
		return chargingY;
	}

	public float getBatteryPercentWidth() {
		return batteryPercentWidth;
	}

	public float getBatteryPercentHeight() {
		return batteryPercentHeight;
	}

	public float getChargingPercentWidth() {
		return chargingPercentWidth;
	}

	public float getChargingPercentHeight() {
		return chargingPercentHeight;
	}

	public int getBatteryFrameCount() {
		return batteryFrameCount;
	}

	public int getChargingFrameCount() {
		return chargingFrameCount;
	}

	public int getBatteryValueAnchor() {
		return batteryValueAnchor;
	}

	public int getChargingValueAnchor() {
		return chargingValueAnchor;
	}

	public String getBatteryFileName() {
		return batteryFileName;
	}

	public String getChargingFileName() {
		return chargingFileName;
	}

	public String getBatteryPercentFileName() {
		return batteryPercentFileName;
	}

	public String getBatteryPercentHdpiFileName() {
		return batteryPercentHdpiFileName;
	}

	public String getChargingPercentFileName() {
		return chargingPercentFileName;
	}

	public String getChargingPercentHdpiFileName() {
		return chargingPercentHdpiFileName;
	}

	/**
	 * Returns the stored array itself, so writes made through it reach the bean; it is null unless
	 * set.
	 */
	public String[] getBatteryValueFileName() {
		return batteryValueFileName;
	}

	public String[] getBatteryValueHdpiFileName() {
		return batteryValueHdpiFileName;
	}

	public String[] getChargingValueFileName() {
		return chargingValueFileName;
	}

	public String[] getChargingValueHdpiFileName() {
		return chargingValueHdpiFileName;
	}
}
