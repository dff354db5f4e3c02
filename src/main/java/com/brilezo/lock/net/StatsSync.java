package com.brilezo.lock.net;

import com.brilezo.lock.stats.StatsReporter;

/** Hands the queued usage statistics to the analytics agent. */
public final class StatsSync {
    private StatsSync() {
    }

    public static void sync() {
        StatsReporter.flush();
    }
}
