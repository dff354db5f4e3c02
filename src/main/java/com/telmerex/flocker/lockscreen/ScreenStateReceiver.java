/*
 * Service module for screen on, screen off and the app's START_LOCKSCREEN action. Screen on bumps
 * CoreService.sequence, marks the keyguard showing and may broadcast kill_lockview; it also saves
 * the system screen-off timeout, replacing a never value of -1 with one minute. Screen off first
 * reschedules message 262145 and restores a replaced timeout, while START_LOCKSCREEN returns early
 * once self-finished. Both then fall to the final else, which locks or posts a delayed keyguard
 * re-enable when the service is idle and edit mode is off.
 */
package com.telmerex.flocker.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

final class ScreenStateReceiver extends ServiceModule {
    final CoreService service;

    ScreenStateReceiver(CoreService s) {
        super(s);
        service = s;
    }
    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_SCREEN_OFF);
        intf.addAction(Intent.ACTION_SCREEN_ON);
        intf.addAction("com.telmerex.flocker.START_LOCKSCREEN");
        
        return intf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
        // Errors from setting the result code are ignored.
        setResultCode(Activity.RESULT_CANCELED);
        } catch (Exception e) {
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (AppContext.IntentDispatcher != null) {
                CoreService.keyguardShowing = false;
                AppContext.IntentDispatcher.onScreenOn();
                // Both pending messages are dropped, so only one 262145 is queued, 50 ms from now.
                service.handler.removeMessages(262145);
                service.handler.removeMessages(327681);
                service.sendMessageDelayed(262145, 50);
            }
            // Puts back the timeout saved at screen on if it was replaced with one minute.
            if (AppContext.screenTimeoutChanged) {
                try {
                    Settings.System.putInt(service.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, AppContext.savedScreenTimeout);
                    AppContext.screenTimeoutChanged = false;
                } catch (Exception e) {
                }
            }
        } else if ("com.telmerex.flocker.START_LOCKSCREEN".equals(intent.getAction())) {
            if (CoreService.selfFinished) {
                return;
            }
        }

        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ++CoreService.sequence;
            CoreService.keyguardShowing = true;
            if (AppContext.IntentDispatcher != null)
                AppContext.IntentDispatcher.onScreenOn();
            // kill_lockview is sent when the service is not idle and this app is on top;
            // LockscreenEventReceiver handles it by tearing the lock down.
            if (!service.isIdle() && AppUtils.isOwnAppOnTop(service))
                service.sendBroadcast(new Intent("com.brilezo.lock.kill_lockview"));
            // 30000 ms is used when the setting cannot be read.
            AppContext.savedScreenTimeout = Settings.System.getInt(AppContext.AppContext
                    .getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
            // a timeout of -1 means never; use one minute instead.
            if (AppContext.savedScreenTimeout == -1) {
                AppContext.currentScreenTimeout = 60000;
                AppContext.screenTimeoutChanged = true;
                try {
                    if (AppContext.AppContext != null) {
                        Settings.System.putInt(AppContext.AppContext.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT, AppContext.currentScreenTimeout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppContext.currentScreenTimeout = AppContext.savedScreenTimeout;
            }

            StatsReporter.getInstance().reportRunEnd();
        } else {
            // Reached for screen off and for START_LOCKSCREEN; nothing happens unless the service
            // is idle and edit mode is off.
            if (service.isIdle())
                if (!AppContext.isEditMode) {
                    int delay;
                    // START_LOCKSCREEN ignores pref_delayed_lock and locks now.
                    if (intent.getAction().equals("com.telmerex.flocker.START_LOCKSCREEN")) {
                        delay = 0;
                    }
                    else {
                        delay = AppPreferences.getInstance(service)
                                .getInt("pref_delayed_lock", 0);
                    }
                    // The started flag, set by PhoneStateReceiver, is used once here and leads to
                    // a lock. Without it, a phone-UID task at index 0 is ended instead of locking.
                    // For example, a delay of 3 posts the re-enable after 3000 ms.
                    if (service.started) {
                        service.started = false;
                        if (delay <= 0) {
                            LockscreenActivity.startLockscreenAndStopService(CoreService.instance);
                        } else {
                            service.postReenableKeyguard(delay * 1000);
                        }
                    } else if (AppUtils.isPhoneUidTask(service, 0)) {
                        service.endPhoneUidTask();
                    } else {
                        if (delay <= 0) {
                            LockscreenActivity.startLockscreenAndStopService(CoreService.instance);
                        } else {
                            service.postReenableKeyguard(delay * 1000);
                        }
                    }
                }
        }
    }
}
