package com.brilezo.lock.object.element;

import java.util.ArrayList;
import java.util.List;

/**
 * The analog clocks of the shown scene.
 */
public final class ClockRegistry {
	private static final List<QuartzClock> clocks = new ArrayList<QuartzClock>();

	private ClockRegistry() {
	}

	public static synchronized void register(QuartzClock clock) {
		clocks.add(clock);
	}

	public static synchronized void clear() {
		clocks.clear();
	}
}
