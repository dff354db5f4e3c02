package com.telmerex.flocker.common.db;

/**
 * One wallpaper of the DIY library: key = picture path, data = its SaveScapeElementBean as JSON.
 */
public class TabScenery {
	private String key;
	private String data;
	private boolean enabled;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
