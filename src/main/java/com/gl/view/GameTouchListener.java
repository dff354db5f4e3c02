package com.gl.view;

/**
 * Offered each touch before the scene; returning true keeps it from the scene.
 */
public interface GameTouchListener
{
  boolean onTouch(TouchTracker tracker);
}
