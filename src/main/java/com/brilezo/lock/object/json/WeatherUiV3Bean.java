package com.brilezo.lock.object.json;

/**
 * Weather panel: day and night pictures and effect sprites per weather kind.
 */
public class WeatherUiV3Bean extends BaseElementBean {
	private String[] bootWeatherMorningFileName;
	private String[] bootWeatherNightFileName;
	private String[] bootWeatherEffectPath;
	private boolean goneWeather;

	public String[] getBootWeatherMorningFileName() {
		return bootWeatherMorningFileName;
	}

	public String[] getBootWeatherNightFileName() {
		return bootWeatherNightFileName;
	}

	public String[] getBootWeatherEffectPath() {
		return bootWeatherEffectPath;
	}

	public boolean isGoneWeather() {
		return goneWeather;
	}
}
