package com.brilezo.lock.request;

import java.util.concurrent.Future;

/**
 * The handle of a queued request, given back by {@link RequestQueue#submit}; cancelling it stops the
 * request if it has not run yet and interrupts it if it is running.
 */
public class PopListener {
	final DataLoadCallback callback;
	volatile Future<?> future;
	volatile boolean cancelled;

	PopListener(DataLoadCallback callback) {
		this.callback = callback;
	}

	public void cancel() {
		cancelled = true;
		Future<?> f = future;
		if (f != null) {
			f.cancel(true);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
