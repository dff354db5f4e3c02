package com.brilezo.lock.net;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.db.AppDao;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

/** Fetches the recommended apps and their places in the fast-app panel, and their images. */
public final class AppPositionSync {
    private static ResultCallback callback;
    private static DownloadQueue images;

    private AppPositionSync() {
    }

    /** Who is told of the next answer (the recommended-app popup). */
    public static void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static void sync() {
        new ServerSync("app_positions") {
            @Override
            void call() {
                LockerApi.loadAppPositions(this, AppPositionResult.class);
            }

            /** The answer is kept whole, as the fast-app panel and the popup read it back; its apps' details go to the stored recommended apps. */
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof AppPositionResult)) {
                    return;
                }
                store(name, new Gson().toJson(result));
                giveDetails();
                ResultCallback cb = callback;
                if (cb != null) {
                    cb.onPositionResult(true, (AppPositionResult) result);
                }
            }

            @Override
            public void onFailure(Object result) {
                super.onFailure(result);
                tellFailure();
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                tellFailure();
            }
        }.start();
    }

    /** The kept answer's app details go to the stored recommended apps that it names. */
    static void giveDetails() {
        String kept = ServerSync.read("app_positions");
        if (kept != null) AppDao.updateApps(FLockerApp.appContext, AppInfoSync.apps(
                JsonParser.parseString(kept).getAsJsonObject().getAsJsonArray("appPositionList")));
    }

    private static void tellFailure() {
        ResultCallback cb = callback;
        if (cb != null) {
            cb.onPositionResult(false, null);
        }
    }

    /**
     * Downloads an icon or screenshot of a recommended app to path; the callback, when given, is
     * told with type as its slot.
     */
    public static synchronized void downloadImage(String url, String path, int type, String key,
            ImageLoadCallback imageCallback) {
        if (images == null) {
            images = new DownloadQueue();
            images.setContinueOnSuccess(false);
            images.setListener(new DownloadListener() {
                @Override
                public void onComplete(DownloadRequest request, boolean good, boolean nonRecoverable) {
                    if (request != null && request.tag instanceof ImageLoadCallback) {
                        ((ImageLoadCallback) request.tag).onImageLoaded(good, request.type, request.path);
                    }
                }
            });
        }
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.path = path;
        request.key = key;
        request.type = type;
        request.tag = imageCallback;
        images.addRequest(request, false, false);
        images.startNext();
    }
}
