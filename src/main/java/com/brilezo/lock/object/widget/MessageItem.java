/*
 * Holds one row of a NotifyListView: the notification it shows, the labels and icon built from it,
 * and its animation state. Positions are kept unscrolled and are shifted by the owner's scrollPos
 * when drawn or hit-tested. loadContent turns an SMS, a missed call or any other notification into
 * title, body, time and optional count labels, using the owner's paints and sizes. Each update
 * call advances one frame of the fade-in, of the hide sequence or posX easing chosen by
 * beginTransition, and of the vertical slide planned by startSlide. The hide sequence slides the
 * row right off screen, then collapses it through NotifyListView's tables while drawHighlight
 * draws the shrinking quad, and ends by removing the row from the owner.
 */
package com.brilezo.lock.object.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.gl.cache.CacheItem;
import com.gl.cache.ImageCache;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.TextBitmap;
import com.gl.texture.Texture;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.model.notify.NotificationItem;
import com.brilezo.lock.model.notify.NotifyItem;
import com.brilezo.lock.model.notify.PhoneItem;
import com.brilezo.lock.model.notify.SmsItem;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

final class MessageItem {
    /**
     * Frames left in the rightward slide of state 1; each update moves posX by stepDelta, and
     * resetAnimation runs when this reaches 0.
     */
    byte stepsLeft;
    boolean fading;
    byte fadeSteps;
    boolean ready;
    float fadeAlpha;
    Texture icon;
    TextBitmap countLabel;
    /**
     * Four x,y pairs for drawHighlight's quad; only beginTransition allocates them, so
     * drawHighlight draws nothing before a hide starts.
     */
    float[] vertices;
    byte kind;
    boolean selected;
    TextBitmap subLabel;
    boolean fadingIn;
    NotifyItem item;
    TextBitmap titleLabel;
    /**
     * Hide phase, read only while animating: 1 slides the row right off screen, 2 collapses it
     * through the owner's tables.
     */
    byte state;
    TextBitmap valueLabel;
    float stepDelta;
    float phase;
    float shadowWidth;
    boolean hit;
    float posY;
    float stepHeight;
    boolean animating;
    float posX;
    byte stepIndex;
    float labelGap;
    float baseY;
    final NotifyListView owner;
    float slideSpeed;
    boolean pendingHide;
    float slideAccel;
    byte slideSteps;
    /**
     * Frames to wait in state 2 before the tables are read; update counts it down only while it is
     * 0 or more, so it settles at -1.
     */
    byte delayFrames;
    /**
     * While above zero, update spends each frame decrementing this instead of taking a slide step.
     */
    byte pauseFrames;
    /**
     * Distance still to travel in the vertical slide; update subtracts each step from it, and
     * startSlide adds to it if a slide is still running.
     */
    float slideOffset;

    /**
     * Rows start as kind 1 with no hit; loadContent sets kind from the item's type.
     */
    MessageItem(NotifyListView owner) {
        this.owner = owner;
        kind = 1;
        phase = 0.0F;
        hit = false;
    }

    /**
     * Enters the collapse phase at full height: stepHeight starts at itemSpacing and shadowWidth
     * at 0, and stepIndex 0 makes the next state-2 frame read the first table entries.
     */
    private void resetAnimation() {
        NotifyListView.resetOwner(owner);
        state = 2;
        stepIndex = 0;
        shadowWidth = 0.0F;
        stepHeight = owner.itemSpacing;
    }

    /**
     * Restarts the fade from transparent; update raises fadeAlpha by 0.1 per call, reaching 1
     * after about ten calls.
     */
    final void startFadeIn() {
        fadeAlpha = 0.0F;
        fadingIn = true;
    }

    /**
     * Plans a slide of d = slideOffset over n = bounceBaseFrames frames with constant
     * deceleration: accel = 2d/n² and starting speed accel·n, so update's steps shrink evenly and
     * add up to d. Example d=30, n=3: accel ≈ 6.67, speed 20, steps 16.67, 10, 3.33. A slide still
     * running has its remaining offset added to extra, and the frame count restarts.
     */
    final void startSlide(float extra) {
        slideOffset = (slideSteps > 0) ? extra + slideOffset : extra;
        slideSteps = owner.bounceBaseFrames;
        slideAccel = 2.0F * slideOffset / (slideSteps * slideSteps);
        slideSpeed = slideAccel * slideSteps;
    }

    /**
     * Fills the band from posY to baseY, both shifted by the owner's scrollPos, with its top
     * clipped to the list's top; nothing is drawn once the band's bottom has scrolled to or above
     * that top.
     */
    final void drawSeparator(GL10 gl10, GlCanvas glcanvas) {
        float bottom = baseY + owner.scrollPos;
        if (bottom <= owner.getTop()) {
            return;
        }
        float top = posY + owner.scrollPos;
        if (top < owner.getTop()) {
            top = owner.getTop();
        }
        glcanvas.fillRect(gl10, 0.0F, owner.clipBottom, top, bottom, 0);
    }

    /**
     * Inclusive test against the row rectangle: posX to posX+itemWidth across, and from the
     * scrolled posY down by itemSpacing. The result is also kept in hit.
     */
    final boolean hitTest(float positionX, float positionY) {
        float left = posX;
        float top = posY + owner.scrollPos;
        float bottom = top + owner.itemSpacing;
        float right = left + owner.itemWidth;
        if (positionX >= left && positionX <= right && positionY >= top && positionY <= bottom) {
            hit = true;
            return true;
        } else {
            hit = false;
            return false;
        }
    }

    /**
     * Picks labels and icon by the item's runtime type: SmsItem is kind 1, PhoneItem kind 2, and
     * anything else is cast to NotificationItem as kind 3. ready is set even when item is null.
     */
    final void loadContent() {
        if (item != null) {
            startFadeIn();
            if (item instanceof SmsItem) {
                kind = 1;
                icon = owner.smsIcon;
                if (icon != null) {
                    icon.unbind();
                }
                SmsItem smsitem = (SmsItem) item;
                String name = smsitem.getName();
                if (TextUtils.isEmpty(name)) {
                    // An empty contact name falls back to the number.
                    name = smsitem.getNumber();
                }
                titleLabel = new TextBitmap(name, owner.titlePaint);
                String body;
                if (owner.showNoNetwork) {
                    body = LockUtils.getResourceString(AppContext.AppContext, R.string.no_network_message_hidden);
                } else {
                    body = smsitem.getBody();
                    float width = 0.0F;
                    float maxWidth = owner.itemHeight;
                    // 超出宽度时截断并加省略号
                    if (owner.dimPaint.measureText(body) > maxWidth) {
                        // Room left for characters once the ellipsis is reserved. Characters are
                        // appended while the running width is below this limit, so the one that
                        // reaches or passes it is still kept: widths of 30 against a limit of 100
                        // keep four characters. owner.itemHeight serves as the width limit here.
                        float limit = maxWidth - owner.dimPaint.measureText("...");
                        StringBuffer truncated = new StringBuffer();
                        char chars[] = body.toCharArray();
                        int i = 0;
                        while (width < limit && i < chars.length) {
                        	truncated.append(chars[i]);
                        	width +=  owner.dimPaint.measureText(chars, i, 1);
                            i++;
                        }
                        truncated.append("...");
                        body = truncated.toString();
                    }
                }
                valueLabel = new TextBitmap(body,
                        owner.dimPaint);
                String time = NotifyListView.formatTime(owner, smsitem.getTime());
                subLabel = new TextBitmap(time, owner.shadowPaint);
                // Splits the vertical space left after the title and body labels into three equal
                // gaps; itemSpacing 90 with labels 30 and 24 high gives 12.
                labelGap = (owner.itemSpacing - valueLabel.getHeight() - titleLabel
                        .getHeight()) / 3;
            } else if (item instanceof PhoneItem) {
                kind = 2;
                icon = owner.callIcon;
                if (icon != null) {
                    icon.unbind();
                }
                PhoneItem phoneitem = (PhoneItem) item;
                String name = phoneitem.getName();
                if (TextUtils.isEmpty(name)) {
                    name = phoneitem.getNumber();
                }
                titleLabel = new TextBitmap(name, owner.titlePaint);
                String value = LockUtils.getResourceString(AppContext.AppContext,
                        R.string.missed_call);
                valueLabel = new TextBitmap(value,
                        owner.dimPaint);
                String time = NotifyListView.formatTime(owner, phoneitem.getTime());
                subLabel = new TextBitmap(time, owner.shadowPaint);
                // The count label, shown as "(n)", is built only for more than one call; otherwise
                // countLabel keeps whatever it held.
                if (phoneitem.getCount() > 1) {
                    countLabel = new TextBitmap((new StringBuilder("("))
                            .append(String.valueOf(phoneitem.getCount())).append(")")
                            .toString(), owner.timePaint);
                }
                labelGap = (owner.itemSpacing - valueLabel.getHeight() - titleLabel
                        .getHeight()) / 3;
            } else {
                kind = 3;
                NotificationItem notificationitem = (NotificationItem) item;
                String title = notificationitem.getTitle();
                titleLabel = new TextBitmap(title, owner.titlePaint);
                String text = notificationitem.getText();
                float width = 0.0F;
                float maxWidth = owner.itemHeight;
                if (owner.dimPaint.measureText(text) > maxWidth) {
                    float limit = maxWidth - owner.dimPaint.measureText("...");
                    StringBuffer truncated = new StringBuffer();
                    char chars[] = text.toCharArray();
                    int j = 0;
                    while (width < limit && j < chars.length) {
                        truncated.append(chars[j]);
                        width += owner.dimPaint.measureText(chars, j,
                                1);
                        j++;
                    }
                    truncated.append("...");
                    text = truncated.toString();
                }
              
                valueLabel = new TextBitmap(text, owner.dimPaint);
                String time = NotifyListView.formatTime(owner, notificationitem.getTime());
                subLabel = new TextBitmap(time, owner.shadowPaint);
                // A cached entry is used only when one exists and icon already holds a Texture;
                // otherwise the app icon becomes a new Texture, stored in the cache under the
                // package name.
                CacheItem cacheitem = ImageCache.get(notificationitem.getPackageName());
                if (cacheitem != null && icon instanceof Texture) {
                     icon = (Texture)cacheitem;
                } else {
                    Bitmap bitmap = AppUtils.drawableToBitmap(AppUtils.getAppIcon(
                            AppContext.AppContext, notificationitem
                                    .getPackageName(), null));
                    icon = new Texture(notificationitem.getPackageName());
                    icon.setBitmap(bitmap);
                    ImageCache.put(notificationitem.getPackageName(), icon);
                    icon.release();
                }
                 labelGap = (owner.itemSpacing - valueLabel.getHeight() - titleLabel
                         .getHeight()) / 3;
            }
        }
         ready = true;
    }

    /**
     * Draws the hide-animation quad, stepHeight tall, at the row's scrolled position. Its right
     * end is posX, or the screen width once posX passes it, so the band follows the row as it
     * slides right.
     */
    final void drawHighlight(GL10 gl10, GlCanvas glcanvas) {
        if ( vertices == null) {
            return;
        }
        float top = posY + owner.scrollPos;
        float bottom = top +  stepHeight;
        if (bottom <= owner.getTop()) {
            return;
        }
        if (top < owner.getTop()) {
            top = owner.getTop();
        }
        float right;
        if (posX < AppContext.screenWidth) {
            right = posX;
        } else {
            right = AppContext.screenWidth;
        }
         // The top edge runs from 0 to right. The bottom edge is inset by shadowWidth at both ends.
         vertices[0] = 0.0F;
         vertices[1] = top;
         vertices[2] = right;
         vertices[3] = top;
         vertices[4] = right -  shadowWidth;
         vertices[5] = bottom;
         vertices[6] =  shadowWidth;
         vertices[7] = bottom;
        glcanvas.drawMatrixQuad(gl10,  vertices, 0);
    }

    /**
     * Advances one frame of each running animation in turn: the fade-in, then either the hide
     * sequence (animating) or the return of posX to 0 (fading), then the vertical slide.
     */
    final void update() {
        if ( fadingIn && fadeAlpha < 1.0F) {
             fadeAlpha += 0.1F;
            if ( fadeAlpha >= 1.0F) {
                 fadingIn = false;
                 fadeAlpha = 1.0F;
            }
        }
        if ( animating) {
            // 1: 横向滑出, 2: 按表逐帧收起后移除
            if (1 ==  state && stepsLeft > 0) {
                 posX += stepDelta;
                 stepsLeft--;

                if ( stepsLeft == 0) {
                    resetAnimation();
                }
            } else if (2 ==  state) {
                // Once the delay has run out, each frame reads the next table entry to scale
                // shadowWidth and stepHeight by itemSpacing; the frame after the last entry
                // removes this row from the owner.
                if ( delayFrames >= 0) {
                     delayFrames--;
                }
                if ( delayFrames <= 0) {
                    if ( stepIndex < NotifyListView.SIN_TABLE.length) {
                         shadowWidth = owner.itemSpacing * NotifyListView.SIN_TABLE[stepIndex];
                         stepHeight = owner.itemSpacing * NotifyListView.COS_TABLE[stepIndex];
                        
                         stepIndex++;
                    } else {
                        NotifyListView.removeItem(owner, this);
                    }
                }
            }
        } else if ( fading && fadeSteps >= 0) {
            if ( fadeSteps == 0) {
                 posX = 0.0F;
                 fading = false;
            } else {

                 // Dividing what is left by the frames left gives equal steps: from posX 100 with
                 // 10 frames it goes 90, 80, …, 0, and the next frame, with fadeSteps 0, pins it
                 // to 0 and stops fading.
                 posX -= (posX - 0.0F) / fadeSteps;

                 fadeSteps = (byte)( fadeSteps - 1);
            }
        }
        if ( slideSteps > 0) {
            if ( pauseFrames > 0) {
                 pauseFrames--;
            } else {
                // Distance covered in frame k = bounceBaseFrames - slideSteps under constant
                // deceleration: speed - (2k+1)·accel/2. Because of this, the steps add up exactly
                // to the planned slideOffset.
                float step = slideSpeed - ((
                		(2*( owner.bounceBaseFrames -  slideSteps)) 
                		+ 1) *  slideAccel) / 2.0F;
                 slideOffset -= step;
                 posY = step +  posY;

                 slideSteps = (byte)( slideSteps - 1);
                if ( slideSteps == 0) {
                     // Drops any rounding left after the last step.
                     slideOffset = 0.0F;
                }
            }
        }
    }

    /**
     * With pendingHide set, starts the hide sequence. A row still on screen slides right in 5
     * frames to 2 beyond the screen width (posX 0 on a 480-wide screen moves 96.4 per frame); a
     * row already past the edge goes straight to collapsing. Without pendingHide, posX is eased
     * back to 0 over 10 frames.
     */
    final void beginTransition() {
        if ( pendingHide) {
             animating = true;
             fading = false;

             vertices = new float[8];
            if ( posX < AppContext.screenWidth) {
                 state = 1;
                 stepsLeft = 5;

				stepDelta = (AppContext.screenWidth
						- posX + 2.0F) / stepsLeft;
            } else {
            	resetAnimation();
            }
        } else {
             fading = true;
             fadeSteps = 10;
        }
    }
}
