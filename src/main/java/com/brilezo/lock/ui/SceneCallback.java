package com.brilezo.lock.ui;

/**
 * The scene that an unlock element tells when the user has unlocked (or not).
 */
public interface SceneCallback {
	boolean onUnlock(boolean success);
}
