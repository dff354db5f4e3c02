package com.gl.cache;

import java.util.HashMap;

/**
 * Items shared by name between loader threads and the GL thread. Holding an item in the map is
 * one reference to it.
 */
public final class ImageCache
{
  private static final HashMap<String, CacheItem> items = new HashMap<>();

  private ImageCache()
  {
  }

  public static boolean contains(String name)
  {
    synchronized (items)
    {
      return items.containsKey(name);
    }
  }

  public static CacheItem get(String name)
  {
    synchronized (items)
    {
      return items.get(name);
    }
  }

  public static void put(String name, CacheItem item)
  {
    CacheItem old;
    synchronized (items)
    {
      old = items.put(name, item);
    }
    if (old != item)
    {
      item.addRef();
      if (old != null) {
        old.releaseRef();
      }
    }
  }

  static void remove(String name, CacheItem item)
  {
    if (name == null) {
      return;
    }
    synchronized (items)
    {
      if (items.get(name) == item) {
        items.remove(name);
      }
    }
  }

  /**
   * Forgets every name. The items stay with their holders (a sprite's texture is bound again on
   * its next load) and are freed when those let their references go.
   */
  public static void clear()
  {
    synchronized (items)
    {
      items.clear();
    }
  }
}
