package com.brilezo.lock.diyscence1;

/**
 * Told when the icon of a DIY resource is on the card, with its file path (null when there is
 * none to fetch).
 */
interface IconCallback {
	void onIconLoaded(String path);
}
