/*
 * Draws a four-digit PIN keypad with OpenGL over a blurred background and turns touches into code
 * entry. The constructor lays out a title, four progress dots, ten round digit keys and two text
 * buttons from the screen metrics in AppContext. draw renders them each frame and steps the press
 * animations and the error overlay, and onTouch appends or removes digits and drives the dot
 * states. A completed code goes to the CodeInputListener when a key is lifted, a Cancel tap goes
 * to its onCancel, and reset or showError clears the entry and starts the overlay pulse. release
 * frees the GL resources, and draw's null checks let a later frame skip the freed parts.
 */
package com.brilezo.lock.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;

import com.gl.canvas.CircleShape;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.settings.widget.CodeInputListener;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

/**
 * Dots and keys hold their own position and animation fields; draw reads and writes those fields
 * directly to step each press animation, and onTouch calls their hitTest, press and release.
 */
public final class PasswordKeypad extends GLView {
   /**
    * Draw scale of the Cancel label. It is 1 at rest and falls by 0.1 each frame while pressed,
    * stopping at 0.1. After release it climbs by 0.1 each frame until it is clamped at 1.
    * cancelStep holds the per-frame change: -0.1 while pressed and +0.1 while restoring.
    */
   private float cancelScale;
   private boolean cancelPressed;
   private boolean cancelRestoring;
   private float cancelStep;
   private CircleShape dotShape;
   private CircleShape dotShapeHighlight;
   /**
    * Same scheme as cancelScale, driven by deleteStep, deletePressed and deleteRestoring.
    */
   private float deleteScale;
   private boolean deletePressed;
   private boolean deleteRestoring;
   private float deleteStep;
   private Texture circleBackground;
   private Texture circleBackgroundSelected;
   private CircleShape keyShapeHighlight;
   /**
    * Text button the current gesture started on: 11 for Cancel, 12 for Delete, -1 for none. It is
    * set on the down event and read on the lift, so a tap only acts when it starts and ends on the
    * same button.
    */
   private int pressedButton;
   /**
    * One dot per entered digit, in entry order. dots[i] is pressed when digit i+1 is entered and
    * released when that digit is deleted or the entry is reset.
    */
   private PasswordDot[] dots = new PasswordDot[4];
   /**
    * Indexes 0 to 8 hold digits 1 to 9 in reading order, and index 9 holds digit 0.
    */
   private PasswordKey[] keys = new PasswordKey[10];
   /**
    * Touch areas of the two text buttons, also used as the centers that the labels are drawn on.
    */
   private RectF cancelRect = null;
   private RectF deleteRect = null;
   private GlTextLabel cancelLabel;
   private GlTextLabel deleteLabel;
   private GlTextLabel titleLabel;
   private CircleShape keyShape;
   private float titleX;
   private float titleY;
   private float iconWidth;
   private float iconHeight;
   /**
    * Number of digits entered, 0 to 4. reset sets it to -1, which onTouch and deleteLast treat the
    * same as 0 through their <= 0 checks.
    */
   private int inputLength;
   /**
    * Entered digits as text. Its length matches inputLength whenever at least one digit is in.
    */
   private String inputText;
   private CodeInputListener listener;
   private boolean effectActive;
   /**
    * Frames left for the error overlay. reset sets it to 30, and draw turns the overlay off once
    * it reaches 0.
    */
   private byte effectFrames;
   private boolean effectFadingIn;
   private float effectAlpha;
   /**
    * Overlay texture, loaded on the first reset and kept until release.
    */
   private GlTextureCache effectTexture;
   private Context context;

   /**
    * Builds every element once. All positions come from the AppContext metrics read here and are
    * stored in fields, so later changes to those metrics do not move anything.
    */
   public PasswordKeypad(final Context context) {
      this.pressedButton = -1;
      this.cancelScale = 1.0f;
      this.deleteScale = 1.0f;
      this.context = context;
      final Paint paint = new Paint();
      // -1 is 0xFFFFFFFF, opaque white as an Android ARGB color int. The same paint is used for
      // the title and both button labels.
      paint.setColor(-1);
      paint.setTextSize(29.0f * AppContext.scale);
      this.iconWidth = 24.0f * AppContext.scale;
      this.iconHeight = 31.0f * AppContext.scale;
      this.titleLabel = new GlTextLabel();
      final String resourceString = LockUtils.getResourceString(this.context,
            R.string.enter_your_pin);
      this.titleLabel.setText(resourceString, paint);
      this.titleY = 90.0f * AppContext.heightScale;
      // Half the screen width by shift, putting the title's x on the horizontal middle of the
      // screen.
      this.titleX = AppContext.screenWidth >> 1;
      this.cancelLabel = new GlTextLabel();
      this.cancelLabel.setText(LockUtils.getResourceString(this.context,
            R.string.keypad_cancel), paint);
      this.deleteLabel = new GlTextLabel();
      this.deleteLabel.setText(LockUtils.getResourceString(this.context,
            R.string.delete), paint);
      // Both radii are cast to int, which drops fractions, while the spacing keeps its fraction.
      final float dotRadius = (int) (10.0f * AppContext.scale);
      final float highlightRadius = (int) (8.0f * AppContext.scale);
      final float dotSpacing = 48.0f * AppContext.scale;
      // Centers the four dots, dotSpacing apart and dotRadius in radius. At scale 1 and width 480:
      // (480 - 144 - 20) / 2 + 10 = 168, so dots sit at 168, 216, 264 and 312, spanning 158..322
      // around the center at 240.
      float posX = (AppContext.screenWidth - dotSpacing * 3.0f - dotRadius * 2.0f) / 2.0f + dotRadius;
      float posY = 150.0f * AppContext.heightScale;
      this.dotShape = new CircleShape(dotRadius);
      this.dotShapeHighlight = new CircleShape(highlightRadius);
      for (byte b = 0; b < 4; ++b) {
         (this.dots[b] = new PasswordDot(this, (byte) 0)).posX = posX;
         this.dots[b].posY = posY;
         this.dots[b].size = dotRadius;
         posX += dotSpacing;
      }
      // Vertical room beyond the scaled design height. It is added to the key rows and the button
      // row, so on taller screens they move down, while the title and dots keep their heightScale
      // positions.
      final float extraHeight = AppContext.screenHeight + AppContext.heightOffset - AppContext.designHeight * AppContext.scale;
      final float keyRadius = (int) (53.0f * AppContext.scale);
      final float keyHighlightRadius = (int) (50.0f * AppContext.scale);
      final float keyPitch = 135.0f * AppContext.scale;
      float posY2 = 295.0f * AppContext.scale + extraHeight;
      String folder = "ui_mdpi/";
      // Screens wider than 480 pixels take the hdpi textures, and 480 or narrower take mdpi. The
      // folder prefixes both ring textures and all ten digit icons.
      if (AppContext.screenWidth > 480) {
         folder = "ui_hdpi/";
      }
      this.keyShape = new CircleShape(keyRadius);
      this.keyShapeHighlight = new CircleShape(keyHighlightRadius);
      // Ring textures: circleBackground is drawn behind idle keys and circleBackgroundSelected
      // behind idle dots.
      this.circleBackground = ImageLoader.loadCachedTexture(folder
            + "ui_pws_circle.png");
      this.circleBackgroundSelected = ImageLoader
            .loadCachedTexture(folder + "ui_pws_circle_s.png");
      // Keys 1-9 form a 3x3 grid; key 0 sits centered below the last row.
      for (byte b2 = 0; b2 < 10; ++b2) {
         this.keys[b2] = new PasswordKey(this, (byte) 0);
         if (b2 < 9) {
            this.keys[b2].digit = b2 + 1;
            if (b2 % 3 == 0) {
               // Left column x for the 3x3 grid, keyPitch apart, keys keyRadius in radius.
               // At scale 1 and width 480: (480 - 270 - 106) / 2 + 53 = 105, so columns fall at
               // 105, 240 and 375.
               posX = (AppContext.screenWidth - keyPitch * 2.0f - keyRadius * 2.0f) / 2.0f
                     + keyRadius;
               // Rows advance only at the start of rows two and three, and again for key 0. At
               // scale 1 with extraHeight = 0, rows sit at y 295, 430, 565 and 700.
               if (b2 > 2) {
                  posY2 += keyPitch;
               }
            } else {
               posX += keyPitch;
            }
         } else {
            // Key 0 takes one more row step and the middle column, which is the left column x plus
            // one keyPitch (240 at scale 1 and width 480).
            this.keys[b2].digit = 0;
            posY2 += keyPitch;
            posX = (AppContext.screenWidth - keyPitch * 2.0f - keyRadius * 2.0f) / 2.0f
                  + keyRadius + keyPitch;
         }
         this.keys[b2].posX = posX;
         this.keys[b2].posY = posY2;
         this.keys[b2].size = keyRadius;
         // Icon file named after the digit, for example ui_mdpi/7.png for the key at index 6.
         this.keys[b2].icon = ImageLoader.loadCachedTexture(folder
               + this.keys[b2].digit + ".png");
      }
      final float cancelX = 34.0f * AppContext.scale;
      // Shared baseline for both buttons. Cancel starts at x 34 and Delete at x 386 in design
      // units, and rowY carries extraHeight like the key rows.
      final float rowY = 730.0f * AppContext.scale + extraHeight;
      final float padX = 20.0f * AppContext.scale;
      final float padY = AppContext.scale * 10.0f;
      // Touch area is the label box padded by padX horizontally and padY vertically. The label is
      // later drawn centered on this rectangle, so changing the padding also moves the label.
      this.cancelRect = new RectF(cancelX - padX, rowY - padY, cancelX + this.cancelLabel
            .getWidth() + padX, this.cancelLabel.getHeight() + rowY + padY);
      final float deleteX = 386.0f * AppContext.scale;
      this.deleteRect = new RectF(deleteX - padX, rowY - padY, deleteX + this.deleteLabel
            .getWidth() + padX, rowY + this.deleteLabel.getHeight() + padY);
   }

   @Override
   public final void start() {
   }

   /**
    * Removes the last digit and releases its dot. It is called for the Delete button, and when a
    * finger leaves or lifts off a key outside it, which undoes the digit that press appended.
    * Example: with "123", inputLength becomes 2, the text becomes "12" and dots[2] is released.
    * With nothing entered, including the -1 left by reset, it returns without change.
    */
   private void deleteLast() {
      if (this.inputLength <= 0) {
         return;
      }
      --this.inputLength;
      if (this.inputLength > 0) {
         this.inputText = this.inputText.substring(0, this.inputLength);
      } else {
         this.inputText = "";
      }
      // After the decrement, inputLength indexes the dot of the removed digit.
      this.dots[this.inputLength].release();
   }

   /**
    * Turns the Delete label from shrinking to growing back; draw then adds deleteStep each frame
    * until the scale reaches 1.
    */
   private void restoreDelete() {
      this.deleteRestoring = true;
      this.deleteStep = 0.1f;
      this.deletePressed = false;
   }

   /**
    * Cancel counterpart of restoreDelete, using the cancel fields.
    */
   private void restoreCancel() {
      this.cancelRestoring = true;
      this.cancelStep = 0.1f;
      this.cancelPressed = false;
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onPause() {
   }

   /**
    * Receiver of completed codes and Cancel taps. onTouch checks it for null before each call, so
    * with none set those events are dropped.
    */
   public final void setListener(final CodeInputListener listener) {
      this.listener = listener;
   }

   /**
    * Renders one frame in layers: blurred background and fade, then dots, then keys with icons,
    * then the title and button labels, then the error overlay on top. Animation state advances
    * inside draw, so every speed is per frame rather than per unit of time. The background pass
    * and the dot-and-key pass each sit in their own try, so a failure there still lets the labels
    * and overlay draw.
    */
   @Override
   public final void draw(final GL10 gl, final GlCanvas glCanvas) {
      try {
         BlurBackground.drawBlurred(gl, glCanvas, this);
         // Dot and key circles are drawn while stencil writing is on, so they form the mask for
         // the fade drawn after endStencilNotEqual. Stencil testing is switched off before the
         // visible dots and keys are drawn, so those later draws are not masked.
         GlCanvas.beginStencilWrite(gl);

         try {
            for (byte b = 0; b < 4; ++b) {
               if (this.dotShape != null && this.dots != null && this.dots[b] != null) {
                  this.dotShape.draw(gl, glCanvas, this.dots[b].posX, this.dots[b].posY);
               }
            }
            for (byte b2 = 0; b2 < 10; ++b2) {
               if (this.keyShape != null && this.keys != null && this.keys[b2] != null) {
                  this.keyShape.draw(gl, glCanvas, this.keys[b2].posX, this.keys[b2].posY);
               }
            }
         } catch (Exception e) {
         }

         GlCanvas.endStencilNotEqual(gl);
         BlurBackground.drawFade(gl, glCanvas);
         GlCanvas.disableStencilTest(gl);
      } catch (Exception e) {
      }

      try {
         for (byte b3 = 0; b3 < 4; ++b3) {
            if (this.dots != null && this.dots[b3] != null) {
               final PasswordDot passwordDot = this.dots[b3];
               // Each dot has its own try, so one failing dot does not stop the other dots or the
               // keys.
               try {
                  if (passwordDot.pressed || passwordDot.shrinking) {
                     // Growing: tint and brightness climb by their steps toward their targets each
                     // frame, and brightness is clamped at its target.
                     if (passwordDot.growing) {
                        passwordDot.owner.dotShape.setColor(passwordDot.tint, passwordDot.brightness,
                              passwordDot.brightness, passwordDot.brightness);
                        passwordDot.owner.dotShape.draw(gl, glCanvas, passwordDot.posX,
                              passwordDot.posY);
                        if (passwordDot.tint < passwordDot.tintTarget) {
                           passwordDot.tint += passwordDot.tintStep;
                           if (passwordDot.tint > passwordDot.tintTarget) {
                              passwordDot.tintStep = passwordDot.tintTarget;
                           }
                        }
                        if (passwordDot.brightness < passwordDot.brightnessTarget) {
                           passwordDot.brightness += passwordDot.brightnessStep;
                           if (passwordDot.brightness > passwordDot.brightnessTarget) {
                              passwordDot.brightness = passwordDot.brightnessTarget;
                           }
                        }
                     } else if (passwordDot.shrinking) {
                        passwordDot.owner.dotShape.setColor(passwordDot.tint, passwordDot.brightness,
                              passwordDot.brightness, passwordDot.brightness);
                        passwordDot.owner.dotShape.draw(gl, glCanvas, passwordDot.posX,
                              passwordDot.posY);
                        // Shrinking: tint and brightness step down toward their targets, and
                        // brightness is clamped at its target.
                        if (passwordDot.tint > passwordDot.tintTarget) {
                           passwordDot.tint -= passwordDot.tintStep;
                           if (passwordDot.tint < passwordDot.tintTarget) {
                              passwordDot.tintStep = passwordDot.tintTarget;
                           }
                        }
                        if (passwordDot.brightness > passwordDot.brightnessTarget) {
                           passwordDot.brightness -= passwordDot.brightnessStep;
                           if (passwordDot.brightness < passwordDot.brightnessTarget) {
                              passwordDot.brightness = passwordDot.brightnessTarget;
                           }
                        }
                        passwordDot.shrinking = (passwordDot.brightness == passwordDot.brightnessTarget && passwordDot.tintStep == passwordDot.tintTarget);
                        if (!passwordDot.shrinking) {
                           passwordDot.brightness = 0.0f;
                           passwordDot.tint = 0.0f;
                        }
                     }
                  } else {
                     // Idle dot: the selected ring texture fills the 2*size square centered on the
                     // dot, and the smaller highlight circle is drawn over it.
                     if (passwordDot.owner.circleBackgroundSelected != null) {
                        glCanvas.drawTexture(gl,
                              passwordDot.owner.circleBackgroundSelected,
                              passwordDot.posX - passwordDot.size,
                              passwordDot.posY - passwordDot.size,
                              passwordDot.size + passwordDot.size,
                              passwordDot.size + passwordDot.size);
                     }
                     // Fixed idle color in the same argument order as the animated calls: 0.5
                     // where those pass tint and 0 where they pass brightness.
                     passwordDot.owner.dotShapeHighlight.setColor(0.5f, 0.0f, 0.0f, 0.0f);
                     passwordDot.owner.dotShapeHighlight.draw(gl, glCanvas,
                           passwordDot.posX, passwordDot.posY);
                  }
               } catch (Exception e2) {
               }
            }
         }

         // Keys go through the same pressed, growing and shrinking branches as the dots, using
         // keyShape and the unselected ring texture, and each key also draws a digit icon.
         for (byte b4 = 0; b4 < 10; ++b4) {
            if (this.keys != null && this.keys[b4] != null) {
               final PasswordKey passwordKey = this.keys[b4];
               try {
                  if (passwordKey.pressed || passwordKey.shrinking) {
                     if (passwordKey.growing) {
                        passwordKey.owner.keyShape.setColor(passwordKey.tint,
                              passwordKey.brightness, passwordKey.brightness,
                              passwordKey.brightness);
                        passwordKey.owner.keyShape.draw(gl, glCanvas,
                              passwordKey.posX, passwordKey.posY);
                        if (passwordKey.tint < passwordKey.tintTarget) {
                           passwordKey.tint += passwordKey.tintStep;
                           if (passwordKey.tint > passwordKey.tintTarget) {
                              passwordKey.tintStep = passwordKey.tintTarget;
                           }
                        }
                        if (passwordKey.brightness < passwordKey.brightnessTarget) {
                           passwordKey.brightness += passwordKey.brightnessStep;
                           if (passwordKey.brightness > passwordKey.brightnessTarget) {
                              passwordKey.brightness = passwordKey.brightnessTarget;
                           }
                        }
                     } else if (passwordKey.shrinking) {
                        passwordKey.owner.keyShape.setColor(passwordKey.tint,
                              passwordKey.brightness, passwordKey.brightness,
                              passwordKey.brightness);
                        passwordKey.owner.keyShape.draw(gl, glCanvas,
                              passwordKey.posX, passwordKey.posY);
                        if (passwordKey.tint > passwordKey.tintTarget) {
                           passwordKey.tint -= passwordKey.tintStep;
                           if (passwordKey.tint < passwordKey.tintTarget) {
                              passwordKey.tintStep = passwordKey.tintTarget;
                           }
                        }
                        if (passwordKey.brightness > passwordKey.brightnessTarget) {
                           passwordKey.brightness -= passwordKey.brightnessStep;
                           if (passwordKey.brightness < passwordKey.brightnessTarget) {
                              passwordKey.brightness = passwordKey.brightnessTarget;
                           }
                        }
                        passwordKey.shrinking = (passwordKey.brightness == passwordKey.brightnessTarget && passwordKey.tintStep == passwordKey.tintTarget);
                        if (!passwordKey.shrinking) {
                           passwordKey.brightness = 0.0f;
                           passwordKey.tint = 0.0f;
                        }
                     }
                  } else {
                     if (passwordKey.owner.circleBackground != null) {
                        glCanvas.drawTexture(gl, passwordKey.owner.circleBackground,
                              passwordKey.posX - passwordKey.size, passwordKey.posY
                                    - passwordKey.size, passwordKey.size
                                    + passwordKey.size, passwordKey.size
                                    + passwordKey.size);
                     }
                     passwordKey.owner.keyShapeHighlight.setColor(0.5f, 0.0f, 0.0f, 0.0f);
                     passwordKey.owner.keyShapeHighlight.draw(gl, glCanvas,
                           passwordKey.posX, passwordKey.posY);
                  }
                  // The icon is drawn after the circle in every state, centered on the key at the
                  // fixed iconWidth by iconHeight size.
                  if (passwordKey.icon != null) {
                     glCanvas.drawTexture(gl, passwordKey.icon, passwordKey.posX
                           - passwordKey.owner.iconWidth / 2.0f, passwordKey.posY
                           - passwordKey.owner.iconHeight / 2.0f,
                           passwordKey.owner.iconWidth,
                           passwordKey.owner.iconHeight);
                  }
               } catch (Exception e) {
               }
            }
         }
      } catch (Exception e) {
      }

      if (this.titleLabel != null) {
         this.titleLabel.draw(gl, glCanvas, this.titleX, this.titleY, 3);
      }
      if (this.cancelLabel != null && this.cancelRect != null) {
         // While pressed, the scale falls 0.1 per frame and is held at 0.1. After restoreCancel it
         // climbs 0.1 per frame and is clamped to exactly 1 once it gets there. Example: held for
         // four frames, it is drawn at about 0.9, 0.8, 0.7 and 0.6, then takes about four frames
         // to return. The label is drawn each frame at the center of cancelRect with the current
         // scale.
         if (this.cancelRestoring || this.cancelPressed) {
            this.cancelScale += this.cancelStep;
            if (this.cancelRestoring) {
               if (this.cancelScale >= 1.0f) {
                  this.cancelRestoring = false;
                  this.cancelScale = 1.0f;
               }
            } else if (this.cancelPressed && this.cancelScale < 0.1f) {
               this.cancelScale = 0.1f;
            }
         }
         this.cancelLabel.drawScaled(gl, glCanvas, this.cancelRect.centerX(),
               this.cancelRect.centerY(), 3, this.cancelScale);
      }
      if (this.deleteLabel != null && this.deleteRect != null) {
         // Same press-scale animation as Cancel, using the delete fields and deleteRect.
         if (this.deleteRestoring || this.deletePressed) {
            this.deleteScale += this.deleteStep;
            if (this.deleteRestoring) {
               if (this.deleteScale >= 1.0f) {
                  this.deleteRestoring = false;
                  this.deleteScale = 1.0f;
               }
            } else if (this.deletePressed && this.deleteScale < 0.1f) {
               this.deleteScale = 0.1f;
            }
         }
         this.deleteLabel.drawScaled(gl, glCanvas, this.deleteRect.centerX(),
               this.deleteRect.centerY(), 3, this.deleteScale);
      }
      // Full-screen overlay, including heightOffset. reset starts it at alpha 1 fading out. Alpha
      // moves 0.1 per frame, turning to fade in at 0 and back to fading out at 1, so over its 30
      // frames it falls, rises and falls again, about ten frames per sweep.
      if (this.effectActive) {
         glCanvas.drawTextureAlpha(gl, this.effectTexture, 0.0f, 0.0f,
               AppContext.screenWidth, AppContext.screenHeight + AppContext.heightOffset, this.effectAlpha);
         if (this.effectFadingIn) {
            this.effectAlpha += 0.1f;
            if (this.effectAlpha >= 1.0f) {
               this.effectFadingIn = false;
            }
         } else {
            this.effectAlpha -= 0.1f;
            if (this.effectAlpha <= 0.0f) {
               this.effectFadingIn = true;
            }
         }
         // effectFrames is a byte, and the 30 from reset sits well inside its range. The overlay
         // stops after the frame on which the count reaches 0.
         --this.effectFrames;
         this.effectActive = (this.effectFrames > 0);
      }
   }

   /**
    * Handles one touch event. Keys are checked first, and if any key claims the event, the text
    * buttons are reset instead of handled. Returns true when a key claimed it. Example for
    * entering 1234: each key press appends its digit and lights the next dot, and lifting the
    * fourth key on itself sends "1234" to onCodeEntered.
    */
   @Override
   public final boolean onTouch(TouchTracker tracker) {
      boolean bool = false;
      for (byte b = 0; b < 10; b++) {
         if (keys != null && keys[b] != null) {
            PasswordKey key = keys[b];
            boolean handled;
            // On a down gesture every key is tested against the down point. The hit key is pressed
            // and its digit appended at once, while any other key still held is released without
            // changing the input.
            if (tracker.isScrolling()) {
               if (key.hitTest(tracker.getDownPoint().x,
                     tracker.getDownPoint().y)) {
                  key.press();
                  
                  // onPress
                  PasswordKeypad owner = key.owner;
                  int digit = key.digit;
                  // Covers both 0 and the -1 left by reset, starting the text fresh with this
                  // digit.
                  if (owner.inputLength <= 0) {
                     owner.inputLength = 1;
                     owner.inputText = String.valueOf(digit);
                     owner.dots[0].press();
                  } else  if (owner.inputLength < 4){
                     owner.inputText = owner.inputText + String.valueOf(digit);
                     owner.dots[owner.inputLength].press();
                     owner.inputLength++;
                  }
                  
               } else if (key.pressed) {
                  key.release();
               }
               handled = key.pressed;
            } else if (key.pressed && tracker.isStarted()) {
               if (!key.hitTest(tracker.getCurrentPoint().x, tracker.getCurrentPoint().y)) {
                  key.release();
                  key.owner.deleteLast();
               }
               handled = true;
            } else if (key.pressed && tracker.isReleased()) {
                  float x = tracker.getVelocityPoint().x;
                  float y = tracker.getVelocityPoint().y;
                  
                  key.release();
                  
                  if (!key.hitTest(x, y)) {
                     key.owner.deleteLast();
                  } else {
                     PasswordKeypad owner = key.owner;
                     if (owner.inputLength == 4 && owner.listener != null) {// 密码校验
                        owner.listener.onCodeEntered(owner.inputText);
                     }
                  }
                  handled = true;
            } else {
               handled = key.pressed;
            }
            // Any one key that claims the event makes the whole call return true.
            if (handled) {
               bool = true;
            }
         }
      }

      // No key claimed the event, so the touch is checked against the Cancel and Delete
      // rectangles.
      if (!bool) {
         if (tracker.isScrolling()) {
            pressedButton = -1;
            float x = tracker.getDownPoint().x;
            float y = tracker.getDownPoint().y;
            // Cancel is tested first, so it wins if the down point falls in both rectangles. The
            // pressed label starts shrinking at -0.1 per frame.
            if (cancelRect.contains(x, y)) {
               cancelRestoring = false;
               cancelStep = -0.1f;
               cancelPressed = true;
               pressedButton = 11;
            } else if (deleteRect.contains(x, y)) {
               deleteRestoring = false;
               deleteStep = -0.1f;
               deletePressed = true;
               pressedButton = 12;
            }
         } else if (tracker.isReleased()) {
            // A multi-touch lift skips the button action but still restores the labels below. The
            // action also needs the lift point inside the same button the gesture started on.
            if (!tracker.isMultiTouch()) {
               float x = tracker.getVelocityPoint().x;
               float y = tracker.getVelocityPoint().y;
               if (pressedButton == 11) {
                  if (cancelRect.contains(x, y) && listener != null) {
                     listener.onCancel();
                  }
               } else if (pressedButton == 12 && deleteRect.contains(x, y)) {
                  deleteLast();
               }
            }
            if (cancelPressed) {
               restoreCancel();
            }
            if (deletePressed) {
               restoreDelete();
            }
            pressedButton = -1;
         }
      } else {
         if (cancelPressed) {
            restoreCancel();
         }
         if (deletePressed) {
            restoreDelete();
         }
         pressedButton = -1;
      }
      return bool;
   }

   /**
    * Frees GL resources and drops references. The first try covers the listener, labels, textures,
    * shapes, rects and dots. The key icons and the blur background sit in a second try, so they
    * are still freed if the first one throws. After this, draw skips the freed parts through its
    * null checks.
    */
   @Override
   public final void release() {
       try {
           this.listener = null;
           if (this.titleLabel != null) {
               this.titleLabel.release();
               this.titleLabel = null;
           }
           if (this.cancelLabel != null) {
               this.cancelLabel.release();
               this.cancelLabel = null;
           }
           if (this.deleteLabel != null) {
               this.deleteLabel.release();
               this.deleteLabel = null;
           }
           if (this.effectTexture != null) {
               this.effectTexture.release();
               this.effectTexture = null;
           }
           if (this.circleBackground != null) {
               this.circleBackground.release();
               this.circleBackground = null;
           }
           if (this.circleBackgroundSelected != null) {
               this.circleBackgroundSelected.release();
               this.circleBackgroundSelected = null;
           }
           if (this.keyShape != null) {
               this.keyShape.release();
           }
           this.keyShape = null;
           if (this.keyShapeHighlight != null) {
               this.keyShapeHighlight.release();
           }
           this.keyShapeHighlight = null;
           if (this.dotShapeHighlight != null) {
               this.dotShapeHighlight.release();
           }
           this.dotShapeHighlight = null;
           if (this.dotShape != null) {
               this.dotShape.release();
           }
           this.dotShape = null;
           this.cancelRect = null;
           this.deleteRect = null;
           this.dots = null;
       } catch (Exception e5) {
       }
       try {
           if (this.keys != null) {
               for (int i = 0; i < this.keys.length; ++i) {
                   if (this.keys[i] != null && this.keys[i].icon != null) {
                       this.keys[i].icon.release();
                       this.keys[i].icon = null;
                   }
               }
               this.keys = null;
           }
           BlurBackground.release();
       } catch (Exception e6) {
           e6.printStackTrace();
       }
   }

   /** A wrong code: the dots clear and the overlay pulses. */
   public final void showError() {
      reset();
   }

   /**
    * Clears the entry and starts the error overlay; showError calls it, so both paths give the
    * same result. All four dots are released, while the keys keep their current state.
    */
   public final void reset() {
      // -1 rather than 0. The next key press goes through the <= 0 branch in onTouch, which sets
      // it to 1.
      this.inputLength = -1;
      this.inputText = "";
      if (this.dots != null) {
         for (byte b = 0; b < 4; ++b) {
            this.dots[b].release();
         }
      }
      this.effectActive = true;
      this.effectFadingIn = false;
      this.effectFrames = 30;
      this.effectAlpha = 1.0f;
      // Loaded on first use only. Later resets reuse it until release frees it.
      if (this.effectTexture == null) {
         this.effectTexture = ImageLoader.loadResourceTexture(
               "ui_pwd_effect.9.png", R.drawable.ui_pwd_effect);
      }
   }
}
