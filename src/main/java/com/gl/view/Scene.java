package com.gl.view;

import com.gl.canvas.GlCanvas;

import javax.microedition.khronos.opengles.GL10;

/**
 * What GameRenderer draws each frame and hands touches to.
 */
public interface Scene
{
  void prepare();

  void start();

  void draw(GL10 gl, GlCanvas canvas);

  void afterDraw();

  boolean onTouch(TouchTracker tracker);

  void release();

  void disable();
}
