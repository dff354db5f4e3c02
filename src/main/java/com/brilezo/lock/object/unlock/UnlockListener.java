package com.brilezo.lock.object.unlock;

/**
 * What a sprite of a slide unlock tells its layer.
 */
interface UnlockListener {
	/** The sprite started to move (pushed or grabbed). */
	void onMoveStart(SceneSprite sprite);

	/** The sprite reached its goal: the end of its push, or the target rectangle. */
	void onGoal(SceneSprite sprite);

	/** The sprite is back at its start after springing back. */
	void onMoveBack(SceneSprite sprite);
}
