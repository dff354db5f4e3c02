/*
 * Receiver owned by a LockscreenActivity that turns broadcasts into actions on that activity. The
 * music add action refreshes the widget, the remove action hides its container, and kill_lockview
 * tears the lock down. A close of system dialogs by the recent-apps or home key schedules handler
 * work. All failures are printed and dropped.
 */
package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;

final class LockscreenEventReceiver extends BroadcastReceiver {
    final LockscreenActivity activity;

    LockscreenEventReceiver(LockscreenActivity a) {
        activity = a;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if ("com.brilezo.lock.qqmusic.add".equals(intent.getAction())) {
                activity.refreshMusicWidget();
            }
            else if ("com.brilezo.lock.qqmusic.remove".equals(intent.getAction())) {
                activity.hideWidgetContainer();
            }
            else if ("com.brilezo.lock.kill_lockview".equals(intent.getAction())) {
                // Destroys and clears the shared dispatcher before marking the lock screen off and
                // finishing, so later code sees no live dispatcher; errors here are swallowed.
                try {
                    if (AppContext.IntentDispatcher != null) {
                        AppContext.IntentDispatcher.destroyLock();
                        AppContext.IntentDispatcher = null;
                    }
                    CoreService.setLockscreenOn(false);
                    activity.finish();
                    activity.releaseResources();
                } catch (Exception e) {
                }
            }
            // System dialogs closed, e.g. HOME or recent apps key pressed.
            else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // A null reason matches none of the reason branches below.
                String reason = intent.getStringExtra("reason");
                // we do not need handle when self finished.
                if (CoreService.isSelfFinished() && !CoreService.isLockscreenOn())
                    ;
                // MULTITASK button pressed.
                else if ("recentapps".equals(reason)) {
                    // Message 2014 is sent after 100 ms on every recent-apps press. Message 2013
                    // is queued for 300 ms only if one is not already pending, so repeated presses
                    // do not stack it.
                    activity.handler.sendEmptyMessageDelayed(2014,
                            100);
                    if (!activity.handler.hasMessages(2013))
                        activity.handler.sendEmptyMessageDelayed(
                                2013, 300);
                }
                // HOME button pressed.
                else if ("homekey".equals(reason)) {
                    // Brings the prior task forward and calls CoreService's sendMessage with
                    // 196626, 1000 and null. It then runs delayedFocusLoss after 150 ms.
                    activity.bringPreviousTaskToFront();
                    CoreService.getInstance().sendMessage(
                            196626, 1000, null);
                    activity.handler.postDelayed(activity.delayedFocusLoss, 150);
                }
                // LONG-HOME button pressed.
                else if ("globalactions"
                        .equals(reason)) {
                    // do nothing
                }
                else if ("call"
                        .equals(reason)) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}
