package com.telmerex.locker.api.dtd.diy;

/**
 * One DIY resource (time/date style or unlock sound) in the server's widget list.
 */
public class WidgetData {
	private String widgetCode;
	private String widgetName;
	private String widgetPicture;
	private int widgetType;
	private int resVersion;
	private long resSize;
	private String resUrl;
	private String binFile;
	private int minKernel;
	private long createTime;

	public String getWidgetCode() {
		return widgetCode;
	}

	public String getWidgetName() {
		return widgetName;
	}

	/** The URL of the card's icon. */
	public String getWidgetPicture() {
		return widgetPicture;
	}

	public int getWidgetType() {
		return widgetType;
	}

	public int getResVersion() {
		return resVersion;
	}

	public long getResSize() {
		return resSize;
	}

	/** The URL of the resource's data package; empty when it only has resource files. */
	public String getResUrl() {
		return resUrl;
	}

	public String getBinFile() {
		return binFile;
	}

	public int getMinKernel() {
		return minKernel;
	}

	public long getCreateTime() {
		return createTime;
	}
}
