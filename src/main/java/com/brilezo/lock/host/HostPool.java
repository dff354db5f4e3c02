package com.brilezo.lock.host;

import java.util.ArrayList;
import java.util.List;

/** The download hosts and their bandwidths, from the server's host list (kept in ip.txt). */
public final class HostPool {
    /** A host list older than this is refreshed before it is used. */
    static final long MAX_AGE = 24L * 60 * 60 * 1000;

    public static final List<String> hosts = new ArrayList<String>();
    public static final List<Integer> bandwidths = new ArrayList<Integer>();
    public static long lastUpdateTime;

    private HostPool() {
    }

    public static boolean isExpired() {
        return System.currentTimeMillis() - lastUpdateTime > MAX_AGE;
    }

    public static void requestRefresh(HostDataListener callback) {
        new HostDataManager(callback).load();
    }
}
