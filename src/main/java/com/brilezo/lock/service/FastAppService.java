package com.brilezo.lock.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.fastapp.FastAppActivity;
import com.brilezo.lock.fastapp.FastSpriteController;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.util.Logger;

/**
 * Keeps the desk sprite (a small draggable window above other apps) on the screen while the desk
 * sprite setting is on; a tap on it opens the fast-app window, which is hidden again through
 * {@link #hidePanel()}.
 */
public class FastAppService extends Service {
	/** Side of the sprite window in dp. */
	private static final int SPRITE_SIZE = 48;

	private static FastAppService instance;

	private WindowManager windowManager;
	private CBaseView spriteView;
	private FastSpriteController controller;

	public static FastAppService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (AppContext.AppContext == null) {
			AppContext.init(getApplicationContext(), false);
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int size = (int) (SPRITE_SIZE * getResources().getDisplayMetrics().density);
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.y = getResources().getDisplayMetrics().heightPixels / 3;
		spriteView = new CBaseView(this, params);
		controller = new FastSpriteController(spriteView);
		spriteView.setController(controller);
		try {
			windowManager.addView(spriteView, params);
		} catch (RuntimeException e) {
			// no permission to draw over other apps: the sprite stays hidden
			Logger.log("desk sprite not shown: " + e);
		}
	}

	@Override
	public void onDestroy() {
		if (spriteView != null && spriteView.getParent() != null) {
			windowManager.removeView(spriteView);
		}
		if (controller != null) {
			controller.onDestroy();
		}
		controller = null;
		spriteView = null;
		instance = null;
		super.onDestroy();
	}

	/** Lays the sprite window out again, e.g. after the screen turned. */
	public void refreshLayout() {
		if (spriteView != null && spriteView.getParent() != null) {
			windowManager.updateViewLayout(spriteView, spriteView.getWindowParams());
		}
	}

	/** Opens the fast-app window and hides the sprite while it is shown. */
	public void openFastApp() {
		Intent intent = new Intent(this, FastAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if (spriteView != null) {
			spriteView.setVisibility(View.GONE);
		}
	}

	/** Closes the fast-app window and shows the sprite again. */
	public void hidePanel() {
		if (FastAppActivity.instance != null) {
			FastAppActivity.instance.finish();
		}
		if (spriteView != null) {
			spriteView.setVisibility(View.VISIBLE);
		}
	}
}
