/*
 * Runs a timer loop on the view's request queue that asks the GameView to render one frame per
 * tick while rendering is true. It stops itself after a long idle spell. It reads and writes the
 * view's package-private counters from the queue's thread.
 */
package com.gl.view;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.telmerex.flocker.lockscreen.CoreService;

final class RenderLoop
  implements DataLoadCallback
{
  private int idleFrames;
  final GameView view;
  
  RenderLoop(GameView gameView)
  {
    this.view = gameView;
  }
  
  @Override
  public final void onDataLoaded(ActionRequest request)
  {
    while (this.view.rendering)
    {
      long time = System.currentTimeMillis();
      if (this.view.renderWhenDirty)
      {
        // A tick is idle when the surface is not ready, or when, in lock screen mode, CoreService
        // is not stopped and the screen is not interactive.
        if ((!this.view.surfaceReady) || ((this.view.lockScreenMode) && ((!this.view.lockScreenMode) || ((!CoreService.isStopped()) && (!CoreService.isScreenInteractive())))))
        {
          this.idleFrames += 1;
          // The count is cleared when frames resume. The loop ends after 991 idle ticks, or
          // 301 with the screen off, about 40 s and 12 s at 40 ms.
          if ((this.idleFrames > 990) || ((this.idleFrames > 300) && (!CoreService.isScreenInteractive())))
          {
            this.view.rendering = false;
            this.idleFrames = 0;
          }
        }
        else
        {
          this.idleFrames = 0;
          this.view.requestRender();
          if (this.view.lockScreenMode)
          {
            this.view.pendingFrames++;
            // Many requested frames went undrawn: report the failure and stop.
            if ((60 < this.view.pendingFrames) && (this.view.drawnFrames < 3))
            {
              this.view.pendingFrames = 0;
              this.view.drawnFrames = 0;
              if (this.view.listener != null)
              {
                this.view.listener.onRenderFailure();
                this.view.stopRendering();
              }
            }
          }
        }
      }
      try
      {
        // Sleeps for the rest of the interval after the tick's work, but at least 20 ms: with a 40
        // ms interval, 5 ms of work gives a 35 ms sleep and 30 ms of work gives 20.
        time = this.view.frameInterval - (System.currentTimeMillis() - time);
        long sleepMs = time;
        if (time < 20L) {
          sleepMs = 20L;
        }
        // An interrupted sleep is dropped by the empty catch; the loop ends only through the
        // rendering flag.
        Thread.sleep(sleepMs);
      }
      catch (Exception exception) {}
    }
    // The counters are cleared on exit, so a restarted loop begins its failure check from zero.
    this.view.drawnFrames = 0;
    this.view.pendingFrames = 0;
  }
}
