package com.brilezo.lock.object.json;

/**
 * Frame-to-frame link: while a sprite runs, frame i of each linked element (objType[i], objId[i], action[i]) follows it.
 */
public class FrameLinkBean {
	private int[] objType;
	private int[] objId;
	private String[] action;
	private int[][] frame;
	private int[] spFrame;

	public int[] getObjType() {
		return objType;
	}

	public int[] getObjId() {
		return objId;
	}

	public String[] getAction() {
		return action;
	}

	public int[][] getFrame() {
		return frame;
	}

	public int[] getSpFrame() {
		return spFrame;
	}
}
