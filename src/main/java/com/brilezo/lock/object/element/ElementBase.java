package com.brilezo.lock.object.element;

import android.os.Bundle;

/**
 * The hooks that elements override beside LockElement's own: moving in edit mode, the tap
 * bundle, the sprite character's idle hooks and the decoration's skin and action hooks.
 */
public abstract class ElementBase {
	/** True while the current action must not be replaced by a random one. */
	protected boolean keepCurrentAction;
	/** True while a sprite character is held in its idle action. */
	protected boolean isForceIdle;

	public abstract void translate(float dx, float dy);

	public abstract void dispatchBundle(Bundle bundle);

	public void onMove(float dx, float dy) {
		translate(dx, dy);
	}

	/** Called on a tap; hands the bundle (may be null) to the scene's state listener. */
	public void saveInstanceState(Bundle bundle) {
		dispatchBundle(bundle);
	}

	public void onHidden() {
	}

	public void onLeave() {
	}

	public void onStop() {
	}

	public void playActionByName(String[] names, boolean keepAction) {
	}

	public void showLeftObliqueSkin() {
	}

	public void showPositiveSkin() {
	}

	public void showRightObliqueSkin() {
	}
}
