/*
 * Deletes each plain file in the app's log folder last changed more than seven days before the
 * run; subfolders are left alone.
 */
package com.brilezo.lock.service;

import com.brilezo.lock.task.TaskCallback;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

/** The daily log task: deletes the crash logs older than a week. */
final class ClearLogCallback implements TaskCallback {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;
    final LockLifeService service;

    ClearLogCallback(LockLifeService service) {
        this.service = service;
    }

    @Override
    public void onEvent() {
        File[] files = AppUtils.ensureDirectory("/DockLock_Full/Log/").listFiles();
        // listFiles returns null if the folder can't be listed.
        if (files == null) return;
        long oldest = System.currentTimeMillis() - MAX_AGE;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) file.delete();
        }
    }
}
