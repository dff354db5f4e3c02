package com.brilezo.lock.diyscence1;

import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.RequestCallback;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.request.RequestQueue;
import com.telmerex.flocker.common.VersionConstants;
import com.telmerex.locker.api.dtd.diy.GetWidgetListResult;

/**
 * Asks the server for one page of the DIY resources of a type, off the GL thread, and hands the
 * page to the listener.
 */
final class DiyUpdater implements DataLoadCallback, RequestCallback {
	/** Resources per server page: four rows of three cards. */
	static final int PAGE_SIZE = 12;

	private final RequestQueue queue = new RequestQueue(1, 4);
	private PageLoadListener listener;
	private PopListener running;

	final void setListener(PageLoadListener listener) {
		this.listener = listener;
	}

	/** Requests the page after the loaded ones (page 0 is the first). */
	final void loadPage(int loadedPages, int type) {
		ActionRequest request = new ActionRequest();
		request.payload = new int[] {loadedPages + 1, type};
		running = queue.submit(request, "diyupdate", this);
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		int[] page = (int[]) request.payload;
		LockerApi.loadWidgetList(this, page[0], PAGE_SIZE, page[1], VersionConstants.uiVersion,
				GetWidgetListResult.class);
		running = null;
	}

	@Override
	public void onSuccess(Object result) {
		PageLoadListener l = listener;
		if (l != null && result instanceof GetWidgetListResult) {
			GetWidgetListResult list = (GetWidgetListResult) result;
			if (list.getWidgetList() != null) {
				l.onWidgetsLoaded(list.getWidgetList(), list.getTotalPages());
			}
		}
	}

	@Override
	public void onFailure(Object result) {
	}

	@Override
	public void onError(Exception e) {
	}

	final void cancel() {
		if (running != null) {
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
