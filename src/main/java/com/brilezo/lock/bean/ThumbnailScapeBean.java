package com.brilezo.lock.bean;

import com.gl.texture.Texture;

/**
 * One wallpaper thumbnail of the DIY wallpaper strip: its key, icon path, picture, whether it is
 * the selected one, and its fade alpha.
 */
public class ThumbnailScapeBean {
	private String key;
	private String iconPath;
	private Texture img;
	private boolean select;
	private int mCurAlpha;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public Texture getImg() {
		return img;
	}

	public void setImg(Texture img) {
		this.img = img;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getmCurAlpha() {
		return mCurAlpha;
	}

	public void setmCurAlpha(int mCurAlpha) {
		this.mCurAlpha = mCurAlpha;
	}

	public void onDestory() {
		if (img != null) {
			img.release();
			img = null;
		}
	}
}
