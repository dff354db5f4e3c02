package com.telmerex.flocker.lockscreen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.service.LockLifeService;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.ContextMonitor;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.FileWatcher;
import com.telmerex.flocker.notification.NotificationCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import com.telmerex.flocker.R;

/**
 * Foreground service holding lock screen state: keyguard disabling, receiver modules, content
 * observers and the message handler. Static helpers reach it through instance.
 */
public class CoreService extends Service
{
    /**
     * Set in onCreate and cleared in onDestroy. Static helpers check it for null because they can
     * run while the service is stopped.
     */
    static CoreService instance;

    private static MultiWindowController multiWindowController;

    /**
     * 0 means no backup is held, so a saved value of 0 is never written back.
     */
    static int pieControlsBackup;
    /**
     * True while multi_window_enabled has been switched off here and must be turned back on.
     */
    static boolean multiWindowWasEnabled;

    static List<String> homePackages = null;
    static boolean keyguardShowing;
    boolean started;
    boolean keyguardDisabled;
    SharedPreferences preferences;
    private LockscreenController controller;
    private AlarmManager alarmManager;
    private static boolean featureEnabled;

    /** 主要是处理消息 **/
    Handler handler;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    ContextMonitor contextMonitor;
    LockTask lockTask;
    int pendingCount;final RemoteCallbackList<LockscreenCallback> callbacks = new RemoteCallbackList<LockscreenCallback>();

    private FileWatcher fileWatcher = null;
    private ContentObserver callLogObserver = null;
    private ContentObserver smsObserver = null;
    private ContentObserver screenTimeoutObserver = null;

    private static boolean suppressed;

    /** An app is being opened from the lock screen. */
    static boolean fastAppOpening;

    /** Elapsed-realtime when the pending delayed lock fires; 0 when none. */
    private long lockTimerDue;

    static boolean lockscreenOn;

    /**
     * Starts true: no lock screen from this app is showing yet.
     */
    static boolean selfFinished = true;

    static int sequence;

    /**
     * Evaluated once at class load.
     */
    private static final boolean isSamsung = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
            && "samsung".equalsIgnoreCase(Build.BRAND);

    private static final boolean isCyanogenMod;
    static {
        boolean detected = false;
        // SystemProperties is reached by reflection; any failure leaves the flag false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                final Class<?> clazz = Class.forName("android.os.SystemProperties");
                final Method method = clazz.getMethod("get", String.class);
                detected = !TextUtils.isEmpty((String)method.invoke(null, "ro.cm.device"))
                        || !TextUtils.isEmpty((String)method.invoke(null, "ro.aokp.device"));
            } catch (Exception ignored) {}
        }
        isCyanogenMod = detected;
    }

    /**
     * 处理service各个模块
     */
    private ServiceModule screenStateReceiver = new ScreenStateReceiver(this);
    private ServiceModule systemDialogReceiver = new SystemDialogReceiver(this);
    private ServiceModule packageChangeReceiver = new PackageChangeReceiver(this);
    private ServiceModule phoneStateReceiver = new PhoneStateReceiver(this);
    private  ServiceModule userPresentReceiver = new UserPresentReceiver(this);
    private  ServiceModule phoneStateModule = new PhoneStateModule(this);

    /**
     * Handed out only to binds using the START_CORE_SERVICE action.
     */
    private final ServiceBinder binder = new CityStore(this);

    /**
     * Uses sendMessageDelayed, so repeated calls within 500 ms collapse into a single message.
     */
    public final void scheduleKeyguardSwitchDelayed() {
        sendMessageDelayed(196615, 500);
    }

    public final void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Drops any pending message with the same what first; only the latest request fires.
     */
    public final void sendMessageDelayed(int what, int delayMillis) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * A delay of 0 posts at once. Unlike sendMessageDelayed, earlier pending messages with the
     * same what are kept.
     */
    public final void sendMessage(int what, int delayMillis, Object obj) {
        if (delayMillis == 0) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        } else {
            handler.sendMessageDelayed(Message.obtain(handler, what, obj), delayMillis);
        }
    }

    public final void sendMessage(int what, Object obj) {
        sendMessage(what, 0, obj);
    }

    public final void scheduleKeyguardSwitch() {
        sendMessageDelayed(196614, 500);
    }

    /**
     * Skipped when isTypeThirteen is set. Without force it is also skipped while the system
     * keyguard is in restricted input mode.
     */
    public final void tryReenableKeyguard(boolean force) {
        if (!FLockerConfig.isTypeThirteen && (!keyguardManager.inKeyguardRestrictedInputMode() || force)) {
            Log.d("FLocker.Core", "reenableKeyguard");
            keyguardLock.reenableKeyguard();
        }
    }

    public final void tryDisableKeyguard(boolean force) {
        if (!FLockerConfig.isTypeThirteen && (!keyguardManager.inKeyguardRestrictedInputMode() || force)) {
            Log.d("FLocker.Core", "disableKeyguard");
            keyguardLock.disableKeyguard();
        }
    }

    public final boolean isIdle() {
        return pendingCount == 0;
    }

    /**
     * Removes only a lockTask still queued on the handler; one already running is unaffected.
     */
    public final void cancelLockTask() {
        handler.removeCallbacks(lockTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return "com.telmerex.flocker.START_CORE_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        /**
         * 处理service中各个模块
         */
        screenStateReceiver.register();
        systemDialogReceiver.register();
        phoneStateReceiver.register();
        userPresentReceiver.register();
        phoneStateModule.register();
        packageChangeReceiver.register();

        featureEnabled = AppUtils.isKeyguardSecure(this);

        keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("FLocker.Core");
        /**
         * 这里是在上方notify bar中显示一条notification
         */
        Notification notification = null;
        try {
            // Building through the support library can throw; the framework builders are the
            // fallback.
            notification
                    = new NotificationCompat.Builder(this).setPriority(Notification.PRIORITY_MIN).build();
        } catch (Throwable t) {
            Log.w("FLocker.Core", "Failed to create a notification", t);
            // fall back to building the notification without the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification.Builder(this).setPriority(Notification.PRIORITY_MIN).build();
            } else {
                notification = new Notification();
                notification.priority = Notification.PRIORITY_MIN;
            }
        }
        // Replaces whatever flags the builder set.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            notification.icon = R.drawable.ic_launcher;
        }

        // Notification id 1 is also used by CoreServiceProxy.
        startForeground(1, notification);

        // Must exist before the controller and contextMonitor, which both take it.
        handler = new LockscreenHandler(this);
        controller = new LockscreenController(this, handler);
        controller.disableKeyguard();

        startService(new Intent(this, LockLifeService.class));

        if(AppPreferences.isDeskSpriteEnabled()){
            startService(new Intent(getApplicationContext(), FastAppService.class));
        }

        contextMonitor = new ContextMonitor(this, handler);

        // Registration failures are swallowed; the service still starts without that observer.
        try {
            if (smsObserver == null) {
                smsObserver = new CallLogObserver(this, new Handler());
            }
            getContentResolver().registerContentObserver(Uri.parse("content://call_log/calls/"),
                    true, smsObserver);
        } catch (Exception e) {
        }
        try {
            if (callLogObserver == null) {
                callLogObserver = new SettingsObserver(this, new Handler());
            }
            getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                    true, callLogObserver);
        } catch (Exception e) {
        }

        // Not guarded, so an exception here ends onCreate.
        screenTimeoutObserver = new FastAppObserver(this, new Handler());
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT), true,
                screenTimeoutObserver);
    }

    @Override
    public void onDestroy() {
        // Each teardown group has its own try so one failure does not skip the rest.
        controller.reenableKeyguard();

        if (multiWindowController != null) {
            multiWindowController.stopWatching();
            multiWindowController = null;
        }

        try {
            // Cleared early so static helpers stop using a service that is being torn down.
            instance = null;
            getContentResolver().unregisterContentObserver(screenTimeoutObserver);
            screenStateReceiver.unregister();
            systemDialogReceiver.unregister();
            phoneStateReceiver.unregister();
            userPresentReceiver.unregister();
            phoneStateModule.unregister();
            packageChangeReceiver.unregister();
        } catch (Exception e) {
        }

        try {
            callbacks.kill();
        } catch (Exception e) {
        }
        try {
            stopForeground(true);
            try {
                if (callLogObserver != null) {
                    getContentResolver().unregisterContentObserver(callLogObserver);
                }
            } catch (Exception e) {
            }
            callLogObserver = null;

            try {
                if (smsObserver != null) {
                    getContentResolver().unregisterContentObserver(smsObserver);
                }
            } catch (Exception e) {
            }
            smsObserver = null;

            try {
                if (contextMonitor != null) {
                    contextMonitor.stop();
                }
            } catch (Exception e) {
            }
            contextMonitor = null;

            if (null != fileWatcher) {
                fileWatcher.stopWatching();
            }
        } catch (Exception e) {
        }

        // Cleaned up before the reference is dropped below.
        if (handler != null) {
            ((LockscreenHandler)handler).removeAll();
        }
        handler = null;
        if (lockTask != null) {
            lockTask.cancel();
        }
        lockTask = null;
        keyguardManager = null;
        keyguardLock = null;
        preferences = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Preferences are reloaded on every start command.
        this.preferences=AppPreferences.getInstance(this);
        // Re-enable first, then disable, so the disable request is issued again on every start;
        // both obey the same skip conditions.
        tryReenableKeyguard(false);
        tryDisableKeyguard(false);

        // After being killed the service is recreated, and onStartCommand may then get a null
        // intent.
        return Service.START_STICKY;
    }

    /**
     * triggerAtTime is a delay from now: 3000 fires 3 s after the call and wakes the device.
     * FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending lock intent.
     */
    private void scheduleLockscreen(long triggerAtTime, boolean checkPhoneRunning) {
        Intent intent = new Intent(this, LockscreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("seq", sequence)
                .putExtra("delayed", true)
                .putExtra("checkPhoneRunning", checkPhoneRunning);
        PendingIntent operation = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAtTime + SystemClock.elapsedRealtime(), operation);
    }

    /**
     * The delayed lock: the lock screen comes after delayMillis, unless the screen turns on first.
     */
    final void postReenableKeyguard(int delayMillis) {
        lockTimerDue = SystemClock.elapsedRealtime() + delayMillis;
        scheduleLockscreen(delayMillis, false);
    }

    /**
     * The screen went off during a call: the lock screen comes when the phone returns to idle.
     */
    final void endPhoneUidTask() {
        keyguardDisabled = true;
    }

    /**
     * Calls and messages changed: the lock screen reloads its unread lists once, 500 ms later.
     */
    final void postRecheck() {
        if (handler != null) {
            sendMessageDelayed(LockscreenHandler.MSG_RECHECK, 500);
        }
    }

    /**
     * The lock screen is showing: drops the pending delayed lock and the queued lock task.
     */
    public final void cancelPending() {
        lockTimerDue = 0;
        PendingIntent pending = PendingIntent.getActivity(this, 0,
                new Intent(this, LockscreenActivity.class), PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            alarmManager.cancel(pending);
        }
        if (lockTask != null) {
            cancelLockTask();
        }
    }

    /** True when a lock delay (pref_delayed_lock, seconds) is set. */
    public static boolean isLockTimerEnabled() {
        return instance != null
                && AppPreferences.getInstance(instance).getInt("pref_delayed_lock", 0) > 0;
    }

    /** True while a delayed lock is pending. */
    public final boolean isLockTimerRunning() {
        return lockTimerDue > SystemClock.elapsedRealtime();
    }

    public static void setFastAppOpening(boolean opening) {
        fastAppOpening = opening;
    }

    /**
     * Starts only when not already running, the app is enabled and single lock is off. The
     * caller's class name serves as the reason.
     */
    public static void ensureStarted(Context context) {
        if (null == instance && AppPreferences.isFlockerEnabled()) {
            LockPrefs lockPrefs = new LockPrefs(context);
            if(!LockPrefs.isSingleLockEnabled()){
                startCoreService(context, context.getClass().getSimpleName());
            }
            lockPrefs.close();
        }
    }

    public static void startWithReason(Context context, String reason) {
        startCoreService(context, reason);
    }

    public static final void setSuppressed(boolean on) {
        suppressed = on;
    }

    public static void start(Context context) {
        startCoreService(context, null);
    }

    /**
     * On API 18 and later the proxy is started first. The reason extra is added only when
     * non-empty.
     */
    private static void startCoreService(Context context, String reason) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            context.startService(new Intent(context, CoreServiceProxy.class).putExtra(
                    "reason", reason));
        }
        Intent intent = new Intent(context, CoreService.class);
        if (!TextUtils.isEmpty(reason)) {
            intent.putExtra("reason", reason);
        }
        context.startService(intent);
    }

    /**
     * Broadcast only while the service runs; it also reaches stopped packages.
     */
    public static final void setLockscreenOn(boolean on) {
        lockscreenOn = on;
        if (null != instance) {
            final Intent intent = new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE")
                    .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", lockscreenOn).addFlags(
                            Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            instance.sendBroadcast(intent);
        }
    }

    /**
     * on=true restores the multi-window and pie settings saved earlier and clears cached
     * notifications. on=false saves those settings and switches them off.
     */
    public static final void setSelfFinished(boolean on) {
        selfFinished = on;
        if (on) {
            lockscreenOn = false;
            if (NotificationCache.hasNotifications()) {
                NotificationCache.removeNotification(null);
            }

            if (instance != null) {
                if (multiWindowController != null) {
                    multiWindowController.stopWatching();
                }

                if (multiWindowWasEnabled) {
                    Settings.System.putInt(instance.getContentResolver(), "multi_window_enabled", 1);
                    multiWindowWasEnabled = false;
                }

                if (pieControlsBackup != 0) {
                    Settings.System.putInt(instance.getContentResolver(), "pie_controls",
                            pieControlsBackup);
                    pieControlsBackup = 0;
                }
            }
        } else if (instance != null) {
            if (isSamsung) {
                // Once true it stays true until restored, so a repeated call cannot lose the saved
                // state. The feature counts as on only when its bar is shown or expanded.
                multiWindowWasEnabled = multiWindowWasEnabled ||
                        (1 == Settings.System.getInt(instance.getContentResolver(),
                                "multi_window_enabled", 0)
                                && (1 == Settings.System.getInt(instance.getContentResolver(),
                                "multi_window_flashbar_shown", 0)
                                || 1 == Settings.System.getInt(instance.getContentResolver(),
                                "multi_window_expanded", 0)));
                if (multiWindowWasEnabled) {
                    Settings.System.putInt(instance.getContentResolver(), "multi_window_enabled", 0);
                }
                if (multiWindowController == null) {
                    multiWindowController = new MultiWindowController(instance, instance.handler);
                }
                multiWindowController.startWatching();
            }
            if (isCyanogenMod) {
                // Backup is taken only when none is held, so a second call never records the 0
                // written below.
                if (pieControlsBackup == 0) {
                    pieControlsBackup = Settings.System.getInt(instance.getContentResolver(),
                            "pie_controls", 0);
                }
                if (pieControlsBackup != 0) {
                    Settings.System.putInt(instance.getContentResolver(), "pie_controls", 0);
                }
            }
        }

        if (null != instance) {
            final Intent intent = new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE")
                    .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", lockscreenOn)
                    .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_SELF_FINISHED", selfFinished)
                    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            instance.sendBroadcast(intent);
        }
    }

    public static boolean isHomeForeground() {
        try {
            ActivityManager am = (ActivityManager)instance.getSystemService(ACTIVITY_SERVICE);

            // Cached after a successful load; a null result from a failed load is retried on the
            // next call.
            if (homePackages == null) {
                homePackages = loadHomePackages();
            }

            if (am != null && homePackages != null) {
                // Only the top task is checked.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

                if (tasks != null) {
                    String topPackageName = tasks.get(0).topActivity.getPackageName();

                    return homePackages.contains(topPackageName);
                }
            }
        } catch (SecurityException e) {
            return false;
        }
        return false;
    }

    public static boolean isStopped() {
        return instance == null;
    }

    public static CoreService getInstance() {
        return instance;
    }

    public static final boolean isSuppressed() {
        return suppressed;
    }

    public static final boolean isKeyguardShowing() {
        // True while the lock screen is showing or has not yet finished itself.
        return lockscreenOn || !selfFinished;
    }

    public static final boolean isScreenInteractive() {
        // False when the service is not running. Below API 7 it falls back to keyguardShowing.
        return instance != null ?
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 ?
                        ((PowerManager)instance.getSystemService(POWER_SERVICE)).isScreenOn() :
                        keyguardShowing : false;
    }

    public static final boolean isLockscreenOn() {
        return lockscreenOn;
    }

    public static final boolean isSelfFinished() {
        return selfFinished;
    }

    public static final int getSequence() {
        return sequence;
    }

    /**
     * Replaces any pending relock message so the 10 s delay restarts.
     */
    public static void scheduleRelock() {
        if (instance != null && null != instance.handler) {
            instance.handler.removeMessages(327681);
            instance.handler.sendEmptyMessageDelayed(327681, 10000L);
        }
    }

    /**
     * Cancels the delayed message from scheduleRelock and posts the other message with no delay.
     */
    public static void scheduleRelockNow() {
        if (instance != null && null != instance.handler) {
            instance.handler.removeMessages(327681);
            instance.handler.sendEmptyMessageDelayed(327682, 0);
        }
    }

    /**
     * Own package is excluded. Returns null on any failure so the caller retries later.
     */
    static List<String> loadHomePackages() {
        List<String> result = null;

        try {
            result = new ArrayList<String>();
            final PackageManager pm = instance.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final List<ResolveInfo> infos = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            final String currentPackage = instance.getApplicationInfo().packageName;
            for (final ResolveInfo info : infos) {
                String activityPackage = info.activityInfo.packageName;
                // filter out our own
                if (currentPackage == null || !currentPackage.equals(activityPackage)) {
                    result.add(activityPackage);
                }
            }
        } catch (final Exception e) {
            result = null;
        }
        return result;
    }
}
