package com.brilezo.lock.object.json;

/**
 * The DIY wallpaper list kept in scape_diy.ini: picture files and their icons.
 */
public class ScapeDiyBean {
	private String[] diyFileName;
	private String[] iconFileName;

	public String[] getDiyFileName() {
		return diyFileName;
	}

	public void setDiyFileName(String[] diyFileName) {
		this.diyFileName = diyFileName;
	}

	public String[] getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String[] iconFileName) {
		this.iconFileName = iconFileName;
	}
}
