/*
 * Background thread that brings the scene table in line with the ini files in
 * FLockerConfig.sceneDataDir. run first makes sure scene 222 has a row, filling it from the asset
 * SceneData/scene222.ini when it does not. verifyInstalledScenes then walks the provider's ids and
 * the scanned file ids together in ascending order. Rows without a file are deleted, except ids 1
 * and 222, and files without a row are added in one bulkInsert.
 */
package com.telmerex.flocker.settings.applist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;

import com.brilezo.lock.scene.IniFile;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.provider.ContentProviderUtils;

import java.io.File;

/**
 * Verify downloaded themes, update database settings.
 */
public final class SceneVerifyThread extends Thread {

    /**
     * Used for the asset read and the bulk inserts; deletions and the id query go through
     * FLockerApp.appContext instead.
     */
    private Context context;

    public SceneVerifyThread(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        long startTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = SceneDatabase.querySceneById(context, 222);
            // Any count other than exactly one row, including a failed query, triggers the insert.
            if ((cursor == null) || (cursor.getCount() != 1)) {
                // 缺少默认嵌入主题
                ContentValues[] packValues = new ContentValues[1];
                IniFile ini = IniFile.openAsset("SceneData/" + String.format("scene%1$s.ini", 222),
                        context);
                packValues[0] = new ContentValues();
                SceneDatabase.fillSceneValues(ini, packValues[0]);
                ini.close();
                context.getContentResolver()
                        .bulkInsert(ContentProviderUtils.SCENE_CO_URI, packValues);
            }

            // 检测已安装的主题
            verifyInstalledScenes();
        } catch (Exception e) {
            Log.w("FLocker.Database", "VerifyInstalledThemesThread failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Log.i("FLocker.Database",
                    "VerifyInstalledThemesThread took "
                            + (System.currentTimeMillis() - startTime) + " ms.");
        }
    }

    /**
     * Merges two ascending sequences: the cursor is sorted by scene_id and SparseArray keeps its
     * keys sorted. For each file id, cursor ids below it have no file and are deleted; an equal id
     * is kept; a larger id or the end of the cursor means the file is new. Example: rows 1, 5, 9
     * and files 5, 7: 1 is spared, 5 matches, 7 is inserted, and 9 is deleted in the tail loop.
     */
    private void verifyInstalledScenes() {
        String sceneDataDir = FLockerConfig.sceneDataDir;
        File sceneDir = new File(sceneDataDir);
        if (!sceneDir.isDirectory() || !sceneDir.exists()) {
            return;
        }
        // 已经在数据库中存在的主题,key为 theme_id
        Cursor query = null;
        try {
            query = FLockerApp.appContext.getContentResolver().query(
                    ContentProviderUtils.SCENE_CO_URI,
                    new String[] {
                        "scene_id"
                    }, null, null, "scene_id ASC");
            query.moveToFirst();
            SparseArray<File> themeFiles = scanSceneFiles();
            int size = themeFiles.size();
            ContentValues[] packValues = new ContentValues[size];
            int count = 0;
            for (int i = 0; i < size; i++) {
                int id = themeFiles.keyAt(i);
                int themeId = -1;
                while (!query.isAfterLast()) {
                    int curId = query.getInt(0);
                    if (curId < id) {
                        // 已不存在该主题,需要删除
                        if (curId != 1 && curId != 222) {
                            SceneDatabase.deleteScene(FLockerApp.appContext, curId);
                        }
                        query.moveToNext();
                    } else {
                        if (curId == id) {
                            themeId = curId;
                        }
                        break;
                    }
                }
                // 新增的theme
                if (themeId == -1) {
                    // Files whose ini fails fillSceneValues are skipped, so count can end below
                    // size.
                    IniFile ini = IniFile.open(sceneDataDir + "scene" + id + ".ini");
                    ContentValues values = new ContentValues();
                    if (SceneDatabase.fillSceneValues(ini, values)) {
                        packValues[count++] = values;
                    }
                    ini.close();
                } else {
                    query.moveToNext();
                }
            }
            // Rows past the last file id have no file and are removed, again sparing 1 and 222.
            while (!query.isAfterLast()) {
                int curId = query.getInt(0);
                if (curId != 1 && curId != 222) {
                    SceneDatabase.deleteScene(FLockerApp.appContext, curId);
                }
                query.moveToNext();
            }
            context.getContentResolver().bulkInsert(ContentProviderUtils.SCENE_CO_URI, packValues);
        } catch (Exception e) {
            Log.w("FLocker.Database", "VerifyDownloadedScenesThread failed", e);
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Maps the id in each name of the form scene<id>.ini to its file by cutting the 5 leading
     * characters and the 4-character suffix, so scene222.ini gives 222. A .ini name whose middle
     * is not an integer throws NumberFormatException, which ends verifyInstalledScenes in its
     * catch.
     */
    private static SparseArray<File> scanSceneFiles() {
        SparseArray<File> fileMap = new SparseArray<File>();
        File sceneDir = new File(FLockerConfig.sceneDataDir);
        if (!sceneDir.exists() || !sceneDir.isDirectory()) {
            return fileMap;
        }
        File[] iniFiles = sceneDir.listFiles();
        if (iniFiles != null) {
            for (File file : iniFiles) {
                String filename = file.getName();
                if (filename.endsWith(".ini")) {
                    fileMap.put(Integer.valueOf(filename.substring(5, filename.length() - 4)), file);
                }
            }
        }
        return fileMap;
    }
}
