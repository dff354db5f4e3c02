/*
 * Holds the chord unlock's script values on top of UnlockInputBean. These are password length
 * limits, the open element's file, position, click area and action ids, and the tip number's
 * anchor, colour, spacing, size and position. They also include the tip's confirm and cancel click
 * areas and action ids, and per-element default and run action ids, drag maxima and sound paths.
 * Each getter returns its field as stored, arrays included, so callers share the arrays with the
 * bean.
 */
package com.brilezo.lock.object.json;

/**
 * Script of the chord unlock: the elements dragged as inputs, their pictures and sounds, the
 * open element, the tip sprite with its confirm and cancel areas, the input counter labels and
 * the links run on success.
 */
public class UnlockChordBean extends UnlockInputBean {
	/**
	 * intPassWordLenth and intpassWordMinLenth are independent ints; nothing here keeps the
	 * minimum at or below the length, so a length of 4 with a minimum of 6 passes through
	 * unchanged and code checking an entered count must not assume an order.
	 */
	private int intPassWordLenth;
	private int intpassWordMinLenth;
	private int intOpenElementDefPlayMode;
	private int intOpenElementCloseAction;
	private int intOpenElementCloseToPlayAction;
	private int intOpenElementPlayAction;
	private int intOpenElementPlayToCloseAction;
	private int intTipNumberAnthor;
	/**
	 * A plain int; if a reader treats it as a packed ARGB colour, the default 0 is fully
	 * transparent black.
	 */
	private int intTipNumberColor;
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
	/**
	 * The confirm and cancel click areas are each four separate floats for x, y, width and height;
	 * left unset, all are 0.0f and neither area covers any point.
	 */
	private float tipConfirmClickX;
	private float tipConfirmClickY;
	private float tipConfirmClickWidth;
	private float tipConfirmClickHeight;
	private float tipCancelClickX;
	private float tipCancelClickY;
	private float tipCancelClickWidth;
	private float tipCancelClickHeight;
	/**
	 * intDefAction, intRunActon, intDragMaxValue and elementSoundPath are separate arrays with no
	 * shared length enforced, so a reader indexing element i must check each one, and an unset
	 * array is null.
	 */
	private int[] intDefAction;
	private int[] intRunActon;
	private float[] intDragMaxValue;
	private String[] elementSoundPath;
	private String openElementFileName;
	private boolean openElementTopDown;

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

	public int[] getIntDefAction() {
		return intDefAction;
	}

	public int[] getIntRunActon() {
		return intRunActon;
	}

	public float[] getIntDragMaxValue() {
		return intDragMaxValue;
	}

	public String[] getElementSoundPath() {
		return elementSoundPath;
	}

	public String getOpenElementFileName() {
		return openElementFileName;
	}

	public boolean isOpenElementTopDown() {
		return openElementTopDown;
	}
}
