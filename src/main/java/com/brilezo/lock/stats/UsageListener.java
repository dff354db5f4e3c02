package com.brilezo.lock.stats;

/**
 * Records one use of a feature by its code.
 */
public interface UsageListener {
	void recordUsage(int code);
}
