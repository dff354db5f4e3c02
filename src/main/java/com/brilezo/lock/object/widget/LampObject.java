/*
 * A lamp on the lock scene shows a closed or open image, chosen by LockMode.targetMode, and turns
 * clicks into unlock requests. checkFileName reads a JSON description from the theme stream into a
 * LampBean. It keeps the close and open paths and the per-skin path arrays, then loads either a
 * plain texture or a bin sprite. setRenderOrder, onHide and refresh repeat that image choice.
 * Touches go from onTouchEvent to saveInstanceState, which moves the action mode between 0 and
 * 10001 and calls tryUnlock. The constructor registers a broadcast receiver, and recycle
 * unregisters it.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.LampBean;
import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.LockMode;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class LampObject extends FunctionSprite {

    /**
     * Offset for the plain open image, taken from the bean's offX/offY times the unit scale in
     * checkFileName; reloadLampImage copies it into drawOffsetX/Y.
     */
    private float baseOffsetX;
    private float baseOffsetY;
    private String closePath;
    private String openPath;
    /**
     * Read once from DeviceChecker in the constructor; while false, onTouchEvent returns the base
     * result and never treats a touch as a click.
     */
    boolean functionEnabled;
    /**
     * Time of the last accepted click, used by tryUnlock to drop clicks that come within 500 ms of
     * it.
     */
    private long lastClickTime;
    /**
     * Added to getLeft()/getTop() when the plain texture is drawn. It is 0 for the closed image
     * and the base offset for the open image, and is set only by reloadLampImage and onDraw; bin
     * sprites leave it unchanged.
     */
    private float drawOffsetX;
    private float drawOffsetY;
    /**
     * Skin path arrays from the bean, indexed by render order in setRenderOrder to replace
     * closePath and openPath.
     */
    private String[] closeSkins;
    private String[] openSkins;
    
    /**
     * Set when tryUnlock starts an unlock; onDraw checks it together with isZoomOnTouch(), and
     * cancelPendingUnlock clears it.
     */
    private boolean pendingUnlock = false;
    
    private BroadcastReceiver changeReceiver = null;

    public LampObject(int id) {
        super(id);
        // The field initializer has already set the receiver to null by this point, so each new
        // instance creates its own LampChangeReceiver.
        if (changeReceiver == null) {
            changeReceiver = new LampChangeReceiver(this);
        }
        this.functionEnabled = isFunctionEnabled();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.function.change");
        filter.addAction("com.brilezo.lock.lamp.change");
        // The receiver stays registered for both actions until recycle() unregisters it.
        AppContext.context.registerReceiver(changeReceiver, filter);
    }
    
    private void cancelPendingUnlock() {
        this.pendingUnlock = false;
        LockMode.cancelUnlock();
    }
    
    @Override
    public final void saveInstanceState(Bundle instanceState) {
        // This serves as the click handler, and onTouchEvent passes a null bundle, which the
        // listener then receives. In mode 0 with tipsTexture loaded, outside target mode, and with
        // play state 0 or 3, the first click only enters effect mode 10001. The next click tries
        // the unlock and returns to mode 0.
        switch (getActionMode()) {
        case 0:
            if (this.tipsTexture == null) {
                tryUnlock();
                break;
            }
            // A tips texture is loaded here; in target mode, or with any other group id, the click
            // falls through and unlocks at once.
            if (!LockMode.targetMode && (
                    getGroupId() == 0 ||
                        getGroupId() == 3)) {
                setActionMode(10001);
                break;
            }
            tryUnlock();
            break;
        case 10001:
            tryUnlock();
            setActionMode(0);
            break;
        }
        
        // The listener is told on every call, whether or not the mode changed, and gets the bundle
        // unchanged (null from onTouchEvent).
        if (getStateListener() != null) {
            getStateListener().onStateChanged(this, instanceState);
        }
    }

    /**
     * Outside target mode closePath is used, otherwise openPath. A path containing ".bin" loads as
     * a sprite with the default action id. Any other path, including null, loads as one texture:
     * closed with offsets (0,0), open with the base offsets. For example, openPath "a.png" with
     * offX 10 and unit scale 2 draws 20 px right of getLeft().
     */
    private void reloadLampImage() {
        if (!LockMode.targetMode) {
            if (this.closePath == null || !this.closePath.contains(".bin")) {
                setBinFile(false);
                setTexture(loadDefaultTexture(this.closePath));
                drawOffsetX = 0;
                drawOffsetY = 0;
            } else {
                setBinFile(true);
                loadSprite(this.closePath, getDefActionId());
            }
        } else {
            if (this.openPath == null || !this.openPath.contains(".bin")) {
                setBinFile(false);
                setTexture(loadDefaultTexture(this.openPath));
                drawOffsetX = baseOffsetX;
                drawOffsetY = baseOffsetY;
            } else {
                setBinFile(true);
                loadSprite(this.openPath, getDefActionId());
            }
        }
    }

    /**
     * With no state listener, a click toggles the unlock: in target mode it cancels the pending
     * unlock, otherwise it marks one pending, starts it in LockMode and runs the base action. With
     * a listener and a component it instead passes 9015, the type and id LampRemindObject gives
     * itself, to addRemindElement.
     */
    private void tryUnlock() {
        try {
            // ignore clicks that follow each other within 500 ms
            if (System.currentTimeMillis() - this.lastClickTime > 500L) {
                // Clicks at 1000 ms and 1400 ms: the second is dropped because 400 is not above
                // 500; a click at 1600 ms passes with 600. Only accepted clicks move the
                // timestamp.
                this.lastClickTime = System.currentTimeMillis();
                
                if (getStateListener() == null) {
                    if (LockMode.targetMode) {
                        cancelPendingUnlock();
                    } else {
                        this.pendingUnlock = true;
                        LockMode.startUnlock();
                        super.performAction();
                    }
                } else if (getComponent() != null) {
                    super.notifyObjType();
    
                    getComponent().addRemindElement(9015, this);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so lastClickTime stays updated even if the
            // action failed.
            e.printStackTrace();
        }
    }
    
    @Override
    public final void checkFileName(GL10 gl) {
        DataInputStream ins = null;
        try {
            ins = openStream(AppContext.context,
                    getThemeId(), getFileName());
            // readUTF reads one length-prefixed modified UTF-8 string, which holds the whole JSON
            // bean.
            String filename = ins.readUTF();
            if (filename != null) {
                LampBean jso = new Gson().fromJson(filename,
                        LampBean.class);    
                super.loadBean(jso);
                if(jso!=null){
                    // All three orientation file names take the closed path.
                    setPositiveFileName(jso.getChandelierClosePath());
                    setLeftObliqueFileName(jso.getChandelierClosePath());
                    setRightObliqueFileName(jso.getChandelierClosePath());
                    this.closePath = jso.getChandelierClosePath();
                    this.openPath = jso.getChandelierOpenPath();
                    setSpriteLeftObliqueDx(jso.getSpriteLeftObliqueDx());
                    setSpriteLeftObliqueDy(jso.getSpriteLeftObliqueDy());
                    setSpritePositiveDx(jso.getSpritePositiveDx());
                    setSpritePositiveDy(jso.getSpritePositiveDy());
                    setSpriteRightObliqueDx(jso.getSpriteRightObliqueDx());
                    setSpriteRightObliqueDy(jso.getSpriteRightObliqueDy());
                    // Both offsets use the X scale, matching the uniform getUnitScale() scaling in
                    // onDraw. They are only applied once reloadLampImage() picks a non-bin open
                    // path.
                    this.baseOffsetX = jso.getOffX() * getUnitScale();
                    this.baseOffsetY = jso.getOffY() * getUnitScale();
                    super.applyBean(jso);
                    setImages(jso.getSkinFileName());
                    setSkinFileNames(jso.getSkinFileName());
                    super.setTipsTexture(super.loadTexture(this.getTipsFileName()));
                    // Same image choice as reloadLampImage, but drawOffsetX/Y are left as they
                    // are.
                    if (!LockMode.targetMode) {
                        if (this.closePath == null || !this.closePath.contains(".bin")) {
                            setBinFile(false);
                            setTexture(loadDefaultTexture(this.closePath));
                        } else {
                            setBinFile(true);
                            loadSprite(this.closePath, getDefActionId());
                        }
                    } else {
                        if (this.openPath == null || !this.openPath.contains(".bin")) {
                            setBinFile(false);
                            setTexture(loadDefaultTexture(this.openPath));
                        } else {
                            setBinFile(true);
                            loadSprite(this.openPath, getDefActionId());
                        }
                    }
                    this.closeSkins = jso.getSkinClosePath();
                    this.openSkins = jso.getSkinOpenPath();
                    setTipsFileName(jso.getSkinTipsFileName());
                }
            }
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile file = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile file = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.sdcardisnotready,
                        this);
            }
        } catch (IOException e) {
            if (getErrorListener() != null) {
                ScriptListener listener = getErrorListener();
                ScriptFile file = ScriptFile.scriptefile;
                getFileName();
                listener.onError(ScriptError.unkownerror, this);
            }
        } finally {
            // The stream is closed on every path, including after an error report.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        // While zooming with an unlock pending, the mode goes back to 0. Once target mode is
        // reached, the closed image is reloaded and the pending unlock is cancelled.
        if (isZoomOnTouch() && pendingUnlock) {
        	
            setActionMode(0);
            if (LockMode.targetMode) {
                if (this.closePath == null || !this.closePath.contains(".bin")) {
                    setBinFile(false);
                    setTexture(loadDefaultTexture(this.closePath));
                    drawOffsetX = 0;
                    drawOffsetY = 0;
                } else {
                    setBinFile(true);
                    loadSprite(this.closePath, getDefActionId());
                }
                
                cancelPendingUnlock();
            }
            
        }
        
        // The plain texture is scaled uniformly by the unit scale at its drawing offset; a bin
        // sprite is drawn at getPosX/getPosY instead.
        if (texture != null) {
            canvas.drawTextureScaled(gl, texture, getLeft() + drawOffsetX,
                    getTop() + drawOffsetY, getUnitScale(), getUnitScale());
        }
        
        if (this.sprite != null) {
        	if (isZoomOnTouch()) {
        		// While zooming, the sprite's alpha follows the zoom scale; otherwise it is fully
        		// opaque.
        		this.sprite.setAlpha(getScale());
        	} else {
        		this.sprite.setAlpha(1.0f);
        	}
            this.sprite.drawAt(gl, canvas, getPosX(), getPosY());
            // update() runs after drawing, so the animation advances one step per frame.
            this.sprite.update();
        }
        
        switch (getActionMode()) {
        case 10001:
            drawEffect(gl, canvas);
            break;
        }
    }

    @Override
    public final boolean onTouchEvent(TouchTracker tracker) {

        // The base handler runs first. While zooming or with the function disabled, its result is
        // returned as is.
        boolean result = super.onTouchEvent(tracker);
        if (isZoomOnTouch() || !functionEnabled) {
            return result;
        }
        
        switch (getActionMode()) {
        case 0:
            // In mode 0, a click is a released single-finger touch that the base handler accepted.
            if (result && tracker.isReleased()
                    && !tracker.isMultiTouch()) {
                saveInstanceState(null);
                return true;
            }
            break;
        case 10001:
            // In mode 10001, a touch the base rejected that also began outside bounds is not
            // consumed. Any other touch is consumed, and a single-finger release clicks.
            if (!result && !bounds.contains(tracker.getDownPoint().x,
                    tracker.getDownPoint().y)) {
                break;
            }
            if (tracker.isReleased() && !tracker.isMultiTouch()) {
                saveInstanceState(null);
            }
            
            return true;
        }
        return false;
    }

    @Override
    public final void setRenderOrder(int i) {
        // Nothing changes when the order stays the same. An index beyond an array, a negative
        // index or an empty array leaves that value as it was. For example, with three close
        // skins, i=2 picks closeSkins[2] and i=3 keeps the current closePath.
        if (getRenderOrder() != i) {
            super.setRenderOrder(i);
            if (getImages() == null || getImages().length == 0 || i < 0 || i >= getImages().length) {
            } else {
                setTipsFileName(getImages()[i]);
            }
            if (this.closeSkins == null || this.closeSkins.length == 0 || i < 0 || i >= this.closeSkins.length) {
            } else {
                this.closePath = this.closeSkins[i];
            }
            if (this.openSkins == null || this.openSkins.length == 0 || i < 0 || i >= this.openSkins.length) {
            } else {
                this.openPath = this.openSkins[i];
            }
            // The tips texture and the image are reloaded from the possibly new names; the drawing
            // offsets are not reset.
            setTipsTexture(loadTexture(getTipsFileName()));
            if (!LockMode.targetMode) {
                if (this.closePath == null || !this.closePath.contains(".bin")) {
                    setBinFile(false);
                    setTexture(loadDefaultTexture(this.closePath));
                } else {
                    setBinFile(true);
                    loadSprite(this.closePath, getDefActionId());
                }
            } else {
                if (this.openPath == null || !this.openPath.contains(".bin")) {
                    setBinFile(false);
                    setTexture(loadDefaultTexture(this.openPath));
                } else {
                    setBinFile(true);
                    loadSprite(this.openPath, getDefActionId());
                }
            }
        }
    }
    
    @Override
    public final void onHide() {
        super.onHide();
        // Reloads so the shown image matches the current target mode after hiding.
        reloadLampImage();
    }
    
    static boolean isFunctionEnabled() {
        DeviceChecker checker = new DeviceChecker(AppContext.context);
        boolean enabled = checker.isEnabled();
        // The checker is closed right after its single read.
        checker.close();
        return enabled;
    }
    
    @Override
    public final void recycle() {
        super.recycle();
        if (changeReceiver != null) {
            AppContext.context.unregisterReceiver(changeReceiver);
        }
        // Clearing the field makes a second recycle() skip unregistering.
        this.changeReceiver = null;
        LockMode.release();
    }

    public final void refresh() {
        reloadLampImage();
    }
}
