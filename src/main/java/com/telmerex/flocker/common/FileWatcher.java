package com.telmerex.flocker.common;

import android.os.FileObserver;

/**
 * A file observer the core service stops when it is destroyed; subclasses say what a change does.
 */
public abstract class FileWatcher extends FileObserver {

    protected FileWatcher(String path) {
        super(path);
    }
}
