package com.brilezo.lock.object.element;

import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;

/**
 * One day of the weather panel's forecast: its name, high and low temperatures and icon.
 */
final class ForecastDay {
	final WeatherView owner;
	GlTextLabel dayLabel;
	GlTextLabel upperTempLabel;
	GlTextLabel lowerTempLabel;
	Texture icon;
	/** Index of the icon shown; -2 until the first forecast (-1 is "unknown weather"). */
	int iconIndex = -2;
	int minTemp;
	int maxTemp;

	ForecastDay(WeatherView owner, byte unused) {
		this.owner = owner;
	}

	void setData(String day, int min, int max) {
		minTemp = min;
		maxTemp = max;
		if (dayLabel == null) {
			dayLabel = new GlTextLabel();
			upperTempLabel = new GlTextLabel();
			lowerTempLabel = new GlTextLabel();
		}
		dayLabel.setText(day, owner.textPaint);
		upperTempLabel.setText(max + "°", owner.textPaint);
		lowerTempLabel.setText(min + "°", owner.textPaint);
	}
}
