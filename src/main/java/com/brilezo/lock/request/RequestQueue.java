/*
 * Runs callbacks on a bounded pool of daemon threads. submit wraps each callback in a task that
 * first sleeps out the request's delay, then checks the handle's cancel flag, then calls the
 * callback, logging any failure under the tag. The returned PopListener holds the executor's
 * Future, so its cancel interrupts a task that is sleeping or running. The other request-style
 * methods forward to submit unchanged, and shutdown stops the pool.
 */
package com.brilezo.lock.request;

import com.brilezo.lock.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed number of worker threads that run {@link DataLoadCallback}s in turn. At most capacity
 * requests wait; when the queue is full the oldest waiting request gives way to the new one.
 */
public class RequestQueue {
	/**
	 * Numbers each queue so thread names differ, e.g. the second queue's threads are
	 * "RequestQueue-2-1", "RequestQueue-2-2".
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();
	private final ThreadPoolExecutor executor;

	public RequestQueue(int threads) {
		this(threads, 16);
	}

	public RequestQueue(int threads, int capacity) {
		final int id = COUNT.incrementAndGet();
		// Core and maximum size both equal threads, so the pool never grows past it; once capacity
		// tasks wait, DiscardOldestPolicy drops the head of the queue, and that request's callback
		// never runs.
		executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(capacity), new ThreadFactory() {
					private final AtomicInteger n = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "RequestQueue-" + id + "-" + n.incrementAndGet());
						// Daemon threads do not keep the process alive.
						t.setDaemon(true);
						return t;
					}
				}, new ThreadPoolExecutor.DiscardOldestPolicy());
		// Idle core threads end after 30 seconds, so an unused queue holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Queues the callback with its request; tag names the request in the log. The request's delay,
	 * counted from its startTime, is waited out on the worker thread before the callback runs.
	 */
	public PopListener submit(final ActionRequest request, final Object tag, final DataLoadCallback callback) {
		final PopListener handle = new PopListener(callback);
		// A null callback or a shut-down pool gives a handle already marked cancelled and without
		// a future, so its cancel has nothing to interrupt.
		if (callback == null || executor.isShutdown()) {
			handle.cancelled = true;
			return handle;
		}
		handle.future = executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (request != null && request.delay > 0) {
						// With startTime 0 the delay counts from now; e.g. startTime 1000, delay
						// 500 and now 1200 sleeps 300 ms, and a start far enough in the past skips
						// the sleep.
						long start = request.startTime > 0 ? request.startTime : System.currentTimeMillis();
						long wait = start + request.delay - System.currentTimeMillis();
						if (wait > 0) {
							Thread.sleep(wait);
						}
					}
					// Checked after the wait, so a cancel made during the delay still stops the
					// callback even if the interrupt came too late to wake the sleep.
					if (!handle.cancelled) {
						callback.onDataLoaded(request);
					}
				} catch (InterruptedException e) {
					// cancelled while waiting
				} catch (Throwable e) {
					// Any other throwable, Errors included, is logged instead of thrown, so the
					// worker thread keeps running; a throwable that is not an Exception is wrapped
					// for logException.
					Logger.logError("request " + tag + " failed");
					Logger.logException(e instanceof Exception ? (Exception) e : new Exception(e));
				}
			}
		});
		return handle;
	}

	public PopListener execute(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener request(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener sendRequest(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener post(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener invoke(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener dispatch(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener enqueue(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public PopListener send(ActionRequest request, Object tag, DataLoadCallback callback) {
		return submit(request, tag, callback);
	}

	public void cancel(PopListener handle) {
		if (handle != null) {
			handle.cancel();
		}
	}

	public void shutdown() {
		// Interrupts running tasks and drops waiting ones; later submits see isShutdown and return
		// cancelled handles.
		executor.shutdownNow();
	}
}
