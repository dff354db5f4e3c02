package com.brilezo.lock.host;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the downloads that completed with notification until their owner has processed them, and
 * tells each request's callback of its completion.
 */
public final class CompletionHandler {
    private static final List<DownloadRequest> completed = new ArrayList<DownloadRequest>();

    private CompletionHandler() {
    }

    public static void complete(DownloadRequest request) {
        synchronized (completed) {
            completed.add(request);
        }
        if (request.callback != null) request.callback.onComplete(request, true, false);
    }

    public static void remove(DownloadRequest request) {
        synchronized (completed) {
            completed.remove(request);
        }
    }

    public static void release() {
        synchronized (completed) {
            completed.clear();
        }
    }
}
