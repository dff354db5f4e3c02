package com.gl.graphics;

/**
 * Screen metrics shared by the GL engine, and the conversions from screen units (origin top-left,
 * y down) to the centred, y-up units of the renderer's orthographic projection.
 */
public final class GlMath
{
  /** Logical screen size that scenes draw in. */
  public static float screenWidth;
  public static float screenHeight;
  public static float halfWidth;
  public static float halfHeight;
  /** Surface size in pixels, set by the renderer once the surface is known. */
  public static short originWidth;
  public static short originHeight;
  /** Surface pixels to logical units on y: touch y is multiplied by it. */
  public static float scaleRatio = 1.0F;

  private GlMath()
  {
  }

  public static void setScreenSize(int width, int height)
  {
    screenWidth = width;
    screenHeight = height;
    halfWidth = width / 2.0F;
    halfHeight = height / 2.0F;
    originWidth = (short)width;
    originHeight = (short)height;
  }

  public static void updateScaleRatio()
  {
    if (originHeight == 0) {
      scaleRatio = 1.0F;
    } else {
      scaleRatio = screenHeight / originHeight;
    }
  }

  /**
   * In place, each (x, y) pair: x from the centre, y flipped upward.
   */
  public static void toGlVertices(float[] vertices)
  {
    for (int i = 0; i + 1 < vertices.length; i += 2)
    {
      vertices[i] -= halfWidth;
      vertices[(i + 1)] = (halfHeight - vertices[(i + 1)]);
    }
  }

  public static void translateVertices(float[] vertices, float dx, float dy)
  {
    for (int i = 0; i + 1 < vertices.length; i += 2)
    {
      vertices[i] -= dx;
      vertices[(i + 1)] -= dy;
    }
  }

  public static void setColorArgb(float[] rgba, int argb)
  {
    rgba[3] = (argb >>> 24) / 255.0F;
    setRgb(rgba, argb);
  }

  /**
   * Opaque colour from the int's red, green and blue.
   */
  public static void setColorFromInt(float[] rgba, int rgb)
  {
    rgba[3] = 1.0F;
    setRgb(rgba, rgb);
  }

  public static void setColorWithAlpha(float[] rgba, float alpha, int rgb)
  {
    rgba[3] = alpha;
    setRgb(rgba, rgb);
  }

  private static void setRgb(float[] rgba, int rgb)
  {
    rgba[0] = (rgb >> 16 & 0xFF) / 255.0F;
    rgba[1] = (rgb >> 8 & 0xFF) / 255.0F;
    rgba[2] = (rgb & 0xFF) / 255.0F;
  }
}
