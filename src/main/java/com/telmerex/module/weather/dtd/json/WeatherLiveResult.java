package com.telmerex.module.weather.dtd.json;

/** Answer of weather/v2/weatherlive: the city's name, temperature and weather code now. */
public class WeatherLiveResult extends BaseResult {
    private Live data;

    public Live getData() {
        return data;
    }

    public static class Live {
        private String city;
        private String temp;
        private String weatherCode;

        public String getCity() { return city; }
        public String getTemp() { return temp; }
        public String getWeatherCode() { return weatherCode; }
    }
}
