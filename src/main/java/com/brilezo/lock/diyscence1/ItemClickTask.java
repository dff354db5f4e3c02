package com.brilezo.lock.diyscence1;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.ui.DiyScene;

/**
 * Makes a tapped DIY resource the one in use (the unlock sound on a type 2 page, the time/date
 * style on a type 1 page) and lets the DIY scene swap in the unlock or the time and date.
 */
final class ItemClickTask implements DataLoadCallback {
	private final DiyItem item;

	ItemClickTask(DiyItem item) {
		this.item = item;
	}

	@Override
	public void onDataLoaded(ActionRequest request) {
		DiyPrefs prefs = new DiyPrefs();
		if (item.page.pageType == 2) {
			prefs.setSelectedSound(item.key);
			prefs.setDiyPanelPkg(item.key);
			AppContext.selectedSoundId = item.key;
		} else {
			prefs.setSelectedTimeDate(item.key);
			AppContext.selectedTimeDateId = item.key;
		}
		prefs.commit();
		item.page.selectedResId = item.key;
		item.page.refreshItems();
		if (DiyScene.instance != null && item.page.pageType != 2) {
			DiyScene.instance.replaceSecondaryWidget();
		} else if (DiyScene.instance != null && DiyScene.instance.mainPanel != null) {
			DiyScene.instance.replaceMainWidget();
		}
	}
}
