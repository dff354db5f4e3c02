package com.brilezo.lock.resource.loader;

import com.brilezo.lock.exception.ResourceListener;
import com.brilezo.lock.util.Logger;

/**
 * Watches a scene's load through the resource loader: the files it could not find are logged.
 */
public final class LoadMonitor implements ResourceListener {

	@Override
	public void onResourceMissing(String name) {
		Logger.logError("scene resource missing: " + name);
	}
}
