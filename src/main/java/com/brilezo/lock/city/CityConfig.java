package com.brilezo.lock.city;

import android.content.Intent;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.net.RequestCallback;
import com.brilezo.lock.prefs.WeatherPrefs;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.service.LockLifeService;
import com.brilezo.lock.util.NumberParser;
import com.google.gson.Gson;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.module.weather.dtd.json.WeatherLiveResult;
import com.telmerex.module.weather.dtd.json.WeatherPredictionResult;

/**
 * The city whose weather the lock screen shows (its code, the one the city screens and the core
 * service store as prefs_city_code) and the loading of its weather and forecast from the weather
 * API into WeatherPrefs, where the weather panel reads them.
 */
public final class CityConfig {
    /** The current city's id; 0 while none is known. */
    public static int clockElement;

    private CityConfig() {
    }

    public static void init() {
        loadCity();
    }

    /** Reads the stored city. */
    public static void loadCity() {
        clockElement = AppPreferences.getInstance(AppContext.context).getInt("prefs_city_code", 0);
    }

    /** Follows the core service's city (already stored) and loads its weather. */
    public static void setCity(int cityId) {
        clockElement = cityId;
        loadWeather();
    }

    /** Asks the core service, through the lock life service, to resolve the device location. */
    public static void requestLocation() {
        LockLifeService service = LockLifeService.getInstance();
        if (service != null) service.pushLocation();
    }

    /** Loads the current city's weather and forecast on the request queue. */
    public static void loadWeather() {
        if (clockElement <= 0 || AppContext.requestQueue == null) return;
        final String woeId = String.valueOf(clockElement);
        AppContext.requestQueue.submit(null, "weather", new DataLoadCallback() {
            @Override
            public void onDataLoaded(ActionRequest request) {
                LockerApi.loadWeatherLive(new WeatherCallback(), WeatherLiveResult.class, woeId);
                LockerApi.loadWeatherForecast(new WeatherCallback(), WeatherPredictionResult.class, woeId);
            }
        });
    }

    /**
     * The weather panel's type of a weather condition code, as its sprites and rain/snow effects
     * take it: 0 clear, 1 overcast, 2 cloudy, 3 thunderstorm, 4 rain, 5 heavy rain, 6 snow,
     * 7 heavy snow; -1 unknown.
     */
    public static int toIconIndex(int code) {
        if (code >= 31 && code <= 34 || code == 36) return 0;
        if (code >= 19 && code <= 26) return 1;
        if (code >= 27 && code <= 30 || code == 44) return 2;
        if (code >= 0 && code <= 4 || code >= 37 && code <= 39 || code == 45 || code == 47) return 3;
        if (code == 8 || code == 9 || code == 11 || code == 12 || code == 40) return 4;
        if (code == 6 || code == 10 || code == 17 || code == 18 || code == 35) return 5;
        if (code == 41 || code == 43) return 7;
        if (code >= 5 && code <= 16 || code == 42 || code == 46) return 6;
        return -1;
    }

    /** Keeps the weather or the forecast the API answered where the panel reads them, and tells the panel. */
    static final class WeatherCallback implements RequestCallback {
        @Override
        public void onSuccess(Object result) {
            WeatherLiveResult.Live live = result instanceof WeatherLiveResult ? ((WeatherLiveResult) result).getData() : null;
            WeatherPrefs prefs = new WeatherPrefs(AppContext.context);
            if (live != null) {
                int temp = NumberParser.toInt(live.getTemp());
                prefs.setCity(live.getCity());
                // the panel draws the temperature it reads as the icon code, in the unit chosen
                prefs.setTemperature(live.getTemp());
                prefs.setIconCode(temp);
                prefs.setTemperatureF(String.valueOf(temp * 9 / 5 + 32));
                prefs.setIconCodeF(temp * 9 / 5 + 32);
                prefs.setWeatherType(toIconIndex(NumberParser.toInt(live.getWeatherCode())));
                // it shows the text, the wind speed (with its level) and, as "advice", the humidity
                prefs.saveWeatherBundle(live.getText(), null, null, live.getWind(), live.getHumidity(), live.getWeatherCode());
                prefs.setLastLoadTime(System.currentTimeMillis());
            } else if (result instanceof WeatherPredictionResult) {
                prefs.setSummary(new Gson().toJson(((WeatherPredictionResult) result).getData()));
            }
            prefs.close();
            AppContext.context.sendBroadcast(new Intent(live != null ? "com.brilezo.lock.object.livewether" : "com.brilezo.lock.object.prewether"));
        }

        @Override
        public void onFailure(Object result) {
        }

        @Override
        public void onError(Exception error) {
        }
    }
}
