package com.gl.view;

import com.gl.canvas.GlCanvas;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every scene and overlay: lifecycle, per-frame draw and update, touches and
 * visibility. Each hook does nothing until a subclass overrides it; draw and update run onDraw
 * and onUpdate, and a frame's update comes after its draw.
 */
public abstract class GLView
  implements Scene
{
  private boolean started;
  private boolean paused;

  public void prepare()
  {
  }

  public void start()
  {
    this.started = true;
  }

  public void pause()
  {
    this.paused = true;
    onPause();
  }

  public void resume()
  {
    this.paused = false;
    onResume();
  }

  /**
   * Started and not paused.
   */
  public boolean isRunning()
  {
    return (this.started) && (!this.paused);
  }

  /**
   * Stops the scene: it is no longer running until resumed.
   */
  public void disable()
  {
    pause();
  }

  public void release()
  {
    this.started = false;
  }

  public void destroy()
  {
    onDestroy();
    release();
  }

  public void draw(GL10 gl, GlCanvas canvas)
  {
    onDraw(gl, canvas);
  }

  public void update()
  {
    onUpdate();
  }

  public void afterDraw()
  {
    update();
  }

  public void onDraw(GL10 gl, GlCanvas canvas)
  {
  }

  public void onUpdate()
  {
  }

  public boolean onTouch(TouchTracker tracker)
  {
    return false;
  }

  public void onShow()
  {
  }

  public void onHide()
  {
  }

  public void onPause()
  {
  }

  public void onResume()
  {
  }

  public void onAttach()
  {
  }

  public void onDetach()
  {
  }

  public void onEnter()
  {
  }

  public void onExit()
  {
  }

  public void activate()
  {
    onAttach();
    onEnter();
  }

  public void deactivate()
  {
    onExit();
    onDetach();
  }

  public void reset()
  {
  }

  public void onDestroy()
  {
  }
}
