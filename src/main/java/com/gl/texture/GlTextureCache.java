package com.gl.texture;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A nine-patch texture: the corners keep their size and the edges and centre stretch. Each
 * updateBounds fills one four-corner strip (8 floats, screen units) per patch cell, in the
 * corner order GlCanvas draws strips in.
 */
public class GlTextureCache
  extends Texture
{
  private static final float[][] NONE = new float[0][];
  /** Stretchable ranges of the bitmap in pixels: x start, x end, y start, y end. */
  private int[] divs;
  public float[][] vertexSets = NONE;
  public float[][] texCoordSets = NONE;
  public float[][] outlineVertexSets = NONE;
  public float[][] outlineTexCoordSets = NONE;

  public GlTextureCache(String name)
  {
    super(name);
  }

  /**
   * Reads the first stretch range on each axis from the bitmap's nine-patch chunk
   * (Res_png_9patch: counts at bytes 1-3, the x and y divs after a 32-byte header).
   */
  @Override
  public void setBitmap(Bitmap bitmap)
  {
    super.setBitmap(bitmap);
    this.divs = null;
    byte[] chunk = bitmap == null ? null : bitmap.getNinePatchChunk();
    if ((chunk == null) || (chunk.length < 32)) {
      return;
    }
    ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
    int xCount = chunk[1] & 0xFF;
    int yCount = chunk[2] & 0xFF;
    if ((xCount < 2) || (yCount < 2) || (chunk.length < 32 + 4 * (xCount + yCount))) {
      return;
    }
    this.divs = new int[] { in.getInt(32), in.getInt(36), in.getInt(32 + 4 * xCount), in.getInt(36 + 4 * xCount) };
  }

  public final boolean isSplit()
  {
    return this.divs != null;
  }

  /**
   * Lays the nine cells over x, y, w, h.
   */
  public final void updateBounds(float x, float y, float w, float h)
  {
    if (this.divs == null) {
      return;
    }
    float bw = getWidth();
    float bh = getHeight();
    float left = this.divs[0];
    float right = bw - this.divs[1];
    float top = this.divs[2];
    float bottom = bh - this.divs[3];
    float[] xs = { x, x + left, x + w - right, x + w };
    float[] ys = { y, y + top, y + h - bottom, y + h };
    float[] us = { 0.0F, this.divs[0] / bw, this.divs[1] / bw, 1.0F };
    float[] vs = { 0.0F, this.divs[2] / bh, this.divs[3] / bh, 1.0F };
    if (this.vertexSets.length != 9)
    {
      this.vertexSets = new float[9][8];
      this.texCoordSets = new float[9][8];
    }
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++)
      {
        int i = row * 3 + col;
        strip(this.vertexSets[i], xs[col], xs[(col + 1)], ys[row], ys[(row + 1)]);
        strip(this.texCoordSets[i], us[col], us[(col + 1)], vs[row], vs[(row + 1)]);
      }
    }
  }

  /**
   * Corners (left, bottom), (right, bottom), (left, top), (right, top), as GlCanvas.drawTexture.
   */
  private static void strip(float[] out, float left, float right, float top, float bottom)
  {
    out[0] = left;
    out[1] = bottom;
    out[2] = right;
    out[3] = bottom;
    out[4] = left;
    out[5] = top;
    out[6] = right;
    out[7] = top;
  }
}
