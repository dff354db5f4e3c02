/*
 * Shows a horizontally scrolling strip of element thumbnails inside a sliding panel, counts how
 * many times each element has been placed, and saves the default-element list as JSON. The
 * constructor copies the scene's full element list into allElements, keyed by file name. It also
 * keeps each default entry whose name is found there. onDismiss turns allElements into the
 * thumbnails list, and uses default beans in their place so that saved use counts carry over.
 * onDraw and onTouchEvent draw and drive the strip, and onAttach advances a fling by one step per
 * frame. onAddAndSave and onAdd raise and lower the use counts and saved ids, and onStart writes
 * defaultElements back into sceneRoot and stores it through SceneProvider.
 */
package com.brilezo.lock.object.diy;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.ElementListBean;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;
import com.telmerex.flocker.common.provider.SceneProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class DiyElementView extends SlideUnlock {
    /**
     * Hit area of the release button. onDraw rebuilds it on each frame, and it is only tested
     * while deleteMode is true.
     */
    private Rect releaseBounds;
    /**
     * Hit area of the thumbnail row. onDismiss creates it, onDraw moves it, and reset sets it to
     * null, which turns off strip touches until the next onDismiss.
     */
    private Rect thumbnailBounds;

    private GlTextureCache deleteBackground;
    private Texture deleteIcon;
    private Texture releaseIcon;
    private Texture countBackground;
    private GlTextLabel deleteLabel;
    private GlTextLabel releaseLabel;

    private Paint labelPaint;
    private Paint thumbnailPaint;

    /**
     * One entry per allElements entry, in insertion order, so index k is drawn at marginX +
     * scrollOffset + k * itemStep.
     */
    private List<ThumbnailBean> thumbnails;

    /**
     * True when the laid-out strip is wider than the visible area. It gates scrolling of the
     * progress bar.
     */
    private boolean scrollable;
    private boolean releaseHighlight;
    /**
     * Fling state set when a drag is released and consumed one step per frame by onAttach.
     * flingForward means a positive speed, which moves the strip toward offset 0.
     */
    private boolean stripFlinging;
    private boolean flingForward;
    /**
     * True while not locked (see setLocked). When true, the release button is drawn and the delete
     * background fades out; when false, the delete button is drawn.
     */
    private boolean deleteMode = true;

    /**
     * These sizes are in unscaled units until checkFileName multiplies them by getUnitScale().
     * Each call multiplies them again, so the layout assumes a single call.
     */
    private float marginX = 15F;
    private float paddingLeft = 15F;
    private float margin = 6F;
    private float iconGap = 6F;
    /**
     * Width of all thumbnails laid end to end: thumbnailWidth + (itemCount - 1) * itemStep.
     */
    private float contentWidth;
    /**
     * Visible strip width: screen width minus marginX on both sides.
     */
    private float viewWidth;
    private float bottomMargin = 20F;
    /**
     * Distance between the left edges of neighbouring thumbnails: thumbnailWidth + iconGap.
     */
    private float itemStep;
    private float thumbnailWidth = 85F;
    private float thumbnailHeight = 85F;
    private float countWidth = 40F;
    private float countHeight = 40F;
    private float iconWidth = 18F;
    private float iconHeight = 18F;
    /**
     * Most negative value scrollOffset may take, which is -(contentWidth - viewWidth). It is 0
     * when the strip fits.
     */
    private float minScrollOffset;
    /**
     * Shift of the progress-bar foreground from the bar's left edge, in [0, threshold - origin].
     * updateVisibleRange derives it from scrollOffset.
     */
    private float scrollOffsetY = 0F;
    
    private float iconX = 21F;
    private float labelGapValue = 10F;
    /**
     * Alpha, from 0 to 255, of the delete background. It moves by 15 per frame toward 0 or 255,
     * depending on deleteMode.
     */
    private float deleteAlpha = 0F;
    private float iconScale;
    private int itemCount;
    /**
     * Half-open range [firstVisibleIndex, lastVisibleIndex) of the thumbnails onDraw draws. It
     * never spans more than 8 items.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    /**
     * Horizontal shift of the strip, kept in [minScrollOffset, 0]. A negative value scrolls the
     * content left.
     */
    private float scrollOffset = 0F;

    private float countX, countY;

    /**
     * Fling step in pixels per frame. It is positive when flingForward is true and negative
     * otherwise.
     */
    private int flingSpeed;

    private float textSize = 22F;
    private SenceRootBean sceneRoot = null;

    /**
     * Keyed by file name. allElements holds copies of the scene's full list, and defaultElements
     * holds the scene's own default beans plus beans added from allElements.
     */
    private LinkedHashMap<String, ElementBean> allElements;
    private LinkedHashMap<String, ElementBean> defaultElements;

    public DiyElementView(int id, SenceRootBean senceRoot) {
        super(id, 157);
        this.sceneRoot = senceRoot;
        allElements = new LinkedHashMap<String, ElementBean>();
        // Each bean is copied field by field into a new ElementBean, so use counts changed here do
        // not touch the scene's list objects. If a file name repeats, the later copy replaces the
        // value but keeps the first insertion position.
        if (sceneRoot != null && sceneRoot.getAllElementList() != null) {
            List<ElementBean> list = sceneRoot.getAllElementList().getList();
            if (list != null && list.size() != 0) {
                List<ElementBean> allList = sceneRoot.getAllElementList().getList();
                for (ElementBean ele : allList) {
                    ElementBean allEle = new ElementBean();
                    allEle.setDefaultLoad(ele.isDefaultLoad());
                    allEle.setFileName(ele.getFileName());
                    allEle.setReplacement(ele.isReplacement());
                    allEle.setReplacementCode(ele.getReplacementCode());
                    allEle.setThumbnailFileName(ele.getThumbnailFileName());
                    allEle.setType(ele.getType());
                    allEle.setCount(ele.getCount());
                    allEle.setCurUseCount(ele.getCurUseCount());
                    allElements.put(allEle.getFileName(), allEle);
                }
            }
        }
        // Defaults whose file name is not in allElements are dropped. Those that are kept stay the
        // same objects held by sceneRoot's default list.
        defaultElements = new LinkedHashMap<String, ElementBean>();
        if (sceneRoot != null && sceneRoot.getDefElementList() != null) {
            List<ElementBean> list = sceneRoot.getDefElementList().getList();
            if (list != null && list.size() != 0) {
                for (ElementBean ele : list) {
                    String fileName = ele.getFileName();
                    if (allElements.containsKey(fileName)) {
                        defaultElements.put(fileName, ele);
                    }
                }
            }
        }

    }

    /**
     * Maps scrollOffset from [0, -(contentWidth - viewWidth)] onto the bar range [0, threshold -
     * origin]. Then it picks a window of up to 8 items, starting at the item under the left edge
     * and pulled back so the window does not pass itemCount. Example: itemStep 91, scrollOffset
     * -300, itemCount 10 gives 3; since 3 + 8 >= 10, first becomes 2 and last becomes 10. With
     * itemCount 5, first is 0 and last is 5.
     */
    private void updateVisibleRange() {
        if (this.scrollable)
            this.scrollOffsetY = -this.scrollOffset / (this.contentWidth - this.viewWidth) * (this.threshold - this.origin);
        this.firstVisibleIndex = (int) (-this.scrollOffset / this.itemStep);
        this.firstVisibleIndex = this.firstVisibleIndex + 8 >= this.itemCount ? (this.itemCount - 8 < 0 ? 0 : this.itemCount - 8) : this.firstVisibleIndex;
        this.lastVisibleIndex = this.firstVisibleIndex + 8;
        this.lastVisibleIndex = this.lastVisibleIndex > this.itemCount ? this.itemCount : this.lastVisibleIndex;
    }

    /**
     * Advances an active fling by one frame. The speed shrinks by 3 while its magnitude is above
     * 10, and by 1 after that. Example: 14 becomes 11, then 8, then 7. The offset is moved before
     * the checks, so a step that passes 0 or minScrollOffset is clamped back and the fling ends.
     */
    @Override
    public final void onAttach() {
        super.onAttach();
        if (this.stripFlinging) {
            if (this.flingForward) {
                this.flingSpeed -= this.flingSpeed > 10 ? 3 : 1;
                this.scrollOffset += this.flingSpeed;
                if (this.flingSpeed <= 0) {
                    this.flingSpeed = 0;
                    this.stripFlinging = false;
                }
                if (this.scrollOffset >= 0) {
                    this.scrollOffset = 0.0F;
                    this.stripFlinging = false;
                }
            } else {
                this.flingSpeed += this.flingSpeed < -10 ? 3 : 1;
                this.scrollOffset += this.flingSpeed;
                if (this.flingSpeed >= 0) {
                    this.flingSpeed = 0;
                    this.stripFlinging = false;
                }
                if (this.scrollOffset <= this.minScrollOffset) {
                    this.stripFlinging = false;
                    this.scrollOffset = this.minScrollOffset;
                }
            }
            updateVisibleRange();
        }

    }

    @Override
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
    }

    /**
     * Gives one use of the element back. The thumbnail's count drops by one, floored at 0, and the
     * thumbnail becomes pickable again. module.getFileName() must be non-null for the match.
     */
    @Override
    public final void onAdd(LockElement module) {
        super.onAdd(module);
        ThumbnailBean thumb = null;
        ElementBean defEle = null;
        if (thumbnails != null && module != null) {
            for (ThumbnailBean eleBean : thumbnails) {
                // The file name is dereferenced here, which matches the requirement in the
                // Javadoc. Only the first thumbnail with that file name is changed.
                if (module.getFileName().equals(eleBean.getBean().getFileName())) {
                    int count = eleBean.getBean().getCurUseCount() - 1;
                    eleBean.getBean().setCurUseCount(count < 0 ? 0 : count);
                    eleBean.setUse(false);
                    eleBean.setNewUse(false);
                    thumb = eleBean;
                    break;
                }
            }
            // Keeps the saved default entry in step. When no uses remain, its id list is cleared
            // and the entry is removed from defaultElements. Otherwise only the first saved id
            // equal to the module's object id is removed.
            if (defaultElements != null && defaultElements.containsKey(module.getFileName())) {
                defEle = defaultElements.get(module.getFileName());
                if (defEle != null && thumb != null) {
                    int count = thumb.getBean().getCurUseCount();
                    boolean remove = false;
                    List<Integer> ids = defEle.getSaveId();
                    if (count <= 0) {
                        if (ids != null)
                            ids.clear();
                        ids = null;
                        remove = true;
                    } else {
                        if (ids != null) {
                            int i = 0;
                            int targId = module.getObjId();
                            for (Integer id : ids) {
                                if (id.intValue() == targId) {
                                    // remove(int) removes by position, using the index counted by
                                    // i. The loop breaks right after it so that the iterator is
                                    // never advanced over the changed list.
                                    ids.remove(i);
                                    break;
                                }
                                i++;
                            }
                        }
                    }
                    // The count is copied from the thumbnail's bean. After onDismiss that bean is
                    // often this same default bean.
                    defEle.setCurUseCount(thumb.getBean().getCurUseCount());
                    defEle.setSaveId(ids);
                    if (remove) {
                        defaultElements.remove(module.getFileName());
                    }
                }
            }
        }

    }

    @Override
    public final void onAddAndSave(LockElement module, String message) {
        // Counts one more placement of the element. When getRemainCount() drops to 0 or below, the
        // thumbnail is marked used and newly used, so onDraw fades it down to the dimmed alpha.
        super.onAddAndSave(module, message);
        ThumbnailBean thumb = null;
        ElementBean defEle = null;
        if (thumbnails != null && module != null) {
            for (ThumbnailBean eleBean : thumbnails) {
                if (module.getFileName().equals(eleBean.getBean().getFileName())) {
                    eleBean.getBean().setCurUseCount(eleBean.getBean().getCurUseCount() + 1);
                    if (eleBean.getRemainCount() <= 0) {
                        eleBean.setUse(true);
                        eleBean.setNewUse(true);
                    }
                    thumb = eleBean;
                    break;
                }
            }
            String fileName = module.getFileName();
            if (this.defaultElements != null) {
                // The first placement of a non-default element adds the allElements bean itself to
                // defaultElements. From then on, onStart saves it with the defaults.
                if (!defaultElements.containsKey(fileName)) {
                    if (allElements.containsKey(fileName)) {
                        defaultElements.put(module.getFileName(), allElements.get(fileName));
                    }
                }
                defEle = defaultElements.get(module.getFileName());
                if (defEle != null && thumb != null) {
                    int count = thumb.getBean().getCurUseCount();
                    defEle.setCurUseCount(count);
                    List<Integer> ids = defEle.getSaveId();
                    if (ids == null)
                        ids = new ArrayList<Integer>();
                    // One object id is appended per placement. onAdd later removes the matching id
                    // when that object is given back.
                    ids.add(module.getObjId());
                    defEle.setSaveId(ids);
                }
            }
        }

    }

    /**
     * Removes only from allElements. Thumbnails and defaultElements stay as they are until the
     * next onDismiss rebuilds the strip from allElements. Keys that are not present are ignored.
     */
    public final void removeElements(List<String> elementList) {
        if (elementList != null && elementList.size() != 0 && allElements != null) {
            for (String key : elementList) {
                if (allElements.containsKey(key)) {
                    allElements.remove(key);
                }
            }
        }
    }

    @Override
    public final void checkFileName(GL10 gl) {
        super.checkFileName(gl);
        try {
            // thumbnailPaint is handed to each ThumbnailBean in onDismiss, so the scaled text size
            // has to be set before the strip is built.
            thumbnailPaint = new Paint();
            thumbnailPaint.setTextSize(textSize * getUnitScale());
            thumbnailPaint.setColor(Color.WHITE);
            thumbnailPaint.setAntiAlias(true);
            paddingLeft *= getUnitScale();
            this.marginX *= getUnitScale();
            this.iconGap *= getUnitScale();
            this.thumbnailWidth *= getUnitScale();
            this.thumbnailHeight *= getUnitScale();
            this.countWidth *= getUnitScale();
            this.countHeight *= getUnitScale();
            this.iconWidth *= getUnitScale();
            this.iconHeight *= getUnitScale();
            this.bottomMargin *= getUnitScale();
            this.iconX *= getUnitScale();
            this.margin *= getUnitScale();
            this.labelGapValue *= getUnitScale();
            
            countBackground = ImageLoader.loadCachedTexture("IMAGES/diy_element_count_bg.png");
            deleteBackground = ImageLoader.loadResourceTexture("ui_diy_delete",
                    R.drawable.ui_diy_delete);

            if (deleteBackground != null)
                deleteBackground.load(gl);

            // Screens wider than 480 px get the hdpi icon set.
            String prefix = "ui_mdpi/";
            if (AppContext.screenWidth > 480) {
                prefix = "ui_hdpi/";
            }
            deleteIcon = ImageLoader.loadCachedTexture(prefix + "ui_diy_delete_icon.png");
            if (deleteIcon != null)
                deleteIcon.load(gl);

            releaseIcon = ImageLoader.loadCachedTexture(prefix + "ui_diy_release_icon.png");
            if (releaseIcon != null)
                releaseIcon.load(gl);

            labelPaint = new Paint();
            labelPaint.setTextSize(18F * getUnitScale());
            labelPaint.setColor(Color.WHITE);
            labelPaint.setAntiAlias(true);

            deleteLabel = new GlTextLabel();
            deleteLabel.setText(LockUtils.getResourceString(AppContext.AppContext, R.string.ui_diy_delete), labelPaint);

            releaseLabel = new GlTextLabel();
            releaseLabel.setText(LockUtils.getResourceString(AppContext.AppContext, R.string.ui_diy_release), labelPaint);
            // releaseBounds is created only after the labels, so onDraw's non-null check also
            // means releaseLabel is set.
            releaseBounds = new Rect();
        } catch (Exception e) {
            // Any failure is logged and loading stops. Fields assigned before the failure stay
            // set, and later ones stay null, which onDraw's null checks allow for.
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:"
                    + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleDiyElementView");
            Logger.log(e);
        }
    }

    @Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);
        if (!hintShown) {
            if (loading) {
                // rowTop is the top of the thumbnail row. thumbnailBounds is refreshed on every draw so
                // touch hit-testing follows the panel as it slides.
                float rowTop = this.offset - this.slideHeight + this.paddingLeft;
                if (thumbnailBounds != null)
                    thumbnailBounds.set((int) this.marginX, (int) rowTop, (int) (AppContext.screenWidth - this.marginX), (int) (thumbnailHeight + rowTop));

                if (thumbnails != null) {
                    // Clips thumbnail drawing to the strip between the side margins, so items
                    // scrolled partly out of view are cut off. disableScissor below ends the clip.
                    canvas.clipRect(gl, this.marginX, 0.0F, AppContext.screenWidth - this.marginX * 2.0F, slideHeight);
                    try {
                        for (int k = this.firstVisibleIndex; k < this.lastVisibleIndex; k++) {
                            // Example: marginX 15, scrollOffset -100, k 2, itemStep 91 gives left
                            // = 15 - 100 + 182 = 97.
                            float left = this.marginX + scrollOffset + k * itemStep;
                            float right = left + thumbnailWidth;
                            if (thumbnails.get(k) != null && thumbnails.get(k).getImg() != null) {
                                // Scales the thumbnail image to thumbnailWidth and uses the same
                                // factor vertically.
                                this.iconScale = this.thumbnailWidth / (thumbnails.get(k).getImg().getWidth());
                                float alpha = thumbnails.get(k).getmCurAlpha();
                                int color = Color.BLACK;
                                // Used items settle at alpha 76.5 over a translucent black fill. A
                                // newly used item fades down by 15 per frame and clears its newUse
                                // flag on arrival. An older used item fades up and is capped
                                // there. Unused items fade up by 15 per frame to 255.
                                if (thumbnails.get(k).isUse()) {
                                    if (thumbnails.get(k).isNewUse()) {
                                        alpha -= 15F;
                                        if (alpha <= 76.5) {
                                            alpha = 76.5F;
                                            thumbnails.get(k).setNewUse(false);
                                        }
                                    } else {
                                        alpha += 15F;
                                        if (alpha >= 76.5) {
                                            alpha = 76.5F;
                                        }
                                    }
                                    color = 0x4c000000;
                                } else {
                                    alpha += 15F;
                                    if (alpha >= 255F) {
                                        alpha = 255F;
                                    } 
                                }
                                canvas.fillRect(gl, left, right, rowTop, rowTop + thumbnailHeight, color);
                                thumbnails.get(k).setmCurAlpha(alpha);
                                canvas.drawTextureScaledAlpha(gl, thumbnails.get(k).getImg(), left, rowTop, this.iconScale, this.iconScale , thumbnails.get(k).getmCurAlpha() / 255F);
                                // The count badge sits in the thumbnail's bottom-right corner and
                                // is drawn only when two or more uses remain.
                                if (thumbnails.get(k).getRemainCount() >= 2) {
                                    if (countBackground != null) {
                                        countX = right - this.countWidth;
                                        countY = this.thumbnailHeight + rowTop - this.countHeight;
                                        this.iconScale = this.countWidth / countBackground.getWidth();
                                        canvas.drawTextureScaledAlpha(gl, countBackground, countX, countY, this.iconScale, this.iconScale, 1F);
                                    }
                                    this.thumbnails.get(k).getGLTNumber().draw(gl, canvas, countX + this.countWidth / 2.0F, countY + this.countHeight / 2.0F, 3);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GlCanvas.disableScissor(gl);
                }

                // The bar is centered and threshold wide. The foreground is origin wide and slides
                // right by scrollOffsetY as the strip scrolls.
                if (this.progressBarBg != null && this.scrollable) {
                    float barY = rowTop + (this.thumbnailHeight + labelGapValue);
                    float barX = (AppContext.screenWidth >> 1) - this.threshold / 2.0F;
                    canvas.drawTexture(gl, this.progressBarBg, barX, barY, this.threshold, this.speedScale);
                    if (this.progressFore != null)
                        canvas.drawTexture(gl, this.progressFore, barX + this.scrollOffsetY, barY, this.origin, this.speedScale);
                }
            }

            float labelX = this.iconX;
            float labelY = -this.bottomMargin + this.offset;
            // In deleteMode the delete background fades out and the release button is drawn.
            // Otherwise the background fades in to full alpha and the delete button is drawn in
            // the same place.
            if (deleteMode) {
                if (deleteBackground != null) {
                    float backgroundTop = this.offset - this.bottomMargin - this.iconHeight - 10F;
                    deleteAlpha -= 15F;
                    if (deleteAlpha <= 0F) {
                        deleteAlpha = 0F;
                    }
                    if (deleteAlpha != 0F) {
                        canvas.drawTextureAlpha(gl, this.deleteBackground, 0F, (int) backgroundTop, AppContext.screenWidth, this.panelBounds.bottom - backgroundTop + shadowHeight, deleteAlpha / 255F);
                    }
                }

                float buttonBottom = offset - bottomMargin;
                if (releaseBounds != null) {
                    // The touch area is the release icon, the gap and the label, padded by 10 px
                    // on each side.
                    releaseBounds.set((int) labelX - 10, (int) buttonBottom - (int) iconHeight - 10, (int) (iconWidth + labelX + iconGap + releaseLabel.getWidth()) + 10, (int) buttonBottom + 10);
                }
                if (releaseHighlight) {
                    canvas.fillRect(gl, releaseBounds, -1163264);
                }
                if (releaseIcon != null) {
                    float iconY = labelY - this.iconHeight;
                    iconScale = iconWidth / (this.releaseIcon.getWidth());
                    canvas.drawTextureScaled(gl, this.releaseIcon, this.iconX, iconY, iconScale , iconScale);
                    // The label starts after the icon and gap, and is vertically centered on the
                    // icon.
                    labelX += this.iconWidth + this.iconGap;
                    labelY = iconY + this.iconHeight / 2.0F;
                }
                if (this.releaseLabel != null)
                    this.releaseLabel.draw(gl, canvas, labelX, labelY, 6);
            } else {
                if (this.deleteBackground != null) {
                    float backgroundTop = this.offset - this.bottomMargin - this.iconHeight - 10F;
                    this.deleteAlpha += 15F;
                    if (this.deleteAlpha >= 255F) {
                        this.deleteAlpha = 255F;
                    }
                    canvas.drawTextureAlpha(gl, this.deleteBackground, 0F, (int) backgroundTop, AppContext.screenWidth, this.panelBounds.bottom - backgroundTop + shadowHeight, this.deleteAlpha / 255F);
                }

                if (this.deleteIcon != null) {
                    float iconY = labelY - this.iconHeight;
                    iconScale = iconWidth / (this.deleteIcon.getWidth());
                    canvas.drawTextureScaled(gl, this.deleteIcon, this.iconX, iconY, iconScale , iconScale);
                    labelX += this.iconWidth + this.iconGap;
                    labelY = iconY + this.iconHeight / 2.0F;
                }
                if (this.deleteLabel != null)
                    this.deleteLabel.draw(gl, canvas, labelX, labelY, 6);
            }
        }
        drawLoading(gl, canvas);

    }

    @Override
    public final void setLocked(boolean locked) {
        super.setLocked(locked);
        // Locking shows the delete button, and unlocking shows the release button.
        this.deleteMode = !locked;
    }

    @Override
    public final boolean onTouchEvent(TouchTracker touch) {
        boolean isTouched = false;
        isTouched = super.onTouchEvent(touch);
        // The strip handles the event unless the superclass consumed it while isMultiTouch() is
        // true. When getState() returns 2, the event is consumed with no further handling.
        if (!isTouched || !touch.isMultiTouch()) {
            if (getState() == 2)
                return true;
            // Hit tests use the down point, so the whole gesture belongs to the strip if it
            // started there.
            if (this.thumbnailBounds != null && this.thumbnailBounds.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                if (touch.isReleased()) {
                    if (!touch.isMultiTouch()) {
                        if (thumbnails != null && thumbnails.size() != 0 && !isVisible()) {
                            // Converts the tap x to an item index and clamps it to the list.
                            // Example: x 200, scrollOffset -100, marginX 15, itemStep 91 gives
                            // (200 + 100 - 15) / 91, which is 3. A tap in the gap after an item
                            // maps to that item.
                            int idx = (int) ((touch.getDownPoint().x - scrollOffset - this.marginX) / itemStep);
                            if (idx >= thumbnails.size()) {
                                idx = thumbnails.size() - 1;
                            } else if (idx < 0) {
                                idx = 0;
                            }
                            // Items that are used up cannot be picked. Setting visible blocks
                            // further picks, through the isVisible() check, until something clears
                            // it.
                            if (!thumbnails.get(idx).isUse()) {
                                if (!AppUtils.isExternalStorageMounted()) {
                                    Toast.makeText(AppContext.AppContext, LockUtils.getResourceString(AppContext.AppContext, R.string.str_nocard_content), Toast.LENGTH_SHORT).show();
                                } else if (this.getCallback() != null) {
                                    this.visible = true;
                                    this.getCallback().onElementPicked(thumbnails.get(idx));
                                }
                            }
                        }
                    } else {
                        // A release with a step delta of at least 10 in magnitude starts a fling,
                        // with 3 taken off the magnitude. Example: 14 gives speed 11 forward, and
                        // -12 gives -9 backward. A smaller delta stops any fling.
                        float deltaSpeed = touch.getStepDeltaX();
                        if (Math.abs(deltaSpeed) >= 10.0F) {
                            this.stripFlinging = true;
                            deltaSpeed = deltaSpeed > 0.0F ? deltaSpeed - 3F : deltaSpeed + 3F;
                            this.flingForward = deltaSpeed > 0.0F ? true : false;
                            this.flingSpeed = (int) deltaSpeed;
                        } else {
                            this.stripFlinging = false;
                            this.flingSpeed = 0;
                        }
                    }
                } else if (touch.isMultiTouch()) {
                    // Drags the strip by the step delta, clamped to [minScrollOffset, 0], and
                    // recomputes the visible window and bar position.
                    this.scrollOffset += touch.getStepDeltaX();
                    if (this.scrollOffset <= this.minScrollOffset) {
                        this.scrollOffset = this.minScrollOffset;
                    } else if (this.scrollOffset > 0.0F) {
                        this.scrollOffset = 0.0F;
                    }
                    updateVisibleRange();
                } else if (touch.isScrolling() && !touch.isMultiTouch()) {
                    // This branch stops a running fling.
                    this.stripFlinging = false;
                    this.flingSpeed = 0;
                }
                isTouched = true;
            }

            // The release button responds only in deleteMode. It is highlighted while scrolling,
            // and a release fires onReleaseClicked.
            if (this.releaseBounds != null && this.deleteMode && this.releaseBounds.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                if (touch.isScrolling()) {
                    this.releaseHighlight = true;
                } else if (touch.isMultiTouch()) {
                    this.releaseHighlight = false;
                } else if (touch.isReleased() && !touch.isMultiTouch()) {
                    this.releaseHighlight = false;
                    if (this.getCallback() != null)
                        this.getCallback().onReleaseClicked();
                }
            }
        } else {
            isTouched = true;
        }

        return isTouched;
    }

    /**
     * Rebuilds sceneRoot's default list from defaultElements in insertion order and serializes the
     * whole sceneRoot with Gson. It then deletes the provider row for this theme, with the fixed
     * obj_type and obj_id values, and saves a new record with the same keys, so each scene keeps
     * one row. Any exception is swallowed without logging.
     */
    @Override
    public final void onStart() {
        try {
            if (defaultElements != null && sceneRoot != null) {
                Iterator<ElementBean> iterator = this.defaultElements.values().iterator();
                List<ElementBean> defList = new ArrayList<ElementBean>();
                while (iterator.hasNext()) {
                    defList.add(iterator.next());
                }
                ElementListBean elementListBean = new ElementListBean();
                elementListBean.setList(defList);
                sceneRoot.setDefElementList(elementListBean);
                
                String json = new Gson().toJson(sceneRoot);

                if (json != null) {
                    new ElementLoader();
                    AppContext.AppContext.getContentResolver().delete(SceneProvider.CONTENT_URI, "scene_id=? AND obj_type=? AND obj_id=?", new String[] { String.valueOf(getThemeId()), String.valueOf(2012800001), String.valueOf(2012900001) });

                    ElementRecord record = new ElementRecord();
                    record.setContent(json);
                    record.setObjType(2012800001);
                    record.setObjId(2012900001);
                    record.setSceneId(getThemeId());
                    ElementLoader.save(AppContext.AppContext, record);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the thumbnails from allElements and recomputes the strip layout, resetting the
     * scroll to the start. If allElements is null or empty, the previous thumbnails and layout are
     * kept. The layout uses the sizes scaled by checkFileName.
     */
    @Override
    public final void onDismiss() {
        HashMap<String, ElementBean> all = this.allElements;
        HashMap<String, ElementBean> def = this.defaultElements;

        scrollOffset = 0F;
        scrollOffsetY = 0F;
        if (all != null && all.size() != 0) {
            thumbnails = null;
            thumbnails = new ArrayList<ThumbnailBean>();
            for (Map.Entry<String, ElementBean> entry : all.entrySet()) {
                ElementBean eleBean = entry.getValue();
                ThumbnailBean thumbBean = new ThumbnailBean();
                // A count of 0 is raised to 1, so every element offers at least one use.
                if (eleBean.getCount() == 0) {
                    eleBean.setCount(1);
                }
                thumbBean.setPaint(thumbnailPaint);
                thumbBean.setBean(eleBean);
                thumbBean.setImg(loadDefaultTexture(eleBean.getThumbnailFileName()));
                // A default bean replaces the thumbnail's bean only when the image loaded, so its
                // saved use count and ids carry over. A zero use count on it is raised to 1.
                if (thumbBean.getImg() != null && def != null && def.size() != 0) {
                    if (def.containsKey(eleBean.getFileName())) {
                        ElementBean defEleBean = def.get(eleBean.getFileName());
                        if (defEleBean.getCurUseCount() == 0) {
                            defEleBean.setCurUseCount(1);
                        }
                        thumbBean.setBean(defEleBean);
                        if (thumbBean.getRemainCount() <= 0) {
                            thumbBean.setUse(true);
                        }
                    }
                }
                thumbnails.add(thumbBean);
            }
            // Example at unit scale 1: itemStep 85 + 6 = 91. itemCount 10 gives contentWidth 85 +
            // 9 * 91 = 904. Screen width 480 and marginX 15 give viewWidth 450. scrollDiff is then
            // 454, so minScrollOffset is -454, and origin is threshold / 4.
            this.firstVisibleIndex = 0;
            this.itemCount = thumbnails.size();
            this.lastVisibleIndex = this.itemCount > 8 ? 8 : this.itemCount;
            this.itemStep = this.thumbnailWidth + this.iconGap;
            this.contentWidth = this.thumbnailWidth + (this.itemCount - 1) * this.itemStep;
            this.viewWidth = AppContext.screenWidth - this.marginX * 2.0F;
            float scrollDiff = this.contentWidth - this.viewWidth;
            if (scrollDiff > 0.0F) {
                this.scrollable = true;
                this.minScrollOffset = -scrollDiff;
            } else {
                this.scrollable = false;
                this.minScrollOffset = 0.0F;
            }
            if (this.scrollable) {
                int barDivider = (int) (scrollDiff / itemStep);
                // The divider is at least 2, so the bar foreground is never wider than half the
                // bar.
                barDivider = barDivider < 2 ? 2 : barDivider;
                this.origin = this.threshold / barDivider;
            }
        }
        this.thumbnailBounds = new Rect();
    }

    @Override
    public final void release() {
        super.release();
    }

    /**
     * Destroys each thumbnail and drops the list and thumbnailBounds, so onDraw draws no strip and
     * touches skip it until onDismiss rebuilds them.
     */
    @Override
    public final void reset() {
        super.reset();
        this.firstVisibleIndex = 0;
        this.lastVisibleIndex = 0;
        if (thumbnails != null)
            for (ThumbnailBean thumbnailBean : thumbnails) {
                if (thumbnailBean != null)
                    thumbnailBean.onDestory();
            }
        this.thumbnails = null;
        this.thumbnailBounds = null;
    }

    /**
     * Frees textures and labels, then destroys sceneRoot and empties both maps. After this,
     * onStart and onAdd do nothing because of their null checks.
     */
    @Override
    public final void recycle() {
        reset();
        super.recycle();
        if (countBackground != null)
            countBackground.recycle();
        countBackground = null;
        if (deleteBackground != null)
            deleteBackground.recycle();
        deleteBackground = null;
        if (deleteIcon != null)
            deleteIcon.recycle();
        deleteIcon = null;
        if (releaseIcon != null)
            releaseIcon.recycle();
        releaseIcon = null;
        labelPaint = null;
        if (deleteLabel != null)
            deleteLabel.recycle();
        deleteLabel = null;
        if (releaseLabel != null)
            releaseLabel.recycle();
        releaseLabel = null;
        releaseBounds = null;

        if (sceneRoot != null) {
            sceneRoot.onDestroy();
            sceneRoot = null;
        }

        if (defaultElements != null) {
            defaultElements.clear();
            defaultElements = null;
        }
        if (allElements != null) {
            allElements.clear();
            allElements = null;
        }
    }
}
