/*
 * Supplies the shared header of the unlock scripts that extend it: an open delay, help and
 * help-title file names, their positions and anchor values, the ids for showing and hiding them
 * and two top-down flags. As an abstract class with private fields and only getters, subclasses
 * read these values through the getters like any caller.
 */
package com.brilezo.lock.object.json;

/**
 * What every slide and frame unlock script shares: the delay before opening and the help, its
 * title and their positions and sequences.
 */
public abstract class UnLockHelpBean {
	private int opendelay;
	private String helpfile;
	private String helptitlefile;
	private float helpx;
	private float helpy;
	private float helpax;
	private float helpay;
	private float helptitlex;
	private float helptitley;
	private float helptitleax;
	private float helptitleay;
	private int helpshowid;
	private int helphideid;
	private int helptitleshowid;
	/**
	 * Both flags default to false when nothing sets them.
	 */
	private boolean topDownHelp;
	private boolean topDownHelpTitle;

	public int getOpendelay() {
		return opendelay;
	}

	public String getHelpfile() {
		return helpfile;
	}

	public String getHelptitlefile() {
		return helptitlefile;
	}

	public float getHelpx() {
		return helpx;
	}

	public float getHelpy() {
		return helpy;
	}

	public float getHelpax() {
		return helpax;
	}

	public float getHelpay() {
		return helpay;
	}

	public float getHelptitlex() {
		return helptitlex;
	}

	public float getHelptitley() {
		return helptitley;
	}

	public float getHelptitleax() {
		return helptitleax;
	}

	public float getHelptitleay() {
		return helptitleay;
	}

	public int getHelpshowid() {
		return helpshowid;
	}

	public int getHelphideid() {
		return helphideid;
	}

	public int getHelptitleshowid() {
		return helptitleshowid;
	}

	public boolean isTopDownHelp() {
		return topDownHelp;
	}

	public boolean isTopDownHelpTitle() {
		return topDownHelpTitle;
	}
}
