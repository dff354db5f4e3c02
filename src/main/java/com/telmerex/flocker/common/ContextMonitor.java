package com.telmerex.flocker.common;

import android.os.Handler;

import com.brilezo.lock.city.CityConfig;
import com.telmerex.flocker.lockscreen.CoreService;

/**
 * The core service's view of where the device is: a query asks for the last location's city, and
 * gives the city code stored by the city choice or the last location. stop() stops it. The handler is
 * the service's; nothing is posted to it yet.
 */
public final class ContextMonitor {
    private final CoreService service;
    private int cityCode = -1;
    private boolean stopped;

    public ContextMonitor(CoreService service, Handler handler) {
        this.service = service;
    }

    /**
     * The city code, -1 when none is known. real reads the stored code anew; otherwise the code
     * read last is kept.
     */
    public final int queryCityCode(boolean real) {
        if (!stopped) {
            // The lock life service looks the last location up and hands its city to this service.
            CityConfig.requestLocation();
        }
        if (!stopped && (real || cityCode <= 0)) {
            cityCode = AppPreferences.getInstance(service).getInt("prefs_city_code", -1);
        }
        return cityCode;
    }

    public final void stop() {
        stopped = true;
    }
}
