/*
 * Dialog handler where the positive button turns off the Wi-Fi-only connection preference. Any
 * button then dismisses the dialog and finishes the activity. Exceptions are only printed.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;

import com.telmerex.flocker.common.AppPreferences;

final class WifiPrefClickListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;
	final Activity context;

	WifiPrefClickListener(VersionDownloadActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			//关闭仅在WiFi下联网的选项
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// commit writes synchronously, so the preference is saved before the activity
				// finishes.
				AppPreferences.getInstance(context).edit().putBoolean("prefs_connbywifi_enabled", false).commit();
			}
			dialog.dismiss();
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
