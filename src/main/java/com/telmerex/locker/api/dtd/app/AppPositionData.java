package com.telmerex.locker.api.dtd.app;

import java.util.List;

/**
 * A recommended app for a slot (1-based position) of the fast-app grid, with what its popup shows.
 */
public class AppPositionData {
	private int position;
	private String packageName;
	private String appName;
	private String appSize;
	private String title;
	private String introduction;
	private String appUrl;
	private String versionName;
	private String icon;
	private List<String> images;

	public int getPosition() {
		return position;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	/** Where the app's package is downloaded from. */
	public String getAppUrl() {
		return appUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	/** The icon's URL. */
	public String getIcon() {
		return icon;
	}

	/** The screenshots' URLs. */
	public List<String> getImages() {
		return images;
	}
}
