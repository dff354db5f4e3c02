package com.brilezo.lock.ui;

import com.gl.texture.Texture;

/**
 * One digit key of the keypad: a dot with its digit and icon, hit within its radius.
 */
final class PasswordKey extends PasswordDot {
	int digit;
	Texture icon;

	PasswordKey(PasswordKeypad owner, byte state) {
		super(owner, state);
	}

	boolean hitTest(float x, float y) {
		float dx = x - posX;
		float dy = y - posY;
		return dx * dx + dy * dy <= size * size;
	}
}
