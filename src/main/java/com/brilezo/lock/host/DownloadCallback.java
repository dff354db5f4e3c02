package com.brilezo.lock.host;

/** Told by a DownloadWorker when its task ends. */
interface DownloadCallback {
    void onFinished(boolean good, DownloadTask task, boolean nonRecoverable, long elapsed);
}
