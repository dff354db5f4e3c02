/*
 * Starts scene downloads on a shared DownloadQueue and reports their progress and end to one
 * SceneDownloadListener. downloadScene and downloadSceneWithListener fill a DownloadInfo from
 * diyPhase and pass it to onDownloadStatus with -1. That queues a request into
 * /DockLock_Full/Down/ under a .te name. The queue calls back onProgress and onComplete, which
 * turn byte counts into a percentage and, on success, drop the .te suffix.
 */
package com.telmerex.flocker.settings.applist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadObserver;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.host.FileUtils;
import com.brilezo.lock.prefs.diyPhase;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

public final class ThemeDownloader implements DownloadListener, DownloadObserver {
    /**
     * One shared instance, created on the first getInstance call.
     */
    private static ThemeDownloader instance = null;

    public static ThemeDownloader getInstance() {
        if (instance == null)
            instance = new ThemeDownloader();
        return instance;
    }

    private Context context;
    /**
     * Replaced by each downloadSceneWithListener call and kept by downloadScene, so callbacks go
     * to the listener set last.
     */
    private SceneDownloadListener listener;
    public DownloadQueue downloader;

    @Override
    public final void onComplete(DownloadRequest request, boolean success, boolean isCanceled) {
        // The queue completes with no request when the network may not be used.
        if (request == null) {
            return;
        }
        if (success) {
            // rename the downloaded item to final name without suffix.
            File file = FileUtils.withExtension(new File(request.path), "te");
            String finalPath = file.getAbsolutePath();
            finalPath = finalPath.substring(0, finalPath.lastIndexOf("."));
            if (file.exists()) {
                file.renameTo(new File(finalPath));
            }
        }
        // The tag is the DownloadInfo attached in startDownload; the listener hears the outcome
        // whether or not a rename happened.
        DownloadInfo info = (DownloadInfo) request.tag;
        if (listener != null) {
            listener.onDownloadFinished(info.id, success);
        }
    }

    @Override
    public final void onProgress(DownloadRequest request, long downloaded, long total) {
        DownloadInfo tag = (DownloadInfo) request.tag;
        if (total == 0)
            return;
        // Computed in long arithmetic; e.g. 300 of 1200 bytes gives 25.
        int progress = (int) (100 * downloaded / total);
        if (listener != null) {
            listener.onDownloadProgress(tag.id, progress);
        }
    }

    private void startDownload(DownloadInfo info) {
        if (downloader == null)
            downloader = new DownloadQueue();
        DownloadRequest request = new DownloadRequest();
        request.tag = info;
        request.url = info.url;
        // The file name is the URL's last path segment plus .te, e.g. a URL ending /abc gives
        // abc.te; onComplete strips the suffix after success.
        String fileName = info.url.substring(info.url.lastIndexOf("/") + 1, info.url.length()) + ".te";
        File dir = AppUtils.ensureDirectory("/DockLock_Full/Down/");
        final File file = new File(dir, fileName);
        request.path = file.getAbsolutePath();
        request.type = 2;
        request.name = info.name;
        request.listener = this;
        downloader.addRequest(request, true);
        downloader.setListener(this);
    }

    /**
     * Codes -1, 2 and 4 queue a new request only when both url and name are set, then start the
     * queue and notify onDownloadStart. Codes 0 and 1 queue it, release the queue and notify
     * onDownloadEnd. Code 3 installs <name>.apk from the download directory.
     */
    private void onDownloadStatus(DownloadInfo info, int progress) {
        switch (progress) {
            case -1:
            case 2:
            case 4:
                // 重新进行下载
                if ((TextUtils.isEmpty(info.url)) || (TextUtils.isEmpty(info.name))) {
                    return;
                }
                startDownload(info);
                if (downloader != null) {
                    downloader.startNext();
                    if (listener != null) {
                        listener.onDownloadStart(info.id, info.name);
                    }
                }
                break;
            case 0:
            case 1:
                startDownload(info);
                downloader.release();
                if (listener != null) {
                    listener.onDownloadEnd(info.id);
                }
                break;
            case 3:
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String name = info.name;
                File dir = AppUtils.ensureDirectory("/DockLock_Full/Down/");
                File file = new File(dir, name + ".apk");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                LockUtils.installApk(file, context);
                break;
        }
    }

    public final void downloadScene(Context context, int sceneId) {
        DownloadInfo info = new DownloadInfo(this);
        final diyPhase phase = new diyPhase(context);
        info.id = sceneId;
        info.url = phase.getUrl(sceneId);
        info.name = phase.getName(sceneId);
        info.size = phase.getSize(sceneId);
        onDownloadStatus(info, -1);
        phase.close();
    }

    /**
     * Same as downloadScene, but first makes downloadListener the target of all later callbacks.
     */
    public final void downloadSceneWithListener(Context context, int sceneId,
            SceneDownloadListener downloadListener) {
        this.listener = downloadListener;
        DownloadInfo info = new DownloadInfo(this);
        final diyPhase phase = new diyPhase(context);
        info.id = sceneId;
        info.url = phase.getUrl(sceneId);
        info.name = phase.getName(sceneId);
        info.size = phase.getSize(sceneId);
        onDownloadStatus(info, -1);
        phase.close();
    }
}
