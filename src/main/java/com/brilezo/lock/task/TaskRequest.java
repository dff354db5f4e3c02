package com.brilezo.lock.task;

/** A task asked for by a server sync, named as its callers name the Task settings. */
public class TaskRequest extends Task {
    public TaskRequest(String name) {
        super(name);
    }

    public final void setRepeating(boolean value) {
        setRepeat(value);
    }

    public final void setDelaySeconds(int seconds) {
        setDelay(seconds);
    }

    public final void setStartDelay(int seconds) {
        setDelay(seconds);
    }
}
