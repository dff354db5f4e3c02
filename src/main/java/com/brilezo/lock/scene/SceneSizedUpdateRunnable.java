/*
 * Asks the server for a scene's resource update, sending the five resource sizes already held.
 * When the scene's database row has 2 in column 8, it also sends the screen width. The parsed
 * result is passed to the downloader's onSuccess, the request is skipped once the downloader is
 * cancelled, and any error is only logged.
 */
package com.brilezo.lock.scene;

import android.database.Cursor;

import com.google.gson.Gson;
import com.brilezo.lock.net.LockerApi;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.locker.api.dtd.UpdateSceneResResult;

final class SceneSizedUpdateRunnable implements Runnable {
	final SceneResDownloader task;

	final long mediaSize;

	final long imageSize;

	final long spriteSize;

	final long scriptSize;
	final long soundSize;

	SceneSizedUpdateRunnable(SceneResDownloader sceneresdownloader,
			long scriptSize, long spriteSize, long imageSize, long mediaSize, long soundSize) {
		task = sceneresdownloader;
		this.scriptSize = scriptSize;
		this.spriteSize = spriteSize;
		this.imageSize = imageSize;
		this.mediaSize = mediaSize;
		this.soundSize = soundSize;
	}

	public final void run() {
		try {
			int screenWidth = 0;
			Cursor cursor = SceneDatabase.querySceneById(
					FLockerApp.appContext, task.sceneId);
			// The width stays 0 when the row is missing, the column is not 2 or reading fails, and
			// the cursor is closed in every case.
			if (cursor != null)
				try {
					if (cursor.moveToFirst() && 2 == cursor.getInt(8))
						screenWidth = AppUtils
								.getScreenWidth(FLockerApp.appContext);
				} catch (Exception e) {
				} finally {
					cursor.close();
				}
			if (!task.cancelled) {
				String json = LockerApi.updateSceneRes(task.sceneId,
						scriptSize, spriteSize, imageSize, mediaSize,
						soundSize, screenWidth);
				UpdateSceneResResult updatesceneresresult = new Gson()
						.fromJson(json, UpdateSceneResResult.class);
				task.onSuccess(updatesceneresresult);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
