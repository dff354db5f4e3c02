package com.brilezo.lock.object.unlock;

/**
 * Unlocks an element slide unlock when its parts reach their goal: in push mode when every part
 * is under way at once, in drag mode when the part reached its target.
 */
final class ElementListener implements PartListener {
	final UnlockElement owner;

	ElementListener(UnlockElement owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate() {
		if (!owner.dragMode || owner.parts == null) {
			return;
		}
		// the part that calls this is not active yet
		int active = 1;
		for (TouchHandler part : owner.parts) {
			if (part != null && part.active) {
				active++;
			}
		}
		if (active >= owner.parts.length) {
			UnlockElement.onPartsTriggered(owner);
		}
	}

	@Override
	public void onFinish() {
		if (owner.parts != null && owner.frameCount >= owner.parts.length) {
			UnlockElement.onPartsTriggered(owner);
		}
	}

	@Override
	public void onPartReleased() {
	}
}
