package com.brilezo.lock.diyscence1;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.ui.DiyScene;
import com.telmerex.flocker.R;

/**
 * The settings page that the time-and-date page's setting button opens (page 8). Nothing in the
 * code says what it holds beyond its title, so it is the page frame alone: it slides in under the
 * time-and-date title and back closes it.
 */
public final class DiyDetailScene extends DiySceneItem {

	public DiyDetailScene(DiyScene scene, byte sceneId) {
		super(scene, sceneId);
		initTitle(AppContext.AppContext.getString(R.string.time_and_date));
	}
}
