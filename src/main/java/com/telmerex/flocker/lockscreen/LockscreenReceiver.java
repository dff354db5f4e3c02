/*
 * Manifest receiver for user-present, boot-completed and media-mounted broadcasts. On user present
 * it forwards a SELF_USER_PRESENT broadcast while CoreService runs; otherwise it disables itself
 * in single-lock mode or starts CoreService. On boot it disables itself when the lock is off or in
 * single-lock mode. Otherwise it sets the shared contexts, may disable the system keyguard, sets
 * edit mode, starts BootInitTask and CoreService, and sends the boot broadcast once per process.
 */
package com.telmerex.flocker.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.util.ComponentUtil;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;

public class LockscreenReceiver extends BroadcastReceiver {
    /** A flag indicating whether boot broadcast has sent. */
    static boolean bootBroadcastSent;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // While edit mode is set, user-present is ignored; the boot branch below sets it
                // and BootInitTask clears it.
                if (AppContext.isEditMode) {
                    return;
                }
                //锁屏开关关闭
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())&&!AppPreferences.isFlockerEnabled()) {
                    return;
                }
                if (!CoreService.isStopped()) {
                    // The running service receives the event through this action, which
                    // UserPresentReceiver listens for.
                    context.sendBroadcast(new Intent("android.intent.action.SELF_USER_PRESENT"));
                } else {
                    LockPrefs lockPrefs = new LockPrefs(context);
                    // 在单一锁屏模式下，disable这个receiver。
                    if (LockPrefs.isSingleLockEnabled()) {
                        lockPrefs.close();
                        ComponentUtil.disableComponent(context, LockscreenReceiver.class.getName());
                    } else {
                        lockPrefs.close();
                        CoreService.startWithReason(context, action);
                    }
                }
            }
            else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                // 锁屏开关关闭，禁用本receiver．
                if (!AppPreferences.isFlockerEnabled()) {
                    ComponentUtil.disableComponent(context, LockscreenReceiver.class.getName());
                    return;
                }

                LockPrefs lockPrefs = new LockPrefs(context);
                // 在单一锁屏模式下，disable本receiver。
                if (LockPrefs.isSingleLockEnabled()) {
                    lockPrefs.close();
                    ComponentUtil.disableComponent(context, LockscreenReceiver.class.getName());
                }
                // 在多锁屏模式下，启动锁屏服务
                else {
                    lockPrefs.close();
                    // Stores one application context in all three shared fields before
                    // BootInitTask reads AppContext.AppContext.
                    AppContext.AppContext = AppContext.context = AppContext.appContext = context.getApplicationContext();
                    // Unless isTypeThirteen is set, the system keyguard is disabled through a new
                    // KeyguardLock.
                    if (!FLockerConfig.isTypeThirteen) {
                        KeyguardManager km = (KeyguardManager) context
                                .getSystemService(Context.KEYGUARD_SERVICE);
                        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("FLocker.Core");
                        kl.disableKeyguard();
                    }
                    // Set before BootInitTask starts; that task sets it back to false, and
                    // user-present broadcasts are ignored until then.
                    AppContext.isEditMode = true;

                    BootInitTask bootInitTask = new BootInitTask(context);
                    new Thread(bootInitTask).start();

                    CoreService.startWithReason(context, "start after BOOT_COMPLETED...");

                    // send the system boot broadcast only once.
                    if (!bootBroadcastSent) {
                        bootBroadcastSent = true;
                        context.sendBroadcast(new Intent("com.telmerex.flocker.home.SYSTEM_BOOT"));
                    }
                }
            }
            else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // Nothing is reloaded here; only pendingReload is set.
                AppContext.pendingReload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
