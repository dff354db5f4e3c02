package com.brilezo.lock.host;

/** Told of a request's progress while its file downloads. */
public interface DownloadObserver {
    void onProgress(DownloadRequest request, long downloaded, long total);
}
