/*
 * Handles the buttons of a SettingsActivity confirmation dialog: the positive button sends the
 * exit broadcast, enables the lock, turns off the single-lock setting, starts CoreService and
 * shows a toast, while any other button finishes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;

import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.function.DialogHelper;

final class SettingsConfirmListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	
	SettingsConfirmListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, whichever button was pressed.
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			LockUtils.sendExitBroadcast(activity);
			AppPreferences.setFlockerEnabled(activity, true);
			new LockPrefs(activity);
			// The enabled flag is written through both the activity and the application context.
			AppPreferences.setFlockerEnabled(FLockerApp.appContext, true);
			LockPrefs.setSingleLockEnabled(false);
			CoreService.startWithReason(activity, "click open");
			DialogHelper.showToast(activity, R.string.open_flocker_done);
		} else {
			activity.finish();
		}
	}
}
