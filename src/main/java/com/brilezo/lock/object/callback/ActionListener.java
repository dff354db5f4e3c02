package com.brilezo.lock.object.callback;

import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.ActionLinkBean;

import java.util.Map;

/**
 * Runs the actions that an element's action links name on other elements of the scene.
 */
public interface ActionListener {
	/** Starts the linked actions; returns each element started with the action it plays. */
	Map<LockElement, String> startLinkedActions(ActionLinkBean[] links);

	void restartLinkedActions(ActionLinkBean[] links);

	void stopLinkedActions(ActionLinkBean[] links);
}
