package com.brilezo.lock.request;

/**
 * The work a {@link RequestQueue} runs on one of its threads.
 */
public interface DataLoadCallback {

	/**
	 * Runs on a queue thread, with the request it was queued with (possibly null).
	 */
	void onDataLoaded(ActionRequest request);
}
