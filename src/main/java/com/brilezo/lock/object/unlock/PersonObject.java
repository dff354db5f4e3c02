package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;

/**
 * The figure of the password unlock that acts out the chosen combination. Each config is
 * {action index, mode, one item per column...}: mode 1 compares each column, any other mode lets
 * a column hit when its item is one of the listed ones, with the mode as the bonus for a partial
 * match.
 */
final class PersonObject {
	final UnlockPasswordObject owner;
	float x, y;
	String defaultAction;
	String[] actionFiles;
	byte[][] configs;
	/** Per config: the bit mask of its items, then its bonus. */
	int[] masks;
	FlashSprite defaultSprite;
	FlashSprite actionSprite;

	PersonObject(UnlockPasswordObject owner) {
		this.owner = owner;
	}

	void parseConfigs(byte[][] configs) {
		if (configs == null) {
			masks = null;
			return;
		}
		masks = new int[configs.length * 2];
		for (int i = 0; i < configs.length; i++) {
			byte[] config = configs[i];
			if (config == null || config.length < 2 || config[1] == 1) {
				continue;
			}
			int mask = 0;
			for (int k = 2; k < config.length; k++) {
				if (config[k] >= 0) {
					mask |= 1 << config[k];
				}
			}
			masks[i * 2] = mask;
			masks[i * 2 + 1] = config[1];
		}
	}
}
