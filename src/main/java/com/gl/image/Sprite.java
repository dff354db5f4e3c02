/*
 * Holds a bitmap under a fixed name for android Canvas drawing; getWidth reads 0 while none is
 * set.
 */
package com.gl.image;

import android.graphics.Bitmap;

/**
 * A named bitmap drawn on an android Canvas (not uploaded to GL).
 */
public final class Sprite
{
  private final String name;
  private Bitmap bitmap;

  public Sprite(String name)
  {
    this.name = name;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public final Bitmap getBitmap()
  {
    return this.bitmap;
  }

  public final int getWidth()
  {
    return this.bitmap == null ? 0 : this.bitmap.getWidth();
  }

  public final void release()
  {
    // The bitmap given to setBitmap is recycled here, so no one may draw it afterwards; a second
    // call finds null.
    if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
    }
    this.bitmap = null;
  }
}
