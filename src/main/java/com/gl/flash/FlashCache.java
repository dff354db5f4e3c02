/*
 * Loads sprites and clips through one static map keyed by root followed by name. The first
 * successful load stores that instance and returns it; later requests for a loaded entry get a new
 * object filled by copyState from the stored one. An entry found unloaded is released, removed and
 * loaded again. A blank root or name yields null, and failed loads are never stored.
 */
package com.gl.flash;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 飞影精灵缓存载入类
 */
public final class FlashCache
{
	private static HashMap<String, FlashSprite> cache = new HashMap<>();

	public static FlashSprite loadMovie(Context context, String root, String name, int mode) {
		return loadMovieWithOptions(context, root, name, mode, false);
	}
	
	public static FlashSprite loadMovieWithOptions(Context context, String root, String name, int mode, boolean internalStorage)
	{
		FlashSprite result = null;
		if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(root)))
		{
			if (cache != null)
			{
				// With root "anim/" and name "intro" the key is "anim/intro".
				String key = root + name;
				if (cache.size() > 0 && cache.containsKey(key))
				{
					FlashSprite cached = cache.get(key);
					if (!cached.isLoaded())
					{
						evict(cached);
						FlashSprite reloaded = new FlashSprite(context, root, name, mode, internalStorage);
						if (reloaded.isLoaded())
							cache.put(key, reloaded);
						// A failed reload is still returned here rather than null.
						return reloaded;
					}
					result = new FlashSprite();
					result.copyState(cached);
					return result;
				}
				
				FlashSprite sprite = new FlashSprite(context, root, name, mode, internalStorage);
				if (sprite.isLoaded())
				{
					cache.put(key, sprite);
					return sprite;
				}
			}
		}
		return result;
	}

	public static FlashClip loadClip(Context context, String root, String name)
	{
		return loadClipWithOptions(context, root, name, false);
	}
	
	public static FlashClip loadClipWithOptions(Context context, String root, String name, boolean internalStorage)
	{
		FlashClip result = null;
		if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(root)))
		{
			if (cache != null)
			{
				String key = root + name;
				if (cache.size() > 0)
				{
					if (cache.containsKey(key))
					{
						FlashSprite cached = cache.get(key);
						if (!cached.isLoaded())
						{
							// Unlike loadMovie, a failed reload here leaves the result null.
							evict(cached);
							FlashClip reloaded = new FlashClip(context, root, name, internalStorage);
							if (reloaded.isLoaded())
							{
								cache.put(key, reloaded);
								result = reloaded;
							}
						} else {
							// Movies and clips share the map, so a key first loaded as a plain
							// sprite is copied into a new FlashClip here.
							result = new FlashClip();
							result.copyState(cached);
						}
					} else {
						FlashClip sprite = new FlashClip(context, root, name, internalStorage);
						if (sprite.isLoaded())
						{
							cache.put(key, sprite);
							result = sprite;
						}
					}
				} else {
					FlashClip sprite = new FlashClip(context, root, name, internalStorage);
					if (sprite.isLoaded())
					{
						cache.put(key, sprite);
						result = sprite;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Releases every stored sprite, including any instance handed out on its first load, then
	 * empties the map.
	 */
	public static void clearAll() {
		if (cache.size() > 0)
			synchronized (cache) {
				try {
					for(FlashSprite sprite: cache.values())
						if (sprite != null) {
							sprite.release();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cache.clear();
			}
	}
	
	/**
	 * Rebuilds the key from the sprite's fileRoot and spName, which must match the root and name
	 * it was stored under.
	 */
	private static void evict(FlashSprite sprite)
	{
		if (sprite != null)
		{
			String key = sprite.fileRoot + sprite.spName;
			sprite.release();
			synchronized (cache) {
				if (cache.containsKey(key))
					cache.remove(key);
			}
		}
	}

	public static void clear() {
		clearAll();
	}
}
