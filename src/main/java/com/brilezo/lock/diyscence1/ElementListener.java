package com.brilezo.lock.diyscence1;

/**
 * Told how the download of one DIY resource goes.
 */
interface ElementListener {
	void onStart();

	/** Bytes done so far out of the total of all the resource's files. */
	void onProgress(long done, long total);

	void onFinished(boolean success);
}
