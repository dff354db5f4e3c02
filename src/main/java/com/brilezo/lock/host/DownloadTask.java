package com.brilezo.lock.host;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** A queued request with its attempts and, for requests that may use other hosts, the hosts left. */
final class DownloadTask {
    final DownloadQueue queue;
    DownloadRequest request;
    final boolean notifyCompletion;
    final boolean useHosts;
    int attempts;
    boolean hostsResolved;
    boolean released;
    List<String> hostList;

    DownloadTask(DownloadQueue queue, DownloadRequest request, boolean notify, boolean alwaysTry) {
        this.queue = queue;
        this.request = request;
        this.notifyCompletion = notify;
        this.useHosts = alwaysTry;
    }

    /** Takes the pool's hosts, widest bandwidth first. */
    void applyHosts(List<String> hosts, List<Integer> bandwidths) {
        hostsResolved = true;
        hostList = new ArrayList<String>();
        List<Integer> widths = new ArrayList<Integer>();
        for (int i = 0; i < hosts.size(); i++) {
            int width = i < bandwidths.size() ? bandwidths.get(i) : 0;
            int at = 0;
            while (at < widths.size() && widths.get(at) >= width) at++;
            widths.add(at, width);
            hostList.add(at, hosts.get(i));
        }
    }

    /** Points the request at the next host and starts its attempts again. */
    void prepareRetry() {
        String host = hostList.remove(0);
        try {
            URL url = new URL(request.url);
            String base = host.startsWith("http") ? host : url.getProtocol() + "://" + host;
            request.url = base + url.getFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        attempts = 0;
    }
}
