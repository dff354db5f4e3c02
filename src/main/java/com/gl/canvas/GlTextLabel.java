package com.gl.canvas;

import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text whose content changes: each new text or paint renders a new TextBitmap and frees the old
 * one; the same text with the same paint keeps the one uploaded.
 */
public final class GlTextLabel
{
  private TextBitmap bitmap;
  private String text;
  private Paint paint;
  private int color;
  private float textSize;
  private float wrapWidth;

  public GlTextLabel()
  {
  }

  public final void setText(String text, Paint paint)
  {
    setText(text, paint, 0.0F);
  }

  /**
   * Wraps the text to lines no wider than wrapWidth (0: one line).
   */
  public final void setText(String text, Paint paint, float wrapWidth)
  {
    if ((this.bitmap != null) && (same(text, paint, wrapWidth))) {
      return;
    }
    replace(wrapWidth > 0.0F ? new TextBitmap(text, paint, wrapWidth) : new TextBitmap(text, paint));
    this.text = text;
    this.paint = paint;
    this.color = paint == null ? 0 : paint.getColor();
    this.textSize = paint == null ? 0.0F : paint.getTextSize();
    this.wrapWidth = wrapWidth;
  }

  /**
   * With outlined set, the text in paint's colour ringed by shadowPaint's colour.
   */
  public final void setText(String text, Paint paint, Paint shadowPaint, boolean outlined)
  {
    if ((!outlined) || (shadowPaint == null))
    {
      setText(text, paint);
      return;
    }
    TextBitmap next = new TextBitmap();
    next.setOutlinedText(text, paint, shadowPaint.getColor(), paint.getColor());
    replace(next);
    this.text = text;
    this.paint = null;
    this.color = paint.getColor();
    this.textSize = paint.getTextSize();
    this.wrapWidth = 0.0F;
  }

  public final void layout(String text, Paint paint, float wrapWidth)
  {
    setText(text, paint, wrapWidth);
  }

  public final void setWrappedText(String text, Paint paint, float wrapWidth)
  {
    setText(text, paint, wrapWidth);
  }

  /**
   * White text of the given size on a background of the given colour.
   */
  public final void setColoredText(String text, int backgroundColor, float textSize)
  {
    if ((this.bitmap != null) && (this.paint == null) && (text != null) && (text.equals(this.text))
        && (this.color == backgroundColor) && (this.textSize == textSize)) {
      return;
    }
    replace(new TextBitmap(text, backgroundColor, textSize));
    this.text = text;
    this.paint = null;
    this.color = backgroundColor;
    this.textSize = textSize;
    this.wrapWidth = 0.0F;
  }

  /**
   * Sets the text, or with no text clears the label.
   */
  public final void setup(String text, Paint paint)
  {
    if ((text == null) || (paint == null))
    {
      release();
      return;
    }
    setText(text, paint);
  }

  private boolean same(String text, Paint paint, float wrapWidth)
  {
    return (text != null) && (text.equals(this.text)) && (paint == this.paint) && (paint != null)
        && (paint.getColor() == this.color) && (paint.getTextSize() == this.textSize)
        && (wrapWidth == this.wrapWidth);
  }

  private void replace(TextBitmap next)
  {
    if (this.bitmap != null) {
      this.bitmap.release();
    }
    this.bitmap = next;
  }

  public final int getWidth()
  {
    return this.bitmap == null ? 0 : this.bitmap.getWidth();
  }

  public final int getHeight()
  {
    return this.bitmap == null ? 0 : this.bitmap.getHeight();
  }

  /**
   * Centred on x with its bottom at y, as TextBitmap.draw.
   */
  public final void draw(GL10 gl, GlCanvas canvas, float x, float y)
  {
    if (this.bitmap != null) {
      this.bitmap.draw(gl, canvas, x, y);
    }
  }

  public final void draw(GL10 gl, GlCanvas canvas, float x, float y, int anchor)
  {
    draw(gl, canvas, x, y, anchor, 1.0F);
  }

  public final void draw(GL10 gl, GlCanvas canvas, float x, float y, int anchor, float alpha)
  {
    if (this.bitmap != null) {
      this.bitmap.drawWithFlags(gl, canvas, x, y, anchor, alpha);
    }
  }

  public final void drawFaded(GL10 gl, GlCanvas canvas, float x, float y, int anchor, float alpha)
  {
    draw(gl, canvas, x, y, anchor, alpha);
  }

  /**
   * Scaled about the anchor point: anchor 3 keeps the centre at (x, y).
   */
  public final void drawScaled(GL10 gl, GlCanvas canvas, float x, float y, int anchor, float scale)
  {
    if (this.bitmap == null) {
      return;
    }
    float w = this.bitmap.getWidth() * scale;
    float h = this.bitmap.getHeight() * scale;
    if ((anchor == 3) || (anchor == 17) || (anchor == 33)) {
      x -= w / 2.0F;
    } else if ((anchor == 10) || (anchor == 24) || (anchor == 40)) {
      x -= w;
    }
    if ((anchor == 33) || (anchor == 36) || (anchor == 40)) {
      y -= h / 2.0F;
    } else if ((anchor != 3) && (anchor != 6) && (anchor != 10)) {
      y += h / 2.0F;
    }
    // TextBitmap.drawScaled takes x as the left edge and y as the vertical centre.
    this.bitmap.drawScaled(gl, canvas, x, y, scale, 1.0F);
  }

  public final void recycle()
  {
    release();
  }

  public final void release()
  {
    replace(null);
    this.text = null;
    this.paint = null;
  }
}
