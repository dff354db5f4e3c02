/*
 * Draws each frame of the active Scene on the GL thread and passes touches to it. GameView
 * forwards touch events to dispatchTouch, and the GL thread calls onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame. onDrawFrame reports each finished frame, and any stall, back
 * to the attached FrameListener. Static lists let other code queue textures and texture ids, which
 * onDrawFrame deletes on the GL thread. The GL handle and thread id are published in static fields
 * while a frame draws.
 */
package com.gl.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;

import com.gl.canvas.GlCanvas;
import com.gl.graphics.GlMath;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.Logger;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint({"WrongCall"})
public final class GameRenderer
  implements GLSurfaceView.Renderer
{
  private boolean blackBackground;
  private boolean enabled;
  private FrameListener frameListener;
  private GameTouchListener touchListener;
  private GlCanvas drawer = new GlCanvas();
  private Scene scene;
  // Counts consecutive frames drawn with no scene or no canvas; it is reset once a scene draws or
  // after a stall is reported.
  private int emptyFrames;
  // Set to the frame's GL handle at the start of onDrawFrame and back to null at its end, so it is
  // non-null only during a draw.
  public static GL10 currentGl = null;
  public static long renderThreadId = 0L;
  // onDrawFrame drains pendingReleases while holding this lock.
  public static Object frameLock = new Object();
  public static ArrayList<Texture> pendingReleases = new ArrayList();
  public static ArrayList<Integer> liveTextureIds = new ArrayList();
  // Each array is passed whole to glDeleteTextures at the start of the next frame; the list is
  // locked on itself while it is drained.
  public static ArrayList<int[]> textureIdsToDelete = new ArrayList();
  
  // Records the screen size in GlMath and derives its scale ratio before any surface exists;
  // onSurfaceChanged later replaces the size with the real surface size.
  public GameRenderer(int width, int height)
  {
    GlMath.setScreenSize(width, height);
    GlMath.updateScaleRatio();
    this.blackBackground = false;
    this.enabled = true;
  }
  
  // Changes the glColor4f tint from the next frame on, but changes the clear color only when
  // onSurfaceChanged next runs.
  public final void useBlackBackground()
  {
    this.blackBackground = true;
  }
  
  public final void enableBlackBackground()
  {
    useBlackBackground();
  }
  
  /**
   * Shows the lock scene: the lock controller that AppContext.IntentDispatcher holds.
   */
  public final void init()
  {
    if (AppContext.IntentDispatcher != null) {
      setScene(AppContext.IntentDispatcher);
    }
  }
  
  public final void attachView(FrameListener view)
  {
    setFrameListener(view);
  }
  
  public final void setTouchListener(GameTouchListener listener)
  {
    this.touchListener = listener;
  }
  
  // The touch listener sees each event first; if it returns true the scene is not told, otherwise
  // the current scene, if any, gets the event.
  public final void dispatchTouch(TouchTracker tracker)
  {
    if ((this.touchListener != null) && (this.touchListener.onTouch(tracker))) {
      return;
    }
    if (this.scene != null) {
      this.scene.onTouch(tracker);
    }
  }
  
  public final void setFrameListener(FrameListener listener)
  {
    this.frameListener = listener;
  }
  
  // A null scene just clears the field. Otherwise prepare runs before start, each in its own try,
  // so an exception from prepare is logged and start still runs.
  public final void setScene(Scene scene)
  {
    this.scene = scene;
    if (scene != null) {
      try
      {
        scene.prepare();
      }
      catch (Exception exception)
      {
        Logger.logException(exception);
        exception.printStackTrace();
      }
    }
    if (scene != null) {
      try
      {
        scene.start();
      }
      catch (Exception exception)
      {
        Logger.logException(exception);
        exception.printStackTrace();
      }
    }
  }
  
  // Only stops onSurfaceCreated from starting the dispatcher; frames keep drawing.
  public final void disable()
  {
    this.enabled = false;
  }
  
  public final Scene getScene()
  {
    return this.scene;
  }
  
  public final void onDrawFrame(GL10 gl)
  {
    try
    {
      currentGl = gl;
      renderThreadId = Thread.currentThread().getId();
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
      gl.glLoadIdentity();
      if (this.blackBackground) {
        gl.glColor4f(0.0F, 0.0F, 0.0F, 0.0F);
      } else {
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      }
      // The size check outside the lock avoids locking on most frames; the list is only iterated
      // and cleared while its own lock is held.
      if (textureIdsToDelete.size() > 0) {
        synchronized (textureIdsToDelete)
        {
          for (int[] ids : textureIdsToDelete) {
            gl.glDeleteTextures(ids.length, ids, 0);
          }
          textureIdsToDelete.clear();
        }
      }
      if (this.drawer != null)
      {
        this.drawer.resetOffset();
        this.drawer.resetAlpha();
        this.drawer.disableStencilTest(gl);
        if (this.scene != null)
        {
          // Any count of empty frames is dropped as soon as a scene draws, so only consecutive
          // empty frames lead to a stall report.
          if (this.emptyFrames > 0) {
            this.emptyFrames = 0;
          }
          this.drawer.disableScissor(gl);
          if (this.scene != null) {
            this.scene.draw(gl, this.drawer);
          }
          if (this.scene != null) {
            this.scene.afterDraw();
          }
        }
        else
        {
          // No scene yet: after too many empty frames report a stall.
          this.emptyFrames += 1;
          this.drawer.fillScreenRed(gl);
          // Example: with no scene, the 201st frame pushes the count past 200, resets it to 0 and
          // calls onRenderStalled once; the next report needs another 201 frames.
          if (this.emptyFrames > 200)
          {
            this.emptyFrames = 0;
            if (this.frameListener != null) {
              this.frameListener.onRenderStalled();
            }
          }
        }
      }
      else
      {
        this.emptyFrames += 1;
        // A missing canvas is replaced and the frame counts as empty, under the same 200-frame
        // stall rule as the no-scene case.
        this.drawer = new GlCanvas();
        if (this.emptyFrames > 200)
        {
          this.emptyFrames = 0;
          if (this.frameListener != null) {
            this.frameListener.onRenderStalled();
          }
        }
      }
    }
    catch (Exception exception)
    {
      Logger.logException(exception);
      exception.printStackTrace();
    }
    finally
    {
      // Runs even when drawing threw, so the listener's count of pending frames drops once for
      // every call.
      if (this.frameListener != null) {
        this.frameListener.onFrameDrawn();
      }
    }
    // Textures queued for release are deleted here, after the frame, while currentGl still holds
    // this frame's GL; entries whose id is -1 are only removed from the list.
    synchronized (frameLock)
    {
      while (pendingReleases.size() > 0)
      {
        Texture texture = pendingReleases.remove(0);
        if (texture.getTextureId() != -1) {
          texture.delete();
        }
      }
    }
    currentGl = null;
  }
  
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // The clear color is chosen from blackBackground only here, so the flag has to be set before
    // the surface changes to affect glClear.
    if (this.blackBackground) {
      gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
    } else {
      gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
    try
    {
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glViewport(0, 0, width, height);
      // The size is stored as short, then the scale ratio is derived again from the new size.
      GlMath.originWidth = ((short)width);
      GlMath.originHeight = ((short)height);
      GlMath.updateScaleRatio();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    try
    {
      // Called before any GL state is set for the new context.
      Texture.onNewContext();
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // The viewport is a fixed 480 by 800 until onSurfaceChanged sets the real size. The ortho
      // projection puts the origin at the screen center, with depth from -10 to 10.
      gl.glViewport(0, 0, 480, 800);
      gl.glOrthof(-GlMath.halfWidth, GlMath.halfWidth, -GlMath.halfHeight, GlMath.halfHeight, -10.0F, 10.0F);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glEnable(GL10.GL_BLEND);
      // Source colors are added at full weight over the destination scaled by one minus source
      // alpha, which is the premultiplied-alpha blend.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      // The dispatcher is started and resumed only if disable has not been called and it is not
      // already running, so a recreated surface does not start it twice.
      if ((this.enabled) && (AppContext.IntentDispatcher != null) && (!AppContext.IntentDispatcher.isRunning()))
      {
        AppContext.IntentDispatcher.start();
        AppContext.IntentDispatcher.resume();
      }
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
