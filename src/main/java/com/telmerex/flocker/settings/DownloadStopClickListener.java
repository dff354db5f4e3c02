/*
 * Dialog handler for a running download. The positive button sends VersionDownService a Stop
 * action tagged with the activity's versionId. Every button finishes the activity, so any other
 * choice leaves the download running.
 */
package com.telmerex.flocker.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadStopClickListener implements DialogInterface.OnClickListener {
	final VersionDownloadActivity activity;

	DownloadStopClickListener(VersionDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//结束下载
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(activity,VersionDownService.class);
			intent.putExtra("NotificationId", activity.versionId);
			intent.putExtra("Action", "Stop");
			activity.startService(intent);
		} 
		//继续下载
		activity.finish();
	}

}
