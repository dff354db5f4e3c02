package com.telmerex.locker.api.dtd.diy;

import com.telmerex.locker.api.dtd.BaseResult;

import java.util.List;

/**
 * A page of the server's DIY widget list (v2/widget/list).
 */
public class GetWidgetListResult extends BaseResult {
	private List<WidgetData> widgetList;
	private int totalPages;

	public List<WidgetData> getWidgetList() {
		return widgetList;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
