/*
 * Core-service callback that receives a location string and hands it back to the core service.
 * When the core service then reports a positive city id different from the configured one, it
 * switches the city. It also stamps the weather update time. A failed remote call is logged and
 * swallowed, leaving the city and the timestamp as they were.
 */
package com.brilezo.lock.service;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.city.CityConfig;
import com.brilezo.lock.prefs.WeatherPrefs;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.CoreServiceCallbackStub;

final class LocationUpdateListener extends CoreServiceCallbackStub {
    final LockLifeService service;

    LocationUpdateListener(LockLifeService service) {
        this.service = service;
    }

    @Override
    public final void deliverMessage(String location) {
        try {
            this.service.coreService.updateLocation(location);
            int cityId = this.service.coreService.getCityId();
            if ((cityId > 0) && (cityId != CityConfig.clockElement))
                CityConfig.setCity(cityId);
            WeatherPrefs weatherPrefs = new WeatherPrefs(AppContext.AppContext);
            weatherPrefs.setUpdateTime(System.currentTimeMillis());
            weatherPrefs.close();
        } catch (Exception e) {
            Logger.log("Lock life service onLocationUpdate() exception:");
            Logger.logException(e);
            e.printStackTrace();
        }
    }
}
