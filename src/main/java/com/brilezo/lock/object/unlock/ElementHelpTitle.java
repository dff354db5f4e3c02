/*
 * Draws a help title, either as a flash animation or as a static texture scaled by the owner's
 * unit scale, and turns taps on it into showing the owner's help button. draw loops the animation:
 * once sequence "0" reaches its last frame it switches to sequence 1, and the owner's stopHelp
 * sets it back to 0. onTouch tests the down point against a padded box around whichever resource
 * is loaded. On a single-finger release it makes a hidden help button visible with its show
 * sequence. hide frees both resources and also drops the owner's help button reference.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;

import javax.microedition.khronos.opengles.GL10;

final class ElementHelpTitle {
  /** 界面元素 */
  final UnlockElement owner;
  /** 位置 */
  float posX, posY;
  /** 偏移量 */
  float offsetX, offsetY;
  /* [a] exist in ui when help button be touched */
  int showId;
  /**
   * Set when the title file ends in .bin; otherwise image holds a texture. When both are null, the
   * title neither draws nor takes touches.
   */
  FlashSprite animation;
  Texture image;

  ElementHelpTitle(UnlockElement owner) {
    this.owner = owner;
  }

  /**
   * 坐标计算：相对偏移
   */
  private float getScreenX() {
    // The static image is drawn here and the hit box is measured from here. The animation is drawn
    // at the sprite offset that load sets.
    return posX - offsetX;
  }

  private float getScreenY() {
    return posY - offsetY;
  }

  /** 隐藏描述按钮事件 */
  final void hide() {
    if (animation != null) {
      animation.release();
      animation = null;
    }
    if (image != null) {
      image.release();
      image = null;
    }
    // Clearing the owner's help button reference makes the owner's draw and touch routing skip the
    // button from then on.
    owner.helpButton = null;
  }

  /**
   * 绘制帮助标题
   */
  public final void draw(GL10 gl, GlCanvas canvas) {
    if (animation != null) {
      animation.draw(gl, canvas);
      // Advances after drawing, so the current frame is shown before the sprite moves on.
      animation.update();

      // Sequence "0" plays once and then hands over to sequence 1 at its last frame. Sequence 1 is
      // not switched again here.
      if (animation.getSequenceName().equals("0")) {
        if (animation.isLastFrame()) {
          animation.setSequenceById(1);
        }
      }
    } else if (image != null) {
      // The static image is drawn at the anchor-adjusted spot and scaled equally on both axes.
      canvas.drawTextureScaled(gl, image, getScreenX(), getScreenY(), owner.getUnitScale(), owner.getUnitScale());
    }
  }

  /** 点击范围 */
  final boolean onTouch(TouchTracker tracker) {
    boolean handled = false;
    float x = tracker.getDownPoint().x;
    float y = tracker.getDownPoint().y;
    boolean contains;

    if (animation == null && image == null) {
      contains = false;
    } else {
      // Uses the same padding as the help button: 16 units, scaled and truncated to int.
      int margin = (int) (16 * owner.getUnitScale());
      float left = getScreenX() - margin;
      float top = getScreenY() - margin;
      float screenX = getScreenX();
      float width;
      // The animation size is scaled only when AppContext.scaleSprites is set, but the image size
      // is always scaled.
      if (animation != null) {
        width = animation.getWidth();
        if (AppContext.scaleSprites) {
          width *= owner.getUnitScale();
        }
      } else {
        width = image.getWidth() * owner.getUnitScale();
      }
      float right = margin + (width + screenX);
      float screenY = getScreenY();
      float height;
      if (animation != null) {
        height = animation.getHeight();
        if (AppContext.scaleSprites) {
          height *= owner.getUnitScale();
        }
      } else {
        height = image.getHeight() * owner.getUnitScale();
      }
      // For example, a screen x of 100, a width of 50 and a margin of 32 give a horizontal range
      // of 68 to 182.
      contains = new RectF(left, top, right, height + screenY + margin).contains(x, y);
    }

    if (contains) {
      if (tracker.isReleased()) {
        if (!tracker.isMultiTouch()) {
          if (owner.helpButton != null) {
            // Only a hidden button reacts. dismissed is cleared so the show sequence plays before any
            // hide.
            if (!owner.helpButton.visible) {
              owner.helpButton.visible = true;
              owner.helpButton.dismissed = false;
              if (owner.helpButton.sprite != null) {
                owner.helpButton.sprite.setSequenceById(owner.helpButton.showId);
                owner.helpButton.sprite.setOffset(owner.helpButton.posX, owner.helpButton.posY);
              }
            }
          }
        }
      }
      // Any touch phase inside the box is consumed, even when there is no help button to show.
      handled = true;
    }
    return handled;
  }
}
