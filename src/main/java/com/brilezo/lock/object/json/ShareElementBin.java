/*
 * Holds the share panel's settings. A header gives the layer, ids, anchor, flags and position.
 * Then come the background colour and height, the caption lines with their colour, size, box and
 * anchor, and the share and cancel buttons, each with picture files, a box and an anchor. The
 * class extends nothing and declares every field itself, and only getters are given.
 */
package com.brilezo.lock.object.json;

/**
 * Share panel: header like BaseElementBean (typeName for the name), background, caption and the two buttons.
 */
public class ShareElementBin {
	private int layer;
	private int objId;
	private int objType;
	private int anchor;
	private boolean canMove;
	private boolean canTouch;
	private boolean topDown;
	private boolean edit;
	private boolean notEditShow;
	private String typeName;
	private float x;
	private float y;
	/**
	 * Colours are plain ints, and nothing here checks or converts them.
	 */
	private int mBgColor;
	private int mTxtColor;
	private int mTxtAnchor;
	private int mBtnShareAnchor;
	private int mBtnCanceAnchor;
	private float mBgHeight;
	private float mTxtSize;
	private float mTxtX;
	private float mTxtY;
	private float mTxtWidth;
	/**
	 * The caption is an array of lines, while the size, box and anchor are single values that
	 * apply to the whole array.
	 */
	private String[] mTxt;
	/**
	 * Each button keeps an array of picture files plus an x, y, width and height box. The Share
	 * and Cance fields mirror each other one for one.
	 */
	private String[] mBtnShareFiles;
	private String[] mBtnCanceFiles;
	private float mBtnShareX;
	private float mBtnShareY;
	private float mBtnShareWidth;
	private float mBtnShareHeight;
	private float mBtnCanceX;
	private float mBtnCanceY;
	private float mBtnCanceWidth;
	private float mBtnCanceHeight;

	public int getLayer() {
		return layer;
	}

	public int getObjId() {
		return objId;
	}

	public int getObjType() {
		return objType;
	}

	public int getAnchor() {
		return anchor;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public boolean isCanTouch() {
		return canTouch;
	}

	public boolean isTopDown() {
		return topDown;
	}

	public boolean isEdit() {
		return edit;
	}

	public boolean isNotEditShow() {
		return notEditShow;
	}

	public String getTypeName() {
		return typeName;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getmBgColor() {
		return mBgColor;
	}

	public int getmTxtColor() {
		return mTxtColor;
	}

	public int getmTxtAnchor() {
		return mTxtAnchor;
	}

	public int getmBtnShareAnchor() {
		return mBtnShareAnchor;
	}

	public int getmBtnCanceAnchor() {
		return mBtnCanceAnchor;
	}

	public float getmBgHeight() {
		return mBgHeight;
	}

	public float getmTxtSize() {
		return mTxtSize;
	}

	public float getmTxtX() {
		return mTxtX;
	}

	public float getmTxtY() {
		return mTxtY;
	}

	public float getmTxtWidth() {
		return mTxtWidth;
	}

	public String[] getmTxt() {
		return mTxt;
	}

	public String[] getmBtnShareFiles() {
		return mBtnShareFiles;
	}

	public String[] getmBtnCanceFiles() {
		return mBtnCanceFiles;
	}

	public float getmBtnShareX() {
		return mBtnShareX;
	}

	public float getmBtnShareY() {
		return mBtnShareY;
	}

	public float getmBtnShareWidth() {
		return mBtnShareWidth;
	}

	public float getmBtnShareHeight() {
		return mBtnShareHeight;
	}

	public float getmBtnCanceX() {
		return mBtnCanceX;
	}

	public float getmBtnCanceY() {
		return mBtnCanceY;
	}

	public float getmBtnCanceWidth() {
		return mBtnCanceWidth;
	}

	public float getmBtnCanceHeight() {
		return mBtnCanceHeight;
	}
}
