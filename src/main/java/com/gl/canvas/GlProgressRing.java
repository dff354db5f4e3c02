package com.gl.canvas;

import com.gl.graphics.GlMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A pie sector that grows with progress: a fan from the centre over the arc from startAngle
 * through sweep degrees (GL orientation: positive turns counter-clockwise, 90 is the top).
 * Drawn coloured, or into the stencil to reveal what is drawn after it.
 */
public final class GlProgressRing
{
  private float radius;
  private float startAngle = 90.0F;
  private int segments = 360;
  private FloatBuffer vertices;
  private float builtSweep = Float.NaN;
  private int vertexCount;
  private final float[] rgba = new float[4];

  public GlProgressRing()
  {
  }

  public GlProgressRing(float radius, float centreX, float centreY)
  {
    setup(radius, centreX, centreY, 90.0F, 360.0F);
    build();
  }

  /**
   * radius, the centre the caller lays the ring out at (the fan is kept around its own centre
   * and draw puts that on the point it is given), the angle the sweep starts from and the
   * number of arc segments in a full turn.
   */
  public final void setup(float radius, float centreX, float centreY, float startAngle, float segments)
  {
    this.radius = radius;
    this.startAngle = startAngle;
    this.segments = Math.max(4, (int)segments);
  }

  public final void build()
  {
    this.vertices = ByteBuffer.allocateDirect((this.segments + 2) * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.builtSweep = Float.NaN;
  }

  /**
   * Centred on (x, y) in screen units, in argb, covering sweep degrees.
   */
  public final void draw(GL10 gl, GlCanvas canvas, float x, float y, int argb, float sweep)
  {
    if (this.vertices == null) {
      return;
    }
    if (sweep > 360.0F) {
      sweep = 360.0F;
    } else if (sweep < -360.0F) {
      sweep = -360.0F;
    }
    if (sweep != this.builtSweep) {
      fill(sweep);
    }
    if (this.vertexCount < 3) {
      return;
    }
    GlMath.setColorArgb(this.rgba, argb);
    canvas.drawVertices(gl, x - GlMath.halfWidth, y - GlMath.halfHeight, this.rgba, this.vertexCount, this.vertices);
  }

  private void fill(float sweep)
  {
    int steps = (int)Math.ceil(Math.abs(sweep) * this.segments / 360.0F);
    this.vertices.clear();
    this.vertices.put(0.0F).put(0.0F);
    for (int i = 0; i <= steps && steps > 0; i++)
    {
      double angle = Math.toRadians(this.startAngle + sweep * i / steps);
      this.vertices.put((float)(this.radius * Math.cos(angle))).put((float)(this.radius * Math.sin(angle)));
    }
    this.vertices.position(0);
    this.vertexCount = steps > 0 ? steps + 2 : 0;
    this.builtSweep = sweep;
  }

  public final void release()
  {
    this.vertices = null;
  }
}
