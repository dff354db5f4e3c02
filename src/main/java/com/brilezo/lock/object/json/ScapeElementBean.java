/*
 * Lists a wallpaper element's settings as arrays, one entry per wallpaper as the class comment
 * gives, and exposes them through getters only. Most properties are flat arrays, but messages are
 * nested: scapeMessage is a String[][] and cssMessage is a list of CssBean arrays.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Wallpaper element: per wallpaper its image, icon, link, skins, wave mode and message style.
 */
public class ScapeElementBean extends BaseElementBean {
	private String[] fileName;
	private String[] iconFileName;
	private String[] scapeUrl;
	private String[] urlMessage;
	private int[] changeSkinId;
	private int[] lockSkinId;
	private int[] paintSkinId;
	private int[] waveMode;
	private boolean[] isOnReflection;
	private CssBean[] cssButton;
	/**
	 * Each list item is itself an array of CssBean, so a style lookup takes a list index and then
	 * an array index.
	 */
	private List<CssBean[]> cssMessage;
	/**
	 * In this 2-D array the first index picks a row and the second a string within it, and rows
	 * may differ in length.
	 */
	private String[][] scapeMessage;
	private float[] lineSpacing;
	private float[] partSpacing;

	public String[] getFileName() {
		return fileName;
	}

	public String[] getIconFileName() {
		return iconFileName;
	}

	public String[] getScapeUrl() {
		return scapeUrl;
	}

	public String[] getUrlMessage() {
		return urlMessage;
	}

	public int[] getChangeSkinId() {
		return changeSkinId;
	}

	public int[] getLockSkinId() {
		return lockSkinId;
	}

	public int[] getPaintSkinId() {
		return paintSkinId;
	}

	public int[] getWaveMode() {
		return waveMode;
	}

	public boolean[] getIsOnReflection() {
		return isOnReflection;
	}

	public CssBean[] getCssButton() {
		return cssButton;
	}

	public List<CssBean[]> getCssMessage() {
		return cssMessage;
	}

	public String[][] getScapeMessage() {
		return scapeMessage;
	}

	public float[] getLineSpacing() {
		return lineSpacing;
	}

	public float[] getPartSpacing() {
		return partSpacing;
	}
}
