package com.brilezo.lock.myview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gl.view.TouchTracker;

/**
 * A small window of its own on the screen (added through the WindowManager) whose drawing, touches
 * and per-frame steps are done by an {@link IViewController}. Touches reach the controller as a
 * {@link TouchTracker}, filled the way GameView fills it.
 */
public class CBaseView extends View {
	private static final long FRAME_DELAY = 40;
	/** Pixels a finger may move before the touch counts as a drag. */
	private static final float SLOP = 8;

	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params;
	private final TouchTracker tracker = new TouchTracker();
	private IViewController controller;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (controller != null) {
				controller.onUpdate();
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public CBaseView(Context context, WindowManager.LayoutParams params) {
		super(context);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.params = params;
	}

	public void setController(IViewController controller) {
		this.controller = controller;
	}

	public WindowManager.LayoutParams getWindowParams() {
		return params;
	}

	public float getXOnSreen() {
		return params.x;
	}

	public float getYOnSreen() {
		return params.y;
	}

	/** Moves the window so that its top-left corner is at (x, y) on the screen. */
	public void moveAt(float x, float y) {
		params.x = (int) x;
		params.y = (int) y;
		if (getParent() != null) {
			windowManager.updateViewLayout(this, params);
		}
	}

	/** Brightness of the screen while this window shows: 0 to 255, or -1 for the system's. */
	public void updateScreenBrightness(int brightness) {
		params.screenBrightness = brightness == -1 ? -1.0F : brightness / 255.0F;
		if (getParent() != null) {
			windowManager.updateViewLayout(this, params);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(frame);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (controller != null) {
			controller.onConfigChange();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (controller != null) {
			controller.onDraw(canvas);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller != null && controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return controller != null && controller.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (controller == null) {
			return false;
		}
		// Screen coordinates: the window itself moves while it is dragged.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracker.setPointerCount(event.getPointerCount());
			tracker.setScrolling(true);
			tracker.setReleased(false);
			tracker.setMultiTouch(false);
			tracker.beginTouch(x, y, System.currentTimeMillis());
			break;
		case MotionEvent.ACTION_MOVE:
			tracker.setScrolling(false);
			tracker.setStarted(true);
			tracker.updateMoveDelta(x, y);
			if (Math.abs(tracker.getTotalDeltaX()) > SLOP || Math.abs(tracker.getTotalDeltaY()) > SLOP) {
				tracker.setMultiTouch(true);
			}
			moveAt(params.x + tracker.getStepDeltaX(), params.y + tracker.getStepDeltaY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.setScrolling(false);
			tracker.setStarted(false);
			tracker.setReleased(event.getActionMasked() == MotionEvent.ACTION_UP);
			tracker.updateVelocity(x, y);
			break;
		default:
			return true;
		}
		tracker.setEvent(event);
		controller.onTouchEvent(tracker);
		return true;
	}
}
