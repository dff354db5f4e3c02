/*
 * Draws an analog clock element made of a background, hour, minute and second hands with their
 * shadows, and a foreground, where the background and foreground can each be an image texture or a
 * .bin sprite. checkFileName reads a JSON description from the element's stream, scales its
 * lengths by the unit scale, loads the textures and then calls onPause to compute the element's
 * bounds. onAttach is called repeatedly and refreshes the hand angles only on some calls, while
 * onDraw rotates each hand texture about its pivot with one shared Matrix. The constructor
 * registers a TimeReceiver for time, date and time-zone changes, and recycle frees every texture
 * and sprite and unregisters it.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.FloatMath;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.ClockQuartzBean;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class QuartzClock extends LockElement
{
  private String bgFileName;
  private String foreFileName;
  private Texture hourBitmap;
  private Texture minuteBitmap;
  private float minuteWidth;
  private float centerX;
  private float centerY;
  private float shadowCenterX;
  private float shadowCenterY;
  private Texture secondBitmap;
  private float secondWidth;
  private Texture hourShadowBitmap;
  private Texture minuteShadowBitmap;
  private Texture secondShadowBitmap;
  private Texture bgBitmap;
  private Texture foreBitmap;
  /**
   * Pivot of each hand inside its texture, in scaled units; onDraw rotates around it and shifts
   * the draw position by it so the pivot lands on the dial center.
   */
  private float hourRotateX;
  private float hourRotateY;
  private float minuteRotateX;
  private float minuteRotateY;
  private float secondRotateX;
  private float secondRotateY;
  private float foreX;
  private float foreY;
  /**
   * Chosen in checkFileName from whether the background name contains ".bin"; onPause uses it to
   * decide how to measure the bounds.
   */
  private boolean usesBin;
  private FlashSprite bgBin;
  private FlashSprite foreBin;
  /**
   * Hand angles in degrees, written by updateAngles and read by onDraw.
   */
  private float hourAngle;
  private float minuteAngle;
  private float secondAngle;
  /**
   * One Date reused by updateAngles, which sets its time in place on each refresh.
   */
  Date lastTime = null;
  private Matrix matrix = null;

  private float bgSpOffsetX;
  private float bgSpOffsetY;
  private float hourWidth;
  private String hourShadowFileName;
  private String hourShadowHdpiFileName;
  private String minuteShadowFileName;
  private String minuteShadowHdpiFileName;
  private String secondShadowFileName;
  private String secondShadowHdpiFileName;
  private String hourFileName;
  private String hourHdpiFileName;
  private String minuteFileName;
  private String minuteHdpiFileName;
  private String secondFileName;
  private String secondHdpiFileName;
  private BroadcastReceiver timeReceiver = new TimeReceiver(this);

  public QuartzClock(int repositeID)
  {
    super(repositeID);
    // Both fields start as null from their initializers, so these checks always create them here,
    // and the angles are ready before the first frame.
    if (this.lastTime == null)
    {
      this.lastTime = new Date(System.currentTimeMillis());
    }
    if (this.matrix == null)
    {
      this.matrix = new Matrix();
    }
    updateAngles();
    // Registers for time-zone change, time set and date change broadcasts; AppContext.AppContext
    // is used without a null check, so it must be set before a clock is constructed.
    IntentFilter filter = new IntentFilter("android.intent.action.TIMEZONE_CHANGED");
    filter.addAction("android.intent.action.TIME_SET");
    filter.addAction("android.intent.action.DATE_CHANGED");
    AppContext.AppContext.registerReceiver(this.timeReceiver, filter);
  }

  /**
   * Minutes and seconds add 6 degrees per unit and hours 30, the hour hand gains half a degree per
   * minute, and every angle is offset by 180. At 3:30:15 the minute angle is 30*6+180 = 360, the
   * hour angle 3*30+180+30*0.5 = 285 and the second angle 15*6+180 = 270. getHours gives 0 to 23,
   * so afternoon hours go past 360; 15:00 gives 630, the same direction as 270.
   */
  void updateAngles()
  {
    this.lastTime.setTime(System.currentTimeMillis());
    this.minuteAngle = (this.lastTime.getMinutes() * 6 + 180);
    this.hourAngle = (this.lastTime.getHours() * 30 + 180 + this.lastTime.getMinutes() * 0.5F);
    this.secondAngle = (this.lastTime.getSeconds() * 6 + 180);
  }

  /**
   * Counts onAttach calls; onResume sets it to -1 so the next call reaches 0, a multiple of 4, and
   * refreshes at once.
   */
  private int tickCount;

  @Override
  public final void onAttach()
  {
    // refresh every 4th tick at first, then every 5th tick
    if (tickCount < 100)
    {
      // The counter is compared before it is incremented, so 99 becomes 100, which refreshes, and
      // the next call moves to the other branch.
      tickCount += 1;
      if (tickCount % 4 != 0) {
        return;
      }
    }
    else
    {
      // Past 100 only multiples of 5 refresh, e.g. 105 and 110; at 2000, which itself refreshes,
      // the counter drops back to 100, so it stays bounded.
      tickCount += 1;
      if (tickCount % 5 != 0) {
        return;
      }
      if (tickCount >= 2000) {
        tickCount = 100;
      }
    }
    // The base attach step runs only on refreshing calls, together with the angle update.
    super.onAttach();
    updateAngles();
  }

  /**
   * After the base class moves the element, onPause recomputes the bounds and the background
   * sprite offset from the new position.
   */
  @Override
  public final void translate(float dx, float dy)
  {
    super.translate(dx, dy);
    onPause();
  }

  /**
   * Loads the configuration and reports failures instead of throwing: a missing resource, an SD
   * card that is not ready and other IO errors go to the error listener, if one is set, with the
   * matching ScriptError code, while any other exception is only logged. The stream is closed in
   * every case.
   */
  @Override
  public final void checkFileName(GL10 gl)
  {
    DataInputStream in=null;
    try
    {
      in = openStream(AppContext.AppContext, getThemeId(), getFileName());
      // The description is one modified-UTF-8 string read with readUTF and parsed by Gson into
      // ClockQuartzBean.
      String json = in.readUTF();
      if (json != null)
      {
        ClockQuartzBean bean = new Gson().fromJson(json, ClockQuartzBean.class);
        bindBean(bean);
        this.bgFileName = bean.getBgFileName();
        this.foreFileName = bean.getForeFileName();

        // Every length from the bean is multiplied by getUnitScale; with a unit scale of 1.5, a
        // center x of 100 becomes 150.
        this.hourWidth = (bean.getHourWidth() * getUnitScale());
        this.minuteWidth = (bean.getMinuteWidth() * getUnitScale());
        this.secondWidth = (bean.getSecondWidth() *getUnitScale());

        this.centerX = (bean.getCenterX()*getUnitScale());
        this.centerY = (bean.getCenterY()*getUnitScale());

        this.shadowCenterX = (bean.getShadowCenterX() * getUnitScale());
        this.shadowCenterY = (bean.getShadowCenterY() * getUnitScale());

        this.foreX = (bean.getForeX() * getUnitScale());
        this.foreY = (bean.getForeY() * getUnitScale());

        this.bgSpOffsetX = (bean.getBgSpOffSetX() * getUnitScale());
        this.bgSpOffsetY = (bean.getBgSpOffSetY() * getUnitScale());
        this.hourRotateX = (bean.getHourRotateX() * getUnitScale());
        this.hourRotateY = (bean.getHourRotateY() * getUnitScale());
        this.minuteRotateX = (bean.getMinuteRotateX() * getUnitScale());
        this.minuteRotateY = (bean.getMinuteRotateY() * getUnitScale());
        this.secondRotateX = (bean.getSecondRotateX() * getUnitScale());
        this.secondRotateY = (bean.getSecondRotateY() * getUnitScale());

        this.hourShadowFileName = bean.getHourShadowFileName();
        this.hourShadowHdpiFileName = bean.getHourShadowHdpiFileName();

        this.minuteShadowFileName = bean.getMinuteShadowFileName();
        this.minuteShadowHdpiFileName = bean.getMinuteShadowHdpiFileName();

        this.secondShadowFileName = bean.getSecondShadowFileName();
        this.secondShadowHdpiFileName = bean.getSecondShadowHdpiFileName();

        this.hourFileName = bean.getHourFileName();
        this.hourHdpiFileName = bean.getHourHdpiFileName();

        this.minuteFileName = bean.getMinuteFileName();
        this.minuteHdpiFileName = bean.getMinuteHdpiFileName();

        this.secondFileName = bean.getSecondFileName();
        this.secondHdpiFileName = bean.getSecondHdpiFileName();

        // A name containing ".bin" anywhere is loaded as a FlashSprite placed at the element
        // position; any other non-empty name is loaded as a texture through replaceTexture, which
        // also receives the previous texture. An empty name keeps whatever was loaded before.
        if (!TextUtils.isEmpty(this.bgFileName)) {
          if (!this.bgFileName.contains(".bin"))
          {
            this.bgBitmap = replaceTexture(this.bgBitmap, loadDefaultTexture(this.bgFileName));
            this.usesBin = false;
          }
          else
          {
            this.bgBin = loadSprite(this.bgFileName);
            this.bgBin.setOffset(getPosX(), getPosY());
            // usesBin changes only when a background name is present.
            this.usesBin = true;
          }
        }
        if (!TextUtils.isEmpty(this.foreFileName)) {
          if (!this.foreFileName.contains(".bin"))
          {
            this.foreBitmap = replaceTexture(this.foreBitmap, loadDefaultTexture(this.foreFileName));
          }
          else
          {
            this.foreBin = loadSprite(this.foreFileName);
            this.foreBin.setOffset(getPosX() + this.foreX, getPosY() + this.foreY);
          }
        }

        int hdpi = 0;

        // Screens wider than 480 pixels use the Hdpi names for all six hand and shadow images;
        // background and foreground names are the same on every screen.
        if (AppContext.screenWidth > 480) {
          hdpi = 1;
        }

        String hourFileName = this.hourFileName;
        String minuteFileName = this.minuteFileName;
        String secondFileName = this.secondFileName;

        String hourShadowFileName = this.hourShadowFileName;
        String minuteShadowFileName = this.minuteShadowFileName;
        String secondShadowFileName = this.secondShadowFileName;

        if (hdpi != 0)
        {
          hourFileName = this.hourHdpiFileName;
          minuteFileName = this.minuteHdpiFileName;
          secondFileName = this.secondHdpiFileName;
          hourShadowFileName = this.hourShadowHdpiFileName;
          minuteShadowFileName = this.minuteShadowHdpiFileName;
          secondShadowFileName = this.secondShadowHdpiFileName;
        }

        if (!TextUtils.isEmpty(hourFileName))
          this.hourBitmap = replaceTexture(this.hourBitmap, loadDefaultTexture(hourFileName));
        if (!TextUtils.isEmpty(minuteFileName))
          this.minuteBitmap = replaceTexture(this.minuteBitmap, loadDefaultTexture(minuteFileName));
        if (!TextUtils.isEmpty(secondFileName))
          this.secondBitmap = replaceTexture(this.secondBitmap, loadDefaultTexture(secondFileName));
        if (!TextUtils.isEmpty(hourShadowFileName))
          this.hourShadowBitmap = replaceTexture(this.hourShadowBitmap, loadDefaultTexture(hourShadowFileName));
        if (!TextUtils.isEmpty(minuteShadowFileName))
          this.minuteShadowBitmap = replaceTexture(this.minuteShadowBitmap, loadDefaultTexture(minuteShadowFileName));
        if (!TextUtils.isEmpty(secondShadowFileName)) {
          this.secondShadowBitmap = replaceTexture(this.secondShadowBitmap, loadDefaultTexture(secondShadowFileName));
        }
        // Each scale maps the texture width to the configured hand width, e.g. a scaled hourWidth
        // of 30 with a 60-pixel texture gives 0.5; a hand's shadow is drawn with the hand's scale.
        if (this.hourBitmap != null) {
          this.hourScale = (this.hourWidth / this.hourBitmap.getWidth());
        }
        if (this.minuteBitmap != null) {
          this.minuteScale = (this.minuteWidth / this.minuteBitmap.getWidth());
        }
        if (this.secondBitmap != null) {
          this.secondScale = (this.secondWidth / this.secondBitmap.getWidth());
        }
        // The bounds depend on the background just loaded, so they are recomputed here.
        onPause();
      }
      // The angles are refreshed even when the string read was null.
      if (this.lastTime == null) {
        this.lastTime = new Date(System.currentTimeMillis());
      }
      updateAngles();

    }
    catch (ResourceNotFoundException ex)
    {
      ex.printStackTrace();
      if (getErrorListener() != null)
      {
        ScriptListener listener = getErrorListener();
        getFileName();
        listener.onError(ScriptError.filenotfound, this);
      }

    }
    catch (SdCardNotReadyException e)
    {
      e.printStackTrace();
      if (getErrorListener() != null)
      {
        ScriptListener listener = getErrorListener();
        getFileName();
        listener.onError(ScriptError.sdcardisnotready, this);
      }
    }

    catch (IOException e)
    {
      if (getErrorListener() != null)
      {
        ScriptListener listener = getErrorListener();
        getFileName();
        listener.onError(ScriptError.unkownerror, this);
      }


    }
    catch (Exception e)
    {
      Logger.log("loadRootBin failed,type:" + getObjType());
      Logger.log("loadRootBin failed,name:" + getName());
      Logger.log("loadRootBin failed, bin:" + getFileName());
      Logger.log("loadRootBin failed to runLoad MEleClockQuartz");
      Logger.logError(e);
    }
    finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Set in checkFileName once the matching hand texture is loaded, and 0 until then.
   */
  private float hourScale;
  private float minuteScale;
  private float secondScale;

  /**
   * The draw order sets the stacking: the background first, then each hand's shadow before the
   * hand from hour to second, and the foreground on top.
   */
  @Override
  public final void onDraw(GL10 gl, GlCanvas canvas)
  {
    float x = getPosX();
    float y = getPosY();
    // A background sprite takes precedence over a background texture, and its update runs after
    // each draw.
    if (this.bgBin != null)
    {
      this.bgBin.draw(gl, canvas);
      this.bgBin.update();
    }
    else if (this.bgBitmap != null)
    {
      canvas.drawTextureScaled(gl, this.bgBitmap, getLeft(), getTop(), getUnitScale(), getUnitScale());
    }

    float handX;
    float handY;
    if (this.hourShadowBitmap != null)
    {
      // The matrix is reset before every hand so rotations do not pile up. Drawing at center plus
      // position minus pivot puts the pivot on the center: center 150, pivot 5 and x 20 give a
      // draw x of 165 and a pivot at 170, which is 20+150. Shadows use shadowCenter in place of
      // center.
      this.matrix.reset();
      handX = this.shadowCenterX + x - this.hourRotateX;
      handY = this.shadowCenterY + y - this.hourRotateY;
      this.matrix.preRotate(this.hourAngle, this.hourRotateX, this.hourRotateY);

      canvas.drawTextureMatrixScaled(gl, this.hourShadowBitmap, this.matrix, handX, handY, this.hourScale, 1);
    }
    if (this.hourBitmap != null)
    {
      this.matrix.reset();
      handX = this.centerX + x - this.hourRotateX;
      handY = this.centerY + y - this.hourRotateY;
      this.matrix.preRotate(this.hourAngle, this.hourRotateX, this.hourRotateY);

      canvas.drawTextureMatrixScaled(gl, this.hourBitmap, this.matrix, handX, handY, this.hourScale, 1);
    }
    if (this.minuteShadowBitmap != null)
    {
      this.matrix.reset();
      handX = this.shadowCenterX + x - this.minuteRotateX;
      handY = this.shadowCenterY + y - this.minuteRotateY;
      this.matrix.preRotate(this.minuteAngle, this.minuteRotateX, this.minuteRotateY);

      canvas.drawTextureMatrixScaled(gl, this.minuteShadowBitmap, this.matrix, handX, handY, minuteScale, 1);
    }
    if (this.minuteBitmap != null)
    {
      this.matrix.reset();
      handX = this.centerX + x - this.minuteRotateX;
      handY = this.centerY + y - this.minuteRotateY;
      this.matrix.preRotate(this.minuteAngle, this.minuteRotateX, this.minuteRotateY);

      canvas.drawTextureMatrixScaled(gl, this.minuteBitmap, this.matrix, handX, handY, minuteScale, 1);
    }
    if (this.secondShadowBitmap != null)
    {
      this.matrix.reset();
      handX = this.shadowCenterX + x - this.secondRotateX;
      handY = this.shadowCenterY + y - this.secondRotateY;
      this.matrix.preRotate(this.secondAngle, this.secondRotateX, this.secondRotateY);

      canvas.drawTextureMatrixScaled(gl, this.secondShadowBitmap, this.matrix, handX, handY, secondScale, 1);
    }
    if (this.secondBitmap != null)
    {
      this.matrix.reset();
      handX = this.centerX + x - this.secondRotateX;
      handY = this.centerY + y - this.secondRotateY;
      this.matrix.preRotate(this.secondAngle, this.secondRotateX, this.secondRotateY);

      canvas.drawTextureMatrixScaled(gl, this.secondBitmap, this.matrix, handX, handY, this.secondScale, 1);
    }
    // The foreground sprite offset is set each frame from the current position, while the
    // background sprite offset is set only in checkFileName and onPause.
    if (this.foreBin != null)
    {
      this.foreBin.setOffset(this.foreX + x, this.foreY + y);
      this.foreBin.draw(gl, canvas);
      this.foreBin.update();
    }
    else if (this.foreBitmap != null)
    {
      canvas.drawTextureScaled(gl, this.foreBitmap, x + this.foreX, y + this.foreY, getUnitScale(), getUnitScale());
    }
  }

  /**
   * After the base step, passes each sprite and texture that is not null to ResourceLoader with
   * the GL context.
   */
  @Override
  public final void onDrawEnd(GL10 gl)
  {
    super.onDrawEnd(gl);
    if (this.bgBin != null) {
      ResourceLoader.bindSprite(gl, this.bgBin);
    }
    if (this.foreBin != null) {
      ResourceLoader.bindSprite(gl, this.foreBin);
    }
    if (this.hourBitmap != null) {
      ResourceLoader.bindImage(gl, this.hourBitmap);
    }
    if (this.minuteBitmap != null) {
      ResourceLoader.bindImage(gl, this.minuteBitmap);
    }
    if (this.secondBitmap != null) {
      ResourceLoader.bindImage(gl, this.secondBitmap);
    }
    if (this.hourShadowBitmap != null) {
      ResourceLoader.bindImage(gl, this.hourShadowBitmap);
    }
    if (this.bgBitmap != null) {
      ResourceLoader.bindImage(gl, this.bgBitmap);
    }
    if (this.foreBitmap != null) {
      ResourceLoader.bindImage(gl, this.foreBitmap);
    }
    if (this.minuteShadowBitmap != null) {
      ResourceLoader.bindImage(gl, this.minuteShadowBitmap);
    }
    if (this.secondShadowBitmap != null)
      ResourceLoader.bindImage(gl, this.secondShadowBitmap);
  }

  /**
   * Recomputes size and top-left from the background and returns without changing the bounds when
   * that background is missing. For a texture each side is the scaled size rounded up, e.g. 101
   * pixels at scale 1.5 gives 151.5 and then 152, and alignPoint places that box by the anchor.
   * For a sprite the size is the sprite's own, scaled only when AppContext.scaleBinSize is set,
   * and the top-left is the position minus the sprite offset. Exceptions are only printed.
   */
  @Override
  public final void onPause()
  {
    try
    {
      float f1;
      float f2;
      float f3;
      if (!this.usesBin)
      {
        if (this.bgBitmap == null) return;
        f1 = this.bgBitmap.getWidth() * getUnitScale();
        f2 = this.bgBitmap.getHeight() * getUnitScale();
        f3 = FloatMath.ceil(f1);
        float f4 = FloatMath.ceil(f2);
        PointF localPointF = alignPoint(getPosX(), getPosY(), getAnchor(), f3, f4);
        setWidth(f3);
        setHeight(f4);
        setLeft(localPointF.x);
        setTop(localPointF.y);
      }
      else
      {
        if (this.bgBin == null) return;
        this.bgBin.setOffset(getPosX(), getPosY());
        f1 = this.bgBin.getWidth();
        f2 = this.bgBin.getHeight();
        if (AppContext.scaleBinSize)
        {
          f1 *= getUnitScale();
          f2 *= getUnitScale();
        }
        setWidth(f1);
        setHeight(f2);
        f3 = this.bgSpOffsetX;
        float f5 = this.bgSpOffsetY;
        setLeft(getPosX() - f3);
        setTop(getPosY() - f5);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resets only the tick counter, so the next onAttach refreshes at once.
   */
  @Override
  public final void onResume()
  {
    this.tickCount = -1;
  }

  /**
   * After the base recycle, frees every hand, shadow, background and foreground texture, releases
   * both sprites, drops the matrix and unregisters the receiver from the constructor; each field
   * is then null, so a repeated call skips it.
   */
  @Override
  public final void recycle()
  {
    super.recycle();
    if (this.hourBitmap != null) {
      this.hourBitmap.recycle();
    }
    this.hourBitmap = null;
    if (this.minuteBitmap != null) {
      this.minuteBitmap.recycle();
    }
    this.minuteBitmap = null;
    if (this.secondBitmap != null) {
      this.secondBitmap.recycle();
    }
    this.secondBitmap = null;
    if (this.hourShadowBitmap != null) {
      this.hourShadowBitmap.recycle();
    }
    this.hourShadowBitmap = null;
    if (this.minuteShadowBitmap != null) {
      this.minuteShadowBitmap.recycle();
    }
    this.minuteShadowBitmap = null;
    if (this.secondShadowBitmap != null) {
      this.secondShadowBitmap.recycle();
    }
    this.secondShadowBitmap = null;
    if (this.bgBitmap != null) {
      this.bgBitmap.recycle();
    }
    this.bgBitmap = null;
    if (this.foreBitmap != null) {
      this.foreBitmap.recycle();
    }
    this.foreBitmap = null;
    if (this.bgBin != null) {
      this.bgBin.release();
    }
    this.bgBin = null;
    if (this.foreBin != null) {
      this.foreBin.release();
    }
    this.foreBin = null;
    if (this.matrix != null) {
      this.matrix.reset();
    }
    this.matrix = null;

    if (this.timeReceiver != null) {
      AppContext.AppContext.unregisterReceiver(this.timeReceiver);
    }

    this.timeReceiver = null;
  }
}
