/*
 * Gathers saved settings into a Bundle and posts it as message 1 to the activity's handler.
 * Optional entries are added only when the matching preference object exists on the activity, or,
 * for the selected scene item, when funcType is "2". Device admin state travels separately through
 * sendLockStateMessage. Any exception is logged and closes the activity.
 */
package com.telmerex.flocker.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.brilezo.lock.prefs.SceneItemPrefs;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

final class SettingsDataRunnable implements Runnable {
	final SettingsActivity activity;
	
	SettingsDataRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * 将用户的设置项一一枚举出来，传递给SettingActivity对这些信息进行更新
	 */
	@Override
	public final void run() {
		try {
			Bundle bundle = new Bundle();
			SharedPreferences prefs = AppPreferences.getInstance(activity);
			// An unset city name is sent as an empty string rather than left out.
			String cityName = prefs.getString("prefs_city_name", "");
			bundle.putString("cityname", cityName);
			if (activity.spritePreference != null) {
				final boolean checked = AppPreferences.isDeskSpriteEnabled();
				bundle.putBoolean("desksprite", checked);
			}
			if ("2".equals(activity.funcType)) {
				com.brilezo.lock.prefs.SceneItemPrefs spiPref = new com.brilezo.lock.prefs.SceneItemPrefs(activity.getApplicationContext(), activity.sceneId);
				int selectItem = spiPref.getSelectItem();
				// The scene prefs object is closed right after the one read it serves.
				spiPref.close();
				bundle.putInt("mSelectItem", selectItem);
			}
			// 获取 当前的该权限是否有效
			SettingsActivity.sendLockStateMessage(activity, AppUtils.isDeviceAdminActive(activity));
			if (activity.codeSettingPreference != null) {
				final String codeSetting = prefs.getString("prefs_code_setting", "");
				bundle.putString("code", codeSetting);
			}
			
			// With no handler the bundle is built and then dropped.
			if (activity.handler != null) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.setData(bundle);
				//将msg 传给handler 进行处理
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Logger.logException(e);
			e.printStackTrace();
			activity.finish();
		}
	}
}
