package com.brilezo.lock.host;

/** Resumes the queue's parked task once the host list refresh has ended. */
final class HostRefreshCallback implements HostDataListener {
    final DownloadQueue queue;

    HostRefreshCallback(DownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onResult(boolean success) {
        DownloadTask task = queue.pending;
        queue.pending = null;
        if (task == null || queue.released) return;
        // The pool is fresh now (or could not be had), so the task takes the hosts it has.
        if (!success) HostPool.lastUpdateTime = System.currentTimeMillis();
        queue.onFinished(false, task, true, 0);
    }
}
