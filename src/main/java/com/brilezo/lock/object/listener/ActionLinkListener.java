package com.brilezo.lock.object.listener;

import com.brilezo.lock.object.callback.ActionListener;
import com.brilezo.lock.object.json.FrameLinkBean;

/**
 * The scene side of an unlock's links: runs the linked actions of other elements (ActionListener)
 * and moves the linked sprite frames along with the unlock.
 */
public interface ActionLinkListener extends ActionListener {
	/** Shows the given frame of each linked action; -1 shows its first frame. */
	void onFrame(FrameLinkBean link, int frame);

	/** Puts each linked element back to its own frames. */
	void onFrameReset(FrameLinkBean link);
}
