/*
 * Holds the state of one touch gesture, which GameView fills from motion events and the scene
 * reads through the getters. Down events set the start point and times, and move events update the
 * current point and the per-step deltas. Up events derive a velocity from the total travel.
 * multiTouch marks that the finger has moved past the slop. Pointer positions for each event kind
 * are kept in separate vectors, which setPointerCount must create first.
 */
package com.gl.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.brilezo.lock.app.AppContext;

import java.util.Vector;

public final class TouchTracker
{
  /**
   * Milliseconds between the last two move updates.
   */
  private long lastDuration = 0L;
  private boolean moving;
  private boolean multiTouch;
  private boolean scrolling;
  private boolean released;
  private boolean started;
  private boolean firstMove = true;
  private long downTime = 0L;
  private long startTime = 0L;
  private long lastTime = 0L;
  /**
   * Set on down and cleared by reset; a non-zero value means the move slop has not yet been
   * passed.
   */
  private long holdStart = 0L;
  private long timestamp = 0L;
  private long elapsed = 0L;
  private MotionEvent lastEvent;
  private PointF downPoint;
  private PointF prevPoint;
  private PointF currentPoint;
  private PointF previousPoint = new PointF(0.0F, 0.0F);
  private PointF velocityPoint = new PointF(0.0F, 0.0F);
  private int velocityX;
  private int velocityY;
  private int pointerCount;
  private Vector<Point> currentPointers;
  private Vector<Point> upPointers;
  private Vector<Point> recordedPointers;
  /**
   * Movement since the previous move update, in the same units as the positions passed in.
   */
  float stepDeltaX;
  float stepDeltaY;
  private float gestureScale;
  
  public final int getPointerCount()
  {
    return this.pointerCount;
  }
  
  public final void setGestureScale(float scale)
  {
    this.gestureScale = scale;
  }
  
  public final void setPressPoint(float x, float y)
  {
    if (this.prevPoint == null) {
      this.prevPoint = new PointF(x, y);
    } else {
      this.prevPoint.set(x, y);
    }
  }
  
  public final void beginTouch(float x, float y, long time)
  {
    if (this.downPoint == null) {
      this.downPoint = new PointF(x, y);
    } else {
      this.downPoint.set(x, y);
    }
    this.holdStart = System.currentTimeMillis();
    this.timestamp = System.currentTimeMillis();
    this.startTime = System.currentTimeMillis();
    this.downTime = time;
    this.elapsed = (this.startTime - this.downTime);
    this.lastTime = System.currentTimeMillis();
    this.stepDeltaY = 0.0F;
    this.stepDeltaX = 0.0F;
    this.currentPoint = new PointF(x, y);
    this.previousPoint.set(this.currentPoint.x, this.currentPoint.y);
    this.started = true;
  }
  
  /**
   * Replaces all three pointer vectors with empty ones, or leaves them null when the count is zero
   * or less; the record methods need them non-null.
   */
  public final void setPointerCount(int count)
  {
    this.pointerCount = count;
    this.currentPointers = null;
    this.recordedPointers = null;
    this.upPointers = null;
    if (count > 0)
    {
      this.currentPointers = new Vector();
      this.recordedPointers = new Vector();
      this.upPointers = new Vector();
    }
  }
  
  public final void setTimestamp(long time)
  {
    this.timestamp = time;
  }
  
  public final void setEvent(MotionEvent event)
  {
    this.lastEvent = event;
  }
  
  /**
   * Stores each pointer truncated to whole pixels, with offsetY added to Y; positions are not
   * scaled here.
   */
  public final void recordPointers(MotionEvent event, int offsetY)
  {
    this.recordedPointers.clear();
    this.pointerCount = event.getPointerCount();
    int i = 0;
    while (i < this.pointerCount)
    {
      this.recordedPointers.add(new Point((int)event.getX(i), (int)event.getY(i) + offsetY));
      i++;
    }
  }
  
  public final void setMultiTouch(boolean value)
  {
    this.multiTouch = value;
  }
  
  /**
   * The first call also seeds previousPoint with the same point, so there is no jump between the
   * two.
   */
  public final void updateCurrentPosition(float x, float y)
  {
    if (this.currentPoint == null)
    {
      this.currentPoint = new PointF(x, y);
      this.previousPoint.set(x, y);
      return;
    }
    this.previousPoint.set(this.currentPoint.x, this.currentPoint.y);
    this.currentPoint.set(x, y);
  }
  
  public final void recordDownPointers(MotionEvent event, int offsetY)
  {
    this.upPointers.clear();
    this.pointerCount = event.getPointerCount();
    int i = 0;
    while (i < this.pointerCount)
    {
      this.upPointers.add(new Point((int)event.getX(i), (int)event.getY(i) + offsetY));
      i++;
    }
  }
  
  public final void setScrolling(boolean value)
  {
    this.scrolling = value;
  }
  
  public final boolean isMultiTouch()
  {
    return this.multiTouch;
  }
  
  /**
   * Needs currentPoint, which beginTouch sets. The step is measured from the old current point: a
   * move from (10,20) to (13,25) gives 3 and 5. lastDuration is updated only after a down has set
   * lastTime.
   */
  public final void updateMoveDelta(float x, float y)
  {
    this.stepDeltaX = (x - this.currentPoint.x);
    this.stepDeltaY = (y - this.currentPoint.y);
    this.previousPoint.set(this.currentPoint.x, this.currentPoint.y);
    this.currentPoint.set(x, y);
    if (this.lastTime > 0L)
    {
      this.lastDuration = (System.currentTimeMillis() - this.lastTime);
      this.lastTime = System.currentTimeMillis();
    }
  }
  
  public final void recordMovePointers(MotionEvent event, int offsetY)
  {
    this.currentPointers.clear();
    this.pointerCount = event.getPointerCount();
    int i = 0;
    while (i < this.pointerCount)
    {
      this.currentPointers.add(new Point((int)event.getX(i), (int)event.getY(i) + offsetY));
      i++;
    }
  }
  
  public final void setStarted(boolean value)
  {
    this.started = value;
  }
  
  // True once the pointer has moved past the scaled slop distance from the down point.
  public final boolean isFling()
  {
    boolean result = false;
    if (!this.scrolling)
    {
      float slopX = 12.0F * AppContext.scaleX;
      float slopY = 15.0F * AppContext.scaleY;
      // Passing the slop on either axis is enough: at scale 1, a 13 px move in X counts even with
      // no Y travel. The result is always false while scrolling.
      if (!(Math.abs(getTotalDeltaX()) <= slopX) || !(Math.abs(getTotalDeltaY()) <= slopY)) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Velocity is 130 times the total travel, truncated to int, divided by the milliseconds since
   * the down. For example, 200 px in 260 ms gives 100. Integer division truncates, and zero
   * elapsed time gives zero. The release position is kept for getUpPoint.
   */
  public final void updateVelocity(float x, float y)
  {
    this.velocityPoint.set(x, y);
    int elapsedMs = (int)(System.currentTimeMillis() - this.startTime);
    if (elapsedMs > 0)
    {
      this.velocityX = (130 * (int)getTotalDeltaX() / elapsedMs);
      this.velocityY = (130 * (int)getTotalDeltaY() / elapsedMs);
      return;
    }
    this.velocityX = 0;
    this.velocityY = 0;
  }
  
  public final void setMoving(boolean value)
  {
    this.moving = value;
  }
  
  public final boolean isHoldPending()
  {
    return this.holdStart > 0L;
  }
  
  /**
   * Clears the hold, so isHoldPending stays false until the next down.
   */
  public final void reset()
  {
    this.holdStart = 0L;
    this.timestamp = 0L;
  }
  
  public final void setReleased(boolean value)
  {
    this.released = value;
  }
  
  public final boolean isScrolling()
  {
    return this.scrolling;
  }
  
  public final boolean isStarted()
  {
    return this.started;
  }
  
  public final boolean isReleased()
  {
    return this.released;
  }
  
  public final PointF getVelocityPoint()
  {
    return this.velocityPoint;
  }
  
  public final PointF getDownPoint()
  {
    return this.downPoint;
  }
  
  public final PointF getCurrentPoint()
  {
    return this.currentPoint;
  }
  
  public final float getStepDeltaX()
  {
    return this.stepDeltaX;
  }
  
  /**
   * Zero until both the down point and the current point exist.
   */
  public final float getTotalDeltaX()
  {
    if ((this.currentPoint == null) || (this.downPoint == null)) {
      return 0.0F;
    }
    return this.currentPoint.x - this.downPoint.x;
  }
  
  public final float getTotalDeltaY()
  {
    if ((this.currentPoint == null) || (this.downPoint == null)) {
      return 0.0F;
    }
    return this.currentPoint.y - this.downPoint.y;
  }
  
  public final float getStepDeltaY()
  {
    return this.stepDeltaY;
  }
  
  public final long getLastDuration()
  {
    return this.lastDuration;
  }

  /**
   * The methods from here on are aliases that forward to the getters and setters above.
   */
  public final boolean isDown()
  {
    return isScrolling();
  }

  public final boolean isUp()
  {
    return isReleased();
  }

  public final boolean isActionUp()
  {
    return isReleased();
  }

  public final boolean isMoving()
  {
    return isStarted();
  }

  public final boolean isMove()
  {
    return isStarted();
  }

  /**
   * Moved past the click slop.
   */
  public final boolean isMoved()
  {
    return isMultiTouch();
  }

  public final boolean hasMoved()
  {
    return isMultiTouch();
  }

  public final boolean isDragging()
  {
    return isMultiTouch();
  }

  public final PointF getPoint()
  {
    return getCurrentPoint();
  }

  public final PointF getMovePoint()
  {
    return getCurrentPoint();
  }

  public final PointF getUpPoint()
  {
    return getVelocityPoint();
  }

  public final void setTime(long time)
  {
    setTimestamp(time);
  }
}
