package com.telmerex.flocker.common.scene;

/**
 * One greeting that a sprite's message bubble shows.
 */
public class SceneInfo {
	private final String text;

	public SceneInfo(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
