package com.brilezo.lock.diyscence1;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.request.RequestQueue;
import com.telmerex.flocker.common.db.DiyConfigDao;

import java.util.List;

/**
 * Reads the DIY resources of one type stored on the device, off the GL thread. With cachedOnly
 * (no server refresh today) they arrive as the page's whole list, otherwise as an update that
 * the server's pages will complete.
 */
final class DiyLoader implements DataLoadCallback {
	private final RequestQueue queue = new RequestQueue(1, 4);
	private PageLoadListener listener;
	private volatile PopListener running;
	private volatile boolean started;
	private boolean cachedOnly;
	private int type;

	final void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	final void load(boolean cachedOnly, int type) {
		this.cachedOnly = cachedOnly;
		this.type = type;
		started = false;
		synchronized (this) {
			running = queue.submit(null, "diyload", this);
		}
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		started = true;
		List<JsonDiyConfig> configs = DiyConfigDao.queryByType(AppContext.context, type);
		PageLoadListener l = listener;
		if (l != null) {
			if (cachedOnly) {
				l.onConfigsLoaded(configs);
			} else {
				l.onConfigsUpdated(configs);
			}
		}
		synchronized (this) {
			running = null;
		}
	}

	/** Drops a load that has not started yet. */
	final void cancel() {
		if (running != null && !started) {
			queue.cancel(running);
		}
	}

	final boolean isRunning() {
		return running != null;
	}

	final void shutdown() {
		listener = null;
		queue.shutdown();
	}
}
