/*
 * A lock element that reads a JSON layout from its scene stream and builds one DiyElement
 * rectangle per move level. Each rectangle holds DiyPart children made by
 * LockSceneMode.createElement, and parts are added to the target scene mode according to per-mode
 * flags in DiyPrefs. setTarget must run before checkFileName, or no part is added and every
 * element stays inactive. Touches go to the first active element that claims them, in ascending
 * area order, and onDraw highlights the pressed one. getTouchRects exposes the active bounds as
 * hit areas, and recycle releases the children and unregisters the receiver registered in the
 * constructor.
 */
package com.brilezo.lock.object.element;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.diyscence1.HitArea;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.DiyTimeDateV10Bean;
import com.brilezo.lock.object.json.DiyTimeDateV10ElementBean;
import com.brilezo.lock.object.json.JsonDiyElement;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.ui.DiySceneListener;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class DiyScene extends LockElement {
    /**
     * Registered in the constructor for the scene-end action and unregistered in recycle.
     */
    BroadcastReceiver endReceiver = new EndReceiver(this);
    /**
     * Kept sorted by ascending area, so a small element nested inside a larger one is offered
     * touches first.
     */
    List<DiyElement> elements = new ArrayList();
    DiySceneListener listener;
    LockSceneMode sceneMode;
    /**
     * True while an element is handling a touch and cleared on release; onDraw highlights only
     * while it is set.
     */
    private boolean touchHit;

    public DiyScene(String fileName, int sceneId) {
        super(fileName, sceneId);
        // A registration failure is only printed, and the matching unregister in recycle is
        // guarded the same way.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brilezo.lock.diy.scene1.end");
            AppContext.AppContext.registerReceiver(endReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Orders the elements by ascending bounds area.
    private static void sortByArea(List<DiyElement> list) {
        // Any exception is logged and leaves the list in whatever order it had reached.
        try {
            if (list != null && list.size() != 0) {
                int i = 0;
                // Each position i is compared with every later j and swapped when the later area
                // is smaller; for example, areas [6,2,4] become [2,6,4] after i=0 and [2,4,6]
                // after i=1.
                while (i < list.size() - 1) {
                    int j = i + 1;
                    while (j < list.size()) {
                        DiyElement diyElement = list.get(j);
                        float area = diyElement.getBounds().width() * diyElement.getBounds().height();
                        float otherArea = list.get(i).getBounds().width() * list.get(i).getBounds().height();
                        if (area < otherArea) {
                            diyElement = list.get(j);
                            list.set(j, list.get(i));
                            list.set(i, diyElement);
                        }
                        j++;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttach() {
        super.onAttach();
    }

    @Override
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
    }

    public final void setListener(DiySceneListener scene) {
        this.listener = scene;
    }

    public final void setTarget(LockSceneMode mode) {
        this.sceneMode = mode;
    }

    /**
     * Loads the layout, builds the elements and their parts, restores saved positions and sorts by
     * area; failures are reported through the error listener.
     */
    @Override
    public final void checkFileName(GL10 gl) {
        super.checkFileName(gl);
        try {
            DiyPrefs DIYPrefs = new DiyPrefs();
            String folder = DIYPrefs.getFolder();
            // The scene loads its own resources from the same preference folder as its parts.
            setFolder(folder);
            setUseFolder(true);
            DataInputStream in = ResourceLoader.openSceneStream(AppContext.AppContext, getThemeId(), folder, getFileName());
            String data;
            // The stream holds a single UTF string and is closed even when reading fails.
            try {
                data = in.readUTF();
            } finally {
                in.close();
            }
            if (data != null) {
                DiyTimeDateV10Bean bean = new Gson().fromJson(data, DiyTimeDateV10Bean.class);
                bindBean(bean);
                setTouchable(true);
                setMovable(true);
                setEditable(true);
                setZIndex(9888004);
                // Each move level indexes every parallel array of the bean (mLeft, mTop, mWidth,
                // spacings, mBean, mIsTopDowns), so each array must be longer than the largest
                // level.
                for (int index : bean.getmEleMoveLevels()) {
                    DiyElement diyElement = new DiyElement(this);
                    diyElement.moveLevel = index;
                    // Elements not anchored at the top are placed relative to the bottom of the screen.
                    float y = bean.getIsTopDowns()[index] ? 0.0f : (AppContext.screenTop + AppContext.screenHeight) - (AppContext.bottomMargin * getUnitScale());
                    float x = bean.getmLeft()[index] * getUnitScale();
                    // For example, with screenTop 0, screenHeight 1280, bottomMargin 100 and unit
                    // scale 1.5, the base is 1130. An mTop of -200 then gives top = -300 + 1130 =
                    // 830.
                    float top = (bean.getmTop()[index] * getUnitScale()) + y;
                    // Width and height are scaled by the same unit scale as the corner, so the
                    // rectangle keeps its layout proportions.
                    diyElement.setBounds(new RectF(x, top, (bean.getmWidth()[index] * getUnitScale()) + x, (bean.getmHeight()[index] * getUnitScale()) + top));
                    // These spacings are the margins that moveBy clamps against.
                    diyElement.setLeftSpacing(bean.getmLeftSpacing()[index] * getUnitScale());
                    diyElement.setRightSpacing(bean.getmRightSpacing()[index] * getUnitScale());
                    diyElement.setTopSpacing(bean.getmTopSpacing()[index] * getUnitScale());
                    diyElement.setBottomSpacing(bean.getmBottomSpacing()[index] * getUnitScale());
                    List<DiyPart> arrayList = new ArrayList();
                    DiyTimeDateV10ElementBean diyTimeDateV10ElementBean = bean.getmBean()[index];
                    // The part count comes from mMode; mFileName and mType are read at the same
                    // partIndex.
                    int length = diyTimeDateV10ElementBean.getmMode().length;
                    boolean anyPartAdded = false;
                    for (int partIndex = 0; partIndex < length; partIndex++) {
                        DiyPart diyPart = new DiyPart(this);
                        // When createElement returns null, the part is still added with its mode
                        // but has no element, and hasElement later skips it.
                        LockElement element = LockSceneMode.createElement(diyTimeDateV10ElementBean.getmFileName()[partIndex], diyTimeDateV10ElementBean.getmType()[partIndex]);
                        if (element != null) {
                            // Without a target scene mode, elements are still loaded but never
                            // added, so anyPartAdded stays false and the element is inactive.
                            if (this.sceneMode != null) {
                                DiyPrefs diyPrefs = new DiyPrefs();
                                // Modes 0 to 3 are added only when the matching DiyPrefs flag is
                                // on, and their part is enabled or disabled to match; any other
                                // mode is always added and leaves the enabled flag as it was.
                                switch (diyTimeDateV10ElementBean.getmMode()[partIndex]) {
                                    case 0:
                                        if (diyPrefs.isMode0()) {
                                            this.sceneMode.addElement(element);
                                            diyPart.setEnabled(true);
                                            anyPartAdded = true;
                                            break;
                                        } else {
                                            diyPart.setEnabled(false);
                                            break;
                                        }
                                    case 1:
                                        if (diyPrefs.isMode1()) {
                                            this.sceneMode.addElement(element);
                                            diyPart.setEnabled(true);
                                            anyPartAdded = true;
                                            break;
                                        } else {
                                            diyPart.setEnabled(false);
                                            break;
                                        }
                                    case 2:
                                        if (diyPrefs.isMode2()) {
                                            this.sceneMode.addElement(element);
                                            diyPart.setEnabled(true);
                                            anyPartAdded = true;
                                            break;
                                        } else {
                                            diyPart.setEnabled(false);
                                            break;
                                        }
                                    case 3:
                                        if (diyPrefs.isMode3()) {
                                            this.sceneMode.addElement(element);
                                            diyPart.setEnabled(true);
                                            anyPartAdded = true;
                                            break;
                                        } else {
                                            diyPart.setEnabled(false);
                                            break;
                                        }
                                    default:
                                        this.sceneMode.addElement(element);
                                        anyPartAdded = true;
                                        break;
                                }
                                diyPrefs.commit();
                            }
                            // Each child shares the scene's folder, cannot be moved on its own,
                            // and loads its files with the same GL handle.
                            element.setUseFolder(true);
                            element.setFolder(folder);
                            element.setMovable(false);
                            element.setInitialMovable(false);
                            element.checkFileName(gl);
                            element.release();
                            diyPart.element = element;
                        }
                        diyPart.mode = diyTimeDateV10ElementBean.getmMode()[partIndex];
                        arrayList.add(diyPart);
                    }
                    // An element is active only when at least one of its parts went into the scene
                    // mode.
                    diyElement.active = anyPartAdded;
                    diyElement.parts = arrayList;
                    this.elements.add(diyElement);
                    // Restore the position the user dragged this element to.
                    String json = DIYPrefs.getString(folder + "_" + index);
                    if (!TextUtils.isEmpty(json)) {
                        JsonDiyElement saved = new Gson().fromJson(json, JsonDiyElement.class);
                        float savedX = saved.getX();
                        float savedY = saved.getY();
                        // The saved corner is applied through moveBy, so it is clamped to the
                        // current margins, and a difference below one pixel on both axes leaves
                        // the element in place.
                        diyElement.moveBy(savedX - diyElement.getBounds().left, savedY - diyElement.getBounds().top);
                    }
                }
                // Sorting runs only after every element is built and restored, so onTouchEvent
                // sees the final order.
                sortByArea(this.elements);
                DIYPrefs.commit();
            }
        } catch (ResourceNotFoundException notFound) {
            notFound.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.filenotfound, this);
            }
        } catch (SdCardNotReadyException sdCardException) {
            sdCardException.printStackTrace();
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.sdcardisnotready, this);
            }
        } catch (IOException ioException) {
            if (getErrorListener() != null) {
                ScriptListener errorListener = getErrorListener();
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                errorListener.onError(ScriptError.unkownerror, this);
            }
        }
    }

    /**
     * The highlight appears only in zoom-on-touch mode, for an element that is active and pressed
     * while a touch is held.
     */
    @Override
    public final void onDraw(GL10 gl10, GlCanvas canvas) {
        super.onDraw(gl10, canvas);
        if (isZoomOnTouch() && this.elements != null && this.elements.size() > 0) {
            for (DiyElement diyElement : this.elements) {
                if (diyElement.active && this.touchHit && diyElement.pressed) {
                    canvas.fillRect(gl10, diyElement.getBounds(), this.touchHit && diyElement.pressed ? 704643072 : 721420287);
                    // The outline width scales with the unit scale, for example 3 pixels at scale
                    // 1.5.
                    canvas.drawRectOutlineWidth(gl10, diyElement.getBounds(), 2.0f * getUnitScale());
                }
            }
        }
    }

    /**
     * Only in zoom-on-touch mode; touchHit is reset each event and set again only if some active
     * element claims it.
     */
    @Override
    public final boolean onTouchEvent(TouchTracker tracker) {
        if (isZoomOnTouch()) {
            this.touchHit = false;
            if (this.elements != null && this.elements.size() > 0) {
                for (DiyElement diyElement : this.elements) {
                    // The first claimant in area order wins, and the method returns so no other
                    // element sees the event.
                    if (diyElement.active && diyElement.onTouch(tracker)) {
                        this.touchHit = true;
                        // A release still counts as handled, but it clears touchHit so the
                        // highlight disappears.
                        if (tracker.isReleased()) {
                            this.touchHit = false;
                        }
                        return true;
                    }
                }
            }
        }
        // False lets the event reach other handlers when no element claims it.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    /**
     * Flattens the parts that hold an element, in the elements' area order; parts whose creation
     * returned null are skipped.
     */
    public final List<LockElement> getChildElements() {
        List arrayList = new ArrayList();
        if (this.elements != null) {
            for (DiyElement diyElement : this.elements) {
                for (DiyPart diyPart : diyElement.parts) {
                    if (diyPart.hasElement()) {
                        arrayList.add(diyPart.element);
                    }
                }
            }
        }
        return arrayList;
    }

    public final List<HitArea> getTouchRects() {
        List<HitArea> arrayList = new ArrayList();
        if (this.elements != null) {
            for (DiyElement diyElement : this.elements) {
                if (diyElement.active) {
                    HitArea hitArea = new HitArea();
                    // The hit rectangle is the element's own RectF, so later drags show up in it,
                    // while area is computed only once, here.
                    hitArea.rect = diyElement.bounds;
                    // Hits are routed to the scene, which then dispatches them to the element
                    // through onTouchEvent.
                    hitArea.element = this;
                    hitArea.touched = false;
                    hitArea.area = diyElement.bounds.width() * diyElement.bounds.height();
                    arrayList.add(hitArea);
                }
            }
        }
        return arrayList;
    }

    /**
     * Resets every touch flag, so no element keeps its highlight or keeps claiming drags.
     */
    public final void clearTouch() {
        this.touchHit = false;
        if (this.elements != null && this.elements.size() > 0) {
            for (DiyElement diyElement : this.elements) {
                diyElement.pressed = false;
                diyElement.dragging = false;
            }
        }
    }

    /**
     * Children are recycled first, and in a second pass their parts are released and the lists
     * dropped; elements is then null.
     */
    @Override
    public final void recycle() {
        super.recycle();
        for (DiyElement diyElement : this.elements) {
            for (DiyPart diyPart : diyElement.parts) {
                if (diyPart.hasElement()) {
                    diyPart.element.recycle();
                }
            }
        }
        for (DiyElement diyElement : this.elements) {
            for (DiyPart diyPart : diyElement.parts) {
                diyPart.release();
            }
            diyElement.parts.clear();
            diyElement.parts = null;
        }
        this.elements.clear();
        this.elements = null;
        // Android throws when unregistering a receiver that was never registered, which is why the
        // call is guarded.
        try {
            AppContext.AppContext.unregisterReceiver(this.endReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
