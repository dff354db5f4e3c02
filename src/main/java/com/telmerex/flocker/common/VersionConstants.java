package com.telmerex.flocker.common;

import android.os.Environment;

/**
 * What this build of the lock is: its scene engine version, the vendor systems it adapts to and
 * the defaults of its display settings.
 */
public interface VersionConstants {

	/** The scene engine version: scenes that need a newer one are offered as an update. */
	final int uiVersion = AppConstants.buildMajor;

	/** The same version, under the name the scene update request sends it by. */
	final int apiKey = uiVersion;

	final int requiredVersion = uiVersion;

	final boolean isYunOs = false;

	final boolean isLiteMode = false;

	final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** The default of the pull-down menu setting: "1" keeps the lock full screen. */
	final String pulldownMenuList = "1";

	final String defaultValue = pulldownMenuList;
}
