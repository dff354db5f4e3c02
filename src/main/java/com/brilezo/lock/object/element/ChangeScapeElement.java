package com.brilezo.lock.object.element;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

/**
 * The change of the scene's wallpaper, laid over the lock scene (the scene's clockElement). When
 * the wallpaper element switches its scape it broadcasts the change, and the scene unlocks this
 * element with its steps to run: each frame runs one, the screen fading in from dark to the new
 * scape, and touches wait until the steps have run. The scene locks it while a scene loads.
 */
public final class ChangeScapeElement extends LockElement {
	/** The steps of one change, as the scene gives them. */
	private static final float STEPS = 4f;
	/** Steps left to run; 0 when no change is running. */
	private int step;

	public ChangeScapeElement(int sceneId) {
		super(sceneId);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/** A change was run to its end; the scene then prepares the element again. */
	public boolean isExpired() {
		return !locked && step == 0;
	}

	private boolean isChanging() {
		return !locked && step > 0;
	}

	@Override
	public void onAttach() {
		if (isChanging()) {
			step--;
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (isChanging()) {
			canvas.fillScreenAlpha(gl, step / STEPS);
		}
	}

	@Override
	public boolean onTouchEvent(TouchTracker touchTracker) {
		return isChanging();
	}
}
