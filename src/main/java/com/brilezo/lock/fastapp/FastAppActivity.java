/*
 * A title-less activity hosts a translucent GL view for the fast-app scene. onCreate sets up
 * AppContext and the shared request queue and builds the renderer. onResume restarts rendering and
 * submits a FastAppCallback to the queue. onPause detaches the current scene, clears the image
 * cache and stops rendering. Back is consumed on key down and finishes the activity on key up.
 */
package com.brilezo.lock.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.gl.cache.ImageCache;
import com.gl.view.GameRenderer;
import com.gl.view.GameView;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.RequestQueue;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public class FastAppActivity extends Activity {
	private GameView glView;
	/**
	 * Holds the most recently created activity until onDestroy clears it.
	 */
	public static FastAppActivity instance;
	GameRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.brilezo_lock);
		AppContext.init(this.getApplicationContext(), false);
		glView = (GameView) this.findViewById(R.id.gv);
		// The queue is created only when none exists, so an existing shared queue is reused.
		if (AppContext.ServerRequest == null) {// 检测请求队列是否可用
			AppContext.ServerRequest = new RequestQueue(1, 6);
		}
		if (renderer == null) {
			renderer = new GameRenderer(AppContext.screenWidth,
					AppContext.screenHeight + AppContext.topInset);
		}
		renderer.enableBlackBackground();
		renderer.disable();
		glView.setZOrderOnTop(true);
		// Requests red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits, in
		// GLSurfaceView's argument order.
		glView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		glView.setRenderer(renderer);
		// Frames are drawn only when requested, not continuously.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			if (glView != null) {
				glView.release();
			}
			glView = null;
			renderer = null;
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key-down leaves the key-up below to finish the activity.
		return KeyEvent.KEYCODE_BACK == keyCode ? true : super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// A failure here is only logged, so stopRendering below still runs.
			renderer.getScene().disable();
			renderer.setScene(null);
			ImageCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		glView.stopRendering();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			glView.startRendering();
			if (AppContext.ServerRequest != null) {
			// A new FastAppCallback bound to this activity is submitted on each resume, provided a
			// queue exists.
			AppContext.ServerRequest.submit(null, null,
					new FastAppCallback(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
