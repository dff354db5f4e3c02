/*
 * Runs a chord-style unlock in which finished element drags produce indices that are collected as
 * a comma-separated sequence. That sequence is compared with a password stored per theme in
 * FastAppStore. load builds everything from a JSON bean, and update moves the tip, element and
 * open-element animations on when a sequence reaches its last frame. draw renders these and
 * delivers finished drags to onInput, while onTouch routes touches to the tip's confirm and cancel
 * areas, then the elements, then the open element's tap area. With no stored password, the tip
 * drives a setup flow of first entry, re-entry and storage; otherwise a matching sequence sets
 * opened and sends a request.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.SoundEffectPlayer;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.callback.LockObjectCallback;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnlockChordBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.ui.ScriptError;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class UnlockChordObject extends LockObject
        implements LockObjectCallback {
    /**
     * One ChordElement per configured element id; each element copies its sprites from resources.
     */
    private ChordElement[] elements;
    private ElementSprite[] resources;
    /**
     * True while no password is stored. It switches onInput, onTouch, update and draw into the
     * setup flow, and the tip is only updated and drawn while it is set.
     */
    private boolean noPassword;
    /**
     * The stored sequence; during setup it holds the first entry that is waiting to be confirmed.
     */
    private String password;
    private SoundEffectPlayer elementSounds;
    private FlashSprite openElement;
    private int openPlayMode;

    /**
     * Selects the tip sequence in setTipState: 0 show, 1 show-to-first, 2 first, 3 first-to-real,
     * 4 real-to-first, 5 real, 6 hide, 7 can-confirm, 8 confirm pressed, 9 cancel pressed, and 10
     * cancel pressed while confirm is unavailable.
     */
    private byte tipState;

    private FlashSprite tip;
    private RectF openClickRect;
    private RectF confirmClickRect;
    private RectF cancelClickRect;

    /**
     * Set when a tip area takes the touch, so that the elements and the open element do not see
     * it.
     */
    private boolean touchConsumed;

    private int passwordLength;
    private int minPasswordLength;
    private GlTextLabel countOnes;
    private GlTextLabel countTens;
    private GlTextLabel slashLabel;
    private GlTextLabel lengthOnes;
    private GlTextLabel lengthTens;
    /**
     * Meaning of openState: 0 closed, 1 close-to-play, 2 playing, 3 play-to-close. States 1 and 2
     * set the shared AppContext.openElementPlaying flag.
     */
    private byte openState;
    private int inputCount;
    /**
     * Holds the indices joined by commas, for example "2,0,4"; inputCount counts the indices.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    private Paint tipNumberPaint;
    private float tipNumberSpacing;
    private float tipNumberX;
    private float tipNumberY;
    private float tipNumberWidth;
    UnlockChordBean chordBean;
    private int tipNumberAnchor;
    int openDelay;
    int actionLinkIndex;

    public UnlockChordObject(String name, int index) {
        super(name, index);
        openClickRect = new RectF();
        confirmClickRect = new RectF();
        cancelClickRect = new RectF();
    }

    /**
     * Entering state 1 also clears the input, so a sequence typed before the open element started
     * is dropped. Without an open element, only the state is stored.
     */
    private void setOpenState(byte state) {
        openState = state;
        if (openElement != null)
            switch (openState) {
                case 1:
                    AppContext.openElementPlaying = true;
                    resetInput();
                    openElement.setSequenceById(chordBean.getIntOpenElementCloseToPlayAction());
                    break;
                case 0:
                    AppContext.openElementPlaying = false;
                    openElement.setSequenceById(chordBean.getIntOpenElementCloseAction());
                    break;
                case 2:
                    AppContext.openElementPlaying = true;
                    openElement.setSequenceById(chordBean.getIntOpenElementPlayAction());
                    break;
                case 3:
                    AppContext.openElementPlaying = false;
                    openElement.setSequenceById(chordBean.getIntOpenElementPlayToCloseAction());
                    break;
                default:
                    break;
            }
    }

    /**
     * Without a tip sprite, only the state is stored; update and onInput still move it through the
     * setup flow.
     */
    private void setTipState(byte state) {
        tipState = state;
        if (tip != null)
            switch (tipState) {
                case 0:
                    tip.setSequenceById(chordBean.getTipShowAction());
                    break;
                case 1:
                    tip.setSequenceById(chordBean.getTipShowToFirstAction());
                    break;
                case 3:
                    tip.setSequenceById(chordBean.getTipFirstToRealAction());
                    break;
                case 5:
                    tip.setSequenceById(chordBean.getTipRealAction());
                    break;
                case 4:
                    tip.setSequenceById(chordBean.getTipRealToFirst());
                    break;
                case 2:
                    tip.setSequenceById(chordBean.getTipFirstAction());
                    break;
                case 6:
                    tip.setSequenceById(chordBean.getTipHideAction());
                    break;
                case 7:
                    tip.setSequenceById(chordBean.getTipCanClickConfirmAction());
                    break;
                case 8:
                    tip.setSequenceById(chordBean.getTipClickConfirmAction());
                    break;
                case 9:
                    tip.setSequenceById(chordBean.getTipClickCancelAction());
                    break;
                case 10:
                    tip.setSequenceById(chordBean.getTipNotClickConfirmClickCancelAction());
                    break;
                default:
                    break;
            }
    }

    /**
     * Needs the counter labels created in load, because countOnes and countTens are used without a
     * null check.
     */
    private void resetInput() {
        inputCount = 0;
        refreshCounter();
        inputBuffer.delete(0, inputBuffer.length());
    }

    /**
     * Splits the count into two digit labels: 12 shows "1" and "2", and 7 shows "0" and "7".
     */
    private void refreshCounter() {
        countOnes.setText(String.valueOf(inputCount % 10), tipNumberPaint);
        countTens.setText(String.valueOf(inputCount / 10), tipNumberPaint);
    }

    /**
     * Transitional states move on only once their current sequence reaches its last frame: tip 0
     * to 1 to 2, 3 to 5 and 4 to 2; open element 1 to 2 and 3 to 0. Each state change is made
     * before that sprite's update call.
     */
    @Override
    public final void update() {
        if (noPassword && tip != null) {
            switch (tipState) {
                case 0:
                    if (tip.isLastFrame()) {
                        setTipState((byte) 1);
                    }
                    break;
                case 1:
                    if (tip.isLastFrame()) {
                        setTipState((byte) 2);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (tip.isLastFrame()) {
                        setTipState((byte) 5);
                    }
                    break;
                case 4:
                    if (tip.isLastFrame()) {
                        setTipState((byte) 2);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    if (tip.isLastFrame()) {
                        // Once the hide sequence ends, setup mode is left; password already holds
                        // the stored value, so later input is checked against it.
                        noPassword = false;
                    }
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    break;
            }
            tip.update();
        }

        if (elements != null) {
            for (ChordElement s : elements) {
                if (s.sprite != null && s.sprite.texture != null) {
                    switch (s.state) {
                        case 2:
                            if (s.sprite.texture.isLastFrame()) {
                                // The run animation returns the element to idle, and the
                                // clickSprite is advanced only while the element is running.
                                s.setState((byte) 0);
                            }
                            s.clickSprite.texture.update();
                            break;
                        case 0:
                        case 1:
                        default:
                            break;
                    }
                    s.sprite.texture.update();
                }
            }
        }

        if (openElement != null) {
            switch (openState) {
                case 1:
                    if (openElement.isLastFrame()) {
                        setOpenState((byte) 2);
                    }
                    break;
                case 0:
                case 2:
                    break;
                case 3:
                    if (openElement.isLastFrame()) {
                        setOpenState((byte) 0);
                    }
                    break;
            }
            openElement.update();
        }
    }

    /**
     * Called with an element index once a drag finishes. The element's sound always plays, and a
     * failure to play is only logged.
     */
    @Override
    public final void onInput(int index) {
        try {
            elementSounds.play(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In verify mode, input is ignored while the open element is playing or turning to play;
        // setup always records it.
        if (!AppContext.openElementPlaying || noPassword) {
            inputCount++;

            if (inputBuffer.length() != 0) {
                inputBuffer.append(",").append(index);
            } else {
                inputBuffer.append(index);
            }
            refreshCounter();
        }

        if (noPassword) {
            switch (tipState) {
                case 0:
                case 1:
                case 2:
                case 7:
                case 8:
                case 9:
                case 10:
                    // A count at or above minPasswordLength offers confirm (7); a lower count
                    // returns to the first-entry sequence (2).
                    if (inputCount >= minPasswordLength) {
                        setTipState((byte) 7);
                    } else {
                        setTipState((byte) 2);
                    }

                    // With single-digit indices, n indices take 2n-1 characters. For
                    // passwordLength 4, "1,3,2,0" has 7 characters, so a full first entry is taken
                    // automatically and the re-entry phase starts.
                    if ((passwordLength << 1) - 1 == inputBuffer.length()) {
                        setTipState((byte) 3);

                        password = inputBuffer.toString();
                        resetInput();
                    }
                    break;

                case 3:
                case 4:
                case 5:
                    // The re-entry is compared only once it reaches the first entry's length. A
                    // match stores it for the theme and hides the tip; a mismatch plays
                    // real-to-first, after which update returns to state 2 and the first entry
                    // must be made again.
                    if (password.length() == inputBuffer.length()) {
                        if (password.equals(inputBuffer.toString())) {
                            FastAppStore fi = new FastAppStore(AppContext.AppContext);
                            FastAppStore.write(password, getThemeId());
                            fi.close();
                            setTipState((byte) 6);

                            resetInput();
                        } else {
                            setTipState((byte) 4);
                            resetInput();
                        }
                    }
                    break;

                case 6:
                    break;
                default:
                    break;
            }
        } else {
            // The stored sequence only has to appear somewhere in the buffer, so extra earlier
            // input is tolerated: stored "1,2,3" matches the buffer "0,1,2,3".
            if (inputBuffer.indexOf(password) != -1) {
                {
                    resetInput();

                    opened = true;
                    unlockTime = System.currentTimeMillis();
                    // opened and unlockTime are set either way; the request carrying an
                    // UnlockCallback for this object is sent only when a scene callback is set.
                    if (sceneCallback != null) {
                        UnlockCallback uiHandler = new UnlockCallback(this);
                        AppContext.ServerRequest.request(null, "unlockframeEle", uiHandler);
                    }
                }
            }
        }
    }

    /**
     * Each of the three checked exceptions is logged and reported to the error listener, if one is
     * set. The object then keeps whatever was built before the failure.
     */
    @Override
    public final void load(GL10 gl) {
        try {
            String s = openStream(AppContext.AppContext, getThemeId(), getFileName()).readUTF();
            String path;

            if (s != null) {
                chordBean = new Gson().fromJson(s, UnlockChordBean.class);
                // Items not anchored to the top are moved down by the screen height beyond the
                // scaled design height. For example, a screen height of 2000 with no offset and a
                // design height of 1280 at scale 1.5 gives 2000 - 1920 = 80.
                float offsetY = (AppContext.screenHeight + AppContext.heightOffset) - AppContext.designHeight * getUnitScale();

                FastAppStore fi = new FastAppStore(AppContext.AppContext);
                password = FastAppStore.read(getThemeId());
                noPassword = TextUtils.isEmpty(password);
                fi.close();

                openDelay = chordBean.getIntOpendelay();

                path = chordBean.getOpenElementFileName();
                float x;
                float y;
                float w, h;

                if (path != null) {
                    openPlayMode = chordBean.getIntOpenElementDefPlayMode();
                    // openPlayMode 1 starts with the open element already playing; any other value
                    // starts it closed.
                    AppContext.openElementPlaying = openPlayMode == 1;

                    openElement = loadSprite(chordBean.getOpenElementFileName());
                    x = chordBean.getIntOpenElementX();
                    x *= getUnitScale();

                    y = chordBean.getIntOpenElementY();
                    y *= getUnitScale();
                    y += chordBean.isOpenElementTopDown() ? 0 : offsetY;

                    setOpenState(AppContext.openElementPlaying ? (byte) 2 : (byte) 0);
                    openElement.setOffset(x, y);

                    // RectF.set takes left, top, right and bottom, so w and h are edges. They come
                    // from the scaled click offsets added to the sprite's position.
                    x += chordBean.getIntOpenElementClickX() * getUnitScale();
                    y += chordBean.getIntOpenElementClickY() * getUnitScale();
                    w = x + chordBean.getIntOpenElementClickWidth() * getUnitScale();
                    h = y + chordBean.getIntOpenElementClickHeight() * getUnitScale();

                    openClickRect.set(x, y, w, h);
                }

                x = chordBean.getTipX();
                x = x * getUnitScale();

                y = chordBean.getTipY();
                y = y * getUnitScale();
                y += chordBean.isTipTopDown() ? 0 : offsetY;

                // tip origin, also used for the cancel area and the counter
                float tipX = x;
                float tipY = y;

                tip = loadSprite(chordBean.getTipFileName());
                if (tip != null) {
                    tip.setOffset(x, y);

                    // Only setup mode starts the show sequence here; outside setup mode the tip is
                    // neither updated nor drawn.
                    if (noPassword) {
                        tip.setSequenceById(chordBean.getTipShowAction());
                        setTipState((byte) 0);
                    }

                    // These confirm offsets change x and y in place, which is why the cancel area
                    // below starts over from the saved origin.
                    x += chordBean.getTipConfirmClickX() * getUnitScale();
                    y += chordBean.getTipConfirmClickY() * getUnitScale();
                    w = x + chordBean.getTipConfirmClickWidth() * getUnitScale();
                    h = y + chordBean.getTipConfirmClickHeight() * getUnitScale();

                    confirmClickRect.set(x, y, w, h);

                    x = chordBean.getTipCancelClickX();
                    x = x * getUnitScale();
                    x += tipX;

                    y = chordBean.getTipCancelClickY();
                    y = y * getUnitScale();
                    y += tipY;

                    w = x + chordBean.getTipCancelClickWidth() * getUnitScale();
                    h = y + chordBean.getTipCancelClickHeight() * getUnitScale();

                    cancelClickRect.set(x, y, w, h);
                }

                passwordLength = chordBean.getIntPassWordLenth();
                minPasswordLength = chordBean.getIntpassWordMinLenth();

                tipNumberPaint = createPaint(chordBean.getIntTipNumberColor(), chordBean.getIntTipNumberTextSize(), false, false);
                tipNumberSpacing = chordBean.getIntTipNumberScape();
                tipNumberSpacing *= getUnitScale();

                tipNumberX = chordBean.getIntTipNumberX();
                tipNumberX *= getUnitScale();
                tipNumberX += tipX;

                tipNumberY = chordBean.getIntTipNumberY();
                tipNumberY *= getUnitScale();
                tipNumberY += tipY;

                tipNumberAnchor = chordBean.getIntTipNumberAnthor();
                countOnes = new GlTextLabel();
                countOnes.setText(String.valueOf(inputCount % 10), tipNumberPaint);
                // The width of "0" is taken as the width of one character cell, because inputCount
                // is 0 at load time.
                tipNumberWidth = countOnes.getWidth();

                countTens = new GlTextLabel();
                countTens.setText(String.valueOf(inputCount / 10), tipNumberPaint);

                slashLabel = new GlTextLabel();
                slashLabel.setText("/", tipNumberPaint);

                lengthOnes = new GlTextLabel();
                lengthOnes.setText(String.valueOf(passwordLength % 10), tipNumberPaint);

                lengthTens = new GlTextLabel();
                lengthTens.setText(String.valueOf(passwordLength / 10), tipNumberPaint);

                // The counter has five cells (count tens, count ones, slash, length tens, length
                // ones) and four gaps. A cell width of 20 with spacing 6 gives 5*20 + 4*6 = 124.
                // alignPoint turns the anchored position, this width and the label height into the
                // drawing origin.
                tipNumberWidth = tipNumberWidth * 5.0f + tipNumberSpacing * 4;
                PointF f = alignPoint(tipNumberX, tipNumberY, tipNumberAnchor, tipNumberWidth, lengthTens.getHeight());
                tipNumberX = f.x;
                tipNumberY = f.y;

                String[] strings = chordBean.getResourcesFileName();
                if (strings != null) {
                    resources = new ElementSprite[strings.length];
                    // The bean's click arrays are read at each resource position, so they must be
                    // at least as long as the file name list.
                    for (int i = 0; i < resources.length; i++) {
                        resources[i] = new ElementSprite(this);
                        resources[i].texture = loadSprite(strings[i]);

                        resources[i].clickX = chordBean.getIntResClickRectX()[i] * getUnitScale();
                        resources[i].clickY = chordBean.getIntResClickRectY()[i] * getUnitScale();
                        resources[i].clickWidth = chordBean.getIntResClickWidth()[i] * getUnitScale();
                        resources[i].clickHeight = chordBean.getIntResClickHeight()[i] * getUnitScale();
                    }
                }

                path = chordBean.getSuccessSoundPath();
                try {
                    if (!TextUtils.isEmpty(path)) {
                        musicPlayer = new MusicPlayer(isUseFolder());
                        String dec = resolvePath(getThemeId(), path);
                        musicPlayer.prepare(dec);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String soundPaths[] = null;

                // Each element id indexes resources, so the resource file list must be present.
                // All the other per-element arrays are read at the same position i.
                if (chordBean.getIntElementId() != null) {
                    elements = new ChordElement[chordBean.getIntElementId().length];
                    soundPaths = new String[chordBean.getIntElementId().length];

                    for (int i = 0; i < elements.length; i++) {
                        elements[i] = new ChordElement(this);
                        ElementSprite rs = resources[chordBean.getIntElementId()[i]];
                        // Two copies of the same resource: during a drag the upper part is drawn
                        // with sprite and the lower part with clickSprite.
                        elements[i].sprite = elements[i].copySprite(rs);
                        elements[i].clickSprite = elements[i].copySprite(rs);
                        elements[i].posX = chordBean.getIntElementX()[i] * getUnitScale();
                        elements[i].posY = chordBean.getIntElementY()[i] * getUnitScale();
                        elements[i].defAction = chordBean.getIntDefAction()[i];
                        elements[i].runAction = chordBean.getIntRunActon()[i];
                        elements[i].topDown = chordBean.isElementTopDown()[i];
                        elements[i].index = i;
                        elements[i].dragLimit = chordBean.getIntDragMaxValue()[i] * getUnitScale();
                        soundPaths[i] = chordBean.getElementSoundPath()[i];

                        elements[i].listener = this;
                        ChordElement element = elements[i];
                        if (!element.topDown) {
                            // The hitRect below is built after this shift, so it matches the
                            // displayed position.
                            element.posY = offsetY + element.posY;
                        }

                        if (element.sprite != null) {
                            if (element.sprite.texture != null) {
                                element.sprite.texture.setOffset(element.posX, element.posY);
                                element.sprite.texture.setSequenceById(element.defAction);
                            }

                            x = element.posX + element.sprite.clickX;
                            y = element.posY + element.sprite.clickY;
                            w = x + element.sprite.clickWidth;
                            h = y + element.sprite.clickHeight;
                            element.hitRect = new RectF(x, y, w, h);
                        }
                    }
                    // Sound paths are kept in element order, so the index given to onInput plays
                    // that element's own sound.
                    elementSounds = new SoundEffectPlayer(AppContext.context, getSoundPool());
                    elementSounds.load(getThemeId(), soundPaths);
                }
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener().onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener().onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                getErrorListener().onError(ScriptError.unkownerror, this);
            }
        }
    }

    /**
     * Idle and running elements are drawn as they are. A dragged element is split at the finger's
     * y into two clipped parts, and the open element and, in setup mode, the tip and counter are
     * drawn afterwards.
     */
    @Override
    public final void draw(GL10 gl, GlCanvas canvas) {
        if (elements != null) {
            for (ChordElement s : elements) {

                if (s.sprite != null && s.sprite.texture != null) {

                    switch (s.state) {

                        case 0:
                        case 2:
                            s.sprite.texture.draw(gl, canvas);
                            break;

                        case 1:
                            s.dragOffset = s.dragX;
                            // Reaching plus or minus dragLimit ends the drag and marks it
                            // released, so pulling far enough gives input without lifting. With a
                            // limit of 60, a dragX of -75 becomes -60.
                            if (s.dragOffset <= -s.dragLimit) {
                                s.dragOffset = -s.dragLimit;
                                s.dragging = false;
                                s.released = true;
                            } else if (s.dragOffset >= s.dragLimit) {
                                s.dragOffset = s.dragLimit;
                                s.released = true;
                                s.dragging = false;
                            }
                            s.dragY = s.touchY;

                            // angle points from the displaced finger point toward (posX, 0) and
                            // tilts the upper part. dragAngle points from the rest position to the
                            // finger and rotates the lower part.
                            s.angle = ChordElement.angleBetween(s.posX + s.dragOffset, s.dragY, s.posX, 0);
                            s.dragAngle = ChordElement.angleBetween(s.posX, s.posY, s.posX + s.dragOffset, s.dragY);

                            // shang
                            s.topRect.set(0, 0, AppContext.screenWidth, s.dragY + 1);
                            // The two clip bands overlap by two pixels around dragY so the parts
                            // meet without a gap; the lower band ends at posY.
                            s.bottomRect.set(0, s.dragY - 1, AppContext.screenWidth, s.posY);

                            canvas.clipRect(gl, s.topRect.left, s.topRect.top, s.topRect.width(), s.topRect.height());
                            s.sprite.texture.setOffset(s.posX + s.dragOffset, s.dragY);
                            s.sprite.texture.setRotation(s.angle);
                            s.sprite.texture.draw(gl, canvas);
                            GlCanvas.disableScissor(gl);

                            // xia
                            canvas.clipRect(gl, s.bottomRect.left, s.bottomRect.top, s.bottomRect.width(), s.bottomRect.height());
                            s.clickSprite.texture.setOffset(s.posX, s.posY);
                            s.clickSprite.texture.setRotation(s.dragAngle);
                            s.clickSprite.texture.draw(gl, canvas);
                            GlCanvas.disableScissor(gl);

                            // Input is delivered here, during drawing, so a release seen in
                            // onTouch is reported on the next drawn frame. Setting state 2 puts
                            // the sprite back at rest before onInput runs.
                            if (s.released && s.listener != null) {
                                s.released = false;
                                s.setState((byte) 2);
                                s.listener.onInput(s.index);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        if (openElement != null) {
            openElement.draw(gl, canvas);
        }

        if (noPassword && tip != null) {
            tip.draw(gl, canvas);

            // The counter is shown only in states 2 and 7 to 10, drawn left to right with spacing
            // after each label. A count of 3 with a length of 6 reads "03/06".
            switch (tipState) {
                case 0:
                    break;
                case 2:
                case 7:
                case 8:
                case 9:
                case 10:
                    float x = tipNumberX;
                    float y = tipNumberY;
                    if (countTens != null) {
                        countTens.draw(gl, canvas, x, y);
                        x += tipNumberSpacing;
                        x += countTens.getWidth();
                    }
                    if (countOnes != null) {
                        countOnes.draw(gl, canvas, x, y);
                        x += tipNumberSpacing;
                        x += countOnes.getWidth();
                    }
                    if (slashLabel != null) {
                        slashLabel.draw(gl, canvas, x, y);
                        x += tipNumberSpacing;
                        x += slashLabel.getWidth();
                    }
                    if (lengthTens != null) {
                        lengthTens.draw(gl, canvas, x, y);
                        x += tipNumberSpacing;
                        x += lengthTens.getWidth();
                    }
                    if (lengthOnes != null) {
                        lengthOnes.draw(gl, canvas, x, y);
                    }

                    break;
            }
        }
    }

    /**
     * Clears the input, runs the success action links selected by actionLinkIndex when an action
     * listener is set, and resets the success music when success is true.
     */
    @Override
    public final void onUnlockFinished(boolean success) {
        resetInput();

        if (chordBean.getListSuccessActionLink() != null && chordBean.getListSuccessActionLink().size() != 0) {
            // actionLinkIndex must be a valid position in the list, because get throws for any
            // other index.
            final ActionLinkBean[] actions = chordBean.getListSuccessActionLink().get(actionLinkIndex);
            if (listener != null) {
                if (actions != null) {
                    listener.restartLinkedActions(actions);
                }
            }
        }
        if (musicPlayer != null) {
            if (success) {
                musicPlayer.reset();
            }
        }
    }

    /**
     * The tip areas are tested against the gesture's down point, so a touch counts for the area
     * where it started. The result tells the caller whether any part used the touch.
     */
    @Override
    public final boolean onTouch(final TouchTracker e) {
        touchConsumed = false;

        if (noPassword) {
            switch (tipState) {
                case 1:
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                    break;

                case 8:
                case 7:
                    // A single-finger press on confirm highlights it (8) and takes the touch, and
                    // multi-touch during the press reverts to 7. Releasing in state 8 accepts the
                    // current buffer as the first entry, even one shorter than passwordLength, and
                    // starts re-entry (3).
                    if (confirmClickRect != null && confirmClickRect.contains(e.getDownPoint().x, e.getDownPoint().y)) {
                        if (e.isReleased() && !e.isMultiTouch()) {
                            if (tipState == 8) {
                                setTipState((byte) 3);

                                password = inputBuffer.toString();
                                resetInput();
                            }
                        } else {
                            if (e.isMultiTouch()) {
                                if (tipState == 8) {
                                    setTipState((byte) 7);
                                }
                            } else {
                                touchConsumed = true;
                                setTipState((byte) 8);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // This switch sees the state just set above, so a confirm press (8) or release (3) is
            // not also handled as cancel.
            switch (tipState) {

                case 9:
                case 10:
                case 2:
                case 7:
                    // A press on cancel shows 9 or 10, depending on whether confirm would be
                    // allowed. A single-finger release clears the input and returns to 2, and
                    // multi-touch restores the matching 7 or 2.
                    if (cancelClickRect != null && cancelClickRect.contains(e.getDownPoint().x, e.getDownPoint().y)) {

                        if (e.isReleased() && !e.isMultiTouch()) {
                            if (tipState == 9 || tipState == 10) {
                                resetInput();
                                setTipState((byte) 2);
                            }
                        } else {
                            if (e.isMultiTouch()) {
                                if (tipState == 9) {
                                    setTipState((byte) 7);
                                } else if (tipState == 10) {
                                    setTipState((byte) 2);
                                }
                            } else {
                                touchConsumed = true;

                                if (inputCount >= minPasswordLength) {
                                    setTipState((byte) 9);
                                } else {
                                    setTipState((byte) 10);
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        if (!touchConsumed) {
            if (elements != null) {
                // Every element gets the touch, with no stop at the first one that accepts it,
                // because each element tracks its own drag.
                for (ChordElement s : elements) {
                    if (s.onTouch(e)) {
                        touchConsumed = true;
                    }
                }
            }

            // This tap area is checked even when an element took the touch. A single-finger
            // release starts the change from closed to playing or from playing to closed, and taps
            // during either transition are ignored.
            if (openClickRect != null && openClickRect.contains(e.getDownPoint().x, e.getDownPoint().y)) {
                if (e.isReleased() && !e.isMultiTouch()) {
                    switch (openState) {
                        case 0:
                            setOpenState((byte) 1);
                            break;

                        case 2:
                            setOpenState((byte) 3);
                            break;

                        case 1:
                        case 3:
                            break;

                    }
                }
            }
        }

        return touchConsumed;
    }

    /**
     * The stored password is read again, so a password written during setup takes effect, and
     * setup restarts from the show state when none is stored. openPlayMode values other than 0 and
     * 1 leave openState unchanged.
     */
    @Override
    public final void reset(boolean force) {
        opened = false;
        resetInput();

        if (elements != null) {
            for (ChordElement s : elements) {
                s.setIdle();
            }
        }

        FastAppStore fi = new FastAppStore(AppContext.AppContext);
        password = FastAppStore.read(getThemeId());
        noPassword = TextUtils.isEmpty(password);
        if (noPassword) {
            setTipState((byte) 0);
        }
        fi.close();

        switch (openPlayMode) {
            case 0:
                setOpenState((byte) 0);
                break;
            case 1:
                setOpenState((byte) 2);
                break;
        }
    }

    /**
     * The element sprite copies are only dropped, while the loaded resources go through
     * ElementSprite.releaseResource. Any exception is logged, and the finally block clears the
     * shared static flag so that it never stays set after this object is gone.
     */
    @Override
    public final void recycle() {
        try {
            super.recycle();
            listener = null;
            if (tip != null) {
                tip.release();
                tip = null;
            }

            if (resources != null) {
                for (ElementSprite rs : resources) {
                    ElementSprite.releaseResource(rs);
                }
            }

            chordBean = null;

            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }

            if (elements != null) {
                for (ChordElement s : elements) {
                    if (s.sprite != null) {
                        s.sprite = null;
                    }
                    if (s.clickSprite != null) {

                        s.clickSprite = null;
                    }
                    s.hitRect = null;
                    s.bottomRect = null;
                    s.topRect = null;
                }
                elements = null;
            }

            if (elementSounds != null) {
                elementSounds.release();
                elementSounds = null;
            }

            if (openElement != null) {
                openElement.release();
                openElement = null;
            }

            if (openClickRect != null) {
                openClickRect = null;
            }

            if (confirmClickRect != null) {
                confirmClickRect = null;
            }

            if (cancelClickRect != null) {
                cancelClickRect = null;
            }

            if (countOnes != null) {
                countOnes.release();
                countOnes = null;
            }
            if (countTens != null) {
                countTens.release();
                countTens = null;
            }
            if (slashLabel != null) {
                slashLabel.release();
                slashLabel = null;
            }
            if (lengthOnes != null) {
                lengthOnes.release();
                lengthOnes = null;
            }
            if (lengthTens != null) {
                lengthTens.release();
                lengthTens = null;
            }
            tipNumberPaint = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppContext.openElementPlaying = false;
        }
    }
}
