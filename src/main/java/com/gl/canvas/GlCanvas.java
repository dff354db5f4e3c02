/*
 * Draws 2D colour shapes and textured quads through the fixed-function GL10 pipeline. Each vertex
 * array goes through GlMath.toGlVertices and is then uploaded into reused direct buffers. Every
 * draw resets the modelview with glLoadIdentity and then applies the running offset from
 * translate, so an offset stays in force across draws until resetOffset. Alpha follows one shared
 * policy: an enabled alpha scale multiplies the draw's alpha, otherwise an enabled override
 * replaces it. The outline, fill and line draws switch to GL_SRC_ALPHA blending and afterwards
 * restore GL_ONE, GL_ONE_MINUS_SRC_ALPHA. The stencil helpers must be called in the order begin,
 * draw mask, end-equal or end-not-equal, draw content, disable.
 */
package com.gl.canvas;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.graphics.GlMath;

public final class GlCanvas
{
  /**
   * Running translation, passed to glTranslatef after each glLoadIdentity. offsetX adds up each
   * dx, while offsetY adds up the negation of each dy.
   */
  private float offsetX;
  private float offsetY;
  /**
   * Gates the glTranslatef call in every draw. It is set by translate and cleared by resetOffset.
   */
  private boolean hasOffset;
  /**
   * When set, every alpha-aware draw multiplies its alpha by alphaScale, and this takes precedence
   * over the override. setAlphaScale keeps alphaScale within 0..1.
   */
  private boolean alphaScaleEnabled;
  private float alphaScale;
  /**
   * Consulted only when the scale is off; the draw's alpha is then replaced by alphaOverrideValue.
   */
  private boolean alphaOverride;
  private float alphaOverrideValue;
  /**
   * Shared RGBA scratch colour, written by most colour draws. drawRectFill may write an adjusted
   * alpha back into it, and fillRectCurrent draws with whatever it holds.
   */
  private float[] colorRgba = new float[4];
  private float[] scratchPair = new float[2];
  private float[] lineVertices = new float[4];
  private float[] scratchSix = new float[6];
  /**
   * Four x,y corners, reused by every quad draw. Its contents are only meaningful until the next
   * draw call.
   */
  private float[] quadVertices = new float[8];
  /**
   * Texture coordinates matching quadVertices corner by corner, also rebuilt on every textured
   * draw.
   */
  private float[] quadTexCoords = new float[8];
  /**
   * Receives the nine values of an android Matrix for drawTexturedRect.
   */
  private float[] matrixValues = new float[9];
  private ByteBuffer scratchBuffer8 = ByteBuffer.allocateDirect(8);
  /**
   * Holds 16 bytes, room for exactly the four floats of one line segment.
   */
  private ByteBuffer lineBuffer = ByteBuffer.allocateDirect(16);
  private ByteBuffer scratchBuffer24 = ByteBuffer.allocateDirect(24);
  /**
   * Holds 32 bytes, which is 8 floats, so any array uploaded through vertexBuffer holds at most
   * four x,y pairs. The same limit applies to texCoordBacking.
   */
  private ByteBuffer vertexBacking = ByteBuffer.allocateDirect(32);
  /**
   * Float view of vertexBacking, created on first use. Native order must be set on the backing
   * first, because asFloatBuffer fixes the view's byte order when the view is created.
   */
  private FloatBuffer vertexBuffer;
  private ByteBuffer texCoordBacking = ByteBuffer.allocateDirect(32);
  private FloatBuffer texCoordBuffer;

  /**
   * Strokes the rectangle's border as a GL_LINE_LOOP. The corners go top-left, top-right,
   * bottom-right, bottom-left, so the loop traces the edge instead of crossing the interior.
   */
  private void drawRectOutline(GL10 gl, float left, float right, float bottom, float top, float lineWidth, float[] color)
  {
    this.quadVertices[0] = left;
    this.quadVertices[1] = top;
    this.quadVertices[2] = right;
    this.quadVertices[3] = top;
    this.quadVertices[4] = right;
    this.quadVertices[5] = bottom;
    this.quadVertices[6] = left;
    this.quadVertices[7] = bottom;

    float[] vertices = this.quadVertices;

    // Lazy creation shared by every quad draw; whichever draw runs first creates the view.
    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vertices);
    // put writes from position 0, and the position(0) call then rewinds the buffer.
    // glVertexPointer therefore reads from the first float, and the next draw's put starts at 0
    // again.
    this.vertexBuffer.put(vertices);
    this.vertexBuffer.position(0);

    gl.glEnable(GL10.GL_POINT_SMOOTH);
    // Line smoothing is used only for width 1; other widths draw unsmoothed. The matching check
    // after the draw turns it off again.
    if (lineWidth == 1.0F) {
      gl.glEnable(GL10.GL_LINE_SMOOTH);
    }
    gl.glLineWidth(lineWidth);

    gl.glLoadIdentity();

    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }

    // Alpha policy, written back into color[3]. With a scale of 0.5 an alpha of 0.8 becomes 0.4,
    // and the caller's array keeps the changed value.
    if (this.alphaScaleEnabled)
      color[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      color[3] = this.alphaOverrideValue;
    }

    // Straight-alpha blending for a plain colour. The end of the method restores GL_ONE,
    // GL_ONE_MINUS_SRC_ALPHA, which the texture draws here rely on because they never set a blend
    // function.
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glColor4f(color[0], color[1], color[2], color[3]);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    // GL_LINE_LOOP joins the fourth corner back to the first, so four vertices give all four
    // edges.
    gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    gl.glDisable(GL10.GL_POINT_SMOOTH);
    if (lineWidth == 1.0F) {
      gl.glDisable(GL10.GL_LINE_SMOOTH);
    }
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
  }

  /**
   * Fills the rectangle as a GL_TRIANGLE_STRIP in the order top-left, top-right, bottom-left,
   * bottom-right. This gives two triangles that share the diagonal from top-right to bottom-left.
   */
  private void drawRectFill(GL10 gl, float left, float right, float bottom, float top, float[] color)
  {
    this.quadVertices[0] = left;
    this.quadVertices[1] = top;
    this.quadVertices[2] = right;
    this.quadVertices[3] = top;
    this.quadVertices[4] = left;
    this.quadVertices[5] = bottom;
    this.quadVertices[6] = right;
    this.quadVertices[7] = bottom;

    float[] vertices = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vertices);
    this.vertexBuffer.put(vertices);
    this.vertexBuffer.position(0);

    // Binds texture 0, so a texture left bound by an earlier draw is not sampled if GL_TEXTURE_2D
    // is still enabled.
    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

    gl.glLoadIdentity();

    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }

    if (this.alphaScaleEnabled)
      color[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      color[3] = this.alphaOverrideValue;
    }

    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glColor4f(color[0], color[1], color[2], color[3]);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    // Leaves the current colour at opaque white, so a later draw that sets no colour of its own
    // starts untinted.
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
  }

  /**
   * Ends the clip set by clipRect; until this call every draw stays confined to the scissor box.
   */
  public static void disableScissor(GL10 gl)
  {
    gl.glDisable(GL10.GL_SCISSOR_TEST);
  }

  /**
   * Starts a stencil mask by clearing the stencil buffer, turning off colour and depth writes, and
   * making every drawn fragment write 1, so the following draws only mark a shape. Colour writes
   * stay off until endStencilEqual or endStencilNotEqual runs.
   */
  public static void beginStencilWrite(GL10 gl)
  {
    gl.glEnable(GL10.GL_STENCIL_TEST);
    gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
    gl.glColorMask(false, false, false, false);
    gl.glDepthMask(false);
    gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
    gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
  }

  /**
   * Turns colour and depth writes back on and limits later draws to pixels the mask marked with 1.
   * GL_KEEP leaves the mask unchanged while the content is drawn.
   */
  public static void endStencilEqual(GL10 gl)
  {
    gl.glColorMask(true, true, true, true);
    gl.glDepthMask(true);
    gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
    gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
  }

  /**
   * The inverse of endStencilEqual: later draws land only where the mask did not write 1, which
   * cuts the masked shape out.
   */
  public static void endStencilNotEqual(GL10 gl) {
    gl.glColorMask(true, true, true, true);
    gl.glDepthMask(true);
    gl.glStencilFunc(GL10.GL_NOTEQUAL, 1, 1);
    gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
  }

  public static void disableStencilTest(GL10 gl)
  {
    gl.glDisable(GL10.GL_STENCIL_TEST);
  }

  /**
   * Paired with disableSmoothing around the texture draws. The polygon smoothing hint stays set,
   * because disableSmoothing turns off only point and line smoothing.
   */
  private static void enableSmoothing(GL10 gl)
  {
    gl.glEnable(GL10.GL_POINT_SMOOTH);
    gl.glEnable(GL10.GL_LINE_SMOOTH);
    gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
  }

  private static void disableSmoothing(GL10 gl) {
    gl.glDisable(GL10.GL_POINT_SMOOTH);
    gl.glDisable(GL10.GL_LINE_SMOOTH);
  }

  public final void resetOffset()
  {
    this.offsetX = (this.offsetY = 0.0F);
    this.hasOffset = false;
  }

  /**
   * Clamps the scale to 0..1 and enables it; for example 1.3 becomes 1 and -0.2 becomes 0. The
   * scale then wins over any override until resetAlphaScale or resetAlpha.
   */
  public final void setAlphaScale(float scale)
  {
    if (scale < 0.0F) {
      this.alphaScale = 0.0F;
    } else if (scale > 1.0F) {
      this.alphaScale = 1.0F;
    } else {
      this.alphaScale = scale;
    }
    this.alphaScaleEnabled = true;
  }

  /**
   * Adds to the running offset rather than replacing it. translate(10, 5) followed by translate(2,
   * 3) gives offsetX 12 and offsetY -8; call resetOffset to return to the origin.
   */
  public final void translate(float dx, float dy)
  {
    this.offsetX += dx;
    this.offsetY -= dy;

    if ((dx == 0.0F) && (dy == 0.0F))
      this.hasOffset = false;
    else
      this.hasOffset = true;
  }

  /**
   * Covers 0..screenWidth by 0..screenHeight with black at the given alpha, which darkens whatever
   * is already drawn.
   */
  public final void fillScreenAlpha(GL10 gl, float alpha)
  {
    this.colorRgba[3] = alpha;
    this.colorRgba[0] = 0.0F;
    this.colorRgba[1] = 0.0F;
    this.colorRgba[2] = 0.0F;
    drawRectFill(gl, 0.0F, GlMath.screenWidth, 0.0F, GlMath.screenHeight, this.colorRgba);
  }

  /**
   * Scales caller coordinates from GlMath.screenWidth/screenHeight to originWidth/originHeight and
   * flips y, since glScissor counts from the bottom-left corner. Example: with origin 960x1080,
   * screen 480x540 and x 10, y 20, w 100, h 50, the result is sx 20, sy 40 and size 200x100. The
   * box bottom is then 1080 - 40 - 100 = 940.
   */
  public final void clipRect(GL10 gl, float x, float y, float w, float h)
  {
    gl.glEnable(GL10.GL_SCISSOR_TEST);
    float sx = GlMath.originWidth * x / GlMath.screenWidth;
    float sy = GlMath.originHeight * y / GlMath.screenHeight;
    float sw = GlMath.originWidth * w / GlMath.screenWidth;
    float sh = GlMath.originHeight * h / GlMath.screenHeight;
    // Width and height are truncated before the y flip, so the bottom edge is computed from the
    // same whole-pixel height the box uses.
    int iw = (int)sw;
    int ih = (int)sh;
    float by = GlMath.originHeight - sy - ih;
    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    gl.glScissor((int)sx, (int)by, iw, ih);
  }

  /**
   * Takes alpha before r, g and b, and passes all four unchanged into the shared colour for
   * drawRectFill.
   */
  public final void fillRectRgba(GL10 gl, float left, float right, float bottom, float top, float a, float r, float g, float b)
  {
    this.colorRgba[0] = r;
    this.colorRgba[1] = g;
    this.colorRgba[2] = b;
    this.colorRgba[3] = a;
    drawRectFill(gl, left, right, bottom, top, this.colorRgba);
  }

  /**
   * The four floats in lineVertices are the endpoints (startX, startY, endX, endY). lineBuffer
   * holds exactly these 4 floats.
   */
  public final void drawLine(GL10 gl, float startX, float startY, float endX, float endY, float lineWidth, int argb)
  {
    this.lineVertices[0] = startX;
    this.lineVertices[1] = startY;
    this.lineVertices[2] = endX;
    this.lineVertices[3] = endY;

    // A new float view is made on every call after setting native order, so no lazily created
    // field is needed for lines.
    this.lineBuffer.order(ByteOrder.nativeOrder());
    FloatBuffer lb = this.lineBuffer.asFloatBuffer();
    GlMath.toGlVertices(this.lineVertices);
    lb.put(this.lineVertices);
    lb.position(0);

    gl.glLineWidth(lineWidth);
    gl.glEnable(GL10.GL_POINT_SMOOTH);
    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, lb);

    // The int colour is unpacked into the shared colorRgba, and the alpha policy is then applied
    // to its alpha.
    GlMath.setColorArgb(this.colorRgba, argb);

    if (this.alphaScaleEnabled)
      this.colorRgba[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      this.colorRgba[3] = this.alphaOverrideValue;
    }

    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glColor4f(this.colorRgba[0], this.colorRgba[1], this.colorRgba[2], this.colorRgba[3]);
    // GL_LINE_STRIP with two vertices draws the one segment. Only point smoothing is enabled here,
    // not line smoothing.
    gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisable(GL10.GL_POINT_SMOOTH);
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
  }

  public final void fillRect(GL10 gl, float left, float right, float bottom, float top, int argb)
  {
    GlMath.setColorArgb(this.colorRgba, argb);
    drawRectFill(gl, left, right, bottom, top, this.colorRgba);
  }

  /**
   * Draws a caller-built fan centred on (x, y). The translation moves the origin there (y negated,
   * as in translate), so the vertices must be relative to the centre. Exactly 360 vertices are
   * read, so the buffer needs at least 720 floats from its position. The blend function is left as
   * it is.
   */
  public final void drawCircle(GL10 gl, float x, float y, float[] color, FloatBuffer vertices)
  {
    gl.glEnable(GL10.GL_POINT_SMOOTH);
    gl.glEnable(GL10.GL_LINE_SMOOTH);
    gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
    gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);

    gl.glLoadIdentity();
    if (this.hasOffset)
      gl.glTranslatef(this.offsetX + x, this.offsetY - y, 0.0F);
    else {
      gl.glTranslatef(x, -y, 0.0F);
    }
    if (this.alphaScaleEnabled)
      color[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      color[3] = this.alphaOverrideValue;
    }
    gl.glColor4f(color[0], color[1], color[2], color[3]);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 360);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    gl.glDisable(GL10.GL_POINT_SMOOTH);
    gl.glDisable(GL10.GL_LINE_SMOOTH);
  }

  /**
   * Works like drawCircle with a caller-given vertex count. It also sets GL_MODULATE, so a texture
   * that is still enabled gets tinted by the colour. Multisampling is enabled for this draw only.
   */
  public final void drawVertices(GL10 gl, float x, float y, float[] color, int numVertices, FloatBuffer vertices)
  {
    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    gl.glEnable(GL10.GL_POINT_SMOOTH);
    gl.glEnable(GL10.GL_LINE_SMOOTH);
    gl.glEnable(GL10.GL_MULTISAMPLE);

    gl.glLoadIdentity();
    if (this.hasOffset)
      gl.glTranslatef(this.offsetX + x, this.offsetY - y, 0.0F);
    else {
      gl.glTranslatef(x, -y, 0.0F);
    }
    if (this.alphaScaleEnabled)
      color[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      color[3] = this.alphaOverrideValue;
    }
    gl.glColor4f(color[0], color[1], color[2], color[3]);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, numVertices);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    gl.glDisable(GL10.GL_POINT_SMOOTH);
    gl.glDisable(GL10.GL_LINE_SMOOTH);
    gl.glDisable(GL10.GL_MULTISAMPLE);
  }

  /**
   * Fills the whole screen area, but unpacks the colour with GlMath.setColorFromInt instead of
   * setColorArgb.
   */
  public final void fillScreen(GL10 gl, int argb)
  {
    GlMath.setColorFromInt(this.colorRgba, argb);
    drawRectFill(gl, 0.0F, GlMath.screenWidth, 0.0F, GlMath.screenHeight, this.colorRgba);
  }

  /**
   * Draws the whole texture into the rectangle w by h after moving (x, y) by the anchor code
   * position. A textureId of -1 draws nothing, and an unknown code leaves (x, y) as the quad's
   * minimum corner.
   */
  public final void drawTexture(GL10 gl, int textureId, float x, float y, float w, float h, int position, float alpha)
  {
    if (textureId == -1)
      return;
    // shift the origin according to the anchor position
    switch (position) {
    // Code 3 centres the quad on (x, y): w 40 and h 20 at (100, 50) put the minimum corner at (80,
    // 40). Codes 6 and 10 centre y with x at the minimum or maximum edge; 17 and 24 keep y and put
    // x at the centre or maximum edge. Codes 33, 36 and 40 put y at its maximum edge, with x
    // centred, at its minimum or at its maximum.
    case 3:
      x -= w / 2.0F;
      y -= h / 2.0F;
      break;
    case 6:
      y -= h / 2.0F;
      break;
    case 10:
      x -= w;
      y -= h / 2.0F;
      break;
    case 17:
      x -= w / 2.0F;
      break;
    case 24:
      x -= w;
      break;
    case 33:
      x -= w / 2.0F;
      y -= h;
      break;
    case 36:
      y -= h;
      break;
    case 40:
      x -= w;
      y -= h;
      break;
    default:
      break;
    }
    // Corners in strip order: (x, y+h), (x+w, y+h), (x, y), (x+w, y). The texture coordinates
    // below pair v = 1 with y + h and v = 0 with y.
    this.quadVertices[0] = x;
    this.quadVertices[1] = (y + h);
    this.quadVertices[2] = (x + w);
    this.quadVertices[3] = (y + h);
    this.quadVertices[4] = x;
    this.quadVertices[5] = y;
    this.quadVertices[6] = (x + w);
    this.quadVertices[7] = y;

    float[] vertices = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vertices);
    this.vertexBuffer.put(vertices);
    this.vertexBuffer.position(0);

    this.quadTexCoords[0] = 0.0F;
    this.quadTexCoords[1] = 1.0F;
    this.quadTexCoords[2] = 1.0F;
    this.quadTexCoords[3] = 1.0F;
    this.quadTexCoords[4] = 0.0F;
    this.quadTexCoords[5] = 0.0F;
    this.quadTexCoords[6] = 1.0F;
    this.quadTexCoords[7] = 0.0F;

    if (this.texCoordBuffer == null) {
      this.texCoordBacking.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = this.texCoordBacking.asFloatBuffer();
    }
    this.texCoordBuffer.put(this.quadTexCoords);
    this.texCoordBuffer.position(0);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    // The scale wins over the override. Only when both are off is the caller's alpha clamped, so
    // 1.5 draws as 1 and -0.3 draws as 0.
    if (this.alphaScaleEnabled)
      alpha *= this.alphaScale;
    else if (this.alphaOverride) {
      alpha = this.alphaOverrideValue;
    } else {
      if (alpha < 0.0F) {
        alpha = 0.0F;
      }
      else if (alpha > 1.0F) {
        alpha = 1.0F;
      }
    }
    // The same value goes to all four channels, so colour fades along with coverage under the
    // GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend that the colour draws restore.
    gl.glColor4f(alpha, alpha, alpha, alpha);

    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    enableSmoothing(gl);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    // Texturing is turned off and the colour reset to white, so the colour draws that follow are
    // not sampled or tinted.
    gl.glDisable(GL10.GL_TEXTURE_2D);
    disableSmoothing(gl);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * Works like drawTexture, with the same anchor codes and alpha policy, but the quad can show
   * only part of the texture, as set at the scaling step.
   */
  public final void drawTexturePart(GL10 gl, int textureId, float[] texCoords, float x, float y, float w, float h, int position, float alpha)
  {
    if (textureId == -1)
      return;
    switch (position) {
    case 3:
      x -= w / 2.0F;
      y -= h / 2.0F;
      break;
    case 6:
      y -= h / 2.0F;
      break;
    case 10:
      x -= w;
      y -= h / 2.0F;
      break;
    case 17:
      x -= w / 2.0F;
      break;
    case 24:
      x -= w;
      break;
    case 33:
      x -= w / 2.0F;
      y -= h;
      break;
    case 36:
      y -= h;
      break;
    case 40:
      x -= w;
      y -= h;
      break;
    default:
      break;
    }
    this.quadVertices[0] = x;
    this.quadVertices[1] = (y + h);
    this.quadVertices[2] = (x + w);
    this.quadVertices[3] = (y + h);
    this.quadVertices[4] = x;
    this.quadVertices[5] = y;
    this.quadVertices[6] = (x + w);
    this.quadVertices[7] = y;

    float[] vertices = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vertices);
    this.vertexBuffer.put(vertices);
    this.vertexBuffer.position(0);

    this.quadTexCoords[0] = 0.0F;
    this.quadTexCoords[1] = 1.0F;
    this.quadTexCoords[2] = 1.0F;
    this.quadTexCoords[3] = 1.0F;
    this.quadTexCoords[4] = 0.0F;
    this.quadTexCoords[5] = 0.0F;
    this.quadTexCoords[6] = 1.0F;
    this.quadTexCoords[7] = 0.0F;

    // scale the texture coordinates
    if (texCoords != null) {
      // texCoords[0] scales u on the x + w side and texCoords[1] scales v on the y + h side. The
      // quad then samples u 0 to texCoords[0] and v 0 to texCoords[1]; {0.5, 0.25} gives u 0..0.5
      // and v 0..0.25. texCoords needs at least two entries; null shows the whole texture.
      this.quadTexCoords[1] *= texCoords[1];
      this.quadTexCoords[2] *= texCoords[0];
      this.quadTexCoords[3] *= texCoords[1];
      this.quadTexCoords[6] *= texCoords[0];
    }

    if (this.texCoordBuffer == null) {
      this.texCoordBacking.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = this.texCoordBacking.asFloatBuffer();
    }
    this.texCoordBuffer.put(this.quadTexCoords);
    this.texCoordBuffer.position(0);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    if (this.alphaScaleEnabled)
      alpha *= this.alphaScale;
    else if (this.alphaOverride) {
      alpha = this.alphaOverrideValue;
    } else {
      if (alpha < 0.0F) {
        alpha = 0.0F;
      }
      else if (alpha > 1.0F) {
        alpha = 1.0F;
      }
    }
    gl.glColor4f(alpha, alpha, alpha, alpha);

    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    enableSmoothing(gl);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    gl.glDisable(GL10.GL_TEXTURE_2D);
    disableSmoothing(gl);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
  }

  /**
   * Fills any quadrilateral given as four x,y corners in vertices[0..7]. The corners are reordered
   * into strip order 3, 2, 0, 1, so corners listed in order around the edge fill without a
   * bow-tie. For example, top-left, top-right, bottom-right, bottom-left become bottom-left,
   * bottom-right, top-left, top-right. No blend function is set and the colour is left current.
   */
  public final void drawMatrixQuad(GL10 gl, float[] vertices, int argb)
  {
    GlMath.setColorArgb(this.colorRgba, argb);

    this.quadVertices[0] = vertices[6];
    this.quadVertices[1] = vertices[7];
    this.quadVertices[2] = vertices[4];
    this.quadVertices[3] = vertices[5];
    this.quadVertices[4] = vertices[0];
    this.quadVertices[5] = vertices[1];
    this.quadVertices[6] = vertices[2];
    this.quadVertices[7] = vertices[3];

    float[] vb = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vb);
    this.vertexBuffer.put(vb);
    this.vertexBuffer.position(0);

    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    // Alpha policy, applied to the shared colour's alpha after the argb colour was unpacked into
    // it.
    if (this.alphaScaleEnabled)
      this.colorRgba[3] *= this.alphaScale;
    else if (this.alphaOverride) {
      this.colorRgba[3] = this.alphaOverrideValue;
    }
    gl.glColor4f(this.colorRgba[0], this.colorRgba[1], this.colorRgba[2], this.colorRgba[3]);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }

  /**
   * Turns off both alpha adjustments, so draws use the alpha they are given.
   */
  public final void resetAlpha()
  {
    this.alphaOverride = false;
    this.alphaOverrideValue = 1.0F;
    this.alphaScaleEnabled = false;
    this.alphaScale = 1.0F;
  }

  /**
   * Only loads black at this alpha into the shared colour; nothing is drawn. fillRectCurrent picks
   * it up, but any other colour draw overwrites it first.
   */
  public final void setBlackAlpha(float alpha)
  {
    this.colorRgba[3] = alpha;
    this.colorRgba[0] = 0.0F;
    this.colorRgba[1] = 0.0F;
    this.colorRgba[2] = 0.0F;
  }

  public final void fillScreenRed(GL10 gl)
  {
    GlMath.setColorArgb(this.colorRgba, 16711680);
    drawRectFill(gl, 0.0F, GlMath.screenWidth, 0.0F, GlMath.screenHeight, this.colorRgba);
  }

  /**
   * Draws with whatever colorRgba holds from the last call that set it. Because drawRectFill
   * writes the adjusted alpha back, each call with the scale on multiplies the stored alpha again:
   * at scale 0.5, 0.8 becomes 0.4, then 0.2.
   */
  public final void fillRectCurrent(GL10 gl, float left, float right, float bottom, float top)
  {
    drawRectFill(gl, left, right, bottom, top, this.colorRgba);
  }

  public final void fillRectColor(GL10 gl, float left, float right, float bottom, float top, float alpha, int argb)
  {
    GlMath.setColorWithAlpha(this.colorRgba, alpha, argb);
    drawRectFill(gl, left, right, bottom, top, this.colorRgba);
  }

  /**
   * Leaves any override in force, unlike resetAlpha.
   */
  public final void resetAlphaScale()
  {
    this.alphaScaleEnabled = false;
    this.alphaScale = 1.0F;
  }

  /**
   * The left edge is fixed at 0. The colour is white at alpha 0.5 before the alpha policy is
   * applied.
   */
  public final void drawRectOutlineHalfWhite(GL10 gl, float right, float bottom, float top, float lineWidth)
  {
    this.colorRgba[0] = 1.0F;
    this.colorRgba[1] = 1.0F;
    this.colorRgba[2] = 1.0F;
    this.colorRgba[3] = 0.5F;
    drawRectOutline(gl, 0.0F, right, bottom, top, lineWidth, this.colorRgba);
  }

  public final void drawRectOutlineColor(GL10 gl, float left, float right, float bottom, float top, float lineWidth, int argb)
  {
    GlMath.setColorArgb(this.colorRgba, argb);
    drawRectOutline(gl, left, right, bottom, top, lineWidth, this.colorRgba);
  }

  /**
   * Despite the name, the last argument is the line width; the colour is fixed.
   */
  public final void drawRectOutlineWidth(GL10 gl, RectF rect, float lineWidth)
  {
    drawRectOutlineColor(gl, rect.left, rect.right, rect.bottom, rect.top, lineWidth, -2130706433);
  }

  public final void fillRect(GL10 gl, Rect rect, int argb)
  {
    fillRect(gl, rect.left, rect.right, rect.top, rect.bottom, argb);
  }

  public final void fillRect(GL10 gl, RectF rect, int argb)
  {
    fillRect(gl, rect.left, rect.right, rect.top, rect.bottom, argb);
  }

  /**
   * Draws at full alpha through drawSpriteAlpha.
   */
  public final void drawSprite(GL10 gl, GlTextureCache sprite, float x, float y, float width, float height)
  {
    drawSpriteAlpha(gl, sprite, x, y, width, height, 1.0F);
  }

  /**
   * Loads the sprite on first use, then draws it one of two ways. An unsplit sprite is one quad
   * through drawTexture with anchor 0, so (x, y) is its minimum corner. A split sprite is laid out
   * by updateBounds; each vertexSets entry is drawn with the matching texCoordSets entry, then
   * each outlineVertexSets entry with outlineTexCoordSets. Any exception ends drawing silently,
   * and the colour is still reset to white.
   */
  public final void drawSpriteAlpha(GL10 gl, GlTextureCache sprite, float x, float y, float width, float height, float alpha)
  {
    if (sprite == null) {
      return;
    }
    try
    {
      if (!sprite.isLoaded()) {
        sprite.load(gl);
      }
      if (!sprite.isSplit()) {
        drawTexture(gl, sprite.getTextureId(), x, y, width, height, 0, alpha);
      }
      else
      {
        int textureId = sprite.getTextureId();
        if (textureId == -1) {
          return;
        }
        sprite.updateBounds(x, y, width, height);
        float[][] spriteVertices = sprite.vertexSets;
        int vertexCount = spriteVertices.length;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        if (this.vertexBuffer == null) {
          this.vertexBacking.order(ByteOrder.nativeOrder());
          this.vertexBuffer = this.vertexBacking.asFloatBuffer();
        }
        if (this.texCoordBuffer == null) {
          this.texCoordBacking.order(ByteOrder.nativeOrder());
          this.texCoordBuffer = this.texCoordBacking.asFloatBuffer();
        }

        // Each piece restarts from the caller's alpha. Without this reset, a scale of 0.5 would
        // give 0.5, 0.25, 0.125 across successive pieces.
        float baseAlpha = alpha;
        for (short i = 0; i < vertexCount; i++) {
          alpha = baseAlpha;
          GlMath.toGlVertices(spriteVertices[i]);
          // Each piece must be one four-corner strip, because vertexBuffer and texCoordBuffer hold
          // only 8 floats each.
          this.vertexBuffer.put(spriteVertices[i]);
          this.vertexBuffer.position(0);
          this.texCoordBuffer.put(sprite.texCoordSets[i]);
          this.texCoordBuffer.position(0);

          gl.glLoadIdentity();
          if (this.hasOffset) {
            gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
          }
          if (this.alphaScaleEnabled)
            alpha *= this.alphaScale;
          else if (this.alphaOverride) {
            alpha = this.alphaOverrideValue;
          } else {
            if (alpha < 0.0F) {
              alpha = 0.0F;
            }
            else if (alpha > 1.0F) {
              alpha = 1.0F;
            }
          }
          gl.glColor4f(alpha, alpha, alpha, alpha);

          gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
          gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
          gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }

        // The outline pieces go through the same upload, alpha and draw steps, using their own
        // vertex and texture-coordinate sets.
        float[][] outlines = sprite.outlineVertexSets;
        int outlineCount = outlines.length;
        for (short i = 0; i < outlineCount; i++) {
          alpha = baseAlpha;
          GlMath.toGlVertices(outlines[i]);
          this.vertexBuffer.put(outlines[i]);
          this.vertexBuffer.position(0);
          this.texCoordBuffer.put(sprite.outlineTexCoordSets[i]);
          this.texCoordBuffer.position(0);

          if (this.alphaScaleEnabled)
            alpha *= this.alphaScale;
          else if (this.alphaOverride) {
            alpha = this.alphaOverrideValue;
          } else {
            if (alpha < 0.0F) {
              alpha = 0.0F;
            }
            else if (alpha > 1.0F) {
              alpha = 1.0F;
            }
          }
          gl.glColor4f(alpha, alpha, alpha, alpha);

          gl.glLoadIdentity();
          if (this.hasOffset) {
            gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
          }
          gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
          gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
          gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        }

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
      }
    } catch (Exception e) {
    }
    // Runs whether or not the drawing above threw, so later draws start from opaque white.
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
  }

  public final void clipRect(GL10 gl, Rect rect)
  {
    // Uses the Rect's left and top as the clip origin and its width and height as the size, all in
    // the same screen space as the float overload.
    clipRect(gl, rect.left, rect.top, rect.width(), rect.height());
  }

  public final void drawSprite(GL10 gl, GlTextureCache sprite, Rect rect)
  {
    if (sprite == null) {
      return;
    }
    // A null sprite returns here, before the Rect is read.
    drawSprite(gl, sprite, rect.left, rect.top, rect.width(), rect.height());
  }

  /**
   * Uses anchor 3, so the texture is centred on (x, y) at its own size. The sized overloads use
   * anchor 0 instead.
   */
  public final void drawTexture(GL10 gl, Texture texture, float x, float y)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    // Loading happens above, before getTextureId is read, so an unready texture is loaded on its
    // first draw.
    drawTexture(gl, texture.getTextureId(), x, y, texture.getWidth(), texture.getHeight(), 3, 1.0F);
  }

  public final void drawTexture(GL10 gl, Texture texture, float x, float y, float width, float height)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), x, y, width, height, 0, 1.0F);
  }

  public final void drawTextureAlpha(GL10 gl, Texture texture, float x, float y, float width, float height, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), x, y, width, height, 0, alpha);
  }

  /**
   * Maps a horizontal band of the texture onto the destination rectangle: texel x from 0 to
   * srcWidth and y from srcY to srcY + srcHeight. No anchor is applied, and a negative srcY is
   * raised to 0.
   */
  public final void drawTextureRegion(GL10 gl, Texture texture, float srcY, float srcWidth, float srcHeight, float dstX, float dstY, float dstWidth, float dstHeight)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    if (srcY < 0.0F)
      srcY = 0.0F;
    this.quadVertices[0] = dstX;
    this.quadVertices[1] = (dstY + dstHeight);
    this.quadVertices[2] = (dstX + dstWidth);
    this.quadVertices[3] = this.quadVertices[1];
    this.quadVertices[4] = dstX;
    this.quadVertices[5] = dstY;
    this.quadVertices[6] = this.quadVertices[2];
    this.quadVertices[7] = dstY;

    // the source region always starts at x = 0
    float tw = texture.getWidth();
    // Texel sizes become 0..1 coordinates. A 256x128 texture with srcY 32, srcWidth 64 and
    // srcHeight 32 gives u 0..0.25 and v 0.25..0.5.
    float th = texture.getHeight();
    this.quadTexCoords[0] = (0.0F / tw);
    this.quadTexCoords[1] = ((srcY + srcHeight) / th);
    this.quadTexCoords[2] = ((0.0F + srcWidth) / tw);
    this.quadTexCoords[3] = this.quadTexCoords[1];
    this.quadTexCoords[4] = this.quadTexCoords[0];
    this.quadTexCoords[5] = (srcY / th);
    this.quadTexCoords[6] = this.quadTexCoords[2];
    this.quadTexCoords[7] = this.quadTexCoords[5];

    float[] vb = this.quadVertices;
    float[] tc = this.quadTexCoords;
    // Always starts from full opacity; only the scale or the override can lower it.
    float renderAlpha = 1.0F;

    // Fresh float views are made over the shared backings, after setting native order, instead of
    // using the cached buffer fields.
    this.vertexBacking.order(ByteOrder.nativeOrder());
    FloatBuffer vertexBuf = this.vertexBacking.asFloatBuffer();
    GlMath.toGlVertices(vb);
    vertexBuf.put(vb);
    vertexBuf.position(0);

    this.texCoordBacking.order(ByteOrder.nativeOrder());
    FloatBuffer texCoordBuf = this.texCoordBacking.asFloatBuffer();
    texCoordBuf.put(tc);
    texCoordBuf.position(0);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureId());

    if (this.alphaScaleEnabled) {
      renderAlpha *= this.alphaScale;
    } else if (this.alphaOverride) {
      renderAlpha = this.alphaOverrideValue;
    }
    enableSmoothing(gl);
    gl.glColor4f(renderAlpha, renderAlpha, renderAlpha, renderAlpha);
    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuf);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuf);

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisable(GL10.GL_TEXTURE_2D);
    disableSmoothing(gl);
  }

  /**
   * Draws the texture at scale times its size, placed by the same anchor codes as drawTexture, and
   * rotated by rotation degrees about the centre of the placed quad.
   */
  public final void drawTextureRotated(GL10 gl, Texture texture, float x, float y, int position, float scale, float rotation, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    float w = texture.getWidth() * scale;
    float h = texture.getHeight() * scale;
    switch (position) {
    case 3:
      x -= w / 2.0F;
      y -= h / 2.0F;
      break;
    case 6:
      y -= h / 2.0F;
      break;
    case 10:
      x -= w;
      y -= h / 2.0F;
      break;
    case 17:
      x -= w / 2.0F;
      break;
    case 24:
      x -= w;
      break;
    case 33:
      x -= w / 2.0F;
      y -= h;
      break;
    case 36:
      y -= h;
      break;
    case 40:
      x -= w;
      y -= h;
      break;
    default:
      break;
    }
    this.quadVertices[0] = x;
    this.quadVertices[1] = (y + h);
    this.quadVertices[2] = (x + w);
    this.quadVertices[3] = (y + h);
    this.quadVertices[4] = x;
    this.quadVertices[5] = y;
    this.quadVertices[6] = (x + w);
    this.quadVertices[7] = y;

    float[] vb = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }

    // A rotation of exactly 0 skips the trigonometry, so the quad keeps its exact corners.
    if (rotation != 0.0F) {
      // The centre is the midpoint of the first two x values and of the y + h and y rows.
      float cx = (vb[0] + vb[2]) / 2.0F;
      float cy = (vb[1] + vb[5]) / 2.0F;

      // The two translateVertices calls use opposite offsets around the rotation, so the turn
      // happens about (cx, cy) rather than the origin.
      GlMath.translateVertices(vb, cx, cy);

      double rad = rotation * Math.PI / 180.0D;
      double cosA = Math.cos(rad);
      double sinA = Math.sin(rad);

      // Each corner (vx, vy) becomes (vx cos + vy sin, vy cos - vx sin). At 90 degrees, (1, 0)
      // goes to (0, -1) and (0, 1) goes to (1, 0). The rotation happens in caller coordinates,
      // before toGlVertices.
      for (byte i = 0; i < 8; i = (byte)(i + 2)) {
        double vx = vb[i];
        double vy = vb[(i + 1)];
        vb[i] = (float)(vx * cosA + vy * sinA);
        vb[(i + 1)] = (float)(vy * cosA - vx * sinA);
      }

      GlMath.translateVertices(vb, -cx, -cy);
    }

    GlMath.toGlVertices(vb);
    this.vertexBuffer.put(vb);
    this.vertexBuffer.position(0);

    this.quadTexCoords[0] = 0.0F;
    this.quadTexCoords[1] = 1.0F;
    this.quadTexCoords[2] = 1.0F;
    this.quadTexCoords[3] = 1.0F;
    this.quadTexCoords[4] = 0.0F;
    this.quadTexCoords[5] = 0.0F;
    this.quadTexCoords[6] = 1.0F;
    this.quadTexCoords[7] = 0.0F;

    if (this.texCoordBuffer == null) {
      this.texCoordBacking.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = this.texCoordBacking.asFloatBuffer();
    }
    this.texCoordBuffer.put(this.quadTexCoords);
    this.texCoordBuffer.position(0);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureId());

    if (this.alphaScaleEnabled)
      alpha *= this.alphaScale;
    else if (this.alphaOverride) {
      alpha = this.alphaOverrideValue;
    } else {
      if (alpha < 0.0F) {
        alpha = 0.0F;
      }
      else if (alpha > 1.0F) {
        alpha = 1.0F;
      }
    }
    gl.glColor4f(alpha, alpha, alpha, alpha);

    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    enableSmoothing(gl);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    disableSmoothing(gl);
  }

  /**
   * Size is the texture size times each factor: a 64x32 texture with scaleX 0.5 and scaleY 2 draws
   * 32x64, with (x, y) as the minimum corner.
   */
  public final void drawTextureScaled(GL10 gl, Texture texture, float x, float y, float scaleX, float scaleY)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), x, y, texture.getWidth() * scaleX, texture.getHeight() * scaleY, 0, 1.0F);
  }

  public final void drawTextureScaledAlpha(GL10 gl, Texture texture, float x, float y, float scaleX, float scaleY, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), x, y, texture.getWidth() * scaleX, texture.getHeight() * scaleY, 0, alpha);
  }

  /**
   * Reads the Matrix into matrixValues and draws the texture at its own size with alpha 1.
   */
  public final void drawTextureMatrix(GL10 gl, Texture texture, Matrix matrix, float x, float y)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    matrix.getValues(this.matrixValues);
    drawTexturedRect(gl, texture.getTextureId(), this.matrixValues, x, y, texture.getWidth(), texture.getHeight(), 1.0F);
  }

  public final void drawTextureMatrixScaled(GL10 gl, Texture texture, Matrix matrix, float x, float y, float scale, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    matrix.getValues(this.matrixValues);
    drawTexturedRect(gl, texture.getTextureId(), this.matrixValues, x, y, texture.getWidth() * scale, texture.getHeight() * scale, alpha);
  }

  /**
   * Builds a width by height quad with its minimum corner at (0, 0) and maps each corner through
   * the affine part of android Matrix values. It then offsets the result by (drawX, drawY) through
   * translateVertices.
   */
  private void drawTexturedRect(GL10 gl, int textureId, float[] matrix, float drawX, float drawY, float width, float height, float alpha)
  {
    if (textureId == -1) {
      return;
    }
    float ox = 0.0F;
    float oy = 0.0F;
    this.quadVertices[0] = ox;
    this.quadVertices[1] = (oy + height);
    this.quadVertices[2] = (ox + width);
    this.quadVertices[3] = (oy + height);
    this.quadVertices[4] = ox;
    this.quadVertices[5] = oy;
    this.quadVertices[6] = (ox + width);
    this.quadVertices[7] = oy;

    // apply the affine part of the matrix to each corner
    float m0 = matrix[0]; float m1 = matrix[1]; float m2 = matrix[2];
    float m3 = matrix[3]; float m4 = matrix[4]; float m5 = matrix[5];

    // getValues gives scaleX, skewX, transX, skewY, scaleY, transY, then three perspective values,
    // which are ignored here. With scale 2 and translation (10, 0), corner (width, 0) goes to (2 *
    // width + 10, 0).
    float tx = this.quadVertices[0];
    float ty = this.quadVertices[1];
    this.quadVertices[0] = (m0 * tx + m1 * ty + m2);
    this.quadVertices[1] = (m3 * tx + m4 * ty + m5);
    tx = this.quadVertices[2]; ty = this.quadVertices[3];
    this.quadVertices[2] = (m0 * tx + m1 * ty + m2);
    this.quadVertices[3] = (m3 * tx + m4 * ty + m5);
    tx = this.quadVertices[4]; ty = this.quadVertices[5];
    this.quadVertices[4] = (m0 * tx + m1 * ty + m2);
    this.quadVertices[5] = (m3 * tx + m4 * ty + m5);
    tx = this.quadVertices[6]; ty = this.quadVertices[7];
    this.quadVertices[6] = (m0 * tx + m1 * ty + m2);
    this.quadVertices[7] = (m3 * tx + m4 * ty + m5);

    // Applied after the matrix, so the matrix does not scale or rotate the (drawX, drawY) offset.
    GlMath.translateVertices(this.quadVertices, -drawX, -drawY);

    float[] vb = this.quadVertices;

    if (this.vertexBuffer == null) {
      this.vertexBacking.order(ByteOrder.nativeOrder());
      this.vertexBuffer = this.vertexBacking.asFloatBuffer();
    }
    GlMath.toGlVertices(vb);
    this.vertexBuffer.put(vb);
    this.vertexBuffer.position(0);

    this.quadTexCoords[0] = 0.0F;
    this.quadTexCoords[1] = 1.0F;
    this.quadTexCoords[2] = 1.0F;
    this.quadTexCoords[3] = 1.0F;
    this.quadTexCoords[4] = 0.0F;
    this.quadTexCoords[5] = 0.0F;
    this.quadTexCoords[6] = 1.0F;
    this.quadTexCoords[7] = 0.0F;

    if (this.texCoordBuffer == null) {
      this.texCoordBacking.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = this.texCoordBacking.asFloatBuffer();
    }
    this.texCoordBuffer.put(this.quadTexCoords);
    this.texCoordBuffer.position(0);

    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    // The caller's alpha is clamped to 0..1 before the scale or override is applied. In
    // drawTexture, by contrast, clamping happens only when both are off.
    if (alpha <= 0.0F) {
      alpha = 0.0F;
    } else if (alpha > 1.0F) {
      alpha = 1.0F;
    }
    if (this.alphaScaleEnabled)
      alpha *= this.alphaScale;
    else if (this.alphaOverride) {
      alpha = this.alphaOverrideValue;
    }
    gl.glColor4f(alpha, alpha, alpha, alpha);

    gl.glLoadIdentity();
    if (this.hasOffset) {
      gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
    }
    enableSmoothing(gl);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    gl.glDisable(GL10.GL_TEXTURE_2D);
    disableSmoothing(gl);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
  }

  public final void drawTextureMatrixAlpha(GL10 gl, Texture texture, Matrix matrix, float x, float y, float width, float height, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    matrix.getValues(this.matrixValues);
    // Unlike drawTextureMatrix, the size comes from the caller rather than the texture.
    drawTexturedRect(gl, texture.getTextureId(), this.matrixValues, x, y, width, height, alpha);
  }

  /**
   * Anchor 0 with rect.left and rect.top, so the RectF is drawn exactly as given.
   */
  public final void drawTexture(GL10 gl, Texture texture, RectF rect)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), rect.left, rect.top, rect.width(), rect.height(), 0, 1.0F);
  }

  public final void drawTextureAlpha(GL10 gl, Texture texture, RectF rect, float alpha)
  {
    if (texture == null)
      return;
    if (!texture.isReady()) {
      texture.load(gl);
    }
    drawTexture(gl, texture.getTextureId(), rect.left, rect.top, rect.width(), rect.height(), 0, alpha);
  }

  /**
   * Clears the colour buffer to argb (0: transparent black); the clear colour stays set.
   */
  public final void clear(GL10 gl, int argb)
  {
    // The clear colour goes through the same unpacking as the colour draws, but the alpha policy
    // is not applied.
    GlMath.setColorArgb(this.colorRgba, argb);
    gl.glClearColor(this.colorRgba[0], this.colorRgba[1], this.colorRgba[2], this.colorRgba[3]);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
  }

  public final void drawShade(GL10 gl, float alpha)
  {
    // Draws black over the whole screen at this alpha through fillScreenAlpha.
    fillScreenAlpha(gl, alpha);
  }

  public final void drawTexture(GL10 gl, Texture texture, float x, float y, float width, float height, float alpha)
  {
    drawTextureAlpha(gl, texture, x, y, width, height, alpha);
  }

  public final void drawTextureInRect(GL10 gl, Texture texture, RectF rect)
  {
    drawTexture(gl, texture, rect);
  }

  public final void drawTextureSized(GL10 gl, int textureId, float x, float y, float w, float h, int position, float alpha)
  {
    drawTexture(gl, textureId, x, y, w, h, position, alpha);
  }

  public final void drawScaled(GL10 gl, Texture texture, float x, float y, float scaleX, float scaleY, float alpha)
  {
    drawTextureScaledAlpha(gl, texture, x, y, scaleX, scaleY, alpha);
  }

  public final void drawRotated(GL10 gl, Texture texture, float x, float y, int position, float scale, float rotation, float alpha)
  {
    drawTextureRotated(gl, texture, x, y, position, scale, rotation, alpha);
  }

  public final void drawWithMatrix(GL10 gl, Texture texture, Matrix matrix, float x, float y)
  {
    drawTextureMatrix(gl, texture, matrix, x, y);
  }

  public final void drawImage(GL10 gl, GlTextureCache sprite, Rect rect)
  {
    drawSprite(gl, sprite, rect);
  }

  public final void drawImageAlpha(GL10 gl, GlTextureCache sprite, float x, float y, float width, float height, float alpha)
  {
    drawSpriteAlpha(gl, sprite, x, y, width, height, alpha);
  }

  /**
   * beginStencilMask, useStencilMask and endStencilMask are named for the masking order: begin,
   * draw the mask shapes, use, draw the content, end. useStencilMask keeps content inside the
   * mask.
   */
  public static void beginStencilMask(GL10 gl)
  {
    beginStencilWrite(gl);
  }

  public static void useStencilMask(GL10 gl)
  {
    endStencilEqual(gl);
  }

  public static void endStencilMask(GL10 gl)
  {
    disableStencilTest(gl);
  }
}
