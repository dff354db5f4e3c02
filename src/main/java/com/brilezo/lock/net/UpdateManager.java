/*
 * Downloads the update APK through a private DownloadQueue, shows it in an UpdateDialog, and keeps
 * the update state in UpdatePrefs. startUpdate sets the state to downloading, queues the request
 * and opens the dialog; onProgress and onComplete react only to the request named there.
 * onComplete marks the update downloaded on success, resets to idle after two failures in a row,
 * and shows an error in the dialog when the file is not accepted. release cancels the download and
 * resets a state other than downloaded to idle.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadObserver;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.host.FileUtils;
import com.brilezo.lock.prefs.UpdatePrefs;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

public final class UpdateManager implements DownloadListener, DownloadObserver {

    private static UpdateManager instance;

    private DownloadQueue downloader = new DownloadQueue();

    private long startTime;

    private File apkFile = null;

    private UpdateDialog notifier = null;

    /**
     * Cached copy of the APK size from prefs; 0 means it has not been read yet.
     */
    private long apkSize = 0;

    private boolean started = false;

    private boolean downloading;

    /**
     * True from startUpdate until onComplete has handled the update request.
     */
    public boolean pending = false;

    /**
     * Set when a finished download passes the size check in onComplete; startUpdate clears it.
     */
    private boolean completed = false;

    private long downloadedSize = 0;

    /**
     * Number of failed completions in a row; the second one resets the state to idle.
     */
    private int retryCount = 0;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Dismisses the dialog and cancels the download by the URL stored in prefs. A downloaded state
     * is kept, and any other state becomes idle. The singleton is cleared even when one of these
     * steps throws.
     */
    public static void release() {
        if (instance != null) {
            UpdateManager manager = instance;
            try {
                manager.started = false;
                if (manager.notifier != null) {
                    manager.notifier.dismiss();
                }
                manager.notifier = null;
                if (manager.downloader != null) {
                    UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);
                    String uri = prefs.getDownloadUrl();
                    manager.downloader.cancelRequest(uri);

                    // state 0: idle, 1: downloading, 2: downloaded
                    if (prefs.getState() != 2) {
                        prefs.setState(0);
                    }
                    prefs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    /**
     * Prefs are read only while the cache is 0, so a size of 0 stored in prefs is read again on
     * every call.
     */
    public final long getApkSize() {
        if (apkSize == 0) {
            UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);
            apkSize = prefs.getApkSize();
            prefs.close();
        }
        return apkSize;
    }

    /**
     * The total reported by the download is written to prefs only when it differs; onComplete
     * checks the file length against it.
     */
    @Override
    public final void onProgress(DownloadRequest file, long progress, long total) {
        if (file.name.equals("QQupdate.apk")) {
            downloadedSize = progress;
            UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);
            if (prefs.getApkSize() != total) {
                prefs.setApkSize(total);
            }
            prefs.close();
        }
    }

    @Override
    public final void onComplete(DownloadRequest file, boolean sucessed, boolean isUpdated) {
        // Callbacks for other requests, and any that arrive after release has cleared the
        // singleton, are ignored.
        if (file != null && file.name.equals("QQupdate.apk") && instance != null) {

            long totalSize = 0;
            UpdatePrefs updatePrefs = null;
            if (AppContext.AppContext != null) {
                UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);
                updatePrefs = prefs;

                if (sucessed) {
                    prefs.setState(2);
                    prefs.setDownloadedSize(0L);
                    retryCount = 0;
                    StatsReporter.getInstance();
                    StatsReporter.reportUpdateDownloaded();
                } else {
                    // A first failure makes retryCount 1 and leaves the state unchanged; a second
                    // makes it 2, which resets the count to 0 and the state to idle.
                    retryCount++;
                    if (retryCount >= 2) {
                        retryCount = 0;
                        prefs.setState(0);
                    }
                }
                totalSize = prefs.getApkSize();
                prefs.close();
            }

            downloading = false;
            
            File update = new File(file.path);
            FileUtils.processDownloadedFile(update, null);

            // The file is accepted only if storage is mounted, the download succeeded and the file
            // is at least the stored size, e.g. 4,800,000 against 5,000,000 is rejected.
            if (AppUtils.isExternalStorageMounted()
                    && sucessed
                    && apkFile.length() >= totalSize
                    && updatePrefs != null) {

                completed = true;
                apkFile = null;
            } else {
                if (updatePrefs != null) {
                    // The error shown follows the first check that fails: unmounted storage, then
                    // a failed download, then a short file.
                    if (notifier != null) {
                        if (!AppUtils.isExternalStorageMounted()) {
                            notifier.showError(
                                    LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.download_failed_because
                                    ) + LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.download_failed_hint
                                    ),
                                    LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.sdcard_not_mounted_error_tip
                                    ));

                        } else if (!sucessed) {
                            notifier.showError(LockUtils.getResourceString(AppContext.AppContext,
                                                    R.string.download_failed_because
                                    ) + LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.download_failed_hint
                                    ),
                                    LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.no_enough_traffic_error
                                    ));

                        } else if (apkFile != null && apkFile.length() < totalSize) {
                            notifier.showError(
                                    LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.download_failed_because
                                    ) + LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.download_failed_hint
                                    ),
                                    LockUtils.getResourceString(AppContext.AppContext,
                                            R.string.incomplete_file_error
                                    ));
                        }
                    }
                    apkFile = null;
                }
            }
            // pending is cleared on every completion handled here, whether the file was accepted
            // or not.
            pending = false;
        }
    }

    /**
     * Reading the progress also saves it to prefs when it is non-zero; a value of 0 is returned
     * without writing.
     */
    public final long getDownloadedSize() {
        if (downloadedSize == 0) {
            return downloadedSize;
        } else {
            try {
                UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);
                prefs.setDownloadedSize(downloadedSize);
                prefs.close();
                return downloadedSize;
            } catch (Exception e) {
                e.printStackTrace();

                return downloadedSize;
            }
        }
    }

    /**
     * Nothing happens when no APK file is available. Otherwise the downloading state is saved
     * before the request is queued, and the request's name is the one that onProgress and
     * onComplete match on. The dialog is created once and reused, and the prefs stay open until
     * the end because the download URL is read from them.
     */
    public final void startUpdate() {
        downloadedSize = 0;

        this.apkFile = LockUtils.getUpdateApkFile();

        if (apkFile != null) {

            UpdatePrefs prefs = new UpdatePrefs(AppContext.AppContext);

            prefs.setState(1);

            DownloadRequest request = new DownloadRequest();
            request.url = prefs.getDownloadUrl();
            request.path = apkFile.getAbsolutePath();
            request.type = 2;
            request.name = "QQupdate.apk";
            request.listener = this;

            downloader.addRequest(request, false);
            downloader.setListener(this);
            downloader.startNext();

            downloading = true;
            pending = true;
            completed = false;
            startTime = System.currentTimeMillis();
            if (notifier == null) {
                notifier = new UpdateDialog();
            }
            notifier.show();
            prefs.close();
        }
    }
}
