/*
 * Holds the state of a help "?" sprite owned by an UnlockElement: its position, anchor offset,
 * visibility flags and the sequence ids used to show and hide it. The title's touch handler makes
 * it visible and starts the show sequence. The owner's draw plays the sprite, and onTouch here
 * decides when the hide sequence starts. While visible, the button consumes any touch inside its
 * padded bounds, and a release anywhere starts the hide sequence unless that has already happened.
 */
package com.brilezo.lock.object.unlock;

import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;

/**
 * The "?" button. It stays invisible until the help title is tapped; dismiss() switches it to the
 * hide sequence, and draw hides it after that sequence ends.
 */
final class ElementHelpButton {
  /** 主题界面 */
  final UnlockElement owner;
  /** 资源 */
  FlashSprite sprite;
  /** 坐标 */
  float posX, posY;
  /** 偏移量 */
  float offsetX, offsetY;
  /** 是否展示标志 */
  boolean visible;
  /** 问号flash显示的id排列 */
  int showId, hideId;
  /** 是否已切换到隐藏序列 */
  boolean dismissed;

  ElementHelpButton(UnlockElement owner) {
    this.owner = owner;
  }

  private float getScreenX() {
    // The left edge comes from the sprite's current offset minus the anchor offset, so it follows
    // setOffset calls made by dismiss and the owner's translate. It needs a non-null sprite, and
    // onTouch checks for that first.
    return sprite.getOffsetX() - offsetX;
  }

  private float getScreenY() {
    return sprite.getOffsetY() - offsetY;
  }

  /** 切换到隐藏序列并复位位置 */
  final void dismiss() {
    // Set before the sprite check, so a later release in onTouch does not call dismiss again even
    // when no sprite exists.
    dismissed = true;
    if (sprite != null) {
      sprite.setSequenceById(hideId);
      // Puts the sprite back at its stored position so the hide sequence plays at the button's
      // home spot.
      sprite.setOffset(posX, posY);
    }
  }

  final boolean onTouch(TouchTracker tracker) {
    boolean handled = false;
    if (visible) {
      float x = tracker.getDownPoint().x;
      float y = tracker.getDownPoint().y;
      boolean contains = false;

      if (sprite != null) {
        // The tap tolerance is 16 units scaled by the owner and truncated to int, for example 32
        // pixels at a unit scale of 2.
        int margin = (int) (16 * owner.getUnitScale());
        // Each nested test rejects one side of the padded box. With scaleSprites on, a sprite 40
        // wide at scale 2 gives a right edge of screenX + 80 + margin. With it off, the raw sprite
        // width is used.
        if (!(x < getScreenX() - margin)) {
          if (!(x > getScreenX()
              + (AppContext.scaleSprites ? sprite.getWidth() * owner.getUnitScale() : sprite.getWidth()) + margin)) {
            if (!(y < getScreenY() - margin)) {
              if (!(y > getScreenY()
                  + (AppContext.scaleSprites ? sprite.getHeight() * owner.getUnitScale() : sprite.getHeight()) + margin)) {
                contains = true;
              }
            }
          }
        }
      }
      // 点击范围内
      if (contains) {
        // Inside the box, only a single-finger release dismisses. Presses and moves are still
        // consumed, so the owner does not pass them on to the title or the parts.
        if (tracker.isReleased()) {
          if (!tracker.isMultiTouch()) {
            if (!dismissed) {
              dismiss();
            }
          }
        }
        handled = true;
      } else {
        // A release outside the box also dismisses and is consumed. Other touch phases outside the
        // box fall through to the title and the parts.
        if (tracker.isReleased()) {
          if (!dismissed) {
            dismiss();
          }
          handled = true;
        }
      }
    }
    return handled;
  }

  final void release() {
    if (sprite != null) {
      sprite.release();
      sprite = null;
    }
  }
}
