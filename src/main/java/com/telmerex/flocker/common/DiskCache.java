/*
 * Keeps one file per key in a folder, named by the key, and uses each file's last-modified time as
 * its recency: get touches it, and trimToSize deletes the oldest files first. A write goes through
 * edit, which claims the key, then the Editor's stream into the key plus ".tmp", then either
 * commit, which renames it to the key's name and trims, or abort, which drops it. Every Editor
 * must end in commit or abort, because until then any later edit of that key returns null.
 */
package com.telmerex.flocker.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded cache of files in one folder, one file per key. An entry is written through an
 * Editor into a temporary file and becomes visible on commit; past the size bound the least
 * recently used files go.
 */
final class DiskCache {
    private final File directory;
    private final long maxSize;
    /**
     * Static, so a claim on a target file is shared by every DiskCache instance, not just this
     * one. It is a synchronized set because each Editor touches it only under the lock of its own
     * cache.
     */
    private static final Set<File> editing = Collections.synchronizedSet(new HashSet<File>());
    private boolean closed;

    private DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    static DiskCache open(File directory, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory, maxSize);
    }

    synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file marks it as the most recently used, so trimToSize deletes it last.
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(file);
    }

    /** Null while another edit of the key is open. */
    synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        File tmp = new File(directory, key + ".tmp");
        File target = new File(directory, key);
        // add returns false when the target is already claimed, so a second edit of the same key
        // gets null instead of sharing the temporary file.
        if (!editing.add(target)) {
            return null;
        }
        return new Editor(this, target, tmp);
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized void delete() throws IOException {
        // Closing first makes later get, edit and flush calls throw IllegalStateException. The
        // folder itself stays, and the first file that cannot be deleted ends the loop with an
        // IOException.
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    throw new IOException("cannot delete " + f);
                }
            }
        }
    }

    synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    synchronized void close() throws IOException {
        closed = true;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Sums every file, temporary ones included, then deletes the oldest files that are not
     * temporary until the total fits. Example: with maxSize 100 and the files a.tmp (10 bytes,
     * oldest), b (60) and c (50), the total is 120. a.tmp is skipped and b is deleted, which
     * leaves 60, so c stays.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; size > maxSize && i < files.length; i++) {
            if (!files[i].getName().endsWith(".tmp")) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    /** A committed entry. */
    static final class Snapshot {
        private final File file;

        Snapshot(File file) {
            this.file = file;
        }

        InputStream getInputStream() throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }

    /** An open write of one entry. */
    static final class Editor {
        private final DiskCache cache;
        private final File target;
        private final File tmp;

        Editor(DiskCache cache, File target, File tmp) {
            this.cache = cache;
            this.target = target;
            this.tmp = tmp;
        }

        OutputStream newOutputStream() throws FileNotFoundException {
            try {
                return new FileOutputStream(tmp);
            } catch (FileNotFoundException e) {
                abort();
                throw e;
            }
        }

        void commit() throws IOException {
            synchronized (cache) {
                // The key is released before the rename, so it is free again even when the rename
                // fails and the temporary file is deleted.
                editing.remove(target);
                if (!tmp.renameTo(target)) {
                    tmp.delete();
                    throw new IOException("cannot commit " + target);
                }
                cache.trimToSize();
            }
        }

        void abort() {
            synchronized (cache) {
                editing.remove(target);
                tmp.delete();
            }
        }
    }
}
