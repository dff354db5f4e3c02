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

    private static HostDataManager manager;

    /** Loads the host list from the server unless a load is running; callback may be null. */
    public static synchronized void requestRefresh(HostDataListener callback) {
        if (manager == null) manager = new HostDataManager(callback);
        manager.listener = callback;
        manager.load();
    }
}
