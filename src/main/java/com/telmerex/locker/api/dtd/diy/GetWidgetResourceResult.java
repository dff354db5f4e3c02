package com.telmerex.locker.api.dtd.diy;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

/**
 * The files of a DIY resource newer than the asked version (v2/widget/resource).
 */
public class GetWidgetResourceResult extends BaseResult {
	private List<WidgetResourceData> resList;

	public List<WidgetResourceData> getResList() {
		return resList;
	}
}
