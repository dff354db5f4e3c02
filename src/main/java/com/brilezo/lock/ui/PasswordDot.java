package com.brilezo.lock.ui;

/**
 * One of the keypad's four code dots: its place and size, and the glow that grows while it is
 * pressed and shrinks back when it is released.
 */
class PasswordDot {
	final PasswordKeypad owner;
	float posX, posY, size;
	boolean pressed, growing, shrinking;
	float tint, tintTarget, tintStep;
	float brightness, brightnessTarget, brightnessStep;

	PasswordDot(PasswordKeypad owner, byte state) {
		this.owner = owner;
		this.pressed = state != 0;
	}

	/** Starts the glow from nothing towards full. */
	void press() {
		pressed = true;
		growing = true;
		shrinking = false;
		tint = 0f;
		brightness = 0f;
		tintTarget = 0.5f;
		tintStep = 0.1f;
		brightnessTarget = 1f;
		brightnessStep = 0.2f;
	}

	/** Lets the glow fade back to nothing. */
	void release() {
		pressed = false;
		growing = false;
		shrinking = true;
		tintTarget = 0f;
		brightnessTarget = 0f;
	}
}
