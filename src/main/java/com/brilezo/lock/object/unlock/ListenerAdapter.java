package com.brilezo.lock.object.unlock;

import com.telmerex.flocker.common.AppPreferences;

/**
 * Turns the sprites' moves into the layer's sounds, links and open: in push mode every sprite has
 * to be at its goal at once, in drag mode the one sprite in its target opens.
 */
final class ListenerAdapter implements UnlockListener {
	final UnlockLayer owner;

	ListenerAdapter(UnlockLayer owner) {
		this.owner = owner;
	}

	@Override
	public void onMoveStart(SceneSprite sprite) {
		if (owner.midSprites != null && sprite.midIndex >= 0 && sprite.midIndex < owner.midSprites.length
				&& owner.midSprites[sprite.midIndex] != null && AppPreferences.isSoundEnabled()) {
			owner.midSprites[sprite.midIndex].start();
		}
	}

	@Override
	public void onGoal(SceneSprite sprite) {
		owner.runOpenLinks(sprite.groupLink);
		owner.counter++;
		if (owner.counter >= owner.sprites.length) {
			owner.startOpen();
		}
	}

	@Override
	public void onMoveBack(SceneSprite sprite) {
		if (owner.counter > 0) {
			owner.counter--;
		}
	}
}
