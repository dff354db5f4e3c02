package com.gl.view;

/**
 * A host that lets code outside the scene see the GL view's touches first.
 */
public interface TouchListenerHost
{
  void setTouchListener(GameTouchListener listener);
}
