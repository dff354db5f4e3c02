package com.brilezo.lock.object.json;

/**
 * Header of an unlock file: the unlock mode and the script of that unlock.
 */
public class UnLockRootBean {
	private int mode;
	private String bean;

	public int getMode() {
		return mode;
	}

	public String getBean() {
		return bean;
	}
}
