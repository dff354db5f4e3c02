package com.telmerex.flocker.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread, scaled to a target size and kept in a memory
 * cache. Subclasses fetch what the memory cache lacks (processBitmap). While paused or scrolling,
 * loads wait.
 */
public abstract class BitmapCache {
    protected final Context context;
    private final int targetWidth;
    private final int targetHeight;
    protected volatile CacheUtils imageCache;
    private int loadingImage;
    private File cacheDir;
    private boolean paused;
    private boolean scrolling;
    private boolean started;
    private final Object pauseLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final CountDownLatch initDone = new CountDownLatch(1);

    protected BitmapCache(Context context, int targetWidth, int targetHeight) {
        this.context = context.getApplicationContext();
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /** The caches open on the loader thread before the first load. */
    private synchronized void ensureInit() {
        if (!started) {
            started = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        init();
                    } finally {
                        initDone.countDown();
                    }
                }
            });
        }
    }

    /**
     * The bitmap of url at the target size, fetched by the subclass; localPath, when given, is
     * where a copy of the download is kept.
     */
    protected abstract Bitmap processBitmap(String url, int targetWidth, int targetHeight, String localPath);

    protected void init() {
        imageCache = new CacheUtils();
    }

    protected void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    protected void flush() {
    }

    protected void closeCache() {
    }

    public final void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    /** The folder the loader's local copies go to when a caller gives none. */
    public final void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public final void setPaused(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            pauseLock.notifyAll();
        }
    }

    public final void setScrolling(boolean fling) {
        synchronized (pauseLock) {
            scrolling = fling;
            pauseLock.notifyAll();
        }
    }

    /** Shows url in view: from memory at once, else from localPath or the subclass later. */
    public final void loadImage(final String url, final ImageView view, final String localPath) {
        if (url == null || view == null) {
            return;
        }
        Bitmap cached = imageCache == null ? null : imageCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        view.setTag(url);
        ensureInit();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                awaitInit();
                waitWhilePaused();
                String path = localPath;
                if (path == null && cacheDir != null) {
                    path = new File(cacheDir, CacheUtils.getCacheKey(url)).getPath();
                }
                Bitmap bitmap = null;
                if (path != null && new File(path).isFile()) {
                    bitmap = decodeFile(path, targetWidth, targetHeight, null, false);
                }
                if (bitmap == null) {
                    bitmap = processBitmap(url, targetWidth, targetHeight, path);
                }
                show(url, view, bitmap);
            }
        });
    }

    /** Shows a local file or content uri in view. */
    public final void loadImage(final Uri uri, final ImageView view) {
        final String key = uri.toString();
        view.setTag(key);
        ensureInit();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                awaitInit();
                waitWhilePaused();
                show(key, view, "file".equals(uri.getScheme())
                        ? decodeFile(uri.getPath(), targetWidth, targetHeight, null, false)
                        : decodeUri(context, uri, targetWidth, targetHeight, null, false));
            }
        });
    }

    private void show(final String key, final ImageView view, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (imageCache != null) {
            imageCache.put(key, bitmap);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been reused for another image meanwhile.
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void awaitInit() {
        try {
            initDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused || scrolling) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * A file decoded with the largest power-of-two sample size that keeps it at least the target
     * size; with a cache the result is kept there under the path. mutable asks for a bitmap the
     * caller may draw on.
     */
    public static Bitmap decodeFile(String path, int width, int height, CacheUtils cache, boolean mutable) {
        if (cache != null) {
            Bitmap cached = cache.get(path);
            if (cached != null) {
                return cached;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inMutable = mutable;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (cache != null) {
            cache.put(path, bitmap);
        }
        return bitmap;
    }

    /** Same as decodeFile for a content or file uri; null when it cannot be opened. */
    public static Bitmap decodeUri(Context context, Uri uri, int width, int height, CacheUtils cache,
            boolean mutable) {
        String key = uri.toString();
        if (cache != null) {
            Bitmap cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inMutable = mutable;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (cache != null) {
                cache.put(key, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path, int width, int height, CacheUtils cache) {
        return decodeFile(path, width, height, cache, false);
    }

    public static Bitmap decodeSampledBitmap(FileDescriptor fd, int width, int height, CacheUtils cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}
