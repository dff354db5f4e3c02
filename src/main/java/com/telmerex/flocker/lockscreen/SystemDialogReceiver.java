/*
 * Service module for system-dialog closes, keyed on the reason extra. Recent apps while the
 * keyguard shows starts a RecentAppsThread, global actions dismisses the lock screen's dialog, and
 * lock does nothing. The home key, unless the service has self-finished, checks which package owns
 * the default home activity before deciding on LockTask.
 */
package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.telmerex.flocker.common.AppUtils;

final class SystemDialogReceiver extends ServiceModule {
    final CoreService service;

    SystemDialogReceiver(CoreService s) {
        super(s);
        service = s;
    }

    @Override
    public final IntentFilter getIntentFilter() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        
        return intf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // Empty or missing reasons are ignored.
        if (!TextUtils.isEmpty(reason)) {
            if ("recentapps".equals(reason)
                    && CoreService.isKeyguardShowing()) {
                new RecentAppsThread(service).start();
            } else if ("globalactions".equals(reason)) {
                LockscreenActivity.dismissDialog();
            } else if ("lock".equals(reason)) {
            } else if ("homekey".equals(reason)) {
                if (!CoreService.selfFinished) {
                    ResolveInfo resolveInfo = service.getPackageManager().resolveActivity(
                            AppUtils.createHomeIntent(), 0);
                    // post the lock task unless our own home is the default launcher.
                    if (resolveInfo == null
                            || resolveInfo.activityInfo == null || !"com.telmerex.flocker.home"
                                    .equals(resolveInfo.activityInfo.packageName)) {
                        if (service.lockTask == null) {
                            // One LockTask is created lazily and reused for later home presses.
                            service.lockTask = new LockTask(service);
                        }
                        // Posted with a 5050 ms delay on the service's handler.
                        service.handler.postDelayed(service.lockTask, 5050);
                    }
                }
            }
        }
    }
}
