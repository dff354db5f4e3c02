/*
 * Service module that resets the keyguard on the service's own user-present action or on a
 * device-policy change, calling tryReenableKeyguard and then tryDisableKeyguard, both with false.
 */
package com.telmerex.flocker.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmerex.flocker.common.AppPreferences;

final class UserPresentReceiver extends ServiceModule {
    final CoreService service;

    UserPresentReceiver(CoreService s) {
        super(s);
        service = s;
    }

    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter intf = new IntentFilter();
        intf.addAction("android.intent.action.SELF_USER_PRESENT");
        intf.addAction(DevicePolicyManager.ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED);
        
        return intf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The user-present action is acted on only while the lock is enabled; policy changes are
        // always acted on. LockscreenReceiver sends that action while CoreService runs.
        if (!"android.intent.action.SELF_USER_PRESENT".equals(intent.getAction())
                || AppPreferences.isFlockerEnabled()) {
            service.tryReenableKeyguard(false);
            service.tryDisableKeyguard(false);
        }
    }
}
