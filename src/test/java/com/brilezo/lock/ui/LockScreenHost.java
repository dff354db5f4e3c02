package com.brilezo.lock.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.service.InnerFileSynService;
import com.brilezo.lock.service.LockLifeService;
import com.gl.graphics.GlMath;
import com.gl.view.GameView;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.provider.LockscreenProviderglobalvolvoconceptxccoupe;
import com.telmerex.flocker.common.provider.ProviderContract;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubgl.RecordingGL;
import stubgl.ShadowGLSurfaceView;
import stubserver.LockerServer;

/** The lock screen as Android starts it (screen off through CoreService), drawn frame by frame. */
final class LockScreenHost {
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<LockscreenActivity> lock;
	GameView view;
	CoreService core;

	LockScreenHost() {
		// the provider on this test's application: a thread of an earlier test that reached it between
		// the tests made it on that test's application and database
		Robolectric.setupContentProvider(LockscreenProviderglobalvolvoconceptxccoupe.class,
				ProviderContract.contentUri.getAuthority());
		// the stores are one per process; each test has a new application
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		ReflectionHelpers.setStaticField(AppPreferences.class, "secondaryInstance", null);
		AppPreferences.setFlockerEnabled(app, true);
		AppPreferences.getSecondaryInstance(app).edit().putBoolean("prefs_single_lock_enabled", false).commit();
	}

	/** Screen off: CoreService asks for the lock screen, which is then created and shown. */
	LockscreenActivity start() {
		core = Robolectric.buildService(CoreService.class).create().startCommand(0, 1).get();
		// binds to it get its binder
		Intent bind = new Intent("com.telmerex.flocker.START_CORE_SERVICE").setClassName(app, CoreService.class.getName());
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), core.onBind(bind));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		assertTrue(intent != null && new ComponentName(app, LockscreenActivity.class).equals(intent.getComponent()));
		lock = Robolectric.buildActivity(LockscreenActivity.class, intent).setup();
		view = (GameView) lock.get().findViewById(R.id.waterGameLayout);
		awaitShow();
		return lock.get();
	}

	/**
	 * Waits for the lock's show, which its resume queues on the request queue's thread: the lock
	 * controller's onShow restarts the inactivity countdown and reads the lock delay, so the test
	 * goes on from the state that it sets.
	 */
	private void awaitShow() {
		Future<?> show = ReflectionHelpers.getField(ReflectionHelpers.getField(lock.get(), "showAdRequest"), "future");
		try {
			show.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("the lock's show did not run", e);
		}
	}

	/** The lock life service that CoreService starts (it binds to CoreService); Android holds the battery's state for it. */
	void startLifeService() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		Robolectric.buildService(LockLifeService.class).create();
		idle();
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

	/** A finger put down at (x, y), moved right by dx in ten steps and lifted there. */
	void dragRight(float x, float y, float dx) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x + dx / 10 * i, y);
		}
		touch(MotionEvent.ACTION_UP, x + dx, y);
	}

	/** A finger on the lock screen, in scene pixels; the view takes y in its own pixels. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y / GlMath.scaleRatio, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** Downloads scene 1001 from the stand-in server and applies it, as the scene store does. */
	void useScene1001() throws Exception {
		LockerServer server = new LockerServer(0);
		System.setProperty("lock.server.service.example", server.getAddress());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			LockerApi.syncRelatedScenes("1001");
			SceneManager.getInstance().startSceneDownload(1001, null);
			for (long end = System.nanoTime() + 20_000_000_000L; !sent("com.brilezo.lock.sence_file_change")
					&& System.nanoTime() < end; Thread.sleep(50)) {
				idle();
			}
		} finally {
			System.clearProperty("lock.server.service.example");
			server.stop();
		}
		SceneDatabase.markSceneInUse(app, 1001);
		runStartedServices();
	}

	private boolean sent(String action) {
		for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) return true;
		}
		return false;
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
