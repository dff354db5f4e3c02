/*
 * Static queue that fetches DIY scene icons, keyed by scene key, with at most two downloads
 * active. enqueue adds a key to pending once, processQueue moves one pending key to active and
 * downloads the icon URL from its JsonDiyConfig into the Icons folder, and notifyIconLoaded hands
 * the path to the key's registered IconCallback, frees the slot and starts the next. Without a
 * network, or with Wi-Fi-only set and no Wi-Fi, processQueue starts nothing and sets paused;
 * resume clears it and tries again.
 */
package com.brilezo.lock.diyscence1;

import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadQueue;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.DiyConfigDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class IconDownloadQueue
{

	public IconDownloadQueue()
	{
	}

	public static void resume()
	{
		paused = false;
		processQueue();
	}

	public static void removeListener(String key)
	{
		
		// listeners has its own lock, separate from the class lock held by processQueue, enqueue
		// and removeActive.
		synchronized(listeners){
			listeners.remove(key);
		}
	}

	public static void addListener(String key, IconCallback iconcallback)
	{

		synchronized(listeners){
			listeners.put(key, iconcallback);
		}
	}

	/**
	 * The callback is looked up under the lock but called outside it; the listener and active
	 * entry are then removed, so each registration is notified at most once, and the freed slot is
	 * refilled.
	 */
	static void notifyIconLoaded(String path, String key)
	{
		IconCallback iconcallback;
		synchronized(listeners){
			iconcallback = listeners.get(key);
		}
		if (iconcallback != null)
			iconcallback.onIconLoaded(path);
		removeListener(key);
		removeActive(key);
		processQueue();
	}

	static synchronized void processQueue()
	{
		if (!NetworkUtils.isNetworkAvailable(AppContext.AppContext) || !NetworkUtils.isWifiConnected(AppContext.AppContext) && AppPreferences.isWifiOnly(AppContext.AppContext))
		{
			paused = true;
		} else
		{
			// At most two icon downloads run at once
			if (active.size() < 2 && pending.size() > 0)
			{
				String key = pending.remove(0);
				IconTask icontask = new IconTask(key);
				active.put(key, icontask);
				JsonDiyConfig jsondiyconfig = DiyConfigDao.query(AppContext.AppContext, icontask.key);
				// With no config, no icon URL or an icon file name under three characters, the
				// callback gets null and the slot is freed right away.
				if (jsondiyconfig == null || TextUtils.isEmpty(jsondiyconfig.getIconUrl()) || iconFileName(jsondiyconfig.getIconUrl()).length() < 3)
				{
					IconCallback iconcallback;
					synchronized(listeners){
						iconcallback = listeners.get(icontask.key);
					}
					if (iconcallback != null)
						iconcallback.onIconLoaded(null);
					removeListener(icontask.key);
					removeActive(icontask.key);
					processQueue();
				} else
				{
					if (downloader == null)
						downloader = new DownloadQueue();
					jsondiyconfig.setIconstate((byte)3);
					DiyConfigDao.save(AppContext.AppContext, jsondiyconfig);
					DownloadRequest downloadrequest = new DownloadRequest();
					downloadrequest.url = jsondiyconfig.getIconUrl();
					String fileName = iconFileName(downloadrequest.url);
					// The icon is saved with its last three characters replaced by tmp, e.g. a.png
					// becomes a.tmp, which is why names shorter than three characters are rejected
					// above.
					String tmpName = (new StringBuilder(String.valueOf(fileName.substring(0, fileName.length() - 3)))).append("tmp").toString();
					File file = AppUtils.ensureDirectory("/DockLock_Full/Scene1/Icons/");
					downloadrequest.path = (new File(file, tmpName)).getAbsolutePath();
					downloadrequest.type = 2;
					downloadrequest.key = icontask.key;
					downloadrequest.callback = icontask;
					downloadrequest.taskType = 1;
					downloader.setContinueOnSuccess(false);
					downloader.addRequest(downloadrequest, true, false);
					downloader.setListener(callback);
					downloader.startNext();
				}
			}
		}
	}

	public static synchronized void enqueue(String key)
	{
		// A key already waiting or downloading is ignored, so repeated requests never queue
		// duplicates.
		if (!pending.contains(key) && !active.containsKey(key))
		{
			pending.add(key);
			processQueue();
		}
	}

	private static String iconFileName(String url)
	{
		int slash = url.lastIndexOf("/");
		return slash >= 0 ? url.substring(slash + 1) : url;
	}

	static synchronized void removeActive(String key)
	{
		if (active.size() > 0)
			active.remove(key);
	}

	private static ArrayList<String> pending = new ArrayList<String>();
	private static HashMap<String, IconTask> active = new HashMap<String, IconTask>(2);
	static HashMap<String, IconCallback> listeners = new HashMap<String, IconCallback>();
	private static boolean paused;
	private static DownloadQueue downloader;
	private static DownloadListener callback = new IconDownloadListener();

}
