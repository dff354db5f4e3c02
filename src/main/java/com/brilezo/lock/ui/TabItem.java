package com.brilezo.lock.ui;

import android.graphics.Paint;
import android.graphics.RectF;

import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;

/**
 * One tab of the DIY editor's tab bar: its page id, its icon above its label, and whether it is
 * the open page or is being pressed.
 */
final class TabItem {
	final DiyScene scene;
	final byte tabId;
	final RectF bounds;
	final RectF iconBounds;
	Texture texture;
	GlTextLabel label;
	boolean active;
	boolean pressed;

	TabItem(DiyScene scene, Texture icon, String text, Paint paint, RectF bounds, byte tabId) {
		this.scene = scene;
		this.texture = icon;
		this.bounds = bounds;
		this.tabId = tabId;
		label = new GlTextLabel();
		label.setText(text, paint);
		// The icon is a square in the upper part of the tab, its label below it.
		float size = bounds.height() / 2f;
		float left = bounds.centerX() - size / 2f;
		float top = bounds.top + size / 4f;
		iconBounds = new RectF(left, top, left + size, top + size);
	}
}
