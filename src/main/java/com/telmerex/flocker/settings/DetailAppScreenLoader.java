/*
 * Resolves the shown app's label and stores it on the activity's app info, then posts message 2000
 * to its handler; on any exception the message is not sent.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.AppUtils;

final class DetailAppScreenLoader implements Runnable {
	final DetailPopAppScreenActivity activity;
	
	DetailAppScreenLoader(DetailPopAppScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		try {
			//获取并设置应用的label。
			activity.appInfo.setLabel(AppUtils.getResolveInfoLabel(activity, activity.appInfo.getResolveInfo()));
			activity.handler.sendEmptyMessage(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
