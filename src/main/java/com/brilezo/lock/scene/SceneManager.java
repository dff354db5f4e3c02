/*
 * Tracks scene resource downloads through one shared manager. It queues download tasks, starts a
 * type "1005" task only while runningTasks is empty, and resumes the queue whenever a task
 * finishes. Per-scene progress, offsets and total sizes live in in-memory maps, and sizes are also
 * written to the scene store. Scenes waiting for an update sit in pendingSceneIds, and
 * autoUpdateWifi starts them one per call when Wi-Fi auto update is on. sceneStates holds retry
 * records that checkExpiredScenes revisits after five minutes, and TaskLifeService is started once
 * those records run out.
 */
package com.brilezo.lock.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.service.TaskLifeService;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.function.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.telmerex.flocker.R;

/**
 * Implements TaskListener so that each started task reports back through onTaskFinished.
 */
public final class SceneManager implements TaskListener {
	private static SceneManager instance;

	/**
	 * Total size per scene id, filled by recordSceneSize; getTotalSize reads a missing id as 0.
	 */
	private HashMap<Integer, Integer> sizeMap;

	/**
	 * Progress per scene id; getTotalOffset adds the matching offsetMap value to it.
	 */
	private HashMap<Integer, Integer> progressMap;
	private HashMap<Integer, Integer> offsetMap;

	/**
	 * Stays null until addPendingIds first runs, and the list object is also the lock for its own
	 * edits.
	 */
	public ArrayList<Integer> pendingSceneIds;
	/**
	 * Scenes already started by autoUpdateWifi, so the same pending id is not started twice;
	 * created lazily on the first auto update.
	 */
	private ArrayList<Integer> updatingIds;

	/**
	 * Retry record per scene, holding its attempt count and the time of its last start; also used
	 * as the lock by checkExpiredScenes and removeSceneState.
	 */
	public SparseArray<SceneState> sceneStates;

	private BroadcastReceiver sceneChangeReceiver;

	SceneStore sceneStore;
	SceneConfig config;
	SceneCallback callback;
	/**
	 * Every queued task, running or waiting; resumeTasks scans it in insertion order.
	 */
	List<SceneTask> tasks;

	private HashMap<String, SceneTask> tasksById;
	/**
	 * Holds only type "1005" tasks, and a new one is started only when this list is empty.
	 */
	List<SceneTask> runningTasks;
	/**
	 * Cleared when a type "1008" task finishes.
	 */
	private SceneTask currentTask;

	public SceneManager() {
		sizeMap = new HashMap<Integer, Integer>();
		progressMap = new HashMap<Integer, Integer>();
		offsetMap = new HashMap<Integer, Integer>();
		sceneStates = new SparseArray<SceneState>();
		sceneChangeReceiver = new SceneChangeReceiver(this);
		sceneStore = new SceneStore(AppContext.AppContext);
		tasks = new ArrayList<SceneTask>();
		tasksById = new HashMap<String, SceneTask>();
		runningTasks = new ArrayList<SceneTask>();
		// Registration is skipped when no application context is set, and any registration error
		// is swallowed, so the constructor still completes.
		if (AppContext.AppContext != null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.brilezo.lock.sceneconfig.change");
			try {
				AppContext.AppContext.registerReceiver(sceneChangeReceiver,
						intentfilter);
			} catch (Exception ae) {
			}
		}
	}

	/**
	 * For scene 7 this gives "scene7.ini".
	 */
	public static String getSceneFileName(long sceneId) {
		return (new StringBuilder("scene")).append(sceneId).append(".ini")
				.toString();
	}

	/**
	 * The task is flagged running in the store before the type check. A type "1005" task that has
	 * to wait behind a running one is therefore already flagged, stays in tasks, and is started
	 * later by resumeTasks.
	 */
	private synchronized void addTask(SceneTask scenetask) {
		tasks.add(scenetask);
		sceneStore.setTaskRunning(scenetask.getKey(), true);
		if (scenetask.getType().equals("1005")) {
			if (runningTasks.size() > 0)
				return;
			runningTasks.add(scenetask);
		}
		scenetask.start();
	}

	/**
	 * Lazily creates the shared manager; release() sets instance back to null, so the next call
	 * builds a fresh one.
	 */
	public static synchronized SceneManager getInstance() {
		if (instance == null)
			instance = new SceneManager();
		return instance;
	}

	/**
	 * Starts the first unfinished type "1005" task in tasks when runningTasks is empty; once one
	 * is added, the size check skips all the rest. A Wi-Fi auto update is always tried, but
	 * expired scenes are checked only when retry records exist and nothing is running.
	 */
	final void resumeTasks() {
		for (SceneTask scenetask : tasks)
			if (scenetask.getType().equals("1005")
					&& runningTasks.size() <= 0 && !(scenetask.isDone())) {
				runningTasks.add(scenetask);
				scenetask.start();
			}
		if (sceneStates.size() > 0 && runningTasks.size() <= 0) {
			autoUpdateWifi();
			checkExpiredScenes(AppContext.AppContext);
		} else {
			autoUpdateWifi();
		}
	}

	/**
	 * Removes every occurrence of the id, not just the first.
	 */
	private void removePendingId(int sceneId) {
		if (pendingSceneIds == null)
			return;
		try {
			synchronized (pendingSceneIds) {
				for (Iterator<Integer> iterator = pendingSceneIds.iterator(); iterator
						.hasNext();) {
					Integer integer = iterator.next();
					if (integer.intValue() == sceneId)
						try {
							iterator.remove();
						} catch (Exception ae) {
						}
				}
			}
		} catch (Exception ae) {
		}
	}

	/**
	 * Does nothing unless ids are pending, the preference is on (it defaults to off) and Wi-Fi is
	 * connected; any exception is swallowed.
	 */
	public final void autoUpdateWifi() {
		boolean wifiAutoUpdate = AppPreferences
				.getInstance(AppContext.AppContext).getBoolean(
						"prefs_wifiautoupdate_enabled", false);
		if (pendingSceneIds != null && pendingSceneIds.size() > 0 && wifiAutoUpdate
				&& NetworkUtils.isWifiConnected(AppContext.AppContext))
			try {
				if (updatingIds == null)
					updatingIds = new ArrayList<Integer>();
				synchronized (pendingSceneIds) {
					for (Iterator<Integer> iterator = pendingSceneIds
							.iterator(); iterator.hasNext();) {
						int sceneId = iterator.next().intValue();
						boolean updating = false;
						for (Iterator<Integer> iterator1 = updatingIds
								.iterator(); iterator1.hasNext();)
							if (iterator1.next().intValue() == sceneId) {
								updating = true;
								break;
							}

						// Only the first scene not already updating is handled per call
						if (!updating) {
							SceneState scenestate = sceneStates.get(sceneId);
							// A scene whose last attempt was under 300000 ms (five minutes) ago is
							// not started, but the break below still ends the scan. For example, a
							// last attempt 200000 ms ago means nothing starts on this call.
							if ((scenestate == null || System
									.currentTimeMillis()
									- scenestate.stateTime > 300000L)) {
								startSceneDownload(sceneId, null);
								updatingIds.add(Integer.valueOf(sceneId));
							}
							break;
						}
					}
				}
			} catch (Exception ae) {
			}
	}

	/**
	 * Both lists are cleaned only when pendingSceneIds exists; if it was never created,
	 * updatingIds is left as it is.
	 */
	public final void cancelUpdate(int sceneId) {
		if (pendingSceneIds != null) {
			removePendingId(sceneId);
			removeUpdatingId(sceneId);
		}
	}

	public final synchronized void setOffset(int sceneId, int offset) {
		offsetMap.put(Integer.valueOf(sceneId), Integer.valueOf(offset));
	}

	/**
	 * Store keys are offset by scene id. For scene 7, totalSize goes under 110007 and progress under
	 * 100007. Scene ids must stay below 10000 to keep the two key ranges apart.
	 */
	public final void recordSceneSize(int sceneId, int progress, int totalSize) {
		getInstance().sceneStore.setSize(110000 + sceneId, totalSize);
		getInstance().sceneStore.setSize(100000 + sceneId, progress);
		// Progress and total size are also kept in memory, so getProgress and getTotalSize answer
		// without the store.
		setProgress(sceneId, progress);
		sizeMap.put(Integer.valueOf(sceneId), Integer.valueOf(totalSize));
	}

	public final void startSceneDownload(int sceneId, DownloadCallback downloadcallback) {
		// Without mounted storage a message is shown and nothing is queued, yet the retry record
		// below is still updated and the service refreshed.
		if (!(AppUtils.isExternalStorageMounted())) {
			MessageHelper.show(AppContext.AppContext, R.string.no_storage_card_for_download);
		} else {
			try {
				boolean queued = false;
				// A scene that already has a downloader in tasks is not queued again, though its
				// database progress state is still set to 1.
				for (Iterator<SceneTask> iterator = tasks.iterator(); iterator
						.hasNext();) {
					SceneTask existing = iterator.next();
					if ((existing instanceof SceneResDownloader)
							&& ((SceneResDownloader) existing)
									.getSceneId() == sceneId) {
						queued = true;
						break;
					}
				}

				if (!queued) {
					SceneTask scenetask = new SceneResDownloader(this,
							"1005");
					((SceneResDownloader) scenetask).setSceneId(sceneId);
					((SceneResDownloader) scenetask)
							.setListener(downloadcallback);
					addTask(scenetask);
				}
				SceneDatabase.setSceneProgressState(FLockerApp.appContext, sceneId, 1);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		// A new record starts at count 1, and the next call raises it to 2 and refreshes the time.
		// The call after that deletes the record, which ends automatic retries for the scene. Only
		// the callback from the creating call is stored.
		try {
			SceneState scenestate = sceneStates.get(sceneId);
			if (scenestate != null) {
				if (scenestate.count < 2) {
					scenestate.count = 1 + scenestate.count;
					scenestate.stateTime = System.currentTimeMillis();
				} else {
					sceneStates.delete(sceneId);
				}
			} else {
				scenestate = new SceneState();
				scenestate.sceneId = sceneId;
				scenestate.count = 1;
				scenestate.stateTime = System.currentTimeMillis();
				scenestate.callback = downloadcallback;
				sceneStates.put(sceneId, scenestate);
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
		if (TaskLifeService.isRunning())
			TaskLifeService.refresh(AppContext.AppContext);
	}

	/**
	 * The reload runs on a new thread, so the callback also fires on that thread.
	 */
	public final void reloadSceneAsync(int sceneId, boolean resetOnly,
			ReloadCallback reloadcallback) {
		(new Thread(new SceneReloadRunnable(this, sceneId, resetOnly, reloadcallback)))
				.start();
	}

	/**
	 * Runs only when retry records exist, nothing is running and the network is up. For each
	 * record older than five minutes it reads the scene ini: unless processState is "5", the
	 * download is restarted and the scan stops. A scene at "5" has its record removed by the
	 * sceneId stored in its ini.
	 */
	public final void checkExpiredScenes(Context ctx) {
		try {
			if (sceneStates.size() > 0 && runningTasks.size() <= 0) {
				synchronized (sceneStates) {
					if (NetworkUtils.isNetworkAvailable(ctx)) {
						int i = 0;
						while (i < sceneStates.size()) {
							SceneState scenestate = sceneStates.valueAt(i);
							if (System.currentTimeMillis()
									- scenestate.stateTime > 300000L) {
								IniFile inifile = IniFile
										.open((new StringBuilder(
												"/DockLock_Full/SceneData/"))
												.append(getSceneFileName(scenestate.sceneId))
												.toString());
								String processState = inifile.getString(
										"processState", "0");
								if (!("5".equals(processState))) {
									startSceneDownload(scenestate.sceneId,
											scenestate.callback);
									inifile.close();
									break;
								}
								// i is kept when the removal shrank the array, because the next
								// record has shifted into slot i; otherwise i advances.
								int before = sceneStates.size();
								removeSceneState(NumberParser
										.parseInt(inifile
												.getString("sceneId")));
								inifile.close();
								inifile.close();
								if (sceneStates.size() < before)
									continue;
							}
							++i;
						}
					}
				}
			}
			// This check runs even when the scan above was skipped.
			if (sceneStates.size() == 0 && !(TaskLifeService.isRunning()))
				TaskLifeService.start(AppContext.AppContext);
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
	}

	/**
	 * Type "1008" tasks only clear currentTask and do not resume the queue. A keep-alive task of
	 * another type stays in tasks with its flag set, unless it is type "1005", which leaves both
	 * lists but keeps its store flag. Every non-"1008" finish then calls resumeTasks so the next
	 * download can start.
	 */
	@Override
	public final synchronized void onTaskFinished(SceneTask scenetask) {
		if (scenetask.getType().equals("1008")) {
			currentTask = null;
		} else {
			if (!(scenetask.isKeepAlive())) {
				if (scenetask.getType().equals("1005"))
					runningTasks.remove(scenetask);

				tasks.remove(scenetask);
				sceneStore.setTaskRunning(scenetask.getKey(), false);
			} else if (scenetask.getType().equals("1005")) {
				tasks.remove(scenetask);
				runningTasks.remove(scenetask);
			}
			resumeTasks();
		}
	}

	public final void setCallback(SceneCallback scenecallback) {
		callback = scenecallback;
	}

	/**
	 * Null input is ignored. Each incoming id is removed first and then appended again, so an
	 * already-pending id moves to the end instead of appearing twice; duplicates inside the
	 * argument itself are kept.
	 */
	public final void addPendingIds(ArrayList<Integer> arraylist) {
		if (arraylist != null)
			try {
				if (pendingSceneIds == null) {
					pendingSceneIds = new ArrayList<Integer>();
					synchronized (pendingSceneIds) {
						pendingSceneIds.addAll(arraylist);
					}
				} else {
					synchronized (pendingSceneIds) {
						int i = 0;
						while (i < arraylist.size()) {
							removePendingId(((Integer) (arraylist
									.get(i))).intValue());
							i++;
						}
						pendingSceneIds.addAll(arraylist);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Calls removeScene for each updating id, which aborts its downloader and sets its database
	 * state to 5, and then empties the list.
	 */
	public final void stopAutoUpdates() {
		try {
			if (updatingIds != null && updatingIds.size() > 0)
				synchronized (updatingIds) {
					for (Iterator<Integer> iterator = updatingIds.iterator(); iterator
							.hasNext(); removeScene(iterator.next()
							.intValue()))
						;
					updatingIds.clear();
				}
		} catch (Exception ae) {
		}
	}

	public final void removeUpdatingId(int sceneId) {
		if (updatingIds != null)
			try {
				synchronized (updatingIds) {
					for (Iterator<Integer> iterator = updatingIds.iterator(); iterator
							.hasNext();) {
						Integer integer = iterator.next();
						if (integer.intValue() == sceneId)
							try {
								updatingIds.remove(integer);
							} catch (Exception ae) {
							}
					}
				}
			} catch (Exception ae) {
			}
	}

	/** The scene is up to date: it leaves the pending, updating and retry lists. */
	public final void markUpdated(int sceneId) {
		cancelUpdate(sceneId);
		removeSceneState(sceneId);
	}

	/**
	 * The sizeMap entry for the scene is kept.
	 */
	public final void clearProgress(int sceneId) {
		progressMap.remove(Integer.valueOf(sceneId));
		offsetMap.remove(Integer.valueOf(sceneId));
	}

	public final void setProgress(int sceneId, int progress) {
		progressMap.put(Integer.valueOf(sceneId), Integer.valueOf(progress));
	}

	/**
	 * A missing id reads as 0.
	 */
	public final int getProgress(int sceneId) {
		if (progressMap.containsKey(Integer.valueOf(sceneId)))
			return progressMap.get(Integer.valueOf(sceneId))
					.intValue();
		else
			return 0;
	}

	public final SceneStore getSceneStore() {
		return sceneStore;
	}

	public final SceneStore getStore() {
		return sceneStore;
	}

	public final SceneCallback getProgressListener() {
		return callback;
	}

	public final void setSizes(int sceneId, int progress, int totalSize) {
		recordSceneSize(sceneId, progress, totalSize);
	}

	public final void setCurrentSize(int sceneId, int offset) {
		setOffset(sceneId, offset);
	}

	/**
	 * Drops the retry record, then aborts and unflags any downloader for the scene. It then sets
	 * the scene's database state to 5 and resumes the queue so the next download can run.
	 */
	public final void removeScene(int sceneId) {
		try {
			removeSceneState(sceneId);
			if (tasks == null || tasks.size() == 0) {
				Logger.logEmptyTasks();
			} else {
				for (Iterator<SceneTask> iterator = tasks.iterator(); iterator.hasNext();) {
					SceneTask scenetask = iterator.next();
					SceneResDownloader downloader = (SceneResDownloader) scenetask;
					if (downloader.getSceneId() == sceneId) {
						iterator.remove();
						runningTasks.remove(scenetask);
						tasks.remove(scenetask);
						sceneStore.setTaskRunning(scenetask.getKey(),
								false);
						downloader.abort();
					}
				}
			}
			SceneDatabase.setSceneProgressState(FLockerApp.appContext, sceneId, 5);
			resumeTasks();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Afterwards the manager is unusable: sceneStore and tasks are null, and the next getInstance
	 * builds a new one. Each task's release runs before the list is cleared.
	 */
	public final void release() {
		if (sceneStore != null)
			sceneStore.close();
		sceneStore = null;
		if (tasksById != null) {
			tasksById.clear();
			tasksById = null;
		}
		if (tasks != null) {
			for (SceneTask scenetask : tasks)
				scenetask.release();

			tasks.clear();
			tasks = null;
		}
		instance = null;
		try {
			if (AppContext.AppContext != null)
				AppContext.AppContext
						.unregisterReceiver(sceneChangeReceiver);
		} catch (Exception ae) {
		}
	}

	/**
	 * If this leaves no retry records and no pending ids, TaskLifeService is started when it is
	 * not already running.
	 */
	public final void removeSceneState(int sceneId) {
		try {
			if (sceneStates != null) {
				synchronized (sceneStates) {
					sceneStates.delete(sceneId);
					if (sceneStates.size() == 0
							&& (pendingSceneIds == null || pendingSceneIds
									.size() == 0)
							&& !(TaskLifeService.isRunning()))
						TaskLifeService.start(AppContext.AppContext);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final int getTotalSize(int sceneId) {
		if (sizeMap.containsKey(Integer.valueOf(sceneId)))
			return sizeMap.get(Integer.valueOf(sceneId))
					.intValue();
		else
			return 0;
	}

	public final SceneCallback getCallback() {
		return callback;
	}

	/**
	 * Example: offset 4000 and progress 1500 give 5500; a missing value in either map counts as 0.
	 */
	public final int getTotalOffset(int sceneId) {
		int offset;
		if (offsetMap.containsKey(Integer.valueOf(sceneId)))
			offset = offsetMap.get(Integer.valueOf(sceneId)).intValue();
		else
			offset = 0;
		return offset + getProgress(sceneId);
	}
}
