package com.brilezo.lock.city;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.RequestCallback;
import com.brilezo.lock.prefs.PrefsStore;
import com.brilezo.lock.prefs.WeatherPrefs;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.module.weather.dtd.json.WeatherLiveResult;

/**
 * The city whose weather the lock screen shows (its id, a woeId, kept across restarts) and the
 * loading of its weather from the weather API into WeatherPrefs.
 */
public final class CityConfig {
    /** The current city's id; 0 while none is known. */
    public static int clockElement;

    private CityConfig() {
    }

    private static PrefsStore store() {
        return new PrefsStore(AppContext.context, "city_config");
    }

    public static void init() {
        loadCity();
    }

    /** Reads the stored city. */
    public static void loadCity() {
        PrefsStore store = store();
        clockElement = store.getInt("city_id", 0);
        store.close();
    }

    public static void setCity(int cityId) {
        clockElement = cityId;
        PrefsStore store = store();
        store.putInt("city_id", cityId);
        store.close();
        loadWeather();
    }

    /** Asks the core service, through the lock life service, to resolve the device location. */
    public static void requestLocation() {
        LockLifeService service = LockLifeService.getInstance();
        if (service != null) service.pushLocation();
    }

    /** Loads the current city's weather on the request queue. */
    public static void loadWeather() {
        if (clockElement <= 0 || AppContext.requestQueue == null) return;
        final String woeId = String.valueOf(clockElement);
        AppContext.requestQueue.submit(null, "weather", new DataLoadCallback() {
            @Override
            public void onDataLoaded(ActionRequest request) {
                LockerApi.loadWeatherLive(new WeatherCallback(), WeatherLiveResult.class, woeId);
            }
        });
    }

    /** The icon of a weather condition code: 0 clear, 1 cloudy, 2 overcast, 3 rain, 4 storm, 5 snow, 6 fog, 7 wind; -1 unknown. */
    public static int toIconIndex(int code) {
        if (code >= 31 && code <= 34 || code == 36) return 0;
        if (code >= 26 && code <= 30 || code == 44) return 1;
        if (code == 25) return 2;
        if (code >= 8 && code <= 12 || code == 17 || code == 18 || code == 35 || code == 40) return 3;
        if (code >= 0 && code <= 4 || code >= 37 && code <= 39 || code == 45 || code == 47) return 4;
        if (code >= 5 && code <= 7 || code >= 13 && code <= 16 || code >= 41 && code <= 43 || code == 46) return 5;
        if (code >= 19 && code <= 22) return 6;
        if (code == 23 || code == 24) return 7;
        return -1;
    }

    /** Keeps the weather the API answered. */
    static final class WeatherCallback implements RequestCallback {
        @Override
        public void onSuccess(Object result) {
            WeatherLiveResult.Live live = ((WeatherLiveResult) result).getData();
            if (live == null) return;
            WeatherPrefs prefs = new WeatherPrefs(AppContext.context);
            prefs.setCity(live.getCity());
            prefs.setTemperature(live.getTemp());
            prefs.setIconCode(toIconIndex(NumberParser.toInt(live.getWeatherCode())));
            prefs.setLastLoadTime(System.currentTimeMillis());
            prefs.close();
        }

        @Override
        public void onFailure(Object result) {
        }

        @Override
        public void onError(Exception error) {
        }
    }
}
