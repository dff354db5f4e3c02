/*
 * Implements one button on the sliding share panel: it draws its texture offset by the panel's
 * current top, dims while a press is held and fades back in after release. A scroll that starts
 * inside the button marks it pressed. A later single-finger release still inside it makes the
 * owner slide the panel down, and a button of type 0 also sets the owner's pending-save flag.
 */
package com.brilezo.lock.object.element;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;

import javax.microedition.khronos.opengles.GL10;

final class ShareButton
{
	String file;
	float x;
	float y;
	float width;
	float height;
	int anchor;
	int type;
	Texture texture;

	private float alpha;

	final ShareElement owner;

	private boolean pressed;
	private boolean held;
	private boolean releasing;

	final void release()
	{
		file = null;
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}

	private boolean hitTest(float px, float py)
	{
		// The horizontal test uses the button's own width, but the vertical test spans the whole
		// panel height from the panel top plus y, not the button height.
		return px >= x && px <= x + width
				&& py > owner.getTop() + y
				&& py < owner.getTop() + owner.bgHeight + y;
	}

	ShareButton(ShareElement owner)
	{
		this.owner = owner;
		alpha = 1;
	}

	final void draw(GL10 gl, GlCanvas canvas, float top)
	{
		if (texture != null)
		{
			if (!texture.isLoaded())
			{
				texture.load(gl);
			}
			canvas.drawTexture(gl, texture.getTextureId(), x, y + top, width, height, anchor, alpha);
			// Fade out while held, fade back in after release
			if (held)
			{
				if (alpha > 0.5f)
				{
					alpha -= 0.1f;
				}
				else
				{
					held = false;
				}
			}
			else if (releasing)
			{
				if (alpha < 1)
				{
					alpha += 0.1f;
				}
				else
				{
					alpha = 1;
					releasing = false;
				}
			}
		}
	}

	final boolean onTouch(TouchTracker tracker)
	{
		if (tracker.isScrolling())
		{
			pressed = hitTest(tracker.getDownPoint().x,
					tracker.getDownPoint().y);
			if (pressed)
			{
				releasing = false;
				held = true;
				alpha = 1;
			}
		}
		else if (tracker.isReleased())
		{
			boolean status = pressed;
			pressed = false;
			held = false;
			if (status)
			{
				releasing = true;
				if (!tracker.isMultiTouch()
						&& hitTest(tracker.getVelocityPoint().x,
								tracker.getVelocityPoint().y))
				{
					owner.startSlideDown();
					if (type == 0)
					{
						owner.savePending = true;
					}
				}
			}
			// Reports whether this button had claimed the gesture, even though pressed has just
			// been cleared.
			return status;
		}
		return pressed;
	}
}
