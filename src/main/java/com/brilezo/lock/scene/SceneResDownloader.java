/*
 * Downloads and unpacks one lock-screen scene's resource files, which fall into four kinds
 * (script, sprite, image and media), using a per-scene res.ini that holds, for each kind, a list
 * of {url, size} pairs, a parallel list of versions and a resume index. startTask starts a thread
 * that runs processScene. processScene either asks for a resource update through
 * SceneSizedUpdateRunnable, whose result arrives in onSuccess, or queues every pending file on a
 * DownloadQueue; onComplete then unzips each file, advances that kind's index and, once all kinds
 * are done, records the scene as updated. The methods share mResIni, downloadTask, mRetryCount and
 * the volatile cancelled flag, and every exit path goes through finish, which releases the queue,
 * notifies taskManager and closes the ini. Progress sizes and the highest reported percentage live
 * in SceneManager and its store, keyed by scene id.
 */
package com.brilezo.lock.scene;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brilezo.lock.host.CompletionHandler;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.host.DownloadObserver;
import com.brilezo.lock.host.FileUtils;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.RequestCallback;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.brilezo.lock.service.InnerFileSynService;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.function.MessageHelper;
import com.telmerex.locker.api.dtd.SceneResData;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.telmerex.flocker.R;

/**
 * Acts as its own Runnable body, as the download listener for each queued request, as the queue's
 * observer and as the callback for the update request, so every callback below runs against the
 * same shared fields.
 */
public final class SceneResDownloader extends SceneTask implements RequestCallback,
        DownloadListener, DownloadObserver {
    /**
     * Value of the "resState" key after onComplete finishes a non-zip download successfully;
     * processScene checks for it to decide whether to request a fresh update or to reset.
     * onSuccess writes "2" and onComplete writes "0" once everything has been downloaded.
     */
    private static final int ALL_RES_UPDATE = 1;
    /**
     * mRetryCount is pre-incremented and compared with "<", so five repair attempts are made and
     * the sixth failure finishes the task. The counter is shared by the broken-ini, null-entry and
     * failed-download paths and is never reset in this class.
     */
    private static final int MAX_RETRY = 6;

    /** Scene Id */
    int sceneId = 0;
    /* Scene res ini file */
    private ResIniFile mResIni;
    /* Update res direction, 1, script, 2, image, 3, sprite, 4, media */
    private static final int SCRIPT = 1;
    /**
     * These codes serve as the resetResStep direction, as DownloadRequest.resType and as the
     * SceneResData.getResType() values that onSuccess sorts on, so all three must keep the same
     * numbering.
     */
    private static final int IMAGE = 2;
    private static final int SPRITE = 3;
    private static final int MEDIA = 4;

    /** Download Task */
    DownloadQueue downloadTask;

    /* Listener */
    private DownloadCallback listener;

    /* Max retry current */
    private int mRetryCount = 0;
    /**
     * Set for the length of run() and polled by cancelTask, which waits briefly while it is true.
     */
    private boolean running = false;
    /**
     * True only for the first processScene pass started from run(); processScene clears it
     * immediately so the resState check below it happens once.
     */
    private boolean isRecover = false;

    /**
     * Written by abort, possibly from another thread, and read inside the queueing loops and
     * callbacks; volatile makes the new value visible to the worker without locking.
     */
    volatile boolean cancelled = false;

    /**
     * The key string is parsed into the task id; a non-numeric key prints the exception and leaves
     * the id unset. The sceneId field is not assigned here and stays 0 until setSceneId is called,
     * and every ini path below is built from it.
     */
    public SceneResDownloader(TaskListener taskManager, String sceneId) {
        try {
            super.setTaskKey(sceneId);
            super.init();
            this.taskManager = taskManager;
            int id = Integer.parseInt(sceneId);
            this.setTaskId(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the update request on a new thread, passing this task and the locally stored versions
     * of each kind together with the configured UI version.
     */
    private void requestResUpdate(long imageVersion, long audioVersion, long spriteVersion,
            long scriptVersion, long uiVersion) {
        SceneSizedUpdateRunnable sceneUpdateRunnable = new SceneSizedUpdateRunnable(this,
                imageVersion, audioVersion, spriteVersion, scriptVersion, uiVersion);
        new Thread(sceneUpdateRunnable).start();
    }

    /**
     * Null and zero-length arrays are treated the same, so an ini list that was never written and
     * one written empty both count as broken.
     */
    private static boolean isEmpty(String[] values) {
        return (values == null || values.length == 0);
    }

    private static boolean isEmpty(String[][] values) {
        return (values == null || values.length == 0);
    }

    /**
     * Rolls back resource state and then always starts a SceneUpdateRunnable on a new thread, even
     * when saving failed with an IOException. A direction of zero or less wipes every value and
     * zeroes all four version keys; a positive direction zeroes only that kind's version, index,
     * URL list and version list. For example, resetResStep(IMAGE) leaves scripts, sprites and
     * media untouched.
     */
    private void resetResStep(int direction) {
        try {
            if (mResIni == null) {
                // Loaded lazily; processScene and onSuccess build the same path, so all three must
                // stay in sync.
                String pathFile = "/DockLock_Full/Scene" + sceneId + "/res.ini";
                mResIni = ResIniFile.load(pathFile);
            }
            if (direction <= 0) {
                mResIni.clearValues();
                mResIni.put("scriptVersion", "0");
                mResIni.put("spriteVersion", "0");
                mResIni.put("imageVersion", "0");
                mResIni.put("mediaVersion", "0");
            } else {
                switch (direction) {
                    case SCRIPT:
                        mResIni.put("scriptVersion", "0");
                        mResIni.setScriptIndex(0);
                        mResIni.setScriptUrls(null);
                        mResIni.setScriptVersions(null);
                        break;
                    case IMAGE:
                        mResIni.put("imageVersion", "0");
                        mResIni.setImageUrls(null);
                        mResIni.setImageIndex(0);
                        mResIni.setImageVersions(null);
                        break;
                    case SPRITE:
                        mResIni.put("spriteVersion", "0");
                        mResIni.setSpriteUrls(null);
                        mResIni.setSpriteIndex(0);
                        mResIni.setSpriteVersions(null);
                        break;
                    case MEDIA:
                        mResIni.put("mediaVersion", "0");
                        mResIni.setMediaUrls(null);
                        mResIni.setMediaIndex(0);
                        mResIni.setMediaVersions(null);
                        break;
                    default:
                        break;
                }
            }
            // saveAll writes every change made above in one step; an IOException from load or save
            // skips the rest of the try but not the thread start below.
            mResIni.saveAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
        new Thread(new SceneUpdateRunnable(this)).start();
    }

    /**
     * Sums the size column (index 1) of every {url, size} pair across the four kinds. Entries that
     * are null or unparseable throw inside the loop body and are skipped. The script, sprite and
     * image arrays must be non-null here, while media may be null. For example, pairs of sizes
     * "1200" and "800" give 2000.
     */
    private int calcTotalSize() {
        int sceneSize = 0;
        for (String[] entry : mResIni.scriptUrls) {
            try {
                int size = NumberParser.toInt(entry[1]);
                sceneSize += size;
            } catch (Exception e) {
            }
        }

        for (String[] entry : mResIni.spriteUrls) {
            try {
                int size = NumberParser.toInt(entry[1]);
                sceneSize += size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (String[] entry : mResIni.imageUrls) {
            try {
                int size = NumberParser.toInt(entry[1]);
                sceneSize += size;
            } catch (Exception e) {
            }
        }

        for (String[] entry : mResIni.mediaUrls == null ? new String[0][] : mResIni.mediaUrls) {
            try {
                int size = NumberParser.toInt(entry[1]);
                sceneSize += size;
            } catch (Exception e) {
            }
        }

        return sceneSize;
    }

    private void processScene() {
        try {
            // Without a network the task asks to be retried and ends before touching any file.
            if (!NetworkUtils.isNetworkAvailable(FLockerApp.appContext)) {
                setNeedsRetry(true);
                finish();
                return;
            }
            // Load the scene res ini file
            if (mResIni == null) {
                // Lazily loaded so a pass that returns early above does not open the ini.
                String pathFile = "/DockLock_Full/Scene" + sceneId + "/res.ini";
                mResIni = ResIniFile.load(pathFile);
            }

            if (isRecover) {
                isRecover = false; // reset loading flag
                // On the first pass after a restart, a stored resState of 1 means a non-zip
                // download had completed, so a new update is requested using the stored versions
                // and nothing is queued.
                if (NumberParser.toInt(mResIni.get("resState")) == ALL_RES_UPDATE) {
                    String imageVersion = mResIni.get("imageVersion", "0");
                    String scriptVersion = mResIni.get("scriptVersion", "0");
                    String audioVersion = mResIni.get("mediaVersion", "0");
                    String spriteVersion = mResIni.get("spriteVersion", "0");
                    requestResUpdate(NumberParser.toLong(imageVersion),
                            NumberParser.toLong(audioVersion), NumberParser.toLong(spriteVersion),
                            NumberParser.toLong(scriptVersion),
                            FLockerConfig.uiVersion);
                    return;
                }
            }

            // Check the res status
            if (!mResIni.valid || mResIni.isUpToDate() || mResIni.getResCount() <= 0) {
                // Reached when the ini is invalid, already up to date or lists no resources.
                // Unless resState is 1, a new update is requested using the stored versions; if it
                // is 1, all values are wiped and the update is restarted through resetResStep(0).
                if (NumberParser.toInt(mResIni.get("resState")) != ALL_RES_UPDATE) {
                    String imageVersion = mResIni.get("imageVersion", "0");
                    String scriptVersion = mResIni.get("scriptVersion", "0");
                    String audioVersion = mResIni.get("mediaVersion", "0");
                    String spriteVersion = mResIni.get("spriteVersion", "0");
                    requestResUpdate(NumberParser.toLong(imageVersion),
                            NumberParser.toLong(audioVersion), NumberParser.toLong(spriteVersion),
                            NumberParser.toLong(scriptVersion),
                            FLockerConfig.uiVersion);
                } else {
                    resetResStep(0);
                }
                return;
            }
            String configfile = "/DockLock_Full/SceneData/scene" + sceneId
                    + ".ini";
            IniFile scene = IniFile.load(configfile);
            // A scene already locked in state "4" is left alone for five minutes (300000 ms) after
            // its startLockTime. For example, a lock set 240000 ms ago makes the task back off and
            // retry, while one set 400000 ms ago clears the package and moves state back to 1 so
            // installation starts again. A non-numeric lock time throws and ends in the outer
            // catch.
            if ("1".equals(scene.get("sceneLocked", "0")) && "4".equals(scene.get("sceneState", "0"))) {
                long now = System.currentTimeMillis();
                String locktime = scene.get("startLockTime", "0");
                // no start lock time  or out of date?
                long then = TextUtils.isEmpty(locktime)? 0 : Long.parseLong(locktime);
                if ((now - then) <= 5 * 60 * 1000L) {
                    scene.close();
                    setNeedsRetry(true);
                    finish();
                    return;
                }
                // reset scene and then process installation
                scene.put("packageName", "");
                scene.put("sceneState", "1");
                scene.put("processState", "1");
                SceneDatabase.updateSceneState(FLockerApp.appContext, sceneId, 1, 1);
            }
            // Any empty script, image or sprite list marks a half-written ini. Media is not
            // checked because it may legitimately be empty.
            if (isEmpty(mResIni.scriptUrls)
                    || isEmpty(mResIni.scriptVersions)
                    || isEmpty(mResIni.imageUrls)
                    || isEmpty(mResIni.imageVersions)
                    || isEmpty(mResIni.spriteUrls)
                    || isEmpty(mResIni.spriteVersions)) {
                // There is invalid ini file, waiting for repairing.
                if ((++mRetryCount) < MAX_RETRY) {
                    // Only the first broken kind is repaired on each attempt, in the order script,
                    // image, sprite. resetResStep restarts the flow on its own thread, so this
                    // pass only closes the scene ini and returns.
                    if (isEmpty(mResIni.scriptUrls) || isEmpty(mResIni.scriptVersions)) {
                        resetResStep(SCRIPT);
                    } else if (isEmpty(mResIni.imageUrls) || isEmpty(mResIni.imageVersions)) {
                        resetResStep(IMAGE);
                    } else if (isEmpty(mResIni.spriteUrls) || isEmpty(mResIni.spriteVersions)) {
                        resetResStep(SPRITE);
                    }
                    scene.close();
                    return;
                }
                scene.close();
                finish();
                return;
            }

            // The timestamp stored here is what the five-minute check above compares against on
            // the next pass.
            long startLockTime = System.currentTimeMillis();
            // record the process start time mark.
            scene.put("startLockTime", "" + startLockTime);

            // just record the scene is locked and has script can execute.
            scene.put("sceneLocked", "1");
            // Together with sceneLocked this records that the scene is locked for the current
            // package; the changes are saved only near the end of the pass, and reverted instead
            // if the task was cancelled.
            scene.put("packageName", FLockerApp.appContext.getPackageName());

            /* Process State 0:scene status reset, 1:scene updating. 2:update finished */
            downloadTask = new DownloadQueue();
            // Each kind's loop starts at its stored index, so files finished in an earlier pass
            // are not queued again.
            DownloadRequest mRequest;
            int scriptIndex = mResIni.scriptIndex;
            int scriptsLength = mResIni.scriptUrls.length;
            // A zero downTotalSize means this is a fresh run: the loops below then sum every
            // entry's size into all. A non-zero value means a resumed run, and the stored totals
            // are reused.
            int filesize = NumberParser.toInt(scene.get("sceneTotalSize", "0"));
            int downSize = NumberParser.toInt(mResIni.get("downTotalSize", "0"));
            int all = 0;
            // Seeds SceneManager's sizes for this scene, using the value stored under 100000 plus
            // the scene id as the first size and downSize as the second.
            SceneManager.getInstance().setSizes(this.sceneId,
                    SceneManager.getInstance().getStore().getInt(100000 + this.sceneId), downSize);
            // A missing or zero sceneTotalSize is computed from all four lists; this line only
            // modifies the scene ini, which is saved near the end of the pass.
            if (filesize == 0) {
                scene.put("sceneTotalSize", "" + calcTotalSize());
                mResIni.saveAll();
            }
            // scripts
            if (!cancelled && scriptsLength > scriptIndex ) {
                // A null entry means the list is corrupt; that kind is reset and the repair
                // restarts the flow instead of queueing a partial set. Once the retries run out
                // the task finishes.
                for (int i = scriptIndex; !cancelled && i < scriptsLength; i++) {
                    mRequest = new DownloadRequest();
                    String[] set = mResIni.scriptUrls[i];
                    if (set == null) {
                        if ((++mRetryCount) < MAX_RETRY) {
                            resetResStep(SCRIPT);
                            return;
                        }
                        finish();
                        return;
                    }
                    String url = set[0];
                    if (downSize == 0) {
                        int length = NumberParser.toInt(set[1]);
                        all += length;
                    }
                    mRequest.url = url;
                    // get the file name in local system
                    String fileName = url;
                    // The local name is the part after the last '/'; for example,
                    // ".../files/s1.zip" becomes "s1.zip". A URL without a slash is used whole.
                    int pos = fileName.lastIndexOf("/");
                    if (pos >= 0) {
                        fileName = fileName.substring(pos + 1);
                    }
                    String path = "/DockLock_Full/Scene" + sceneId + "/SCRIPT/";
                    // Files land in the kind's Temp/ folder; onComplete strips "Temp/" to unzip
                    // into the kind's folder itself.
                    File tempDir = AppUtils.ensureDirectory(path + "Temp/");
                    File localFile = new File(tempDir, fileName);
                    mRequest.path = localFile.getAbsolutePath();
                    mRequest.type = 2;
                    mRequest.name = fileName;
                    // This class receives onProgress and onComplete for every request it queues.
                    mRequest.listener = this;
                    mRequest.resType = SCRIPT;
                    if (!cancelled) {
                        downloadTask.setEnabled(true);
                        downloadTask.addRequest(mRequest, false, true);
                    }
                }
            }

            // sprites
            int spriteIndex = mResIni.spriteIndex;
            // The sprite, image and media loops repeat the script pattern with their own folder
            // and resType.
            int spritesLength = mResIni.spriteUrls.length;
            if (!cancelled && spritesLength > spriteIndex) {
                for (int i = spriteIndex; !cancelled && i < spritesLength; i++) {
                    mRequest = new DownloadRequest();
                    String[] set = mResIni.spriteUrls[i];
                    if (set == null) {
                        if ((++mRetryCount) < MAX_RETRY) {
                            resetResStep(SPRITE);
                            return;
                        }
                        finish();
                        return;
                    }
                    String url = set[0];
                    if (downSize == 0) {
                        int length = NumberParser.toInt(set[1]);
                        all += length;
                    }
                    mRequest.url = url;
                    // get the file name in local system
                    String fileName = url;
                    int pos = fileName.lastIndexOf("/");
                    if (pos >= 0) {
                        fileName = fileName.substring(pos + 1);
                    }
                    String path = "/DockLock_Full/Scene" + sceneId + "/SPRITE/";
                    File tempDir = AppUtils.ensureDirectory(path + "Temp/");
                    File localFile = new File(tempDir, fileName);
                    mRequest.path = localFile.getAbsolutePath();
                    mRequest.type = 2;
                    mRequest.name = fileName;
                    mRequest.resType = SPRITE;
                    mRequest.listener = this;
                    if (!cancelled) {
                        // downloadTask may already have been cleared by cancelTask, abort or
                        // finish on another thread, so it is checked before use.
                        if (downloadTask != null) {
                            downloadTask.setEnabled(true);
                            downloadTask.addRequest(mRequest, false, true);
                        }
                    }
                }
            }

            // images
            int imageIndex = mResIni.imageIndex;
            int imagesLength = mResIni.imageUrls.length;
            if (!cancelled && imagesLength > imageIndex) {
                for (int i = imageIndex; !cancelled && i < imagesLength; i++) {
                    mRequest = new DownloadRequest();
                    String[] set = mResIni.imageUrls[i];
                    if (set == null) {
                        if ((++mRetryCount) < MAX_RETRY) {
                            resetResStep(IMAGE);
                            return;
                        }
                        finish();
                        return;
                    }
                    String url = set[0];
                    if (downSize == 0) {
                        int length = NumberParser.toInt(set[1]);
                        all += length;
                    }
                    mRequest.url = url;
                    // get the file name in local system
                    String fileName = url;
                    int pos = fileName.lastIndexOf("/");
                    if (pos >= 0) {
                        fileName = fileName.substring(pos + 1);
                    }
                    String path = "/DockLock_Full/Scene" + sceneId + "/IMAGE/";
                    File tempDir = AppUtils.ensureDirectory(path + "Temp/");
                    File localFile = new File(tempDir, fileName);
                    mRequest.path = localFile.getAbsolutePath();
                    mRequest.type = 2;
                    mRequest.name = fileName;
                    mRequest.listener = this;
                    mRequest.resType = IMAGE;

                    if (downloadTask != null) {
                        downloadTask.setEnabled(true);
                        downloadTask.addRequest(mRequest, false, true);
                    }
                }
            }

            // media
            int audiosIndex = mResIni.mediaIndex;
            // Media is the one kind whose list may be null; it then counts as empty and nothing is
            // queued.
            int audiosLength = mResIni.mediaUrls == null ? 0 : mResIni.mediaUrls.length;
            if (!cancelled && audiosLength > audiosIndex) {
                for (int i = audiosIndex; i < audiosLength; i++) {
                    mRequest = new DownloadRequest();
                    String[] set = mResIni.mediaUrls[i];
                    if (set == null) {
                        if ((++mRetryCount) < MAX_RETRY) {
                            resetResStep(MEDIA);
                            return;
                        }
                        finish();
                        return;
                    }
                    String url = set[0];
                    if (downSize == 0) {
                        int length = NumberParser.toInt(set[1]);
                        all += length;
                    }
                    mRequest.url = url;
                    // get the file name in local system
                    String fileName = url;
                    int pos = fileName.lastIndexOf("/");
                    if (pos >= 0) {
                        fileName = fileName.substring(pos + 1);
                    }
                    String path = "/DockLock_Full/Scene" + sceneId + "/MEDIA/";
                    File tempDir = AppUtils.ensureDirectory(path + "Temp/");
                    File localFile = new File(tempDir, fileName);
                    mRequest.path = localFile.getAbsolutePath();
                    mRequest.type = 2;
                    mRequest.name = fileName;
                    mRequest.listener = this;
                    mRequest.resType = MEDIA;

                    if (downloadTask != null) {
                        downloadTask.setEnabled(true);
                        downloadTask.addRequest(mRequest, false, true);
                    }
                }
            }

            // On a fresh run, a summed size of 0 means there is nothing to fetch, so all state is
            // wiped and the update restarts. Otherwise the total is saved for later passes; for
            // example, a 1000-byte script plus a 500-byte image stores downTotalSize "1500", and
            // the next pass skips the summing. A resumed run reloads both sizes from the store
            // keys offset by the scene id.
            final int totalSize = all;
            SceneManager.getInstance().setCurrentSize(this.sceneId, 0);
            if (!cancelled &&downSize == 0) {
                if (totalSize == 0) {
                    resetResStep(0);
                    return;
                }
                if (mResIni != null) {
                    mResIni.put("downTotalSize", "" + totalSize);
                    mResIni.save();
                    SceneManager.getInstance().setSizes(this.sceneId, 0, totalSize);
                }
            } else if (!cancelled) {
                SceneManager.getInstance().setSizes(
                        this.sceneId,
                        SceneManager.getInstance().getStore().getInt(100000 + this.sceneId),
                        SceneManager.getInstance().getStore().getInt(
                                110000 + this.sceneId));
            }

            // The download is reported as type 2 only when sceneState is already "2"; any other
            // state reports type 1.
            scene.put("processState", "2");
            int downloadType = 2;
            String sceneState = scene.get("sceneState", "0");
            if (!"2".equals(sceneState)) {
                downloadType = 1;
            }
            // Setting the listener before startNext means no queue event is issued before this
            // task is registered to receive it.
            if (downloadTask != null && !cancelled) {
                downloadTask.setListener(this);
                downloadTask.startNext();
                LockerApi.reportDownload(getSceneId(), downloadType);
            }
            SceneDatabase.setSceneProgressState(FLockerApp.appContext, sceneId, 2);
            // A cancelled pass reverts the scene ini edits made above instead of saving them.
            if (!cancelled) {
                scene.save();
                if (SceneManager.getInstance().getProgressListener() != null) {
                    SceneManager.getInstance().getProgressListener();
                }
            } else {
                scene.revert();
            }
            scene.close();
        } catch (Exception ex) {
            // Any failure ends the task through finish, which releases the queue and notifies
            // taskManager.
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Free space is available blocks times block size; 5 MiB (5242880 bytes) or less counts as too
     * little. For example, 1000 blocks of 4096 bytes give 4096000 bytes, so the result is false.
     * If the probe throws, the result is true and no warning is shown.
     */
    private static boolean hasEnoughStorage() {
        boolean result = true;
        try {
            String sdcardPath = Environment.getExternalStorageDirectory()
                    .getPath();
            StatFs stat = new StatFs(sdcardPath);
            long blockSize = stat.getBlockSize();
            long blocks = stat.getAvailableBlocks();
            long availableSpace = blocks * blockSize;
            if (availableSpace <= 5 * 1024 * 1024) {
                result = false;
            }
        } catch (Exception ex) {
            result = true;
        }
        return result;
    }

    /*
     * Cancels the current downloads and processes the scene again.
     */
    private void restartProcess() {
        // The old queue is released before processScene builds a new one from the saved indexes.
        if (downloadTask != null) {
            downloadTask.release();
        }
        downloadTask = null;
        processScene();
    }

    /*
    Reset the scene to the start point to make it updating again.
     */
    private void resetScene() {
        // Clears this scene's progress and marks the scene ini and database as idle. It ends the
        // task with the retry flag set; after an IOException it ends without setting that flag.
        try {
            SceneManager.getInstance().clearProgress(this.sceneId);
            String sceneIni = "scene" + this.sceneId + ".ini";
            String ddir = "/DockLock_Full/SceneData/";

            IniFile scene = IniFile.load(ddir + sceneIni);
            scene.put("processState", "0");
            scene.put("sceneReady", "1");
            scene.put("sceneLocked", "0");
            scene.put("packageName", "");
            scene.save();
            SceneDatabase.setSceneProgressState(FLockerApp.appContext, sceneId, 0);
            if (SceneManager.getInstance().getProgressListener() != null) {
                SceneManager.getInstance().getProgressListener();
            }
            scene.close();
            setNeedsRetry(true);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * A second call while the task is started returns at once; finish clears the started flag so
     * the task can be started again later.
     */
    @Override
    public final void startTask() {
        if (!isStarted()) {
            setStarted(true);
            setStartTime(System.currentTimeMillis());
        } else {
            return;
        }
        (new Thread(this)).start();
    }

    public final void setListener(DownloadCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onProgress(DownloadRequest req, long cur, long all) {
        if (downloadTask != null) {

            if (SceneManager.getInstance().getProgressListener() != null) {
                int target = SceneManager.getInstance().getTotalSize(sceneId);
                long length = cur;
                int total = SceneManager.getInstance().getProgress(sceneId);
                long sum = length + total;
                if (target > 0) {
                    int maxProcess = SceneManager.getInstance().getStore()
                            .getInt(sceneId + 120000);
                    int standPro = (int) (sum * 100 / target);
                    if (standPro > maxProcess) {
                        if (standPro > 100) {
                            standPro = 100;
                        }
                        SceneManager.getInstance().getStore().putInt(sceneId + 120000,
                                standPro);
                    } else {
                        standPro = (int) (sum * 100 / target);
                    }
                    SceneManager.getInstance().getProgressListener().onDownloadProgress(getSceneId(),
                            standPro);
                } else {
                    SceneManager.getInstance().getProgressListener().onDownloadProgress(getSceneId(),
                            0);
                }
            }
            // The in-flight byte count is kept separately so onComplete can reset it to 0 once the
            // file's size has been added to the finished total.
            SceneManager.getInstance().setCurrentSize(this.sceneId,  (int)cur);
        }
    }

    /**
     * Handles two kinds of completion. A non-zip success trims the kind's lists to the entries
     * before its index and sets resState 1. A non-zip failure retries through resetResStep(0). A
     * zip completion unpacks the file, advances that kind and, when every kind is done, records
     * the scene as updated. If not everything is done, the method returns without finish so the
     * task stays alive for the next completion.
     */
    @Override
    public final void onComplete(DownloadRequest download, boolean zipFile, boolean success) {
        try {
            int versionCode = 1;
            if (!zipFile) {
                if (success) {
                    String[][] urlArray = null;
                    switch (download.resType) {
                        case SCRIPT: {
                            int i = mResIni.scriptIndex;
                            String[] newArray;
                            // Keeps only the first index entries; for example, scriptIndex 2 with
                            // five versions keeps two. An index of 0, or one at or past the end,
                            // nulls both lists and resets the index to 0.
                            if (i > 0 && i < mResIni.scriptVersions.length) {
                                newArray = new String[i];
                                System.arraycopy(mResIni.scriptVersions, 0, newArray, 0, i);
                                urlArray = new String[i][];
                                System.arraycopy(mResIni.scriptUrls, 0, urlArray, 0, i);
                            } else {
                                mResIni.setScriptIndex(0);
                                newArray = null;
                            }
                            mResIni.setScriptUrls(urlArray);
                            mResIni.setScriptVersions(newArray);
                            mResIni.put("resState", "1");
                            break;
                        }
                        case IMAGE: {
                            int i = mResIni.imageIndex;
                            String[] newArray;
                            if (i > 0 && i < mResIni.imageVersions.length) {
                                newArray = new String[i];
                                System.arraycopy(mResIni.imageVersions, 0, newArray, 0, i);
                                urlArray = new String[i][];
                                System.arraycopy(mResIni.imageUrls, 0, urlArray, 0, i);
                            } else {
                                mResIni.setImageIndex(0);
                                newArray =  null;
                            }
                            mResIni.setImageUrls(urlArray);
                            mResIni.setImageVersions(newArray);
                            mResIni.put("resState", "1");
                            break;
                        }
                        case SPRITE: {
                            int i = mResIni.spriteIndex;
                            String[] newArray;
                            if (i > 0 && i < mResIni.spriteVersions.length) {
                                newArray = new String[i];
                                System.arraycopy(mResIni.spriteVersions, 0, newArray, 0, i);
                                urlArray = new String[i][];
                                System.arraycopy(mResIni.spriteUrls, 0, urlArray, 0, i);
                            } else {
                                mResIni.setSpriteIndex(0);
                                newArray = null;
                            }
                            mResIni.setSpriteUrls(urlArray);
                            mResIni.setSpriteVersions(newArray);
                            mResIni.put("resState", "1");
                            break;
                        }
                        case MEDIA: {
                            int i = mResIni.mediaIndex;
                            String[] newArray;
                            if (i > 0 && i < mResIni.mediaVersions.length) {
                                newArray = new String[i];
                                System.arraycopy(mResIni.mediaVersions, 0, newArray, 0, i);
                                urlArray = new String[i][];
                                System.arraycopy(mResIni.mediaUrls, 0, urlArray, 0, i);
                            } else {
                                mResIni.setMediaIndex(0);
                                newArray = null;
                            }
                            mResIni.setMediaUrls(urlArray);
                            mResIni.setMediaVersions(newArray);
                            mResIni.put("resState", "1");
                            break;
                        }
                        default:
                            break;
                    }
                    // After saving, resetScene ends the task with the retry flag set and a message
                    // is shown.
                    mResIni.saveAll();
                    resetScene();
                    if (zipFile) {
                        SceneManager.getInstance().markUpdated(this.sceneId);
                        if (SceneManager.getInstance().config != null) {
                            SceneManager.getInstance().config.onSceneChanged(this.sceneId);
                        }
                    }
                    MessageHelper.show(FLockerApp.appContext, R.string.scene_updated);
                    return;
                }
                // A failed non-zip download restarts the whole update unless cancelled; once the
                // retries run out the task finishes.
                if ((++mRetryCount) < MAX_RETRY) {
                    if (!cancelled) {
                        resetResStep(0);
                    }
                    return;
                }
                finish();
                return;
            }
            // A queued file that has disappeared is dropped from CompletionHandler and the scene
            // is processed again from the saved indexes.
            File localFile = new File(download.path);
            localFile.getAbsolutePath();
            localFile.getName();
            if (!localFile.exists()) {
                CompletionHandler.remove(download);
                // the downloaded file is gone, so process the scene again
                restartProcess();
                return;
            }
            localFile = FileUtils.withExtension(localFile, "zip");

            // get temp path of file
            String fromFile = localFile.getName();
            String zipPath = localFile.getAbsolutePath();
            if (zipPath.endsWith(fromFile)) {
                zipPath = zipPath.substring(0, zipPath.length()
                        - localFile.getName().length());
            }
            // unzip into the parent of the temp directory
            String unzipPath;
            if (zipPath.endsWith("Temp/")) {
                unzipPath = zipPath.substring(0, zipPath.length() - 5);
            } else {
                unzipPath = zipPath;
            }
            File uzoFile = new File(unzipPath);
            String targetPath = !unzipPath.endsWith("\\") && !unzipPath.endsWith("/")
                    ? unzipPath + "/" : unzipPath;
            // make directory for unzipped files
            if (!uzoFile.exists()) {
                // The target directory is created first so the unzip has somewhere to write.
                uzoFile.mkdirs();
            }
            boolean isSuccess = false;
            if (!zipPath.endsWith("\\") && !zipPath.endsWith("/")) {
                zipPath += "/";
            }
            // Up to three attempts: status 1 means success, status 2 stops at once, and any other
            // status tries again.
            for (byte count = 0; ++count <= 3;) {
                final int status = LockUtils.unzip(zipPath + fromFile, targetPath);
                if (1 == status) {
                    isSuccess = true;
                    break;
                } else if (2 == status) {
                    break; // unzip file false
                }
            }
            if (isSuccess) {
                // The entry credited is the one at the kind's current index, not one looked up
                // from download.url, so completions of a kind are applied in list order. Its size
                // is added to the finished total, its version is stored as the installed version,
                // and the index advances.
                long currentSize = 0;
                switch (download.resType) {
                    case SCRIPT:
                        if (mResIni.scriptIndex < mResIni.scriptUrls.length) {
                            currentSize += NumberParser.toInt(mResIni.scriptUrls[mResIni.scriptIndex][1]);
                            mResIni.put("scriptVersion", mResIni.scriptVersions[mResIni.scriptIndex]);
                        }
                        mResIni.nextScript();
                        break;
                    case IMAGE:
                        if (mResIni.imageIndex < mResIni.imageUrls.length) {
                            currentSize += NumberParser.toInt(mResIni.imageUrls[mResIni.imageIndex][1]);
                            mResIni.put("imageVersion", mResIni.imageVersions[mResIni.imageIndex]);
                        }
                        mResIni.nextImage();
                        break;
                    case SPRITE:
                        if (mResIni.spriteIndex < mResIni.spriteUrls.length) {
                            currentSize += NumberParser.toInt(mResIni.spriteUrls[mResIni.spriteIndex][1]);
                            mResIni.put("spriteVersion", mResIni.spriteVersions[mResIni.spriteIndex]);
                        }
                        mResIni.nextSprite();
                        break;
                    case MEDIA:
                        if (mResIni.mediaIndex < mResIni.mediaUrls.length) {
                            currentSize += NumberParser.toInt(mResIni.mediaUrls[mResIni.mediaIndex][1]);
                            mResIni.put("mediaVersion", mResIni.mediaVersions[mResIni.mediaIndex]);
                        }
                        mResIni.nextMedia();
                        break;
                    default:
                        break;
                }
                // The finished total becomes the earlier progress plus this file's size, and the
                // in-flight count is reset so onProgress does not count the file twice.
                currentSize += SceneManager.getInstance().getProgress(sceneId);
                int target = SceneManager.getInstance().getTotalSize(sceneId);
                SceneManager.getInstance().setSizes(
                        this.sceneId, (int)currentSize,target);
                SceneManager.getInstance().setCurrentSize(this.sceneId, 0);
                if (mResIni != null) {
                    mResIni.saveAll();
                }
                CompletionHandler.remove(download);
                // After unpacking, the zip is renamed with a timestamp suffix and then deleted.
                File renamedFile = new File(localFile.getAbsolutePath()
                        + System.currentTimeMillis());
                localFile.renameTo(renamedFile);
                renamedFile.delete();
            } else {
                // A failed unpack deletes the zip, drops the queue and resets the scene, which
                // ends the task with the retry flag set. When the task is cancelled, these steps
                // are skipped and execution continues below.
                if (!cancelled) {
                    CompletionHandler.remove(download);
                    File renamedFile = new File(localFile.getAbsolutePath()
                            + System.currentTimeMillis());
                    localFile.renameTo(renamedFile);
                    renamedFile.delete();
                    if (downloadTask != null) {
                        downloadTask.release();
                    }
                    downloadTask = null;
                    resetScene();
                    // unzip failed
                    MessageHelper.show(FLockerApp.appContext, R.string.could_not_unpack_scene);
                    return;
                }
            }
            // A low-space warning can appear after any unpacked file, not only the last.
            setNeedsRetry(false);
            if (!hasEnoughStorage()) {
                // low space
                MessageHelper.show(FLockerApp.appContext, R.string.storage_almost_full);
            }
            // Runs once every kind's index has reached its end. It clears resState, shows a
            // message chosen from the scene's database row by column index, updates the database
            // and stats, zeroes downTotalSize and the stored highest percentage, bumps the update
            // count and broadcasts the change.
            if (mResIni.isAllDownloaded()) {
                mResIni.put("resState", "0");
                Cursor cursor = SceneDatabase.querySceneById(FLockerApp.appContext, sceneId);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int sceneType = cursor.getInt(24);
                            versionCode = cursor.getInt(12);
                            MessageHelper.show(FLockerApp.appContext,
                                    1 == sceneType ? R.string.scene_downloaded : R.string.download_complete);
                        } else {
                            // With no database row, the stored resVersion falls back to 1.
                            versionCode = 1;
                        }
                    } catch (Exception e) {
                    } finally {
                        cursor.close();
                    }
                }
                SceneDatabase.updateSceneState(FLockerApp.appContext, sceneId, 3, -1);
                SceneDatabase.updateSceneState(FLockerApp.appContext, sceneId, 0, 0);
                String acceptKernel = mResIni.get("acceptKernel", "0");
                if (!TextUtils.isEmpty(acceptKernel)) {
                    SceneDatabase.updateKernelCode(FLockerApp.appContext, sceneId,
                            LockUtils.toKernelVersion(acceptKernel));
                }
                StatsReporter.getInstance().reportSceneUpdated(String.valueOf(sceneId));
                if (SceneManager.getInstance().getProgressListener() != null) {
                    SceneManager.getInstance().getProgressListener();
                }
                mResIni.put("downTotalSize", "0");
                mResIni.put("resVersion", String.valueOf(versionCode));
                mResIni.saveAll();

                SceneManager.getInstance().markUpdated(this.sceneId);
                if (SceneManager.getInstance().config != null) {
                    SceneManager.getInstance()
                            .config.onSceneChanged(this.sceneId);
                }
                SceneManager.getInstance().getStore()
                        .putInt(120000 + sceneId, 0);

                if (FLockerApp.appContext != null) {
                    AppSettings settings = new AppSettings(FLockerApp.appContext);
                    settings.setUpdateCount(settings.getUpdateCount() + 1);
                    settings.commit();
                    if (FLockerApp.appContext!=null) {
                        Intent intent = new Intent("com.brilezo.lock.sence_file_change");
                        intent.putExtra("sceneId",sceneId);
                        FLockerApp.appContext.sendBroadcast(intent);
                    }

                    try {
                        // Only the scene currently in use is reloaded: the reload broadcast is
                        // sent, the status file is deleted and InnerFileSynService is started with
                        // the copy action.
                        if (SceneDatabase.getSceneInUse(FLockerApp.appContext) == sceneId
                                && FLockerApp.appContext != null) {
                            Intent intent = new Intent("com.brilezo.lock.scence.reload");
                            intent.putExtra("scenceid", sceneId);
                            FLockerApp.appContext.sendBroadcast(intent);
                            InnerFileSynService.deleteStatusFile(FLockerApp.appContext);
                            FLockerApp.appContext.startService(new Intent(FLockerApp.appContext, InnerFileSynService.class)
                                    .putExtra("doaction", "copy").putExtra("sceneid", sceneId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.flush();
                // Finishes first and then clears the retry flag.
                finish();
                setNeedsRetry(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Any error from the update request ends the task without setting the retry flag.
     */
    @Override
    public final void onError(Exception ex) {
        finish();
    }

    /**
     * Merges the server's resource list into res.ini and then runs processScene on this same
     * thread. Type 1 replaces everything; any other type appends the new entries after the
     * existing ones, so the stored indexes still point at the first unfinished file. Each entry's
     * size is added to totalSize before its kind is checked, so entries of an unknown kind are
     * counted but not stored. A result of another class, or an empty list, leads to finish.
     */
    @Override
    public final void onSuccess(Object object) {
        try {
            boolean showPersent = false;
            if (object instanceof UpdateSceneResResult) {
                UpdateSceneResResult result = (UpdateSceneResResult) object;
                List<SceneResData> resList = result.getResList();
                if (resList != null && resList.size() > 0 && !this.cancelled) {
                    if (mResIni == null) {
                        String pathFile = "/DockLock_Full/Scene" + sceneId + "/res.ini";
                        mResIni = ResIniFile.load(pathFile);
                    }
                    // type 1 replaces all resources
                    showPersent = result.getType() == 1;
                    // scence takes the scene code of each entry in turn, so the last entry's code
                    // is what setSizes and the scene ini path use below.
                    int scence = 0;
                    int totalSize = 0;
                    if (showPersent) {
                        mResIni.clearValues();
                        SceneManager.getInstance().recordSceneSize(this.sceneId, 0, 0);
                    }
                    List<String> imageList = new ArrayList<>();
                    List<String> scriptList = new ArrayList<>();
                    List<String> spriteList = new ArrayList<>();
                    List<String> audioList = new ArrayList<>();

                    List<String[]> imageUrlList = new ArrayList<>();
                    List<String[]> scriptUrlList = new ArrayList<>();
                    List<String[]> spriteUrlList = new ArrayList<>();
                    List<String[]> audioUrlList = new ArrayList<>();

                    if (!showPersent) {
                        if (mResIni.imageVersions != null) {
                            for (String imageVer : mResIni.imageVersions) {
                                imageList.add(imageVer);
                            }
                        }
                        if (mResIni.scriptVersions != null) {
                            for (String scriptVer : mResIni.scriptVersions) {
                                scriptList.add(scriptVer);
                            }
                        }
                        if (mResIni.spriteVersions != null) {
                            for (String spriteVer : mResIni.spriteVersions) {
                                spriteList.add(spriteVer);
                            }
                        }
                        if (mResIni.mediaVersions != null) {
                            for (String audioVer : mResIni.mediaVersions) {
                                audioList.add(audioVer);
                            }
                        }
                        if (mResIni.imageUrls != null) {
                            for (String[] urlPair : mResIni.imageUrls) {
                                imageUrlList.add(urlPair);
                            }
                        }
                        if (mResIni.scriptUrls != null) {
                            for (String[] urlPair : mResIni.scriptUrls) {
                                scriptUrlList.add(urlPair);
                            }
                        }
                        if (mResIni.spriteUrls != null) {
                            for (String[] urlPair : mResIni.spriteUrls) {
                                spriteUrlList.add(urlPair);
                            }
                        }
                        if (mResIni.mediaUrls != null) {
                            for (String[] urlPair : mResIni.mediaUrls) {
                                audioUrlList.add(urlPair);
                            }
                        }
                    }
                    for (SceneResData resData : resList) {
                        scence = (int) resData.getSceneCode();
                        final int methodId = resData.getResType();
                        totalSize += resData.getFileSize();
                        switch (methodId) {
                            case SCRIPT:
                                scriptList.add(String.valueOf(resData.getFileVersion()));
                                String[] urlPair = new String[] {
                                        resData.getFileUrl(), String.valueOf(resData.getFileSize())
                                };
                                scriptUrlList.add(urlPair);
                                break;
                            case IMAGE:
                                imageList.add(String.valueOf(resData.getFileVersion()));
                                String[] urlPair1 = new String[] {
                                        resData.getFileUrl(), String.valueOf(resData.getFileSize())
                                };
                                imageUrlList.add(urlPair1);
                                break;
                            case SPRITE:
                                spriteList.add(String.valueOf(resData.getFileVersion()));
                                String[] urlPair2 = new String[] {
                                        resData.getFileUrl(), String.valueOf(resData.getFileSize())
                                };
                                spriteUrlList.add(urlPair2);
                                break;
                            case MEDIA:
                                audioList.add(String.valueOf(resData.getFileVersion()));
                                String[] urlPair3 = new String[] {
                                        resData.getFileUrl(), String.valueOf(resData.getFileSize())
                                };
                                audioUrlList.add(urlPair3);
                                break;
                            default:
                                break;
                        }
                    }

                    // Each kind becomes an array, or null when empty; an empty version list also
                    // resets that kind's index to 0, so processScene starts that kind from its
                    // first entry.
                    if (imageUrlList.size() > 0) {
                        String[][] values = new String[imageUrlList.size()][];
                        imageUrlList.toArray(values);
                        mResIni.setImageUrls(values);
                    } else {
                        mResIni.setImageUrls(null);
                    }

                    if (scriptUrlList.size() > 0) {
                        String[][] values = new String[scriptUrlList.size()][];
                        scriptUrlList.toArray(values);
                        mResIni.setScriptUrls(values);
                    } else {
                        mResIni.setScriptUrls(null);
                    }

                    if (spriteUrlList.size() > 0) {
                        String[][] values = new String[spriteUrlList.size()][];
                        spriteUrlList.toArray(values);
                        mResIni.setSpriteUrls(values);
                    } else {
                        mResIni.setSpriteUrls(null);
                    }

                    if (audioUrlList.size() > 0) {
                        String[][] values = new String[audioUrlList.size()][];
                        audioUrlList.toArray(values);
                        mResIni.setMediaUrls(values);
                    } else {
                        mResIni.setMediaUrls(null);
                    }

                    if (imageList.size() > 0) {
                        String[] values = new String[imageList.size()];
                        imageList.toArray(values);
                        mResIni.setImageVersions(values);
                    } else {
                        mResIni.setImageVersions(null);
                        mResIni.setImageIndex(0);
                    }

                    if (scriptList.size() > 0) {
                        String[] values = new String[scriptList.size()];
                        scriptList.toArray(values);
                        mResIni.setScriptVersions(values);
                    } else {
                        mResIni.setScriptVersions(null);
                        mResIni.setScriptIndex(0);
                    }

                    if (spriteList.size() > 0) {
                        String[] values = new String[spriteList.size()];
                        spriteList.toArray(values);
                        mResIni.setSpriteVersions(values);
                    } else {
                        mResIni.setSpriteVersions(null);
                        mResIni.setSpriteIndex(0);
                    }

                    if (audioList.size() > 0) {
                        String[] values = new String[audioList.size()];
                        audioList.toArray(values);
                        mResIni.setMediaVersions(values);
                    } else {
                        mResIni.setMediaVersions(null);
                        mResIni.setMediaIndex(0);
                    }
                    SceneManager.getInstance().setSizes(
                            scence,0, totalSize);

                    mResIni.put("acceptKernel", "" + result.getAcceptKernel());

                    mResIni.put("downTotalSize", "" + totalSize);
                    // resState 2 records that the lists now match the server; the full-replace
                    // case also recomputes sceneTotalSize from the new lists.
                    mResIni.put("resState", "2");
                    mResIni.saveAll();
                    if (showPersent) {
                        String configfile = "/DockLock_Full/SceneData/scene" + scence + ".ini";
                        IniFile sceneIni = IniFile.load(configfile);
                        sceneIni.put("sceneTotalSize", "" + calcTotalSize());
                        sceneIni.save();
                        sceneIni.close();
                    }
                    if (!this.cancelled) {
                        processScene();
                    }
                    return;
                }
                // not need update, set the flag
                if (!this.cancelled) {
                    mResIni.put("resState", "2");
                    mResIni.saveAll();
                    String configfile = "/DockLock_Full/SceneData/scene" + sceneId + ".ini";
                    IniFile ini = IniFile.load(configfile);
                    String sceneVer = ini.get("severResVersion", "0");
                    if (mResIni.get("resVersion", "0").equals(sceneVer) &&
                            !mResIni.get("resVersion", "0").equals("0")) {
                        // reset the state of the scene
                        ini.put("sceneReady", "1");
                        ini.put("sceneLocked", "0");
                        ini.put("packageName", "");
                        ini.put("sceneState", "0");
                        ini.put("processState", "0");
                        ini.save();
                        SceneDatabase.updateSceneState(FLockerApp.appContext, sceneId, 0, 0);
                        if (SceneManager.getInstance().getProgressListener() != null) {
                            SceneManager.getInstance().getProgressListener();
                        }
                    }
                    ini.close();
                    setNeedsRetry(false);
                }
            }
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Clears the started flag so startTask can run again, releases the queue, notifies taskManager
     * and closes the ini, so the next pass reloads res.ini from disk. Failures are only printed.
     */
    @Override
    protected final void finish() {
        try {
            setStarted(false);
            if (downloadTask != null) {
                downloadTask.release();
                downloadTask= null;
            }
            if (taskManager != null) {
                taskManager.onTaskFinished(this);
            }
            if (mResIni != null) {
                mResIni.close();
                mResIni = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setSceneId(int id) {
        this.sceneId = id;
    }

    /**
     * Any failure of the update request ends the task without setting the retry flag.
     */
    @Override
    public final void onFailure(Object object) {
        finish();
    }

    public final int getSceneId() {
        return sceneId;
    }

    /**
     * Stops the queue, then waits while run() is still active, then marks progress state 5 and
     * ends the task. It does not set cancelled.
     */
    public final void cancelTask() {
        try {
            if (downloadTask != null) {
                downloadTask.release();
            }
            downloadTask = null;
            // The counter starts at 20 and is pre-decremented, so the wait is at most 20 sleeps of
            // 10 ms, about 200 ms.
            byte i = 0x14;
            // wait a little for a running process to end
            while (running && --i >= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            SceneDatabase.setSceneProgressState(FLockerApp.appContext, sceneId, 5);
            setNeedsRetry(false);
            finish();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }

    /**
     * Unlike cancelTask, this sets cancelled, which the queueing loops and callbacks check, and
     * ends the task without waiting for run().
     */
    public final void abort() {
        try {
            if (downloadTask != null) {
                downloadTask.release();
            }
            downloadTask = null;
            cancelled = true;
            setNeedsRetry(false);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires both a network and mounted external storage; otherwise the task asks to be retried.
     * Only this entry sets isRecover. The running flag clears when processScene returns, although
     * the queued downloads keep going after that.
     */
    @Override
    public final void run() {
        running = true;
        try {
            if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext) && AppUtils.isExternalStorageMounted()) {
                isRecover = true;
                processScene();
            } else {
                setNeedsRetry(true);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        running = false;
    }
}
