package com.brilezo.lock.object.element;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.gl.canvas.GlCanvas;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the digit elements of a WidgetContext: the box, anchor, spacing and image names, in
 * screen units.
 */
abstract class DigitElementBase {
	final WidgetContext owner;
	String[] names;
	float posX;
	float posY;
	float width;
	float height;
	float spacing;
	int anchor;
	/** 1: a number drawn digit by digit, 2: one image per value. */
	byte state;
	byte type;

	DigitElementBase(WidgetContext owner, byte unused) {
		this.owner = owner;
	}

	void bind(TimeDateWeekEleBean bean) {
		float scale = owner.getUnitScale();
		posX = bean.getX() * scale;
		posY = bean.getY() * scale;
		width = bean.getWidth() * scale;
		height = bean.getHeight() * scale;
		spacing = bean.getSpace() * scale;
		anchor = bean.getAnchor();
		type = bean.getType();
		state = bean.getSrctype();
		names = AppContext.screenWidth < 720 ? bean.getSrcmdpi() : bean.getSrchdpi();
	}

	abstract void release();

	abstract void drawTextures(GL10 gl);

	abstract void draw(GL10 gl, GlCanvas glCanvas);
}
