/*
 * Sends the user to a separate one-key lock helper package, depending on whether it is installed
 * and on its version. Without it, a dialog offers a download through OneKeyDownloadClickListener.
 * Below version code 7, it opens the helper's uninstall screen and reinstalls a bundled APK from
 * assets. Otherwise it launches the helper's start activity, unless it was opened from settings
 * with device admin active, in which case a dialog shows instead.
 */
package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.File;

public class OneKeyCheckActivity extends BaseActivity{

	/**
	 * Stays true when the intent has no extras or lacks the key; it is passed to the helper as
	 * "fromapp".
	 */
	private boolean fromApp = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		boolean isSetting = false;
		if (intent.getExtras() != null) {
			isSetting = intent.getExtras().getBoolean(
					"isSetting");

			fromApp = intent.getExtras().getBoolean(
					"fromApp", true);
		}

		if (isSetting) {
			// A click is reported only for launches from settings.
			StatsReporter.getInstance();
			StatsReporter.onClick();
		}
		PackageInfo plg = LockUtils
				.getPackageInfo(getApplicationContext(), "com.brilezo.dockonelock");
		if (plg == null) {
			DialogHelper.showDialog(this, getString(R.string.onelock_install_title),
					getString(R.string.onelock_install_content),
					getString(R.string.onelock_ok_btn),
					getString(R.string.onelock_no_btn), null,
					new OneKeyDownloadClickListener(this), false);
		} else {
			// Versions below 7 are sent to the helper's uninstall screen. The bundled APK is then
			// copied to the app's own files and installed from there. Without mounted storage the
			// activity just finishes.
			if (7 > plg.versionCode) {
				if (AppUtils.isExternalStorageMounted()) {
					Intent uninstallPlgIntent = new Intent();
					uninstallPlgIntent.setAction(Intent.ACTION_MAIN);
					uninstallPlgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					uninstallPlgIntent.setComponent(new ComponentName(
							"com.brilezo.dockonelock",
							"com.brilezo.dockonelock.UnInstallActivity"));
					startActivity(uninstallPlgIntent);
					// The APK goes in the app's private files dir; any old copy is deleted first
					// so the asset copy starts fresh.
					File dockDir = getFilesDir();
					File file = new File(dockDir,
							"onelock.apk");
					if (file.exists()) {
						file.delete();
					}
					if (!LockUtils.copyAssetFile(
							"apk/DockOneLock.apk",
							file, getApplicationContext())) {
						DialogHelper.showToast(this,
								R.string.onelock_apk_err_content);
					} else {
						if (file.exists()) {
							LockUtils.installApk(file, getApplicationContext());
						}
					}
				}

				// Finishes whether or not storage was mounted or the copy succeeded.
				finish();
			} else {
				if (isSetting) {
					// From settings with admin active, the dialog's callback takes over and the
					// activity stays open, hence the early return.
					if (AppUtils.isDeviceAdminActive(this)) {
						DialogHelper
								.showDialog(
										this,
										getString(R.string.onelock_install_title),
										getString(R.string.onelock_admin_content),
										getString(R.string.onelock_ok_btn),
										getString(R.string.onelock_no_btn),
										null, new InstallDialogCallback(this),
										false);
						return;
					}
				}
				try {
					Intent intentOneKey = new Intent(Intent.ACTION_MAIN);
					intentOneKey.addCategory(Intent.CATEGORY_LAUNCHER);
					intentOneKey.putExtra("fromapp", fromApp);
					intentOneKey.putExtra("reason", "reactive");
					// CLEAR_TASK has effect only together with NEW_TASK, so the helper starts in a
					// fresh task.
					intentOneKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intentOneKey
							.setComponent(new ComponentName(
									"com.brilezo.dockonelock",
									"com.brilezo.dockonelock.StartMainActivity"));
					startActivity(intentOneKey);
				} catch (SecurityException e) {
					// ignored
				}
				// Reached after a launch or a swallowed SecurityException, so this activity always
				// closes on this path.
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
