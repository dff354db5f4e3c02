package com.telmerex.flocker;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.crash.CrashHandler;

import java.io.File;

/**
 * The application: keeps the context for the whole process, measures the screen before any
 * activity or service runs, installs the crash log and follows the battery level.
 */
public class FLockerApp extends Application {
	public static Context appContext;
	public static Context context;
	public static FLockerApp instance;
	/** The battery level and its scale, from the last battery broadcast. */
	public static int currentLevel, maxLevel;
	public static boolean lowLevelCheckDisabled;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		context = appContext;
		AppContext.init(this, true);
		new CrashHandler(this);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** The folder the image caches of the settings screens keep their files in. */
	public File getAppCore() {
		return getCacheDir();
	}
}
