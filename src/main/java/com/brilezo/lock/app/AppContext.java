package com.brilezo.lock.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brilezo.lock.request.RequestQueue;

/**
 * The lock's global state: the application context, the screen metrics that scenes are laid out
 * with (a design of 480 x 800 scaled to the screen width), the shared request queues and the
 * flags that the lock screen, its scene and its services share.
 */
public final class AppContext {
	/** The width and height scenes are designed for. */
	public static final int DESIGN_WIDTH = 480;
	public static final int DESIGN_HEIGHT = 800;

	/** The application context, under the three names the code reads it by. */
	public static Context AppContext;
	public static Context context;
	public static Context appContext;

	// Screen, set by init and applyFullscreen.
	public static int screenWidth, screenHeight;
	public static float density, densityY, unitWidth, scale, scaleX, scaleY, heightScale, screenZoom, baseZoom = 1f;
	/** The height that the screen has beyond screenHeight (the status bar when not full screen). */
	public static int heightOffset, topInset, topOffset, bottomOffset, offsetY, verticalOffset, extraHeight,
			navigationHeight, screenOffset;
	public static int statusBarHeight, navBarHeight, titleBarHeight, screenTop;
	public static int designHeight = DESIGN_HEIGHT, designStatusBarHeight, baseHeight, bottomMargin, bottomBarHeight,
			bottomInset;
	public static int unitHeight, areaTop, areaHeight, imageWidth, imageHeight;

	// Queues: requestQueue for server and statistics calls, ServerRequest for scene work.
	public static RequestQueue requestQueue, ServerRequest, taskQueue, backgroundQueue;

	/**
	 * The lock scene the lock screen shows: the lock view controller, held by its scene base until
	 * LockViewController is in the build.
	 */
	public static com.brilezo.lock.ui.LockViewController IntentDispatcher;
	/** The same lock controller, as the lock scene sees it. */
	public static com.brilezo.lock.ui.LockController controller;

	/** The lock screen activity while it is shown. */
	public static android.app.Activity lockActivity;

	/** The lock screen's fast apps as FastAppStore keeps them. */
	public static String fastApps;

	public static Object weatherInfo, weatherForecastInfo, lockCache, sceneCache;

	public static int sceneId, sceneType, accountStatus, activeSpriteId, inputMode, soundSetting,
			sceneCount, currentScreenTimeout, savedScreenTimeout,
			lockTimeout, shakeState, musicState, defaultZIndex, defaultObjType, timeStyleValue,
			defaultSpriteCode;
	public static long shakeTime, musicTime, sessionStartTime, statsSessionStart;
	public static float volume = 1f;
	public static boolean resourcesDecoded, rightSide, edgeMirrored, diyDialogOpen, isEditMode, inRestTime,
			lockscreenDisabled, oneLockEnabled, pendingDefaultScene, pendingReload, previewMode,
			sdcardMissing, sceneLoading, scaleSprites, scaleEnabled, scaleBinSize, useScale,
			touchBlocked, touchLocked, systemLocked, musicPlaying, openElementPlaying, volumeKeysEnabled,
			verboseLoad, deviceAdminActive, diySceneActive, activityLaunched,
			sessionActive, statsSessionActive, screenTimeoutChanged, reenableKeyguardOnDestroy;
	public static String selectedSoundId, selectedTimeDateId, timeDateName, unlockParams;

	private AppContext() {
	}

	/**
	 * Keeps the application context and measures the screen; with fullScreen the status bar is part
	 * of the screen height.
	 */
	public static void init(Context ctx, boolean fullScreen) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		AppContext = app;
		context = app;
		appContext = app;
		Resources res = app.getResources();
		statusBarHeight = dimen(res, "status_bar_height");
		navBarHeight = dimen(res, "navigation_bar_height");
		DisplayMetrics dm = res.getDisplayMetrics();
		density = dm.density;
		densityY = dm.ydpi / 160f;
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		scale = screenWidth / (float) DESIGN_WIDTH;
		scaleX = scale;
		screenZoom = scale;
		unitWidth = scale;
		imageWidth = screenWidth;
		applyFullscreen(app, fullScreen);
	}

	/** Measures the screen height again, with or without the status bar. */
	public static void applyFullscreen(Context ctx, boolean fullScreen) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int height = Math.max(dm.widthPixels, dm.heightPixels);
		int hidden = fullScreen ? 0 : statusBarHeight;
		screenHeight = height - hidden;
		heightOffset = hidden;
		topInset = hidden;
		topOffset = hidden;
		bottomOffset = hidden;
		offsetY = hidden;
		verticalOffset = hidden;
		extraHeight = hidden;
		screenOffset = hidden;
		screenTop = fullScreen ? 0 : statusBarHeight;
		scaleY = screenHeight / (float) DESIGN_HEIGHT;
		heightScale = scaleY;
		unitHeight = screenHeight;
		areaHeight = screenHeight;
		imageHeight = screenHeight;
	}

	private static int dimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
