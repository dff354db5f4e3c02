package com.brilezo.lock.diyscence1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static queue of DIY resource downloads keyed by resource id, one at a time, with one listener per
 * key.
 */
public final class SceneRefresher {
	private static final ArrayList<String> pending = new ArrayList<String>();
	private static final HashMap<String, ElementDownloader> active = new HashMap<String, ElementDownloader>(1);
	private static final HashMap<String, ElementListener> listeners = new HashMap<String, ElementListener>();

	private SceneRefresher() {
	}

	static void addListener(String key, ElementListener listener) {
		synchronized (listeners) {
			listeners.put(key, listener);
		}
	}

	static void removeListener(String key) {
		synchronized (listeners) {
			listeners.remove(key);
		}
	}

	static ElementListener getListener(String key) {
		synchronized (listeners) {
			return listeners.get(key);
		}
	}

	/** Queues the resource's download; a key already queued or running is ignored. */
	static synchronized void start(String key) {
		if (!pending.contains(key) && !active.containsKey(key)) {
			pending.add(key);
			startNext();
		}
	}

	/** Drops a queued download or stops the running one. */
	static synchronized void cancel(String key) {
		pending.remove(key);
		ElementDownloader downloader = active.remove(key);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	static synchronized void removeDownload(String key) {
		active.remove(key);
	}

	/** The download of the key has ended: its listener is let go. */
	static void finishScene(String key) {
		removeListener(key);
	}

	static synchronized void startNext() {
		if (active.isEmpty() && !pending.isEmpty()) {
			String key = pending.remove(0);
			ElementDownloader downloader = new ElementDownloader(key);
			active.put(key, downloader);
			downloader.start();
		}
	}
}
