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

	/**
	 * Arguments arrive as script, sprite, image, media, sound, and run() passes them to
	 * updateSceneRes in that same order.
	 */
	SceneSizedUpdateRunnable(SceneResDownloader sceneresdownloader,
			long l, long l1, long l2, long l3, long l4) {
		task = sceneresdownloader;
		scriptSize = l;
		spriteSize = l1;
		imageSize = l2;
		mediaSize = l3;
		soundSize = l4;
	}

	public final void run() {
		try {
			int i = 0;
			Cursor cursor = SceneDatabase.querySceneById(
					FLockerApp.appContext, task.sceneId);
			if (cursor != null)
				try {
					// When the scene row's column 8 holds 2, the request carries the screen width;
					// otherwise it carries 0.
					if (cursor.moveToFirst() && 2 == cursor.getInt(8))
						i = AppUtils
								.getScreenWidth(FLockerApp.appContext);
				} catch (Exception e) {
				} finally {
					cursor.close();
				}
			// Cancellation is checked only once, before the request, so a cancel during the
			// request still delivers the parsed result.
			if (!task.cancelled) {
				String s = LockerApi.updateSceneRes(task.sceneId,
						scriptSize, spriteSize, imageSize, mediaSize,
						soundSize, i);
				UpdateSceneResResult updatesceneresresult = new Gson()
						.fromJson(s, UpdateSceneResResult.class);
				task.onSuccess(updatesceneresresult);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
