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
	 * Sizes here are in layout units; setup() multiplies them by the owner's unit width once, so
	 * they must not be scaled again.
	 */
	public DiyMenuItem(ScrollListScene scrollListScene, String str)
	{
		owner = scrollListScene;
		iconSize = 24F;
		textSize = 24F;
		maxTextWidth = 300F;
		checkWidth = 44F;
		margin = 5F;
		setup(str, null, null);
	}

	/**
	 * Only when flag is true is a close texture loaded and drawn beside the check icon.
	 */
	public DiyMenuItem(ScrollListScene scrolllistscene, String s, boolean flag, String s1)
	{
		owner = scrolllistscene;
		iconSize = 24F;
		textSize = 24F;
		maxTextWidth = 300F;
		checkWidth = 44F;
		margin = 5F;
		setup(s, null, null);
		hasCloseButton = flag;
		if (flag)
		{
			if (TextUtils.isEmpty(s1))
				s1 = "ui_item_close.png";
			closeTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(s1).toString());
		}
	}

	/**
	 * Call only once per item: each size is multiplied in place, so a second call would scale
	 * twice. With a unit width of 1.5, iconSize becomes 36 and maxTextWidth 450. Empty texture
	 * names fall back to the default select and unchecked images. Any exception is only logged, so
	 * fields set after the failing step stay null.
	 */
	private void setup(String s, String s1, String s2)
	{
		try
		{
			if (TextUtils.isEmpty(s1))
				s1 = "ui_item_select.png";
			if (TextUtils.isEmpty(s2))
				s2 = "ui_item_unchecked.png";
			iconSize *= owner.getUnitWidth();
			textSize *= owner.getUnitWidth();
			maxTextWidth *= owner.getUnitWidth();
			checkWidth *= owner.getUnitWidth();
			margin *= owner.getUnitWidth();

			Paint paint = owner.createPaint(0xffffffff, 20F);
			textX = 35F * owner.getUnitWidth();
			float f = maxTextWidth;

			// Cut text that does not fit and end it with an ellipsis
			if (s != null && paint.measureText(s) > f)
			{
				// Leaves room for the ellipsis, so the first wrapped line plus "..." still fits
				// within maxTextWidth.
				float f1 = f - paint.measureText("...");
				String as[] = LockUtils.wrapText(s, f1, paint);
				if (as != null && as.length != 0)
				{
					String s3 = as[0];
					s = (new StringBuilder(String.valueOf(s3))).append("...").toString();
				}
			}

			label = new GlTextLabel();
			label.setText(s, paint);
			checkable = true;

			if (checkable)
			{
				selectedTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(s1).toString());
				uncheckedTexture = ImageLoader.loadCachedTexture((new StringBuilder("IMAGES/")).append(s2).toString());
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			Logger.log(exception);
		}
	}

	/**
	 * Each field is nulled after release, so a second call does nothing.
	 */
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
	 * i is the row index and f the vertical scroll offset. Row i spans titleHeight + itemHeight*i to
	 * titleHeight + itemHeight*(i+1); with titleHeight 60 and itemHeight 80, row 2 spans 220 to 300
	 * and its centre f1 is 260.
	 */
	public final void draw(GL10 gl, GlCanvas canvas, int i, float f)
	{
		float f1 = owner.titleHeight + owner.itemHeight / 2.0F + owner.itemHeight * (float)i ;

		if (highlighted)
			canvas.fillRect(gl, 0.0F, AppContext.screenWidth, owner.titleHeight + owner.itemHeight * (float)i + f, owner.titleHeight + owner.itemHeight * (float)(i + 1) + f, 0x4cffffff);
		label.draw(gl, canvas, textX, f1 + f, 6);
		
		// The check icon is right-aligned; the close button sits a further iconSize + checkWidth
		// to its left.
		float f4 = (0.0F + (float)AppContext.screenWidth) - owner.getPadding() - iconSize;
		if (checkable)
		{
			float f5 = iconSize / (float)selectedTexture.getWidth();

			canvas.drawTextureRotated(gl, (checked?selectedTexture:uncheckedTexture), f4, f1 + f, 6, f5, 0.0f, 1.0f);
			
			if (hasCloseButton)
			{
				float f6 = f4 - (iconSize + checkWidth);
				f5 = iconSize / (float)closeTexture.getWidth();
				canvas.drawTextureRotated(gl, closeTexture, f6, f1 + f, 6, f5, 0.0f, 1.0f);
			}
		}
		
		canvas.drawLine(gl, 0.0f, owner.titleHeight + owner.itemHeight * (float)(i + 1) + f, AppContext.screenWidth, owner.titleHeight + owner.itemHeight * (float)(i + 1) + f, 1.0f, 0x4cffffff);
	}

	public final void setHighlighted(boolean flag)
	{
		highlighted = flag;
	}

	/**
	 * The y range is computed without a scroll offset, so f1 must be in the same unscrolled frame
	 * as the row positions. It is shrunk by 1 at the top and bottom so a touch on a separator line
	 * hits neither row.
	 */
	public final boolean hitTest(float f, float f1, int i)
	{
		float f2 = (0.0F + (float)AppContext.screenWidth) - owner.getPadding() - iconSize;
		float f3 = (f2 - iconSize - checkWidth) - margin;
		float f4 = (owner.titleHeight + owner.itemHeight * (float)i) + 1.0F;
		float f5 = (f2 - checkWidth) + margin;
		float f6 = (f4 + owner.itemHeight) - 2.0F;
		return (new RectF(f3, f4, f5, f6)).contains(f, f1);
	}

	public final void setChecked(boolean flag)
	{
		checked = flag;
	}

	public final boolean isChecked()
	{
		return checked;
	}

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
