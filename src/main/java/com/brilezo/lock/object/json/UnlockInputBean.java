/*
 * Holds the unlock script values that the chord and pattern unlocks share, as private fields this
 * class only reads out through getters. Nothing here assigns them, so until a subclass or loader
 * fills them each one reads as its Java default: 0, 0f, false or null. The array and list getters
 * hand back the stored objects themselves, not copies, so writing into a returned array changes
 * what every later caller reads.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * What the chord and pattern unlocks' scripts share: the input elements and their tap areas, the
 * tip sprite and its actions, the success sound and the links run on success.
 */
public abstract class UnlockInputBean {
	private int intOpendelay;
	private int tipShowAction;
	private int tipShowToFirstAction;
	private int tipFirstAction;
	private int tipFirstToRealAction;
	private int tipRealAction;
	private int tipRealToFirst;
	private int tipHideAction;
	private float tipX;
	private float tipY;
	/**
	 * Each per-element value sits in its own array, and nothing here checks that their lengths
	 * agree, so code that walks them with one index has to check that itself.
	 */
	private int[] intElementId;
	private float[] intElementX;
	private float[] intElementY;
	private float[] intResClickRectX;
	private float[] intResClickRectY;
	private float[] intResClickWidth;
	private float[] intResClickHeight;
	private String[] resourcesFileName;
	private String successSoundPath;
	private String tipFileName;
	private boolean[] elementTopDown;
	private boolean tipTopDown;
	/**
	 * Each list entry is an array of links; the list itself is returned and is null if it was
	 * never filled.
	 */
	private List<ActionLinkBean[]> listSuccessActionLink;

	public int getIntOpendelay() {
		return intOpendelay;
	}

	public int getTipShowAction() {
		return tipShowAction;
	}

	public int getTipShowToFirstAction() {
		return tipShowToFirstAction;
	}

	public int getTipFirstAction() {
		return tipFirstAction;
	}

	public int getTipFirstToRealAction() {
		return tipFirstToRealAction;
	}

	public int getTipRealAction() {
		return tipRealAction;
	}

	public int getTipRealToFirst() {
		return tipRealToFirst;
	}

	public int getTipHideAction() {
		return tipHideAction;
	}

	public float getTipX() {
		return tipX;
	}

	public float getTipY() {
		return tipY;
	}

	public int[] getIntElementId() {
		return intElementId;
	}

	public float[] getIntElementX() {
		return intElementX;
	}

	public float[] getIntElementY() {
		return intElementY;
	}

	public float[] getIntResClickRectX() {
		return intResClickRectX;
	}

	public float[] getIntResClickRectY() {
		return intResClickRectY;
	}

	public float[] getIntResClickWidth() {
		return intResClickWidth;
	}

	public float[] getIntResClickHeight() {
		return intResClickHeight;
	}

	public String[] getResourcesFileName() {
		return resourcesFileName;
	}

	public String getSuccessSoundPath() {
		return successSoundPath;
	}

	public String getTipFileName() {
		return tipFileName;
	}

	public boolean[] isElementTopDown() {
		return elementTopDown;
	}

	public boolean isTipTopDown() {
		return tipTopDown;
	}

	public List<ActionLinkBean[]> getListSuccessActionLink() {
		return listSuccessActionLink;
	}
}
