/*
 * Base for time, date and week layout elements drawn by a ScreenContext. load copies a bean's
 * values into fields scaled by the owner's unit scale, chooses the source list by screen width,
 * allocates per-frame size arrays and looks up the element's group. Subclasses supply the texture
 * lifecycle through load, loadTexture, draw and dispose. updateFrame fills a frame's size from a
 * texture, and setFrame applies it, so both depend on load having allocated the arrays.
 */
package com.brilezo.lock.object.element;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.TimeDateWeekEleExpBean;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

abstract class TimeDateWeekElement {
    int alignToId;
    float alignSpace;
    /**
     * Cleared by setFrame once a frame's size has been applied.
     */
    boolean dirty;
    boolean embedded;
    int elementId;
    int slot;
    int anchor;
    float baseHeight;
    float baseWidth;
    float frameHeight;
    float[] frameHeights;
    float frameWidth;
    float[] frameWidths;
    ElementGroup group;
    float padding;
    float posX;
    float posY;
    float space;
    float sourceHeight;
    float sourceWidth;
    byte srcType;
    String[] srcNames;
    String name;
    byte type;
    boolean visible;
    final ScreenContext owner;

    abstract void draw(GL10 gl10, GlCanvas glCanvas);

    abstract void dispose();

    abstract void loadTexture(GL10 gl10);

    private TimeDateWeekElement(ScreenContext screenContext) {
        this.owner = screenContext;
        this.space = 0.0f;
    }

    // Package-private entry point to the private constructor.
    TimeDateWeekElement(ScreenContext screenContext, byte ignored) {
        this(screenContext);
    }

    /**
     * Uses the size that updateFrame stored for frame i; a frame never updated gives 0 width and
     * height.
     */
    final void setFrame(int i) {
        this.frameWidth = this.frameWidths[i];
        this.frameHeight = this.frameHeights[i];
        this.dirty = false;
    }

    final void updateFrame(int i, Texture bitmap) {
        // Scales the base size by the texture-to-source ratio; for example baseWidth 60, texture
        // width 40 and sourceWidth 80 give a frame width of 30.
        this.frameWidths[i] = (this.baseWidth * ((float) bitmap.getWidth())) / this.sourceWidth;
        this.frameHeights[i] = (this.baseHeight * ((float) bitmap.getHeight())) / this.sourceHeight;
    }

    void load(TimeDateWeekEleExpBean timeDateWeekEleExpBean) {
        if (!this.owner.isDiyMode()) {
            int screenTop = AppContext.screenTop;
            int screenHeight = AppContext.screenHeight;
            int bottomMargin = AppContext.bottomMargin;
            this.owner.getUnitScale();
        }
        // Bean coordinates are in layout units; for example x 100 at unit scale 1.5 becomes posX
        // 150.
        this.posX = this.owner.getUnitScale() * timeDateWeekEleExpBean.getX();
        this.posY = this.owner.getUnitScale() * timeDateWeekEleExpBean.getY();
        this.anchor = timeDateWeekEleExpBean.getAnchor();
        this.baseWidth = this.owner.getUnitScale() * timeDateWeekEleExpBean.getWidth();
        this.baseHeight = this.owner.getUnitScale() * timeDateWeekEleExpBean.getHeight();
        // The frame starts at the base size until setFrame replaces it.
        this.frameWidth = this.baseWidth;
        this.frameHeight = this.baseHeight;
        this.type = timeDateWeekEleExpBean.getType();
        this.srcType = timeDateWeekEleExpBean.getSrctype();
        this.space = this.owner.getUnitScale() * timeDateWeekEleExpBean.getSpace();
        // Screens narrower than 720 use the mdpi sources.
        this.srcNames = AppContext.screenWidth < 720 ? timeDateWeekEleExpBean.getSrcmdpi() : timeDateWeekEleExpBean.getSrchdpi();
        if (this.type == (byte) 10) {
            this.srcType = 2;
        }
        this.name = timeDateWeekEleExpBean.getmName();
        this.elementId = timeDateWeekEleExpBean.getmId();
        this.alignToId = timeDateWeekEleExpBean.getmAlignByEleId();
        this.padding = this.owner.getUnitScale() * timeDateWeekEleExpBean.getmPadding();
        this.alignSpace = this.owner.getUnitScale() * timeDateWeekEleExpBean.getmAlignSpace();
        this.embedded = timeDateWeekEleExpBean.ismIsEmbedded();
        // Types 7, 8 and 9 get no per-frame arrays; the others get one slot per source name.
        if (!(this.type == (byte) 9 || this.type == (byte) 8 || this.type == (byte) 7)) {
            this.frameWidths = new float[this.srcNames.length];
            this.frameHeights = new float[this.srcNames.length];
        }
        // Types 7 and 8, or an owner without groups, skip the lookup, and group keeps its earlier
        // value.
        if (this.owner.groups != null && this.type != (byte) 8) {
            if (this.type != (byte) 7) {
                int mGroupId = timeDateWeekEleExpBean.getmGroupId();
                // The group stays null when no group has the element's id.
                this.group = null;
                Iterator it = this.owner.groups.iterator();
                while (it.hasNext()) {
                    ElementGroup elementGroup = (ElementGroup) it.next();
                    if (elementGroup.groupId == mGroupId) {
                        this.group = elementGroup;
                        // The first group with a matching id wins, and returning here ends load
                        // because nothing follows the loop.
                        return;
                    }
                }
            }
        }
    }
}
