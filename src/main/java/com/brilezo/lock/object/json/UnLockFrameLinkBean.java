/*
 * Holds a frame unlock's script as arrays of sprite, fore, back and mid file names, action ids,
 * lock and layer positions with anchors, start and end rectangles, path endpoints and
 * FrameLinkBean entries. After them come the finish links: a list of link arrays and one further
 * array. It inherits the open delay and help fields from UnLockHelpBean and declares only getters.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Script of a frame (path) unlock: per segment its sprite, actions, layers, start and end
 * rectangles, path and linked frames; the links run when the last segment is done.
 */
public class UnLockFrameLinkBean extends UnLockHelpBean {
	/**
	 * size is stored apart from the arrays and nothing here ties it to their lengths; a caller
	 * looping to size must still check each array, since with size 3 and a two-entry array, index
	 * 2 throws ArrayIndexOutOfBoundsException.
	 */
	private int size;
	private boolean disorder;
	private int[] mode;
	private int[] defAction;
	private int[] frameAction;
	private int[] backAction;
	private int[] spfinishAction;
	private int[] startBackAction;
	private String[] spFileName;
	private String[] backfile;
	private String[] forefile;
	private String[] midFileName;
	private boolean[] isTopDownLock;
	private float[] lockx;
	private float[] locky;
	private float[] backx;
	private float[] backy;
	private float[] backax;
	private float[] backay;
	private float[] forex;
	private float[] forey;
	private float[] foreax;
	private float[] foreay;
	private float[] startx;
	private float[] starty;
	private float[] startWidth;
	private float[] startHeight;
	private float[] endx;
	private float[] endy;
	private float[] endWidth;
	private float[] endHeight;
	private float[] pathstartx;
	private float[] pathstarty;
	private float[] pathendx;
	private float[] pathendy;
	/**
	 * Both the whole array and single slots can be null, since Java leaves object array slots null
	 * until assigned.
	 */
	private FrameLinkBean[] framelink;
	/**
	 * Each list entry is its own ActionLinkBean array, while finishActionLink below is one array;
	 * getters return both as stored, so callers share them with the bean.
	 */
	private List<ActionLinkBean[]> spfinishActionLink;
	private ActionLinkBean[] finishActionLink;
	private String midopenfile;

	public int getSize() {
		return size;
	}

	public boolean isDisorder() {
		return disorder;
	}

	public int[] getMode() {
		return mode;
	}

	public int[] getDefAction() {
		return defAction;
	}

	public int[] getFrameAction() {
		return frameAction;
	}

	public int[] getBackAction() {
		return backAction;
	}

	public int[] getSpfinishAction() {
		return spfinishAction;
	}

	public int[] getStartBackAction() {
		return startBackAction;
	}

	public String[] getSpFileName() {
		return spFileName;
	}

	public String[] getBackfile() {
		return backfile;
	}

	public String[] getForefile() {
		return forefile;
	}

	public String[] getMidFileName() {
		return midFileName;
	}

	public boolean[] getIsTopDownLock() {
		return isTopDownLock;
	}

	public float[] getLockx() {
		return lockx;
	}

	public float[] getLocky() {
		return locky;
	}

	public float[] getBackx() {
		return backx;
	}

	public float[] getBacky() {
		return backy;
	}

	public float[] getBackax() {
		return backax;
	}

	public float[] getBackay() {
		return backay;
	}

	public float[] getForex() {
		return forex;
	}

	public float[] getForey() {
		return forey;
	}

	public float[] getForeax() {
		return foreax;
	}

	public float[] getForeay() {
		return foreay;
	}

	public float[] getStartx() {
		return startx;
	}

	public float[] getStarty() {
		return starty;
	}

	public float[] getStartWidth() {
		return startWidth;
	}

	public float[] getStartHeight() {
		return startHeight;
	}

	public float[] getEndx() {
		return endx;
	}

	public float[] getEndy() {
		return endy;
	}

	public float[] getEndWidth() {
		return endWidth;
	}

	public float[] getEndHeight() {
		return endHeight;
	}

	public float[] getPathstartx() {
		return pathstartx;
	}

	public float[] getPathstarty() {
		return pathstarty;
	}

	public float[] getPathendx() {
		return pathendx;
	}

	public float[] getPathendy() {
		return pathendy;
	}

	public FrameLinkBean[] getFramelink() {
		return framelink;
	}

	public List<ActionLinkBean[]> getSpfinishActionLink() {
		return spfinishActionLink;
	}

	public ActionLinkBean[] getFinishActionLink() {
		return finishActionLink;
	}

	public String getMidopenfile() {
		return midopenfile;
	}
}
