/*
 * Keeps lock-screen banners in step with the server: it fetches banner lists per position, stores
 * them in BannerStore, downloads their images to storage and hands them out as bitmaps.
 * requestBanners queues a request task, doRequestBanners calls LockerApi with this manager as
 * callback, and onSuccess replaces the stored banners for that position and starts the image
 * downloads. getBanners and getBitmap read the store and the image files, and start downloads for
 * any image that is missing. The two static request methods schedule repeating fetch tasks, timed
 * from the fetch times that onSuccess saves in BannerPrefs.
 */
package com.brilezo.lock.net;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadObserver;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.prefs.BannerPrefs;
import com.brilezo.lock.task.TaskManager;
import com.brilezo.lock.task.TaskRequest;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.banner.BannerItem;
import com.telmerex.flocker.common.banner.BannerStore;
import com.telmerex.locker.api.dtd.BaseResult;
import com.telmerex.locker.api.dtd.banner.BannerData;
import com.telmerex.locker.api.dtd.banner.GetBannersResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BannerManager implements RequestCallback, DownloadListener, DownloadObserver {

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds a new manager.
     */
    private static BannerManager instance = null;

    /**
     * Shared by all image downloads; downloadImage creates it when first needed, and release
     * releases it and sets it to null.
     */
    public static DownloadQueue downloadTask;

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * Sends the banner fetch for position, passing the manager as the RequestCallback for the
     * reply; nothing is sent without network, and any exception is printed and dropped.
     */
    static void doRequestBanners(BannerManager manager, int position) {
        try {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext) && FLockerApp.appContext != null) {
                LockerApi.loadNewBanners(manager, position, GetBannersResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared download queue and drops the singleton, swallowing any exception on the
     * way.
     */
    public static void release() {
        try {
            if (downloadTask != null) {
                downloadTask.release();
                downloadTask = null;
            }
            instance = null;
        } catch (Exception e) {
        }
    }

    @Override
    public final void onProgress(DownloadRequest request, long progress, long total) {

    }

    @Override
    public final void onFailure(Object data) {

    }

    /**
     * downloadImage writes each image under a temporary .te suffix; on success the part after the
     * last dot is cut off, so a.png.te becomes a.png and the image shows up under its final name
     * only once it is complete. On failure nothing is renamed.
     */
    @Override
    public final void onComplete(DownloadRequest request, boolean success, boolean isUpdated) {
        if (success) {
            try {
                File file = new File(request.path);
                String pathRenamed = file.getAbsolutePath();
                String renameTo = pathRenamed.substring(0, pathRenamed.lastIndexOf("."));

                if (file.exists())
                    file.renameTo(new File(renameTo));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onError(Exception e) {

    }

    /**
     * Queues a BannerRequestTask on the app request queue; without a context, network or queue it
     * returns silently and nothing is requested.
     */
    public final void requestBanners(final int position) {
        if (FLockerApp.appContext != null) {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
                if (AppContext.requestQueue != null) {
                    AppContext.requestQueue.execute(null, null, new BannerRequestTask(this, position));
                }
            }
        }
    }

    /**
     * Turns a banner reply into stored BannerItems for the reply's position and starts their image
     * downloads; any exception ends the update without notice.
     */
    @Override
    public final void onSuccess(Object data) {
        try {
            if (data instanceof BaseResult) {
                GetBannersResult result = null;

                // Round-tripping through JSON lets any BaseResult reply be read as
                // GetBannersResult.
                Gson gson = new Gson();
                String json = gson.toJson(data);
                result = gson.fromJson(json, GetBannersResult.class);

                if (result != null) {
                    if (FLockerApp.appContext != null) {
                        List<BannerData> list = result.getBannerList();
                        int position = result.getPosition();

                        // The fetch time is saved even when the list is empty; position 1 sets the
                        // app-inside time and every other position the box time, and the two
                        // schedulers below measure their first delay from these times.
                        BannerPrefs prefs = new BannerPrefs(FLockerApp.appContext);
                        if (position == 1) {
                            prefs.setAppInsideBannerTime(System.currentTimeMillis());
                        } else {
                            prefs.setBoxBannerTime(System.currentTimeMillis());
                        }
                        prefs.close();

                        if (list.size() > 0) {
                            List<BannerItem> resultList = new ArrayList<BannerItem>();

                            for (BannerData banner : list) {
                                BannerItem item = new BannerItem();
                                item.setId(banner.getId());
                                item.setAction(banner.getAction());
                                item.setActionParams(banner.getActionParams());
                                item.setPosition(banner.getPosition());
                                item.setName(banner.getBannerName());
                                item.setImageUrl(banner.getImageUrl());

                                // The local path is a fixed relative folder plus the last URL
                                // segment, e.g. a URL ending in /img/a.png gives a path ending in
                                // /AD/a.png; downloadImage takes the same file name from the URL.
                                // A null URL throws here, before anything is deleted, so the
                                // stored set stays as it was.
                                item.setLocalPath("/DockLock_Full/AD/"
                                        + banner.getImageUrl().substring(banner.getImageUrl().lastIndexOf("/") + 1,
                                                banner.getImageUrl().length()));

                                resultList.add(item);
                            }

                            BannerStore store = new BannerStore();
                            // The stored set for the position is replaced, not merged: the old
                            // rows are deleted first, then the new ones are inserted.
                            store.deleteByPosition(FLockerApp.appContext, position);

                            if (resultList.size() > 0) {
                                store.insertAll(FLockerApp.appContext, resultList);
                            }

                            for (BannerItem item : resultList) {
                                downloadImage(item.getLocalPath(), item.getImageUrl()); // banner image download
                            }
                        } else {
                            // An empty reply only clears the stored banners for this position.
                            BannerStore store = new BannerStore();
                            store.deleteByPosition(FLockerApp.appContext, position);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves url into the directory part of path, using the last URL segment as the file name, e.g.
     * path /x/AD/a.png with a URL ending in /a.png gives directory /x/AD and name a.png. Nothing
     * is queued for an empty url or when the final file already exists; otherwise the request
     * writes to name.te, and onComplete renames it. Exceptions are swallowed.
     */
    public final void downloadImage(String path, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String parent = path.substring(0, path.lastIndexOf("/"));
                String targetFileName = url.substring(url.lastIndexOf("/") + 1, url.length());

                File dir = AppUtils.ensureDirectory(parent);

                File target = new File(dir, targetFileName);
                if (!target.exists()) {
                    if (downloadTask == null)
                        downloadTask = new DownloadQueue();

                    String filename = targetFileName + ".te";
                    File file = new File(dir, filename);

                    DownloadRequest request = new DownloadRequest();
                    request.url = url;
                    request.path = file.getAbsolutePath();
                    request.listener = this;

                    downloadTask.addRequest(request);
                    downloadTask.setListener(this);
                    downloadTask.startNext();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when no bitmap could be decoded or when it was already recycled.
     */
    public final Drawable getDrawable(BannerItem info) {
        Drawable drawable = null;

        Bitmap bitmap = getBitmap(info);
        if (bitmap != null && !bitmap.isRecycled()) {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    /**
     * With external storage unmounted, only id 0 gets the bundled resource, with screenWidth and
     * 300 passed unscaled. With storage mounted, an existing file is decoded at a density-scaled
     * size, e.g. width 360 and density 3.0 give 1080 by 900. If the file is missing, id 0 falls
     * back to the resource at that scaled size, and any other id starts a download and returns
     * null, so a later call can succeed.
     */
    public final Bitmap getBitmap(BannerItem info) {
        if (!AppUtils.isExternalStorageMounted()) {
            if (info.getId() == 0 && FLockerApp.appContext != null) {
                Resources r = FLockerApp.appContext.getResources();
                return LockUtils.decodeResourceBitmap(r, AppContext.screenWidth, 300);
            }
        } else {
            String path = info.getLocalPath();
            File target = AppUtils.getExistingFile(path);
            if (target != null && target.exists()) {
                int width = (int) (AppContext.screenWidth * AppContext.density);
                int height = (int) (300.0f * AppContext.density);
                return LockUtils.decodeFileBitmap(path, width, height);
            } else {
                if (info.getId() == 0 && FLockerApp.appContext != null) {
                    Resources r = FLockerApp.appContext.getResources();
                    int width = (int) (AppContext.screenWidth * AppContext.density);
                    int height = (int) (300.0f * AppContext.density);
                    return LockUtils.decodeResourceBitmap(r, width, height);
                }

                downloadImage(info.getLocalPath(), info.getImageUrl());
            }
        }

        return null;
    }

    /**
     * Returns the stored banners for position whose image file is already on storage and whose own
     * position is at most 8. When nothing is stored and network is up, a server fetch starts only
     * if FLockerConfig.isTypeFour; its result arrives later through onSuccess, so this call still
     * returns an empty list.
     */
    public final List<BannerItem> getBanners(final int position) {
        List<BannerItem> retValue = new ArrayList<BannerItem>();

        BannerStore store = new BannerStore();
        List<BannerItem> itemList = store.queryByPosition(FLockerApp.appContext, position);

        int size = 0;
        if (itemList != null) {
            size = itemList.size();
        }
        if (size == 0) {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
                if (FLockerConfig.isTypeFour) {
                    requestBanners(position);
                }
            }
        }

        for (int i=0; i<size; i++) {
            BannerItem info = itemList.get(i);
            // Items without a local image are left out this time; ensureImageReady starts their
            // download so they can appear on a later call.
            if (ensureImageReady(info)) {
                if (info.getPosition() <= 8) {
                    retValue.add(info);
                }
            }
        }

        // The list from the store is cleared after it is copied; callers only ever hold retValue.
        itemList.clear();
        return retValue;
    }

    /**
     * True only when external storage is mounted and the image file exists; when storage is
     * mounted but the file is missing, it queues the download and returns false.
     */
    private boolean ensureImageReady(BannerItem info) {
        boolean exists = false;

        if (AppUtils.isExternalStorageMounted()) {
            String path = info.getLocalPath();
            File target = AppUtils.getExistingFile(path);

            if (target == null || !target.exists()) {
                downloadImage(info.getLocalPath(), info.getImageUrl());
                return exists;
            } else {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Schedules the repeating app-inside banner task once; if a task with this name is already
     * known, it does nothing.
     */
    public static void requestAppInsideBanner() {
        if (TaskManager.getInstance().findTask("getAppInsideBanner") == null) {
            TaskRequest task = new TaskRequest("getAppInsideBanner");

            task.setRepeating(true);
            task.init();

            long leftTime = 0;

            BannerPrefs prefs = new BannerPrefs(FLockerApp.appContext);
            long last = prefs.getAppInsideBannerTime();

            prefs.close();

            // With a saved fetch time, the first run waits out the rest of the period, clamped at
            // zero, e.g. a period of 3,600,000 with 1,000,000 passed since the last fetch leaves
            // 2,600,000, set as 2600 seconds; a fetch that is overdue by any amount runs at once.
            if (last != 0) {
                long realTaskPeriod = task.getPeriod();
                long now = System.currentTimeMillis();
                long passedTime = now - last;
                leftTime = realTaskPeriod - passedTime;
                if (leftTime < 0) {
                    leftTime = 0;
                }
                task.setDelaySeconds((int) (leftTime / 1000l)); // in secs
            } else {
                // With no saved fetch time, the first run gets a random start delay plus 4;
                // requestBoxBanner adds 3 instead.
                task.setStartDelay(LockUtils.randomInt(10) + 4);
            }

            task.save();

            TaskManager.getInstance().schedule(task, new AppInsideBannerCallback());
        }
    }

    /**
     * Same scheduling as requestAppInsideBanner, but for the box banner task, timed from the box
     * fetch time that onSuccess saves.
     */
    public static void requestBoxBanner() {
        if (TaskManager.getInstance().findTask("getBoxBanner") == null) {
            TaskRequest task = new TaskRequest("getBoxBanner");

            task.setRepeating(true);
            task.init();

            long leftTime = 0;

            BannerPrefs prefs = new BannerPrefs(FLockerApp.appContext);
            long last = prefs.getBoxBannerTime();

            prefs.close();

            if (last != 0) {
                long realTaskPeriod = task.getPeriod();
                long now = System.currentTimeMillis();
                long passedTime = now - last;
                leftTime = realTaskPeriod - passedTime;
                if (leftTime < 0) {
                    leftTime = 0;
                }
                task.setDelaySeconds((int) (leftTime / 1000l)); // in secs
            } else {
                task.setStartDelay(LockUtils.randomInt(10) + 3);
            }

            task.save();

            TaskManager.getInstance().schedule(task, new BoxBannerCallback());
        }
    }
}
