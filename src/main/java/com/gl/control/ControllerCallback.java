package com.gl.control;

/**
 * The host of a GL scene: paces its frames and ends it.
 */
public interface ControllerCallback
{
  void onGameFinished();

  void setTimeScale(int scale);

  void setFrameDelay(long delayMs);
}
