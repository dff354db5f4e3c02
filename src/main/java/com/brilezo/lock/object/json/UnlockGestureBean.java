package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Script of the pattern unlock: the node pictures, the nodes and their actions, the line, the
 * tip sprite, sounds and the links run on success or failure.
 */
public class UnlockGestureBean {
	private int intOpendelay;
	private String tipFileName;
	private String successSoundPath;
	private String failSoundPath;
	private float tipX;
	private float tipY;
	private boolean tipTopDown;
	private int tipShowAction;
	private int tipShowToFirstAction;
	private int tipFirstAction;
	private int tipFirstToRealAction;
	private int tipRealAction;
	private int tipRealToFirst;
	private int tipHideAction;
	private String[] resourcesFileName;
	private float[] intResClickRectX;
	private float[] intResClickRectY;
	private float[] intResClickWidth;
	private float[] intResClickHeight;
	private float[] intResConnRectX;
	private float[] intResConnRectY;
	private float[] intResConnWidth;
	private float[] intResConnHeight;
	private float[] intResConnX;
	private float[] intResConnY;
	private int[] intElementId;
	private int[] intElementPlayMode;
	private int[] intLineColor;
	private float[] intElementX;
	private float[] intElementY;
	private float[] floatDefRotation;
	private float[] intLineWidth;
	private float[] intLineAlpha;
	private boolean[] rotation;
	private boolean[] elementTopDown;
	private int[][] intDefAction;
	private int[][] intClickAction;
	private int[][] intRunActon;
	private int[][] intConnAction;
	private int[][] intConnFailAction;
	private int[][] intNotConnFailAction;
	private int[][] intSuccessConnAction;
	private int[][] intSuccessNotConnAction;
	private long longLineFailTime;
	private long longLineSuccessTime;
	private List<ActionLinkBean[]> listFailActionLink;
	private List<ActionLinkBean[]> listSuccessActionLink;

	public int getIntOpendelay() {
		return intOpendelay;
	}

	public String getTipFileName() {
		return tipFileName;
	}

	public String getSuccessSoundPath() {
		return successSoundPath;
	}

	public String getFailSoundPath() {
		return failSoundPath;
	}

	public float getTipX() {
		return tipX;
	}

	public float getTipY() {
		return tipY;
	}

	public boolean isTipTopDown() {
		return tipTopDown;
	}

	public int getTipShowAction() {
		return tipShowAction;
	}

	public int getTipShowToFirstAction() {
		return tipShowToFirstAction;
	}

	public int getTipFirstAction() {
		return tipFirstAction;
	}

	public int getTipFirstToRealAction() {
		return tipFirstToRealAction;
	}

	public int getTipRealAction() {
		return tipRealAction;
	}

	public int getTipRealToFirst() {
		return tipRealToFirst;
	}

	public int getTipHideAction() {
		return tipHideAction;
	}

	public String[] getResourcesFileName() {
		return resourcesFileName;
	}

	public float[] getIntResClickRectX() {
		return intResClickRectX;
	}

	public float[] getIntResClickRectY() {
		return intResClickRectY;
	}

	public float[] getIntResClickWidth() {
		return intResClickWidth;
	}

	public float[] getIntResClickHeight() {
		return intResClickHeight;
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

	public int[] getIntElementId() {
		return intElementId;
	}

	public int[] getIntElementPlayMode() {
		return intElementPlayMode;
	}

	public int[] getIntLineColor() {
		return intLineColor;
	}

	public float[] getIntElementX() {
		return intElementX;
	}

	public float[] getIntElementY() {
		return intElementY;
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

	public boolean[] isRotation() {
		return rotation;
	}

	public boolean[] isElementTopDown() {
		return elementTopDown;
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

	public List<ActionLinkBean[]> getListSuccessActionLink() {
		return listSuccessActionLink;
	}
}
