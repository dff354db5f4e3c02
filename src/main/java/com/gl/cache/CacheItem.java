package com.gl.cache;

/**
 * Something ImageCache can hold under a name, counted by references. A new item holds one
 * reference (its creator's); ImageCache.put takes one more. When the count drops to 0 the item
 * is freed once and leaves the cache.
 */
public abstract class CacheItem
{
  private final String name;
  private int refs = 1;
  private boolean released;

  protected CacheItem(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public final synchronized boolean isReleased()
  {
    return this.released;
  }

  public final synchronized int refCount()
  {
    return this.refs;
  }

  public final synchronized void addRef()
  {
    this.refs += 1;
  }

  public final void acquire()
  {
    addRef();
  }

  public final void retain()
  {
    addRef();
  }

  /**
   * Drops one reference; the last one frees the item.
   */
  public final void releaseRef()
  {
    synchronized (this)
    {
      if (this.released) {
        return;
      }
      this.refs -= 1;
      if (this.refs > 0) {
        return;
      }
      this.released = true;
    }
    ImageCache.remove(this.name, this);
    free();
  }

  /**
   * Takes the item out of the cache, so the next load of its name makes a new one.
   */
  protected final void uncache()
  {
    ImageCache.remove(this.name, this);
  }

  protected abstract void free();
}
