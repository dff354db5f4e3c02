package com.brilezo.lock.object.widget;

/**
 * One text waiting to become the DIY text label, with the style it is drawn in.
 */
final class TextItem {
	final DiyTextElement element;
	String text;
	float textSize;
	int color;
	int align;

	TextItem(DiyTextElement element) {
		this.element = element;
	}
}
