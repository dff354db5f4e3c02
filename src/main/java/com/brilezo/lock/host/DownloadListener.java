package com.brilezo.lock.host;

/** Told by a DownloadQueue when a request ends; request is null when the queue could not start. */
public interface DownloadListener {
    void onComplete(DownloadRequest request, boolean good, boolean nonRecoverable);
}
