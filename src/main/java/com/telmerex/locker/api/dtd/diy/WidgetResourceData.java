package com.telmerex.locker.api.dtd.diy;

/**
 * One file of a DIY resource: its zip's URL, size in bytes and version.
 */
public class WidgetResourceData {
	private String widgetRes;
	private long resSize;
	private int resVersion;

	public String getWidgetRes() {
		return widgetRes;
	}

	public long getResSize() {
		return resSize;
	}

	public int getResVersion() {
		return resVersion;
	}
}
