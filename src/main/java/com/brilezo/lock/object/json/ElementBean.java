/*
 * Describes one element entry and how much of it is in use. count is how many instances are
 * allowed, curUseCount how many are placed, and getRemainCount subtracts the second from the
 * first. saveId keeps the ids of the saved instances. Every field has a plain getter and setter,
 * so callers must keep these values consistent themselves.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * One element entry of a scene: its file and type, how many instances are in use and their saved ids, DIY thumbnail and replacement.
 */
public class ElementBean {
	private String fileName;
	private String thumbnailFileName;
	private int type;
	/**
	 * Nothing here keeps curUseCount within 0..count; the setter accepts any int.
	 */
	private int curUseCount;
	private int count;
	private int replacementCode;
	/**
	 * The setter stores the list it is passed, so later changes to that list are seen here.
	 */
	private List<Integer> saveId;
	private boolean replacement;
	private boolean defaultLoad;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getThumbnailFileName() {
		return thumbnailFileName;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		this.thumbnailFileName = thumbnailFileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurUseCount() {
		return curUseCount;
	}

	public void setCurUseCount(int curUseCount) {
		this.curUseCount = curUseCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getReplacementCode() {
		return replacementCode;
	}

	public void setReplacementCode(int replacementCode) {
		this.replacementCode = replacementCode;
	}

	public List<Integer> getSaveId() {
		return saveId;
	}

	public void setSaveId(List<Integer> saveId) {
		this.saveId = saveId;
	}

	public boolean isReplacement() {
		return replacement;
	}

	public void setReplacement(boolean replacement) {
		this.replacement = replacement;
	}

	public boolean isDefaultLoad() {
		return defaultLoad;
	}

	public void setDefaultLoad(boolean defaultLoad) {
		this.defaultLoad = defaultLoad;
	}

	/** How many more instances may be added. */
	public int getRemainCount() {
		// Plain int subtraction: count 3 with curUseCount 1 gives 2. If curUseCount exceeds count
		// the result goes negative (2 - 3 = -1), so a test for room should check for a value above
		// zero.
		return count - curUseCount;
	}
}
