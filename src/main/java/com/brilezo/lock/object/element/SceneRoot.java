package com.brilezo.lock.object.element;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.SenceRootBean;

/**
 * The loaded scene's root: its root.bin bean, the bin it came from and the scene it belongs to.
 */
public final class SceneRoot {
	public SenceRootBean rootBean;
	public String bin;
	private int sceneId;

	public int getSceneId() {
		return sceneId;
	}

	/** Empties the root for the scene now being loaded. */
	public void reset() {
		rootBean = null;
		bin = null;
		sceneId = AppContext.sceneId;
	}
}
