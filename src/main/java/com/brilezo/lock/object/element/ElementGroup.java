package com.brilezo.lock.object.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Time/date elements laid out together: an element aligned to another one of the group is put
 * after it (its width plus the align space) whenever a width changes.
 */
final class ElementGroup {
	final int groupId;
	final List<TimeDateWeekElement> members = new ArrayList<TimeDateWeekElement>();

	ElementGroup(int groupId) {
		this.groupId = groupId;
	}

	void relayout() {
		for (TimeDateWeekElement element : members) {
			TimeDateWeekElement target = find(element.alignToId);
			if (target != null && target != element) {
				element.posX = target.posX + target.frameWidth + element.alignSpace;
			}
		}
	}

	private TimeDateWeekElement find(int elementId) {
		for (TimeDateWeekElement element : members) {
			if (element.elementId == elementId) {
				return element;
			}
		}
		return null;
	}
}
