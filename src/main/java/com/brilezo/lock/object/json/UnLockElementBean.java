package com.brilezo.lock.object.json;

/**
 * Script of an element slide unlock: its parts (scene elements pushed, or dragged into a
 * target), fore and back layers, open sound and help.
 */
public class UnLockElementBean extends UnLockBaseBean {
	private String[] eleFileName;
	private int[] objType;

	public String[] getEleFileName() {
		return eleFileName;
	}

	public int[] getObjType() {
		return objType;
	}
}
