/*
 * Base for settings screens that talk to the core service. onCreate binds to the service by
 * explicit package and class, then runs the initView hook where subclasses set their layout, and
 * only after that looks up the back button. onDestroy unregisters the callback before unbinding.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;

import com.telmerex.flocker.R;
import com.telmerex.flocker.lockscreen.LockscreenCallback;
import com.telmerex.flocker.lockscreen.ICoreService;

/**
 * 锁屏设置页面基类
 * 
 */
public abstract class BaseSettingActivity extends BaseActivity {

	protected ICoreService coreService;
	LockscreenCallback callback = new SettingCallback(this);
	private ServiceConnection connection = new PrefsServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent service = new Intent(
				"com.telmerex.flocker.START_CORE_SERVICE").setClassName(
				"com.brilezo.lock.global.volvoconceptxccoupe", "com.telmerex.flocker.lockscreen.CoreService");
		this.bindService(service, this.connection, Context.BIND_AUTO_CREATE);
		
		initView();
		
		View backButton = findViewById(R.id.btn_back);
		if (null != backButton) {
			backButton.setOnClickListener(new BackButtonListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any failure here is ignored, including coreService still being null when the binding
			// never connected, so unbindService still runs.
			this.coreService.unregisterCallback(this.callback);
		} catch (Exception e) {
		}
		this.unbindService(this.connection);
	}	
	
	/**
	 * Default no-op hooks for subclasses.
	 */
	protected void initView() {}
	
	protected static void onCoreBound() {}
	protected void onCoreMessage(String msg) {}
	protected static void onCoreUnbound() {}
	
}
