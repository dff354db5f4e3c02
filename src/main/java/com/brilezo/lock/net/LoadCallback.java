package com.brilezo.lock.net;

/** Told on the main thread when a scene list load has ended and what it stored. */
public interface LoadCallback {
    void onLoaded(boolean success);
}
