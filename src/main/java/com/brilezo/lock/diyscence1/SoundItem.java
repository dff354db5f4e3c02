package com.brilezo.lock.diyscence1;

/**
 * A row of the unlock-sound page: a sound and the file it plays (null for the scene's own sound).
 */
final class SoundItem extends DiyMenuItem {
	final String name;
	final String path;

	SoundItem(ScrollListScene owner, String name, String path, boolean removable) {
		super(owner, name, removable, null);
		this.name = name;
		this.path = path;
	}
}
