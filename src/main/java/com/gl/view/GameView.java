/*
 * A GLSurfaceView that drives a GameRenderer on demand and turns raw motion events into
 * TouchTracker state. When the render mode is RENDERMODE_WHEN_DIRTY, startRendering submits a
 * RenderLoop to a request queue. That loop calls requestRender on a timer and, from its own
 * thread, reads and writes the package-private fields here: rendering, surfaceReady,
 * frameInterval, pendingFrames, drawnFrames and listener. The renderer calls onFrameDrawn after
 * each frame and onRenderStalled when no scene draws. A stall either reports a failure to the
 * listener or finishes the lock screen activity. Touches reach a scene only after setRenderer has
 * been given a GameRenderer.
 */
package com.gl.view;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.gl.graphics.GlMath;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

public class GameView
  extends GLSurfaceView
  implements FrameListener
{
  /**
   * Counts frames requested by RenderLoop but not yet reported as drawn; RenderLoop adds one per
   * request and onFrameDrawn subtracts one.
   */
  int pendingFrames;
  GameViewListener listener;
  private RequestQueue executor = null;
  boolean surfaceReady;
  private GameRenderer gameRenderer;
  private long frameDelayMs = 40L;
  private int timeScale = 1;
  private RenderLoop renderLoop;
  private PopListener renderTask;
  private float lastX;
  private float lastY;
  private long lastTouchTime = System.currentTimeMillis();
  private TouchTracker touchTracker = new TouchTracker();
  private int touchMode = 0;
  private PointF midPoint = new PointF();
  float pinchSpread = 1.0F;
  boolean lockScreenMode = false;
  /**
   * Counts frames drawn since the loop started, capped at 10; RenderLoop only checks whether it is
   * below 3.
   */
  int drawnFrames;
  /**
   * Milliseconds between RenderLoop ticks, kept equal to frameDelayMs times timeScale; for example
   * a 40 ms delay at scale 2 gives 80.
   */
  long frameInterval = 40L;
  boolean rendering;
  boolean renderWhenDirty;
  private boolean activityCleared;
  
  public GameView(Context context)
  {
    super(context);
  }
  
  public GameView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public GameView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs);
  }
  
  /**
   * Distance in pixels between the first two pointers; the event must hold at least two.
   */
  private static float spacing(MotionEvent event)
  {
    float dx = event.getX(0) - event.getX(1);
    float dy = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(dx * dx + dy * dy);
  }
  
  private void updateFrameInterval()
  {
    this.frameInterval = (this.frameDelayMs * this.timeScale);
  }
  
  public final void enableLockScreenMode()
  {
    this.lockScreenMode = true;
  }
  
  /**
   * Called once the renderer is set: this view shows the lock screen.
   */
  public final void initialize()
  {
    enableLockScreenMode();
  }
  
  /**
   * The activity showing this view; while it is cleared (null) touches are ignored.
   */
  public final void setActivity(LockscreenActivity activity)
  {
    this.activityCleared = (activity == null);
  }
  
  public final void setCallback(GameViewListener listener)
  {
    setListener(listener);
  }
  
  public final void release()
  {
    destroy();
  }
  
  /**
   * Zero or negative scales are ignored and the interval stays unchanged.
   */
  public final void setTimeScale(int scale)
  {
    if (scale > 0)
    {
      this.timeScale = scale;
      updateFrameInterval();
    }
  }
  
  /**
   * Negative delays are ignored. Zero is accepted, though RenderLoop still sleeps at least 20 ms
   * per tick.
   */
  public final void setFrameDelay(long delayMs)
  {
    if (delayMs >= 0L)
    {
      this.frameDelayMs = delayMs;
      updateFrameInterval();
    }
  }
  
  public final void setListener(GameViewListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Does nothing unless the view is in RENDERMODE_WHEN_DIRTY. The counters are reset, and any
   * earlier loop task is cancelled before the loop is submitted again; exceptions are dropped.
   */
  public final void startRendering()
  {
    if (this.renderWhenDirty) {
      try
      {
        this.pendingFrames = 0;
        this.drawnFrames = 0;
        if (this.renderLoop == null) {
          this.renderLoop = new RenderLoop(this);
        }
        this.rendering = true;
        if (this.executor == null) {
          this.executor = new RequestQueue(1, 3);
        }
        if (this.renderTask != null)
        {
          this.executor.cancel(this.renderTask);
          this.renderTask = null;
        }
        this.renderTask = this.executor.submit(null, null, this.renderLoop);
        return;
      }
      catch (Exception exception) {}
    }
  }
  
  /**
   * Clearing rendering makes a running RenderLoop leave its while loop after its current sleep.
   * The loop object is dropped so the next start builds a new one.
   */
  public final void stopRendering()
  {
    this.rendering = false;
    this.pendingFrames = 0;
    this.drawnFrames = 0;
    this.renderLoop = null;
    if (this.renderTask != null)
    {
      this.executor.cancel(this.renderTask);
      this.renderTask = null;
    }
  }
  
  /**
   * In lock screen mode the scene is detached but not released; otherwise it is released first.
   * The renderer reference is dropped only when it had a scene, and the queue is shut down so a
   * later startRendering creates a new one.
   */
  public final void destroy()
  {
    try
    {
      stopRendering();
      if ((this.gameRenderer != null) && (this.gameRenderer.getScene() != null))
      {
        if (!this.lockScreenMode) {
          this.gameRenderer.getScene().release();
        }
        this.gameRenderer.setScene(null);
        this.gameRenderer = null;
      }
      if (this.executor != null)
      {
        this.executor.shutdown();
        this.executor = null;
      }
      return;
    }
    catch (Exception exception)
    {
      Logger.logException(exception);
      exception.printStackTrace();
    }
  }
  
  /**
   * Called by the renderer on the GL thread at the end of every onDrawFrame, including one that
   * threw.
   */
  @Override
  public final void onFrameDrawn()
  {
    this.pendingFrames -= 1;
    if (this.drawnFrames < 10) {
      this.drawnFrames += 1;
    }
  }
  
  /**
   * A listener takes precedence: it is told of the failure and rendering stops. Without a
   * listener, in lock screen mode the current activity instance is finished; otherwise nothing
   * happens.
   */
  @Override
  public final void onRenderStalled()
  {
    if (this.listener != null)
    {
      this.listener.onRenderFailure();
      stopRendering();
      return;
    }
    if ((this.lockScreenMode) && (LockscreenActivity.getInstance() != null))
    {
      LockscreenActivity.getInstance().finish();
      return;
    }
  }
  
  public void onPause()
  {
    super.onPause();
    stopRendering();
  }
  
  /**
   * Resuming always resets the time scale to 1, and restarts the loop if it is not running.
   */
  public void onResume()
  {
    super.onResume();
    setTimeScale(1);
    if (!this.rendering) {
      startRendering();
    }
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    // While no activity is set, every event is consumed and ignored.
    if (this.activityCleared) {
      return true;
    }
    try
    {
      // Masking drops the pointer index, so secondary pointer events match their action constants.
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      switch (action)
      {
      case MotionEvent.ACTION_DOWN: 
      case MotionEvent.ACTION_POINTER_DOWN: 
        // setPointerCount builds the fresh pointer vectors that the record methods need, so it
        // must run first.
        this.touchTracker.setPointerCount(event.getPointerCount());
        this.touchTracker.recordMovePointers(event, 0);
        if (action == MotionEvent.ACTION_DOWN)
        {
          this.touchMode = 1;
          this.touchTracker.setScrolling(true);
          this.touchTracker.setReleased(false);
          this.touchTracker.setMultiTouch(false);
          // The press point gets the position of the previous touch, because lastX and lastY are
          // only updated afterwards.
          this.touchTracker.setPressPoint(this.lastX, this.lastY);
          this.lastX = event.getX();
          // Only Y is multiplied by GlMath.scaleRatio; X stays in raw view pixels.
          this.lastY = (0.0F + event.getY());
          this.lastY *= GlMath.scaleRatio;
          // The previous touch time is passed in, so the tracker's elapsed value is the gap since
          // the last touch; the stored time is updated after.
          this.touchTracker.beginTouch(this.lastX, this.lastY, this.lastTouchTime);
          this.touchTracker.updateCurrentPosition(this.lastX, this.lastY);
          this.lastTouchTime = System.currentTimeMillis();
          this.touchTracker.setMoving(false);
        }
        else
        {
          this.touchTracker.setScrolling(false);
          this.touchTracker.setMoving(true);
          this.touchTracker.setGestureScale(1.0F);
          this.pinchSpread = spacing(event);
          // Pinch mode starts only when the two fingers are more than 10 pixels apart, which keeps
          // the later division by this spread away from zero.
          if (this.pinchSpread > 10.0F)
          {
            this.midPoint.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
            this.touchMode = 2;
          }
        }
        // Down events store the raw MotionEvent in the tracker; up and move events leave the last
        // stored one in place.
        if (this.gameRenderer != null)
        {
          this.touchTracker.setEvent(event);
          this.gameRenderer.dispatchTouch(this.touchTracker);
        }
        break;
      case MotionEvent.ACTION_UP: 
      case MotionEvent.ACTION_POINTER_UP: 
      {
        this.touchMode = 0;
        // Released is set only when the last finger lifts; a secondary finger lifting leaves it
        // false.
        if (action == MotionEvent.ACTION_UP) {
          this.touchTracker.setReleased(true);
        } else {
          this.touchTracker.setReleased(false);
        }
        this.touchTracker.setScrolling(false);
        this.touchTracker.setStarted(false);
        float y = (event.getY() + 0.0F) * GlMath.scaleRatio;
        this.touchTracker.updateVelocity(event.getX(), y);
        this.touchTracker.recordDownPointers(event, 0);
        if (this.gameRenderer != null) {
          this.gameRenderer.dispatchTouch(this.touchTracker);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: 
      {
        this.touchTracker.setStarted(true);
        this.touchTracker.setScrolling(false);
        this.touchTracker.recordPointers(event, 0);
        float y = (event.getY() + 0.0F) * GlMath.scaleRatio;
        this.touchTracker.updateMoveDelta(event.getX(), y);
        if (this.touchMode == 1)
        {
          // In single-finger mode, the first move past the slop clears the hold and sets
          // multiTouch, which isMoved reads. Smaller moves keep refreshing the timestamp instead.
          if (this.touchTracker.isHoldPending()) {
            if (this.touchTracker.isFling())
            {
              this.touchTracker.reset();
              this.touchTracker.setMultiTouch(true);
            }
            else
            {
              this.touchTracker.setTimestamp(System.currentTimeMillis());
            }
          }
        }
        else if (this.touchMode == 2)
        {
          float spread = spacing(event);
          if (spread > 10.0F)
          {
            // The scale is the current spread over the spread at pinch start: 100 px growing to
            // 150 px gives 1.5.
            spread /= this.pinchSpread;
            this.touchTracker.setGestureScale(spread);
          }
        }
        if (this.gameRenderer != null) {
          this.gameRenderer.dispatchTouch(this.touchTracker);
        }
        break;
      }
      default: 
        break;
      }
    }
    catch (Exception exception)
    {
      // Any failure is logged with the action code, and the event is still consumed.
      Logger.logMessage("GameView err:action " + event.getAction());
      Logger.logException(exception);
    }
    return true;
  }
  
  public void setRenderMode(int mode)
  {
    super.setRenderMode(mode);
    // startRendering runs its loop only when this is set, which happens for RENDERMODE_WHEN_DIRTY.
    this.renderWhenDirty = (mode == RENDERMODE_WHEN_DIRTY);
  }
  
  public void setRenderer(GLSurfaceView.Renderer renderer)
  {
    super.setRenderer(renderer);
    if ((renderer instanceof GameRenderer)) {
      // Only a GameRenderer is kept for touch dispatch and destroy; other renderers still draw but
      // get no touches.
      this.gameRenderer = ((GameRenderer)renderer);
    }
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    super.surfaceChanged(holder, format, width, height);
  }
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    super.surfaceCreated(holder);
    // Read by RenderLoop, which skips requesting frames while the surface is gone.
    this.surfaceReady = true;
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    super.surfaceDestroyed(holder);
    this.surfaceReady = false;
  }
}
