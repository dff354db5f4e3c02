package com.brilezo.lock.object.json;

/**
 * A dragged DIY element's saved position.
 */
public class JsonDiyElement {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
