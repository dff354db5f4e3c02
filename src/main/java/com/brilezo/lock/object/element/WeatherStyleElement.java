package com.brilezo.lock.object.element;

/**
 * The scene's weather style (type 9008): a decoration whose actions and skins follow the weather;
 * the chosen style names its file.
 */
public class WeatherStyleElement extends DecorationElement {
	public WeatherStyleElement(String styleName, int sceneId) {
		super(sceneId);
		setFileName(styleName);
	}

	/** Takes the current weather again. */
	public void refresh() {
		onResume();
	}
}
