/*
 * Long-running service that owns app-wide runtime state. onCreate fills shared AppContext fields,
 * creates request queues, registers one receiver for many broadcast actions, starts network syncs
 * and scheduled tasks, and binds to the core lock-screen service. The helper objects built in
 * onCreate each receive this instance; LockServiceConnection sets its coreService field and
 * registers lockListener. Teardown is split into releaseResources and stopServices. The stopping
 * flag, set by releaseResources, makes onDestroy skip both once releaseResources has already run.
 */
package com.brilezo.lock.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.city.CityConfig;
import com.brilezo.lock.net.AccountRegister;
import com.brilezo.lock.net.ActivationSync;
import com.brilezo.lock.net.AdSync;
import com.brilezo.lock.net.AppInfoSync;
import com.brilezo.lock.net.AppPositionSync;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.net.LauncherImageManager;
import com.brilezo.lock.net.MessageSync;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.PluginSync;
import com.brilezo.lock.net.ResourceChecker;
import com.brilezo.lock.net.StatsSync;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.prefs.UserAccount;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.scene.ResIniFile;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.task.ScheduledTask;
import com.brilezo.lock.task.Task;
import com.brilezo.lock.task.TaskManager;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.ICoreService;
import com.telmerex.flocker.lockscreen.LockscreenCallback;
import com.telmerex.flocker.R;

public class LockLifeService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no live
     * service exists.
     */
    private static LockLifeService instance;
    /**
     * The night-window bounds use -1 for not loaded; isInRestTime loads all four from preferences
     * while endHour is still -1.
     */
    public static int startHour = -1;
    public static int startMinute = -1;
    public static int endHour = -1;
    public static int endMinute = -1;
    /**
     * Shared Time object; onDestroy nulls it and isInRestTime recreates it on demand.
     */
    private static android.text.format.Time time = new android.text.format.Time();
    Handler handler = null;
    /**
     * Time of the last full checkOnTick pass, used for its rest-time throttle.
     */
    long lastTickTime = System.currentTimeMillis();
    /**
     * Gate for location requests in checkOnTick; it can be set into the future to hold the next
     * request back.
     */
    long lastLocationTime = System.currentTimeMillis();
    private ServiceConnection coreConnection = null;
    LockscreenCallback lockListener = null;
    private BroadcastReceiver receiver = null;

    private boolean stopping;
    /**
     * Remote core-service interface; null until onServiceConnected sets it, and nulled again in
     * onDestroy.
     */
    ICoreService coreService;
    /**
     * Caches LockPrefs.isSingleLockEnabled from releaseResources; once true, that lookup is
     * skipped.
     */
    boolean released;
    boolean restartPending;

    public static LockLifeService getInstance() {
        return instance;
    }

    /**
     * Queues one non-repeating RequestLocationTask after interval. The name lookup turns repeat
     * calls into no-ops while one is still registered.
     */
    static void startLocationTask(LockLifeService service, int interval) {
        if (TaskManager.getInstance().findTask("RequestLocationTask") == null) {
            Task locationTask = new ScheduledTask("RequestLocationTask");
            locationTask.setRepeat(false);
            locationTask.setDelay(interval);
            locationTask.init();
            TaskManager.getInstance().addTask(locationTask, new LocationTaskCallback(service));
        }
    }

    /**
     * Posts a notification built from the content, contentType and IncludeLink extras. Id 1000001
     * is fixed, so each call replaces the previous notification.
     */
    static void showNotification(LockLifeService service, NotificationManager manager, Intent intent) {
        try {
            String content = intent.getStringExtra("content");
            long when = System.currentTimeMillis();
            int contentType = intent.getIntExtra("contentType", 0);
            String link = intent.getStringExtra("IncludeLink");
            Notification notification = new Notification(R.drawable.icon, content, when);
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
            // Sound, vibration and a green light (600 ms on, 1000 ms off) are added unless night
            // mode is enabled and the clock is inside the rest window.
            if (!AppPreferences.isNightModeEnabled(AppContext.AppContext) || !AppContext.inRestTime) {
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.ledARGB = 0xFF00FF00;
                notification.ledOnMS = 600;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            if (contentType == 2 && !TextUtils.isEmpty(link)) {
                //链接类型的通知，点击后用浏览器打开
                String url = !link.startsWith("http") ? "http://" + link : link;
                Intent viewIntent = new Intent();
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                viewIntent.setData(Uri.parse(url));
                // FLAG_UPDATE_CURRENT with a fixed request code makes the newest link replace the
                // data of any earlier pending intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), R.string.lock_screen_message,
                        viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(service.getApplicationContext(), service.getString(R.string.lock_screen_message),
                        content, pendingIntent);
            } else {
                // Non-link notifications use an empty Intent as their tap target.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(), 0);
                notification.setLatestEventInfo(service.getApplicationContext(), service.getString(R.string.lock_screen_message),
                        content, pendingIntent);
            }
            manager.notify(1000001, notification);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Parses "hour,minute" strings into the static bounds, e.g. start "22,30" gives startHour 22
     * and startMinute 30. An empty argument leaves that bound unchanged.
     */
    static void parseRestTime(String start, String end) {
        if (!TextUtils.isEmpty(start)) {
            String[] rest = start.split(",");
            startHour = NumberParser.toInt(rest[0]);
            startMinute = NumberParser.toInt(rest[1]);
        }
        if (!TextUtils.isEmpty(end)) {
            String[] rest = end.split(",");
            endHour = NumberParser.toInt(rest[0]);
            endMinute = NumberParser.toInt(rest[1]);
        }
    }

    /**
     * Checks the current local hour and minute against the window, with both ends inclusive. A
     * start hour after the end hour means the window wraps past midnight; equal hours compare
     * minutes; otherwise the window lies within one day. Example: 22:30 to 07:00 wraps, so 23:10
     * and 07:00 are inside while 12:00 is not.
     */
    public static boolean isInRestTime() {
        boolean isInRestTime = false;
        if (time == null) {
            time = new android.text.format.Time();
        }
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        // endHour alone serves as the not-loaded marker; the stored times use the same comma form
        // that parseRestTime reads.
        if (endHour == -1) {
            String[] rest = AppPreferences.getNightStartTime(FLockerApp.appContext).split(",");
            startHour = NumberParser.toInt(rest[0]);
            startMinute = NumberParser.toInt(rest[1]);
            rest = AppPreferences.getNightEndTime(FLockerApp.appContext).split(",");
            endHour = NumberParser.toInt(rest[0]);
            endMinute = NumberParser.toInt(rest[1]);
        }
        if (startHour > endHour) {
            if ((hour == startHour && minute >= startMinute)|| (hour > startHour)||(hour < endHour)|| ((hour == endHour && minute <= endMinute))) {
                isInRestTime = true;
            }
        } else if (startHour == endHour) {
            if (startMinute <= endMinute) {
                if (hour == startHour && minute >= startMinute && minute <= endMinute) {
                    isInRestTime = true;
                }
            }else{
                if (hour != startHour || minute >= startMinute || minute <= endMinute) {
                    isInRestTime = true;
                }
            }
        }else{
            if (hour == startHour && hour == endHour) {
                if (minute >= startMinute && minute <= endMinute) {
                    isInRestTime = true;
                }
            } else if (hour == startHour) {
                if (minute >= startMinute) {
                    isInRestTime = true;
                }
            } else if (hour == endHour) {
                if (minute <= endMinute) {
                    isInRestTime =true;
                }
            } else  if(hour > startHour && hour < endHour){
                isInRestTime = true;
            }
        }
        return isInRestTime;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

     /**
      * AppContext is initialised first because later steps read it. instance is set before the
      * helpers are built, so each one gets this service. Everything after the helpers runs in one
      * try, so a failure logs and skips the remaining setup, binding included.
      */
     @Override
  public void onCreate() {
        super.onCreate();
        if(AppContext.AppContext==null) {
            AppContext.init(getApplicationContext(),true);
        }
        StatsReporter.initAgent(this);
        StatsReporter.configureWifiOnly();
        LockPrefs lockPrefs = new LockPrefs(getApplicationContext());
        Logger.reportEnabled = false;
        lockPrefs.close();
        AppContext.verboseLoad = AppPreferences.isPrintEnabled(this);
        instance = this;
        handler = new Handler(new TickHandler(this));
        lockListener = new LocationUpdateListener(instance);
        coreConnection = new LockServiceConnection(instance);
        receiver = new LifeReceiver(instance);
        AppContext.inRestTime = isInRestTime();
        try {
            LockMode.init();
            // Each queue is created only when absent, so existing queues are reused rather than
            // replaced.
            if (AppContext.requestQueue == null)
                AppContext.requestQueue = new RequestQueue(2, 64);
            if (AppContext.ServerRequest == null)
                AppContext.ServerRequest = new RequestQueue(1, 6);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brilezo.lock.city.change");
            intentFilter.addAction("com.brilezo.lock.exit");
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction("com.brilezo.lock.exit_service");
            intentFilter.addAction("com.brilezo.lock.exit_lock_service");
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction("com.brilezo.verdner.notify");
            intentFilter.addAction("intent.broadcast.onelock.remove_ok");
            intentFilter.addAction("intent.broadcast.onelock.active_ok");
            intentFilter.addAction("com.brilezo.lock.sound.change");
            intentFilter.addAction("com.brilezo.lock.avoid_time_change");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("com.brilezo.lock.startActivity");
            intentFilter.addAction("com.brilezo.lock.down.qq.start");
            intentFilter.addAction("com.brilezo.lock.check_one_lock");
            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
            // One receiver serves every action above; releaseResources unregisters it.
            registerReceiver(receiver, intentFilter);

            ResourceChecker.check();
            // Message, config and plugin sync are skipped when isTypeThirteen or isLiteMode is
            // set.
            if (!FLockerConfig.isTypeThirteen && !FLockerConfig.isLiteMode) {
                MessageSync.getInstance().syncMessages();
                MessageSync.getInstance().syncConfig();
                PluginSync.getInstance().sync();
            }
            BannerManager.requestAppInsideBanner();
            BannerManager.requestBoxBanner();
            AdSync.syncAds();
            AdSync.syncAdConfig();
            AppInfoSync.syncAppList();
            AppInfoSync.syncAppConfig();

            CityConfig.init();
            ActivationSync.sync();

            StatsReporter.scheduleUmeng();
            StatsReporter.scheduleRunningApp();
            StatsReporter.schedulePhoneLocation();

            UserAccount user = new UserAccount(getApplicationContext());
            AppContext.accountStatus = user.getStatus();
            user.close();
            // The stored volume is divided by 100f, so 80 becomes 0.8.
            AppContext.volume = AppPreferences.getVolumeSize() / 100f;
            //绑定核心服务
            bindService(new Intent("com.telmerex.flocker.START_CORE_SERVICE").setClassName("com.brilezo.lock.global.volvoconceptxccoupe", "com.telmerex.flocker.lockscreen.CoreService"), coreConnection, Service.BIND_AUTO_CREATE);

            // An account status of 0, read from UserAccount above, starts registration.
            if (AppContext.accountStatus == 0)
                AccountRegister.register();
            // With a null receiver, registerReceiver only returns the sticky battery broadcast,
            // giving the current level and scale at once; missing extras default to 0 and 100.
            Intent intent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            FLockerApp.currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            FLockerApp.maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            StatsSync.sync();

            AppPositionSync.sync();
            // The name lookup keeps a second repeating log-clear task from being added while
            // TaskManager still holds one.
            if (TaskManager.getInstance().findTask("TASK_CLEAR_LOG") == null) {
                Task clearLog = new ScheduledTask("TASK_CLEAR_LOG");
                clearLog.setRepeat(true);
                clearLog.setDelay(150);
                clearLog.setPeriod(24);
                clearLog.init();
                TaskManager.getInstance().addTask(clearLog, new ClearLogCallback(LockLifeService.this));
            }
            ResourceChecker.check();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Static and remote references are cleared first; teardown then runs only if releaseResources
     * has not already set stopping.
     */
    @Override
    public void onDestroy() {
        try {
            instance = null;
            time = null;
            coreService = null;
            if (!stopping) {
                releaseResources();
                stopServices();
            }
            super.onDestroy();
            coreConnection = null;
            lockListener = null;
            // Drops the parsed scene ini caches and stops the stats agent after the service itself
            // is destroyed.
            IniFile.clear();
            ResIniFile.clear();
            StatsReporter.stopAgent();
        } catch (Exception e) {
        } finally {
            if(released){
            }
        }
    }

    /**
     * Sets stopping, leaves foreground, cancels all scheduled tasks, then shuts down and nulls the
     * three request queues and the intent dispatcher. It also broadcasts kill_lockview so lock
     * views close, and unregisters the receiver. The null checks on each queue and on the receiver
     * let a second call pass without repeating shutdowns.
     */
    final void releaseResources() {
        try {
            stopping = true;
            stopForeground(true);
            if (!released) {
                LockPrefs lockPrefs = new LockPrefs(getApplicationContext());
                released = LockPrefs.isSingleLockEnabled();
                lockPrefs.close();
            }
            AppContext.lockCache = null;
            AppContext.weatherInfo = null;
            TaskManager.getInstance().cancelAll();
            AppContext.weatherForecastInfo = null;
            AppContext.weatherInfo = null;
            AppContext.sceneCache = null;
            if (AppContext.requestQueue != null) {
                AppContext.requestQueue.shutdown();
                AppContext.requestQueue = null;
            }
            if (AppContext.ServerRequest != null) {
                AppContext.ServerRequest.shutdown();
                AppContext.ServerRequest = null;
            }
            if (AppContext.backgroundQueue != null) {
                AppContext.backgroundQueue.shutdown();
                AppContext.backgroundQueue = null;
            }
            if (AppContext.IntentDispatcher != null) {
                AppContext.IntentDispatcher.destroy();
            }
            AppContext.IntentDispatcher = null;
            sendBroadcast(new Intent("com.brilezo.lock.kill_lockview"));
            // unregisterReceiver throws for a receiver that is not registered; catching it here
            // lets the scene release below still run.
            try {
                if (receiver != null)
                    unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
            SceneManager.getInstance().release();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Releases the image and banner managers, unbinds from the core service, then also stops it by
     * class, which ends it even if it was started and not only bound.
     */
    final void stopServices() {
        try {
            LauncherImageManager.release();
            BannerManager.release();
            try {
                if (coreConnection != null)
                    unbindService(coreConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopService(new Intent(getApplicationContext(), CoreService.class));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Posts message what=1000 after 200 ms; does nothing when handler is null, as before onCreate.
     */
    static void scheduleTick(LockLifeService service) {
        if (service.handler != null) {
            service.handler.sendEmptyMessageDelayed(1000, 200L);
        }
    }

    /**
     * Checks expired scenes on every call. It then broadcasts the core run action, advances
     * TaskManager and re-checks the city, subject to the rest-time throttle.
     */
    static void checkOnTick(LockLifeService service) {
        try {
            SceneManager.getInstance().checkExpiredScenes(service.getApplicationContext());
            // 休息时段内每30分钟才执行一次
            if (AppContext.inRestTime) {
                // Example: after a full pass at time t, a tick at t+20 min returns early, while
                // one at t+31 min runs and resets lastTickTime.
                if (System.currentTimeMillis() - service.lastTickTime < 1800000L) {
                    return;
                }
                service.lastTickTime = System.currentTimeMillis();
            } else {
                service.lastTickTime = System.currentTimeMillis();
            }
            service.sendBroadcast(new Intent("android.intent.action.core.run"));
            TaskManager.getInstance().onTick();
            // City handling runs only when a city is set. A different positive id from the core
            // service switches the city; otherwise a location request fires once more than 30 s
            // have passed since lastLocationTime.
            if (CityConfig.clockElement > 0) {
                int cityId = service.coreService.getCityId();
                if (cityId != CityConfig.clockElement && cityId > 0) {
                    CityConfig.setCity(cityId);
                } else if (System.currentTimeMillis() - service.lastLocationTime > 30000L) {
                    // Pushing lastLocationTime 6,000,000 ms (100 minutes) ahead means the next
                    // request waits at least 100 minutes plus 30 s.
                    service.lastLocationTime = System.currentTimeMillis() + 6000000L;
                    CityConfig.requestLocation();
                }
            }
        } catch (Exception e) {
            Logger.log("Lock life service checkOnTick() exception:");
            Logger.logException(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the platform default start-mode return, so restart after the process is killed
        // follows the default Service behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the current network location info to the core service; any exception, including one
     * from a still-null coreService, is printed and ignored.
     */
    public final void pushLocation() {
        try {
            coreService.updateLocation(NetworkUtils.getLocationInfo(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
