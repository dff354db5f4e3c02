package com.brilezo.lock.exception;

/** Told of a scene resource that could not be found. */
public interface ResourceListener {
    void onResourceMissing(String name);
}
