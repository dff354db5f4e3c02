package com.brilezo.lock.task;

/** A task of the lock life service. */
public class ScheduledTask extends Task {
    public ScheduledTask(String name) {
        super(name);
    }
}
