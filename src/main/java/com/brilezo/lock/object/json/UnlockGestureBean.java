/*
 * Holds the pattern unlock's script values on top of UnlockInputBean. These are a fail sound path,
 * per-node rectangles and positions, play modes, and line colours, widths and alphas. They also
 * include default rotations and rotation flags, two-dimensional action id tables for default,
 * click, run, connect, success and fail states, two line timings as longs and a list of fail link
 * arrays. Only getters are declared, and each returns its field unchanged.
 */
package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Script of the pattern unlock: the node pictures, the nodes and their actions, the line, the
 * tip sprite, sounds and the links run on success or failure.
 */
public class UnlockGestureBean extends UnlockInputBean {
	private String failSoundPath;
	private float[] intResConnRectX;
	private float[] intResConnRectY;
	private float[] intResConnWidth;
	private float[] intResConnHeight;
	private float[] intResConnX;
	private float[] intResConnY;
	private int[] intElementPlayMode;
	private int[] intLineColor;
	private float[] floatDefRotation;
	private float[] intLineWidth;
	private float[] intLineAlpha;
	private boolean[] rotation;
	/**
	 * Each int[][] is an array of rows, and Java allows rows of different lengths or null rows, so
	 * a reader must check row i before reading its ids.
	 */
	private int[][] intDefAction;
	private int[][] intClickAction;
	private int[][] intRunActon;
	private int[][] intConnAction;
	private int[][] intConnFailAction;
	private int[][] intNotConnFailAction;
	private int[][] intSuccessConnAction;
	private int[][] intSuccessNotConnAction;
	/**
	 * The two timings are longs with no unit fixed by this class; both are 0 when nothing set
	 * them.
	 */
	private long longLineFailTime;
	private long longLineSuccessTime;
	private List<ActionLinkBean[]> listFailActionLink;

	public String getFailSoundPath() {
		return failSoundPath;
	}

	public float[] getIntResConnRectX() {
		return intResConnRectX;
	}

	public float[] getIntResConnRectY() {
		return intResConnRectY;
	}

	public float[] getIntResConnWidth() {
		return intResConnWidth;
	}

	public float[] getIntResConnHeight() {
		return intResConnHeight;
	}

	public float[] getIntResConnX() {
		return intResConnX;
	}

	public float[] getIntResConnY() {
		return intResConnY;
	}

	public int[] getIntElementPlayMode() {
		return intElementPlayMode;
	}

	public int[] getIntLineColor() {
		return intLineColor;
	}

	public float[] getFloatDefRotation() {
		return floatDefRotation;
	}

	public float[] getIntLineWidth() {
		return intLineWidth;
	}

	public float[] getIntLineAlpha() {
		return intLineAlpha;
	}

	/**
	 * isRotation returns a boolean array rather than a boolean, so callers index it and must
	 * handle null.
	 */
	public boolean[] isRotation() {
		return rotation;
	}

	public int[][] getIntDefAction() {
		return intDefAction;
	}

	public int[][] getIntClickAction() {
		return intClickAction;
	}

	public int[][] getIntRunActon() {
		return intRunActon;
	}

	public int[][] getIntConnAction() {
		return intConnAction;
	}

	public int[][] getIntConnFailAction() {
		return intConnFailAction;
	}

	public int[][] getIntNotConnFailAction() {
		return intNotConnFailAction;
	}

	public int[][] getIntSuccessConnAction() {
		return intSuccessConnAction;
	}

	public int[][] getIntSuccessNotConnAction() {
		return intSuccessNotConnAction;
	}

	public long getLongLineFailTime() {
		return longLineFailTime;
	}

	public long getLongLineSuccessTime() {
		return longLineSuccessTime;
	}

	public List<ActionLinkBean[]> getListFailActionLink() {
		return listFailActionLink;
	}
}
