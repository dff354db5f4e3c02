package com.brilezo.lock.object.json;

/**
 * Script of a sprite slide unlock: its sprites (pushed, or dragged into a target), fore and
 * back layers, sounds, help and the links run on open.
 */
public class UnLockCommonNewBean extends UnLockBaseBean {
	private ActionLinkBean[] openlinks;
	private ActionLinkBean[][] groupLinks;
	private float[][] position;
	private String[] spFileName;
	private String[] midFileName;
	private int[] readyAction;
	private int[] movestartAction;
	private int[] movebackAction;
	private int[][] randReadyAction;
	private float[] dragStartx;
	private float[] dragStarty;

	public ActionLinkBean[] getOpenlinks() {
		return openlinks;
	}

	public ActionLinkBean[][] getGroupLinks() {
		return groupLinks;
	}

	public float[][] getPosition() {
		return position;
	}

	public String[] getSpFileName() {
		return spFileName;
	}

	public String[] getMidFileName() {
		return midFileName;
	}

	public int[] getReadyAction() {
		return readyAction;
	}

	public int[] getMovestartAction() {
		return movestartAction;
	}

	public int[] getMovebackAction() {
		return movebackAction;
	}

	public int[][] getRandReadyAction() {
		return randReadyAction;
	}

	public float[] getDragStartx() {
		return dragStartx;
	}

	public float[] getDragStarty() {
		return dragStarty;
	}
}
