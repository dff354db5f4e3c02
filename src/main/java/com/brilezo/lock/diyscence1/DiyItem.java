package com.brilezo.lock.diyscence1;

import android.os.Environment;
import android.text.TextUtils;

import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.brilezo.lock.object.json.JsonDiyConfig;

import java.io.File;

/**
 * One card of a DIY resource page. state: 0 not downloaded, 1 installed, 2 update available, 3
 * downloading, 4 download failed. progress and targetProgress are the download ring's sweep in
 * degrees.
 */
final class DiyItem implements IconCallback, ElementListener {
	private static final String ICON_DIR = "/DockLock_Full/Scene1/Icons/";

	final DiyResourcePage page;
	String key;
	String iconName;
	float left;
	float top;
	int state;
	Texture icon;
	float progress;
	float targetProgress;
	float progressStep = 12.0F;
	boolean completed;
	boolean isUpdate;
	boolean downloading;
	boolean selected;
	boolean pressed;

	DiyItem(DiyResourcePage page, byte state) {
		this.page = page;
		this.state = state;
	}

	/**
	 * Takes the key, state and icon name of the stored record: a downloaded icon, or one that the
	 * record names in the icon folder (the built-in resources' icons, copied there from the assets).
	 */
	final void bind(JsonDiyConfig json) {
		key = json.getResid();
		if (!downloading) {
			state = json.getState();
		}
		boolean stored = !TextUtils.isEmpty(json.getIconName())
				&& new File(Environment.getExternalStorageDirectory(), ICON_DIR + json.getIconName()).isFile();
		if ((json.getIconstate() == 1 || stored) && !TextUtils.equals(iconName, json.getIconName())) {
			iconName = json.getIconName();
			release();
		}
	}

	/** Whether the screen point lies on the card. */
	final boolean contains(float x, float y) {
		float t = top + page.scrollY;
		return x >= left && x < left + page.itemWidth && y >= t && y < t + page.itemHeight;
	}

	/** Loads the icon texture while the card is in view. */
	final void load() {
		if (icon == null && !TextUtils.isEmpty(iconName)) {
			icon = ImageLoader.loadFileTexture(ICON_DIR + iconName, false);
		}
	}

	final void release() {
		if (icon != null) {
			icon.release();
			icon = null;
		}
	}

	final void refresh() {
		selected = key != null && key.equals(page.selectedResId);
	}

	@Override
	public void onIconLoaded(String path) {
		if (path != null) {
			iconName = path.substring(path.lastIndexOf('/') + 1);
			release();
			page.iconsArrived = true;
		}
	}

	@Override
	public void onStart() {
		state = 3;
		downloading = true;
		completed = false;
		progress = 0;
		targetProgress = 0;
	}

	@Override
	public void onProgress(long done, long total) {
		if (total > 0) {
			targetProgress = 360.0F * done / total;
		}
	}

	@Override
	public void onFinished(boolean success) {
		downloading = false;
		if (success) {
			completed = true;
			targetProgress = 360.0F;
		} else {
			state = 4;
		}
	}
}
