package com.brilezo.lock.bean;

/**
 * The copy state of a scene's files in private storage: the scene id and its status.
 */
public class InnerFileBean {
	public int sceneid;
	public int status;
}
