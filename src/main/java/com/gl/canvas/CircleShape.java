package com.gl.canvas;

import com.gl.graphics.GlMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A filled disc: one fan of 360 vertices (the centre, then the rim) around the origin.
 */
public final class CircleShape
{
  private static final int VERTICES = 360;
  private FloatBuffer vertices;
  private final float[] rgba = { 1.0F, 1.0F, 1.0F, 1.0F };
  private final float[] drawColor = new float[4];

  public CircleShape(float radius)
  {
    this.vertices = ByteBuffer.allocateDirect(VERTICES * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.vertices.put(0.0F).put(0.0F);
    for (int i = 0; i < VERTICES - 1; i++)
    {
      double angle = 2.0D * Math.PI * i / (VERTICES - 2);
      this.vertices.put((float)(radius * Math.cos(angle))).put((float)(radius * Math.sin(angle)));
    }
    this.vertices.position(0);
  }

  /**
   * Same argument order as GlCanvas.fillRectRgba.
   */
  public final void setColor(float a, float r, float g, float b)
  {
    this.rgba[0] = r;
    this.rgba[1] = g;
    this.rgba[2] = b;
    this.rgba[3] = a;
  }

  /**
   * Centred on (x, y) in screen units.
   */
  public final void draw(GL10 gl, GlCanvas canvas, float x, float y)
  {
    if (this.vertices == null) {
      return;
    }
    // drawCircle scales the alpha in the array it is given, so it gets a copy.
    System.arraycopy(this.rgba, 0, this.drawColor, 0, 4);
    canvas.drawCircle(gl, x - GlMath.halfWidth, y - GlMath.halfHeight, this.drawColor, this.vertices);
  }

  public final void release()
  {
    this.vertices = null;
  }
}
