package com.brilezo.lock.object.widget;

import com.brilezo.lock.data.MessageRequest;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/**
 * Marks a message removed from the list read in its provider, off the GL thread.
 */
final class RemoveCallback implements DataLoadCallback {
	private final NotifyListView view;

	RemoveCallback(NotifyListView view) {
		this.view = view;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		if (request instanceof MessageRequest) {
			NotifyListView.markItemRead(((MessageRequest) request).item);
		}
	}
}
