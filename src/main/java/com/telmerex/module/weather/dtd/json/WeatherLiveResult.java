/*
 * Wraps the live weather in the weather envelope. A caller checks isSuccess() before reading
 * getData(), which is null when the answer carried no data.
 */
package com.telmerex.module.weather.dtd.json;

/** Answer of weather/v2/weatherlive: the city's name, temperature, weather code and text, wind speed and humidity now. */
public class WeatherLiveResult extends BaseResult {
    private Live data;

    public Live getData() {
        return data;
    }

    /**
     * Every value here, numbers included, is kept as a String, so a caller parses the temperature,
     * wind or humidity itself.
     */
    public static class Live {
        private String city;
        private String temp;
        private String weatherCode;
        private String text;
        private String wind;
        private String humidity;

        public String getCity() {
            return city;
        }

        public String getTemp() {
            return temp;
        }

        public String getWeatherCode() {
            return weatherCode;
        }

        public String getText() {
            return text;
        }

        public String getWind() {
            return wind;
        }

        public String getHumidity() {
            return humidity;
        }
    }
}
