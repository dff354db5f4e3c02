/*
 * Connects the settings activity to the core service. On connect it wraps the binder, registers
 * the activity's callback and signals that the core is bound. On disconnect it clears the service
 * reference and signals that it is unbound.
 */
package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.telmerex.flocker.lockscreen.ServiceBinder;

final class PrefsServiceConnection implements ServiceConnection {
	final BaseSettingActivity activity;

	PrefsServiceConnection(BaseSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName comp, IBinder binder) {
		activity.coreService = ServiceBinder.asInterface(binder);
		try {
			activity.coreService.registerCallback(activity.callback);
		} catch (RemoteException e) {
			// A failed registration is only logged, and onCoreBound below still runs.
			Log.e("FLocker.App", "Failed to register IPrefsServiceCallback", e);
		}
		BaseSettingActivity.onCoreBound();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.coreService = null;
		BaseSettingActivity.onCoreUnbound();
	}
}
