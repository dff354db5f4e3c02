/*
 * Gathers every value the meter unlock's script sets. These are the help and title images with
 * positions and show and hide ids, the switch sprite's file, its action ids for each state and its
 * click, end and path rectangles. It also holds per-element arrays for positions, click areas,
 * actions and top-down flags, and lists of click actions, music files and linked action groups. It
 * extends no bean, so its help fields are its own rather than UnLockHelpBean's. Beyond getters
 * that return each field unchanged, nothing runs in it.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Script of the meter unlock: the switch (a sprite, or a sprite dragged along a path), the
 * elements that follow the meter, the open levels, help, sounds and the linked action groups.
 */
public class UnLockBlowingLinkBean {
	private String helpFileName;
	private String helpTitleFileName;
	private String switchFileName;
	private String openSoundFileName;
	private String[] elementFileName;
	private float intHelpX;
	private float intHelpY;
	private float intHelpAX;
	private float intHelpAY;
	private float intHelpTitleX;
	private float intHelpTitleY;
	private float intHelpTitleAX;
	private float intHelpTitleAY;
	private int intHelpShowId;
	private int intHelpHideId;
	private int intHelpTitleShowId;
	private int intOpenDelay;
	/**
	 * intSwitchMode is stored as a plain int and never range-checked here, so a reader gets 0
	 * whenever nothing assigned it and must treat unknown values itself.
	 */
	private int intSwitchMode;
	/**
	 * intOpenDb and intOpenMinDb are separate ints with no order enforced, so code comparing a
	 * level against them cannot assume the minimum is below the open value.
	 */
	private int intOpenDb;
	private int intOpenMinDb;
	/**
	 * The action ids below are plain ints; 0 is both the unset default and a possible real id, so
	 * this class alone cannot tell the two apart.
	 */
	private int intSwitchFrameEndActionLinkId;
	private int intSwitchDefAction;
	private int intSwitchDefToClickAction;
	private int intSwitchClickAction;
	private int intSwitchClickToBackAction;
	private int intSwitchMinDbAction;
	private int intSwitchOpenDbAction;
	private int intSwitchDefToDrageAction;
	private int intSwitchDrageAction;
	private int intSwitchDrageEndAction;
	private int intSwitchDrageEndToBackAction;
	private int intSwitchBackFramAction;
	private int intSwitchBackAction;
	/**
	 * Coordinates and sizes are floats defaulting to 0.0f, so a click rectangle that nothing set
	 * has zero width and height and contains no touch.
	 */
	private float intSwitchX;
	private float intSwitchY;
	private float intSwitchClickX;
	private float intSwitchClickY;
	private float intSwitchClickWidth;
	private float intSwitchClickHeight;
	private float intSwitchToEndX;
	private float intSwitchToEndY;
	private float intSwitchToEndWidth;
	private float intSwitchToEndHeigh;
	/**
	 * The path is four separate floats rather than a point type, so a caller builds the segment
	 * from (intSwitchPathStartX, intSwitchPathStartY) to (intSwitchPathEndX, intSwitchPathEndY)
	 * itself.
	 */
	private float intSwitchPathStartX;
	private float intSwitchPathStartY;
	private float intSwitchPathEndX;
	private float intSwitchPathEndY;
	private boolean switchTopDown;
	private boolean topDownHelp;
	private boolean topDownHelpTitle;
	/**
	 * The arrays from here down are separate objects with no length tie enforced, so a loop over
	 * elementFileName must check each array before indexing; for three entries, intElementX[2]
	 * exists only if that array also has at least three.
	 */
	private boolean[] isElementTopDown;
	private int[] intOpenActionIndexs;
	private int[] intElementDefAction;
	private int[] intElementMinDbAction;
	private int[] intElementOpenDbAction;
	private float[] intElementX;
	private float[] intElementY;
	private float[] intElementClickX;
	private float[] intElementClickY;
	private float[] intElementClickWidth;
	private float[] intElementClickHeight;
	/**
	 * Each list entry is itself an array, so one entry can hold several ids or file names; the
	 * lists and their arrays are returned as stored and share state with the bean.
	 */
	private List<int[]> listElementClickAction;
	private List<String[]> listElementMusicFileName;
	private List<ActionLinkBean[]> listActionLinkGoup;
	/**
	 * A single FrameLinkBean for the switch, null when unset, which a reader must handle before
	 * calling into it.
	 */
	private FrameLinkBean switchFrameLinkBean;

	public String getHelpFileName() {
		return helpFileName;
	}

	public String getHelpTitleFileName() {
		return helpTitleFileName;
	}

	public String getSwitchFileName() {
		return switchFileName;
	}

	public String getOpenSoundFileName() {
		return openSoundFileName;
	}

	public String[] getElementFileName() {
		return elementFileName;
	}

	public float getIntHelpX() {
		return intHelpX;
	}

	public float getIntHelpY() {
		return intHelpY;
	}

	public float getIntHelpAX() {
		return intHelpAX;
	}

	public float getIntHelpAY() {
		return intHelpAY;
	}

	public float getIntHelpTitleX() {
		return intHelpTitleX;
	}

	public float getIntHelpTitleY() {
		return intHelpTitleY;
	}

	public float getIntHelpTitleAX() {
		return intHelpTitleAX;
	}

	public float getIntHelpTitleAY() {
		return intHelpTitleAY;
	}

	public int getIntHelpShowId() {
		return intHelpShowId;
	}

	public int getIntHelpHideId() {
		return intHelpHideId;
	}

	public int getIntHelpTitleShowId() {
		return intHelpTitleShowId;
	}

	public int getIntOpenDelay() {
		return intOpenDelay;
	}

	public int getIntSwitchMode() {
		return intSwitchMode;
	}

	public int getIntOpenDb() {
		return intOpenDb;
	}

	public int getIntOpenMinDb() {
		return intOpenMinDb;
	}

	public int getIntSwitchFrameEndActionLinkId() {
		return intSwitchFrameEndActionLinkId;
	}

	public int getIntSwitchDefAction() {
		return intSwitchDefAction;
	}

	public int getIntSwitchDefToClickAction() {
		return intSwitchDefToClickAction;
	}

	public int getIntSwitchClickAction() {
		return intSwitchClickAction;
	}

	public int getIntSwitchClickToBackAction() {
		return intSwitchClickToBackAction;
	}

	public int getIntSwitchMinDbAction() {
		return intSwitchMinDbAction;
	}

	public int getIntSwitchOpenDbAction() {
		return intSwitchOpenDbAction;
	}

	public int getIntSwitchDefToDrageAction() {
		return intSwitchDefToDrageAction;
	}

	public int getIntSwitchDrageAction() {
		return intSwitchDrageAction;
	}

	public int getIntSwitchDrageEndAction() {
		return intSwitchDrageEndAction;
	}

	public int getIntSwitchDrageEndToBackAction() {
		return intSwitchDrageEndToBackAction;
	}

	public int getIntSwitchBackFramAction() {
		return intSwitchBackFramAction;
	}

	public int getIntSwitchBackAction() {
		return intSwitchBackAction;
	}

	public float getIntSwitchX() {
		return intSwitchX;
	}

	public float getIntSwitchY() {
		return intSwitchY;
	}

	public float getIntSwitchClickX() {
		return intSwitchClickX;
	}

	public float getIntSwitchClickY() {
		return intSwitchClickY;
	}

	public float getIntSwitchClickWidth() {
		return intSwitchClickWidth;
	}

	public float getIntSwitchClickHeight() {
		return intSwitchClickHeight;
	}

	public float getIntSwitchToEndX() {
		return intSwitchToEndX;
	}

	public float getIntSwitchToEndY() {
		return intSwitchToEndY;
	}

	public float getIntSwitchToEndWidth() {
		return intSwitchToEndWidth;
	}

	public float getIntSwitchToEndHeigh() {
		return intSwitchToEndHeigh;
	}

	public float getIntSwitchPathStartX() {
		return intSwitchPathStartX;
	}

	public float getIntSwitchPathStartY() {
		return intSwitchPathStartY;
	}

	public float getIntSwitchPathEndX() {
		return intSwitchPathEndX;
	}

	public float getIntSwitchPathEndY() {
		return intSwitchPathEndY;
	}

	public boolean isSwitchTopDown() {
		return switchTopDown;
	}

	public boolean isTopDownHelp() {
		return topDownHelp;
	}

	public boolean isTopDownHelpTitle() {
		return topDownHelpTitle;
	}

	public boolean[] getIsElementTopDown() {
		return isElementTopDown;
	}

	public int[] getIntOpenActionIndexs() {
		return intOpenActionIndexs;
	}

	public int[] getIntElementDefAction() {
		return intElementDefAction;
	}

	public int[] getIntElementMinDbAction() {
		return intElementMinDbAction;
	}

	public int[] getIntElementOpenDbAction() {
		return intElementOpenDbAction;
	}

	public float[] getIntElementX() {
		return intElementX;
	}

	public float[] getIntElementY() {
		return intElementY;
	}

	public float[] getIntElementClickX() {
		return intElementClickX;
	}

	public float[] getIntElementClickY() {
		return intElementClickY;
	}

	public float[] getIntElementClickWidth() {
		return intElementClickWidth;
	}

	public float[] getIntElementClickHeight() {
		return intElementClickHeight;
	}

	public List<int[]> getListElementClickAction() {
		return listElementClickAction;
	}

	public List<String[]> getListElementMusicFileName() {
		return listElementMusicFileName;
	}

	public List<ActionLinkBean[]> getListActionLinkGoup() {
		return listActionLinkGoup;
	}

	public FrameLinkBean getSwitchFrameLinkBean() {
		return switchFrameLinkBean;
	}
}
