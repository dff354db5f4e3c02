package com.brilezo.lock.host;

import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

import java.util.ArrayList;

/**
 * Serial download queue: at most one DownloadWorker, held in current, runs at a time. Requests are
 * keyed by url, and addRequest keeps each url queued at most once.
 */
public final class DownloadQueue implements DownloadCallback {
    /** The queue. */
    ArrayList<DownloadTask> queue;
    /** The download complete listener. */
    DownloadListener listener;
    /** The currently executing worker. */
    DownloadWorker current = null;
    /** Is release called? */
    boolean released;
    /** Flag indicating that when a download completes without errors, automatically start another download. */
    boolean continueOnSuccess = false;

    /** The task waiting for the host list to be refreshed. */
    DownloadTask pending = null;

    public DownloadQueue() {
        super();
        queue = new ArrayList<DownloadTask>();
        current = null;
        pending = null;
        continueOnSuccess = false;
        // Field initializers run before this body, so autoStart is false here and the queue never
        // starts itself. Callers start it with startNext.
        if (autoStart) startNext();
    }

    public static boolean isNetworkAllowed() {
        // Network use is refused only when storage is low and the close-net preference is also on.
        // When the wifi-only preference is set, a wifi connection is required as well.
        return ((!AppUtils.isStorageLow()) || (!AppPreferences.isCloseNetEnabled(FLockerApp.appContext)))
                && (AppPreferences.isConnByWifiEnabled(AppContext.AppContext) ? NetworkUtils.isWifiConnected(AppContext.AppContext) : true);
    }

    private boolean autoStart = false;

    /** A disabled queue starts no download. */
    private boolean enabled = true;

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /** Discard requests and releases any resources held by the object. */
    public final void release() {
        released = true;
        if (current != null) {
            // The listener is dropped before the worker is cancelled, so a completion raised from
            // the cancel reaches no listener.
            this.listener = null;
            current.cancel();
            current = null;
        }
        this.listener = null;
        if (queue != null) {
            for (int i=0; i<queue.size(); i++) {
                DownloadTask task = queue.get(i);
                // References are cleared so that a task still held by a worker keeps no callbacks,
                // url or save path.
                if (task.request != null) {
                    task.request.callback = null;
                    task.request.listener = null;
                    task.request.path = null;
                    task.request.url = null;
                }
            }
            queue.clear();
        }
        // From here on queue is a new empty list. addRequest, cancelRequest and startNext all read it
        // directly.
        queue = new ArrayList<DownloadTask>();
    }

    /**
     * Set the download listener of the download queue to receive events.
     * @param listener the listener to set
     */
    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final void addRequest(DownloadRequest request) {
        addRequest(request, true, false);
    }

    public final void addRequest(DownloadRequest request, boolean alwaysTry) {
        addRequest(request, true, alwaysTry);
    }

    /**
     * Add an request to the queue.
     * @param request The download request to add into the queue
     * @param notify Should this request notify the completion?
     */
    public final void addRequest(DownloadRequest request, boolean notify, boolean alwaysTry) {
        if (TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.path)) {
            throw new IllegalArgumentException("The url or savepath is null or empty.");
        }
        // An empty queue cannot hold a duplicate, so the task is added without checking.
        if (queue.size() == 0) {
            queue.add(new DownloadTask(this, request, notify, alwaysTry));
        } else {
            if (current != null && current.task != null) {
                // When the running task has the same url, only its request is swapped and no new
                // task is queued. The running worker continues.
                if (request.url.equals(current.task.request.url)) {
                    current.task.request = request;
                } else {
                    // Any queued task with this url is removed first, so adding a url again moves
                    // it to the end of the queue.
                    removeRequests(request.url);
                    queue.add(new DownloadTask(this, request, notify, alwaysTry));
                }
            } else {
                removeRequests(request.url);
                queue.add(new DownloadTask(this, request, notify, alwaysTry));
            }
        }
    }

    public final void removeRequests(String url) {
        try {
            if (queue != null && queue.size() != 0) {
                // Walks backward so that remove(i) does not shift indexes not yet visited.
                for (int i=queue.size()-1;i>=0;i--) {
                    if (queue.get(i) != null) {
                        if (queue.get(i).request != null) {
                            if (queue.get(i).request.url.equals(url)) {
                                queue.remove(i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        	Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Set that when a download completes without errors, automatically start another download.
     * @param value 当下载完成之后是否自动开始下一个下载
     */
    public final void setContinueOnSuccess(boolean value) {
        this.continueOnSuccess = value;
    }

    /**
     * Handles the situation when a download request has been finished.
     * @param good the status of the completion
     * @param task the download task which has completed
     * @param non_recoverable a non-recoverable error occurred when set to true
     * @param elapsed must be positive for a successful completion
     */
    @Override
    synchronized final public void onFinished(boolean good, DownloadTask task, boolean non_recoverable, long elapsed) {
        try {
        	if (current != null) {
        		current.finish();
        	}
            current = null;
            // Success needs both good and a positive elapsed time. A good result with elapsed 0
            // takes the retry path and counts as an attempt.
            if (good && elapsed > 0) {
                removeRequests(task.request.url);
                if (listener != null) listener.onComplete(task.request, good, non_recoverable);
                if (task.notifyCompletion) {
                    CompletionHandler.complete(task.request);
                }
            } else {
                task.attempts++;
                // With maxRetries 3, the first and second failures restart the same task, and the
                // third moves on. On a non-recoverable error it moves on at once.
                if (good || non_recoverable || task.attempts >= task.request.maxRetries) {
                    if (task.useHosts) {
                        if (HostPool.isExpired()) {
                            // The task is parked while the expired pool refreshes. current stays
                            // null, and no other download starts until the refresh callback
                            // resumes.
                            pending = task;
                            HostPool.requestRefresh(new HostRefreshCallback(this));
                            return;
                        }
                        // Hosts are applied to a task once; later passes reuse task.hostList.
                        if (!task.hostsResolved) task.applyHosts(HostPool.hosts, HostPool.bandwidths);
                        boolean resume = task.hostList != null && task.hostList.size() > 0;
                        if (resume) {
                            task.prepareRetry();
                            current = new DownloadWorker(task);
                            current.owner = this;
                            current.start();
                            return;
                        } else {
                            removeRequests(task.request.url);
                            if (listener != null) listener.onComplete(task.request, good, non_recoverable);
                        }
                    } else {
                        removeRequests(task.request.url);
                        if (listener != null) listener.onComplete(task.request, good, non_recoverable);
                    }
                } else {
                    // A plain retry starts only while the queue is not released and still holds
                    // entries.
                    if (!released && queue != null && queue.size() > 0) {
                        current = new DownloadWorker(task);
                        current.owner = this;
                        current.start();
                    }
                    return;
                }
            }
            // This reduces to "good || !continueOnSuccess": with continueOnSuccess set, the queue
            // stops after a failed task.
            if ((this.continueOnSuccess && good) || !this.continueOnSuccess) {
                if (queue != null && queue.size() > 0 && !released) startNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    public final void cancelRequest(String url) {
        if (current != null && current.task.request.url.equals(url)) {
            current.stop();
            current = null;
        }
        for (int i=queue.size()-1;i>=0;i--) {
            if (queue.get(i).request.url.equals(url)) {
                queue.get(i).released = true;
                queue.remove(i);
            }
        }
    }

    /** Start or resume the next download. */
    public final void startNext() {
        // With an empty queue or no network allowed, the listener gets onComplete with a null
        // request, so listeners must accept null.
        if (enabled && queue.size() > 0 && isNetworkAllowed()) {
            released = false;
            if (current != null) {
                // An existing worker is resumed only when idle; a busy worker is left alone.
                if (current.isIdle()) {
                    current.owner = this;
                    current.resume();
                }
            } else {
                current = new DownloadWorker(queue.get(0));
                current.owner = this;
                current.start();
            }
        } else if (listener != null) {
            listener.onComplete(null, false, false);
        }
    }
}
