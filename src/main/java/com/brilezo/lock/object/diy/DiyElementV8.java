/*
 * Drives a sprite animation through four states (idle, intro, waiting, outro) and turns a tap on a
 * configured rectangle into the start of a slide-unlock target. checkFileName must run first: it
 * reads a JSON description, loads the sprite, picks the four sequence ids and computes the click
 * rectangle, then starts the intro when the element's prefs are not active. onAttach advances the
 * sprite each frame and moves intro to waiting and outro to idle on the last frame, while a key
 * press or touch release in waiting starts the outro. Finishing the outro marks the prefs active,
 * which checkFileName checks before starting the intro.
 */
package com.brilezo.lock.object.diy;

import android.graphics.RectF;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.DiyElementV8Bean;
import com.brilezo.lock.prefs.ElementPrefs;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class DiyElementV8 extends LockElement {

    /**
     * Sequence ids from the bean, one per state: def for idle, into for intro, keep for waiting
     * and out for outro; setState passes the matching one to the sprite.
     */
    private int defAction;
    private int intoAction;
    private int keepAction;
    private int outAction;

    private FlashSprite animation;
    // 0: idle, 1: playing intro, 2: waiting, 3: playing outro
    private byte state = 0;
    /**
     * Holds only a SlideUnlock, because setTarget ignores anything else; without it a tap on the
     * click rectangle is consumed but does nothing.
     */
    private LockElement target;
    /**
     * Screen-space tap area filled by checkFileName; recycle sets it to null, which onTouchEvent
     * tests before the hit test.
     */
    private RectF clickRect = new RectF();

    public DiyElementV8(int objId) {
        super(objId);
    }

    /**
     * Stores the new state and switches the sprite to that state's sequence, with any state other
     * than 1, 2 or 3 using defAction; before checkFileName has loaded the sprite only the state
     * changes.
     */
    private void setState(byte newState) {
        this.state = newState;
        if (animation != null) {
            int action = defAction;
            switch (state) {
                case 1:
                    action = intoAction;
                    break;
                case 2:
                    action = keepAction;
                    break;
                case 3:
                    action = outAction;
                    break;
            }
            animation.setSequenceById(action);
        }
    }

    /**
     * Called per frame: advances the sprite, then ends the intro or outro once its last frame
     * shows, while states 0 and 2 only animate. At the end of the outro it writes active into this
     * element's prefs and, for object id 1 with zoom-on-touch off, asks the intent dispatcher to
     * enter the scene.
     */
    @Override
    public final void onAttach() {
        if (animation != null) {
            animation.update();
            switch (state) {
                case 1:
                    if (animation.isLastFrame()) {
                        setState((byte) 2);
                    }
                    break;
                case 3:
                    if (animation.isLastFrame()) {
                        setState((byte) 0);
                        ElementPrefs prefs = new ElementPrefs(
                                FLockerApp.appContext, getObjId());
                        prefs.setActive(true);
                        prefs.save();

                        if (1 == getObjId()) {
                            if (!isZoomOnTouch()
                                    && AppContext.IntentDispatcher != null) {
                                AppContext.IntentDispatcher.enterScene();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Null or a non-SlideUnlock element leaves the previous target in place.
     */
    public final void setTarget(LockElement slideUnlock) {
        if (slideUnlock != null && slideUnlock instanceof SlideUnlock) {
            target = slideUnlock;
        }
    }

    @Override
    public final void checkFileName(GL10 gl10) {
        DataInputStream ds = null;
        try {
            ds = openStream(AppContext.appContext, getThemeId(), getFileName());
            // The stream holds one modified-UTF-8 string carrying the JSON bean; a stream that
            // ends early throws EOFException, which the IOException branch below reports.
            String jsonString = ds.readUTF();
            if (jsonString != null) {
                Gson gson = new Gson();
                DiyElementV8Bean diyElementV8Bean = gson.fromJson(jsonString,
                        DiyElementV8Bean.class);
                bindBean(diyElementV8Bean);
                animation = loadSprite(diyElementV8Bean.getFileName());
                animation.setOffset(getPosX(), getPosY());
                defAction = diyElementV8Bean.getDefAction();
                intoAction = diyElementV8Bean.getIntoAction();
                keepAction = diyElementV8Bean.getKeepAction();
                outAction = diyElementV8Bean.getOutAction();

                // Click coordinates are measured from the top when isTopDown, otherwise from a
                // base line at screenHeight + statusBarHeight - navBarHeight * unitScale, where
                // only the nav bar height is scaled. With screen 1920, status bar 60, nav bar 100
                // and scale 1 the base is 1880, so clickY -200 and clickHeight 100 give top 1680
                // and bottom 1780.
                float y = isTopDown() ? 0
                        : AppContext.screenHeight + AppContext.statusBarHeight
                        - AppContext.navBarHeight * getUnitScale();

                float left = diyElementV8Bean.getClickX() * getUnitScale();
                float top = y + diyElementV8Bean.getClickY() * getUnitScale();
                float right = left + diyElementV8Bean.getClickWidth()
                        * getUnitScale();
                float bottom = top + diyElementV8Bean.getClickHeight()
                        * getUnitScale();

                clickRect.set(left, top, right, bottom);

                ElementPrefs prefs = new ElementPrefs(FLockerApp.appContext,
                        getObjId());
                // The intro starts only while the prefs are not active; otherwise the state stays
                // 0 and setState is not called here.
                if (!prefs.isActive()) {
                    setState((byte) 1);
                }
                prefs.save();
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener()
                        .onError(
                                ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener()
                        .onError(
                                ScriptError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            if (getErrorListener() != null) {
                getErrorListener()
                        .onError(
                                ScriptError.unkownerror, this);
            }
        } catch (Exception e) {

            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:" + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleDiyV8");
            Logger.log(e);
            if (getErrorListener() != null) {
                getErrorListener()
                        .onError(
                                ScriptError.unkownerror, this);
            }

        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public final void onDraw(GL10 gl10, GlCanvas canvas) {
        if (animation != null) {
            animation.draw(gl10, canvas);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while waiting starts the outro and is consumed; in every other state the key is
        // left unhandled.
        if (state == 2) {
            setState((byte) 3);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(TouchTracker tracker) {

        // While waiting every touch is consumed, and a release starts the outro whether or not it
        // lies in the click rectangle.
        if (state == 2) {
            if (tracker.isReleased()) {
                setState((byte) 3);
            }
            return true;
        }

        // The hit test uses the down point, so a press that begins inside and ends outside still
        // counts, and any touch beginning inside is consumed. It acts only on a single-touch
        // release in idle with a SlideUnlock target; in input mode 1 the dispatcher enters the
        // scene instead of the slide starting.
        if (clickRect != null
                && clickRect.contains(tracker.getDownPoint().x,
                tracker.getDownPoint().y)) {
            if (tracker.isReleased() && !tracker.isMultiTouch()) {
                if (state == 0 && target != null) {
                    if (target != null) {
                        if (target instanceof SlideUnlock) {
                            if (AppContext.inputMode != 1) {
                                ((SlideUnlock) target).startSlide();
                            } else {
                                if (!isZoomOnTouch()
                                        && AppContext.IntentDispatcher != null) {
                                    AppContext.IntentDispatcher.enterScene();
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Releases the sprite and drops the target and click rectangle; afterwards onAttach and onDraw
     * do nothing and onTouchEvent responds only in the waiting state.
     */
    @Override
    public final void recycle() {
        super.recycle();
        if (animation != null) {
            animation.release();
        }
        animation = null;

        target = null;
        clickRect = null;
    }
}
