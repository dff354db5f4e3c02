/*
 * Places a user-arranged unlock layout on the lock screen. checkFileName reads the layout JSON
 * from the folder named in DiyPrefs, creates the unlock partner and child elements through the
 * LockSceneMode, then moves the group to the position saved earlier. translate keeps the element
 * inside the screen minus its scaled paddings and passes the offset it actually applied to the
 * children and partner, so the group moves together. onTouchEvent drags the element while
 * zoom-on-touch is on and, on release, writes its position back to DiyPrefs under the same folder
 * key that checkFileName reads.
 */
package com.brilezo.lock.object.unlock;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.DiyUnlockV10Bean;
import com.brilezo.lock.object.json.JsonDiyElement;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class DiyElement extends LockElement {
    /**
     * Elements listed in the layout; stays null when the layout lists none, so callers of
     * getChildren must handle null.
     */
    private ArrayList<LockElement> children = null;
    /**
     * Unlock element found in the scene after createUnlock; it is made non-movable and only moves
     * when translate passes its offset on.
     */
    private LockElement partner;
    private LockSceneMode elementManager;
    /**
     * Margins from each screen edge in screen units, the layout values multiplied by getUnitScale;
     * translate clamps the position to them.
     */
    private float paddingLeft, paddingRight, paddingTop, paddingBottom;
    /**
     * True only while a drag is in progress; onDraw shows the highlight only then.
     */
    private boolean selected;
    private boolean loaded = false;

    public DiyElement(String objName, int scriptId) {
        super(objName, scriptId);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
    }

    @Override
    public final void translate(float deltaX, float deltaY) {
        // The int casts ignore shifts under one unit on both axes, e.g. (0.6, -0.9) truncate to
        // (0, 0), so nothing moves or propagates.
        if ((int) deltaX != 0 || (int) deltaY != 0) {
            float oldPosX = getPosX();
            float oldPosY = getPosY();
            super.translate(deltaX, deltaY);
            // Clamp horizontally: with screenWidth 1080, paddingRight 20 and width 200, a right
            // edge past 1060 puts posX back at 860. The left bound is tested first, so it wins
            // when both are exceeded.
            if (getPosX() < paddingLeft) {
                setPosX(paddingLeft);
            } else if (getRight() > AppContext.screenWidth - paddingRight) {
                setPosX(AppContext.screenWidth - paddingRight - getWidth());
            }

            // The bottom limit adds AppContext.heightOffset to the screen height before
            // subtracting the padding.
            if (getPosY() < paddingTop) {
                setPosY(paddingTop);
            } else if (getBottom() > AppContext.screenHeight + AppContext.heightOffset - paddingBottom) {
                setPosY(AppContext.screenHeight + AppContext.heightOffset - paddingBottom - getHeight());
            }

            // The offset actually applied after clamping, not the requested delta, so children and
            // partner stay aligned with this element even when it stops at an edge.
            float offSetX = getPosX() - oldPosX;
            float offSetY = getPosY() - oldPosY;

            if (children != null) {
                for (LockElement lockElement : children) {
                    lockElement.translate(offSetX, offSetY);
                }
            }

            if (partner != null) {
                partner.translate(offSetX, offSetY);
            }

            // onPause here copies the new position into left and top, so the bounds drawn by
            // onDraw follow the move.
            onPause();
        }
    }

    public final void setSceneMode(LockSceneMode elementManager) {
        this.elementManager = elementManager;
    }

    /**
     * Loads the layout, the partner, the children and the saved position. setSceneMode must be
     * called first, or elementManager is null at the loadUnlock call. loaded stays false unless
     * every step succeeds.
     */
    @Override
    public final void checkFileName(GL10 gl10) {
        super.checkFileName(gl10);
        DataInputStream dataInputStream = null;

        try {
            loaded = false;
            final DiyPrefs diyPrefs = new DiyPrefs();

            // The folder name both locates the layout files and serves as the key for the saved
            // position.
            final String assets = diyPrefs.getFolderName();

            setUseFolder(true);
            setFolder(assets);

            dataInputStream = ResourceLoader.openSceneStream(AppContext.context, getThemeId(), assets, getFileName());

            String json = dataInputStream.readUTF();
            if (json != null) {
                Gson gson = new Gson();
                DiyUnlockV10Bean diyUnlockV10Bean = gson.fromJson(json, DiyUnlockV10Bean.class);

                bindBean(diyUnlockV10Bean);

                setLeft(getPosX());
                setTop(getPosY());
                // Layout sizes and spacings are in layout units and are multiplied by getUnitScale
                // to get screen units.
                setWidth(diyUnlockV10Bean.getmWidth() * getUnitScale());
                setHeight(diyUnlockV10Bean.getmHeight() * getUnitScale());

                if (!isTopDown()) {
                    int screenHeight = AppContext.screenHeight;
                    int heightOffset = AppContext.heightOffset;
                    int bottomMargin = AppContext.bottomMargin;
                    getUnitScale();
                }
                paddingLeft = diyUnlockV10Bean.getmSpacingLeft() * getUnitScale();
                paddingRight = diyUnlockV10Bean.getmSpacingRight() * getUnitScale();
                paddingTop = diyUnlockV10Bean.getmSpacingTop() * getUnitScale() + 0.0F;
                paddingBottom = diyUnlockV10Bean.getmSpacingBottom() * getUnitScale() + 0.0F;

                // The partner must be created and looked up before the saved position is applied
                // below, so that translate moves it along.
                elementManager.createUnlock(gl10, diyUnlockV10Bean.getMode(), getFolder(), diyUnlockV10Bean.getmUnlockFileName());
                partner = elementManager.findElement(9002);
                if (partner != null) {
                    partner.setMovable(false);
                    partner.setInitialMovable(false);
                }

                final String[] fileNames = diyUnlockV10Bean.getmEleFileNames();
                final int[] type = diyUnlockV10Bean.getmEleTypes();
                if (fileNames != null && fileNames.length > 0) {
                    children = new ArrayList<LockElement>(fileNames.length);
                    // Each entry pairs fileNames[i] with type[i]; a null from createElement skips
                    // that entry. Children load from the same folder, are made non-movable so only
                    // this element drags them, and are loaded at once with checkFileName followed
                    // by release.
                    for (int i = 0; i < fileNames.length; i++) {
                        final LockElement element = LockSceneMode.createElement(fileNames[i], type[i]);
                        if (element != null) {
                            elementManager.addElement(element);
                            element.setUseFolder(true);
                            element.setFolder(assets);
                            element.setMovable(false);
                            element.setInitialMovable(false);
                            children.add(element);
                            element.checkFileName(gl10);
                            element.release();
                        }
                    }
                }

                // Position
                final String position = diyPrefs.getString(assets, null);
                if (!TextUtils.isEmpty(position)) {
                    JsonDiyElement jsonDiyElement = new Gson().fromJson(position, JsonDiyElement.class);
                    final float x = jsonDiyElement.getX();
                    final float y = jsonDiyElement.getY();
                    translate(x - getPosX(), y - getPosY());
                }

                diyPrefs.commit();
                // Reached only when the JSON was read and every step above returned without an
                // exception.
                loaded = true;
            }
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.filenotfound, this);
            }
        } catch (final SdCardNotReadyException e) {
            e.printStackTrace();
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.sdcardisnotready, this);
            }
        } catch (final IOException e) {
            if (getErrorListener() != null) {
                ScriptFile scriptFile = ScriptFile.scriptefile;
                getFileName();
                getErrorListener().onError(ScriptError.unkownerror, this);
            }
        } finally {
            // Closing in finally releases the stream on success and on each caught failure.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public final void onDraw(GL10 gl10, GlCanvas glCanvas) {
        super.onDraw(gl10, glCanvas);
        // Highlights with a translucent fill and a white outline two unit scales wide, only while
        // a drag is in progress.
        if (isZoomOnTouch() && selected) {
            glCanvas.fillRect(gl10, getLeft(), getRight(), getTop(), getBottom(), selected ? 0x2A000000 : 0x2AFFFFFF);
            glCanvas.drawRectOutlineColor(gl10, getLeft(), getRight(), getTop(), getBottom(), getUnitScale() * 2, 0x80ffffff);
        }
    }

    @Override
    public final boolean onTouchEvent(TouchTracker touchTracker) {
        if (isZoomOnTouch()) {
            // selected is cleared on every event and set again only if the base class consumes it,
            // so a missed touch drops the highlight.
            selected = false;
            if (super.onTouchEvent(touchTracker)) {
                selected = true;
                // On release the final position is stored as JSON under the folder key, which
                // checkFileName reads on the next load; a failure while saving is printed and the
                // touch still counts as handled.
                if (touchTracker.isReleased()) {
                    selected = false;
                    try {
                        DiyPrefs diyPrefs = new DiyPrefs();
                        String key = diyPrefs.getFolderName();
                        JsonDiyElement jsonDiyElement = new JsonDiyElement();
                        jsonDiyElement.setX(getPosX());
                        jsonDiyElement.setY(getPosY());
                        Gson gson = new Gson();
                        diyPrefs.putString(key, gson.toJson(jsonDiyElement));
                        diyPrefs.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return false;
            }
        } else {
            // Without zoom-on-touch the element ignores touches and returns false so other
            // elements may handle them.
            return false;
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        setLeft(getPosX());
        setTop(getPosY());
    }

    @Override
    public final void setZIndex(final int zIndex) {
        super.setZIndex(zIndex);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final LockElement getPartner() {
        return partner;
    }

    public final ArrayList<LockElement> getChildren() {
        return children;
    }

    public final void clearSelected() {
        selected = false;
    }

    /**
     * The partner is the unlock that the layout loaded; it takes no touch until activated.
     */
    public final void releasePartner() {
        if (partner != null) {
            ((LockObject) partner).deactivate();
        }
    }

    /**
     * Counterpart of releasePartner; does nothing when the layout produced no partner.
     */
    public final void activatePartner() {
        if (partner != null) {
            ((LockObject) partner).setActive(true);
        }
    }

    @Override
    public final void recycle() {
        super.recycle();
        // Drops the scene and children references; partner is kept, so getPartner still returns it
        // after recycle.
        elementManager = null;
        children = null;
    }
}
