/*
 * Renders and hit-tests one app shortcut in an edge sidebar. It is drawn with OpenGL through
 * GlCanvas and owned by an EdgeAppContainer, whose sizes, textures and flags it reads on every
 * frame. bind resolves the app's name and icon and fixes the item's pixel sizes. slideIn or
 * snapToSide then puts the item on the left or right screen edge. draw advances a byte state
 * machine once per GL frame, handleTouch changes it from press, move and release events, and a
 * release on the item launches the app.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;
import com.gl.graphics.ImageLoader;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.settings.applist.AppListManager;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall") final class SidebarAppItem {
  boolean isRight;
  float offsetX;
  /**
   * Screen y of the item's bottom edge; the icon, the hit rectangle and the label panel are all
   * placed relative to it.
   */
  float baseY;
  private float targetX;
  float cellWidth;
  private float cellHeight;
  private float drawX;
  private float drawY;
  private float alpha;
  private boolean bouncing;
  /**
   * Together with startTime this staggers items: draw and handleTouch ignore the item until
   * delayMillis have passed since startTime.
   */
  private int delayMillis;
  private boolean highlighted;
  private long startTime;
  /**
   * Frames drawn so far in the bounce-out; both the fade and the drift are derived from it.
   */
  private byte bounceCount;
  private float iconWidth;
  private float iconHeight;
  Texture icon;
  private float size;
  /**
   * Phase read by draw and handleTouch: 1 sliding in, 2 label shown, 3 label leaving, 5 one last
   * drawn frame, 6 hidden, 7 at rest.
   */
  byte state;
  /**
   * Remaining slide frames; each draw moves offsetX by the distance left to targetX divided by
   * this count.
   */
  private byte frames;
  private RectF bounds;
  private GlTextLabel label;
  AppItem appInfo;
  final EdgeAppContainer host;

  private SidebarAppItem(final EdgeAppContainer host) {
    super();
    this.host = host;
    bounds = new RectF();
    bouncing = false;
    label = new GlTextLabel();
  }

  SidebarAppItem(final EdgeAppContainer owner, final byte ignored) {
    this(owner);
  }

  private void setOffsetX(final float offsetX) {
    this.offsetX = offsetX;
    updateDrawPosition();
  }

  // Snaps the item to its resting position on the given side.
  static void snapToSide(final SidebarAppItem item, final boolean isRight) {
    item.isRight = isRight;
    if (!item.isRight) {
      // Centers the cell in a strip edgeWidth plus 6 units wide, then shifts it by edgeInsetPx;
      // e.g. edgeWidth 60, unit 1, cellWidth 41.8 and inset 0 give x = (60 + 6 - 41.8) / 2 = 12.1.
      // It reads cellWidth, so bind must run first.
      item.offsetX = (item.host.edgeWidth + item.host.getUnitScale() * 6.0f - item.cellWidth) / 2.0f - item.host.edgeInsetPx;
    }
    else {
      // Mirror of the left case: with the same numbers the cell's left edge is screenWidth - 12.1
      // - 41.8, so the cell sits 12.1 px from the right edge.
      item.offsetX = AppContext.screenWidth - (item.host.edgeWidth + item.host.getUnitScale() * 6.0f - item.cellWidth) / 2.0f - item.cellWidth + item.host.edgeInsetPx;
    }
    item.setOffsetX(item.offsetX);
    item.state = 7;
  }

  /**
   * drawX and drawY are the icon's top-left corner; y is measured up from baseY by cellHeight,
   * which is only set in bind.
   */
  private void updateDrawPosition() {
    drawX = offsetX;
    drawY = baseY - cellHeight;
  }

  /**
   * Shows the name panel. The title is laid out in a width of seven measured glyphs plus 2 px,
   * alpha restarts at 0 so draw fades the panel in, and any running bounce-out is cancelled.
   */
  private void activate() {
    if (appInfo != null) {
      final String title = this.appInfo.getName();
      float width = host.titlePaint.measureText("\u56fd") * 7.0f + 2.0f;
      label.setText(title, host.titlePaint, width);
    }
    alpha = 0.0f;
    bouncing = false;
    state = 2;
    highlighted = true;
  }

  final void clearLabel() {
    label.setText(null, null);
  }

  /**
   * Resolves the display name and icon and fixes the item's pixel sizes; slideIn and snapToSide
   * read cellWidth and size, so this must come first. The chosen name is written back into
   * appInfo, where activate later reads it.
   */
  final void bind(final AppItem appInfo) {
    this.appInfo = appInfo;
    String packageName = appInfo.getPackageName();
    String className = appInfo.getClassName();
    String appLabel = AppUtils.getAppLabel(FLockerApp.appContext, packageName, className);
    Drawable drawable;
    // The app's own package is shown with the bundled clock name and icon instead of its launcher
    // label.
    if (FLockerApp.appContext.getPackageName().equals(packageName)) {
      appInfo.setName(FLockerApp.appContext.getString(R.string.lock_clock));
      drawable = FLockerApp.appContext.getResources().getDrawable(R.drawable.icon_lock_clock);
    } else {
      appInfo.setName(appLabel);
      drawable = AppUtils.getAppIcon(FLockerApp.appContext, packageName, className);
      // With no installed icon, the code falls back to bundled resources. Under isTypeThirteen, a
      // package listed in protectedPackages maps to resource names built from the package with
      // dots turned into underscores and lowercased; e.g. a.b.C gives app_name_a_b_c and
      // app_icon_a_b_c. Otherwise two fixed package names have fixed resources, and any other
      // package keeps a null drawable.
      if (drawable == null) {
        if (FLockerConfig.isTypeThirteen) {
          for (String protectedPackage : AppListManager.protectedPackages) {
            if (protectedPackage.equals(packageName)) {
              String nameKey = "app_name_" + protectedPackage.replaceAll("\\.", "_").toLowerCase();
              appInfo.setName(FLockerApp.appContext.getString(LockUtils.getStringResId(
                      FLockerApp.appContext, nameKey)));
              drawable = FLockerApp.appContext.getResources().getDrawable(LockUtils.getDrawableResId(
                      FLockerApp.appContext, "app_icon_"
                              + protectedPackage.replaceAll("\\.", "_").toLowerCase()));
              break;
            }
          }
        } else if ("com.qihoo360.mobilesafe".equals(packageName)) {
          appInfo.setName(FLockerApp.appContext.getString(R.string.app_360mobilesafe));
          drawable = FLockerApp.appContext.getResources().getDrawable(
                  R.drawable.app_360mobilesafe);
        } else if ("com.qihoo.appstore".equals(packageName)) {
          appInfo.setName(FLockerApp.appContext.getString(R.string.app_qihoo_appstore));
          drawable = FLockerApp.appContext.getResources().getDrawable(
                  R.drawable.app_qihoo_appstore);
        }
      }
    }
    icon = ImageLoader.loadDrawableTexture(
            appLabel + packageName + "_appicon",
            drawable,
            true);
    // Sizes are in dp scaled by density: 38 for the icon inside the panel, 41.8 for the cell on
    // the edge, and 45 for the hit height, the panel offset and the slide start.
    iconWidth = 38.0f * AppContext.density;
    iconHeight = 38.0f * AppContext.density;
    cellWidth = 41.8f * AppContext.density;
    cellHeight = 41.8f * AppContext.density;
    size = 45.0f * AppContext.density;
  }

  /**
   * Called each GL frame to draw the icon, step the state machine and, while the item is active or
   * bouncing, draw the name panel. Nothing is drawn when the item is hidden or its start delay is
   * pending. It is also skipped when the host is collapsed, unless the state is 4 or 5. Exceptions
   * are caught and logged here.
   */
  public final void draw(final GL10 gl10, final GlCanvas glCanvas) {
    try { if (state != 6
            && System.currentTimeMillis() - startTime > delayMillis
            && (host.expanded || state == 4 || state == 5)) {
      // The texture is uploaded on the first draw, because only draw receives a GL10.
      if (icon != null && !icon.isLoaded()) {
        icon.load(gl10, -1, false);
      }
      if (icon != null) {
        glCanvas.drawTexture(gl10, icon, drawX, drawY, cellWidth, cellHeight);
      }
      switch (state) {
        case 1: {
          boolean moved;
          // Steps are equal in size, because the remaining distance is divided by the remaining
          // frames. E.g. from -45 to 12.1 in 5 frames, each step is 11.42. The clamp stops offsetX
          // at the resting spot, and a zero step ends the slide at once.
          if (frames > 0) {
            float step;
            if (isRight) {
              step = (targetX - offsetX) / frames;
              offsetX += step;
              final float limit = AppContext.screenWidth - (host.edgeWidth + 6.0f * host.getUnitScale() - cellWidth) / 2.0f - cellWidth + host.edgeInsetPx;
              if (offsetX < limit) {
                offsetX = limit;
              }
            } else {
              step = (targetX - offsetX) / frames;
              offsetX += step;
              final float limit = (host.edgeWidth + 6.0f * host.getUnitScale() - cellWidth) / 2.0f
                      - host.edgeInsetPx;
              if (offsetX > limit) {
                offsetX = limit;
              }
            }
            updateDrawPosition();
            if (step == 0.0f) {
              frames = 0;
            }
            else {
              --frames;
            }
            moved = true;
          } else {
            moved = false;
          }
          // The draw after the last step finds frames at 0 and leaves the item at rest.
          if (!moved) {
            state = 7;
          }
          break;
        }
        // A leaving label returns the item to rest on the next frame, while the bouncing flag
        // keeps the panel drawn.
        case 3:
          state = 7;
          break;
        // State 5 gets exactly one more drawn frame before the item hides.
        case 5:
          state = 6;
          break;
      }
      // The panel size comes from host.borderColor and host.textColor; a width of 1 or less draws
      // no panel.
      if (bouncing || state == 2) { float descBgWidth = host.borderColor, descBgHeight = host.textColor;

        if (descBgWidth > 1.0f) {
          float shift = 0.0f;
          // Bounce-out: alpha runs 1, 1/2, 1/3, 1/4, 1/5 while the panel drifts 3 units per frame
          // away from the edge. On the sixth frame the label is cleared and panel drawing stops.
          if (bouncing) {
            ++bounceCount;
            alpha = 1.0f / bounceCount;
            if (bounceCount > 5) {
              label.setText(null, null);
              bouncing = false;
              return;
            }
            byte direction;
            if (isRight) {
              direction = -3;
            }
            else {
              direction = 3;
            }
            shift = host.getUnitScale() * direction * bounceCount;
          }
          else if (alpha < 1.0f) {
            alpha += 0.2f;
          }
          float mSize;
          // The panel top is size above baseY, raised further by host.flingDistance.
          mSize = (baseY - size);
          mSize -=host.flingDistance;
          // On the right edge the panel sits left of host.leftDockBounds, and its content runs
          // icon then label from left to right.
          if (isRight) {
            float x0 = host.leftDockBounds.left - descBgWidth - host.dragSlopPx + shift;
            glCanvas.drawTextureAlpha(gl10, host.edgeTexture, x0, mSize, descBgWidth, descBgHeight,
                    alpha);
            float mPicY = mSize;
            mPicY -= host.flingSlop;
            float mPicRightX = host.bgColorTop + x0;
            float iconX =  mPicRightX + (iconWidth/2);
            float iconY = mPicY + descBgHeight - ((descBgHeight - iconHeight) / 2) - iconHeight;
            if (icon != null) {
              glCanvas.drawTexture(gl10, icon, iconX - iconWidth/2, iconY, iconWidth, iconHeight);
            }
            float mTextX = iconX + (iconWidth/2 + host.bgColorBottom);
            float mTextY = mPicY + (descBgHeight - label.getHeight()) / 2.0f;
            label.draw(gl10, glCanvas, mTextX, mTextY, 0, alpha);
          } else {
            float x0 = host.edgeWidth + host.dragSlopPx + shift;
            glCanvas.drawTextureAlpha(gl10, host.edgeLeftTexture,
                    x0, mSize, descBgWidth, descBgHeight, alpha);
            float mPicY = mSize;
            mPicY -= host.flingSlop;
            float iconX =  descBgWidth - host.bgColorTop + x0;
            float iconX2 = iconX - iconWidth/2;
            float iconY = mPicY + descBgHeight - ((descBgHeight - iconHeight) / 2) - iconHeight;
            glCanvas.drawTexture(gl10, icon, iconX2 - iconWidth/2, iconY,
                    iconWidth, iconHeight);
            float mTextRightX = iconX2 - (iconWidth/2 + host.bgColorBottom);
            float mTextY = mPicY + (descBgHeight - label.getHeight()) / 2.0f;
            label.draw(gl10, glCanvas, mTextRightX - label.getWidth(), mTextY, 0, alpha);
          }
        }
      }
    } } catch (Exception e){
      Logger.log("侧边栏子元件onDraw()异常");
      Logger.logError(e);
    }
  }

  /**
   * Starts a staggered slide-in from off-screen toward the resting spot; the item neither draws
   * nor takes touches until delayMillis have passed.
   */
  final void slideIn(final boolean isRight, final int delayMillis) {
    this.isRight = isRight;
    if (!this.isRight) {
      // Starts fully off-screen and reaches targetX, the same resting spot snapToSide snaps to,
      // after 5 drawn frames.
      offsetX = -size;
      targetX =  (host.edgeWidth + host.getUnitScale() * 6.0f - cellWidth) / 2.0f - host.edgeInsetPx;
    }
    else {
      // The right side starts at screenWidth, just past the edge, and ends where snapToSide would
      // place the item.
      offsetX = AppContext.screenWidth;
      targetX = offsetX - (host.edgeWidth + host.getUnitScale() * 6.0f - cellWidth) / 2.0f - cellWidth + host.edgeInsetPx;
    }
    this.setOffsetX(offsetX);
    frames = 5;
    state = 1;
    this.delayMillis = delayMillis;
    startTime = System.currentTimeMillis();
    state = 1;
  }

  /**
   * Hit-tests a rectangle that spans the edge strip on the item's side and is size pixels tall
   * ending at baseY, so a touch need not reach the icon. Touches are ignored while the item is
   * hidden or sliding, while the host drags or animates, and before the start delay ends. Returns
   * true only for touches on this item.
   */
  public final boolean handleTouch(final TouchTracker touchTracker) {
    boolean handled = false;
    if (state != 6 && state != 1 && !host.edgeDragging && !host.slideAnimating && System.currentTimeMillis() - startTime > delayMillis) {
      if (isRight) {
        bounds.left =AppContext.screenWidth - host.edgeWidth;
      }
      else {
        bounds.left = 0.0f;
      }
      bounds.right = bounds.left + host.edgeWidth;
      bounds.top = baseY - size;
      bounds.bottom = bounds.top + size;
      // While host.flingOpen is set, a press is not handled here and falls through to the move and
      // release checks.
      if (!host.flingOpen && touchTracker.isDown()) {
        final float x = touchTracker.getDownPoint().x;
        final float y = touchTracker.getDownPoint().y;
        if (bounds.contains(x, y)) {
          if (state != 2) {
            this.activate();
          }
          handled = true;
        }
      }
      else if (touchTracker.isMoving()) {
        final float x2 = touchTracker.getMovePoint().x;
        final float y2 = touchTracker.getMovePoint().y;
        if (bounds.contains(x2, y2)) {
          if (state != 2) {
            this.activate();
          }
          handled = true;
        }
        else if (state == 2) {
          bouncing = true;
          alpha = 1.0f;
          bounceCount = 0;
          state = 3;
        }
      }
      else if (touchTracker.isUp()) {
        final float x3 = touchTracker.getUpPoint().x;
        final float y3 = touchTracker.getUpPoint().y;
        // Zeroing startTime removes any remaining start delay for later events.
        startTime = 0L;
        // A release on the item collapses the host, hides the item and launches the app. A release
        // elsewhere while flingOpen is set gives the item one last frame before it hides.
        if (bounds.contains(x3, y3)) {
          EdgeAppContainer.clearFlingOpen(host);
          EdgeAppContainer.clearExpanded(host);
          state = 4;
          state = 6;
          AppContext.IntentDispatcher.startFastApp(appInfo.getPackageName(), appInfo.getClassName());
          handled = true;
        }
        else if (host.flingOpen) {
          state = 5;
        }
      }
    }
    return handled;
  }

  /**
   * Frees the icon texture and the label, and drops the references to them and to the app data.
   */
  final void release() {
    if (icon != null) {
      icon.recycle();
      icon = null;
    }
    if (appInfo != null) {
      appInfo = null;
    }
    if (label != null) {
      label.recycle();
    }
    label = null;
    bounds = null;
  }

  final float getSize() {
    return this.size;
  }

  /**
   * Hides the item at once; draw and handleTouch both skip state 6.
   */
  final void hide() {
    state = 6;
  }

}
