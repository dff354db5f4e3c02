/*
 * Carries the analog clock's picture file names and geometry. It holds the dial and cover pictures
 * and their offsets, and for each of the hour, minute and second hands a width, a rotation point,
 * and a normal and an Hdpi picture for the hand and for its shadow. Hands and shadows have
 * separate centres. Only getters are given, so the class never derives or changes a value.
 */
package com.brilezo.lock.object.json;

/**
 * Analog clock: dial, cover and the three hands with their shadows.
 */
public class ClockQuartzBean extends BaseElementBean {
	private String bgFileName;
	private String foreFileName;
	private float hourWidth;
	private float minuteWidth;
	private float secondWidth;
	/**
	 * Because hands and shadows keep separate centres, a shadow can sit apart from its hand. A
	 * reader can take the offset as shadowCenterX minus centerX, for example 52 - 50 = 2.
	 */
	private float centerX;
	private float centerY;
	private float shadowCenterX;
	private float shadowCenterY;
	private float foreX;
	private float foreY;
	private float bgSpOffSetX;
	private float bgSpOffSetY;
	/**
	 * Each hand has its own rotation point, kept apart from the clock centre and from the other
	 * hands.
	 */
	private float hourRotateX;
	private float hourRotateY;
	private float minuteRotateX;
	private float minuteRotateY;
	private float secondRotateX;
	private float secondRotateY;
	/**
	 * Every hand and shadow picture comes as a normal and an Hdpi file name. This class does not
	 * choose between them, and either may be null if it was never set.
	 */
	private String hourFileName;
	private String hourHdpiFileName;
	private String hourShadowFileName;
	private String hourShadowHdpiFileName;
	private String minuteFileName;
	private String minuteHdpiFileName;
	private String minuteShadowFileName;
	private String minuteShadowHdpiFileName;
	private String secondFileName;
	private String secondHdpiFileName;
	private String secondShadowFileName;
	private String secondShadowHdpiFileName;

	public String getBgFileName() {
		return bgFileName;
	}

	public String getForeFileName() {
		return foreFileName;
	}

	public float getHourWidth() {
		return hourWidth;
	}

	public float getMinuteWidth() {
		return minuteWidth;
	}

	public float getSecondWidth() {
		return secondWidth;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getShadowCenterX() {
		return shadowCenterX;
	}

	public float getShadowCenterY() {
		return shadowCenterY;
	}

	public float getForeX() {
		return foreX;
	}

	public float getForeY() {
		return foreY;
	}

	public float getBgSpOffSetX() {
		return bgSpOffSetX;
	}

	public float getBgSpOffSetY() {
		return bgSpOffSetY;
	}

	public float getHourRotateX() {
		return hourRotateX;
	}

	public float getHourRotateY() {
		return hourRotateY;
	}

	public float getMinuteRotateX() {
		return minuteRotateX;
	}

	public float getMinuteRotateY() {
		return minuteRotateY;
	}

	public float getSecondRotateX() {
		return secondRotateX;
	}

	public float getSecondRotateY() {
		return secondRotateY;
	}

	public String getHourFileName() {
		return hourFileName;
	}

	public String getHourHdpiFileName() {
		return hourHdpiFileName;
	}

	public String getHourShadowFileName() {
		return hourShadowFileName;
	}

	public String getHourShadowHdpiFileName() {
		return hourShadowHdpiFileName;
	}

	public String getMinuteFileName() {
		return minuteFileName;
	}

	public String getMinuteHdpiFileName() {
		return minuteHdpiFileName;
	}

	public String getMinuteShadowFileName() {
		return minuteShadowFileName;
	}

	public String getMinuteShadowHdpiFileName() {
		return minuteShadowHdpiFileName;
	}

	public String getSecondFileName() {
		return secondFileName;
	}

	public String getSecondHdpiFileName() {
		return secondHdpiFileName;
	}

	public String getSecondShadowFileName() {
		return secondShadowFileName;
	}

	public String getSecondShadowHdpiFileName() {
		return secondShadowHdpiFileName;
	}
}
