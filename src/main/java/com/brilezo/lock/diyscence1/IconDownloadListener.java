package com.brilezo.lock.diyscence1;

import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadRequest;

/**
 * Told by the icon download queue when a request ends. Finished icons are handled by their
 * IconTask; a failed one is handed to its task too, so that its slot is freed for the next.
 */
final class IconDownloadListener implements DownloadListener {
	@Override
	public void onComplete(DownloadRequest request, boolean good, boolean nonRecoverable) {
		if (request != null && !good && request.callback != null) {
			request.callback.onComplete(request, false, nonRecoverable);
		}
	}
}
