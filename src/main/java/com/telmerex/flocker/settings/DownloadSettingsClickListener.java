/*
 * Dialog button handler that dismisses the dialog and opens AdvancedSettingActivity only for the
 * negative button. It finishes the download activity for every button, after any launch.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class DownloadSettingsClickListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;
	final Activity context;


	DownloadSettingsClickListener(VersionDownloadActivity activity, Activity context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//开启高级设置。
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			Intent intent = new Intent(context,AdvancedSettingActivity.class);
			context.startActivity(intent);
		} 
		activity.finish();
	}

}
