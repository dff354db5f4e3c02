package com.brilezo.lock.net;

/**
 * Told when an image download ended; type is the caller's slot index, path the saved file.
 */
public interface ImageLoadCallback {
	void onImageLoaded(boolean success, int type, String path);
}
