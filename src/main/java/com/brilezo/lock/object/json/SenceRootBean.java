/*
 * Holds a scene's root settings. These are the default and full element lists, the containers and
 * new elements to load as paired type and file-name arrays, the scene and weather fore and back
 * layers as a type and a file name each, the unlock files and parameters, and the DIY, wallpaper
 * and refresh settings. Only some fields have setters. onDestroy nulls the two element lists, so
 * their getters return null after it runs.
 */
package com.brilezo.lock.object.json;

/**
 * A scene's root.bin: its element lists, containers and late elements, scene and weather layers, unlock, DIY and wallpaper modes.
 */
public class SenceRootBean {
	private ElementListBean defElementList;
	private ElementListBean allElementList;
	/**
	 * loadContainerType pairs by index with loadContainerFileName, and loadNewType pairs with
	 * loadNewFile. Nothing here checks that paired arrays have the same length.
	 */
	private int[] loadContainerType;
	private int[] loadNewType;
	private String[] loadContainerFileName;
	private String[] loadNewFile;
	private boolean edit;
	private int scapeMode;
	private int refreshTime;
	private int diyMode;
	private int defSpriteCode;
	/**
	 * Each of the four layers is given twice: as a type int here and as a file name below.
	 */
	private int senceForeType;
	private int senceBackType;
	private int weatherForeType;
	private int weatherBackType;
	private String mTimeDateName;
	private String weatherStyleFileName;
	/**
	 * Two unlock file names are kept side by side with a parameter string. This class does not
	 * decide which one is used.
	 */
	private String unlockFileName;
	private String newUnLockFileName;
	private String unlockParams;
	private String senceForeFileName;
	private String senceBackFileName;
	private String weatherForeFileName;
	private String weatherBackFileName;
	private String fileName;
	private int type;

	public ElementListBean getDefElementList() {
		return defElementList;
	}

	/**
	 * Only defElementList can be replaced; allElementList has no setter here.
	 */
	public void setDefElementList(ElementListBean defElementList) {
		this.defElementList = defElementList;
	}

	public ElementListBean getAllElementList() {
		return allElementList;
	}

	public int[] getLoadContainerType() {
		return loadContainerType;
	}

	public int[] getLoadNewType() {
		return loadNewType;
	}

	public String[] getLoadContainerFileName() {
		return loadContainerFileName;
	}

	public String[] getLoadNewFile() {
		return loadNewFile;
	}

	public boolean isEdit() {
		return edit;
	}

	public int getScapeMode() {
		return scapeMode;
	}

	public void setScapeMode(int scapeMode) {
		this.scapeMode = scapeMode;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getDiyMode() {
		return diyMode;
	}

	public void setDiyMode(int diyMode) {
		this.diyMode = diyMode;
	}

	public int getDefSpriteCode() {
		return defSpriteCode;
	}

	public int getSenceForeType() {
		return senceForeType;
	}

	public int getSenceBackType() {
		return senceBackType;
	}

	public int getWeatherForeType() {
		return weatherForeType;
	}

	public int getWeatherBackType() {
		return weatherBackType;
	}

	public String getmTimeDateName() {
		return mTimeDateName;
	}

	public void setmTimeDateName(String mTimeDateName) {
		this.mTimeDateName = mTimeDateName;
	}

	public String getWeatherStyleFileName() {
		return weatherStyleFileName;
	}

	public String getUnlockFileName() {
		return unlockFileName;
	}

	public String getNewUnLockFileName() {
		return newUnLockFileName;
	}

	public String getUnlockParams() {
		return unlockParams;
	}

	public String getSenceForeFileName() {
		return senceForeFileName;
	}

	public String getSenceBackFileName() {
		return senceBackFileName;
	}

	public String getWeatherForeFileName() {
		return weatherForeFileName;
	}

	public String getWeatherBackFileName() {
		return weatherBackFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Drops the element lists when the scene is left. */
	public void onDestroy() {
		// Both lists become null, so code that reads them afterward must handle null. Calling this
		// a second time only assigns null again.
		defElementList = null;
		allElementList = null;
	}
}
