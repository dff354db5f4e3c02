/*
 * Background thread that rewrites the new_scene row for scene 222 when the stored copy looks
 * stale. The constructor gets a writable database from the owning LockscreenProvider's dbHelper.
 * run() records the scene currently in use and checks the row's scene_big_icon_name. If an update
 * is needed, it builds ContentValues with fillSceneValues from the IniFile that IniFile.a returns,
 * then hands them to LockscreenProvider.insertOrUpdateScene. fillSceneValues depends on
 * currentSceneId having been set earlier in run().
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

public final class SyncScenesThread extends Thread {

    private SQLiteDatabase database = null;

    final LockscreenProvider owner;

    /**
     * Filled by run() before any values are built; fillSceneValues uses it for scene_in_use.
     */
    private int currentSceneId;

    public SyncScenesThread(LockscreenProvider provider) {
        super();
        owner = provider;
        try {
            // Opened on the caller's thread; on SQLiteException the failure is logged and database
            // stays null, which makes run() a no-op.
            database = owner.dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.w("FLocker.Database", "SyncScenesThread failed", e);
        }
    }

    /**
     * Gives false when file is null, when the sceneId entry does not parse as an int, or when
     * filling any column throws. Otherwise every remaining column receives whatever file.b returns
     * for its key.
     */
    private boolean fillSceneValues(IniFile file, ContentValues values) {
        if (null == file) {
            return false;
        }

        int sceneId = 0;
        try {
            String sceneIdStr = file.b("sceneId");
            sceneId = Integer.parseInt(sceneIdStr);
        } catch (Exception e) {
            return false;
        }

        try {
            values.put("scene_id", sceneId);
            values.put("scene_name_cn", file.b("sceneZName"));
            values.put("scene_name_en", file.b("sceneEName"));
            values.put("scene_author_id", file.b("authorId"));
            values.put("scene_author_name", file.b("authorName"));
            values.put("scene_small_icon_name", file.b("microiconName"));
            values.put("scene_big_icon_name", file.b("iconName"));
            values.put("scene_fun_type", file.b("funcType"));
            values.put("scene_down_count", file.b("newCount"));
            values.put("scene_update_count", file.b("updateCount"));
            values.put("scene_kernel_code", file.b("acceptKernel"));
            values.put("scene_res_ver", file
                    .b("severResVersion"));
            values.put("scene_size", file.b("sceneTotalSize"));
            values.put("scene_update_time", file
                    .b("updateTime"));
            values.put("scene_type", file.b("sceneType"));
            values.put("scene_intro", file.b("intro"));
            values.put("scene_channel", file.b("channel"));
            values.put("scene_fairy", file.b("hasFairy"));
            // Derived rather than read: for example, currentSceneId 5 with sceneId 222 stores 0.
            values.put("scene_in_use", currentSceneId == sceneId ? 1 : 0);
            values.put("scene_state", file.b("sceneState"));
            values.put("scene_progress_state", file.b("processState"));
            // Set to 1 only when the scene id is exactly 1.
            values.put("scene_diy_built_in", 1 == sceneId ? 1: 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void run() {
        // Without a database the thread ends before setting priority or timing.
        if (null == database) {
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        final long start = System.currentTimeMillis();
        try {

            currentSceneId = SceneDatabase.getSceneInUse(owner.getContext());
            final ContentValues values = new ContentValues();
            //先判断数据库的scene_big_icon_name是否为stage1.jpg
            boolean needUpdate = true;
            Cursor cursor = null;
            try {
                cursor = database.query("new_scene", SceneDatabase.SCENE_COLUMNS,
                        "scene_id=?", new String[] {
                                String.valueOf(222)
                        }, null, null, null, null);
                // A missing row leaves the cursor empty, so getString throws. A null icon name
                // throws on equals. Either way the catch sets needUpdate true, so only a present,
                // non-stage1.jpg name skips the write.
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

                // The concatenation yields SceneData/scene222.ini.
                IniFile file = IniFile.a("SceneData/"
                        + String.format("scene%1$s.ini", 222), owner.getContext());
                if (fillSceneValues(file, values)) {
                    LockscreenProvider.insertOrUpdateScene(database, values);
                }
                file.d();
            }
        } catch (Exception e) {
            Log.w("FLocker.Database", "SyncScenesThread failed: " + e);
        } finally {
            // Runs after success or failure, so the duration is always logged once run() gets past
            // the null check.
            final long end = System.currentTimeMillis();
            Log.i("FLocker.Database", "SyncScenesThread took " + (end - start) + " ms.");
        }
    }

}
