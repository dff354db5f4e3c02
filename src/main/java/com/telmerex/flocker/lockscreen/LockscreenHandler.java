/*
 * Turns CoreService's messages into keyguard switches, relocks and activity launches, all on the
 * handler's thread. handleMessage reads the extras a command needs from an Intent sent as msg.obj.
 * It launches through the private startActivity, which adds FLAG_ACTIVITY_NEW_TASK because the
 * context is a service. Any exception is caught, so a failed command is only logged. The relock
 * and recheck cases read CoreService's static keyguard and finish state when the message runs, not
 * when it was sent.
 */
package com.telmerex.flocker.lockscreen;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.model.notify.NotificationItem;
import com.telmerex.flocker.notification.NotificationCache;

/**
 * CoreService's message handler. Codes: 196614/196615 keyguard switch, 262145 screen off,
 * 327681/327682 relock, 196626 home pressed while locked, 196617 recheck of unread messages, and
 * the unlock commands of the lock scene: 8 missed call, 9 unread sms, 196609 camera, 196611 share,
 * 196612 messaging, 196613 dialer, 196616 open a notification.
 */
final class LockscreenHandler extends Handler {
    /**
     * Package-visible so the service can post a recheck with this code.
     */
    static final int MSG_RECHECK = 196617;

    private final CoreService service;

    LockscreenHandler(CoreService s) {
        service = s;
    }

    /** Drops every pending message. */
    final void removeAll() {
        // A null token removes both the posted runnables and the messages of every code.
        removeCallbacksAndMessages(null);
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 196614:
                case 196615:
                    // Both codes run the same two calls in this order, so the keyguard ends with a
                    // disable whichever code arrived.
                    service.tryReenableKeyguard(false);
                    service.tryDisableKeyguard(false);
                    break;
                case 262145:
                case 327681:
                case 327682:
                    // The three codes share this path: the lock screen starts and the service
                    // stops only when isKeyguardShowing() is false at handling time.
                    if (!CoreService.isKeyguardShowing()) {
                        LockscreenActivity.startLockscreenAndStopService(service);
                    }
                    break;
                case 196626:
                    if (!CoreService.isSelfFinished()) {
                        LockscreenActivity.startLockscreen(service);
                    }
                    break;
                case MSG_RECHECK:
                    // The broadcast goes out only while the keyguard shows; otherwise the recheck
                    // is dropped rather than kept for later.
                    if (CoreService.isKeyguardShowing()) {
                        service.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
                    }
                    break;
                case 8:
                    startActivity(new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI));
                    break;
                case 9: {
                    Intent from = (Intent) msg.obj;
                    // A missing Intent or an empty SMSPhone extra falls back to the messaging
                    // app's main screen instead of a compose screen for that number.
                    String phone = from == null ? null : from.getStringExtra("SMSPhone");
                    if (TextUtils.isEmpty(phone)) {
                        startMessaging();
                    } else {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
                    }
                    break;
                }
                case 196609:
                    startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
                    break;
                case 196611: {
                    Intent from = (Intent) msg.obj;
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, from == null ? null : from.getStringExtra("shareMessage"));
                    startActivity(Intent.createChooser(send, null));
                    break;
                }
                case 196612:
                    startMessaging();
                    break;
                case 196613:
                    startActivity(new Intent(Intent.ACTION_DIAL));
                    break;
                case 196616: {
                    Intent from = (Intent) msg.obj;
                    NotificationItem item = from == null ? null
                            : (NotificationItem) from.getSerializableExtra("notifcationdata");
                    // The content intent is sent only when the item has one, and the package's
                    // cache entry is removed either way.
                    if (item != null) {
                        PendingIntent content = item.getContentIntent();
                        if (content != null) {
                            // PendingIntent.send throws CanceledException for a cancelled intent;
                            // the catch below logs it, and the cache entry then stays.
                            content.send();
                        }
                        NotificationCache.removeNotification(item.getPackageName());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Catching here keeps one failed launch, such as an activity that no app provides,
            // from crashing the process from inside the handler.
            Log.w("FLocker.Core", "message " + msg.what + " failed", e);
        }
    }

    private void startMessaging() {
        // makeMainSelectorActivity lets the system resolve the default app of the messaging
        // category.
        startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
    }

    private void startActivity(Intent intent) {
        service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
