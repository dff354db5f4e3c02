package com.brilezo.lock.scene;

/**
 * A piece of scene work run on its own thread. Its key names its kind ("1005" downloads a scene's
 * resources); a task that must run again later is kept alive by setNeedsRetry(true).
 */
public abstract class SceneTask implements Runnable {
    protected TaskListener taskManager;
    private String key;
    private int taskId;
    private boolean needsRetry;
    private volatile boolean started;
    private long startTime;

    protected final void setTaskKey(String key) {
        this.key = key;
    }

    protected final void setTaskId(int id) {
        this.taskId = id;
    }

    protected void init() {
        started = false;
        startTime = 0;
        needsRetry = false;
    }

    public final String getKey() {
        return key;
    }

    public final String getType() {
        return key;
    }

    public final void start() {
        startTask();
    }

    public abstract void startTask();

    protected abstract void finish();

    protected final boolean isStarted() {
        return started;
    }

    protected final void setStarted(boolean value) {
        started = value;
    }

    protected final void setStartTime(long time) {
        startTime = time;
    }

    protected final void setNeedsRetry(boolean value) {
        needsRetry = value;
    }

    /** A task that still has work to do later stays registered after it ends. */
    public final boolean isKeepAlive() {
        return needsRetry;
    }

    /** Started once and no longer running. */
    public final boolean isDone() {
        return !started && startTime != 0;
    }

    /** Detaches the task from its manager: ending it tells nobody. */
    public void release() {
        taskManager = null;
    }
}
