/*
 * Shows a full-screen lock scene drawn by a GL view and kept above other apps, and decides on each
 * resume whether to show itself, step aside or exit. onCreate builds the GL view and renderer, the
 * widget host, a broadcast receiver and a transparent dialog. onResume then applies the window
 * mode and queues server requests. State is shared through static flags on CoreService (lockscreen
 * on, self-finished, suppressed) and fields on AppContext (lockActivity, IntentDispatcher, the
 * request queues), which the static hide and dismissDialog methods also use. A Handler on this
 * activity delivers delayed listener changes, keyboard display, focus checks and the move to the
 * back by message code to handleMessage.
 */
package com.telmerex.flocker.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.control.ControllerCallback;
import com.gl.control.GameController;
import com.gl.view.GameRenderer;
import com.gl.view.GameTouchListener;
import com.gl.view.GameView;
import com.gl.view.TouchListenerHost;
import com.brilezo.lock.audio.AudioHelper;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.ui.LockViewController;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.ScreenMode;
import com.telmerex.flocker.common.WidgetHost;
import com.telmerex.flocker.settings.PersonalitySettingActivity;

import java.util.List;

/**
 * Acts as the Handler callback for its own handler, as the ControllerCallback bound in onCreate
 * (game finished, time scale, frame delay) and as the host that hands touch listeners to the
 * renderer.
 */
@SuppressLint({"NewApi", "ShowToast"})
public class LockscreenActivity extends Activity implements Handler.Callback, ControllerCallback, TouchListenerHost {
	// dismissDialog resets this to 0, and each focus gain adds one; the dialog is re-shown only
	// when the count reaches exactly 2, so on the second focus gain after a dismissal. Starting at
	// 2 means the first gain gives 3 and does not show it.
	private int windowFocusCount = 2;
	// Set in onCreate and cleared in releaseResources; hide falls back to AppContext.lockActivity
	// when this is null.
	static LockscreenActivity instance;

	private LinearLayout widgetContainer;
	private AppWidgetHost widgetHost = null;
	private AppWidgetManager widgetManager = null;
	// -1 means no widget is hosted yet; refreshMusicWidget compares it with the stored preference
	// id to decide between reusing and rebuilding the widget view.
	private int widgetId = -1;

	/** GL view for GL lockscreen */
	GameView gameView;
	private GameRenderer renderer;
	// Last pulldown-menu value applied to the window; onResume rewrites window attributes only
	// when a newly read value differs from it.
	private String lastScreeOffTimeout = "";
	// Created with this activity as its callback, so every message sent here ends up in
	// handleMessage.
	Handler handler = new Handler(this);
	private Runnable pendingRunnable = null;
	// Set true in onPause and false in onResume; isReady reports the inverse.
	private boolean paused = false;

	// Registered in onCreate and unregistered in releaseResources; onCreate nulls it when the
	// lockscreen is disabled so releaseResources skips the unregister.
	BroadcastReceiver receiver = new LockscreenEventReceiver(this);
	private long resumeTime;
	// Static, so the last read value survives activity instances; "1" selects fullscreen in
	// onResume, and onWindowFocusChanged checks it against "3".
	private static String brightnessSetting = FLockerConfig.defaultValue;
	TransparentDialog dialog;

	EditText passwordInput;

	private ImageButton submitButton;

	GameController glController;

	// Set when dispatchKeyEvent starts the flashlight activity, so the resulting onPause skips
	// sending key-lock mode 0 once and clears the flag.
	private boolean skipNextPause;
	// Created on the first focus loss and reused; posted 150 ms after each loss and removed by
	// message 3, which is sent 30 s after a focus gain.
	Runnable delayedFocusLoss;

	// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service or
	// receiver.
	public static void startLockscreen(Context context) {
		if (!AppContext.lockscreenDisabled)
			context.startActivity(new Intent(context, LockscreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// Queries every activity handling the HOME intent, and for each package whose lowercased name
	// contains compareString and that has FLAG_SYSTEM set, starts the first MAIN activity resolved
	// in that package with an exit animation.
	private String launchLauncherMatching(String compareString) {
		String packageForTorch = null;
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.HOME");
		List<ResolveInfo> broadcastReceivers = packageManager.queryIntentActivities(intent, 0);
		ApplicationInfo ai = null;
		for (ResolveInfo receiver : broadcastReceivers) {
			String packageName = receiver.activityInfo.packageName;
			Log.d("oppo", "packageName=" + packageName);
			// The package name is lowercased but compareString is not, so compareString must be
			// lowercase to match anything.
			if (packageName.toLowerCase().contains(compareString)) {
				try {
					ai = packageManager.getApplicationInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				if (ai != null) {
					Log.d("oppo", packageName + "  " + (ai.flags & ApplicationInfo.FLAG_SYSTEM));
				}
				// only system launchers are started
				if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					try {
						PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
						Intent mainIntent = new Intent("android.intent.action.MAIN", null);
						mainIntent.setPackage(packageInfo.packageName);
						ResolveInfo resolveinfo = instance.getPackageManager().queryIntentActivities(mainIntent, 0).iterator().next();
						if (resolveinfo != null) {
							String launcherPackage = resolveinfo.activityInfo.packageName;
							String launcherClass = resolveinfo.activityInfo.name;
							Intent launcherIntent = new Intent("android.intent.action.MAIN");
							ComponentName cn = new ComponentName(launcherPackage, launcherClass);
							launcherIntent.setComponent(cn);
							launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launcherIntent);
							// No enter animation; this activity's window leaves with
							// float_window_out_animation.
							overridePendingTransition(0, R.anim.float_window_out_animation);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return packageForTorch;
	}

	public static LockscreenActivity getInstance() {
		return instance;
	}

	// Broadcasts the mode with this process name; onResume sends 3 and onPause sends 0 on
	// type-four devices.
	private void sendKeyLockMode(int mode) {
		Intent intent = new Intent("com.oppo.intent.action.KEY_LOCK_MODE");
		intent.putExtra("KeyLockMode", mode);
		intent.putExtra("ProcessName", getPackageName());
		sendBroadcast(intent);
	}

	// Clears the suppressed flag first, so the next onResume does not send the user home instead
	// of showing the lockscreen.
	public static void startLockscreenAndStopService(Context context) {
		if (!AppContext.lockscreenDisabled) {
			CoreService.setSuppressed(false);
			context.startActivity(new Intent(context, LockscreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	// Marks the lockscreen as off and self-finished and drops all pending handler work. If another
	// task lies beneath, it moves this task back and marks it suppressed; otherwise it launches
	// home, finishes and destroys the dispatcher. With no activity at all, it broadcasts
	// kill_lockview, one of the actions the receiver registered in onCreate listens for.
	public static void hide() {
		try {
			if (null == instance) {
				instance = (LockscreenActivity) AppContext.lockActivity;
			}
			if (null != instance) {
				CoreService.setSelfFinished(true);
				CoreService.setLockscreenOn(false);

				instance.handler.removeCallbacksAndMessages(null);
				ActivityManager mActivityManager = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
				// At most two tasks are returned, so a size above 1 means some other task exists
				// behind this one.
				List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(2);
				if (runningTasks != null && runningTasks.size() > 1) {
					CoreService.setSuppressed(true);
					if (FLockerConfig.isTypeFour) {
						instance.runOnUiThread(new LockscreenRefreshTask());
						if (instance.handler != null) {
							// The delay is the platform short animation time in milliseconds, so
							// the move to the back follows the refresh task's animation.
							int resId = android.R.integer.config_shortAnimTime;
							int dt = instance.getResources().getInteger(resId);

							long delayTime = (long) (dt);
							instance.handler.postDelayed(new MoveToBackRunnable(), delayTime);
						}
					} else {
						instance.moveTaskToBack(true);
					}
				} else {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					instance.startActivity(i);
					instance.finish();
					if (AppContext.IntentDispatcher != null) {
						AppContext.IntentDispatcher.destroy();
						AppContext.IntentDispatcher = null;
					}
					// Suppressed is set after finishing so that a later onResume with the screen
					// on goes home instead of showing the lock scene.
					CoreService.setSuppressed(true);

				}
			} else {
				if (AppContext.appContext != null) {
					Intent intent = new Intent("com.brilezo.lock.kill_lockview");
					AppContext.appContext.sendBroadcast(intent);
				}

			}

			// Runs on every path, including the broadcast path with no activity.
			if (AppContext.IntentDispatcher != null) {
				AppContext.IntentDispatcher.resetState();
			}

		} catch (Exception ex) {
			Logger.error("LockActivity hide() has error:");
			Logger.exception(ex);
		}
	}

	/**
	 * Removes the previous dialog
	 */
	public static void dismissDialog() {
		// Reads the static once so every check and call below uses the same activity even if
		// instance is cleared meanwhile.
		LockscreenActivity lockActivity = instance;
		if (lockActivity != null) {
			try {
				if (lockActivity.dialog != null) {
					if (lockActivity.dialog.isShowing()) {
						lockActivity.dialog.dismiss();
						// Restarts the focus count so onWindowFocusChanged shows the dialog again
						// on the second focus gain.
						lockActivity.windowFocusCount = 0;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// Broadcasts exit_service with this package and exit=true, then asks CoreService to disable
	// and re-enable the keyguard. Failures there, including a missing service instance, are
	// ignored so finishing and destroying the dispatcher still happen.
	private void exitLockscreen() {
		Intent intent = new Intent("com.brilezo.lock.exit_service");
		intent.putExtra("pack", getPackageName());
		intent.putExtra("exit", true);
		sendBroadcast(intent);
		try {
			CoreService.getInstance().tryDisableKeyguard(true);
			CoreService.getInstance().tryReenableKeyguard(true);
		} catch (Exception e) {
		}
		CoreService.setSelfFinished(true);
		finish();
		if (AppContext.IntentDispatcher != null) {
			AppContext.IntentDispatcher.destroy();
			AppContext.IntentDispatcher = null;
		}
	}

	// Used when the lockscreen must step aside; a failed start is only logged.
	private void goHome() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		try {
			startActivity(i);
		} catch (Exception ex) {
			Logger.warn();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		CoreService.setSuppressed(false);
		final int seq = intent.getIntExtra("seq", 0);
		boolean delayed = intent.getBooleanExtra("delayed", false);
		boolean checkPhoneRunning = intent.getBooleanExtra("checkPhoneRunning", false);
		if ((delayed && CoreService.getSequence() != seq) || (checkPhoneRunning && AppUtils.isPhoneUidTask(this, 1))) {
			pendingHomeReturn = true;
			// moveTaskToBack returns false when the task cannot be moved; going home and
			// re-suppressing is the fallback.
			if (!moveTaskToBack(true)) {
				goHome();
				CoreService.setSuppressed(true);
			}
		}
	}

	// Read in onWindowFocusChanged together with brightnessSetting.
	boolean userUnlocked;
	private boolean pendingHomeReturn;

	@Override
	public void onPause() {
		try {
			super.onPause();
			paused = true;
			if (AppContext.IntentDispatcher != null) {
				AppContext.IntentDispatcher.onHide();
				AppContext.IntentDispatcher.pauseController();
			}
			// In input mode 1 with the password field visible, a focus check is scheduled and both
			// listeners are cleared 50 ms later through the handler.
			if (AppContext.inputMode == 1 && passwordInput.isShown()) {
				scheduleFocusCheck(false);
				setDelayedEditorActionListener(null);
				setDelayedClickListener(null);
			}

			if (FLockerConfig.isTypeFour) {
				if (!skipNextPause)
					sendKeyLockMode(0);
				else
					skipNextPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			if (gameView != null) {
				gameView.stopRendering();
			}
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e1) {
		}
	}

	@Override
	public void onResume() {
		try {
			resumeTime = System.currentTimeMillis();
			super.onResume();
			paused = false;
			boolean shouldExit = !AppPreferences.isFlockerEnabled();
			if (!shouldExit && FLockerConfig.isTypeFour && AppUtils.isKeyguardSecure(FLockerApp.appContext)) {
				shouldExit = true;
			}

			if (shouldExit) {
				exitLockscreen();
				return;
			}
			if (AppContext.inputMode == 1 && passwordInput.isShown()) {
				scheduleFocusCheck(false);
				setDelayedEditorActionListener(null);
				setDelayedClickListener(null);
			}

			// Suppressed is set by hide and onNewIntent; with the screen on the user has already
			// left, so home is shown instead of the lock scene.
			if (CoreService.isSuppressed() && ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
				goHome();
				return;
			}

			if (AppContext.lockscreenDisabled) {
				moveTaskToBack(true);
				return;
			}
			// Registered before the call-state check, so hide can find this activity even while it
			// is stepping aside for a call.
			AppContext.lockActivity = this;

			if (CoreService.getInstance() != null)
				CoreService.getInstance().cancelPending();

			TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Any state other than idle, ringing or off-hook, counts as being in a call.
			boolean locked = telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;

			// during a call the lockscreen moves out of the way
			if (locked) {
				// Message 10003 runs moveTaskToBack(true) in handleMessage 10 ms later.
				handler.sendEmptyMessageDelayed(10003, 10);
				return;
			} else {
				CoreService.setLockscreenOn(true);
				CoreService.setSelfFinished(false);

				brightnessSetting = AppPreferences.getPulldownMenu(this);
				if (brightnessSetting.equals("1")) {
					// Window attributes change only when the setting differs from the last applied
					// one; -1 for screenBrightness means no override, so the system brightness
					// applies.
					if (!brightnessSetting.equals(lastScreeOffTimeout)) {
						lastScreeOffTimeout = brightnessSetting;
						final Window window = getWindow();
						WindowManager.LayoutParams params = window.getAttributes();
						params.screenBrightness = -1;
						params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						window.setAttributes(params);
					}
					AppContext.applyFullscreen(getApplicationContext(), true);
				} else {
					if (!brightnessSetting.equals(lastScreeOffTimeout)) {
						lastScreeOffTimeout = brightnessSetting;
						final Window window = getWindow();
						WindowManager.LayoutParams params = window.getAttributes();
						params.screenBrightness = -1;
						params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
						window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
						window.setAttributes(params);
					}
					AppContext.applyFullscreen(getApplicationContext(), false);
				}
				AppContext.soundSetting = AudioHelper.getRingerMode(getApplicationContext());

				if (null != gameView) {
					gameView.startRendering();
				}
				// With a dispatcher, a "lockshow" request with LockStateListener is queued after
				// cancelling the previous one; without it, a "lockcreate" request is queued
				// instead.
				if (AppContext.IntentDispatcher != null) {
					if (AppContext.ServerRequest == null) {
						AppContext.ServerRequest = new RequestQueue(1, 12);
					} else {
						if (showAdRequest != null)
							AppContext.ServerRequest.cancel(showAdRequest);
					}
					showAdRequest = AppContext.ServerRequest.enqueue(null, "lockshow", new LockStateListener(this));
				} else {
					requestCreateAd();
				}
				try {
					if (null != dialog) {
						dialog.show();
					}
				} catch (Exception e) {
					Logger.error("LockscreenActivity.onResume() at mDialog.show()...");
					Logger.exception(e);
				}
				AppContext.inRestTime = LockLifeService.isInRestTime();

			}
		} catch (Exception ex) {
			Logger.error("LockscreenActivity.onResume() has a exception...");
			Logger.exception(ex);
			ex.printStackTrace();
			try {
				// On failure the activity finishes, releases its resources and restarts the
				// service on a separate thread.
				finish();
				releaseResources();
				RestartServiceTask restartTask = new RestartServiceTask(FLockerApp.appContext);
				new Thread(restartTask).start();
			} catch (Exception e) {
			}

		}
		// Reached after a full resume or after the failure path, but not after an early return.
		if (FLockerConfig.isTypeFour)
			sendKeyLockMode(3);

	}

	// Creates the shared queue on first use and cancels this activity's previous create request,
	// so each call leaves one fresh "lockcreate" request handled by UnlockListener.
	private void requestCreateAd() {
		if (AppContext.ServerRequest == null)
			AppContext.ServerRequest = new RequestQueue(1, 12);
		else {
			if (createAdRequest != null)
				AppContext.ServerRequest.cancel(createAdRequest);
		}
		createAdRequest = AppContext.ServerRequest.enqueue(null, "lockcreate", new UnlockListener(this));
	}

	PopListener createAdRequest;
	PopListener showAdRequest;

	// Three early exits come before any view exists: the "mockhome" start reason only marks the
	// boot broadcast as sent, starts CoreService and finishes. A disabled lockscreen finishes, and
	// a disabled preference runs exitLockscreen. Any exception after that is logged and finishes
	// the activity.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			if ("mockhome".equals(getIntent().getStringExtra("com.telmerex.flocker.EXTRA_REASON_TO_START_LOCKSCREEN"))) {
				LockscreenReceiver.bootBroadcastSent = true;
				CoreService.start(this);
				finish();
				return;
			}
			if (AppContext.lockscreenDisabled) {
				// Nulled so releaseResources, called later from onDestroy, does not unregister a
				// receiver that was never registered.
				this.receiver = null;
				finish();
				return;
			}

			boolean shouldExit = !AppPreferences.isFlockerEnabled();

			if (shouldExit) {
				exitLockscreen();
				return;
			}
			instance = this;
			AppContext.lockActivity = this;

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			ScreenMode.detect(Build.BRAND, Build.MODEL+","+Build.PRODUCT);
			dialog = new TransparentDialog(this);
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			ContentResolver cr = AppContext.appContext.getContentResolver();
			// 获取系统默认时间
			AppContext.lockTimeout = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
			// 如果获取不到就
			if (AppContext.lockTimeout < 0) {
				// 默认90秒
				AppContext.lockTimeout = 90000;
			}
			String menuStatus = AppPreferences.getInstance(getApplicationContext()).getString("prefs_pulldown_menu_list",
					FLockerConfig.defaultValue);
			// "1" selects the lockscreen layout; any other value, including the default, selects
			// normal_lockscreen.
			if ("1".equals(menuStatus)) {
				setContentView(R.layout.lockscreen);
			} else {
				setContentView(R.layout.normal_lockscreen);
			}

			// Unless the device is type thirteen, these flags are only set when no secure keyguard
			// is set, so a secure keyguard is not dismissed by this window.
			if (FLockerConfig.isTypeThirteen || !AppUtils.isKeyguardSecure(this)) {
				final Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}

			widgetManager = AppWidgetManager.getInstance(getApplicationContext());
			widgetHost = new AppWidgetHost(getApplicationContext(), WidgetHost.HOST_ID);
			// The host must be listening for hosted widgets to receive updates; releaseResources
			// stops it.
			widgetHost.startListening();
			widgetContainer = (LinearLayout) findViewById(R.id.layoutWidgetContainer);
			// Hidden until refreshMusicWidget fills and shows it.
			widgetContainer.setVisibility(View.GONE);

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brilezo.lock.qqmusic.add");
			filter.addAction("com.brilezo.lock.qqmusic.remove");
			filter.addAction("com.brilezo.lock.kill_lockview");
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast by the system when its dialogs are
			// dismissed, such as on a home key press.
			registerReceiver(receiver, filter);

			AppContext.applyFullscreen(getApplicationContext(), true);

			gameView = (GameView) findViewById(R.id.waterGameLayout);
			if (renderer == null) {
				// The lock controller shows the lock scene; the renderer's init hands it on.
				if (AppContext.IntentDispatcher == null) {
					AppContext.IntentDispatcher = new LockViewController();
					AppContext.controller = AppContext.IntentDispatcher;
				}
				// The renderer is sized to the screen width and to the screen height plus
				// AppContext.heightOffset.
				renderer = new GameRenderer(AppContext.screenWidth, AppContext.screenHeight + AppContext.heightOffset);
				renderer.init();
			}

			// Every branch asks for the same EGL configuration; one screen-mode type also sets the
			// surface holder format to RGB_565.
			if (ScreenMode.getType() == 327681) {
				gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
			} else if (ScreenMode.getType() == 196610) {
				gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
				gameView.getHolder().setFormat(PixelFormat.RGB_565);
			} else {
				ScreenMode.getType();
				gameView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
			}

			passwordInput = ((EditText) findViewById(R.id.lockscreen_password_field));
			submitButton = (ImageButton) findViewById(R.id.submit_button_root);

			gameView.setRenderer(renderer);
			// In this mode frames are drawn only when requestRender is called, as refreshView
			// does.
			gameView.setRenderMode(GameView.RENDERMODE_WHEN_DIRTY);

			renderer.attachView(gameView);
			gameView.setCallback(null);
			gameView.initialize();

			if (glController == null)
				glController = new GameController();
			// Binds the controller to this activity as its callback; releaseResources unbinds it
			// with nulls.
			GameController.bind(glController, this);
			requestCreateAd();
			FastAppStore store = new FastAppStore(this);
			// The fast-app list is read and written straight back through the same store, which is
			// closed afterwards.
			AppContext.fastApps = store.readApps();

			store.writeApps(AppContext.fastApps);
			store.close();
		} catch (Exception e) {
			Logger.error("LockActivity onCreate() failed...");
			Logger.exception(e);
			finish();
		}
	}

	// Clears the static instance, views, widget host and receiver; each teardown that can throw is
	// guarded, so one failure does not skip the rest. Nulling the receiver makes a second call
	// skip unregistering.
	final void releaseResources() {
		instance = null;
		dialog = null;
		CoreService.setLockscreenOn(false);

		GameController.bind(null, null);

		try {
			if (gameView != null)
				gameView.release();
		} catch (Exception e) {
		}
		gameView = null;
		renderer = null;

		widgetContainer = null;
		glController = null;
		try {
			if (widgetHost != null)
				widgetHost.stopListening();
		} catch (Exception e) {
			Logger.exception(e);
			Logger.error("stopListening failed");
		}
		widgetHost = null;
		widgetManager = null;

		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
		receiver = null;
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			if (AppContext.reenableKeyguardOnDestroy) {
				AppContext.reenableKeyguardOnDestroy = false;
				try {
					CoreService.getInstance().tryReenableKeyguard(true);
				} catch (Exception e1) {
				}
			} else if (CoreService.isSelfFinished()) {
				try {
					CoreService.getInstance().tryReenableKeyguard(false);
					CoreService.getInstance().tryDisableKeyguard(false);
				} catch (Exception e) {
				}
			}
			releaseResources();
		} catch (Exception exe) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (AppContext.IntentDispatcher != null) {
			AppContext.IntentDispatcher.resetState();
		}
		if (keyCode != KeyEvent.KEYCODE_SEARCH) {

			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				AppContext.soundSetting = AudioHelper.getRingerMode(getApplicationContext());
				boolean lockVolumeEnabled = AppPreferences.isLockVolumeEnabled();
				if (lockVolumeEnabled) {
					if (widgetContainer != null && widgetContainer.isShown()) {
						return false;
					}
					if (!AppContext.volumeKeysEnabled) {
						return true;
					}
				}
			} else if (FLockerConfig.isTypeFour && keyCode == KeyEvent.KEYCODE_HOME) {
				return true;
			} else if (AppContext.IntentDispatcher != null) {
				return AppContext.IntentDispatcher.handleKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);

		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			if (AppContext.IntentDispatcher != null) {
				return AppContext.IntentDispatcher.handleKeyUp(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!AppContext.statsSessionActive && AppContext.requestQueue != null) {

			AppContext.requestQueue.send(null, null, new StatsListener(this));
		}
	}

	@Override
	public void onStop() {
		try {
			super.onStop();
			CoreService.setLockscreenOn(false);
			if (AppContext.statsSessionActive) {
				if (System.currentTimeMillis() - AppContext.statsSessionStart > 3600000L) {
					AppContext.statsSessionActive = false;
					com.flurry.android.s.a(getApplicationContext());
				}
			}
			hideWidgetContainer();
		} catch (Exception e) {
		}
		// Removes every pending callback and message, including queued listener changes, not just
		// the focus-loss runnable.
		if (delayedFocusLoss != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Set by onNewIntent when the activity stepped aside; stopping then counts as
		// self-finished.
		if (pendingHomeReturn) {
			CoreService.setSelfFinished(true);
			pendingHomeReturn = false;
		}
	}

	// Posts a LockscreenSearchToggleTask with the given flag 100 ms later on the handler.
	public final void scheduleFocusCheck(boolean ahead) {
		LockscreenSearchToggleTask runnable= new LockscreenSearchToggleTask(this, ahead);
		handler.postDelayed(runnable, 100L);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean skip = false;
		// a home key event from the screen-off gesture opens the flashlight
		if (FLockerConfig.isTypeFour && AppContext.IntentDispatcher != null && AppContext.IntentDispatcher.controller.unlockElement != null
				&& !AppContext.IntentDispatcher.controller.unlockElement.unlocking && (AppUtils.isOppoRom() || AppUtils.hasOppoFeature(this)) && (event.getFlags() & 0x80) != 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			Intent i = new Intent("oppo.intent.action.START_LOCK_FLASHLIGHT");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.putExtra("IsScreenoffGesture", true);
			// Starting only a resolvable intent avoids ActivityNotFoundException on devices
			// without the flashlight activity.
			if (getPackageManager().resolveActivity(i, 0) != null) {
				startActivity(i);
				skipNextPause = true;
			} else {
				LockMode.update();
				AppContext.IntentDispatcher.controller.addRemindElement(9015, null);
			}
			skip = true;
		}

		return skip ? true : super.dispatchKeyEvent(event);
	}

	// Reads up to five recent tasks and, when there are any, launches the system launcher matching
	// "launcher". The entry after the most recent is then brought to the front with home, when
	// there is one; any error is ignored.
	public final void bringPreviousTaskToFront() {
		try {
			PackageManager pm = this.getPackageManager();
	        ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
	        
	        List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(5, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
	        if (list.size() == 0)
	            return;
	        launchLauncherMatching("launcher");
	        if (list.size() > 1)
	            am.moveTaskToFront(list.get(1).id, ActivityManager.MOVE_TASK_WITH_HOME);
			
		} catch (Exception e) {
		}
	}

	public final boolean isReady() {
		return !this.paused;
	}

	// Static entry point for callers that hold an activity reference.
	public static void refreshViews(LockscreenActivity activity) {
		activity.refreshView();
	}

	// The widget container closes and the scene is drawn again.
	public final void refreshView() {
		hideWidgetContainer();
		if (gameView != null) {
			gameView.requestRender();
		}
	}

	// A touch on the scene counts as user activity, like a key press.
	public final void onUserTouch() {
		if (AppContext.IntentDispatcher != null) {
			AppContext.IntentDispatcher.resetState();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 3: {
				if (delayedFocusLoss != null) {
					handler.removeCallbacks(delayedFocusLoss);
				}
				break;
			}
			case 10000: {
				InputMethodManager imm = (InputMethodManager) passwordInput.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(passwordInput, 0);
				break;
			}
			case 10001: {
				TextView.OnEditorActionListener l = (TextView.OnEditorActionListener) msg.obj;
				passwordInput.setOnEditorActionListener(l);
				break;
			}
			case 10003: {
				this.moveTaskToBack(true);
				break;
			}
			case 10002: {
				View.OnClickListener l = (View.OnClickListener) msg.obj;
				submitButton.setOnClickListener(l);
				break;
			}
			}
		} catch (Exception e) {
		}

		return false;
	}

	@Override
	public final void onGameFinished() {
		if (renderer != null && gameView != null) {
			runOnUiThread(new FinishRunnable(this));
		}
	}

	@Override
	public final void setTimeScale(int count) {
		if (gameView != null)
			gameView.setTimeScale(count);
	}

	@Override
	public final void setFrameDelay(long delay) {
		if (gameView != null)
			gameView.setFrameDelay(delay);
	}

	// Delivered 50 ms later through message 10001, after messages already queued; a null listener
	// clears the current one. Nothing is sent when the field was never found.
	public final void setDelayedEditorActionListener(final TextView.OnEditorActionListener l) {
		if( passwordInput != null){
			Message message = new  Message() ;
			message.what = 10001 ;
			message.obj = l ;
			handler.sendMessageDelayed(message, 50);
		}
	}

	// Same as the editor listener but through message 10002 for the submit button.
	public final void setDelayedClickListener(final View.OnClickListener l) {
		if( submitButton != null ){
			Message message = new Message();
			message.what = 10002;
			message.obj = l;
			handler.sendMessageDelayed(message, 50);
		}
	}

	@Override
	public final void setTouchListener(GameTouchListener touchListener) {
		if (renderer != null)
			renderer.setTouchListener(touchListener);
	}

	// With no stored widget id, fast way 0 opens the settings widget chooser, and any other value
	// dispatches that fast app with "gotomusic". With a stored id, the existing view is re-shown
	// when the container has children and the id is unchanged; otherwise the widget view is
	// rebuilt. Any exception is swallowed.
	public final void refreshMusicWidget() {

		try {
			FastAppStore flockerStore = new FastAppStore(getApplicationContext());
			int current = FastAppStore.getFastWay();
			flockerStore.close();
			int id = AppPreferences.getInstance(this).getInt("prefs_music_player_widget_id", -1);

			if (id == -1) {
				if (current == 0) {
					Intent configIntent = new Intent(getApplicationContext(), PersonalitySettingActivity.class);
					configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					configIntent.putExtra("extra_show_widgets_choice_dialog", true);
					startActivity(configIntent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("gotomusic", true);
					if (AppContext.IntentDispatcher != null) {
						AppContext.IntentDispatcher.dispatchFastApp(current, intent);
					}
				}

			} else {
				boolean checkChanged = widgetId != id;
				if (widgetContainer.getChildCount() != 0 && !checkChanged) {
					if (!widgetContainer.isShown()) {
						widgetContainer.setVisibility(View.VISIBLE);
					}
				} else {
					// A null info means the id no longer refers to a bound widget, so the user is
					// sent to choose one again.
					AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(id);
					if (info == null) {
						Intent configIntent = new Intent(getApplicationContext(), PersonalitySettingActivity.class);
						configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						configIntent.putExtra("extra_show_widgets_choice_dialog", true);
						startActivity(configIntent);
						return;
					}
					// The previously hosted id is released from the host before the new view is
					// created.
					if (null != widgetHost && widgetId >= 0) {
						widgetHost.deleteAppWidgetId(widgetId);
					}

					AppWidgetHostView widgetView = widgetHost.createView(getApplicationContext(), id, info);
					Resources res = getResources();
					float scale = res.getDisplayMetrics().density;
					int layout_height = 74;
					int layout_width = 74;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						layout_height = 70;
						layout_width = 70;
					}

					// the widget's minimum size in dp is rounded up to whole cells, at most 4 per side
					int height = (int) (info.minHeight / scale + 0.5f);
					int numberOfCellsTall = 0;
					do {
						numberOfCellsTall += 1;
					} while (numberOfCellsTall * layout_height - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 30 : 2) < height);
					if (numberOfCellsTall > 4)
						numberOfCellsTall = 4;

					// The same rounding is applied to the minimum width to count cells across.
					height = (int) (info.minWidth / scale + 0.5f);

					int numberOfCellsWide = 0;
					do {
						numberOfCellsWide += 1;
					} while (numberOfCellsWide * layout_width - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 30 : 2) < height);
					if (numberOfCellsWide > 4)
						numberOfCellsWide = 4;
					// The screen is split into 4 columns and 5 rows; at 1080*1920, a 2*2 widget
					// becomes 540*768 px.
					int cellWidth = AppContext.screenWidth >> 2;
					int cellHeight = AppContext.screenHeight / 5;

					final int appWidgetWidth = cellWidth * numberOfCellsWide;
					final int appWidgetHeight = cellHeight * numberOfCellsTall;

					String widgetDesc = "Widget " + info.provider.flattenToShortString() + "(" + info.minWidth + "*" + info.minHeight
							+ ") occupies " + numberOfCellsWide + "*" + numberOfCellsTall + " cells: " + appWidgetWidth + "*"
							+ appWidgetHeight;
					Logger.trace();

					widgetView.setFocusable(true);
					widgetView.setFocusableInTouchMode(true);
					widgetView.setAppWidget(id, info);
					widgetView.setMinimumHeight(info.minHeight);
					widgetView.setMinimumWidth(info.minWidth);

					// The container gets the widget's pixel size through its parent, which must be
					// a ViewGroup; the old widget view is removed before the new one is added to
					// fill it.
					ViewGroup.LayoutParams lp = widgetContainer.getLayoutParams();
					if (null == lp) {
						lp = new ViewGroup.LayoutParams(appWidgetWidth, appWidgetHeight);
					}
					lp.width = appWidgetWidth;
					lp.height = appWidgetHeight;
					widgetContainer.removeAllViews();
					ViewGroup parent = (ViewGroup) widgetContainer.getParent();
					parent.updateViewLayout(widgetContainer, lp);
					widgetContainer.setVisibility(View.VISIBLE);
					widgetContainer.addView(widgetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					widgetContainer.requestFocus();
					widgetContainer.requestLayout();
					// Recorded so that the next call with the same id only re-shows the container.
					widgetId = id;
				}

			}
		} catch (Exception e) {
		}
	}

	// Called from onStop and refreshView; the hosted view stays in place for reuse.
	public final void hideWidgetContainer() {
		if (null != widgetContainer) {
			widgetContainer.setVisibility(View.GONE);
		}
	}

	// Returns the trimmed password text, or an empty string when the field was not found.
	public final String getInputText() {
		if (passwordInput != null)
			return passwordInput.getText().toString().trim();
		else
			return "";
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try {

			if (!hasFocus) {
				if (!brightnessSetting.equals("3") || (userUnlocked && brightnessSetting.equals("1"))) {
					handler.removeMessages(3);
					AppUtils.collapseStatusBar(this);
					if (delayedFocusLoss == null) {
						delayedFocusLoss = new ScreenCheckRunnable(this);
					}
					handler.postDelayed(delayedFocusLoss, 150L);
				}
			} else {
				handler.sendEmptyMessageDelayed(3, 30000L);
				windowFocusCount++;
				if (2 == windowFocusCount) {
					if (null != dialog && !dialog.isShowing()) {
						try {
							if (null != dialog) {
								dialog.show();
							}
						} catch (Exception e) {
						}
					}
				}
			}

			if (AppContext.IntentDispatcher != null) {
				AppContext.IntentDispatcher.resetState();
			}
		} catch (Exception e) {
		}
	}
}
