/*
 * A single-image time/date/week element. load takes the first source name and asks the owning
 * screen context for a texture. loadTexture binds it, and draw uploads it on first use before
 * drawing it at the owner's origin plus this element's position, using the current frame size and
 * anchor. dispose releases the texture and drops the reference.
 */
package com.brilezo.lock.object.element;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.object.json.TimeDateWeekEleExpBean;

import javax.microedition.khronos.opengles.GL10;

final class TimeDateWeekBitmapElement extends TimeDateWeekElement {
    Texture bitmap;
    /**
     * The superclass constructor assigns owner before this initializer runs, so this is the same
     * context.
     */
    final ScreenContext owner2 = this.owner;

    private TimeDateWeekBitmapElement(ScreenContext screenContext) {
        super(screenContext, (byte) 0);
    }

    // Package-private entry point to the private constructor.
    TimeDateWeekBitmapElement(ScreenContext screenContext, byte ignored) {
        this(screenContext);
    }

    @Override
    final void dispose() {
        if (this.bitmap != null) {
            this.bitmap.release();
        }
        this.bitmap = null;
    }

    @Override
    final void load(TimeDateWeekEleExpBean timeDateWeekEleExpBean) {
        super.load(timeDateWeekEleExpBean);
        // Only the first source is used, so later sources are ignored.
        if (this.srcNames != null && this.srcNames[0] != null) {
            this.bitmap = this.owner2.loadTexture(this.srcNames[0]);
        }
    }

    @Override
    final void loadTexture(GL10 gl10) {
        if (this.bitmap != null) {
            ResourceLoader.bindImage(gl10, this.bitmap);
        }
    }

    @Override
    final void draw(GL10 gl10, GlCanvas glCanvas) {
        if (this.bitmap != null) {
            // The texture is uploaded lazily on the first draw, on the thread that holds the GL
            // context.
            if (!this.bitmap.isLoaded()) {
                this.bitmap.upload(gl10);
            }
            glCanvas.drawTexture(gl10, this.bitmap.getTextureId(), this.owner2.getOriginX() + this.posX, this.owner2.getOriginY() + this.posY, this.frameWidth, this.frameHeight, this.anchor, 1.0f);
        }
    }
}
