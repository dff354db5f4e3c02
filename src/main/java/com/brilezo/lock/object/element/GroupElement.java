/*
 * Keeps its own list of child elements and calls onShow or onHide on each of them, in list order,
 * whenever setExpanded runs. setChildren must come first; with no children, setExpanded only
 * records the flag.
 */
package com.brilezo.lock.object.element;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (type 9504) over the scene's container elements: expanded shows them, collapsed hides
 * them.
 */
public final class GroupElement extends LockElement {
	private final List<LockElement> children = new ArrayList<LockElement>();
	private boolean expanded;

	public GroupElement(int sceneId) {
		super(sceneId);
	}

	public void setChildren(List<LockElement> children) {
		// The entries are copied into this group's list, so later edits to the caller's list do
		// not reach the group; a second call replaces the earlier children.
		this.children.clear();
		this.children.addAll(children);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		for (LockElement child : children) {
			if (expanded) {
				child.onShow();
			} else {
				child.onHide();
			}
		}
	}
}
