package com.telmerex.flocker.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.statistics.TelmerexAgent;

/**
 * Started by the launcher on each start: hands the stored settings that the statistics agent
 * follows (sending on, and only over Wi-Fi when the Wi-Fi-only option is set) to the agent, as
 * the advanced settings screen does when the option changes, then stops.
 */
public class SettingsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TelmerexAgent.getInstance().setmUnenable(false);
        TelmerexAgent.getInstance().setmOnlyWifiAskData(AppPreferences.isConnByWifiEnabled(this));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
