package com.telmerex.locker.api.dtd.app;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

/**
 * The recommended apps of the fast-app grid (app/position/list).
 */
public class AppPositionResult extends BaseResult {
	private List<AppPositionData> appPositionList;

	public List<AppPositionData> getAppPositionList() {
		return appPositionList;
	}
}
