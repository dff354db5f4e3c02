package com.brilezo.lock.object.unlock;

import com.gl.texture.Texture;

/**
 * One item of the password wheels: its index, the label that is saved and compared, its picture.
 */
final class TabItem {
	final UnlockPasswordObject owner;
	byte index;
	String label;
	Texture texture;

	TabItem(UnlockPasswordObject owner) {
		this.owner = owner;
	}
}
