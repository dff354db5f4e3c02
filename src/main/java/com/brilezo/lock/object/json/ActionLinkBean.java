package com.brilezo.lock.object.json;

/**
 * One linked action: play the actions named in actionIds on the element (objType, objId).
 */
public class ActionLinkBean {
	private int objType;
	private int objId;
	private String actionIds;
	private boolean repeat;

	public int getObjType() {
		return objType;
	}

	public int getObjId() {
		return objId;
	}

	public String getActionIds() {
		return actionIds;
	}

	public boolean isRepeat() {
		return repeat;
	}

	/** Drops the action ids when the unlock holding this link is recycled. */
	public void onDestroy() {
		actionIds = null;
	}
}
