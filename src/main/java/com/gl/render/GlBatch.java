package com.gl.render;

/**
 * A batch of GL draws a panel may hold; it owns nothing that outlives it.
 */
public final class GlBatch
{
  public final void release()
  {
  }
}
