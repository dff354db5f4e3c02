/*
 * Unbound service that turns the lock on when started with the open action aimed at this package.
 * It enables the lock in preferences through both this service and the application context, and
 * turns single-lock mode off. It then sends the exit broadcast through LockUtils, re-enables
 * LockscreenReceiver and starts CoreService with the action as the reason.
 */
package com.telmerex.flocker.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.util.ComponentUtil;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;

public class StartLockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }

    /**
     * Acts only when the "action" extra is com.brilezo.lock.open and pack_receiver names this
     * package. It always stops itself afterwards.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("action");
            if ("com.brilezo.lock.open".equals(action)
                    && getPackageName().equals(intent.getStringExtra("pack_receiver"))) {
                AppPreferences.setFlockerEnabled(StartLockService.this, true);
                LockPrefs lockPrefs = new LockPrefs(StartLockService.this);
                AppPreferences.setFlockerEnabled(FLockerApp.appContext, true);
                // 关闭单一锁屏模式
                LockPrefs.setSingleLockEnabled(false);
                lockPrefs.close();
                LockUtils.sendExitBroadcast(StartLockService.this);
                // Needed because LockscreenReceiver disables its own component when the lock is
                // off or in single-lock mode.
                ComponentUtil.enableComponent(StartLockService.this, LockscreenReceiver.class.getName());
                CoreService.startWithReason(StartLockService.this, action);
            }
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
