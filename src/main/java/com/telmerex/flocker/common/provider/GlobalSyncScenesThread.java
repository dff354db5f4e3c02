/*
 * Refreshes one scene row of the provider's new_scene table from app assets, off the main thread.
 * The constructor opens a writable database through the owner's dbHelper. run() first stores the
 * scene in use, then checks the stored row for scene 222. Only when that row needs refreshing does
 * it parse the INI asset through fillSceneValues and pass the values to the owner's
 * insertOrUpdateScene. currentSceneId is written in run() and read by fillSceneValues, so that
 * order must hold.
 */
package com.telmerex.flocker.common.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Process;
import android.util.Log;

import com.brilezo.lock.scene.IniFile;
import com.telmerex.flocker.settings.applist.SceneDatabase;

public final class GlobalSyncScenesThread extends Thread {

    private SQLiteDatabase database = null;

    final LockscreenProviderglobalvolvoconceptxccoupe owner;

    /**
     * Compared with each parsed scene id to derive scene_in_use.
     */
    private int currentSceneId;

    public GlobalSyncScenesThread(LockscreenProviderglobalvolvoconceptxccoupe provider) {
        super();
        owner = provider;
        try {
            // This runs on the thread that constructs the object, not in run(); a SQLiteException
            // is logged and leaves database null.
            database = owner.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.w("FLocker.Database", "SyncScenesThread failed", e);
        }
    }

    /**
     * Returns false for a null file, for a sceneId that Integer.parseInt rejects (missing, or
     * something like "abc"), or if any put throws; all other columns take the raw strings from
     * file.get.
     */
    private boolean fillSceneValues(IniFile file, ContentValues values) {
        if (null == file) {
            return false;
        }

        int sceneId = 0;
        try {
            String sceneIdStr = file.get("sceneId");
            sceneId = Integer.parseInt(sceneIdStr);
        } catch (Exception e) {
            return false;
        }

        try {
            values.put("scene_id", sceneId);
            values.put("scene_name_cn", file.get("sceneZName"));
            values.put("scene_name_en", file.get("sceneEName"));
            values.put("scene_author_id", file.get("authorId"));
            values.put("scene_author_name", file.get("authorName"));
            values.put("scene_small_icon_name", file.get("microiconName"));
            values.put("scene_big_icon_name", file.get("iconName"));
            values.put("scene_fun_type", file.get("funcType"));
            values.put("scene_down_count", file.get("newCount"));
            values.put("scene_update_count", file.get("updateCount"));
            values.put("scene_kernel_code", file.get("acceptKernel"));
            values.put("scene_res_ver", file
                    .get("severResVersion"));
            values.put("scene_size", file.get("sceneTotalSize"));
            values.put("scene_update_time", file
                    .get("updateTime"));
            values.put("scene_type", file.get("sceneType"));
            values.put("scene_intro", file.get("intro"));
            values.put("scene_channel", file.get("channel"));
            values.put("scene_fairy", file.get("hasFairy"));
            // With currentSceneId 222 and sceneId 222 this stores 1; any mismatch stores 0.
            values.put("scene_in_use", currentSceneId == sceneId ? 1 : 0);
            values.put("scene_state", file.get("sceneState"));
            values.put("scene_progress_state", file.get("processState"));
            // Only scene id 1 counts as built-in, so scene222.ini always gets 0 here.
            values.put("scene_diy_built_in", 1 == sceneId ? 1: 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void run() {
        // When the constructor failed, nothing is timed or logged.
        if (null == database) {
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final long start = System.currentTimeMillis();
        try {

            currentSceneId = SceneDatabase.getSceneInUse(this.owner.getContext());
            final ContentValues values = new ContentValues();
            //先判断数据库的scene_big_icon_name是否为stage1.jpg
            boolean needUpdate = true;
            Cursor cursor = null;
            try {
                cursor = database.query("new_scene", SceneDatabase.SCENE_COLUMNS,
                        "scene_id=?", new String[] {
                                String.valueOf(222)
                        }, null, null, null, null);
                // needUpdate ends false only when a row exists with a non-null name other than
                // stage1.jpg. An empty cursor makes getString throw, and a null name makes equals
                // throw; both land in the catch, which keeps needUpdate true.
                cursor.moveToFirst();
                String builtInId = cursor.getString(cursor
                        .getColumnIndex("scene_big_icon_name"));
                needUpdate = builtInId.equals("stage1.jpg");
            } catch (Exception e) {
                needUpdate = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (needUpdate) {

                // The format builds the path SceneData/scene222.ini.
                IniFile file = IniFile.fromAssets("SceneData/"
                        + String.format("scene%1$s.ini", 222), this.owner.getContext());
                if (fillSceneValues(file, values)) {
                    LockscreenProviderglobalvolvoconceptxccoupe.insertOrUpdateScene(database, values);
                }
                file.close();
            }
        } catch (Exception e) {
            Log.w("FLocker.Database", "SyncScenesThread failed: " + e);
        } finally {
            // Elapsed time is logged whether the sync succeeded or threw.
            final long end = System.currentTimeMillis();
            Log.i("FLocker.Database", "SyncScenesThread took " + (end - start) + " ms.");
        }
    }

}
