/*
 * Holds a decoration's settings in fields that only a reflective JSON reader such as Gson can
 * fill, because every field has a getter and skinstate alone has a setter. Fields missing from the
 * data keep their Java defaults of 0, false or null, so callers must check the arrays, lists and
 * map for null before use. Getters hand out the stored objects themselves, not copies.
 */
package com.brilezo.lock.object.json;

import java.util.HashMap;
import java.util.List;

/**
 * A decoration sprite: skins per angle, default and random actions, weather/date/time dependent actions, linked actions, DIY faces.
 */
public class BaseDecorationElementBean extends BaseElementBean {
	/**
	 * x and y offsets for the two oblique skins.
	 */
	private float leftObliqueOffx;
	private float leftObliqueOffy;
	private float rightObliqueOffx;
	private float rightObliqueOffy;
	/**
	 * One picture file for each skin angle, named after SkinState's positive, leftOblique and
	 * rightOblique.
	 */
	private String positiveFileName;
	private String leftObliqueFileName;
	private String rightObliqueFileName;
	/**
	 * One sprite shift, as an x/y pair, for each of the three skin angles.
	 */
	private float spritePositiveDx;
	private float spritePositiveDy;
	private float spriteLeftObliqueDx;
	private float spriteLeftObliqueDy;
	private float spriteRightObliqueDx;
	private float spriteRightObliqueDy;
	private int defActoinId;
	private int defRndPersent;
	private int replacementCode;
	/**
	 * Stored as a plain int and, alone among the fields, writable after loading through
	 * setSkinstate.
	 */
	private int skinstate;
	private int playMode;
	/**
	 * Null when the data has no list, so it must be checked before drawing a random action from
	 * it.
	 */
	private List<Integer> rndActionList;
	private boolean replacement;
	private boolean continuousPlay;
	private boolean supportOblique;
	/**
	 * Each trigger has a plain flag and a V6 flag. The two are separate fields with separate
	 * getters, so setting one never sets the other.
	 */
	private boolean weatherChange;
	private boolean dateChange;
	private boolean timeChange;
	private boolean weatherChangeV6;
	private boolean dateChangeV6;
	private boolean timeChangeV6;
	private boolean iskeepaction;
	/**
	 * Maps an integer key to an array of linked actions; a key may be absent or map to null or to
	 * an empty array.
	 */
	private HashMap<Integer,ActionLinkBean[]> links;
	private String[] skinFileName;
	private String[] dateAction;
	private String[] weatherMoningFileName;
	private String[] weatherNightFileName;
	private String[] dateFileName;
	private String[] timeFileName;
	private String[] actionfileName;
	/**
	 * Nested arrays of names whose inner arrays may differ in length or be null.
	 */
	private String[][] weatherAction;
	private String[][] timeAction;
	/**
	 * Lists of string arrays; the list, any array in it, and any string may each be null.
	 */
	private List<String[]> monringClickAction;
	private List<String[]> nightClickAction;
	private List<String[]> timeClickAction;
	private List<String[]> dateClickAction;
	/**
	 * One byte array for each entry; each byte holds -128 to 127.
	 */
	private List<byte[]> weatherType;
	/**
	 * Rows of ints; this class fixes neither the number of rows nor their length.
	 */
	private int[][] timeMinuteRange;
	private int[][] actionXYA;
	private List<DiySpFaceBin> mDiySpFaces;
	/**
	 * A single byte, so it holds -128 to 127.
	 */
	private byte feedbackmode;
	private int[] modelActionID;

	public float getLeftObliqueOffx() {
		return leftObliqueOffx;
	}

	public float getLeftObliqueOffy() {
		return leftObliqueOffy;
	}

	public float getRightObliqueOffx() {
		return rightObliqueOffx;
	}

	public float getRightObliqueOffy() {
		return rightObliqueOffy;
	}

	public String getPositiveFileName() {
		return positiveFileName;
	}

	public String getLeftObliqueFileName() {
		return leftObliqueFileName;
	}

	public String getRightObliqueFileName() {
		return rightObliqueFileName;
	}

	public float getSpritePositiveDx() {
		return spritePositiveDx;
	}

	public float getSpritePositiveDy() {
		return spritePositiveDy;
	}

	public float getSpriteLeftObliqueDx() {
		return spriteLeftObliqueDx;
	}

	public float getSpriteLeftObliqueDy() {
		return spriteLeftObliqueDy;
	}

	public float getSpriteRightObliqueDx() {
		return spriteRightObliqueDx;
	}

	public float getSpriteRightObliqueDy() {
		return spriteRightObliqueDy;
	}

	public int getDefActoinId() {
		return defActoinId;
	}

	public int getDefRndPersent() {
		return defRndPersent;
	}

	public int getReplacementCode() {
		return replacementCode;
	}

	public int getSkinstate() {
		return skinstate;
	}

	/**
	 * The only setter, so code can change the skin state kept in the bean after loading.
	 */
	public void setSkinstate(int skinstate) {
		this.skinstate = skinstate;
	}

	public int getPlayMode() {
		return playMode;
	}

	public List<Integer> getRndActionList() {
		return rndActionList;
	}

	public boolean isReplacement() {
		return replacement;
	}

	public boolean isContinuousPlay() {
		return continuousPlay;
	}

	public boolean isSupportOblique() {
		return supportOblique;
	}

	public boolean isWeatherChange() {
		return weatherChange;
	}

	public boolean isDateChange() {
		return dateChange;
	}

	public boolean isTimeChange() {
		return timeChange;
	}

	public boolean isWeatherChangeV6() {
		return weatherChangeV6;
	}

	public boolean isDateChangeV6() {
		return dateChangeV6;
	}

	public boolean isTimeChangeV6() {
		return timeChangeV6;
	}

	public boolean isIskeepaction() {
		return iskeepaction;
	}

	/**
	 * Returns the map itself, not a copy, so changes made through it reach the bean.
	 */
	public HashMap<Integer,ActionLinkBean[]> getLinks() {
		return links;
	}

	/**
	 * Returns the stored array itself, so writing to it changes the bean.
	 */
	public String[] getSkinFileName() {
		return skinFileName;
	}

	public String[] getDateAction() {
		return dateAction;
	}

	public String[] getWeatherMoningFileName() {
		return weatherMoningFileName;
	}

	public String[] getWeatherNightFileName() {
		return weatherNightFileName;
	}

	public String[] getDateFileName() {
		return dateFileName;
	}

	public String[] getTimeFileName() {
		return timeFileName;
	}

	public String[] getActionfileName() {
		return actionfileName;
	}

	public String[][] getWeatherAction() {
		return weatherAction;
	}

	public String[][] getTimeAction() {
		return timeAction;
	}

	/**
	 * Returns the stored list itself; adding or removing entries changes the bean.
	 */
	public List<String[]> getMonringClickAction() {
		return monringClickAction;
	}

	public List<String[]> getNightClickAction() {
		return nightClickAction;
	}

	public List<String[]> getTimeClickAction() {
		return timeClickAction;
	}

	public List<String[]> getDateClickAction() {
		return dateClickAction;
	}

	public List<byte[]> getWeatherType() {
		return weatherType;
	}

	public int[][] getTimeMinuteRange() {
		return timeMinuteRange;
	}

	public int[][] getActionXYA() {
		return actionXYA;
	}

	public List<DiySpFaceBin> getmDiySpFaces() {
		return mDiySpFaces;
	}

	public byte getFeedbackmode() {
		return feedbackmode;
	}

	public int[] getModelActionID() {
		return modelActionID;
	}
}
