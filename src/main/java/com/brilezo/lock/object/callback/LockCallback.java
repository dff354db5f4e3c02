package com.brilezo.lock.object.callback;

import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.element.LockElement;

/**
 * What the DIY edit panels report to the scene that opened them.
 */
public interface LockCallback {
	/** An element thumbnail was picked to be added to the scene. */
	void onElementPicked(ThumbnailBean thumbnail);

	/** The release bar was tapped. */
	void onReleaseClicked();

	/** A wallpaper was picked; key names it. */
	void onSceneSelected(LockElement data, String key);
}
