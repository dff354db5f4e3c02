package com.brilezo.lock.diyscence1;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.host.DownloadListener;
import com.brilezo.lock.host.DownloadRequest;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.telmerex.flocker.common.db.DiyConfigDao;

import java.io.File;

/**
 * One running icon download: when the file is in, it gets its final ".pic" name, the resource's
 * record is marked as having its icon, and the card is told.
 */
final class IconTask implements DownloadListener {
	final String key;

	IconTask(String key) {
		this.key = key;
	}

	@Override
	public void onComplete(DownloadRequest request, boolean good, boolean nonRecoverable) {
		File tmp = new File(request.path);
		String path = null;
		if (good && tmp.exists()) {
			// "abc.tmp" becomes "abc.pic"
			File icon = new File(tmp.getParentFile(), tmp.getName().substring(0, tmp.getName().length() - 3) + "pic");
			icon.delete();
			if (tmp.renameTo(icon)) {
				path = icon.getAbsolutePath();
			}
		}
		JsonDiyConfig config = DiyConfigDao.query(AppContext.AppContext, key);
		if (config != null) {
			if (path != null) {
				config.setIconName(new File(path).getName());
				config.setIconstate((byte) 1);
			} else {
				config.setIconstate((byte) 0);
			}
			DiyConfigDao.save(AppContext.AppContext, config);
		}
		IconDownloadQueue.notifyIconLoaded(path, key);
	}
}
