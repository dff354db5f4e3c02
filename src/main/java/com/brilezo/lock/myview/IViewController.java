package com.brilezo.lock.myview;

import android.graphics.Canvas;
import android.view.KeyEvent;

import com.gl.view.TouchTracker;

/**
 * What a {@link CBaseView} hands its frames, keys and touches to.
 */
public interface IViewController {
	boolean onConfigChange();

	void onDestroy();

	void onDraw(Canvas canvas);

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onTouchEvent(TouchTracker tt);

	void onUpdate();
}
