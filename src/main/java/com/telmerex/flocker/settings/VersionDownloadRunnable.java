/*
 * Runs after a download ends. It closes the progress dialog first. On success it saves phase 100
 * through diyPhase and starts the APK install; on failure it shows an error toast and finishes the
 * activity. Exceptions are only printed.
 */
package com.telmerex.flocker.settings;


import com.brilezo.lock.prefs.diyPhase;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;

final class VersionDownloadRunnable implements Runnable {
	
	final VersionDownloadActivity activity;
	final boolean downloadOk;
	VersionDownloadRunnable(VersionDownloadActivity activity, boolean downloadOk) {
		this.activity = activity;
		this.downloadOk = downloadOk;
	}

	/**
	 * 判断是否下载安装，下载，安装，toast提示
	 */
	@Override
	public final void run() {
		try {
			VersionDownloadActivity.dismissProgressDialog(activity);
			if (downloadOk) {
				diyPhase diy = new diyPhase(FLockerApp.appContext);
				diy.setPhase(100);
				diy.save();
				activity.installApk();
			} else {
				DialogHelper.showToast(activity, R.string.cmd_download_error);
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
