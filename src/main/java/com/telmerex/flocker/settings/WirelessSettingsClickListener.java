/*
 * Dialog handler where the positive button opens the system wireless settings screen. Every button
 * then dismisses the dialog and finishes the download activity.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;
	final Activity context;

	WirelessSettingsClickListener(VersionDownloadActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//跳转到网络设置
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent();
			// This string is the value of Settings.ACTION_WIRELESS_SETTINGS.
			intent.setAction("android.settings.WIRELESS_SETTINGS");
			context.startActivity(intent);
		} 
		dialog.dismiss();
		activity.finish();
	}
}
