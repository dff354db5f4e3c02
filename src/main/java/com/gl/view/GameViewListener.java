package com.gl.view;

/**
 * Told by GameView when rendering does not get going.
 */
public interface GameViewListener
{
  void onRenderFailure();
}
