package com.gl.control;

/**
 * Links scene code to the host that shows it: while bound, scenes change the host's frame pace
 * and end the scene through these statics.
 */
public final class GameController
{
  private static GameController instance;
  private static ControllerCallback callback;

  /**
   * The instance and host in use; null, null unbinds.
   */
  public static synchronized void bind(GameController controller, ControllerCallback host)
  {
    instance = controller;
    callback = host;
  }

  /**
   * The bound controller, null while no host shows a scene.
   */
  public static synchronized GameController getInstance()
  {
    return instance;
  }

  private static synchronized ControllerCallback host()
  {
    return callback;
  }

  /**
   * Milliseconds between frames.
   */
  public static void setInterval(long ms)
  {
    ControllerCallback host = host();
    if (host != null) {
      host.setFrameDelay(ms);
    }
  }

  /**
   * Frames come every interval times scale: a larger scale draws an idle scene less often.
   */
  public static void setFlags(int scale)
  {
    ControllerCallback host = host();
    if (host != null) {
      host.setTimeScale(scale);
    }
  }

  public static void finish()
  {
    ControllerCallback host = host();
    if (host != null) {
      host.onGameFinished();
    }
  }

  /**
   * Back to the normal pace: scale 1.
   */
  public final void reset()
  {
    setFlags(1);
  }
}
