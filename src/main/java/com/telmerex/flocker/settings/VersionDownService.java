/*
 * Keeps at most one download thread per version id in the static map downloadTasks, keyed by the
 * id as a string; every read or write of the map happens inside a block synchronized on it. A
 * start request for an id that already has a thread is ignored, while Stop interrupts that thread
 * and removes it from the map. Each thread runs download, removes its own entry and then reports
 * the outcome. download reads the URL for the id from VersionStore, streams it to a file named
 * after the URL's last path segment, and records the status.
 */
package com.telmerex.flocker.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brilezo.lock.http.HttpClient;
import com.brilezo.lock.net.ConnectivityMonitor;
import com.brilezo.lock.prefs.VersionStore;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a version recorded in the VersionStore (extra NotificationId, the version id) into
 * /DockLock_Full/Down/, keeping its status (2 while downloading, 4 when done, 0 otherwise); the
 * extra Action "Stop" stops it. ConnectivityMonitor's listeners hear how it ended.
 */
public class VersionDownService extends Service {
    public static Map<String, Thread> downloadTasks = new HashMap<String, Thread>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls back to the default id and is handled as a start, since it cannot
        // carry Stop.
        final int id = intent == null ? ConnectivityMonitor.VERSION_ID
                : intent.getIntExtra("NotificationId", ConnectivityMonitor.VERSION_ID);
        final String key = String.valueOf(id);
        synchronized (downloadTasks) {
            Thread running = downloadTasks.get(key);
            // Stop writes status 0 even when no thread is running, so a leftover downloading
            // status is reset.
            if (intent != null && "Stop".equals(intent.getStringExtra("Action"))) {
                if (running != null) {
                    running.interrupt();
                    downloadTasks.remove(key);
                }
                setStatus(id, 0);
            } else if (running == null) {
                Thread task = new Thread(new Runnable() {
                    public void run() {
                        boolean ok = download(id);
                        // The entry is removed before the result is reported, so a start request
                        // made in reaction to the result finds no thread and begins a new
                        // download.
                        synchronized (downloadTasks) {
                            downloadTasks.remove(key);
                        }
                        ConnectivityMonitor.getInstance().notifyResult(ok);
                    }
                }, "VersionDown-" + id);
                // The thread is put into the map before it starts, all under the lock, so a Stop
                // that arrives straight away finds it.
                downloadTasks.put(key, task);
                task.start();
            }
        }
        return START_NOT_STICKY;
    }

    private void setStatus(int id, int status) {
        VersionStore store = new VersionStore(this);
        store.setStatus(id, status);
        store.close();
    }

    final boolean download(int id) {
        VersionStore store = new VersionStore(this);
        String url = store.getFileName(id);
        store.close();
        // Status 2 is written before the connection opens and stays in place for the whole
        // transfer.
        setStatus(id, 2);
        boolean ok = false;
        try {
            // The file name is the text after the URL's last slash. For example, a URL ending in
            // /files/app.apk is saved as app.apk in the Down directory.
            File file = new File(AppUtils.ensureDirectory("/DockLock_Full/Down/"), url.substring(url.lastIndexOf('/') + 1));
            HttpURLConnection connection = HttpClient.open(url);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The interrupt flag is checked only between reads. After a Stop, this throws,
                    // the catch leaves ok false, and the status ends at 0.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, n);
                }
                // ok becomes true only once read stops returning bytes, that is, once the stream
                // has been read to its end.
                ok = true;
            } finally {
                // Runs on both success and failure, closing the file, the stream and the
                // connection.
                out.close();
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure here, including a null URL from the store or a failed connection, is
            // caught and leaves ok false.
            e.printStackTrace();
        }
        setStatus(id, ok ? 4 : 0);
        if (ok) {
            VersionStore done = new VersionStore(this);
            done.setChecked(true);
            done.close();
        }
        return ok;
    }
}
