/*
 * Provides a disk-backed bitmap source. On a request it looks up a key derived from the URL in a
 * size-bounded DiskCache. On a miss it downloads the URL straight into a cache editor, optionally
 * mirroring the bytes to a local file, then decodes the stored entry by file descriptor. init()
 * opens the cache and must run first, because processBitmap waits on a shared lock while the
 * initializing flag is set. clearCache, flush and closeCache act on the same DiskCache under that
 * lock: clearCache deletes and reopens it, and closeCache leaves it null so later requests return
 * no bitmap.
 */
package com.telmerex.flocker.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.DiskCache.Editor;
import com.telmerex.flocker.common.DiskCache.Snapshot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Implementation of {@link BitmapCache} that stores objects on the disk.
 */
public final class DiskBitmapCache extends BitmapCache {

    /**
     * Flag indicating that the disk cache is not ready yet.
     */
    private boolean initializing = true;

    /**
     * Null when opening failed, when usable space was 10 MB or less, or after closeCache; the
     * methods below then skip all disk work.
     */
    private DiskCache diskCache;

    /**
     * Directory from CacheUtils.getDiskCacheDir for the "http" subfolder; set once here and reused
     * whenever initCache reopens the cache.
     */
    private File cacheDir;

    /**
     * Guards diskCache and initializing, and is the monitor processBitmap waits on until initCache
     * calls notifyAll.
     */
    private final Object lock = new Object();

    /**
     * Creates a new disk cache object using specified parameters.
     * 
     * @param context The {@link Context} to use.
     * @param targetWidth The target width of source images.
     * @param targetHeight The target height of source images.
     */
    public DiskBitmapCache(Context context, int targetWidth, int targetHeight) {
        super(context, targetWidth, targetHeight);
        // Only logs when there is no active or connecting network; construction continues either
        // way, so later downloads may simply fail.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            Logger.error();
        }
        cacheDir = CacheUtils.getDiskCacheDir(context, "http");
    }

    /**
     * Streams urlString into link and, when localPath is non-empty, into a copy at localPath.
     * Returns true only if no IOException occurred. localPath must be non-null, and when non-empty
     * it must contain '/', since its directory part is taken first.
     */
    private static boolean downloadBitmap(String urlString, OutputStream link, String localPath) {
        final int IO_BUFFER_SIZE = 8 * 1024;
        // Before Froyo, HTTP keep-alive is turned off for the whole process through the system
        // property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        final URL url;
        boolean ret = false;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        BufferedOutputStream localOut = null;

        try {
            // For "/data/x/icon.png" separatorIndex is 7 and dirPath is "/data/x"; an empty
            // localPath yields a null dirPath and no directory work.
            final int separatorIndex = localPath.lastIndexOf('/');
            final String dirPath = TextUtils.isEmpty(localPath) ? null
                    : localPath.substring(0, separatorIndex);
            if (dirPath != null) {
                AppUtils.ensureDirectory(dirPath);
            }
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(link, IO_BUFFER_SIZE);

            if (!TextUtils.isEmpty(localPath)) {
                try {
                    new File(dirPath).mkdirs();
                    // Bytes go to a sibling ending in ".te" first, so a partly written file never
                    // sits at the final path; if opening it fails, only the cache copy is written.
                    localPath += ".te";
                    localOut = new BufferedOutputStream(new FileOutputStream(localPath),
                            IO_BUFFER_SIZE);
                } catch (Exception e) {
                    String msg = "Failed to save bitmap: " + e.getMessage();
                    Logger.warn();
                }
            }

            int b;
            // Reads one byte at a time from the buffered stream and writes it to each destination,
            // so both receive identical content.
            if (localOut != null) {
                while ((b = in.read()) != -1) {
                    out.write(b);
                    localOut.write(b);
                }
            } else {
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
            }
            // Strip the temporary ".te" suffix from the local copy
            if (!TextUtils.isEmpty(localPath)) {
                File f = new File(localPath);
                String absolute = f.getAbsolutePath();
                // Cuts at the last '.', which is the one added above, turning the absolute form of
                // ".../icon.png.te" back into ".../icon.png".
                String newLocal = absolute.substring(0, absolute.lastIndexOf("."));
                if (f.exists()) {
                    f.renameTo(new File(newLocal));
                }
            }
            // Reached only if no step threw an IOException; any other exception propagates to the
            // caller after the finally block runs.
            ret = true;
        } catch (final IOException e) {
            String msg = "Error in downloadBitmap [" + urlString + "]: " + e.getMessage();
            Logger.error();
        } finally {
            // Cleanup runs on success and on failure, and each close swallows its own IOException
            // so the others still run; closing out also closes link, the editor's stream.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
            try {
                if (localOut != null) {
                    localOut.close();
                }
            } catch (final IOException e) {
            }
        }
        return ret;
    }

    private void initCache() {
        // Directory creation happens outside the lock; only opening the cache and clearing the
        // flag are synchronized.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        synchronized (lock) {
            // 10 MB
            if (CacheUtils.getUsableSpace(cacheDir) > 10485760L) {
                try {
                    diskCache = DiskCache.open(cacheDir, 10485760L);
                } catch (final IOException e) {
                    diskCache = null;
                }
            }
            // The flag is cleared even when opening failed, so waiting threads wake and carry on
            // with a null cache instead of blocking forever.
            initializing = false;
            lock.notifyAll();
        }
    }

    @Override
    protected final Bitmap processBitmap(final String urlString, int targetWidth, int targetHeight,
            final String localPath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        FileDescriptor fd = null;
        // The key derives from the URL alone, so requests for the same URL with different
        // localPath values share one entry.
        final String key = CacheUtils.getCacheKey(urlString);
        synchronized (lock) {
            // If our disk cache isn't up and running yet, wait until it is
            while (initializing) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                }
            }
            if (diskCache != null) {
                Snapshot snapshot = null;
                try {
                    // Holding lock across lookup, download and commit means one entry is fetched
                    // at a time; other requests and maintenance calls wait.
                    snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        final Editor editor = diskCache.edit(key);
                        // edit may return null, in which case nothing is downloaded and the second
                        // get below decides the result.
                        if (editor != null) {
                            if (downloadBitmap(urlString, editor.newOutputStream(), localPath)) {
                                editor.commit();
                            } else {
                                editor.abort();
                                // On failure the file at the final localPath is removed too, as
                                // is the ".te" copy.
                                if (!TextUtils.isEmpty(localPath)) {
                                    final File deleteFile = new File(localPath);
                                    if (deleteFile.exists()) {
                                        deleteFile.delete();
                                    }
                                    final File tempFile = new File(localPath + ".te");
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                }
                            }
                        }
                        // Re-read after commit or abort; a failed download leaves no entry, so
                        // snapshot stays null and no bitmap is returned.
                        snapshot = diskCache.get(key);
                    }
                    if (snapshot != null) {
                        // The cast assumes the snapshot stream is a file stream; its descriptor
                        // lets decoding happen after lock is released.
                        fis = (FileInputStream) snapshot.getInputStream();
                        fd = fis.getFD();
                    }
                } catch (final IOException e) {
                    String msg = "processBitmap - " + e;
                    Logger.error();
                } catch (final IllegalStateException e) {
                    String msg = "processBitmap - " + e;
                    Logger.error();
                } finally {
                    // Closes the stream here only when getting the descriptor failed; otherwise it
                    // stays open until decoding below finishes.
                    if (fd == null && fis != null) {
                        try {
                            fis.close();
                        } catch (final IOException e) {
                        }
                    }
                }
            }
        }
        if (fd != null) {
            try {
                // Decoding runs outside the lock; an OutOfMemoryError is logged and yields null.
                bitmap = decodeSampledBitmap(fd, targetWidth, targetHeight, imageCache);
            } catch (final OutOfMemoryError e) {
                Logger.warn();
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (final IOException e) {
            }
        }
        return bitmap;
    }

    @Override
    protected final void init() {
        super.init();
        // Opening the cache here releases any processBitmap callers already waiting on lock.
        initCache();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void clearCache() {
        super.clearCache();
        synchronized (lock) {
            if (diskCache != null) {
                // A cache that is already closed is left as it is. Otherwise initializing goes
                // true and initCache, called while the reentrant lock is held, sets it false again
                // before any waiter can see it.
                if (!diskCache.isClosed()) {
                    try {
                        diskCache.delete();
                    } catch (final IOException e) {
                        String msg = "clearCacheInternal - " + e;
                        Logger.error();
                    }
                    diskCache = null;
                    initializing = true;
                    initCache();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void flush() {
        super.flush();
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (final IOException e) {
                    String msg = "flush - " + e;
                    Logger.error();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void closeCache() {
        super.closeCache();
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    // diskCache is nulled only after a successful close; if close throws, the
                    // field keeps the old object.
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        diskCache = null;
                    }
                } catch (final IOException e) {
                    String msg = "closeCacheInternal - " + e;
                    Logger.error();
                }
            }
        }
    }
}
