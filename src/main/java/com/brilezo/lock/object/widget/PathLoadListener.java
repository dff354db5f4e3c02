/*
 * Rebuilds a PopAppLoader's path list when a data load finishes, working directly on the owner's
 * fields. It first clears the loader and releases the previous text labels. It then either reports
 * one of three error cases through the owner's message listener, or loads paths for the current
 * pathMode and creates one text label per path. Any exception is printed and swallowed, which can
 * leave the owner partly rebuilt.
 */
package com.brilezo.lock.object.widget;

import com.gl.canvas.GlTextLabel;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.R;

final class PathLoadListener implements DataLoadCallback {
	final PopAppLoader owner;

	PathLoadListener(PopAppLoader loader) {
		owner = loader;
	}

	@Override
    public final void onDataLoaded(ActionRequest actionRequest) {
		try {
			if (owner.pathLoader != null) {
				owner.pathLoader.clear();
			}
			if (owner.pathLabels != null) {
				// Each label is released and its slot cleared before the array itself is dropped,
				// so no old label carries over into the new list.
				for (int i = 0; i < owner.pathLabels.length; i++) {
					owner.pathLabels[i].release();
					owner.pathLabels[i] = null;
				}
			}
			owner.pathLabels = null;
			owner.resetPathState();
			owner.pathError = false;
			// These two modes and "no_path" below end the load early. They set pathError, build no
			// labels and never assign pathLoaded here.
			if (owner.pathMode.equals("default_path")
					|| owner.pathMode.equals("search_path")) {
				owner.pathError = true;
				if (owner.messageListener != null && owner.messageStyle != null) {
					owner.messageListener.showMessage(
							LockUtils.getResourceString(AppContext.context,
									R.string.no_path_yet),
							owner.messageStyle);
				}
				return;
			}
			if (owner.pathMode.equals("no_path")) {
				owner.pathError = true;
				if (owner.messageListener != null
						&& owner.messageStyle != null) {
					owner.messageListener.showMessage(LockUtils
							.getResourceString(AppContext.context,
									R.string.no_path_found),
							owner.messageStyle);
				}
				return;
			}
			// Without mounted storage, the labels are refreshed and pathLoaded is set true even
			// though no paths were loaded.
			if (!AppUtils.isExternalStorageMounted()) {
				owner.pathError = true;
				owner.refreshPathLabels();
				owner.pathLoaded = true;
				if (owner.messageListener != null
						&& owner.messageStyle != null) {
					owner.messageListener.showMessage(LockUtils
							.getResourceString(AppContext.context,
									R.string.storage_not_available),
							owner.messageStyle);
				}
			} else if (owner.pathLoader != null) {
				owner.pathLoaded = owner.pathLoader.load(owner.pathMode);
				owner.refreshPathLabels();
				// A null or empty path list leaves pathLabels null. Each entry is cast to String
				// and labelled with messageStyle.
				if (owner.pathLoader.getPaths() != null
						&& owner.pathLoader.getPaths().size() != 0) {
					int size = owner.pathLoader.getPaths().size();
					owner.pathLabels = new GlTextLabel[size];
					for (int i = 0; i < size; i++) {
						owner.pathLabels[i] = new GlTextLabel();
						owner.pathLabels[i].setText((String) owner.pathLoader.getPaths().get(i),
								owner.messageStyle);
						// pathHeight is taken once, from the first label with a non-zero height
						// plus labelSpacing, so every row keeps that height.
						if (owner.pathHeight == 0
								&& owner.pathLabels[i].getHeight() != 0) {
							owner.pathHeight = owner.pathLabels[i].getHeight()
									+ owner.labelSpacing;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
