/*
 * Renders a string into an ARGB_8888 bitmap, either at construction or through setText and
 * setOutlinedText, and records its pixel width and height. The bitmap is not sent to GL until the
 * first draw call: uploadTexture hands it to a new Texture and drops this object's reference, so
 * later draws reuse that texture. Changing the text calls dropTexture first, so the next draw
 * uploads the new bitmap. release recycles any bitmap still held, frees the texture and sets
 * released, after which every draw method returns without drawing.
 */
package com.gl.canvas;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.gl.texture.Texture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextBitmap
{
	/**
	 * Sets the anti-alias and bitmap-filtering paint flags on every draw through these canvases
	 * and clears none.
	 */
	protected static DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Created lazily from bitmap on the first draw; null before that, after dropTexture and after
	 * release.
	 */
	private Texture texture;
	/**
	 * Set only by release and never cleared, so draws stay disabled even if setText renders new
	 * text afterwards.
	 */
	private boolean released = false;
	private boolean failed = false;
	/**
	 * Passed to Texture.upload and then to every drawTexturePart call for this text.
	 */
	private float[] texCoords = new float[2];
	/**
	 * Pixel size of the rendered bitmap, also used as the drawn size by draw and drawWithFlags;
	 * drawScaled multiplies it by scale.
	 */
	private int height;
	private int width;
	/**
	 * Holds the rendered text until uploadTexture hands it over; null once uploaded, after a
	 * failed render or after release.
	 */
	private Bitmap bitmap;
	
	public TextBitmap()
	{
		failed = true;
	}
	
	/**
	 * Fills the whole bitmap with backgroundColor and draws the text in white at textSize; any
	 * exception leaves bitmap null, so nothing is ever drawn.
	 */
	public TextBitmap(String text, int backgroundColor, float textSize)
	{
		try {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			// Adding 2.5 before truncation leaves spare pixels: a font with ascent -12 and descent
			// 3 gives (int)17.5 = 17 rows for a 15-pixel font box.
			height = (int)(measureHeight(paint) + 2.5F);
			width = (int)(paint.measureText(text) + 2.5F);
			Bitmap rendered = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			paint.setAntiAlias(true);
			Align align = paint.getTextAlign();
			// The caller's alignment is saved and replaced by LEFT so drawText starts exactly at
			// the x computed below; the saved value is put back after drawing.
			paint.setTextAlign(Align.LEFT);
			float x = 0.25F;
			if (align == Align.CENTER)
				x = (width - paint.measureText(text)) / 2.0F;
			else if (align == Align.RIGHT)
				x = width - paint.measureText(text) - 0.5F;
			// Centres the font box vertically and steps down to the baseline: with the font above
			// and zero leading, y = (17 - 15) / 2 + 12 = 13.
			float y = (height - measureHeight(paint)) / 2.0F + measureBaseline(paint);
			Canvas canvas = new Canvas(rendered);
			canvas.setDrawFilter(drawFilter);
			canvas.drawColor(backgroundColor);
			canvas.drawText(text, x, y, paint);
			paint.setTextAlign(align);
			bitmap = rendered;
			failed = false;
		} catch(Exception e) {
			bitmap = null;
			failed = true;
		}
	}
	
	/**
	 * Unlike the background constructor, leaves the bitmap transparent and uses the paint's own
	 * colour; an exception leaves bitmap null.
	 */
	public TextBitmap(String text, Paint paint)
	{
		try {
			bitmap = renderText(text, paint);
			failed = false;
		} catch (Exception e) {
			bitmap = null;
			failed = true;
		}
	}
	
	/**
	 * Wraps text to lineWidth pixels first; if wrapText returns null, lines.length throws and this
	 * catch leaves bitmap null.
	 */
	public TextBitmap(String text, Paint paint, float lineWidth)
	{
		try {
			bitmap = renderWrapped(text, paint, lineWidth);
			failed = false;
		} catch (Exception e) {
			bitmap = null;
			failed = true;
		}
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	/**
	 * Full font box from ascent (negative) to descent, independent of the actual characters, so
	 * every line drawn with one paint gets the same height.
	 */
	private static float measureHeight(Paint paint)
	{
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.descent - fontMetrics.ascent;
	}
	
	/**
	 * Stacks the wrapped lines in one bitmap, sets width and height as a side effect, and leaves
	 * anti-aliasing and bitmap filtering switched on in the caller's paint.
	 */
	private Bitmap renderWrapped(String text, Paint paint, float lineWidth)
	{
		int lineHeight = (int)(measureHeight(paint) + 1.5F);
		String[] lines = wrapText(text, lineWidth, paint);
		int lineCount = lines.length;
		// A single line is as wide as the text itself; several lines take the full lineWidth plus
		// 1.5, truncated.
		if (lineCount <= 1)
			width = (int)(paint.measureText(text) + 1.5F);
		else
			width = (int)(1.5F + lineWidth);
		// One spare row per line is added and half of it goes above the first line: 3 lines of 16
		// px give height 51, spare 3 and top 1.
		height = lineHeight * lineCount + lineCount;
		Bitmap rendered = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Align align = paint.getTextAlign();
		paint.setTextAlign(Align.LEFT);
		int spare = height - lineHeight * lineCount;
		int top = spare / 2;
		float y = top + measureBaseline(paint);
		Canvas canvas = new Canvas(rendered);
		canvas.setDrawFilter(drawFilter);
		// x stays 0.5 for LEFT alignment; RIGHT recomputes it for each line and CENTER passes its
		// own value.
		float x = 0.5F;
		byte i = 0;
		while (i < lineCount)
		{
			if (align == Align.CENTER)
				canvas.drawText(lines[i], (width - paint.measureText(lines[i])) / 2.0F, y, paint);
			else {
				if (align == Align.RIGHT)
					x = width - paint.measureText(lines[i]) - 0.5F;
				canvas.drawText(lines[i], x, y, paint);
			}
			// Lines advance by lineHeight only, so the spare rows not used by top end up below the
			// last line.
			y += lineHeight;
			i++;
		}
		paint.setTextAlign(align);
		return rendered;
	}
	
	/**
	 * Does nothing when no bitmap is held, so after an upload, a failed render or release no new
	 * texture is made.
	 */
	private void uploadTexture(GL10 gl)
	{
		if (bitmap != null)
		{
			texture = new Texture();
			texture.setBitmap(bitmap);
			texture.upload(gl, texCoords);
			bitmap = null;
		}
	}
	
	/**
	 * Returns an array holding one empty string for a non-positive width, null or empty text or a
	 * null paint, and null if anything throws. Otherwise lines end at each newline and where a
	 * prefix first gets too wide: for "abcdef" where "abcd" exceeds length, "abc" is added and the
	 * next line starts at "d".
	 */
	private static String[] wrapText(String text, float length, Paint paint) {
		String[] result = null;
		try {
			int i = 0;
			boolean isEmpty = (length <= 0.0F) || ((text == null) || (text.equals("")) || (paint == null));
			if (!(isEmpty)) {
				ArrayList<String> lines = new ArrayList<String>();
				int textLength = text.length();
				int lineStart = 0;
				// i runs to textLength inclusive so the whole remainder is measured once.
				for (i = 0; (i <= textLength) && (lineStart < textLength); i++) {
					if ((lineStart >= 0) && (i < textLength) && (text.charAt(i) == '\n')) {
						// A newline-ended segment that fits is kept and the newline skipped;
						// otherwise the segment minus its last character is kept and scanning
						// resumes from that character.
						if (paint.measureText(text.substring(lineStart, i)) <= length) {
							lines.add(text.substring(lineStart, i));
							lineStart = i + 1;
						} else {
							lines.add(text.substring(lineStart, i - 1));
							lineStart = --i;
						}
					} else if ((lineStart >= 0) && (paint.measureText(text.substring(lineStart, i)) > length)) {
						lines.add(text.substring(lineStart, i - 1));
						lineStart = i - 1;
					}
				}
				// Whatever follows the last break becomes the final line.
				if (lineStart < textLength) {
					lines.add(text.substring(lineStart, textLength));
				}
				result = new String[lines.size()];
				lines.toArray(result);
				lines.clear();
			} else {
				result = new String[] { "" };
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Distance from the top of the font box to the baseline, -ascent plus leading: 12 for ascent
	 * -12 and zero leading.
	 */
	private static float measureBaseline(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.leading - fontMetrics.ascent;
	}

	/**
	 * Same layout as the background constructor but with 1.5 spare pixels instead of 2.5 and no
	 * background fill; sets width and height as a side effect.
	 */
	private Bitmap renderText(String text, Paint paint) {
		float x = 0.5F;
		height = (int)(measureHeight(paint) + 1.5F);
		width = (int)(paint.measureText(text) + 1.5F);
		Bitmap rendered = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		paint.setAntiAlias(true);
		Align align = paint.getTextAlign();
		paint.setTextAlign(Align.LEFT);
		if (align == Align.CENTER)
			x = (width - paint.measureText(text)) / 2.0F;
		else if (align == Align.RIGHT)
			x = width - paint.measureText(text) - 0.5F;
		float y = (height - measureHeight(paint)) / 2.0F + measureBaseline(paint);
		Canvas canvas = new Canvas(rendered);
		canvas.setDrawFilter(drawFilter);
		canvas.drawText(text, x, y, paint);
		paint.setTextAlign(align);
		return rendered;
	}
	
	/**
	 * Frees the old texture before rendering so the next draw uploads the new bitmap; exceptions
	 * from renderText reach the caller.
	 */
	public final void setText(String text, Paint paint) {
		dropTexture();
		bitmap = renderText(text, paint);
		failed = false;
	}
	
	/**
	 * Draws the text eight times in outlineColor, offset by one pixel in each direction, then once
	 * in fillColor on top; the paint's colour and alignment are restored afterwards.
	 */
	public final void setOutlinedText(String text, Paint paint, int outlineColor, int fillColor) {
		float x = .5F;
		height = (int)(measureHeight(paint) + 1.5F);
		width = (int)(paint.measureText(text) + 1.5F);
		int color = paint.getColor();
		dropTexture();
		bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		paint.setAntiAlias(true);
		Align align = paint.getTextAlign();
		paint.setTextAlign(Align.LEFT);
		if (align == Align.CENTER)
			x = (width - paint.measureText(text)) / 2.0F;
		else if (align == Align.RIGHT)
			x = width - paint.measureText(text) - 0.5F;
		float y = (height - measureHeight(paint)) / 2.0F + measureBaseline(paint);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(drawFilter);
		// For empty text the bitmap is (int)1.5 = 1 pixel wide and stays transparent.
		if (!TextUtils.isEmpty(text)) {
			paint.setColor(outlineColor);
			canvas.drawText(text, x - 1.0F, y - 1.0F, paint);
			canvas.drawText(text, x - 1.0F, y + 1.0F, paint);
			canvas.drawText(text, x + 1.0F, y - 1.0F, paint);
			canvas.drawText(text, x + 1.0F, y + 1.0F, paint);
			canvas.drawText(text, x - 1.0F, y, paint);
			canvas.drawText(text, x + 1.0F, y, paint);
			canvas.drawText(text, x, y - 1.0F, paint);
			canvas.drawText(text, x, y + 1.0F, paint);
			paint.setColor(fillColor);
			canvas.drawText(text, x, y, paint);
		}
		failed = false;
		paint.setTextAlign(align);
		paint.setColor(color);
	}
	
	/**
	 * Needs gl for the lazy upload on the first call; draws at the unscaled width and height.
	 */
	public final void draw(GL10 gl, GlCanvas canvas, float x, float y)
	{
		if (!released)
		{
			if (texture == null)
				uploadTexture(gl);
			if (texture != null)
				canvas.drawTexturePart(gl, texture.getTextureId(), this.texCoords, x, y, width, height, 33, 1.0F);
		}
	}

	/**
	 * Scales the drawn size, e.g. a 40 x 17 text at scale 0.5 covers 20 x 8.5.
	 */
	public final void drawScaled(GL10 gl, GlCanvas canvas, float x, float y, float scale, float alpha)
	{
		if (!released)
		{
			if (texture == null)
				uploadTexture(gl);
			if (texture != null)
				canvas.drawTexturePart(gl, texture.getTextureId(), this.texCoords, x, y, width * scale, height * scale, 6, alpha);
		}
	}

	public final void drawWithFlags(GL10 gl, GlCanvas canvas, float x, float y, int flags, float alpha)
	{
		if (!released)
		{
			if (texture == null)
				uploadTexture(gl);
			if (texture != null)
				canvas.drawTexturePart(gl, texture.getTextureId(), texCoords, x, y, width, height, flags, alpha);
		}
	}
	
	public final void draw(GL10 gl, GlCanvas canvas, float x, float y, float scale, float alpha)
	{
		drawScaled(gl, canvas, x, y, scale, alpha);
	}

	public final void draw(GL10 gl, GlCanvas canvas, float x, float y, int flags, float alpha)
	{
		drawWithFlags(gl, canvas, x, y, flags, alpha);
	}

	/**
	 * Frees the GL texture only; the bitmap field is left for the caller to replace.
	 */
	private void dropTexture()
	{
		if (texture != null)
			texture.release();
		texture = null;
	}

	/**
	 * A second call finds bitmap and texture already null and only sets released again.
	 */
	public final void release() {
		if ((!(bitmap == null)) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		bitmap = null;
		released = true;
		if (!(texture == null))
			texture.release();
		texture = null;
	}
}
