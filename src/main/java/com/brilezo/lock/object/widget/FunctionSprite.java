/*
 * Drives a decorative sprite through a small action state machine and draws a tip image while it
 * is in the WAITING state. setActionMode stores the new mode, clears the shared stateTime and
 * starts the matching action on the inherited sprite. onAttach advances the mode: WAITING and WAIT
 * leave after timeOut milliseconds, and the animated modes leave once sprite reports its action
 * done. applyBean fills the action ids, the unit-scaled tip coordinates and timeOut that these
 * steps read. drawEffect and hitTest use one rectangle for the tip texture, centred on the
 * position plus offsets and ending at its vertical coordinate.
 */
package com.brilezo.lock.object.widget;

import android.graphics.RectF;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.json.BaseFunctionalBean;
import com.brilezo.lock.exception.ResourceLoader;

import javax.microedition.khronos.opengles.GL10;

public class FunctionSprite extends DecorationElement {

	/**
	 * 多个图片资源
	 */
	private String[] images;
	public static final int BLANK = 0;
	private int functionMode;
	private int defAction;
	private int toWaitAction;
	private int waitAction;
	private int toOpenAction;
	private int openAction;
	private int waitToDefAction;
	private int openToDefAction;
	private String tipsFileName;
	private float tipsX;
	private float tipsY;
	private float tipsLeftX;
	private float tipsLeftY;
	private float tipsRightX;
	private float tipsRightY;
	private int timeOut;
	Texture tipsTexture;

	private float offsetX;
	private float offsetY;
	public static final int WAITING = 10001;
	public static final int OPENED = 10003;
	public static final int WAIT = 10004;
	public static final int TO_DEF = 10005;
	public static final int TO_OPENED = 10006;
	public static final int OPENED_WAIT = 10007;
	public static final int OPENED_TO_DEF = 10008;
	public static final int TO_WAIT = 10009;
	/**
	 * Start of the current timed state in milliseconds. 0 means not yet started, so the first
	 * onAttach after a mode change records the current time.
	 */
	private long stateTime = 0;

	public FunctionSprite(int id) {
		super(id);
	}

	/**
	 * Returns null unless the name is non-empty and has a dot after its first character, so
	 * "bg.png" loads while ".png" or "bg" do not.
	 */
	protected final Texture loadTexture(String filename) {
		if (!TextUtils.isEmpty(filename) && filename.indexOf(".") > 0) {
			return loadDefaultTexture(filename);
		} else {
			return null;
		}
	}

	@Override
	public void onAttach() {
		super.onAttach();
		// Each call checks one transition for the current mode, and modes not listed here stay as
		// they are.
		switch (getActionMode()) {
			case WAITING : {
				if (stateTime == 0) {
					stateTime = System.currentTimeMillis();
				}
				// With the default timeOut of 3000, a state stamped at time t leaves on the first
				// call at or after t+3000 ms and resets the timer for the next timed state.
				if (System.currentTimeMillis() - stateTime >= timeOut) {
					setActionMode(BLANK);
					stateTime = 0;
				}
				break;
			}
			case OPENED : {
				if (sprite != null && sprite.isActionDone()) {
					setActionMode(WAIT);
				}
				break;
			}
			case WAIT : {
				if (stateTime == 0) {
					stateTime = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - stateTime >= timeOut) {
					setActionMode(TO_DEF);
					stateTime = 0;
				}
				break;
			}
			case TO_DEF : {
				if (sprite != null && sprite.isActionDone()) {
					setActionMode(BLANK);
				}
				break;
			}
			case TO_OPENED : {
				if (sprite != null && sprite.isActionDone()) {
					setActionMode(OPENED_WAIT);
				}
				break;
			}
			// Nothing here leaves OPENED_WAIT, so moving on from it needs an explicit
			// setActionMode call.
			case OPENED_WAIT : {
				break;
			}
			case OPENED_TO_DEF : {
				if (sprite != null && sprite.isActionDone()) {
					setActionMode(BLANK);
				}
				break;
			}
			case TO_WAIT : {
				if (sprite != null && sprite.isActionDone()) {
					setActionMode(OPENED_WAIT);
				}
				break;
			}
		}

	}

	public final void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public final void setActionMode(int actionMode) {
		super.setActionMode(actionMode);
		// Clearing the timer here means that entering WAITING or WAIT again restarts the full
		// timeout, even when the mode was already the same.
		stateTime = 0;
		// The mode is stored and the timer cleared even without a sprite; only the animation is
		// skipped.
		if (sprite == null) {
			return;
		}
		switch (actionMode) {
			case OPENED:
				sprite.playAction(toWaitAction);
				break;
			case TO_WAIT:
				sprite.playAction(toWaitAction);
				break;
			case WAIT:
				sprite.playAction(waitAction);
				break;
			case TO_DEF:
				sprite.playAction(waitToDefAction);
				break;
			case TO_OPENED:
				sprite.playAction(toOpenAction);
				break;
			case OPENED_WAIT:
				sprite.playAction(openAction);
				break;
			case OPENED_TO_DEF:
				sprite.playAction(openToDefAction);
				break;
			// In BLANK the default action is replayed only when functionMode is 1. For other modes
			// the sprite keeps whatever action it last played.
			case BLANK:
				if (functionMode == 1) {
					sprite.playAction(defAction);
				}
				break;
		}
	}

	public final void setTipsTexture(Texture tipsTexture) {
		this.tipsTexture = replaceTexture(this.tipsTexture, tipsTexture);
	}

	public final void applyBean(BaseFunctionalBean bean) {
		functionMode = bean.getFunctionMode();
		defAction = bean.getDefAction();
		toWaitAction = bean.getToWaitAction();
		waitAction = bean.getWaitAction();
		toOpenAction = bean.getToOpenAction();
		openAction = bean.getOpenAction();
		waitToDefAction = bean.getWaitToDefAction();
		openToDefAction = bean.getOpenToDefAction();
		tipsFileName = bean.getTipsFileName();
		// Tip coordinates are stored already multiplied by the unit scale, so getTipsX and the
		// other tip getters return scaled values.
		tipsX = bean.getTipsX() * getUnitScale();
		tipsY = bean.getTipsY() * getUnitScale();
		tipsLeftX = bean.getTipsLeftX() * getUnitScale();
		tipsLeftY = bean.getTipsLeftY() * getUnitScale();
		tipsRightX = bean.getTipsRightX() * getUnitScale();
		tipsRightY = bean.getTipsRightY() * getUnitScale();
		timeOut = bean.getTimeOut();
		// A timeOut of 0 from the bean falls back to 3000 ms, which then applies to both timed
		// states.
		if (timeOut == 0) {
			timeOut = 3000;
		}
	}

	public final void setImages(String[] images) {
		this.images = images;
	}

	public final void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * @param fileName the tipsFileName to set
	 */
	public final void setTipsFileName(String fileName) {
		this.tipsFileName = fileName;
	}

	@Override
	public void onDrawEnd(GL10 gl) {
		super.onDrawEnd(gl);
		if (tipsTexture != null) {
			ResourceLoader.bindImage(gl, this.tipsTexture);
		}
	}

    public final void drawEffect(GL10 gl, GlCanvas canvas) {
		// Only WAITING draws the tip: the texture is centred horizontally on posX+offsetX, and its
		// bottom edge sits at posY+offsetY.
		switch (this.getActionMode()) {
		case FunctionSprite.WAITING:
			if (tipsTexture != null) {
				canvas.drawTextureScaled(gl, tipsTexture, this.getPosX()+offsetX - tipsTexture.getWidth()/2 * getUnitScale(), this.getPosY()+offsetY - tipsTexture.getHeight() * getUnitScale(), getUnitScale(), getUnitScale());
			}
			break;

		}
    }

	public final boolean hitTest(float x, float y) {
		switch (getActionMode()) {
			case WAITING : {
				if (tipsTexture != null) {
					// This is the same rectangle that drawEffect fills. For example, posX 100,
					// offsetX 0, width 40 and unit scale 2 give left 60 and right 140.
					float left = getPosX() + offsetX - tipsTexture.getWidth() * getUnitScale() / 2;
					float top = getPosY() + offsetY - tipsTexture.getHeight() * getUnitScale();
					RectF rect = new RectF(left, top, left + tipsTexture.getWidth()
							* getUnitScale(), top + tipsTexture.getHeight() * getUnitScale());
					if (rect.contains(x, y)) {
						return true;
					}
				}
			}
		}
		// Outside WAITING, or with no tip texture, nothing is hit.
		return false;
	}

	public final String[] getImages() {
		return this.images;
	}

	/**
	 * @return the tipsFileName
	 */
	public final String getTipsFileName() {
		return this.tipsFileName;
	}

	/**
	 * @return the tipsLeftY
	 */
	public final float getTipsLeftY() {
		return this.tipsLeftY;
	}

	/**
	 * @return the tipsLeftX
	 */
	public final float getTipsLeftX() {
		return this.tipsLeftX;
	}

	/**
	 * @return the tipsRightX
	 */
	public final float getTipsRightX() {
		return this.tipsRightX;
	}

	/**
	 * @return the tipsRightY
	 */
	public final float getTipsRightY() {
		return this.tipsRightY;
	}

	/**
	 * @return the tipsX
	 */
	public final float getTipsX() {
		return this.tipsX;
	}

	/**
	 * @return the tipsY
	 */
	public final float getTipsY() {
		return this.tipsY;
	}

	/**
	 * @return the functionMode
	 */
	public final int getFunctionMode() {
		return this.functionMode;
	}
	
	@Override
	public void recycle() {
		super.recycle();
		images = null;
		// tipsTexture is released here. setTipsTexture hands the old texture to replaceTexture instead.
		if (tipsTexture != null) {
			tipsTexture.release();
		}
		tipsTexture = null;
	}
	
	public final int getDefAction() {
		return this.defAction;
	}
}
