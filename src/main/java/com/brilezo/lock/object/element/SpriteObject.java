/*
 * Plays a frame-based sprite animation on the lock screen and switches its sequences in response
 * to taps, text events, file-name events and broadcasts. checkFileName reads a JSON SpriteBean
 * from the theme stream and builds the action lists, sound map, position and textures. onDraw
 * draws and advances the sequence in playState 0 and picks the next sequence at its last frame. In
 * states 1 and 2, onAttach moves the frame one step at a time toward targetFrame, and it also
 * plays sound frames that have been reached. Most handlers act only while
 * AppContext.activeSpriteId equals spriteObjId, and recycle unregisters the receiver and drops the
 * lists and animation.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.json.SpriteBean;
import com.brilezo.lock.object.listener.PositionListener;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.prefs.ChannelPrefs;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.db.ElementLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class SpriteObject extends LockElement implements PositionListener {
    /**
     * Registered in the constructor and unregistered in recycle, which then nulls this field so a
     * second recycle skips the unregister.
     */
    BroadcastReceiver showReceiver = new SpriteBroadcastReceiver(this);
    /**
     * Compared with AppContext.activeSpriteId to decide whether this sprite reacts to touches and
     * text events; it is set first from the bean and then from the element code when an element
     * loads.
     */
    private int spriteObjId;
    /* 0 = normal animation loop, 1 = stepping toward targetFrame, 2 = stepping back to frame 0 */
    private int playState;
    /**
     * Frame index that onAttach steps toward in states 1 and 2; onUnload and state 2 always use 0.
     */
    private int targetFrame;
    /**
     * Sequence ids that pickAction chooses from at random.
     */
    private List<Integer> rndActionIds;
    /**
     * Sequence ids that the idle branch of onDraw chooses from when feedback is not active.
     */
    private List<Integer> defActionIds;
    /**
     * Threshold compared with LockUtils.randomAbsBelow(100) using <=, so a draw at or below it
     * picks an action from a list instead of the idle or fallback sequence.
     */
    private int defRndPercent;
    int idleActionId;
    /**
     * Used instead of idleActionId whenever feedbackActive is set, and by pickAction when its
     * random draw misses.
     */
    int fallbackActionId;
    /**
     * Set while a chosen, non-idle sequence plays; at that sequence's last frame onDraw clears it
     * and returns to idle or fallback.
     */
    boolean actionChosen;
    /**
     * Set when a tap sends the show_feedback broadcast; while set, taps skip action picking and
     * the sprite rests on fallbackActionId.
     */
    boolean feedbackActive;
    FlashSprite animation;
    /**
     * Bean offset times getUnitScale(); onPause subtracts it from the position to get the
     * element's left and top.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Default say type from the bean; a per-object value stored in ChannelPrefs overrides it on
     * each tap.
     */
    private int sayType;
    /**
     * Linked action chains keyed by action id; a tap that picks a key starts that chain through
     * the action listener.
     */
    private HashMap<Integer, ActionLinkBean[]> actionLinks;
    private List<Integer> scheduledActionIds;
    private List<Integer> scheduledSayIds;
    private Map<Integer, String[][]> soundOptionMap;
    /**
     * Sound names per key from the bean; checkFileName wraps each one into the String[][] form
     * used by setSoundMap.
     */
    private HashMap<Integer, String> singleSoundMap;

    /**
     * Registration is skipped when AppContext.context is null, and any exception from it is only
     * printed, so construction goes on either way.
     */
    public SpriteObject(int count) {
        super(count);
        try {
            if (AppContext.context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.brilezo.show_lock");
                intentFilter.addAction("com.brilezo.close_feedback");
                intentFilter.addAction("com.brilezo.lock.sprite.stop.sound");
                AppContext.context.registerReceiver(this.showReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized boolean onTouchEvent(TouchTracker ev) {
        boolean result = super.onTouchEvent(ev);
        // Acts only on a handled release of a single finger, in normal playback, outside zoom mode
        // and with a context present.
        if (result && ev.isReleased() && !ev.isMultiTouch() && this.playState == 0 && !isZoomOnTouch() && AppContext.context != null) {
            // Releases the sprites of the current sequence before another sequence may replace it.
            releaseSpritesFor(this.animation.getSequenceId());
            // While feedback is active, the release above is the only effect of a tap.
            if (!this.feedbackActive) {
                // A threshold of 100 means the draw is accepted whenever it is at most 100, so the
                // random list is used instead of the fallback in those cases.
                int saidActionId = pickAction(100);
                if (AppContext.activeSpriteId == this.spriteObjId) {
                    // A new random action flushes any pending linked actions and clears force-idle
                    // before a new chain may start below.
                    if (this.actionChosen) {
                        flushPendingActions();
                        this.isForceIdle = false;
                    }
                    // isLocked makes onDraw flush pending actions when the chosen sequence reaches
                    // its last frame.
                    if (getActionListener() != null && this.actionLinks != null && this.actionLinks.containsKey(Integer.valueOf(saidActionId))) {
                        this.isLocked = true;
                        setPendingActions(getActionListener().startLinkedActions(this.actionLinks.get(Integer.valueOf(saidActionId))));
                    }
                }
                super.performAction();
                // Sound ids are loaded only for a randomly chosen action, not for the fallback
                // sequence.
                if (this.actionChosen) {
                    loadSoundIds(this.animation.getSequenceId());
                }
                ChannelPrefs prefs = new ChannelPrefs(AppContext.context);
                int sayType;
                // The per-object preference wins over the bean value; the prefs are closed before
                // the value is used.
                if (!prefs.hasSayType(getObjId())) {
                    sayType = this.sayType;
                } else {
                    sayType = prefs.getSayType(getObjId());
                }
                prefs.close();
                // A non-zero say type asks for feedback by broadcast and marks feedback active;
                // zero clears the flag.
                if (sayType != 0) {
                    Intent intent = new Intent("com.brilezo.show_feedback");
                    intent.putExtra("objtype", getObjType());
                    intent.putExtra("sayType", sayType);
                    AppContext.context.sendBroadcast(intent);
                    this.feedbackActive = true;
                } else {
                    this.feedbackActive = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the id of the sequence it set, or 0 without changing anything when the animation or
     * rndActionIds is null; e.g. with rndActionIds [5, 7] and an accepted draw, randomAbsBelow(2)
     * gives the index of 5 or 7, and a rejected draw sets fallbackActionId.
     */
    private int pickAction(int targetId) {
        int actionId = 0;
        if (this.animation != null && this.rndActionIds != null) {
            if (LockUtils.randomAbsBelow(100) <= targetId) {
                int index = LockUtils.randomAbsBelow(this.rndActionIds.size());
                actionId = this.rndActionIds.get(index).intValue();
                this.animation.setSequenceById(actionId);
                this.actionChosen = true;
            } else {
                this.actionChosen = false;
                this.animation.setSequenceById(this.fallbackActionId);
                actionId = this.fallbackActionId;
            }
        }
        return actionId;
    }

    /**
     * The id is stored in the field before persisting, so a failure in AppSettings is printed and
     * the in-memory id stays set.
     */
    private void setSpriteObjId(int objId) {
        this.spriteObjId = objId;
        try {
            AppSettings appSettings = new AppSettings(AppContext.context);
            appSettings.setSpriteObjId(this.spriteObjId);
            appSettings.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets playback to idle, or to fallback while feedback is active, drops the chosen-action
     * flag and flushes pending actions.
     */
    @Override
    public final void onLoad() {
        if (this.animation != null) {
            releaseSpritesFor(this.animation.getSequenceId());
            this.animation.setSequenceById(this.feedbackActive ? this.fallbackActionId : this.idleActionId);
            this.actionChosen = false;
            flushPendingActions();
        }
    }

    @Override
    public final void onUnload() {
        // Only a sprite stepping toward a frame (state 1) reacts: it enters state 2 with target 0,
        // so onAttach walks the frame back to 0 and then restores idle.
        if (this.animation != null && AppContext.activeSpriteId == this.spriteObjId && this.playState == 1) {
            this.targetFrame = 0;
            this.playState = 2;
            this.actionChosen = false;
        }
    }

    @Override
    public final void onSetText(String displayText, int frame) {
        if (this.animation != null && AppContext.activeSpriteId == this.spriteObjId) {
            if (this.playState != 1) {
                this.animation.setSequenceByName(displayText);
            }
            this.playState = 1;
            this.targetFrame = frame;
            this.actionChosen = false;
        }
    }

    @Override
    public final void applyText(String[] pendingText, boolean andSound) {
        this.isForceIdle = andSound;
        this.playState = 0;
        getStringValue(pendingText, false);
    }

    @Override
    public final String getStringValue(String[] pendingText, boolean limitFightingCapAdd) {
        this.isForceIdle = false;
        if (!(this.animation == null || pendingText == null || pendingText.length <= 0)) {
            try {
                if (AppContext.activeSpriteId == this.spriteObjId) {
                    String result;
                    // With one name that name is used; with several, one index is drawn at random;
                    // either way isForceIdle takes the second argument only when the name is
                    // found.
                    if (pendingText.length == 1) {
                        releaseSpritesFor(this.animation.getSequenceId());
                        if (this.animation.setSequenceByName(pendingText[0])) {
                            result = pendingText[0];
                            this.actionChosen = true;
                            loadSoundIds(this.animation.getSequenceId());
                            this.isForceIdle = limitFightingCapAdd;
                        } else {
                            result = null;
                        }
                    } else {
                        int index = LockUtils.randomAbsBelow(pendingText.length);
                        releaseSpritesFor(this.animation.getSequenceId());
                        if (this.animation.setSequenceByName(pendingText[index])) {
                            result = pendingText[index];
                            this.actionChosen = true;
                            loadSoundIds(this.animation.getSequenceId());
                            this.isForceIdle = limitFightingCapAdd;
                        } else {
                            result = null;
                        }
                    }
                    // When feedback is active, a broadcast is sent whether or not the name was
                    // found.
                    if (this.feedbackActive) {
                        Intent intent = new Intent();
                        intent.setAction("com.brilezo.remove.spriteremeind");
                        AppContext.context.sendBroadcast(intent);
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final synchronized void checkFileName(GL10 gl) {
        super.checkFileName(gl);
        DataInputStream dis = null;
        try {
            dis = openStream(AppContext.context, getThemeId(), getFileName());
            if (dis == null) {
                return;
            }
            String json = dis.readUTF();
            if (json != null) {
                SpriteBean bean = new Gson().fromJson(json, SpriteBean.class);
                bindBean(bean);
                setSpriteComponent(true);
                setSpriteObjId(bean.getObjId());
                this.actionLinks = bean.getLinks();
                new ElementLoader();
                // When an element is found, its position, layer and code replace the bean's
                // values, so the sprite id ends up as the element code.
                JsonElement element = ElementLoader.loadElement(AppContext.context, getThemeId(), getObjType(), getObjId());
                if (element != null) {
                    // The stream is closed early and nulled so the finally block does not close it
                    // again.
                    if (dis != null) {
                        dis.close();
                        dis = null;
                    }
                    setPosX(element.getX());
                    setPosY(element.getY());
                    setZIndex(element.getLayer());
                    setSpriteObjId(element.getCode());
                }
                this.rndActionIds = bean.getRndActionList();
                this.defActionIds = bean.getDefActoinId();
                this.defRndPercent = bean.getDefRndPersent();
                this.animation = loadSprite(bean.getFileName());
                // Offsets are scaled once here; onPause later subtracts them from the position.
                this.offsetX = bean.getSpritePositiveDx() * getUnitScale();
                this.offsetY = bean.getSpritePositiveDy() * getUnitScale();
                this.animation.setOffset(getPosX(), getPosY());
                this.animation.uploadTextures(gl);
                this.singleSoundMap = bean.getMap_Sound();
                this.sayType = bean.getSayType();
                Map<Integer, String> macroSoundMap = this.singleSoundMap;
                // Sounds are converted only when no sound map is set yet; each non-null name
                // becomes one row, e.g. {3: "a"} becomes {3: [["a", "0"]]}, and null names are
                // skipped.
                if (macroSoundMap != null && getSoundMap() == null) {
                    HashMap<Integer, String[][]> temp = new HashMap<>();
                    for (Map.Entry<Integer, String> entry : macroSoundMap.entrySet()) {
                        if (entry.getValue() != null) {
                            temp.put(entry.getKey(), new String[][]{new String[]{entry.getValue(), "0"}});
                        }
                    }
                    setSoundMap(temp);
                }
                initSprites();
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException e) {
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.unkownerror, this);
            }
        } catch (Exception e) {
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:" + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleSprite");
            Logger.logException(e);
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onAttach() {
        if (!(getSoundIds() == null || this.animation == null)) {
            List<Integer> removeFrames = getSoundIds();
            for (int i = removeFrames.size() - 1; i >= 0; i--) {
                try {
                    if (this.animation.getFrameIndex() >= removeFrames.get(i).intValue()) {
                        playSound(this.animation.getSequenceId(), removeFrames.get(i).intValue());
                        removeFrames.remove(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When another sprite is active, any stepping state is dropped back to normal playback.
        if (AppContext.activeSpriteId != this.spriteObjId) {
            this.playState = 0;
            this.targetFrame = 0;
            return;
        }
        switch (this.playState) {
            case 1:
            case 2:
                if (this.animation != null) {
                    // Moves one frame per call toward targetFrame; e.g. frame 4 with target 1
                    // becomes 3.
                    if (this.animation.getFrameIndex() > this.targetFrame) {
                        this.animation.setFrame(this.animation.getFrameIndex() - 1);
                    } else if (this.animation.getFrameIndex() < this.targetFrame) {
                        this.animation.setFrame(this.animation.getFrameIndex() + 1);
                    }
                    // State 2 ends at frame 0 by restoring the idle sequence and normal playback.
                    if (this.playState == 2 && this.animation.getFrameIndex() == 0) {
                        this.animation.setSequenceById(this.idleActionId);
                        this.playState = 0;
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void translate(float dx, float dy) {
        if (isEditable() && isZoomOnTouch()) {
            ElementMover.move(this, dx, dy, this);
        }
    }

    @Override
    public final void onDrawEnd(GL10 gl) {
        // The sprite is bound after the base class has finished its end-of-draw work.
        super.onDrawEnd(gl);
        if (this.animation != null) {
            ResourceLoader.bindSprite(gl, this.animation);
        }
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);
        if (this.animation != null) {
            switch (this.playState) {
                case 0:
                    this.animation.draw(gl, canvas);
                    this.animation.update();
                    if (this.animation.isLastFrame()) {
                        if (this.actionChosen) {
                            // With force-idle set and no lock, no next sequence is chosen here.
                            if (!this.isLocked && this.isForceIdle) {
                                return;
                            }
                            this.isForceIdle = false;
                            this.actionChosen = false;
                            this.animation.setSequenceById(this.feedbackActive ? this.fallbackActionId : this.idleActionId);
                            // A locked chain flushes its pending actions once the chosen sequence
                            // has finished.
                            if (this.isLocked) {
                                flushPendingActions();
                                return;
                            }
                            return;
                        } else if (this.feedbackActive) {
                            pickAction(this.defRndPercent);
                            return;
                        } else {
                            // Otherwise the idle loop plays a default action when the draw is at
                            // or below defRndPercent, and idle again when it is above.
                            int targetId = this.defRndPercent;
                            if (this.animation != null && this.defActionIds != null) {
                                if (LockUtils.randomAbsBelow(100) <= targetId) {
                                    this.animation.setSequenceById(this.defActionIds.get(LockUtils.randomAbsBelow(this.defActionIds.size())).intValue());
                                    this.actionChosen = true;
                                    return;
                                }
                                this.actionChosen = false;
                                this.animation.setSequenceById(this.idleActionId);
                                return;
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                case 1:
                case 2:
                    if (AppContext.activeSpriteId != this.spriteObjId) {
                        this.playState = 0;
                        this.targetFrame = 0;
                        return;
                    }
                    // Entering zoom mode cancels frame stepping and returns to the idle sequence.
                    if (isZoomOnTouch()) {
                        this.playState = 0;
                        this.targetFrame = 0;
                        this.animation.setSequenceById(this.idleActionId);
                    }
                    this.animation.drawAt(gl, canvas, getPosX(), getPosY());
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
    }

    @Override
    public final void onHide() {
        // Frees the sprites of the current sequence when the element is hidden.
        if (this.animation != null) {
            releaseSpritesFor(this.animation.getSequenceId());
        }
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final void onLeave() {
    }

    @Override
    public final void onSetFileName(String path) {
        // Acts only when the path equals the current sequence name: it flushes pending actions,
        // releases sprites for the parsed path and returns to idle or fallback.
        if (this.animation != null && AppContext.activeSpriteId == this.spriteObjId && path != null && path.equals(this.animation.getSequenceName())) {
            flushPendingActions();
            releaseSpritesFor(LockUtils.parseIntOrZero(path));
            this.actionChosen = false;
            this.animation.setSequenceById(this.feedbackActive ? this.fallbackActionId : this.idleActionId);
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onPause() {
        if (this.animation != null) {
            this.animation.setOffset(getPosX(), getPosY());
            float width = this.animation.getWidth();
            float height = this.animation.getHeight();
            if (AppContext.scaleEnabled) {
                width *= getUnitScale();
                height *= getUnitScale();
            }
            setWidth(width);
            setHeight(height);
            setLeft(getPosX() - this.offsetX);
            setTop(getPosY() - this.offsetY);
        }
    }

    @Override
    public final synchronized void setPosition(float x, float y) {
        setPosX(x);
        setPosY(y);
        onPause();
    }

    @Override
    public final void recycle() {
        super.recycle();
        try {
            if (this.actionLinks != null) {
                this.actionLinks.clear();
            }
            this.actionLinks = null;
            if (this.scheduledSayIds != null) {
                this.scheduledSayIds.clear();
            }
            this.scheduledSayIds = null;
            if (this.scheduledActionIds != null) {
                this.scheduledActionIds.clear();
            }
            this.scheduledActionIds = null;
            if (!(AppContext.context == null || this.showReceiver == null)) {
                AppContext.context.unregisterReceiver(this.showReceiver);
            }
            this.showReceiver = null;
            if (this.soundOptionMap != null) {
                this.soundOptionMap.clear();
            }
            this.soundOptionMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.singleSoundMap != null) {
                this.singleSoundMap.clear();
                this.singleSoundMap = null;
            }
            pauseSprites();
            releaseSprites();
            clearSpriteCache();
            setSoundMap(null);
            if (this.animation != null) {
                this.animation.release();
            }
            this.animation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.rndActionIds != null) {
            this.rndActionIds.clear();
        }
        if (this.defActionIds != null) {
            this.defActionIds.clear();
        }
        this.defActionIds = null;
        this.rndActionIds = null;
    }
}
