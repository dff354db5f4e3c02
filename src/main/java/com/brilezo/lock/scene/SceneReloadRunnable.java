/*
 * Resets one scene to a not-downloaded state on a background thread. After a short wait it moves
 * off the scene if it is in use, then cancels the scene's retries, pending update and downloader
 * through the shared SceneManager. It clears the scene's store flags and deletes its sprite,
 * script and media files, plus every image except its icons. Finally it rewrites the scene's ini
 * and res.ini to zero progress and versions, reloads its elements, sets the database state, and
 * calls onReloaded on success and on error alike.
 */
package com.brilezo.lock.scene;

import android.content.Intent;
import android.os.Environment;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.io.File;
import java.util.Iterator;

final class SceneReloadRunnable implements Runnable {
	final int sceneId;

	final ReloadCallback callback;

	final SceneManager manager;
	final boolean resetOnly;

	SceneReloadRunnable(SceneManager scenemanager, int sceneId, boolean resetOnly,
			ReloadCallback reloadcallback) {
		manager = scenemanager;
		this.sceneId = sceneId;
		this.resetOnly = resetOnly;
		callback = reloadcallback;
	}

	public final void run() {
		try {
			long start = System.currentTimeMillis();
			// Yields the thread repeatedly for about 300 ms before doing any work.
			do
				if (System.currentTimeMillis() - start < 300L)
					Thread.yield();
				else
					break;
			while (true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			// If the scene being reset is in use, a reload broadcast naming scene 222 is sent and
			// the default scene is selected.
			if (sceneId == SceneDatabase
					.getSceneInUse(FLockerApp.appContext)) {
				if (AppContext.AppContext != null) {
					Intent intent = new Intent(
							"com.brilezo.lock.scence.reload");
					intent.putExtra("scenceid", 222);
					AppContext.AppContext.sendBroadcast(intent);
				}
				SceneDatabase
						.useDefaultScene(FLockerApp.appContext);
			}
			// The retry record and pending or updating ids go first, so the autoUpdateWifi and
			// checkExpiredScenes calls inside resumeTasks cannot restart the download cancelled
			// below.
			manager.removeSceneState(sceneId);
			manager.cancelUpdate(sceneId);
			// Matching downloaders are cancelled and unflagged, and resumeTasks then lets the next
			// queued download start.
			if (manager.tasks != null && manager.tasks.size() > 0) {
				Iterator<SceneTask> iterator = manager.tasks.iterator();
				while (iterator.hasNext()) {
					SceneTask scenetask = iterator.next();
					SceneResDownloader downloader = (SceneResDownloader) scenetask;
					if (downloader.getSceneId() == sceneId) {
						iterator.remove();
						manager.runningTasks.remove(scenetask);
						manager.tasks.remove(scenetask);
						manager.sceneStore.setTaskRunning(
								scenetask.getKey(), false);
						downloader.cancelTask();
					}
				}
				manager.resumeTasks();
			}
			IniFile inifile = IniFile.open((new StringBuilder("/DockLock_Full/SceneData/"))
					.append(String.format("scene%1$s.ini",
							new Object[] { Integer.valueOf(sceneId) }))
					.toString());
			FastAppStore fastappstore = new FastAppStore(
					AppContext.AppContext);
			// Sets the scene flag and zeroes its value; for funcType "3" the notify flag and
			// package are cleared as well, and commit writes all of these.
			fastappstore.setSceneFlag(sceneId, true);
			fastappstore.setSceneValue(sceneId, 0);
			if ("3".equals(inifile.getString("funcType", ""))) {
				FastAppStore.setNotifyFlag(false, sceneId);
				FastAppStore.setNotifyPackage("", sceneId);
			}
			fastappstore.commit();
			if (manager.callback != null) {
				SceneCallback scenecallback = manager.callback;
				int callbackSceneId = sceneId;
			}
			if (inifile != null) {
				String iconName = inifile.getString("iconName", "");
				String microIconName = inifile.getString("microiconName", "");
				LockUtils.deleteDirectoryContents((new StringBuilder(
						String.valueOf(
								Environment.getExternalStorageDirectory())).append(
						"/DockLock_Full/Scene").append(sceneId).append(
						"/SPRITE/").toString()));
				LockUtils.deleteDirectoryContents((new StringBuilder(
						String.valueOf(
								Environment.getExternalStorageDirectory())).append(
						"/DockLock_Full/Scene").append(sceneId).append(
						"/SCRIPT/").toString()));
				LockUtils.deleteDirectoryContents((new StringBuilder(
						String.valueOf(
								Environment.getExternalStorageDirectory())).append(
						"/DockLock_Full/Scene").append(sceneId).append(
						"/MEDIA/").toString()));
				File file = new File(
						(new StringBuilder(
								String.valueOf(
										Environment.getExternalStorageDirectory()))
								.append("/DockLock_Full/Scene").append(
										sceneId).append("/IMAGE/").toString()));
				File files[];
				int count;
				int j;
				// Keep the scene's icon images, delete everything else
				if (file.exists())
					for (count = (files = file.listFiles()).length, j = 0; j < count;) {
						File image = files[j];
						if (!image.getName().equals(iconName)
								&& !image.getName().equals(microIconName))
							image.delete();
						j++;
					}

				// Scene 222 is written back with sceneState "2" and any other scene with "1"; the
				// database update at the end uses the same split.
				if (sceneId == 222)
					inifile.setString("sceneState", "2");
				else
					inifile.setString("sceneState", "1");
				inifile.setString("processState", "0");
				inifile.setString("sceneReady", "0");
				inifile.setString("sceneLocked", "0");
				inifile.setString("packageName", "");
				// The total size is read before the save so it can be copied into res.ini and the
				// size store below.
				int totalSize = LockUtils.parseIntOrZero(inifile
						.getString("sceneTotalSize", "0"));
				inifile.save();
				// Only for scene 1, everything in its folder except the IMAGE directory is removed
				// and the DIY config cache is reset.
				if (sceneId == 1) {
					File sceneFolder = AppUtils
							.ensureDirectory((new StringBuilder(
									"/DockLock_Full/Scene")).append(
									sceneId).append("/").toString());
					String names[] = sceneFolder.list();
					if (names != null) {
						int i = 0;
						while (i < names.length) {
							String name = names[i];
							if (!name.equals("IMAGE")) {
								File child = new File(sceneFolder, name);
								if (child.isDirectory()) {
									LockUtils
											.deleteFolder(child.getAbsolutePath());
								} else {
									child.delete();
								}
							}
							i++;
						}
					}
					DiyConfigDao
							.resetCache(FLockerApp.appContext);
				}
				// With resetOnly set the ini is saved a second time; nothing else in this run
				// reads the flag.
				if (resetOnly) {
					inifile.save();
					if (manager.callback != null) {
						SceneCallback scenecallback1 = manager.callback;
						int callbackSceneId = sceneId;
					}
				}
				if (AppContext.AppContext != null) {
					Intent intent = new Intent(
							"com.brilezo.lock.sence_file_change");
					intent.putExtra("sceneId", sceneId);
					AppContext.AppContext.sendBroadcast(intent);
				}
				String resIniPath = (new StringBuilder(
						"/DockLock_Full/Scene")).append(sceneId)
						.append("/res.ini").toString();
				// When res.ini is valid, its total size is kept and all four resource versions are
				// set to "0". The size store is then set to 0 and 0 in either case.
				ResIniFile resinifile = ResIniFile.open(resIniPath);
				if (resinifile.valid) {
					resinifile.put("downTotalSize", (new StringBuilder(
							"")).append(totalSize).toString());
					SceneManager.getInstance().recordSceneSize(
							sceneId, 0, totalSize);
					resinifile.put("scriptVersion", "0");
					resinifile.put("spriteVersion", "0");
					resinifile.put("imageVersion", "0");
					resinifile.put("mediaVersion", "0");
					resinifile.save();
				}
				resinifile.close();
				SceneManager.getInstance().recordSceneSize(
						sceneId, 0, 0);
				File resIniFile = new File((new StringBuilder(String.valueOf(
						Environment.getExternalStorageDirectory())).append(
						resIniPath).toString()));
				// The file is renamed to its own path followed by the current time in milliseconds
				// and then deleted.
				if (resIniFile.exists()) {
					File renamed = new File((new StringBuilder(String.valueOf(
							resIniFile.getAbsolutePath()))
							.append(System.currentTimeMillis())).toString());
					resIniFile.renameTo(renamed);
					renamed.delete();
				}
				// Element loading errors are only logged, so the database update and callback
				// still run.
				try {
					(new ElementLoader()).load(
							AppContext.AppContext, sceneId);
				} catch (Exception exception2) {
					exception2.printStackTrace();
				}
				if (manager.config != null) {
					SceneConfig sceneconfig = manager.config;
					int configSceneId = sceneId;
				}
			}
			if (sceneId == 222)
				SceneDatabase.updateSceneState(
						FLockerApp.appContext, sceneId, 2, 0);
			else
				SceneDatabase.updateSceneState(
						FLockerApp.appContext, sceneId, 1, 0);
			// The callback also runs in the catch block, so a caller waiting on it is released
			// even after a failure.
			if (callback != null)
				callback.onReloaded();
		} catch (Exception exception1) {
			exception1.printStackTrace();
			if (callback != null)
				callback.onReloaded();
		}
	}
}
