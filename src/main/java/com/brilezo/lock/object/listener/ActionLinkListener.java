package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.FrameLinkBean;

/**
 * The scene side of an unlock's links: runs the linked actions of other elements and moves the
 * linked sprite frames along with the unlock.
 */
public interface ActionLinkListener {
	/** Plays the linked actions from their start. */
	void restartLinkedActions(ActionLinkBean[] links);

	/** Stops the linked actions. */
	void stopLinkedActions(ActionLinkBean[] links);

	/** Shows the given frame of each linked action; -1 shows its first frame. */
	void onFrame(FrameLinkBean link, int frame);

	/** Puts each linked element back to its own frames. */
	void onFrameReset(FrameLinkBean link);
}
