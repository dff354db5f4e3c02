/*
 * start() runs run() on a new thread, and run() reports through the request's listener while bytes
 * arrive and through the owner once at the end. The volatile flags are written by the caller's
 * thread and read by the download thread. finish() may be called from either thread and closes
 * whichever connection is current.
 */
package com.brilezo.lock.host;

import com.brilezo.lock.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one task's file on its own thread, resuming a partial file with a range request, and
 * reports the end to its owner.
 */
final class DownloadWorker implements Runnable {
    final DownloadTask task;
    DownloadCallback owner;
    /**
     * Set before the thread starts, so isIdle is false from the moment start returns.
     */
    private volatile boolean running;
    private volatile boolean cancelled;
    private HttpURLConnection connection;

    DownloadWorker(DownloadTask task) {
        this.task = task;
    }

    void start() {
        // Clearing the flag lets a cancelled worker run again through resume.
        cancelled = false;
        running = true;
        new Thread(this, "DownloadWorker").start();
    }

    void resume() {
        start();
    }

    boolean isIdle() {
        return !running;
    }

    /** Stops the download; the owner is not told. */
    void cancel() {
        cancelled = true;
        finish();
    }

    void stop() {
        cancel();
    }

    /** Closes the connection. */
    void finish() {
        HttpURLConnection c = connection;
        connection = null;
        if (c != null) c.disconnect();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        boolean good = false;
        boolean nonRecoverable = false;
        DownloadRequest request = task.request;
        try {
            File file = new File(request.path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            // The bytes already on disk are the resume offset: 1000 bytes on disk sends
            // "bytes=1000-".
            long done = file.exists() ? file.length() : 0;
            connection = HttpClient.open(request.url);
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            int status = connection.getResponseCode();
            // 404 and 410 mark the failure as non-recoverable; any other status leaves good false
            // but recoverable.
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                nonRecoverable = true;
            } else if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
                boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                // A 200 means the whole file is coming, so the file is overwritten from byte zero.
                if (!append) done = 0;
                long length = connection.getContentLength();
                // 1000 bytes on disk plus 4000 left gives a total of 5000; an unknown length gives
                // -1.
                long total = length < 0 ? -1 : done + length;
                try (InputStream in = connection.getInputStream();
                        FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The flag is checked before each read, so a cancel stops the loop after the
                    // current buffer.
                    while (!cancelled && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (request.listener != null) request.listener.onProgress(request, done, total);
                    }
                }
                // With an unknown total, reading to the end without a cancel counts as success.
                good = !cancelled && (total < 0 || done >= total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        running = false;
        if (!cancelled && owner != null) {
            // The elapsed time passed on is at least 1 ms.
            owner.onFinished(good, task, nonRecoverable, Math.max(1, System.currentTimeMillis() - start));
        }
    }
}
