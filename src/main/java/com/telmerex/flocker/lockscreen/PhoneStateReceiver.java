/*
 * Service module that tracks calls to decide when to lock again. An outgoing call sets
 * keyguardDisabled, and phone-state changes move pendingCount between 0 (idle), 1 (ringing) and 2
 * (off hook). When a call ends while keyguardDisabled is set, it waits about 200 ms. If the screen
 * is then off, it locks at once or after the pref_delayed_lock delay in seconds.
 */
package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.common.AppPreferences;

final class PhoneStateReceiver extends ServiceModule {
    final CoreService service;

    PhoneStateReceiver(CoreService s) {
        super(s);
        service = s;
    }
    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intf.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        
        return intf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            service.keyguardDisabled = true;
        }
        else {
            // Any phone-state change sets started; ScreenStateReceiver clears it on its next lock.
            if (!service.started) {
                service.started = true;
            }
            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                service.pendingCount = 0;
                if (service.keyguardDisabled) {
                    service.keyguardDisabled = false;
                    // sleep 200ms
                    long start = System.currentTimeMillis();
                    // Spins for about 200 ms, yielding the thread on each pass, before checking
                    // the screen.
                    while (System.currentTimeMillis() - start < 200) {
                        Thread.yield();
                    }
                    if (!CoreService.isScreenInteractive()) {
                        int delay = AppPreferences.getInstance(service).getInt(
                                "pref_delayed_lock", 0);
                        // The delay is in seconds: 5 posts the re-enable after 5000 ms, and 0 or
                        // less locks now.
                        if (delay <= 0) {
                            LockscreenActivity.startLockscreenAndStopService(service);
                        } else {
                            service.postReenableKeyguard(delay * 1000);
                        }
                    }
                }
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
                // a ringing call was answered
                if (service.pendingCount == 1) {
                    // A sync is scheduled only on the step from ringing to off hook. An outgoing
                    // call that goes off hook finds pendingCount at 0 or 2 and skips it.
                    StatsReporter.getInstance().scheduleSync();
                }
                service.pendingCount = 2;
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                service.pendingCount = 1;
            }
        }
    }
}
