package com.brilezo.lock.object.widget;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.gl.canvas.GlTextLabel;

/**
 * Builds the label for a queued text off the GL thread and puts it in place of the old one; the
 * element's next step starts the next queued text.
 */
final class TextLoadCallback implements DataLoadCallback {
	private final DiyTextElement element;

	TextLoadCallback(DiyTextElement element) {
		this.element = element;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		TextItem item = (TextItem) request.payload;
		element.loading = true;
		try {
			GlTextLabel label = element.createTexture(item.text, item.textSize, item.color, item.align);
			GlTextLabel old = element.textTexture;
			element.textTexture = label;
			if (old != null) {
				old.recycle();
			}
		} finally {
			element.loading = false;
		}
	}
}
