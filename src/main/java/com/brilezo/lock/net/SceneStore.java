/*
 * Starts scene loading tasks and turns scene data objects into ContentValues rows keyed by the
 * scene table's column names. Each load method creates a task with the caller's context and
 * LoadCallback and calls start on it at once with an empty argument array. fillSceneValues builds
 * the rows that LockerApi.syncRelatedScenes bulk inserts, and as a side effect stores each scene's
 * channel in ChannelPrefs.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.brilezo.lock.prefs.ChannelPrefs;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.locker.api.dtd.SceneData;
import com.telmerex.locker.api.dtd.SceneV2Data;

public final class SceneStore {
    public static final void loadSceneByType(
            Context context, int type, LoadCallback callback) {
        // The context is passed twice, once in the leading position and again after the type.
        LoadSceneTypesTask type_ = new LoadSceneTypesTask(context, callback, type, context);
        type_.start(new Void[0]);
    }
    
    public static final void loadScenesAsync(Context context, LoadCallback callback) {
        LoadScenesTask scenesTask = new LoadScenesTask(context, callback);
        scenesTask.start(new Void[0]);
    }
    
    public static final void loadSceneDetail(
            Context context, LoadCallback callback, long code, int version) {
        LoadSceneDetailTask task = new LoadSceneDetailTask(context, callback, code, version);
        task.start(new Void[0]);
    }
    
    public static final void searchScenes(Context context, String name, LoadCallback callback) {
        SearchScenesTask task = new SearchScenesTask(context, callback, name);
        task.start(new Void[0]);
    }
    
    /**
     * Copies one scene's fields into cv, deriving two file-name columns from icon paths and
     * choosing the big icon by screen width.
     */
    public static final void fillSceneValues(SceneData aInfo, ContentValues cv) {
        cv.put("scene_id", Long.valueOf(aInfo.getSceneCode()));
        cv.put("scene_name_cn", aInfo.getZhName());
        cv.put("scene_name_en", aInfo.getEnName());
        cv.put("scene_author_id", aInfo.getAuthorId());
        cv.put("scene_author_name", aInfo.getAuthorName());
        cv.put("scene_icon_micro", aInfo.getIconMicro());
        cv.put("scene_icon_normal_url", aInfo.getIconUrl());
        cv.put("scene_icon_hd_url", aInfo.getIconHd());
        String smallIconPath = aInfo.getIconMicro();//Scene Small
        if (!TextUtils.isEmpty(smallIconPath)) {
        	// Takes the text after the last slash, e.g. "a/b/s.png" gives "s.png"; a path without
        	// a slash is kept whole, since lastIndexOf returns -1 and the start becomes 0.
        	String smallIconName = smallIconPath.substring(smallIconPath.lastIndexOf("/") + 1, smallIconPath.length());
        	cv.put("scene_small_icon_name", smallIconName);//Scene Small
        }
        String bigIconPath;
        // Screens wider than 480 pixels take the HD icon path, e.g. a width of 720 picks getIconHd
        // while exactly 480 picks getIconUrl.
        if(AppUtils.getScreenWidth(FLockerApp.appContext) > 480){//Scene Big
        	bigIconPath = aInfo.getIconHd();
        } else {
        	bigIconPath = aInfo.getIconUrl();
        }//Scene Big
        if (!TextUtils.isEmpty(bigIconPath)) {
        	String bigIconName = bigIconPath.substring(bigIconPath.lastIndexOf("/") + 1, bigIconPath.length());
        	cv.put("scene_big_icon_name", bigIconName);//Scene Big
        }
        
        cv.put("scene_fun_type", Integer.valueOf(aInfo.getFuncType()));
        cv.put("scene_down_count", aInfo.getnCount());
        cv.put("scene_update_count", aInfo.getuCount());
        cv.put("scene_res_ver", Long.valueOf(aInfo.getResVersion()));
        cv.put("scene_size", aInfo.getTotalSize());
        cv.put("scene_update_time", aInfo.getUpdateTime());
        cv.put("scene_type", Integer.valueOf(aInfo.getSceneType()));
        cv.put("scene_intro", aInfo.getIntro());
        cv.put("scene_fairy", Integer.valueOf(aInfo.isHasFairy() ? 1 : 0));
        // Stamped with the local time at which the row is built, not a value taken from the
        // server.
        cv.put("scene_get_time", Long.valueOf(System.currentTimeMillis()));
        // Only a non-null channel is written, both to the row and to ChannelPrefs, keyed by the
        // scene code cast to int and saved on every call.
        if (null != aInfo.getChannel()) {
            cv.put("scene_channel", Integer.valueOf(aInfo.getChannel().intValue()));
            final ChannelPrefs prefs = new ChannelPrefs(FLockerApp.appContext);
            prefs.setChannel((int) aInfo.getSceneCode(), aInfo.getChannel().intValue());
            prefs.save();
        }
    }

    /**
     * Fills a smaller row than fillSceneValues; the micro icon and its file name are put only when
     * the icon path is non-empty, so rows from scenes without one lack both columns.
     */
    public static final void fillSceneV2Values(SceneV2Data aInfo, ContentValues values) {
        values.put("scene_id", aInfo.getSceneCode());
        values.put("scene_name_cn", aInfo.getZhName());
        String smallIcon = aInfo.getIconMicro();
        if (!TextUtils.isEmpty(smallIcon)) {
            values.put("scene_icon_micro", smallIcon);
            String smallIconName = smallIcon.substring(smallIcon.lastIndexOf("/") + 1, smallIcon.length());
            values.put("scene_small_icon_name", smallIconName);
        }
        values.put("scene_type", aInfo.getSceneType());
        values.put("scene_update_time", Long.valueOf(aInfo.getUpdateTime()));
        values.put("scene_fun_type", aInfo.getFuncType());
    }

    public static final void loadFeaturedScenes(Context context, LoadCallback l) {
        LoadFeaturedTask task = new LoadFeaturedTask(context, l);
        task.start(new Void[0]);
    }
}
