/*
 * Draws one image, taken from the first name in the bound element data, at the element's position,
 * size and anchor at full opacity. bind creates the texture, drawTextures binds it through
 * ResourceLoader, draw uploads it to GL on first use, and release drops it.
 */
package com.brilezo.lock.object.element;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.exception.ResourceLoader;

import javax.microedition.khronos.opengles.GL10;

final class ImageDigit extends DigitElementBase {
	final WidgetContext context;
	Texture texture;

	private ImageDigit(WidgetContext context) {
		super(context, (byte) 0);
		this.context = context;
	}

	ImageDigit(WidgetContext context, byte unused) {
		this(context);
	}

	@Override
	final void release() {
		if (this.texture != null) {
			this.texture.release();
		}
		this.texture = null;
	}

	/**
	 * Nothing is loaded when names is absent or its first entry is null, and draw then does
	 * nothing.
	 */
	@Override
	final void bind(TimeDateWeekEleBean bundle) {
		super.bind(bundle);
		if (this.names != null && this.names[0] != null) {
			this.texture = this.context.loadTexture(this.names[0]);
		}
	}

	@Override
	final void drawTextures(GL10 gl) {
		if (this.texture != null) {
			ResourceLoader.bindImage(gl, this.texture);
		}
	}

	@Override
	final void draw(GL10 gl, GlCanvas glCanvas) {
		if (this.texture != null) {
			if (!this.texture.isLoaded()) {
				this.texture.load(gl);
			}
			float y = this.context.getOriginY() + this.posY;
			float x = this.context.getOriginX() + this.posX;
			glCanvas.drawTextureSized(gl, this.texture.getTexture(), x, y,
					this.width, this.height, this.anchor, 1.f);
		}
	}
}
