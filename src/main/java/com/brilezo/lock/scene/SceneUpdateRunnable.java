/*
 * Requests a scene's resource update with the size arguments set to 0 and hands the parsed result
 * to the downloader, applying the same column-8 screen-width rule as the sized request.
 */
package com.brilezo.lock.scene;

import android.database.Cursor;

import com.google.gson.Gson;
import com.brilezo.lock.net.LockerApi;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;

final class SceneUpdateRunnable implements Runnable {
	final SceneResDownloader task;

	SceneUpdateRunnable(SceneResDownloader sceneresdownloader) {
		task = sceneresdownloader;
	}

	public final void run() {
		try {
			String json = null;
			int screenWidth = 0;
			Cursor cursor = SceneDatabase.querySceneById(
					FLockerApp.appContext, task.sceneId);
			if (cursor != null)
				try {
					if (cursor.moveToFirst() && 2 == cursor.getInt(8))
						screenWidth = AppUtils.getScreenWidth(FLockerApp.appContext);
				} catch (Exception ae) {
				} finally {
					cursor.close();
				}
			// cancelled is checked before the request and again before parsing, so a cancel that
			// arrives during the network call drops the result.
			if (!task.cancelled)
				json = LockerApi.updateSceneRes(task.sceneId, 0L, 0L, 0L, 0L,
						FLockerConfig.apiKey, screenWidth);
			if (!task.cancelled) {
				UpdateSceneResResult updatesceneresresult = new Gson()
						.fromJson(json, UpdateSceneResResult.class);
				task.onSuccess(updatesceneresresult);
			}
		} catch (NumberFormatException numberformatexception) {
			numberformatexception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
