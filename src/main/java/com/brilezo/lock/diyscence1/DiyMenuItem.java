/*
 * A checkable row of a ScrollListScene list drawn with OpenGL: a text label on the left, a
 * selected or unchecked icon at the right edge and, when closable, a close icon to its left, with
 * a separator line under the row. The constructors scale every size by the owner's unit width and
 * load the textures; draw positions everything from the row index and scroll offset, and hitTest
 * reports touches on the close-icon area. release frees the label and textures and nulls them, so
 * draw must not be called afterwards.
 */
package com.brilezo.lock.diyscence1;

import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;

import javax.microedition.khronos.opengles.GL10;

public class DiyMenuItem
{

	/**
	 * Base sizes are in design units and must be assigned before setup, which multiplies each of
	 * them once by the owner's unit width.
	 */
	public DiyMenuItem(ScrollListScene scrollListScene, String text)
	{
		owner = scrollListScene;
		iconSize = 24F;
		textSize = 24F;
		maxTextWidth = 300F;
		checkWidth = 44F;
		margin = 5F;
		setup(text, null, null);
	}

	/**
	 * Only when closable is true is a close texture loaded and drawn beside the check icon.
	 */
	public DiyMenuItem(ScrollListScene scrolllistscene, String text, boolean closable, String closeImage)
	{
		owner = scrolllistscene;
		iconSize = 24F;
		textSize = 24F;
		maxTextWidth = 300F;
		checkWidth = 44F;
		margin = 5F;
		setup(text, null, null);
		hasCloseButton = closable;
		if (closable)
		{
			if (TextUtils.isEmpty(closeImage))
				closeImage = "ui_item_close.png";
			closeTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(closeImage).toString());
		}
	}

	/**
	 * Null or empty image names fall back to the default select and unchecked images. With a unit
	 * width of 1.5, iconSize 24 becomes 36 and maxTextWidth 300 becomes 450. An exception is
	 * logged and leaves the item only partly set up.
	 */
	private void setup(String text, String selectImage, String uncheckedImage)
	{
		try
		{
			if (TextUtils.isEmpty(selectImage))
				selectImage = "ui_item_select.png";
			if (TextUtils.isEmpty(uncheckedImage))
				uncheckedImage = "ui_item_unchecked.png";
			iconSize *= owner.getUnitWidth();
			textSize *= owner.getUnitWidth();
			maxTextWidth *= owner.getUnitWidth();
			checkWidth *= owner.getUnitWidth();
			margin *= owner.getUnitWidth();

			// The same paint measures the text and renders the label, so the fit check below
			// matches what is drawn.
			Paint paint = owner.createPaint(0xffffffff, 20F);
			textX = 35F * owner.getUnitWidth();
			float maxWidth = maxTextWidth;

			// Cut text that does not fit and end it with an ellipsis
			if (text != null && paint.measureText(text) > maxWidth)
			{
				// Room for the ellipsis is reserved first: with maxWidth 450 and "..." measuring
				// 30, the text is wrapped at 420 and only its first line is kept; if wrapText
				// returns nothing the full text stays.
				float fitWidth = maxWidth - paint.measureText("...");
				String lines[] = LockUtils.wrapText(text, fitWidth, paint);
				if (lines != null && lines.length != 0)
				{
					String firstLine = lines[0];
					text = (new StringBuilder(String.valueOf(firstLine))).append("...").toString();
				}
			}

			label = new GlTextLabel();
			label.setText(text, paint);
			checkable = true;

			if (checkable)
			{
				selectedTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(selectImage).toString());
				uncheckedTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(uncheckedImage).toString());
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			Logger.log(exception);
		}
	}

	public final void release()
	{
		if (closeTexture != null)
		{
			closeTexture.release();
			closeTexture = null;
		}
		
		if(label != null){
			label.release();
			label = null;
		}
		
		if (selectedTexture != null)
		{
			selectedTexture.release();
			selectedTexture = null;
		}
		if (uncheckedTexture != null)
		{
			uncheckedTexture.release();
			uncheckedTexture = null;
		}
	}

	/**
	 * row is the row index and scrollY the vertical scroll offset. A row spans titleHeight + itemHeight*row to
	 * titleHeight + itemHeight*(row+1); with titleHeight 60 and itemHeight 80, row 2 spans 220 to 300
	 * and its centre (centerY) is 260.
	 */
	public final void draw(GL10 gl, GlCanvas canvas, int row, float scrollY)
	{
		// centerY is in unscrolled coordinates; scrollY is added only at the draw calls.
		float centerY = owner.titleHeight + owner.itemHeight / 2.0F + owner.itemHeight * (float)row ;

		if (highlighted)
			canvas.fillRect(gl, 0.0F, AppContext.screenWidth, owner.titleHeight + owner.itemHeight * (float)row + scrollY, owner.titleHeight + owner.itemHeight * (float)(row + 1) + scrollY, 0x4cffffff);
		label.draw(gl, canvas, textX, centerY + scrollY, 6);
		
		// The check icon sits padding plus iconSize in from the right screen edge, and scale fits
		// its texture to iconSize, e.g. a 48-pixel-wide texture with iconSize 24 draws at 0.5.
		float checkX = (0.0F + (float)AppContext.screenWidth) - owner.getPadding() - iconSize;
		if (checkable)
		{
			float scale = iconSize / (float)selectedTexture.getWidth();

			canvas.drawTextureRotated(gl, (checked?selectedTexture:uncheckedTexture), checkX, centerY + scrollY, 6, scale, 0.0f, 1.0f);
			
			if (hasCloseButton)
			{
				// The close icon is one icon width plus checkWidth further left; hitTest builds
				// its rectangle around this same x.
				float closeX = checkX - (iconSize + checkWidth);
				scale = iconSize / (float)closeTexture.getWidth();
				canvas.drawTextureRotated(gl, closeTexture, closeX, centerY + scrollY, 6, scale, 0.0f, 1.0f);
			}
		}
		
		// The separator is drawn at the row's bottom edge, which is also the next row's top.
		canvas.drawLine(gl, 0.0f, owner.titleHeight + owner.itemHeight * (float)(row + 1) + scrollY, AppContext.screenWidth, owner.titleHeight + owner.itemHeight * (float)(row + 1) + scrollY, 1.0f, 0x4cffffff);
	}

	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	/**
	 * The y range is computed without a scroll offset, so y must be in the same unscrolled frame
	 * as the row positions. It is shrunk by 1 at the top and bottom so a touch on a separator line
	 * hits neither row.
	 */
	public final boolean hitTest(float x, float y, int row)
	{
		// Horizontally the rectangle covers the close icon's x range from draw, widened by margin
		// on each side: with screenWidth 720, padding 20, iconSize 24, checkWidth 44 and margin 5,
		// checkX is 676 and x must lie between 603 and 637.
		float checkX = (0.0F + (float)AppContext.screenWidth) - owner.getPadding() - iconSize;
		float left = (checkX - iconSize - checkWidth) - margin;
		float top = (owner.titleHeight + owner.itemHeight * (float)row) + 1.0F;
		float right = (checkX - checkWidth) + margin;
		float bottom = (top + owner.itemHeight) - 2.0F;
		return (new RectF(left, top, right, bottom)).contains(x, y);
	}

	public final void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	/**
	 * The owner supplies the unit width, padding, paint, titleHeight and itemHeight used for all
	 * layout here.
	 */
	final ScrollListScene owner;
	private float textX;
	private boolean checkable;
	Texture selectedTexture;
	Texture uncheckedTexture;
	private float iconSize;
	private float textSize;
	private float maxTextWidth;
	private float checkWidth;
	private float margin;
	private GlTextLabel label;
	boolean hasCloseButton;
	Texture closeTexture;
	private boolean checked;
	private boolean highlighted;



}
