package com.brilezo.lock.net;

/** Told whether the app's new version was downloaded. */
public interface DownloadResultListener {
    void onDownloadResult(boolean isSuccess);
}
