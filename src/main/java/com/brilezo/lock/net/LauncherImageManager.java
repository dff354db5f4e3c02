/*
 * Fetches the launcher image record from the server, keeps its id, end date, URL and local path in
 * LauncherImagePrefs, and downloads the image to storage so that loadLauncherImage can decode it
 * later. requestLauncherImage runs LauncherImageRequestTask on a shared thread pool,
 * doRequestLauncherImage sends the last known image id, and onSuccess saves the new record and
 * fetches the file. The prefs are the only link between the request side and the loading side.
 */
package com.brilezo.lock.net;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brilezo.lock.prefs.LauncherImagePrefs;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.BitmapCache;
import com.telmerex.flocker.common.CacheUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.locker.api.dtd.LauncherImageData;
import com.telmerex.locker.api.dtd.LauncherImageResult;

import java.io.File;

public final class LauncherImageManager implements RequestCallback {

    private static LauncherImageManager instance = null;

    /**
     * Returns the saved launcher image decoded through the given cache at screen width by usable
     * height, or null. It works only with external storage mounted; if the file is missing, it
     * starts a download and returns null, so the image can show on a later call. Any exception
     * also gives null.
     */
    public static final Bitmap loadLauncherImage(final CacheUtils cache) {
        try {
            if (AppUtils.isExternalStorageMounted()) {

                LauncherImagePrefs prefs = new LauncherImagePrefs(FLockerApp.appContext);
                String localUri = prefs.getLocalPath();
                String remoteUri = prefs.getImageUrl();
                prefs.close();

                File localFile = new File(localUri);
                if (localFile.exists()) {
                    int sw = AppUtils.getScreenWidth(FLockerApp.appContext);
                    int sh = AppUtils.getUsableScreenHeight(FLockerApp.appContext);
                    Bitmap bitmap = BitmapCache.loadBitmap(localUri, sw, sh, cache);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    } else {
                        return null;
                    }
                } else {
                    AppUtils.downloadFile(remoteUri, localUri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static LauncherImageManager getInstance() {
        if (instance == null) {
            instance = new LauncherImageManager();
        }
        return instance;
    }

    /**
     * Sends "0" as the last id when none is stored, together with the screen width.
     */
    static void doRequestLauncherImage(LauncherImageManager manager) {
        LauncherImagePrefs prefs = new LauncherImagePrefs(FLockerApp.appContext);
        String imageId = prefs.getImageId();
        prefs.close();
        String lastId = TextUtils.isEmpty(imageId) ? "0" : imageId;
        LockerApi.loadLauncherInfo(manager, LauncherImageResult.class, lastId,
                AppUtils.getScreenWidth(FLockerApp.appContext));
    }

    /**
     * Only drops the singleton.
     */
    public static void release() {
        instance = null;
    }

    public final void requestLauncherImage() {
        AppInitializer.THREAD_POOL_EXECUTOR.execute(new LauncherImageRequestTask(this));
    }

    @Override
    public final void onError(Exception e) {

    }

    @Override
    public final void onFailure(Object data) {

    }

    /**
     * Handles only a LauncherImageResult whose image URL is not empty; any other reply leaves the
     * prefs untouched.
     */
    @Override
    public final void onSuccess(Object data) {
        try {
            if (data instanceof LauncherImageResult) {
                LauncherImageResult result = null;
                result = (LauncherImageResult)data;

                if (result != null) {
                    LauncherImageData launcherImageData = result.getLauncherImage();
                    if (launcherImageData != null) {
                        String imageUrl = launcherImageData.getImageUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // The prefs are written before the download, so loadLauncherImage
                            // already points at the new path and retries the download while the
                            // file is absent.
                            LauncherImagePrefs prefs = new LauncherImagePrefs(FLockerApp.appContext);
                            prefs.setImageId(launcherImageData.getId());
                            prefs.setEndDate(launcherImageData.getEndDate());
                            prefs.setImageUrl(launcherImageData.getImageUrl());
                            // The local file is the storage root plus a fixed logo folder plus the
                            // last URL segment, e.g. a URL ending in /img/x.jpg gives a path
                            // ending in /logo/x.jpg.
                            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());                            
                            String target = FLockerConfig.storageRootPath + "/DockLock_Full/logo/" + imageName;
                            prefs.setLocalPath(target);
                            prefs.close();
                            
                            try {
                                if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(target)) {
                                    File file = new File(target);
                                    // An existing file is reused. After a failed download the file
                                    // is deleted, because loadLauncherImage treats any file
                                    // present at this path as the image.
                                    if (!file.exists()) {
                                        if (!AppUtils.downloadFile(imageUrl, target)) {
                                            file.delete();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
