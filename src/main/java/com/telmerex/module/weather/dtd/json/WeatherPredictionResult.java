/*
 * Pairs the envelope's status with one WeatherPrediction, which should be read only when
 * isSuccess() is true.
 */
package com.telmerex.module.weather.dtd.json;

import com.telmerex.module.weather.dtd.v2json.WeatherPrediction;

/** Answer of weather/v2/weatherprediction: the city's forecast. */
public class WeatherPredictionResult extends BaseResult {
    private WeatherPrediction data;

    public WeatherPrediction getData() {
        return data;
    }
}
