package com.brilezo.lock.object.json;

/**
 * The camera sprite: skins for open and closed, the camera sprites, tips picture and offset.
 */
public class CameraBean extends BaseFunctionalBean {
	private String[] skinOpenPath;
	private String[] skinClosePath;
	private String skinTipsFileName;
	private String cameraOpenPath;
	private String cameraClosePath;
	private float offX;
	private float offY;

	public String[] getSkinOpenPath() {
		return skinOpenPath;
	}

	public String[] getSkinClosePath() {
		return skinClosePath;
	}

	public String getSkinTipsFileName() {
		return skinTipsFileName;
	}

	public String getCameraOpenPath() {
		return cameraOpenPath;
	}

	public String getCameraClosePath() {
		return cameraClosePath;
	}

	public float getOffX() {
		return offX;
	}

	public float getOffY() {
		return offY;
	}
}
