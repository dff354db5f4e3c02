/*
 * Builds a custom unlock element from a theme JSON file and runs it frame by frame. When dragMode
 * is set (mode 0 in the file), every part moves by a fixed velocity per frame while active and
 * steps back after release. Otherwise a single part gets an anchor, a hit rectangle and a
 * direction, and after release its slide item eases back over state frames. load creates one
 * TouchHandler per part around a LockElement, plus optional back and fore layers, an open sound,
 * and the help button and title while the store says help is still needed. draw advances part
 * state each frame, onTouch routes input through the help items to the parts and then the base
 * class, reset restores parts and rechecks help, and recycle frees everything.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.UnLockElementBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.telmerex.flocker.common.AppPreferences;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * 自定义解锁类
 */
@SuppressLint("WrongCall")
public final class UnlockElement extends LockObject {
  /** parts帧数 */
  int frameCount = 0;
  /** 配置的速度帧数 */
  int speedTimes;
  /** 标志结果是不是已触发，使其他结果不做处理 */
  boolean triggered = false;
  /** 选项分类（拖动/点击） */
  boolean dragMode;
  /** 是否以屏幕顶部为基准定位 */
  boolean topDown;
  /** 点击事件耐久时间 */
  int time;
  /** 选项 */
  TouchHandler[] parts;
  /** 选项监听 */
  PartListener listener = new ElementListener(UnlockElement.this);
  /** 开始点击时间延时 */
  int openDelay;
  /** 选项数组大小  */
  byte size;

  /** 背景flash */
  private FlashSprite backSprite;
  /** 背景x坐标 */
  private float backX;
  /** 背景y坐标 */
  private float backY;
  /** 背景图片 */
  private Texture backTexture;
  /** 前景flash */
  private FlashSprite foreSprite;
  /** 前景x坐标 */
  private float foreX;
  /** 前景y坐标 */
  private float foreY;
  /** 前景图片 */
  private Texture foreTexture;
  /** "?"按钮 */
  ElementHelpButton helpButton;
  /** 帮助标题，点触后显示"?"按钮动画 */
  ElementHelpTitle helpTitle;

  /**
   * 构造函数
   */
  public UnlockElement(String element, int xmlId) {
    super(element, xmlId);
  }

  /** 触发解锁 */
  static void onPartsTriggered(UnlockElement element) {
    // unlockTime is stamped on every call, but the unlock callback is posted only once: triggered
    // stays true until reset clears it, so later parts cannot fire a second unlock.
    element.unlockTime = System.currentTimeMillis();
    // Nothing happens here without a scene callback, and triggered stays false, so a later call
    // can still trigger.
    if (element.sceneCallback != null && !element.triggered) {
      element.triggered = true;
      UnlockCallback callback = new UnlockCallback(element);
      // When ServerRequest is null, triggered is still set, so no unlock is posted until reset
      // clears the flag.
      if (AppContext.ServerRequest != null) {
        AppContext.ServerRequest.post(null, "unlockComEle", callback);
      }
    }
  }

  /** 声音开启时播放打开音乐 */
  static void playOpenMusic(UnlockElement element) {
    try {
      // The prepared open sound starts only when sound is enabled. Any exception is printed and
      // swallowed, including the one raised when no open sound was configured and musicPlayer is
      // null.
      if (AppPreferences.isSoundEnabled()) {
        element.musicPlayer.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  void playOpenSound() {
    playOpenMusic(this);
  }

  /**
   * 配置文件描述
   * 
   * @see com.brilezo.lock.object.unlock.LockObject#resolveText(java.lang.String
   *      [], boolean)
   */
  @Override
  public final String getText(String[] attrs, boolean parsed) {
    // This element supplies no text for any attribute.
    return null;
  }

  /** 元素位移 */
  @Override
  public final void translate(float dx, float dy) {
    // Hit rectangles, slide items and their stored initial positions all move together, so the
    // snap back to the initial position in draw and reset lands on the shifted spot. Parts are
    // skipped while null, as before loadResources has built them.
    super.translate(dx, dy);
    for (TouchHandler part : parts != null ? parts : new TouchHandler[0]) {
      part.hitLeft += dx;
      part.hitTop += dy;
      if (part.slideItem != null) {
        part.slideItem.translate(dx, dy);
        part.slideItem.setInitialX(part.slideItem.getInitialX() + dx);
        part.slideItem.setInitialY(part.slideItem.getInitialY() + dy);
      }
    }

    // The stored fore and back positions are used only for the static textures. The sprite
    // versions are moved through their offsets below.
    foreX += dx;
    foreY += dy;
    backX += dx;
    backY += dy;

    if (helpButton != null) {
      helpButton.posX += dx;
      helpButton.posY += dy;
      if (helpButton.sprite != null) {
        // The sprite offset is rebuilt from the shifted posX/posY, which dismiss also reuses when
        // it resets the button.
        helpButton.sprite.setOffset(helpButton.posX, helpButton.posY);
      }
    }
    if (foreSprite != null) {
      foreSprite.setOffset(foreSprite.getOffsetX() + dx, foreSprite.getOffsetY() + dy);
    }
    if (backSprite != null) {
      backSprite.setOffset(backSprite.getOffsetX() + dx, backSprite.getOffsetY() + dy);
    }
  }

  @Override
  public final void load(GL10 gl) {
    super.load(gl);
    try {
      // The element's JSON is read as a UTF string from the theme's stream. A read failure goes to
      // the error listener through the catch blocks below.
      String text = openStream(AppContext.AppContext, getThemeId(), getFileName()).readUTF();
      if (text != null) {
        final UnLockElementBean bean = new Gson().fromJson(text, UnLockElementBean.class);
        // Mode 0 means dragMode. Speed frames are kept only in that mode, so reset later gives
        // non-drag parts a lastFrame of 0.
        this.dragMode = bean.getMode() == 0 ? true : false;
        this.time = bean.getTime();
        this.speedTimes = this.dragMode ? bean.getSpeedtimes() : 0;
        this.openDelay = bean.getOpendelay();
        byte size = bean.getSize();
        this.topDown = bean.isTopdown();
        // This is the Y base for coordinates measured from the bottom. With topDown it is 0;
        // otherwise it is screenHeight plus statusBarHeight minus the scaled bottom bar, for
        // example 1280 + 50 - 100 * 1.5 = 1180.
        float baseY = bean.isTopdown() ? 0 : (AppContext.screenHeight + AppContext.statusBarHeight - AppContext.bottomBarHeight
            * getUnitScale());

        HashMap<String, String> tempMap = new HashMap<String, String>();
        if (this.dragMode) {
          int objType[] = bean.getObjType();
          String[] fileName = bean.getEleFileName();
          // Without objType no parts are built and parts stays null, so draw renders nothing at
          // all.
          if (objType != null) {
            // One handler is built per configured part, so fileName and objType need at least size
            // entries.
            this.parts = new TouchHandler[size];
            for (int i = 0; i < this.parts.length; i++) {
              this.parts[i] = new TouchHandler(this);
              LockElement element = LockSceneMode.createElement(fileName[i], objType[i]);
              element.setFinishListener(getFinishListener());
              element.setErrorListener(getErrorListener());
              element.setSoundPlayer(StatsReporter.getInstance());
              element.setUseFolder(isUseFolder());
              element.setFolder(getFolder());
              
              element.checkFileName(gl);
              element.release();
              
              this.parts[i].slideItem = element;
              this.parts[i].active = false;
              this.parts[i].listener = listener;
              // lastFrame counts the frames used for the outward and return motion in draw.
              // Velocity is per frame and scaled, for example speedx 4 at scale 1.5 gives 6 pixels
              // per frame.
              this.parts[i].lastFrame = bean.getSpeedtimes();
              this.parts[i].velocityX = bean.getSpeedx() * getUnitScale();
              this.parts[i].velocityY = bean.getSpeedy() * getUnitScale();
            }
          }
        } else {
          int objType[] = bean.getObjType();
          String[] fileName = bean.getEleFileName();
          float anchorX[] = bean.getAnchorx();
          float anchorY[] = bean.getAnchory();
          float dragEndX[] = bean.getDragEndx();
          float dragEndY[] = bean.getDragEndy();
          float dragWidth[] = bean.getDragwd();
          float dragHeight[] = bean.getDraght();
          byte dragDir[] = bean.getDragdir();
          // Only one part is built in this mode, whatever size says, so each array needs just its
          // first entry.
          this.parts = new TouchHandler[1];
          
          for (int i = 0; i < this.parts.length; i++) {
            this.parts[i] = new TouchHandler(this);
            LockElement element = LockSceneMode.createElement(fileName[i], objType[i]);
            element.setFinishListener(getFinishListener());
            element.setErrorListener(getErrorListener());
            element.setSoundPlayer(StatsReporter.getInstance());
            element.setUseFolder(isUseFolder());
            element.setFolder(getFolder());
            element.checkFileName(gl);
            element.release();
            
            this.parts[i].slideItem = element;
            // The anchor and hit rectangle are scaled, but only the hit top is shifted by baseY;
            // the anchor is not.
            this.parts[i].originX = anchorX[i] * getUnitScale();
            this.parts[i].originY = anchorY[i] * getUnitScale();
            this.parts[i].hitLeft = dragEndX[i] * getUnitScale();
            this.parts[i].hitTop = dragEndY[i] * getUnitScale() + baseY;
            this.parts[i].hitWidth = dragWidth[i] * getUnitScale();
            this.parts[i].hitHeight = dragHeight[i] * getUnitScale();
            this.parts[i].active = false;
            this.parts[i].listener = listener;
            this.parts[i].lastFrame = 0;
            this.parts[i].velocityX = 0;
            this.parts[i].velocityY = 0;
            this.parts[i].direction = dragDir[i];
          }
        }

        // [a] load fore and back
        if (!TextUtils.isEmpty(bean.getForefile())) {
          // A .bin file loads as a flash sprite placed at the scaled point. Any other file loads
          // as a texture placed at the point minus its anchor.
          if (bean.getForefile().endsWith(".bin")) {
            foreSprite = loadSprite(bean.getForefile());
            float foreX = bean.getForex() * getUnitScale();
            float foreY = bean.getForey() * getUnitScale() + baseY;
            if (foreSprite != null) {
              foreSprite.uploadTextures(gl);
              foreSprite.setOffset(foreX, foreY);
              foreSprite.setSequence(0);
            }
          } else {
            foreTexture = loadDefaultTexture(bean.getForefile());
            if (foreTexture != null) {
              // For example, forex 100 and foreax 20 at scale 2 give a foreX of 160.
              this.foreX = bean.getForex() - bean.getForeax();
              this.foreY = bean.getForey() - bean.getForeay();
              this.foreX *= getUnitScale();
              this.foreY *= getUnitScale();
              this.foreY += baseY;
              foreTexture.load(gl);
            }
          }
        }

        if (!TextUtils.isEmpty(bean.getBackfile())) {
          if (bean.getBackfile().endsWith(".bin")) {
            backSprite = loadSprite(bean.getBackfile());
            float backX = bean.getBackx() * getUnitScale();
            float backY = bean.getBacky() * getUnitScale() + baseY;
            if (backSprite != null) {
              backSprite.uploadTextures(gl);
              backSprite.setOffset(backX, backY);
              backSprite.setSequence(0);
            }
          } else {
            backTexture = loadDefaultTexture(bean.getBackfile());
            if (backTexture != null) {
              this.backX = bean.getBackx() - bean.getBackax();
              this.backY = bean.getBacky() - bean.getBackay();
              this.backX *= getUnitScale();
              this.backY *= getUnitScale();
              this.backY += baseY;
              backTexture.load(gl);
            }
          }
        }

        try {
          if (!TextUtils.isEmpty(bean.getMidOpenFileName())) {
            musicPlayer = new MusicPlayer(isUseFolder());
            String fileName = resolvePath(getThemeId(), bean.getMidOpenFileName());
            musicPlayer.prepare(fileName);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        FastAppStore store = new FastAppStore(AppContext.AppContext);
        // The help items load only while the store reports that help is still needed, checked per
        // folder when isUseFolder is set and per theme otherwise.
        boolean exists = isUseFolder() ? store.needsHelpForFolder(getFolder()) : store.needsHelp(getThemeId()) ? true : false;
        store.close();

        if (!TextUtils.isEmpty(bean.getHelpfile()) && exists) {
          helpButton = new ElementHelpButton(this);
          helpButton.sprite = loadSprite(bean.getHelpfile());
          helpButton.posX = bean.getHelpx() * getUnitScale();
          // The button's bottom base does not add statusBarHeight, unlike baseY above. The title
          // below uses the same base.
          helpButton.posY = bean.getHelpy() * getUnitScale() + (bean.isTopDownHelp() ? 0 : (AppContext.screenHeight - AppContext.bottomBarHeight * getUnitScale()));
          helpButton.offsetX = bean.getHelpax() * getUnitScale();
          helpButton.offsetY = bean.getHelpay() * getUnitScale();
          helpButton.showId = bean.getHelpshowid();
          helpButton.hideId = bean.getHelphideid();

          if (helpButton.sprite != null) {
            helpButton.sprite.uploadTextures(gl);
            helpButton.sprite.setOffset(helpButton.posX, helpButton.posY);
          }

          // The button starts hidden, and the title's onTouch shows it.
          helpButton.visible = false;
        }

        if (!TextUtils.isEmpty(bean.getHelptitlefile()) && exists) {
          helpTitle = new ElementHelpTitle(this);
          helpTitle.posX = bean.getHelptitlex() * getUnitScale();
          helpTitle.posY = bean.getHelptitley() * getUnitScale() + (bean.isTopDownHelpTitle() ? 0 : (AppContext.screenHeight - AppContext.bottomBarHeight * getUnitScale()));
          helpTitle.offsetX = bean.getHelptitleax() * getUnitScale();
          helpTitle.offsetY = bean.getHelptitleay() * getUnitScale();
          helpTitle.showId = bean.getHelptitleshowid();

          // A .bin title becomes an animation placed by its sprite offset. Any other file becomes
          // a static image drawn at posX/posY minus the anchor offset.
          if (bean.getHelptitlefile().endsWith(".bin")) {
            helpTitle.animation = loadSprite(bean.getHelptitlefile());
            if (helpTitle.animation != null) {
              helpTitle.animation.uploadTextures(gl);
              helpTitle.animation.setOffset(helpTitle.posX, helpTitle.posY);
            }
          } else {
            helpTitle.image = loadDefaultTexture(bean.getHelptitlefile());
            if (helpTitle.image != null) {
              helpTitle.image.load(gl);
            }
          }
        }

        tempMap.clear();
      }
    } catch (ResourceNotFoundException e) {
      e.printStackTrace();
      if (getErrorListener() != null) {
        ScriptListener errorListener = getErrorListener();
        ScriptFile scriptFile = ScriptFile.scriptefile;
        getFileName();
        errorListener.onError(ScriptError.filenotfound, this);
      }
    } catch (SdCardNotReadyException e) {
      e.printStackTrace();
      if (getErrorListener() != null) {
        ScriptListener errorListener = getErrorListener();
        ScriptFile scriptFile = ScriptFile.scriptefile;
        getFileName();
        errorListener.onError(ScriptError.sdcardisnotready, this);
      }
    } catch (IOException e) {
      if (getErrorListener() != null) {
        ScriptListener errorListener = getErrorListener();
        ScriptFile scriptFile = ScriptFile.scriptefile;
        getFileName();
        errorListener.onError(ScriptError.unkownerror, this);
      }
    }
  }

  @Override
  public final void draw(GL10 gl, GlCanvas canvas) {

    // Nothing draws, not even the help items, until load has built parts.
    if (this.parts != null) {
      // [a] draw part items
      if (backSprite == null || (backSprite != null)) {
        if (backSprite != null) {
          // Layers are drawn back sprite and texture first, then parts, then fore layers, then the
          // help button and title, so later items cover earlier ones.
          backSprite.draw(gl, canvas);
          backSprite.update();
        }
      }
      if (backTexture != null) {
        canvas.drawTextureScaled(gl, backTexture, backX, backY, getUnitScale(), getUnitScale());
      }

      for (int i = 0; i < this.parts.length; i++) {
        if (this.parts[i] != null) {
          TouchHandler part = this.parts[i];
          if (part.slideItem != null) {
            part.slideItem.onDraw(gl, canvas);
            part.slideItem.onAttach();
            if (part.host.dragMode) {
              if (part.active) {
                // Because of short-circuiting, idleFrames is incremented only when both lastFrame
                // and time are non-zero. In that case the part does not move until idleFrames
                // reaches lastFrame. After that it moves by its velocity each frame until time ms
                // have passed since the first moving frame, and then it is released.
                if (!part.released && (part.lastFrame == 0 || part.host.time == 0 || ++part.idleFrames >= part.lastFrame)) {
                  if (part.lastFrame == 0 || part.host.time == 0 || (part.lastFrame > 0 && part.idleFrames >= part.lastFrame)) {
                    if (part.host.time != 0) {
                      if (part.lastActionTime == 0) {
                        part.lastActionTime = System.currentTimeMillis();
                      }

                      if (System.currentTimeMillis() - part.lastActionTime >= part.host.time) {
                        part.released = true;
                        part.idleFrames = part.lastFrame;
                      }
                    } else {
                      // With time 0 and a lastFrame above zero, the part is released on its first
                      // active frame after one outward step below. For example, lastFrame 5 gives
                      // one step out, four steps back and then a snap to the initial position.
                      if (part.lastFrame > 0) {
                        part.released = true;
                        part.idleFrames = part.lastFrame;
                      }
                    }
                  }
                  if (part.lastFrame > 0) {
                    float offsetX = part.slideItem.getPosX() + part.velocityX;
                    float offsetY = part.slideItem.getPosY() + part.velocityY;
                    part.slideItem.setPosX(offsetX);
                    part.slideItem.setPosY(offsetY);
                    part.slideItem.onPause();
                  }
                } else if (part.released) {
                  // Steps back by the same velocity while the counter falls from lastFrame. It
                  // then snaps to the initial position, deactivates the part and notifies the
                  // listener before clearing released.
                  if (part.lastFrame > 0 && --part.idleFrames > 0) {
                    float offsetX = part.slideItem.getPosX() - part.velocityX;
                    float offsetY = part.slideItem.getPosY() - part.velocityY;
                    part.slideItem.setPosX(offsetX);
                    part.slideItem.setPosY(offsetY);
                    part.slideItem.onPause();
                  } else if (part.lastFrame == 0 || (part.lastFrame > 0 && part.idleFrames <= 0)) {
                    part.slideItem.setPosX(part.slideItem.getInitialX());
                    part.slideItem.setPosY(part.slideItem.getInitialY());
                    part.slideItem.onPause();
                    part.active = false;
                    part.idleFrames = 0;
                    if (part.listener != null) {
                      part.listener.onPartReleased();
                    }
                    part.released = false;
                  }
                }
              }
            } else {
              if (part.completed) {
                // A completed part waits time ms from the first frame it is seen as completed.
                // With time 0 it stays untouched here.
                if (part.host.time != 0) {
                  if (part.lastActionTime == 0) {
                    part.lastActionTime = System.currentTimeMillis();
                  }

                  if (System.currentTimeMillis() - part.lastActionTime >= part.host.time) {
                    part.released = true;
                    part.released = true;
                    // state 5 sets up the five-step ease-back in the released branch below.
                    part.state = 5;
                    part.active = true;
                    if (part.listener != null) {
                      part.listener.onPartReleased();
                    }
                  }
                }
              } else if (part.released) {
                if (part.state > 0) {
                  // Each frame moves the item by 1/state of the remaining distance. For example,
                  // 100 pixels away with state 5 gives five steps of 20 that end on the initial
                  // position.
                  float offsetX = (part.slideItem.getPosX() - part.slideItem.getInitialX()) / part.state;
                  float offsetY = (part.slideItem.getPosY() - part.slideItem.getInitialY()) / part.state;
                  --part.state;
                  part.slideItem.setPosX(part.slideItem.getPosX() - offsetX);
                  part.slideItem.setPosY(part.slideItem.getPosY() - offsetY);
                  part.slideItem.onPause();
                } else {
                  // When state reaches 0, the item is snapped exactly onto its initial position to
                  // absorb any float drift.
                  part.released = false;
                  part.active = false;
                  part.slideItem.setPosX(part.slideItem.getInitialX());
                  part.slideItem.setPosY(part.slideItem.getInitialY());
                  part.slideItem.onPause();
                }
              }
            }
          }
        }
      }

      // [b] draw fore sprite
      if (foreSprite == null || (foreSprite != null)) {
        if (foreSprite != null) {
          foreSprite.draw(gl, canvas);
          foreSprite.update();
        }
      }
      if (foreTexture != null) {
        canvas.drawTextureScaled(gl, foreTexture, foreX, foreY, getUnitScale(), getUnitScale());
      }

      // [c] draw interface help button
      if (helpButton != null) {
        if (helpButton.sprite != null && helpButton.visible) {
          helpButton.sprite.draw(gl, canvas);
          helpButton.sprite.update();
          if (helpButton.dismissed && helpButton.sprite.isLastFrame()) {
            helpButton.visible = false;
          }
        }
      }
      if (helpTitle != null) {
        // The title is drawn last, above the help button.
        helpTitle.draw(gl, canvas);
      }
    }
  }

  @Override
  public final void reset(boolean stopMusic) {
    try {
      if (parts != null) {
        // triggered is cleared only when parts exist, which lets onPartsTriggered post an unlock
        // again.
        triggered = false;
        for (int i = 0; i < parts.length; i++) {
          if (parts[i] != null) {
            if (parts[i].slideItem != null) {
              parts[i].slideItem.setPosX(parts[i].slideItem.getInitialX());
              parts[i].slideItem.setPosY(parts[i].slideItem.getInitialY());
              parts[i].slideItem.onPause();
            }

            parts[i].released = false;
            parts[i].active = false;
            parts[i].completed = false;
            parts[i].idleFrames = 0;
            // lastFrame goes back to speedTimes, which is 0 outside drag mode.
            parts[i].lastFrame = speedTimes;
            parts[i].state = 0;
            parts[i].lastActionTime = 0L;
          }
        }
        frameCount = 0;
      }

      if (helpButton != null) {
        FastAppStore store = new FastAppStore(AppContext.AppContext);
        // Help state is re-read on every reset. Once the store says help is no longer needed, the
        // button and title are freed and are not rebuilt until load runs again.
        boolean exists = isUseFolder() ? store.needsHelpForFolder(getFolder()) : store.needsHelp(getThemeId());
        store.close();
        if (!exists) {
          helpButton.visible = false;
          helpButton.dismissed = false;

          helpButton.release();
          helpButton = null;

          if (helpTitle != null) {
            helpTitle.hide();
            helpTitle = null;
          }
        } else {
          // For a hidden button this only sets dismissed and the hide sequence, because draw skips
          // the sprite while visible is false.
          helpButton.dismiss();
        }
      }

      // The open sound is reset only when stopMusic asks for it, so a reset can leave it playing.
      if (musicPlayer != null && stopMusic) {
        musicPlayer.reset();
      }
    } catch (Exception e) {
      // Any failure, including one from the store, is printed, and the remaining reset steps are
      // skipped.
      e.printStackTrace();
    }
  }

  @Override
  public final boolean onTouch(TouchTracker tracker) {
    boolean handled = false;

    try {
      // The help button is tried first, then the title, then the parts. The first one that handles
      // the touch ends routing, so parts never see touches the help items consume.
      if (helpButton != null && helpButton.onTouch(tracker)) {
        handled = true;
        return handled;
      } else if (helpTitle != null && helpTitle.onTouch(tracker)) {
        handled = true;
        return handled;
      }

      // [a] handle touch
      if (parts != null) {
        // After a part has triggered the unlock, every touch is swallowed and only scrolling is
        // recorded.
        if (triggered) {
          if (tracker.isScrolling())
            scrolled = true;
          handled = true;
        } else {
          boolean anyHandled = false;
          // Every part gets the touch, even after another part has handled it, so several parts
          // can react to one gesture.
          for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
              // touch handled?
              if (parts[i].handleTouch(tracker)) {
                if (!anyHandled)
                  anyHandled = true;
              }
            }
          }
          if (anyHandled)
            handled = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The base class sees the touch only when nothing here handled it, which also covers the case
    // where an exception was caught.
    if (!handled) {
      handled = super.onTouch(tracker);
    }

    return handled;
  }

  @Override
  public final void reloadTextures(GL10 gl) {
    // Rebinds each loaded image and sprite for the given GL context, then calls onDrawEnd on every
    // slide item with the same context.
    if (backTexture != null)
      ResourceLoader.bindImage(gl, backTexture);
    if (foreTexture != null)
      ResourceLoader.bindImage(gl, foreTexture);
    if (helpButton != null)
      ResourceLoader.bindSprite(gl, helpButton.sprite);
    if (helpTitle != null)
      ResourceLoader.bindSprite(gl, helpTitle.animation);
    if (foreSprite != null)
      ResourceLoader.bindSprite(gl, foreSprite);
    if (backSprite != null)
      ResourceLoader.bindSprite(gl, backSprite);
    if (helpTitle != null && helpTitle.image != null)
      ResourceLoader.bindImage(gl, helpTitle.image);
      
    if (this.parts != null) {
      for (int i = 0; i < this.parts.length; i++) {
        if (this.parts[i] != null) {
          if (this.parts[i].slideItem != null) {
            this.parts[i].slideItem.onDrawEnd(gl);
          }
        }
      }
    }
  }

  @Override
  public final void layout() {
    super.layout();

    // Sets the element's left and top by aligning its position to its anchor with the base class's
    // size.
    PointF result = alignPoint(getPosX(), getPosY(), getAnchor(), getWidth(), getHeight());
    setLeft(result.x);
    setTop(result.y);
  }

  @Override
  public final void stopHelp() {
    if (helpTitle != null && helpTitle.animation != null) {
      // Returns the title animation to sequence 0, which draw plays through once before switching
      // to sequence 1.
      helpTitle.animation.setSequenceById(0);
    }
  }

  @Override
  public final void recycle() {
    super.recycle();

    // Slide items are recycled and listeners dropped before parts is cleared. After that, draw
    // renders nothing and onTouch passes touches straight to the base class.
    if (parts != null) {
      for (int i = 0; i < parts.length; i++) {
        TouchHandler part = parts[i];
        if (part.slideItem != null) {
          part.slideItem.recycle();
          part.slideItem = null;
        }
        part.listener = null;
      }
      parts = null;
    }

    if (musicPlayer != null) {
      musicPlayer.release();
      musicPlayer = null;
    }

    if (backSprite != null) {
      backSprite.release();
      backSprite = null;
    }

    if (foreSprite != null) {
      foreSprite.release();
      foreSprite = null;
    }

    if (foreTexture != null) {
      foreTexture.release();
      foreTexture = null;
    }

    if (backTexture != null) {
      backTexture.release();
      backTexture = null;
    }

    if (helpButton != null) {
      helpButton.release();
      helpButton = null;
    }

    if (helpTitle != null) {
      // hide also clears helpButton, which the previous step has already set to null.
      helpTitle.hide();
      helpTitle = null;
    }
  }
}
