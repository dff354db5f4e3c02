/*
 * Reads and writes scene rows through the content provider at ContentProviderUtils.SCENE_CO_URI,
 * and copies some of their fields into per-scene ini files. Rows are filled from ini data by
 * fillSceneValues. updateSceneState and updateKernelCode change codes in both the provider and the
 * ini file, and exportSceneToIni writes a row back out. The cursor getters read fixed positions of
 * SCENE_COLUMNS, and the status text and color helpers combine scene_state with
 * scene_progress_state for display.
 */
package com.telmerex.flocker.settings.applist;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.service.InnerFileSynService;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.provider.ContentProviderUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import com.telmerex.flocker.R;

public final class SceneDatabase {

    /**
     * Projection whose order is relied on: getSceneId, getUpdateTime, getSceneState, the progress
     * getter and exportSceneToIni read by these positions (1, 9, 24, 25 and others), so inserting
     * or reordering an entry shifts what they read. Cursors from querySceneById use this
     * projection.
     */
    public static final String[] SCENE_COLUMNS = new String[] {
            "_id", // 0
            "scene_id", // 1
            "scene_name_cn", // 2
            "scene_name_en", // 3
            "scene_icon_micro", // 4
            "scene_icon_normal_url", // 5
            "scene_icon_hd_url", // 6
            "scene_type", // 7
            "scene_fun_type", // 8

            "scene_update_time", // 9

            "scene_intro", // 10
            "scene_channel", // 11
            "scene_res_ver", // 12
            "scene_size", // 13

            "scene_author_name", // 14
            "scene_author_id", // 15
            "scene_down_count", // 16
            "scene_update_count", // 17

            "scene_fairy", // 18
            "scene_key_value", // 19
            "scene_version", // 20
            "scene_label", // 21
            "scene_category", // 22
            "scene_get_time", // 23
            "scene_state", // 24
            "scene_progress_state", // 25

            "scene_other", // 26
            "scene_small_icon_name", // 27
            "scene_big_icon_name", // 28
            "scene_in_use", // 29
            "scene_kernel_code" // 30
    };

    /**
     * Marks scene id 222 as in use through markSceneInUse, with the same provider and service side
     * effects.
     */
    public static final void useDefaultScene(Context context) {
        markSceneInUse(context, 222);
    }

    /**
     * Clears scene_in_use on every flagged row before flagging rows whose scene_id matches, so the
     * previously used scene loses the flag. It then deletes the sync status file and starts
     * InnerFileSynService with doaction copy for this scene. Any exception is swallowed and
     * theme_id is returned either way, so the return value does not show whether the switch
     * succeeded.
     */
    public static int markSceneInUse(Context context, int theme_id) {
        try {
            ContentValues unsetCv = new ContentValues();
            unsetCv.put("scene_in_use", 0);
            context.getContentResolver().update(ContentProviderUtils.SCENE_CO_URI, unsetCv,
                    "scene_in_use=?", new String[] {"1"});

            ContentValues setCv = new ContentValues();
            setCv.put("scene_in_use", 1);
            context.getContentResolver().update(ContentProviderUtils.SCENE_CO_URI, setCv,
                    "scene_id=?", new String[] {
                        String.valueOf(theme_id)
                    });
            InnerFileSynService.deleteStatusFile(context);
            context.startService(new Intent(context, InnerFileSynService.class)
                    .putExtra("doaction", "copy").putExtra("sceneid", theme_id));
        } catch (Exception e) {
        }
        return theme_id;
    }

    /**
     * Deletes rows matching the scene id; true when the provider reports at least one deleted row,
     * false for an unknown id.
     */
    public static final boolean deleteScene(Context context, int theme_id) {
        int count = context.getContentResolver().delete(ContentProviderUtils.SCENE_CO_URI,
                "scene_id=? ", new String[] {
                    String.valueOf(theme_id)
                });
        return count > 0 ? true : false;
    }

    /**
     * Red only when progress state is 0 and scene_state is 2 or 3 (the cases getSceneStatusText
     * labels new_version and update_failed). Black for every other combination and whenever
     * reading the cursor throws. Example: state 3 with progress 2 gives black.
     */
    public static final int getSceneColor(Context context, Cursor cursor) {
        try {
            int state = getSceneState(cursor);
            int progressState = getProgressState(cursor);
            int color = (progressState == 0)
                    && ((state == 2) || (state == 3)) ? context
                            .getResources().getColor(R.color.scenestatus_ui_red) : context
                            .getResources().getColor(R.color.scenestatus_ui_black);
            return color;
        } catch (Exception e) {
            return context.getResources().getColor(R.color.scenestatus_ui_black);
        }
    }

    /**
     * Chooses the label by progress state first, then by scene_state within it. Returns null for
     * scene id 1, for progress states without a case (such as 3), and when no branch sets a label,
     * e.g. progress 0 with state 1, or progress 0 with state 0 and showPaused true. For progress 2
     * with showProgress, a percentage from SceneManager's totals is appended.
     */
    public static final String getSceneStatusText(Cursor cursor, boolean showPaused,
            boolean showProgress) {
        int themeId = 0;
        String subString = null;
        try {
            themeId = getSceneId(cursor);
            if (themeId == 1) {
                return null;
            }
            int state = getSceneState(cursor);
            int progressState = getProgressState(cursor);
            switch (progressState) {
                case 0:
                    if (state == 2) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.new_version);
                    } else if (state == 3) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.update_failed);
                    } else if ((state != 1) && (!showPaused)) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.downloaded);
                    }
                    break;
                case 1:
                    if (state == 2) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.update_waiting);
                    } else if (state == 3) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.retry_update_waiting);
                    } else {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.download_waiting);
                    }
                    break;
                case 2:
                    String stateLabel = null;
                    if (state == 2) {
                        stateLabel = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.update_running);
                    } else if (state == 3) {
                        stateLabel = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.retry_update_running);
                    } else {
                        stateLabel = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.download_running);
                    }
                    if (showProgress) {
                        int totalSize = SceneManager.getInstance().getTotalSize(themeId);
                        int offset = SceneManager.getInstance().getTotalOffset(themeId);
                        // A zero total would divide by zero, so it is shown as 0%.
                        if (totalSize == 0) {
                            subString = stateLabel + ":0%";
                        } else {
                            // An offset at or past the total is clamped to 100; otherwise 100L
                            // keeps the product in long so large sizes cannot overflow int.
                            // Example: offset 512, total 2048 gives 51200/2048 = 25, so the text
                            // ends in :25%.
                            subString = stateLabel + ":"
                                    + ((offset >= totalSize) ? 100 : (int) (100L * offset / totalSize))
                                    + "%";
                        }
                    } else {
                        subString = stateLabel;
                    }
                    break;
                case 4:
                    subString = LockUtils.getResourceString(AppContext.AppContext,
                            R.string.unpacking);
                    break;
                case 5:
                    if (state == 2) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.update_paused);
                    } else if (state == 3) {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.retry_update_paused);
                    } else {
                        subString = LockUtils.getResourceString(AppContext.AppContext,
                                R.string.download_paused);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subString;
    }

    /**
     * Copies ini keys into provider columns. Returns false when iniFile is null or sceneId is
     * missing or not an integer, and also when a later put throws, in which case values may be
     * partly filled.
     */
    public static final boolean fillSceneValues(IniFile iniFile, ContentValues values) {
        if (iniFile != null) {
            int id = 0;
            try {
                id = Integer.parseInt(iniFile.get("sceneId"));
            } catch (Exception e) {
                return false;
            }
            try {
                values.put("scene_id", id);
                values.put("scene_name_cn", iniFile.get("sceneZName"));
                values.put("scene_name_en", iniFile.get("sceneEName"));
                values.put("scene_author_id", iniFile.get("authorId"));
                values.put("scene_author_name", iniFile.get("authorName"));
                values.put("scene_small_icon_name", iniFile.get("microiconName"));
                values.put("scene_big_icon_name", iniFile.get("iconName"));
                values.put("scene_fun_type", iniFile.get("funcType"));
                values.put("scene_down_count", iniFile.get("newCount"));
                values.put("scene_update_count", iniFile.get("updateCount"));
                values.put("scene_kernel_code", iniFile.get("acceptKernel"));
                values.put("scene_res_ver",
                        iniFile.get("severResVersion"));
                values.put("scene_size", iniFile.get("sceneTotalSize"));
                values.put("scene_update_time", iniFile.get("updateTime"));
                values.put("scene_type",
                        iniFile.get("sceneType"));
                values.put("scene_intro", iniFile.get("intro"));
                values.put("scene_channel", iniFile.get("channel"));
                // Stored as a boolean: true only for the exact string 1.
                values.put("scene_fairy",
                        "1".equals(iniFile.get("hasFairy")));
                // Queries the scene currently in use on every call, so filling many rows costs one
                // provider query per row; the new row is flagged only if its id is already the one
                // in use.
                values.put("scene_in_use", getSceneInUse(FLockerApp.appContext) == id ? 1 : 0);
                values.put("scene_state", iniFile.get("sceneState"));
                values.put("scene_progress_state", iniFile.get("processState"));
                // Only scene id 1 is flagged scene_diy_built_in.
                values.put("scene_diy_built_in", 1 == id ? 1 : 0);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens the scene's ini under /DockLock_Full/SceneData/ by SceneManager's file name and sets
     * only the codes that are not -1; an IOException is printed and the file on disk is left as it
     * was.
     */
    private static void writeSceneState(int sceneId, int sceneState, int progressState) {
        try {
            IniFile iniFile = IniFile.open("/DockLock_Full/SceneData/"
                    + SceneManager.getSceneFileName((long) sceneId));
            if (sceneState != -1) {
                iniFile.set("sceneState", String.valueOf(sceneState));
            }
            if (progressState != -1) {
                iniFile.set("processState", String.valueOf(progressState));
            }
            iniFile.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the progress code, passing -1 so scene_state is left untouched.
     */
    public static void setSceneProgressState(Context context, int sceneId, int progressState) {
        updateSceneState(context, sceneId, -1, progressState);
    }

    /**
     * A -1 for either code leaves it out of both the provider update and the ini write. The ini
     * write sits in finally, so it runs even when the provider update throws, and the two copies
     * may then hold different codes.
     */
    public static void updateSceneState(Context context, int sceneId, int sceneState,
            int progressState) {
        try {
            ContentValues values = new ContentValues();
            if (sceneState != -1) {
                values.put("scene_state", sceneState);
            }
            if (progressState != -1) {
                values.put("scene_progress_state", progressState);
            }
            int count = context.getContentResolver().update(ContentProviderUtils.SCENE_CO_URI,
                    values, "scene_id=?", new String[] {
                        String.valueOf(sceneId)
                    });
            Log.d("dbg", "setScene:" + sceneId + ",sceneState:" + sceneState + ",processState:"
                    + progressState + ",len:" + count);
        } catch (Exception e) {
        } finally {
            writeSceneState(sceneId, sceneState, progressState);
        }
    }

    /**
     * Returns ids of rows with scene_state 0 and progress 0 whose scene_get_time is more than
     * 86400000 ms (24 hours) before now, joined by commas, e.g. ids 5 and 17 give 5,17. Returns
     * null when no cursor comes back, nothing matches or the query throws.
     */
    public static String getExpiredSceneIds(Context context) {
        Cursor cursor = null;
        try {
            StringBuilder builder = null;
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI,
                    new String[] {
                        "scene_id"
                    },
                    "scene_state=? AND scene_progress_state=? AND scene_get_time<? ",
                    new String[] {
                            String.valueOf(0), String.valueOf(0),
                            String.valueOf(System.currentTimeMillis() - 86400000L)
                    }, null);

            if (cursor == null)
                return null;
            while (cursor.moveToNext()) {
                // The separator goes before every id except the first, so there is no trailing
                // comma.
                if (builder == null) {
                    builder = new StringBuilder();
                } else {
                    builder.append(",");
                }
                builder.append(cursor.getInt(0));
            }
            if (builder == null) {
                return null;
            }
            return builder.toString();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes the row for sceneId into scene<id>.ini under FLockerConfig.sceneDataDir, the name
     * scanSceneFiles parses back. SCENE_COLUMNS positions are mapped to the keys fillSceneValues
     * reads, plus the icon URLs. State and progress are written as 0, with sceneLocked 0 and
     * sceneReady 1, whatever the row held. The cursor is closed in finally, and a failed save is
     * only printed.
     */
    public static final void exportSceneToIni(Context context, int sceneId) {
        Cursor cursor = querySceneById(context, sceneId);
        if (cursor != null) {
            try {
            cursor.moveToFirst();
            IniFile iniFile = IniFile.open(FLockerConfig.sceneDataDir
                    + String.format("scene%1$s.ini", sceneId));
            if (iniFile != null) {
                iniFile.set("sceneId", String.valueOf(sceneId));
                iniFile.set("sceneZName", cursor.getString(2));
                iniFile.set("sceneEName", cursor.getString(3));
                iniFile.set("authorId", String.valueOf(cursor.getInt(15)));
                iniFile.set("authorName", cursor.getString(14));
                iniFile.set("newCount", String.valueOf(cursor.getInt(16)));
                iniFile.set("updateCount", String.valueOf(cursor.getInt(17)));
                iniFile.set("updateTime", String.valueOf(cursor.getInt(9)));
                iniFile.set("intro", cursor.getString(10));
                iniFile.set("channel", String.valueOf(cursor.getInt(11)));
                iniFile.set("hasFairy", String.valueOf(cursor.getInt(18)));
                iniFile.set("sceneTotalSize", String.valueOf(cursor.getInt(13)));
                iniFile.set("microiconName", cursor.getString(27));
                iniFile.set("iconName", cursor.getString(28));
                iniFile.set("microiconUrl", cursor.getString(4));
                iniFile.set("iconHd", cursor.getString(6));
                iniFile.set("iconDownURL", cursor.getString(5));
                iniFile.set("funcType", String.valueOf(cursor.getInt(8)));
                iniFile.set("sceneType", String.valueOf(cursor.getInt(7)));
                iniFile.set("sceneGetTime", String.valueOf(cursor.getInt(23)));
                iniFile.set("sceneState", "0");
                iniFile.set("processState", "0");
                iniFile.set("sceneLocked", "0");
                iniFile.set("sceneReady","1");
                iniFile.set("severResVersion",
                        String.valueOf(cursor.getInt(12)));
                try {
                    iniFile.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Sets acceptKernel only when kernel is not -1 but saves the file in both cases; save failures
     * are ignored.
     */
    private static void writeAcceptKernel(int sceneId, int kernel) {
        IniFile iniFile = IniFile.open("/DockLock_Full/SceneData/"
                + SceneManager.getSceneFileName((long) sceneId));
        if (kernel != -1) {
            iniFile.set("acceptKernel", String.valueOf(kernel));
        }
        try {
            iniFile.save();
        } catch (IOException e) {
        }
    }

    /**
     * Same pattern as updateSceneState: -1 leaves the provider column out, and the ini write in
     * finally runs even if the provider update throws.
     */
    public static final void updateKernelCode(Context context, int sceneId, int kernel) {
        try {
            ContentValues values = new ContentValues();
            if (kernel != -1) {
                values.put("scene_kernel_code", kernel);
            }
            context.getContentResolver().update(ContentProviderUtils.SCENE_CO_URI, values,
                    "scene_id=?", new String[] {
                        String.valueOf(sceneId)
                    });
        } catch (Exception e) {
        } finally {
            writeAcceptKernel(sceneId, kernel);
        }
    }

    /**
     * Lists ids whose scene_state is not 1 and whose progress state is 0. Never returns null: on a
     * missing cursor or an exception the list is empty or holds the ids read so far.
     */
    public static final ArrayList<Integer> getSceneIdsInProgress(Context context) {
        Cursor cursor = null;
        ArrayList<Integer> idsList = new ArrayList<Integer>();
        try {
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI,
                    new String[] {
                        "scene_id"
                    },
                    "scene_state<>? AND scene_progress_state=? ",
                    new String[] {
                            String.valueOf(1), String.valueOf(0)
                    }, null);

            if (cursor == null)
                return idsList;
            while (cursor.moveToNext()) {
                idsList.add(cursor.getInt(0));
            }
            return idsList;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return idsList;
    }

    /**
     * Sets scene_state 3 for scene id 1 in both the provider and its ini, leaving progress as it
     * is.
     */
    public static void markBuiltInSceneReady(Context context) {
        updateSceneState(context, 1, 3, -1);
    }

    /**
     * Looks up the full row for sceneId and applies isCacheExpired; an unknown id, a null cursor
     * or an exception all count as expired.
     */
    public static final boolean isSceneExpired(Context context, String sceneId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI, null,
                    "scene_id=?", new String[] {
                        sceneId
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                return isCacheExpired(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Returns the scene_id of the first row flagged in use. A null cursor throws inside the try
     * and is caught, so a failed query also reaches the preference fallback below.
     */
    public static int getSceneInUse(Context context) {
        int theme_id = 0;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI,
                    new String[] {
                        "scene_id"
                    }, "scene_in_use=?", new String[] {
                        "1"
                    }, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                theme_id = cursor.getInt(0);
                return theme_id;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // no scene marked in use: fall back to the stored preference
        LockPrefs helper = new LockPrefs(context);
        theme_id = helper.getTimeoutCode();
        helper.close();
        return theme_id;
    }

    /**
     * Returns rows with scene_state 2, projecting only scene_id; null if the query throws. The
     * caller owns the cursor and must close it.
     */
    public static Cursor queryDownloadingScenes(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI,
                    new String[] {
                        "scene_id"
                    }, "scene_state=? ", new String[] {
                        String.valueOf(2)
                    }, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Returns the row for sceneId with the full SCENE_COLUMNS projection, not yet positioned; null
     * if the query throws. The caller must move to a row before using the getters below, and must
     * close the cursor.
     */
    public static final Cursor querySceneById(Context context, int sceneId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentProviderUtils.SCENE_CO_URI,
                    SCENE_COLUMNS, "scene_id=?", new String[] {
                        String.valueOf(sceneId)
                    }, null);
        } catch (Exception e) {
        }
        return cursor;

    }

    /**
     * The getters below read the cursor's current row at fixed SCENE_COLUMNS positions and return
     * 0 when the read throws, so 0 also stands for an unreadable row.
     */
    public static final int getSceneId(Cursor cursor) {
        int id = 0;
        try {
            id = cursor.getInt(1);
        } catch (Exception e) {
        }
        return id;
    }

    public static final int getSceneState(Cursor cursor) {
        int sceneState = 0;
        try {
            sceneState = cursor.getInt(24);
        } catch (Exception e) {
        }
        return sceneState;
    }

    /** 进度状态 */
    private static int getProgressState(Cursor cursor) {
        // Reads scene_progress_state at position 25; a failed read gives 0, the same as a real 0.
        int sceneState = 0;
        try {
            sceneState = cursor.getInt(25);
        } catch (Exception e) {
        }
        return sceneState;
    }

    /**
     * True only when no network is available and the scene's progress state is not 0.
     */
    public static final boolean isDownloadBlocked(Context context, Cursor cursor) {
        return (!NetworkUtils.isNetworkAvailable(context))
                && (getProgressState(cursor) != 0);
    }

    /**
     * Fresh only when the cursor has rows and the current row's scene_get_time is at most 86400000
     * ms old. Expired when the cursor is null or empty, when scene_get_time is missing
     * (getColumnIndex gives -1 and the read throws), or on any other failure. Example: fetched 23
     * hours ago is fresh; 25 hours ago is expired.
     */
    public static final boolean isCacheExpired(Cursor cursor) {
        boolean expired = true;
        if (cursor != null) {
            try {
                if ((cursor.getCount() != 0)
                        && (System.currentTimeMillis() - cursor.getLong(cursor
                                .getColumnIndex("scene_get_time")) <= 86400000L)) {
                    expired = false;
                }
            } catch (Exception e) {
            }
        }
        return expired;
    }

    /**
     * Reads scene_update_time at position 9 as a long; 0 on failure.
     */
    public static final long getUpdateTime(Cursor cursor) {
        long updateTime = 0;
        try {
            updateTime = cursor.getLong(9);
        } catch (Exception e) {
        }
        return updateTime;
    }

    /**
     * Formats milliseconds since the epoch as yyyy-MM-dd in the default time zone.
     */
    public static final String formatDate(long milis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milis));
    }

}
