/*
 * Represents a rectangular tappable face on a lock screen that draws a bitmap, dims while pressed
 * and, on a completed tap, opens an editor through AppContext.IntentDispatcher. load fills the
 * position, size and file names from a DiySpFaceBin, setPath derives the sprite and image folders,
 * and draw and onTouch are then called per frame and per touch with the parent's offset. The
 * constructor registers a broadcast receiver for two diy actions, and release must be called to
 * unregister it and recycle the bitmap. onTouch sets the press and fade flags, and draw reads them
 * to advance alpha.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.media.ThemeImageSaver;
import com.brilezo.lock.object.json.DiySpFaceBin;

import javax.microedition.khronos.opengles.GL10;

public final class DiyFace
{
  /**
   * Set by onTouch and consumed by draw; each onTouch that changes them leaves at most one of the
   * two true.
   */
  private boolean fadingOut;
  private boolean fadingIn;
  private float alpha;
  String faceFile;
  String spFile;
  private float hitX;
  private float hitY;
  private float hitWidth;
  private float hitHeight;
  private int zoom;
  private String maskFile;
  private String clipFile;
  private float showZoom;
  private String[] defFiles;
  private String[] defTexts;
  String spPath;
  private String imagePath;
  boolean decodePhoto;
  boolean decodeDipPhoto;
  private boolean pressed;
  Texture texture;
  private Texture bitmap;
  boolean textureLoaded;
  private BroadcastReceiver receiver;
  /**
   * Creation time in milliseconds, sent as the "id" extra when the editor is opened.
   */
  long id;

  DiyFace()
  {
    this.receiver = new DiyFaceReceiver(this);

    this.alpha = 1.0F;

    this.pressed = false;

    this.fadingOut = false;

    this.fadingIn = false;

    this.id = System.currentTimeMillis();

    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.brilezo.lock.diy.onekey_resume");
    localIntentFilter.addAction("com.brilezo.lock.diy.reload");
    // Registration is skipped when the application context is not set yet, and any failure is
    // ignored, so the face still draws and handles touches without the receiver.
    if (AppContext.AppContext != null)
      try {
        AppContext.AppContext.registerReceiver(this.receiver, localIntentFilter);
      }
      catch (Exception e) {
      }
  }

  /**
   * Edges count as inside, and the offsets are the parent's position, so hitX and hitY are
   * relative to it; e.g. hitX 10, width 50 and offsetX 100 accept x from 110 to 160 inclusive.
   */
  private boolean hitTest(float touchX, float touchY, float offsetX, float offsetY){
    return (touchX >= this.hitX + offsetX) && (touchX <= this.hitX + offsetX + this.hitWidth) && (touchY >= this.hitY + offsetY) && (touchY <= this.hitY + offsetY + this.hitHeight);
  }

  final void setBitmap(Texture bitmap){
    this.bitmap = bitmap;
  }

  /**
   * Fields are assigned one after another inside a single try, so a failing getter leaves the
   * earlier fields updated and the later ones unchanged, with no error reported.
   */
  final void load(DiySpFaceBin bin)
  {
    try
    {
      // Screens up to 480 pixels wide take the first file entry, wider screens take the second.
      if (AppContext.screenWidth <= 480)
        this.faceFile = bin.getmFiles()[0];
      else {
        this.faceFile = bin.getmFiles()[1];
      }
      // Bin coordinates are multiplied by AppContext.scale; e.g. a relative x of 40 with scale 1.5
      // gives hitX 60.
      this.hitX = (bin.getmRltX() * AppContext.scale);
      this.hitY = (bin.getmRltY() * AppContext.scale);
      this.hitWidth = (bin.getmWidth() * AppContext.scale);
      this.hitHeight = (bin.getmHeight() * AppContext.scale);
      this.zoom = bin.getmSpZoom();
      this.spFile = bin.getmSpFile();
      this.maskFile = bin.getmSpMask();
      this.clipFile = bin.getmSpClip();

      this.showZoom = bin.getFloatShowZoom();
      // A show zoom of zero is treated as unset and becomes 1.
      if (this.showZoom == 0.0F) {
        this.showZoom = 1.0F;
      }

      this.defFiles = bin.getDefFiles();
      this.defTexts = bin.getDefTexts(); } catch (Exception e) {
    }
  }

  final void setPath(String spPath){
    if (TextUtils.isEmpty(spPath)) {
      throw new NullPointerException("MEleDecorationDiyFace can't set sprite and image file's path at setGlFaceTexture().");
    }

    // imagePath replaces the last path segment with IMAGE/ and assumes that segment has six
    // characters. "a/b/ABCDEF/" and "a/b/ABCDEF" both give "a/b/IMAGE/". Shorter paths throw
    // StringIndexOutOfBoundsException. Without a trailing separator, spPath gains a slash.
    if ((spPath.endsWith("/")) || (spPath.endsWith("\\"))) {
      this.spPath = spPath;
      this.imagePath = (spPath.substring(0, spPath.length() - 7) + "IMAGE/");
    } else {
      this.spPath = (spPath + "/");
      this.imagePath = (spPath.substring(0, spPath.length() - 6) + "IMAGE/");
    }
  }

  /**
   * Deletes the GL texture if there is one and clears textureLoaded even when there was none.
   */
  final void releaseTexture(GL10 gl){
    if (this.texture != null) {
      this.texture.deleteTexture(gl);
      this.texture = null;
    }
    this.textureLoaded = false;
  }

  /**
   * Nothing is drawn until setBitmap supplies a bitmap; once it is set, any loaded GL texture is
   * released before drawing.
   */
  final void draw(GL10 gl, GlCanvas canvas, float parentX, float parentY){
    if (this.bitmap != null) {
      if (this.textureLoaded) {
        releaseTexture(gl);
      }
      float x = parentX + this.hitX;
      float y = parentY + this.hitY;
      canvas.drawTextureAlpha(gl, this.bitmap, x, y, this.hitWidth, this.hitHeight, this.alpha);
      // While fading out, alpha drops by 0.1 per frame until it is no longer above 0.5, so from
      // 1.0 it settles near 0.5 after about five frames; fading in adds 0.1 per frame and clamps
      // to exactly 1.0 once it is no longer below it.
      if (this.fadingOut)
      {
        if (this.alpha > 0.5F)
          this.alpha -= 0.1F;
        else
          this.fadingOut = false;
      }
      else if (this.fadingIn)
        if (this.alpha < 1.0F)
        {
          this.alpha += 0.1F;
        }
        else {
          this.alpha = 1.0F;
          this.fadingIn = false;
        }
    }
  }

  final boolean isTextureLoaded()
  {
    return this.textureLoaded;
  }

  /**
   * Returns whether the face takes the event: during scrolling the current pressed state, on
   * release whether it had been pressed before the release.
   */
  final boolean onTouch(TouchTracker touchTracker, float parentX, float parentY){
    // The press is judged from the down point and recomputed on every scrolling event; a hit
    // restarts the dimming from full opacity.
    if (touchTracker.isScrolling()) {
      this.pressed = hitTest(touchTracker.getDownPoint().x, touchTracker.getDownPoint().y, parentX, parentY);

      if (this.pressed) {
        this.fadingIn = false;
        this.fadingOut = true;
        this.alpha = 1.0F;
      }
    } else if (touchTracker.isReleased()) {
      boolean tempPressed = this.pressed;

      this.pressed = false;
      this.fadingOut = false;

      // A release opens the editor only if the touch was single, the velocity point still lies
      // inside the face, and ThemeImageSaver.backupDefaultFile returns true for the sprite file.
      if (tempPressed) {
        this.fadingIn = true;
        if ((!touchTracker.isMultiTouch()) && (hitTest(touchTracker.getVelocityPoint().x, touchTracker.getVelocityPoint().y, parentX, parentY))) {
          if (ThemeImageSaver.backupDefaultFile(this.spPath, this.spFile)) {
            Intent intent = new Intent();
            Bundle data = new Bundle();

            data.putBoolean("decodephoto", this.decodePhoto);

            data.putBoolean("decodedipphoto", this.decodeDipPhoto);

            data.putString("sppath", this.spPath);
            data.putString("imagepath", this.imagePath);

            data.putString("spfile", this.spFile);

            data.putString("maskfile", this.maskFile);

            data.putString("clipfile", this.clipFile);
            data.putInt("zoom", this.zoom);
            data.putLong("id", this.id);
            data.putStringArray("deffiles", this.defFiles);
            data.putStringArray("deftexts", this.defTexts);
            data.putFloat("showzoom", this.showZoom);
            intent.putExtras(data);
            AppContext.IntentDispatcher.openDiyFace(intent);
          }
        }
      }

      return tempPressed;
    }

    return this.pressed;
  }

  /**
   * The receiver field is cleared only after a successful unregister, so a failed attempt leaves
   * it set for a later call.
   */
  final void release(){
    if (this.bitmap != null) {
      this.bitmap.recycle();
      this.bitmap = null;
    }

    if ((AppContext.AppContext != null) && (this.receiver != null))
      try {
        AppContext.AppContext.unregisterReceiver(this.receiver);
        this.receiver = null;
      }
      catch (Exception e) {
      }
  }
}
