/*
 * Renders and hit-tests one action item of an edge sidebar owned by an EdgeContainer, reading the
 * container's sprite sheet, sizes, descriptions and flags on every frame. slideIn or snapToSide
 * places the item on a screen edge. draw then steps its slide and label animations once per GL
 * frame, and handleTouch changes state from press, move and release events. A release on the item
 * collapses the host and hands it a Bundle naming the side, with labelIndex set as the touch type.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Bundle;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;
import com.gl.graphics.ImageLoader;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.Logger;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall") final class SidebarEdgeItem {
  boolean isRight;
  /**
   * Set by activate and consumed when a slide ends in draw, where it triggers a three-frame
   * pull-back.
   */
  private boolean pendingLabel;
  /**
   * Sprite-sheet column to draw; its x offset in the sheet is frameWidth times this value.
   */
  protected int frame;
  private GlTextLabel label;
  /**
   * Horizontal center of the icon; drawX subtracts half of host.itemSize.
   */
  float offsetX;
  float baseY;
  float drawX;
  float drawY;
  private long startTime;
  private float alpha;
  private float targetX;
  private boolean bouncing;
  private byte bounceCount;
  private RectF bounds;
  private byte frames;
  private int delayMillis;
  /**
   * Same phase codes as the app items: 1 sliding, 2 label shown, 3 leaving, 5 one last frame, 6
   * hidden, 7 at rest.
   */
  byte state;
  /**
   * Index into host.itemDescriptions and the touch type reported on release; index 3 also selects
   * the lit icon when LockMode.lightOn is set.
   */
  protected byte labelIndex;
  final EdgeContainer host;

  private SidebarEdgeItem(final EdgeContainer host) {
    super();
    this.host = host;
    bounds = new RectF();
    bouncing = false;
    label = new GlTextLabel();
  }

  SidebarEdgeItem(final EdgeContainer owner, final byte ignored) {
    this(owner);
  }

  private void setOffsetX(final float offsetX) {
    this.offsetX = offsetX;
    updateDrawPosition();
  }

  // Snaps the item to its resting position on the given side.
  static void snapToSide(final SidebarEdgeItem item, final boolean isRight) {
    item.isRight = isRight;
    if (!item.isRight) {
      // The resting center is hiddenWidth - itemOffsetX from the left edge, mirrored on the right.
      item.offsetX = item.host.hiddenWidth - item.host.itemOffsetX;
    }
    else {
      item.offsetX = AppContext.screenWidth - item.host.hiddenWidth + item.host.itemOffsetX;
    }
    item.setOffsetX(item.offsetX);
    item.state = 7;
  }

  /**
   * Index 3 with the light on draws one texture, loaded once into host.pendingSheet and reused
   * after that. Any other case draws a frameWidth-wide cell of host.spriteSheet at column frame.
   */
  private void drawIcon(final GL10 gl10, final GlCanvas glCanvas, final float x, final float y) {
    if (labelIndex == 3 && LockMode.lightOn) {
      if (host.pendingSheet == null) {
        host.pendingSheet = ImageLoader.loadCachedTexture(host.iconDir + "cbl480_diandeng_on.png");
      }
      glCanvas.drawTexture(gl10, (Texture)host.pendingSheet, x, y, host.itemSize, host.itemSize);
    }
    else {
      final int frameX = (int) (host.frameWidth * frame);
      final int sheetHeight = (int) host.sheetHeight;
      final int frameWidth = (int) host.frameWidth;
      final float itemSize = host.itemSize;
      glCanvas.drawTextureRegion(gl10, host.spriteSheet, frameX, sheetHeight, frameWidth, x, y, itemSize, itemSize);
    }
  }

  private void updateDrawPosition() {
    drawX = offsetX - host.itemSize / 2.0f;
    drawY = baseY - host.itemSize;
  }

  /**
   * Moves offsetX by the remaining distance over the remaining frames, clamps at the resting spot,
   * and returns false once no frames remain. Example on the left with itemSize 48, hiddenWidth 30,
   * itemOffsetX 6 and largeGap 20: rest is 24 and the target is 44. Steps of 18.4 give -29.6,
   * -11.2, 7.2, then 25.6 clamped to 24, and the fifth step is clamped at 24 again.
   */
  private boolean advance() {
    boolean moved = true;
    if (frames > 0) {
      float step;
      if (isRight) {
        step = (targetX - offsetX) / frames;
        offsetX += step;
        final float limit = AppContext.screenWidth - host.hiddenWidth + host.itemOffsetX;
        if (offsetX < limit) {
          offsetX = limit;
        }
      }
      else {
        step = (targetX - offsetX) / frames;
        offsetX += step;
        final float limit = host.hiddenWidth - host.itemOffsetX;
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
    }
    else {
      moved = false;
    }
    return moved;
  }

  /**
   * Shows the description for labelIndex, restarts the fade-in from 0 and cancels any bounce-out.
   */
  private void activate() {
    if (host.itemDescriptions != null) {
      final String description = host.itemDescriptions.get((int)labelIndex);
      label.setText(description, host.textPaint);
    }
    alpha = 0.0f;
    bouncing = false;
    state = 2;
    pendingLabel = true;
  }

  final void clearLabel() {
    label.setText(null, null);
  }

  /**
   * Per-frame draw with the same gating as handleTouch's delay check. The icon is drawn at drawX
   * and drawY, and again inside the label panel while the item is active or bouncing. Exceptions
   * are caught and logged.
   */
  public final void draw(final GL10 gl10, final GlCanvas glCanvas) {
    try { if (state != 6 && System.currentTimeMillis() - startTime > delayMillis && (host.expanded || state == 4 || state == 5)) {
      this.drawIcon(gl10, glCanvas, drawX, drawY);
      switch (state) {
        case 1: {
          if (!this.advance()) {
            // If pendingLabel is set when a slide finishes, the item runs a further 3-frame move
            // instead of resting. targetX shifts by largeGap back toward the screen edge, and the
            // first of those steps is taken now.
            if (pendingLabel) {
              pendingLabel = false;
              if (isRight) {
                targetX += host.largeGap;
              }
              else {
                targetX -= host.largeGap;
              }
              frames = 3;
              this.advance();
              break;
            }
            state = 7;
            break;
          }
          break;
        }
        case 3:
          state = 7;
          break;
        case 5:
          state = 6;
          break;
      }
      // The panel size comes from host.descBgWidth and descBgHeight. Bounce-out fades by 1/n for n
      // = 1..5 while drifting 3 units per frame away from the edge, and clears the label on the
      // sixth frame. Fade-in adds 0.2 per frame.
      if (bouncing || state == 2) {  float descBgWidth = host.descBgWidth, descBgHeight = host.descBgHeight;
        if (descBgWidth > 1.0f) {
          float shift = 0.0f;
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
          // The panel top sits descBgPadding above the icon, and the icon inside the panel is
          // raised a further descBgMargin.
          float mPicY = baseY - host.itemSize - host.descBgPadding;

          // On the right edge the panel sits left of host.viewRect with icon then label; on the
          // left edge it starts past the hidden strip, with the icon at its right end and the
          // label right-aligned before it.
          if (isRight) {
            float mBackBgRightX = host.viewRect.left - descBgWidth - host.smallGap + shift;
            glCanvas.drawTextureAlpha(gl10, host.edgeImage, mBackBgRightX, mPicY,
                    descBgWidth, descBgHeight, alpha);
            mPicY -= host.descBgMargin;
            float mPicRightX = host.descPicLeftPadding + mBackBgRightX;
            drawIcon(gl10, glCanvas, mPicRightX, mPicY);

            float mTextX = mPicRightX + (host.itemSize + host.descPicRightPadding);
            float mTextY = mPicY + (descBgHeight - label.getHeight()) / 2.0f;
            label.draw(gl10, glCanvas, mTextX, mTextY, 0, alpha);
          } else {
            float mBackBgLeftX = host.hiddenWidth + host.smallGap + shift;
            glCanvas.drawTextureAlpha(gl10, host.edgeLightImage,
                    mBackBgLeftX, mPicY, descBgWidth, descBgHeight, alpha);
            mPicY -= host.descBgMargin;
            float mPicRightX = descBgWidth - host.descPicLeftPadding + mBackBgLeftX;
            float mPicX = mPicRightX - host.itemSize;
            drawIcon(gl10, glCanvas, mPicX, mPicY);

            float mTextRightX = mPicX - host.descPicRightPadding;
            float mTextY = mPicY + (descBgHeight - label.getHeight()) / 2.0f;
            label.draw(gl10, glCanvas, mTextRightX - label.getWidth(), mTextY, 0, alpha);
          }
        }
      }
    } } catch (Exception e) {
      Logger.log("侧边栏子元件onDraw()异常");
      Logger.logError(e);
    }
  }

  /**
   * The target lies largeGap past the resting spot, but the clamp in advance stops offsetX at the
   * resting spot.
   */
  final void slideIn(final boolean isRight, final int delayMillis) {
    this.isRight = isRight;
    if (!this.isRight) {
      offsetX = -host.itemSize;
      targetX = host.hiddenWidth - host.itemOffsetX + host.largeGap;
    }
    else {
      offsetX = AppContext.screenWidth;
      targetX = offsetX - host.hiddenWidth + host.itemOffsetX - host.largeGap;
    }
    this.setOffsetX(offsetX);
    frames = 5;
    state = 1;
    this.delayMillis = delayMillis;
    startTime = System.currentTimeMillis();
    state = 1;
  }

  /**
   * The hit rectangle is hiddenWidth wide on the item's side and itemSize tall, ending at baseY.
   * Touches are ignored while the item is hidden or sliding, while the host drags or slides, and
   * before the start delay ends.
   */
  public final boolean handleTouch(final TouchTracker touchTracker) {
    boolean handled = false;
    if (state != 6 && state != 1 && !host.dragging && !host.sliding && System.currentTimeMillis() - startTime > delayMillis) {
      if (isRight) {
        bounds.left = AppContext.screenWidth - host.hiddenWidth;
      }
      else {
        bounds.left = 0.0f;
      }
      bounds.right = bounds.left + host.hiddenWidth;
      bounds.top = baseY - host.itemSize;
      bounds.bottom = bounds.top + host.itemSize;
      // While host.closeAfterSlide is set, a press is not handled here and falls through to the
      // move and release checks.
      if (!host.closeAfterSlide && touchTracker.isDown()) {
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
        startTime = 0L;
        // A release on the item collapses the host and reports the side through the bundle keys
        // edge and right. The touch type is set before the bundle is dispatched.
        if (bounds.contains(x3, y3)) {
          EdgeContainer.clearCloseAfterSlide(host);
          host.expanded = false;
          state = 4;
          state = 6;
          final Bundle bundle = new Bundle();
          bundle.putBoolean("edge", true);
          bundle.putBoolean("right", isRight);
          host.setTouchType(labelIndex);
          host.dispatchBundle(bundle);
          handled = true;
        }
        else if (host.closeAfterSlide) {
          state = 5;
        }
      }
    }
    return handled;
  }

  /**
   * Frees the label and drops the label and bounds references.
   */
  final void release() {
    if (label != null) {
      label.recycle();
    }
    label = null;
    bounds = null;
  }

  final void hide() {
    state = 6;
  }

}
