package com.brilezo.lock.diyscence1;

import com.brilezo.lock.object.json.JsonDiyConfig;
import com.telmerex.locker.api.dtd.diy.WidgetData;

import java.util.List;

/**
 * Receives the resources of a DIY resource page: those stored on the device and the pages of
 * the server's list.
 */
interface PageLoadListener {
	void onConfigsLoaded(List<JsonDiyConfig> configs);

	void onConfigsUpdated(List<JsonDiyConfig> configs);

	void onWidgetsLoaded(List<WidgetData> widgetDatas, int totalPages);
}
