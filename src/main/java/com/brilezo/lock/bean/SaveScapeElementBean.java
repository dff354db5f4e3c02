/*
 * Plain mutable holder with no logic or checks: every field keeps the Java default (null, 0, 0f or
 * false) until its setter runs, and each getter hands back the stored value itself. Both array
 * fields and both CssBean fields keep the reference they were given, so the caller and this bean
 * share one object.
 */
package com.brilezo.lock.bean;

import com.brilezo.lock.object.json.CssBean;

/**
 * The chosen wallpaper as saved: one entry of a ScapeElementBean, or a DIY picture.
 */
public class SaveScapeElementBean {
	private String fileName;
	private String iconFileName;
	private String scapeUrl;
	private String urlMessage;
	private boolean diy;
	private int senceid;
	private int changeSkinId;
	private int paintSkinId;
	private int lockSkinId;
	/**
	 * Stays null until set; a reader has to handle null as well as an empty array.
	 */
	private String[] scapeMessage;
	/**
	 * Both spacings start at 0f, and nothing here limits their range.
	 */
	private float lineSpacing;
	private float partSpacing;
	private CssBean cssButton;
	private CssBean[] cssMessage;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getScapeUrl() {
		return scapeUrl;
	}

	public void setScapeUrl(String scapeUrl) {
		this.scapeUrl = scapeUrl;
	}

	public String getUrlMessage() {
		return urlMessage;
	}

	public void setUrlMessage(String urlMessage) {
		this.urlMessage = urlMessage;
	}

	public boolean isDiy() {
		return diy;
	}

	public void setDiy(boolean diy) {
		this.diy = diy;
	}

	public int getSenceid() {
		return senceid;
	}

	public void setSenceid(int senceid) {
		this.senceid = senceid;
	}

	public int getChangeSkinId() {
		return changeSkinId;
	}

	public void setChangeSkinId(int changeSkinId) {
		this.changeSkinId = changeSkinId;
	}

	public int getPaintSkinId() {
		return paintSkinId;
	}

	public void setPaintSkinId(int paintSkinId) {
		this.paintSkinId = paintSkinId;
	}

	public int getLockSkinId() {
		return lockSkinId;
	}

	public void setLockSkinId(int lockSkinId) {
		this.lockSkinId = lockSkinId;
	}

	public String[] getScapeMessage() {
		return scapeMessage;
	}

	/**
	 * Stores the caller's array itself, so a later change to that array also shows through
	 * getScapeMessage.
	 */
	public void setScapeMessage(String[] scapeMessage) {
		this.scapeMessage = scapeMessage;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public float getPartSpacing() {
		return partSpacing;
	}

	public void setPartSpacing(float partSpacing) {
		this.partSpacing = partSpacing;
	}

	public CssBean getCssButton() {
		return cssButton;
	}

	public void setCssButton(CssBean cssButton) {
		this.cssButton = cssButton;
	}

	public CssBean[] getCssMessage() {
		return cssMessage;
	}

	/**
	 * The same sharing holds for cssMessage and its elements.
	 */
	public void setCssMessage(CssBean[] cssMessage) {
		this.cssMessage = cssMessage;
	}
}
