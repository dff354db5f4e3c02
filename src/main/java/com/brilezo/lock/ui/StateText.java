package com.brilezo.lock.ui;

import android.graphics.Paint;

import com.brilezo.lock.app.AppContext;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line of state text that a scene shows at the bottom of the screen; null text hides it.
 */
final class StateText {
	private final Paint paint = new Paint();
	private GlTextLabel label;

	StateText() {
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setTextSize(16f * AppContext.density);
	}

	void showText(String text) {
		setText(text);
	}

	void setText(String text) {
		if (label != null) {
			label.release();
			label = null;
		}
		if (text != null) {
			label = new GlTextLabel();
			label.setText(text, paint);
		}
	}

	void draw(GL10 gl, GlCanvas canvas) {
		if (label != null) {
			label.draw(gl, canvas, AppContext.screenWidth / 2f, AppContext.screenHeight - 40f * AppContext.density);
		}
	}
}
