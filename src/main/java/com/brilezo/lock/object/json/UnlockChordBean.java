package com.brilezo.lock.object.json;

import java.util.List;

/**
 * Script of the chord unlock: the elements dragged as inputs, their pictures and sounds, the
 * open element, the tip sprite with its confirm and cancel areas, the input counter labels and
 * the links run on success.
 */
public class UnlockChordBean {
	private int intOpendelay;
	private int intPassWordLenth;
	private int intpassWordMinLenth;
	private int intOpenElementDefPlayMode;
	private int intOpenElementCloseAction;
	private int intOpenElementCloseToPlayAction;
	private int intOpenElementPlayAction;
	private int intOpenElementPlayToCloseAction;
	private int intTipNumberAnthor;
	private int intTipNumberColor;
	private int tipShowAction;
	private int tipShowToFirstAction;
	private int tipFirstAction;
	private int tipFirstToRealAction;
	private int tipRealAction;
	private int tipRealToFirst;
	private int tipHideAction;
	private int tipCanClickConfirmAction;
	private int tipClickConfirmAction;
	private int tipClickCancelAction;
	private int tipNotClickConfirmClickCancelAction;
	private float intOpenElementX;
	private float intOpenElementY;
	private float intOpenElementClickX;
	private float intOpenElementClickY;
	private float intOpenElementClickWidth;
	private float intOpenElementClickHeight;
	private float intTipNumberScape;
	private float intTipNumberTextSize;
	private float intTipNumberX;
	private float intTipNumberY;
	private float tipX;
	private float tipY;
	private float tipConfirmClickX;
	private float tipConfirmClickY;
	private float tipConfirmClickWidth;
	private float tipConfirmClickHeight;
	private float tipCancelClickX;
	private float tipCancelClickY;
	private float tipCancelClickWidth;
	private float tipCancelClickHeight;
	private int[] intElementId;
	private int[] intDefAction;
	private int[] intRunActon;
	private float[] intElementX;
	private float[] intElementY;
	private float[] intDragMaxValue;
	private float[] intResClickRectX;
	private float[] intResClickRectY;
	private float[] intResClickWidth;
	private float[] intResClickHeight;
	private String[] elementSoundPath;
	private String[] resourcesFileName;
	private String openElementFileName;
	private String successSoundPath;
	private String tipFileName;
	private boolean[] elementTopDown;
	private boolean openElementTopDown;
	private boolean tipTopDown;
	private List<ActionLinkBean[]> listSuccessActionLink;

	public int getIntOpendelay() {
		return intOpendelay;
	}

	public int getIntPassWordLenth() {
		return intPassWordLenth;
	}

	public int getIntpassWordMinLenth() {
		return intpassWordMinLenth;
	}

	public int getIntOpenElementDefPlayMode() {
		return intOpenElementDefPlayMode;
	}

	public int getIntOpenElementCloseAction() {
		return intOpenElementCloseAction;
	}

	public int getIntOpenElementCloseToPlayAction() {
		return intOpenElementCloseToPlayAction;
	}

	public int getIntOpenElementPlayAction() {
		return intOpenElementPlayAction;
	}

	public int getIntOpenElementPlayToCloseAction() {
		return intOpenElementPlayToCloseAction;
	}

	public int getIntTipNumberAnthor() {
		return intTipNumberAnthor;
	}

	public int getIntTipNumberColor() {
		return intTipNumberColor;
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

	public int getTipCanClickConfirmAction() {
		return tipCanClickConfirmAction;
	}

	public int getTipClickConfirmAction() {
		return tipClickConfirmAction;
	}

	public int getTipClickCancelAction() {
		return tipClickCancelAction;
	}

	public int getTipNotClickConfirmClickCancelAction() {
		return tipNotClickConfirmClickCancelAction;
	}

	public float getIntOpenElementX() {
		return intOpenElementX;
	}

	public float getIntOpenElementY() {
		return intOpenElementY;
	}

	public float getIntOpenElementClickX() {
		return intOpenElementClickX;
	}

	public float getIntOpenElementClickY() {
		return intOpenElementClickY;
	}

	public float getIntOpenElementClickWidth() {
		return intOpenElementClickWidth;
	}

	public float getIntOpenElementClickHeight() {
		return intOpenElementClickHeight;
	}

	public float getIntTipNumberScape() {
		return intTipNumberScape;
	}

	public float getIntTipNumberTextSize() {
		return intTipNumberTextSize;
	}

	public float getIntTipNumberX() {
		return intTipNumberX;
	}

	public float getIntTipNumberY() {
		return intTipNumberY;
	}

	public float getTipX() {
		return tipX;
	}

	public float getTipY() {
		return tipY;
	}

	public float getTipConfirmClickX() {
		return tipConfirmClickX;
	}

	public float getTipConfirmClickY() {
		return tipConfirmClickY;
	}

	public float getTipConfirmClickWidth() {
		return tipConfirmClickWidth;
	}

	public float getTipConfirmClickHeight() {
		return tipConfirmClickHeight;
	}

	public float getTipCancelClickX() {
		return tipCancelClickX;
	}

	public float getTipCancelClickY() {
		return tipCancelClickY;
	}

	public float getTipCancelClickWidth() {
		return tipCancelClickWidth;
	}

	public float getTipCancelClickHeight() {
		return tipCancelClickHeight;
	}

	public int[] getIntElementId() {
		return intElementId;
	}

	public int[] getIntDefAction() {
		return intDefAction;
	}

	public int[] getIntRunActon() {
		return intRunActon;
	}

	public float[] getIntElementX() {
		return intElementX;
	}

	public float[] getIntElementY() {
		return intElementY;
	}

	public float[] getIntDragMaxValue() {
		return intDragMaxValue;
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

	public String[] getElementSoundPath() {
		return elementSoundPath;
	}

	public String[] getResourcesFileName() {
		return resourcesFileName;
	}

	public String getOpenElementFileName() {
		return openElementFileName;
	}

	public String getSuccessSoundPath() {
		return successSoundPath;
	}

	public String getTipFileName() {
		return tipFileName;
	}

	public boolean[] isElementTopDown() {
		return elementTopDown;
	}

	public boolean isOpenElementTopDown() {
		return openElementTopDown;
	}

	public boolean isTipTopDown() {
		return tipTopDown;
	}

	public List<ActionLinkBean[]> getListSuccessActionLink() {
		return listSuccessActionLink;
	}
}
