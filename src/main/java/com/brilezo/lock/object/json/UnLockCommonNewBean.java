package com.brilezo.lock.object.json;

/**
 * Script of a sprite slide unlock: its sprites (pushed, or dragged into a target), fore and
 * back layers, sounds, help and the links run on open.
 */
public class UnLockCommonNewBean {
	private int mode;
	private int time;
	private int opendelay;
	private int speedtimes;
	private byte size;
	private boolean topdown;
	private ActionLinkBean[] openlinks;
	private ActionLinkBean[][] groupLinks;
	private float[][] position;
	private String[] spFileName;
	private String[] midFileName;
	private float speedx;
	private float speedy;
	private int[] readyAction;
	private int[] movestartAction;
	private int[] movebackAction;
	private int[][] randReadyAction;
	private float[] dragStartx;
	private float[] dragStarty;
	private float[] anchorx;
	private float[] anchory;
	private float[] dragEndx;
	private float[] dragEndy;
	private float[] dragwd;
	private float[] draght;
	private byte[] dragdir;
	private String forefile;
	private String backfile;
	private String midOpenFileName;
	private float forex;
	private float forey;
	private float foreax;
	private float foreay;
	private float backx;
	private float backy;
	private float backax;
	private float backay;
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
	private boolean topDownHelp;
	private boolean topDownHelpTitle;

	public int getMode() {
		return mode;
	}

	public int getTime() {
		return time;
	}

	public int getOpendelay() {
		return opendelay;
	}

	public int getSpeedtimes() {
		return speedtimes;
	}

	public byte getSize() {
		return size;
	}

	public boolean isTopdown() {
		return topdown;
	}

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

	public float getSpeedx() {
		return speedx;
	}

	public float getSpeedy() {
		return speedy;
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

	public float[] getAnchorx() {
		return anchorx;
	}

	public float[] getAnchory() {
		return anchory;
	}

	public float[] getDragEndx() {
		return dragEndx;
	}

	public float[] getDragEndy() {
		return dragEndy;
	}

	public float[] getDragwd() {
		return dragwd;
	}

	public float[] getDraght() {
		return draght;
	}

	public byte[] getDragdir() {
		return dragdir;
	}

	public String getForefile() {
		return forefile;
	}

	public String getBackfile() {
		return backfile;
	}

	public String getMidOpenFileName() {
		return midOpenFileName;
	}

	public float getForex() {
		return forex;
	}

	public float getForey() {
		return forey;
	}

	public float getForeax() {
		return foreax;
	}

	public float getForeay() {
		return foreay;
	}

	public float getBackx() {
		return backx;
	}

	public float getBacky() {
		return backy;
	}

	public float getBackax() {
		return backax;
	}

	public float getBackay() {
		return backay;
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
