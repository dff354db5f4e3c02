/*
 * Decides at startup whether this app should run or hand control to another lock package. onCreate
 * walks lockPackageNames in order. If an entry before this app's own package is installed, it
 * marks single-lock mode, stops FastAppService, broadcasts an exit request, asks ComponentUtil to
 * disable the lockscreen receiver and launches that package. It then sets exitSoon so onDestroy
 * kills the process. Otherwise it runs startLaunchFlow, possibly after a setup check and dialog,
 * which prepares the shared request queue, starts background work and services, picks the next
 * screen from the first-run flag and finishes; onStart and onStop share AppContext session fields.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.prefs.SetupChecker;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.util.ComponentUtil;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Set only when control goes to another lock package; onDestroy then broadcasts an exit
	 * request, waits 200 ms and kills this process.
	 */
	boolean exitSoon = false;
	/**
	 * Index into lockPackageNames of the installed package to defer to, or -1 when no entry before
	 * this app's own name is installed.
	 */
	private int matchedIndex = -1;
	/**
	 * Checked in order, so an earlier entry wins; scanning stops at this app's own name, so
	 * entries after it never affect the choice.
	 */
	private static final String[] lockPackageNames = new String[] {
		"com.brilezo.lock",
		"com.brilezo.lock.senlin",
		"com.brilezo.lock.doudou",
		"com.brilezo.lock.dota",
		"com.brilezo.lock.xuanche",
		"com.brilezo.lock.style",
		"com.brilezo.lock.christmas",
		"com.brilezo.lock.mori",
		"com.brilezo.lock.lvdou",
		
	};
	
	/**
	 * Created in startLaunchFlow and unregistered in onDestroy; it stays null on the hand-off
	 * path.
	 */
	BroadcastReceiver exitReceiver = null;

	/**
	 * Deletes the old data directory on external storage.
	 */
	static void clearDataDirectory() {
		LockUtils.deleteFile(AppUtils.ensureDirectory("/DockLock_Full/"));
	}

	/**
	 * Copies the settings stored by the old version into the current preferences.
	 */
	static void migrateOldPreferences(MainActivity activity) {
		// Each old key maps to one new preference, and the defaults apply when the old store lacks
		// a key, so a device with no old data still gets these defaults written.
		SharedPreferences.Editor editor = AppPreferences.getInstance(activity).edit();
		SharedPreferences oldPrefs = activity.getSharedPreferences("qigm_lock@v02", Context.MODE_PRIVATE);
		editor.putBoolean("prefs_sound_enabled", oldPrefs.getBoolean("9001", true));
		editor.putBoolean("prefs_vibrate_enabled", oldPrefs.getBoolean("9002", true));
		editor.putBoolean("prefs_emeryunlock_enabled", oldPrefs.getBoolean("7403", true));
		// The old flag is inverted: an old false becomes true here, and a missing key gives false.
		editor.putBoolean("prefs_showreadsms_enabled", !oldPrefs.getBoolean("11000", true));
		editor.putBoolean("prefs_closetnet_enabled", oldPrefs.getBoolean("23000", false));
		editor.putBoolean("prefs_closetsound_enabled", oldPrefs.getBoolean("23001", false));
		editor.putBoolean("prefs_connbywifi_enabled", oldPrefs.getBoolean("21000", false));
		editor.putBoolean("prefs_wifiautoupdate_enabled", oldPrefs.getBoolean("21001", false));
		boolean nightEnabled = oldPrefs.getBoolean("7501", false);
		editor.putBoolean("prefs_deepnight_enabled", nightEnabled);
		if (nightEnabled) {
			// Times are stored as "hour,minute"; with no old values this writes "23,0" here and
			// "8,0" below.
			editor.putString("prefs_night_starttime",
					oldPrefs.getInt("9010", 23) + "," + oldPrefs.getInt("9011", 0));
			editor.putString("prefs_night_endtime",
					oldPrefs.getInt("9012", 8) + "," + oldPrefs.getInt("9013", 0));
		}
		editor.putInt("prefs_music_player_widget_id", oldPrefs.getInt("650003", 0));
		boolean spriteEnabled = oldPrefs.getBoolean("7301", false);
		editor.putBoolean("prefs_desksprite_enabled", spriteEnabled);
		if (spriteEnabled) {
			editor.putString("prefs_desksprite_choice_list", String.valueOf(oldPrefs.getInt("17000", 0)));
			// An old true maps to "1", and false or a missing key maps to "2".
			editor.putString("prefs_desksprite_showtype_list", oldPrefs.getBoolean("7302", false) ? "1" : "2");
		}
		// 1 selects a number code and 2 a figure code; any other value, including the default 0,
		// leaves both code settings untouched.
		int codeType = oldPrefs.getInt("2001", 0);
		if (1 == codeType) {
			editor.putBoolean("prefs_numbercode_enabled", true);
			editor.putString("prefs_code_setting", oldPrefs.getString("2002", ""));
		} else if (2 == codeType) {
			editor.putBoolean("prefs_figurecode_enabled", true);
			editor.putString("prefs_code_setting", oldPrefs.getString("2003", ""));
			editor.putString("prefs_figure_showline_list", oldPrefs.getBoolean("2004", false) ? "1" : "2");
		}
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}

	/**
	 * Runs a task for this activity on the main thread.
	 */
	static void postMainTask(MainActivity activity) {
		MainThreadTask task = new MainThreadTask(activity);
		// Posting to the main looper runs the task on the UI thread later, even when this is
		// called from a worker thread.
		new Handler(Looper.getMainLooper()).post(task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String logMessage = "===MainActivity onCreate:" + getPackageName();
		Logger.debug();
		// Example: if this app is the third entry and the first entry is installed, matchedIndex
		// becomes 0; if only the fourth is installed, the loop breaks at the third entry and
		// matchedIndex stays -1.
		for (int i = 0; i < lockPackageNames.length; ++i) {
			if (getPackageName().equals(lockPackageNames[i])) {
				matchedIndex = -1; // myself
				break;
			}
			PackageInfo info = LockUtils.getPackageInfo(
					getApplicationContext(), lockPackageNames[i]);
			if (info != null) {
				matchedIndex = i;
				break;
			}
		}
		
		if (matchedIndex >= 0) {
			Logger.debug();
			// Any failure in these hand-off steps is printed and ignored, so the activity still
			// finishes below.
			try {
				LockPrefs prefs = new LockPrefs(getApplicationContext());
				// setSingleLockEnabled is static; the instance is only opened and closed around
				// it.
				LockPrefs.setSingleLockEnabled(true);
				prefs.close();
				stopService(new Intent(getApplicationContext(), FastAppService.class));
				// The extra "exit" set to true sets this apart from the onDestroy broadcast, which
				// carries only "pack".
				Intent exitIntent = new Intent("com.brilezo.lock.exit_service");
				exitIntent.putExtra("pack", getPackageName());
				exitIntent.putExtra("exit", true); 
				getApplicationContext().sendBroadcast(exitIntent);
				ComponentUtil.disableComponent(getApplicationContext(),
						"com.telmerex.flocker.lockscreen.LockscreenReceiver");
				LockUtils.launchActivity(getApplicationContext(), lockPackageNames[matchedIndex],
						this.getClass().getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			exitSoon = true;
			this.finish();
			Logger.debug();
		} else {
			// The setup check runs only below API 11 and when the type is not known. If setup is
			// incomplete and a user-installed package starting with com.brilezo.lock exists, a
			// dialog is shown instead of launching.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !FLockerConfig.isKnownType) {
				SetupChecker checker = new SetupChecker(getApplicationContext());
				boolean isOk = checker.isComplete();
				if (!isOk) {
					boolean mayBeIssue = this
							.hasUserPackagePrefix("com.brilezo.lock");
					if (!mayBeIssue) {
						checker.reset();
						checker.close();
						startLaunchFlow();
					} else {
						checker.close();
						try {
							DialogHelper.showDialog(this,
									getString(R.string.fixerror_title),
									getString(R.string.fixerror_content),
									getString(R.string.fixerror_ok_btn),
									getString(R.string.fixerror_no_btn), null,
									new MainDialogClickListener(this), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					checker.close();
					startLaunchFlow();
				}
			} else {
				startLaunchFlow();
			}
		}
	}


	/**
	 * Returns true at the first non-system installed package whose name starts with prefix; an
	 * exception while listing gives false.
	 */
	private boolean hasUserPackagePrefix(String prefix) {
		boolean result = false;
		try {
			List<PackageInfo> installed = getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < installed.size(); ++i) {
				PackageInfo pkgInfo = installed.get(i);
				// Packages with FLAG_SYSTEM set are skipped, so only user-installed ones can
				// match.
				boolean systemPackage = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
				if (!systemPackage) {
					if (pkgInfo.packageName.startsWith(prefix)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Starts this app normally.
	 */
	final void startLaunchFlow() {
		// The shared queue is created once, with arguments 2 and 128, and reused on later
		// launches; onStart only enqueues when it exists.
		if (AppContext.requestQueue == null) {
			RequestQueue r = new RequestQueue(2, 128);
			AppContext.requestQueue = r;
		}
		if (!FLockerConfig.isTypeThirteen) {
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get this broadcast as
		// well.
		sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_PACKAGE")
				.putExtra("com.telmerex.flocker.home.EXTRA_PACKAGE_NAME", getPackageName())
				.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
		}
		StartupThread t = new StartupThread(this);
		t.start();
		if (exitReceiver == null) {
			exitReceiver = new ExitReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.exit_activity");
		// Registered on each call of this method; onDestroy unregisters it once.
		registerReceiver(exitReceiver, filter);
		
		// Read before the flag is cleared below, so the copy service extra and the screen choice
		// both see the first-run value.
		boolean dockFirstRun = AppPreferences.getInstance(this).getBoolean(
				"prefs_first_run", true);
		if (!FLockerConfig.isKnownType) {
			LockPrefs prefs = new LockPrefs(this);
			LockPrefs.setSingleLockEnabled(false);
			if (dockFirstRun) {
				SceneDatabase.useDefaultScene(this);
			}
			if (AppPreferences.isFlockerEnabled()) {
				Logger.debug();
				CoreService.startWithReason(this, "MainActivity");
			}
			prefs.close();
			LockUtils.sendExitBroadcast(getApplicationContext());
		}

		if (!FLockerConfig.isKnownType) {
			Intent copyImage = new Intent(this, CopySceneService.class);
			copyImage.putExtra("firstrun", dockFirstRun);
			copyImage.putExtra("sceneType", 3);
			startService(copyImage);
		}
		if (!FLockerConfig.isTypeThirteen
				&& AppPreferences.isDeskSpriteEnabled()) {
			Context app = getApplicationContext();
			Intent i = new Intent(app, FastAppService.class);
			startService(i);
		}

		{
			Context app = getApplicationContext();
			Intent i = new Intent(app, SettingsService.class);
			startService(i);
		}
		Logger.debug();

		
		Logger.debug();
		
		Intent intent = null;
		if (!dockFirstRun) {
			// Both branches pick the same screen; first run also records defaults, clears the flag
			// and starts the lock screen.
			Class targetClass = FLockerConfig.isOtherType ? LogoScreenActivity.class : SettingsActivity.class;
			intent = new Intent(this, targetClass);
		} else {
			LockSceneMode.requestRefresh();
			try {
				boolean smallScreen = true;
				SharedPreferences settings = AppPreferences.getInstance(this);
				int width = AppUtils.getScreenWidth(this);
			 	// Widths below 480 turn memory saving on, e.g. 320 stores true and 720 stores
			 	// false; if the width lookup throws, nothing is written.
			 	if (width >= 480) {
			 		smallScreen = false;
				}
				settings.edit().putBoolean("prefs_savememory_enabled", smallScreen).commit();
			} catch (Exception e) {
				
			}
			if (FLockerConfig.isTypeFour) {
				AppPreferences.getInstance(FLockerApp.appContext).
					edit().putString("prefs_pulldown_menu_list",
						FLockerConfig.pulldownMenuList).commit();
			}
			Class targetClass = FLockerConfig.isOtherType ? LogoScreenActivity.class : SettingsActivity.class;
			intent = new Intent(this, targetClass);
			// Cleared here so the next launch takes the other branch.
			AppPreferences.getInstance(this).edit()
					.putBoolean("prefs_first_run", false).commit();
			LockscreenActivity.startLockscreen(FLockerApp.appContext);
		}
	      
		// A failure to start the next screen is ignored; the activity finishes either way.
		try {
			startActivity(intent);
		} catch (Exception e) {

		}

		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result just closes this entry activity.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		String startMessage = "****MainActivity onDestroy start:" + getPackageName();
		Logger.info();
		try {
			if (exitReceiver != null) {
				// Kept in a try because unregistering a receiver that is not registered throws.
				unregisterReceiver(exitReceiver);
			}
			exitReceiver = null;
		} catch (Exception e) {

		}
		
		String endMessage = "****MainActivity onDestroy end exitsoon:" + exitSoon;
		Logger.info();

		if (exitSoon) {
			// The 200 ms sleep gives the broadcast time to go out before killProcess ends this
			// process and anything running in it.
			sendBroadcast(new Intent("com.brilezo.lock.exit_service")
					.putExtra("pack", getApplicationInfo().packageName));
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new session is requested only when none is active and startLaunchFlow has created the
		// queue.
		if (!AppContext.sessionActive && AppContext.requestQueue != null) {
			StartupCallback request = new StartupCallback(this);
			AppContext.requestQueue.enqueue(null, null, request);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (AppContext.sessionActive) {
			// The session ends only after more than an hour (3600000 ms); e.g. stopping 30 minutes
			// after sessionStartTime keeps it active.
			long delta = System.currentTimeMillis() - AppContext.sessionStartTime;
			if (delta > 3600000L) {
				AppContext.sessionActive = false;
				com.flurry.android.s.a(getApplicationContext());
			}
		}
	}

}
