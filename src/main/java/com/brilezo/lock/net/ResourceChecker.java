package com.brilezo.lock.net;

import com.brilezo.lock.host.HostDataLoader;
import com.brilezo.lock.host.HostPool;

/**
 * Makes sure the download hosts are known: the saved host list is read, and when it is missing
 * or expired the list is loaded from the server.
 */
public final class ResourceChecker {
    private ResourceChecker() {
    }

    public static void check() {
        if (HostPool.hosts.isEmpty()) HostDataLoader.loadIpFile();
        if (HostPool.isExpired()) HostPool.requestRefresh(null);
    }
}
