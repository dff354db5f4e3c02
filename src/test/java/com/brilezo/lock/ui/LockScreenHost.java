package com.brilezo.lock.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.service.InnerFileSynService;
import com.gl.graphics.GlMath;
import com.gl.view.GameView;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;

/** The lock screen as Android starts it (screen off through CoreService), drawn frame by frame. */
final class LockScreenHost {
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<LockscreenActivity> lock;
	GameView view;

	LockScreenHost() {
		// the stores are one per process; each test has a new application
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		ReflectionHelpers.setStaticField(AppPreferences.class, "secondaryInstance", null);
		AppPreferences.setFlockerEnabled(app, true);
		AppPreferences.getSecondaryInstance(app).edit().putBoolean("prefs_single_lock_enabled", false).commit();
	}

	/** Screen off: CoreService asks for the lock screen, which is then created and shown. */
	LockscreenActivity start() {
		Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertTrue(intent != null && new ComponentName(app, LockscreenActivity.class).equals(intent.getComponent()));
		lock = Robolectric.buildActivity(LockscreenActivity.class, intent).setup();
		view = (GameView) lock.get().findViewById(R.id.waterGameLayout);
		return lock.get();
	}

	LockSceneMode scene() {
		return AppContext.IntentDispatcher.controller;
	}

	RecordingGL gl() {
		return ((ShadowGLSurfaceView) Shadow.extract(view)).getGl();
	}

	/** Draws frames (the scene's loader runs on its own thread meanwhile) until done or 20 s. */
	void drawUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			assertTrue("the lock screen did not get there in time", System.nanoTime() < end);
			view.requestRender();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(2);
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			view.requestRender();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** A finger on the lock screen, in scene pixels; the view takes y in its own pixels. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y / GlMath.scaleRatio, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** Runs the scene copies asked of InnerFileSynService, as Android runs a started service. */
	void runStartedServices() {
		for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
			if (InnerFileSynService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildIntentService(InnerFileSynService.class, started).create().handleIntent();
			}
		}
	}

	void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	void stop() {
		if (view != null) {
			view.stopRendering();
		}
		if (lock != null && !lock.get().isDestroyed()) {
			lock.pause().stop().destroy();
		}
		AppContext.IntentDispatcher = null;
		AppContext.controller = null;
	}
}
