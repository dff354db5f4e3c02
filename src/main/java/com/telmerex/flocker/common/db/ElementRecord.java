package com.telmerex.flocker.common.db;

/**
 * One row of the provider's element table: a scene's saved element, or its saved root, as JSON.
 */
public class ElementRecord {
	private int sceneId;
	private int objType;
	private int objId;
	private String content;

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
