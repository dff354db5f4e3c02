/*
 * Holds one element's saved state in a scene. code and curSkinState have getters only, while the
 * ids, layer, position and wallpaper image can all be changed through setters.
 */
package com.brilezo.lock.object.json;

/**
 * One element's saved state in a scene: position, layer, skin, the current wallpaper.
 */
public class JsonElement {
	private int objType;
	private int objId;
	/**
	 * Only read in this class; no method here assigns it.
	 */
	private int code;
	private int layer;
	private float x;
	private float y;
	private int curSkinState;
	/**
	 * Null unless a value was stored.
	 */
	private String curScapeImg;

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

	public int getCode() {
		return code;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getCurSkinState() {
		return curSkinState;
	}

	public String getCurScapeImg() {
		return curScapeImg;
	}

	public void setCurScapeImg(String curScapeImg) {
		this.curScapeImg = curScapeImg;
	}
}
