package com.telmerex.flocker.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The in-memory bitmap cache of the image loaders (an eighth of the heap, counted in bytes), and
 * the helpers their disk caches use.
 */
public final class CacheUtils {
    private final LruCache<String, Bitmap> memory;

    public CacheUtils() {
        memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public final Bitmap get(String key) {
        Bitmap bitmap = memory.get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public final void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }

    public final void clear() {
        memory.evictAll();
    }

    /**
     * The folder name under the app's external cache when the card is mounted, else under its
     * internal cache.
     */
    public static File getDiskCacheDir(Context context, String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name);
    }

    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /** The MD5 of the URL in hex: a file name safe for any URL. */
    public static String getCacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
