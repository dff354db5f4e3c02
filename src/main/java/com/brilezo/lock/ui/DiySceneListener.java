package com.brilezo.lock.ui;

/**
 * The DIY editor scene that a DIY element belongs to.
 */
public interface DiySceneListener {
}
