/*
 * Dispatches each broadcast by its action string to the owning LockLifeService and to the app-wide
 * state in AppContext, the prefs and the managers; it keeps no state but the service. Clock
 * actions rework the rest window and the tick, exit actions tear the service down, and the
 * single-lock actions keep the saved setting and the AppContext flag in step.
 */
package com.brilezo.lock.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.city.CityConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.net.UpdateManager;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppPreferences;

/** The lock life service's broadcasts: the clock, exits, settings changes and server messages. */
final class LifeReceiver extends BroadcastReceiver {
    final LockLifeService service;

    LifeReceiver(LockLifeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action matches no case, and a switch on a null string would throw a
        // NullPointerException.
        if (action == null) return;
        switch (action) {
            case Intent.ACTION_TIME_CHANGED:
            case "com.brilezo.lock.avoid_time_change":
                // The window is parsed before isInRestTime reads it, and the tick is scheduled
                // last so it runs against the new state; getStringExtra gives null for an extra
                // the intent lacks.
                LockLifeService.parseRestTime(intent.getStringExtra("prefs_night_starttime"),
                        intent.getStringExtra("prefs_night_endtime"));
                AppContext.inRestTime = LockLifeService.isInRestTime();
                LockLifeService.scheduleTick(service);
                break;
            case Intent.ACTION_TIME_TICK:
                LockLifeService.scheduleTick(service);
                break;
            case "com.brilezo.lock.city.change":
                CityConfig.loadCity();
                CityConfig.loadWeather();
                LockLifeService.startLocationTask(service, 5);
                break;
            case "com.brilezo.lock.exit":
            case "com.brilezo.lock.exit_service":
                // Both exit actions free resources and stop the other services before the service
                // stops itself; the two actions below skip stopServices.
                service.releaseResources();
                service.stopServices();
                service.stopSelf();
                break;
            case "com.brilezo.lock.exit_lock_service":
            case Intent.ACTION_SHUTDOWN:
                service.releaseResources();
                service.stopSelf();
                break;
            case "com.brilezo.verdner.notify":
                LockLifeService.showNotification(service,
                        (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE), intent);
                break;
            case "intent.broadcast.onelock.remove_ok":
                // The saved setting and the AppContext flag are set together so they agree.
                LockPrefs.setSingleLockEnabled(false);
                AppContext.oneLockEnabled = false;
                break;
            case "intent.broadcast.onelock.active_ok":
                LockPrefs.setSingleLockEnabled(true);
                AppContext.oneLockEnabled = true;
                break;
            case "com.brilezo.lock.check_one_lock":
                AppContext.oneLockEnabled = LockPrefs.isSingleLockEnabled();
                break;
            case "com.brilezo.lock.sound.change":
                // Percent to a fraction: a stored 75 becomes 0.75.
                AppContext.volume = AppPreferences.getVolumeSize() / 100f;
                break;
            case "android.net.conn.CONNECTIVITY_CHANGE":
                // Wi-Fi scene updates and queued stats are retried only once a network is up.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    SceneManager.getInstance().autoUpdateWifi();
                    StatsReporter.flush();
                }
                break;
            case "com.brilezo.lock.startActivity":
                // A missing extra is passed on as null.
                LockUtils.launchApp(context, intent.getStringExtra("packageName"), intent.getStringExtra("className"));
                break;
            case "com.brilezo.lock.down.qq.start":
                UpdateManager.getInstance().startUpdate();
                break;
            default:
                break;
        }
    }
}
