/*
 * Connection callback for the core lock-screen service. On connect it stores the remote interface
 * on LockLifeService and registers the location listener. It then either adopts the core service's
 * positive city id or pushes network location so a city can be resolved. City and weather load in
 * finally, so they run even when the remote calls fail. On disconnect it unregisters the listener
 * and ignores errors.
 */
package com.brilezo.lock.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brilezo.lock.city.CityConfig;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.ServiceBinder;

final class LockServiceConnection implements ServiceConnection {
    final LockLifeService service;

    LockServiceConnection(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            this.service.coreService = ServiceBinder.asInterface(binder);
            this.service.coreService.registerCallback(this.service.lockListener);
            int cityId = this.service.coreService.getCityId();
            if (cityId <= 0) {
                this.service.coreService.updateLocation(NetworkUtils.getLocationInfo(this.service.getApplicationContext()));
            } else {
                CityConfig.setCity(cityId);
            }
        } catch (Exception e) {
            Logger.log("Lock life service onServiceConnected() exception:");
            Logger.logException(e);
        } finally {
            CityConfig.loadCity();
            CityConfig.loadWeather();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            this.service.coreService.unregisterCallback(this.service.lockListener);
        } catch (Exception e) {
        }
    }
}
