package com.telmerex.module.weather.dtd.v2json;

/**
 * The weather module's forecast: date (millis), weekday (0-6), temperature pairs and weather codes per day.
 */
public class WeatherPrediction {
	private String date;
	private String week;
	private String[] temp;
	private String[] weatherCode;

	public String getDate() {
		return date;
	}

	public String getWeek() {
		return week;
	}

	public String[] getTemp() {
		return temp;
	}

	public String[] getWeatherCode() {
		return weatherCode;
	}
}
