package com.brilezo.lock.fastapp;

import com.gl.canvas.GlCanvas;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.brilezo.lock.object.widget.FastAppPanel;

import javax.microedition.khronos.opengles.GL10;

/**
 * The fast-app window's scene: the quick-settings panel alone, loaded on the first frame.
 */
final class FastAppScene extends GLView {
	private final FastAppPanel panel;
	private boolean loaded;

	FastAppScene(FastAppPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (!loaded) {
			loaded = true;
			panel.checkFileName(gl);
		}
		panel.onDraw(gl, canvas);
	}

	@Override
	public void onUpdate() {
		if (loaded) {
			panel.onAttach();
		}
	}

	@Override
	public boolean onTouch(TouchTracker tracker) {
		return loaded && panel.onTouchEvent(tracker);
	}

	/** The window is going away: the panel lets go of its textures. */
	@Override
	public void disable() {
		super.disable();
		panel.recycle();
	}
}
