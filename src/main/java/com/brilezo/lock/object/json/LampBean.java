/*
 * Holds the flashlight sprite's settings: skin path arrays for the on and off states, a chandelier
 * sprite for each state, the tips picture, and an x/y offset. All of them are read-only through
 * getters.
 */
package com.brilezo.lock.object.json;

/**
 * The flashlight sprite: skins for on and off, the chandelier sprites, tips picture and offset.
 */
public class LampBean extends BaseFunctionalBean {
	private String[] skinOpenPath;
	private String[] skinClosePath;
	private String skinTipsFileName;
	private String chandelierOpenPath;
	private String chandelierClosePath;
	private float offX;
	private float offY;

	public String[] getSkinOpenPath() {
		return skinOpenPath;
	}

	public String[] getSkinClosePath() {
		return skinClosePath;
	}

	public String getSkinTipsFileName() {
		return skinTipsFileName;
	}

	public String getChandelierOpenPath() {
		return chandelierOpenPath;
	}

	public String getChandelierClosePath() {
		return chandelierClosePath;
	}

	public float getOffX() {
		return offX;
	}

	public float getOffY() {
		return offY;
	}
}
