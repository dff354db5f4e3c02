package com.gl.canvas;

import javax.microedition.khronos.opengles.GL10;

/**
 * The disc a stencil mask is made of: drawn between GlCanvas.beginStencilWrite and
 * endStencilEqual, it limits the next draws to a circle.
 */
public final class GlCircleMask
{
  private CircleShape disc;
  private float offsetX;
  private float offsetY;

  public GlCircleMask()
  {
  }

  /**
   * The disc's radius, and its centre's offset from the point it is drawn at.
   */
  public final void configure(float radius, float offsetX, float offsetY)
  {
    release();
    this.disc = new CircleShape(radius);
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public final void draw(GL10 gl, GlCanvas canvas, float cx, float cy)
  {
    if (this.disc != null) {
      this.disc.draw(gl, canvas, cx + this.offsetX, cy + this.offsetY);
    }
  }

  public final void release()
  {
    if (this.disc != null) {
      this.disc.release();
    }
    this.disc = null;
  }
}
