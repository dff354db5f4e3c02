/*
 * Turns images into textures holding a decoded bitmap, leaving the GL upload to Texture.load on
 * the render thread. Each loader decodes an asset, file, resource or drawable. wrap attaches the
 * bitmap to a new Texture, or yields null when decoding failed. For cached loads, cached looks up
 * the key first and share files a new texture under it.
 */
package com.gl.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.gl.cache.CacheItem;
import com.gl.cache.ImageCache;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;

import java.io.DataInputStream;
import java.io.File;

/**
 * Makes textures from assets, files, resources and drawables. Cached loads share one texture per
 * key through ImageCache: each caller holds one reference and gives it back with release().
 */
public final class ImageLoader
{
  private ImageLoader()
  {
  }

  /**
   * An absolute path is read from the file system; any other from the assets, else from the
   * app's files.
   */
  public static Bitmap loadBitmap(String path)
  {
    if (path == null) {
      return null;
    }
    // A leading slash skips the asset lookup, so absolute paths go straight to decodeFile.
    if (path.startsWith("/")) {
      return decodeFile(path);
    }
    DataInputStream in = null;
    try
    {
      in = LockUtils.openAssetOrFileStream(FLockerApp.appContext, path);
      return in == null ? null : BitmapFactory.decodeStream(in);
    }
    catch (Exception e)
    {
      // Any read or decode failure gives null, as a missing file does; finally still closes the
      // stream.
      return null;
    }
    finally
    {
      close(in);
    }
  }

  public static Bitmap decodeFile(String absolutePath)
  {
    // Testing isFile first returns null for a missing path or a directory without calling the
    // decoder.
    if ((absolutePath == null) || (!new File(absolutePath).isFile())) {
      return null;
    }
    return BitmapFactory.decodeFile(absolutePath);
  }

  public static Texture loadTexture(String path)
  {
    return wrap(new Texture(path), loadBitmap(path));
  }

  public static Texture loadBitmapTexture(String path)
  {
    return loadTexture(path);
  }

  public static Texture loadCachedTexture(String path)
  {
    // A hit comes back with one more reference, which the caller gives back with release().
    Texture cached = cached(path);
    if (cached != null) {
      return cached;
    }
    return share(path, loadTexture(path));
  }

  /**
   * A file under the external storage root, e.g. "/Folder/icon.png".
   */
  public static Texture loadFileTexture(String sdPath, boolean cached)
  {
    if (cached)
    {
      Texture texture = cached(sdPath);
      if (texture != null) {
        return texture;
      }
    }
    // The cache key is sdPath as given, not the resolved path, so one relative path shares one
    // texture.
    String file = new File(Environment.getExternalStorageDirectory(), sdPath).getAbsolutePath();
    Texture texture = wrap(new Texture(sdPath), decodeFile(file));
    return cached ? share(sdPath, texture) : texture;
  }

  public static Texture loadDrawableTexture(String key, Drawable drawable, boolean cached)
  {
    if (drawable == null) {
      return null;
    }
    if (cached)
    {
      Texture texture = cached(key);
      if (texture != null) {
        return texture;
      }
    }
    Bitmap bitmap;
    if ((drawable instanceof BitmapDrawable) && (((BitmapDrawable)drawable).getBitmap() != null))
    {
      bitmap = ((BitmapDrawable)drawable).getBitmap();
    }
    else
    {
      // Drawables with no intrinsic size report -1; clamping to 1 still gives a 1x1 bitmap to draw
      // into.
      int w = Math.max(drawable.getIntrinsicWidth(), 1);
      int h = Math.max(drawable.getIntrinsicHeight(), 1);
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      drawable.setBounds(0, 0, w, h);
      drawable.draw(new Canvas(bitmap));
    }
    Texture texture = wrap(new Texture(key), bitmap);
    return cached ? share(key, texture) : texture;
  }

  /**
   * A drawable resource, as a nine-patch when it has a chunk; shared under key.
   */
  public static GlTextureCache loadResourceTexture(String key, int drawableId)
  {
    CacheItem item = ImageCache.get(key);
    if ((item instanceof GlTextureCache) && (!item.isReleased()))
    {
      item.addRef();
      return (GlTextureCache)item;
    }
    Context context = FLockerApp.appContext;
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
    // A failed decode makes wrap return null, which share passes through and the cast keeps as
    // null.
    return (GlTextureCache)share(key, wrap(new GlTextureCache(key), bitmap));
  }

  private static Texture cached(String key)
  {
    CacheItem item = ImageCache.get(key);
    // A released or recycled entry counts as a miss: the caller loads anew, and ImageCache.put
    // drops the old entry's reference when share files the new one.
    if ((item instanceof Texture) && (!item.isReleased()) && (!((Texture)item).isRecycled()))
    {
      item.addRef();
      return (Texture)item;
    }
    return null;
  }

  private static Texture wrap(Texture texture, Bitmap bitmap)
  {
    if (bitmap == null) {
      return null;
    }
    texture.setBitmap(bitmap);
    return texture;
  }

  /**
   * Puts a new texture in the cache; the cache's reference is the caller's.
   */
  private static Texture share(String key, Texture texture)
  {
    if (texture != null)
    {
      // Count trace: a new texture holds 1, put raises it to 2, and releaseRef lowers it back to
      // 1.
      ImageCache.put(key, texture);
      texture.releaseRef();
    }
    return texture;
  }

  private static void close(DataInputStream in)
  {
    try
    {
      if (in != null) {
        in.close();
      }
    }
    catch (Exception e) {}
  }
}
