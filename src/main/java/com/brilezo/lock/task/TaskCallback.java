package com.brilezo.lock.task;

/** Runs when its scheduled task is due. */
public interface TaskCallback {
    void onEvent();
}
