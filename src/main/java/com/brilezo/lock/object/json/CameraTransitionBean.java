package com.brilezo.lock.object.json;

/**
 * The camera opening animation: its sprite file.
 */
public class CameraTransitionBean extends BaseFunctionalBean {
	private String fileName;

	public String getFileName() {
		return fileName;
	}
}
