package com.gl.view;

/**
 * Told by GameRenderer after each frame, and when frames keep coming without a scene.
 */
public interface FrameListener
{
  void onFrameDrawn();

  void onRenderStalled();
}
