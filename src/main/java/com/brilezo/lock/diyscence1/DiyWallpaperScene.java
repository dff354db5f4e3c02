/*
 * Shows the user's own lock-screen pictures in a grid of three per row, under a title bar that
 * holds a mode switch and an add button. The user can select, deselect, delete, add and scroll the
 * pictures. The constructor registers a receiver for the add broadcast and asks the server for
 * data. loadResources must then run once to scale sizes, load textures and build thumbnails from
 * the stored records, before handleTouch, update and draw run each frame. Taps change the selected
 * set through TabSceneryDao and keep diyCount and wallpaperMode in step. release unregisters the
 * receiver and frees the icon textures and thumbnails.
 */
package com.brilezo.lock.diyscence1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.bean.ThumbnailScapeBean;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.prefs.ScapePrefs;
import com.brilezo.lock.ui.DiyScene;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.TabScenery;
import com.telmerex.flocker.common.db.TabSceneryDao;
import com.telmerex.flocker.settings.PictureScreenActivity;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Scene item for choosing pictures. Layout sizes are in design units until multiplied by
 * getUnitWidth, and grid cells are thumbWidth by thumbHeight plus thumbGap.
 */
public final class DiyWallpaperScene extends DiySceneItem {

    // icon size
    float wallpaperSize;

    /**
     * Width of the mode-switch rotation icon, also used to size the switch hit rectangle.
     */
    float rotateSize;

    float iconSize;

    /**
     * Size of the add icon in the title bar and in the empty add slot of the grid.
     */
    float addSize;

    float selectInset;

    /**
     * Y of the title bar icons.
     */
    float topMargin;

    /**
     * Drawn width of the check icon shown on selected thumbnails.
     */
    float selectSize;

    // icon size
    float deleteSize;

    /**
     * Height of the delete hit area; deleteSize is its width.
     */
    float deleteHeight;

    /**
     * One grid cell. The constructor sets 160 by 284 units, and these sizes are also passed to the
     * center crop in buildThumbnail.
     */
    float thumbWidth, thumbHeight;

    private float thumbGap;

    /**
     * Gap between the add icon and the rotation icon in the title bar.
     */
    float rotateMargin;

    float iconSpacing;

    /**
     * Y where the grid starts, below the title bar; also the top of thumbnailArea.
     */
    float topOffset;

    /**
     * Inset of the delete icon from a cell's bottom-right corner; it also widens the delete hit
     * area.
     */
    float deleteMargin;

    /**
     * Thumbnails whose image loaded, in grid order. Index i sits in row i / 3, column i % 3.
     */
    List<ThumbnailScapeBean> thumbnails;

    /**
     * Every stored scenery record, kept so release can clear it.
     */
    List<TabScenery> scapeList;

    Texture rotateIcon, addIcon, selectIcon, deleteIcon;

    private Texture wallpaperIcon;

    /**
     * itemCount mirrors thumbnails.size(). diyCount is the number of records marked selected in
     * the database, updated locally after each successful change.
     */
    int itemCount, diyCount;

    /**
     * File name of the scape now applied; compared with thumbnail keys to know when the applied
     * one is deselected or deleted.
     */
    String currentKey;

    /**
     * Screen area below topOffset where grid touches are handled and drawing is clipped.
     */
    Rect thumbnailArea;

    Rect pictureButtonRect;

    Rect switchButtonRect;

    /**
     * Index into WALLPAPER_IMAGES, 0 to 2. It is kept at 0 while one picture or none is selected,
     * and at 1 or 2 otherwise.
     */
    int wallpaperMode;

    private static final String WALLPAPER_IMAGES[] = {
            "ui_diy_wall_paper_never.png", "ui_diy_wall_paper_everyday.png",
            "ui_diy_wall_paper_each.png"
    };


    private float drawScale;

    /**
     * Cap on the dark overlay alpha of a selected thumbnail, out of 255, so the overlay covers at
     * most 153/255 of the picture.
     */
    private static float MAX_ALPHA = 153;

    // vertical scroll position of the thumbnail grid (0 or negative)
    private float scrollOffset;

    /**
     * Largest distance the grid may scroll up, so scrollOffset stays within -scrollLimit..0.
     */
    private float scrollLimit;

    /**
     * Down point of the current touch. Both the hit tests and the cell math use it, even on
     * release.
     */
    private float touchX;

    private float touchY;

    /**
     * True while a fling started on release is moving the grid in update.
     */
    private boolean bouncing;

    /**
     * True when bounceVelocity is negative, i.e. the grid moves up. update counts the speed toward
     * zero from the matching side.
     */
    private boolean bounceUp;

    /**
     * Pixels added to scrollOffset per update call. It shrinks by 3 while its magnitude is above
     * 10, then by 1.
     */
    private int bounceVelocity;

    /**
     * Sets the unscaled sizes, registers the add receiver and starts the server request. The sizes
     * are scaled later by loadResources, except thumbGap, which is scaled here.
     */
    public DiyWallpaperScene(DiyScene owner, byte id) {
        super(owner, id);
        wallpaperSize = 72;
        rotateSize = 28;
        iconSize = 28;
        addSize = 28;
        selectInset = 28;
        topMargin = 26;
        selectSize = 28;
        // icon size
        deleteSize = 28;
        deleteHeight = 28;
        thumbnails = new ArrayList<ThumbnailScapeBean>();
        // thumbnail size
        thumbWidth = 160;
        thumbHeight = 284;
        thumbGap = 0;
        rotateMargin = 42;
        iconSpacing = 5;
        topOffset = 81;
        deleteMargin = 10;

        // Flag read elsewhere while this scene is open; release clears it.
        AppContext.diySceneActive = true;
        initTitle(LockUtils.getResourceString(FLockerApp.appContext, R.string.diy_wallpaper_label));

        // Field initializers have already run when this body executes, so receiver is null here
        // and a new one is created.
        if (receiver == null) {
            receiver = new DiyAddReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.scence.diy.add");
        AppContext.AppContext.registerReceiver(receiver, filter);

        // Scaled here once, with thumbGap, rather than in loadResources.
        scaleFactor *= getUnitWidth();
        minDragDistance *= getUnitWidth();
        thumbGap *= getUnitWidth();

        if (AppContext.ServerRequest != null)
            AppContext.ServerRequest.request(null, "diy_wall_paper", new WallpaperLoadCallback(this));

    }

    /**
     * Registered in the constructor and unregistered in release, so release must run once for each
     * instance.
     */
    private BroadcastReceiver receiver = null;

    private float scaleFactor = 1.0f;

    private float minDragDistance = 80.0f;

    /**
     * Reads the wallpaper mode, loads the icons, scales the sizes and builds the thumbnails.
     */
    void loadResources() {
        // Multiplies every size by the unit width, so a second call would scale them again; it
        // must run once per instance.
        ScapePrefs prefs = new ScapePrefs(FLockerApp.appContext, 1);
        wallpaperMode = prefs.getMode();
        diyCount = TabSceneryDao.getSelectedCount(FLockerApp.appContext);
        // "never" only fits one selected picture, more than one switch away from it
        if (wallpaperMode == 0) {
            if (diyCount > 1) {
                wallpaperMode = 2;
            }
        } else if (diyCount <= 1) {
            wallpaperMode = 0;
        }
        prefs.setMode(wallpaperMode);
        prefs.save();
        // Saves the mode again and loads the matching label texture.
        loadWallpaper(wallpaperMode);
        wallpaperSize *= getUnitWidth();
        rotateIcon = ImageLoader.loadCachedTexture("IMAGES/ui_diy_wall_paper_rotation.png");
        rotateSize *= getUnitWidth();
        iconSize *= getUnitWidth();
        addIcon = ImageLoader.loadCachedTexture("IMAGES/ui_diy_wall_paper_add.png");
        addSize *= getUnitWidth();
        topMargin *= getUnitWidth();
        selectInset *= getUnitWidth();
        selectIcon = ImageLoader.loadCachedTexture("IMAGES/ui_diy_wall_paper_select1.png");
        selectSize *= getUnitWidth();
        deleteIcon = ImageLoader.loadCachedTexture("IMAGES/ui_diy_close.png");
        deleteSize *= getUnitWidth();
        deleteHeight *= getUnitWidth();
        deleteMargin *= getUnitWidth();
        thumbWidth *= getUnitWidth();
        rotateMargin *= getUnitWidth();
        iconSpacing *= getUnitWidth();
        topOffset *= getUnitWidth();
        thumbHeight *= getUnitWidth();
        // Sizes are already scaled at this point, so buildThumbnail crops to screen pixels and the
        // rectangles below are in pixels.
        scapeList = TabSceneryDao.getTabSceneries(FLockerApp.appContext);
        thumbnailArea = new Rect(0, (int) topOffset, AppContext.screenWidth, AppContext.screenHeight);
        // The add button is right-aligned inside the padding. The switch rectangle ends
        // rotateMargin left of it and spans the rotation icon, the spacing and the mode label.
        int addLeft = (int) (AppContext.screenWidth - getPadding() - addSize);
        int addRight = (int) (addLeft + addSize);
        int barHeight = (int) titleHeight;
        pictureButtonRect = new Rect(addLeft, 0, addRight, barHeight);
        int switchRight = (int) (addLeft - rotateMargin);
        int switchLeft = (int) (switchRight - rotateSize - iconSpacing - wallpaperSize);
        switchButtonRect = new Rect(switchLeft, 0, switchRight, barHeight);
        // Only thumbnails whose image loaded are kept, so list positions match the grid cells that
        // draw and handleTouch compute.
        if (scapeList != null && scapeList.size() != 0) {
            int size = scapeList.size();
            for (int i = 0; i < size; i++) {
                ThumbnailScapeBean bean = buildThumbnail(scapeList.get(i));
                if (bean != null && bean.getImg() != null) {
                    thumbnails.add(bean);
                } else if (bean != null) {
                    bean.onDestory();
                }
            }
            itemCount = thumbnails.size();
            updateScrollLimit(itemCount);
        }
        // Records which scape is applied now, so tap handling can tell when the applied one is
        // deselected or deleted.
        SaveScapeElementBean curPath = ScapeDiyController.getCurPath(FLockerApp.appContext, 1);
        if (curPath != null) {
            currentKey = curPath.getFileName();
        }
    }

    /**
     * Handles touches in three zones: the grid, the mode switch and the add button. It returns
     * false only when the down point is outside all three, or after release has nulled the
     * rectangles.
     */
    @Override
    public final boolean handleTouch(final TouchTracker touch) {
        boolean result = true;
        touchX = touch.getDownPoint().x;
        touchY = touch.getDownPoint().y;
        if (thumbnailArea != null && thumbnailArea.contains((int) touchX, (int) touchY)) {
            if (!touch.isMultiTouch()) {
                // A single-finger release counts as a tap on a cell. A drag scrolls instead; see
                // the else branch.
                if (touch.isReleased()) {
                    // touch position relative to the top of the scrolled grid
                    float localY = touchY - topOffset - scrollOffset;
                    // Example with unit width 1, zero gap and no scroll: a tap at (350, 381) gives
                    // localY 300, row 1, column 2, index 5.
                    int row = (int) (localY / (thumbHeight + thumbGap));
                    int column = (int) (touchX / (thumbWidth + thumbGap));
                    int index = row * 3 + column;
                    if (index < itemCount) {
                        ThumbnailScapeBean bean = thumbnails.get(index);
                        // selected state
                        if (bean.isSelect()) {
                            if (diyCount > 1) {
                                bean.setSelect(false);
                                if (TabSceneryDao.updateSelected(
                                        FLockerApp.appContext, bean.getKey(), null, bean.isSelect())) {
                                    // decrease the counter
                                    diyCount--;
                                    // At one selected picture the mode returns to 0, matching the
                                    // rule in loadResources.
                                    if (diyCount == 1) {
                                        // reset wallpaper
                                        loadWallpaper(0);
                                    }
                                    // If the applied scape was just deselected, the first
                                    // still-selected record is applied in its place.
                                    if (currentKey != null && currentKey.equals(bean.getKey())) {
                                        ArrayList<TabScenery> list = TabSceneryDao
                                                .getSelected(FLockerApp.appContext);
                                        if (list != null && list.size() != 0 && list.get(0) != null)
                                            saveScape(list.get(0).getKey());
                                    }
                                }
                            }
                        } else {
                            // check for delete button
                            int left = (int) (column * (thumbWidth + thumbGap)
                                    + (thumbWidth - deleteSize - deleteMargin));
                            int top = (int) (row * (thumbHeight + thumbGap)
                                    + (thumbHeight - deleteHeight - deleteMargin));
                            Rect r = new Rect(left, top, (int) (left + deleteSize + deleteMargin),
                                    (int) (top + deleteHeight + deleteMargin));
                            if (r.contains((int) touchX, (int) localY)) {
                                if (AppUtils.isExternalStorageMounted()) {
                                    if (ScapeDiyController.deleteScapeDiy(FLockerApp.appContext, bean.getKey(),
                                                    bean.getIconPath())) {
                                        // Removing the thumbnail shifts later cells back one
                                        // place; itemCount and scrollLimit are then updated to
                                        // match.
                                        thumbnails.remove(bean);
                                        // the current scape was deleted: switch to the first one
                                        if (currentKey != null && currentKey.equals(bean.getKey())) {
                                            saveScape(thumbnails.get(0).getKey());
                                        }
                                        if (bean != null) {
                                            bean.onDestory();
                                        }
                                        itemCount = thumbnails.size();
                                        updateScrollLimit(itemCount);
                                    } else {
                                        DialogHelper
                                                .showToast(
                                                        AppContext.AppContext,
                                                        LockUtils.getResourceString(FLockerApp.appContext,
                                                                R.string.delete_failed));
                                    }
                                } else {
                                    DialogHelper.showToast(AppContext.AppContext,
                                            LockUtils.getResourceString(FLockerApp.appContext, R.string.no_availiable));
                                }
                            } else {
                                // selected
                                bean.setSelect(true);
                                if (TabSceneryDao.updateSelected(
                                        FLockerApp.appContext, bean.getKey(), null, bean.isSelect())) {
                                    diyCount++;
                                    if (wallpaperMode == 0) {
                                        // set the wallpaper mode
                                        loadWallpaper(2);
                                    }
                                }
                            }
                        }
                    } else if (index == itemCount) {
                        // jump to picture list page
                        openPicturePicker();
                    }
                }
            } else {
                if (touch.isReleased()) {
                    // On release, the last step sets the fling. Steps under 10 pixels stop it;
                    // larger ones keep the speed less 3, e.g. a step of 20 gives 17 and a step of
                    // -20 gives -17 with bounceUp true.
                    float delta = touch.getStepDeltaY();
                    if (Math.abs(delta) >= 10) {
                        bouncing = true;
                        int velocity = 0;
                        if (delta > 0) {
                            velocity = (int) (delta - 3);
                        } else {
                            velocity = (int) (delta + 3);
                        }
                        bounceUp = velocity < 0 ? true : false;
                        bounceVelocity = velocity;
                    } else {
                        bouncing = false;
                        bounceVelocity = 0;
                    }
                } else {
                    // While dragging, the grid follows the finger but is clamped to the range
                    // -scrollLimit..0.
                    scrollOffset += touch.getStepDeltaY();
                    // check for bounds
                    if (scrollOffset >= 0) {
                        scrollOffset = 0;
                    } else if (scrollOffset <= -scrollLimit) {
                        scrollOffset = -scrollLimit;
                    }
                }
            }
        } else if (switchButtonRect != null
                && switchButtonRect.contains((int) (touch.getDownPoint().x), (int) (touch.getDownPoint().y))) {
            if (touch.isReleased()) {
                if (touch.isMultiTouch()) {
                    return true;
                }
                // Mode 0 stays 0; modes 1 and 2 swap. While one picture is selected the switch
                // therefore has no effect.
                int wall = wallpaperMode;
                if (wallpaperMode == 0)
                    wall = 0;
                else if (wallpaperMode == 1)
                    wall = 2;
                else if (wallpaperMode == 2)
                    wall = 1;
                loadWallpaper(wall);
            }
        } else if (pictureButtonRect != null && pictureButtonRect.contains((int) (touch.getDownPoint().x), (int) (touch.getDownPoint().y))) {

            if (touch.isReleased()) {
                if (touch.isMultiTouch()) {
                    return true;
                }
                openPicturePicker();
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 解析数据
     *
     * @param record stored scape record
     * @return the thumbnail, or null when no image could be loaded
     */
    ThumbnailScapeBean buildThumbnail(final TabScenery record) {
        Gson gson = new Gson();
        SaveScapeElementBean element = gson.fromJson(record.getData(), SaveScapeElementBean.class);
        ThumbnailScapeBean bean = new ThumbnailScapeBean();
        bean.setKey(element.getFileName());
        String iconPath = element.getIconFileName();
        if (element.isDiy()) {
            if (ScapeDiyController.checkIcon(FLockerApp.appContext, element.getFileName(), iconPath)) {
                // The decoded bitmap is center-cropped to one cell in pixels, and the source
                // bitmap is recycled once the crop exists.
                Bitmap temp = ImageLoader.loadBitmap(iconPath);
                Bitmap bitmap = AppUtils.centerCropBitmap(temp, (int) thumbWidth,
                        (int) thumbHeight);
                if (temp != null) {
                    temp.recycle();
                }
                if (bitmap != null) {
                    Texture icon = new Texture();
                    icon.setBitmap(bitmap);
                    bean.setImg(icon);
                }
            }
            // The selected state comes from the record's enabled flag.
            bean.setSelect(record.isEnabled());
            bean.setIconPath(element.getIconFileName());
        }
        if (bean.getImg() == null) {
            bean.onDestory();
            bean = null;
        }
        return bean;
    }

    /**
     * Counts the thumbnails plus the add slot, rounds up to whole rows and lets every row past the
     * first two scroll. Example: 7 items give 8 slots, rounded to 9, which is 3 rows, so
     * scrollLimit is one cell height. Fewer than 6 slots never scroll.
     */
    void updateScrollLimit(int itemCount) {
        // calculate the scroll scrollLimit
        int scrollSum = itemCount + 1;
        int extra = scrollSum % 3;
        int scrollCount = 0;
        if (scrollSum < 6) {
            scrollLimit = 0;
        } else {
            if (extra == 0) {
                extra = 0;
            } else {
                extra = 3 - extra;
            }
            scrollCount = (scrollSum + extra) / 3 - 2;
            scrollLimit = scrollCount * (thumbHeight + thumbGap);
        }
        // When a deletion leaves the grid scrolled past the new limit, a downward fling at a
        // quarter of a cell height per update pushes it back.
        if (scrollOffset < -scrollLimit) {
            bouncing = true;
            bounceUp = false;
            bounceVelocity = (int) thumbHeight / 4;
        }
    }

    /**
     * Saves the mode, stores it and swaps the label texture. mode must be 0, 1 or 2 to index
     * WALLPAPER_IMAGES.
     */
    private void loadWallpaper(int mode) {
        ScapePrefs prefs = new ScapePrefs(
                FLockerApp.appContext, 1);
        prefs.setMode(mode);
        prefs.save();
        wallpaperMode = mode;
        // The old label texture is recycled before the new one is loaded, so only one is held at a
        // time.
        if (wallpaperIcon != null) {
            wallpaperIcon.recycle();
            wallpaperIcon = null;
        }
        wallpaperIcon = ImageLoader.loadCachedTexture("IMAGES/"
                + WALLPAPER_IMAGES[mode]);
    }

    /**
     * set the specified scape
     */
    private void saveScape(String key) {
        if (!TextUtils.isEmpty(key)) {
            ScapeDiyController.saveDiyScape(FLockerApp.appContext, 1, key);
            currentKey = key;
            // send broadcast for refresh the wallpaper
            Intent intent = new Intent("com.brilezo.lock.scence.diy.replace");
            FLockerApp.appContext.sendBroadcast(intent);
        }
    }

    /**
     * Opens the picture picker only while fewer than 20 thumbnails exist; otherwise it shows a
     * toast with the limit 20 filled into the string.
     */
    private void openPicturePicker() {
        if (itemCount < 20) {
            Intent intent = new Intent();
            intent.setClass(AppContext.AppContext, PictureScreenActivity.class);
            // Needed because the activity is started from an application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.AppContext.startActivity(intent);
        } else {
            DialogHelper.showToast(
                    AppContext.AppContext,
                    String.format(
                            LockUtils.getResourceString(FLockerApp.appContext, R.string.add_limited),
                            Integer.valueOf(20)));
        }
    }

    /**
     * update bouncing animation
     */
    @Override
    public final void update() {
        // Each call moves the fling one step. Example: a velocity of 17 becomes 14, 11, 8, then
        // drops by 1 each step, adding that to scrollOffset until it reaches 0 or the grid hits
        // its top.
        super.update();
        if (bouncing) {
            if (!bounceUp) {
                bounceVelocity -= ((bounceVelocity > 10) ? 3 : 1);
                scrollOffset += bounceVelocity;
                if (bounceVelocity <= 0) {
                    bounceVelocity = 0;
                    bouncing = false;
                }
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    bouncing = false;
                }
            } else {
                bounceVelocity += ((bounceVelocity < -10) ? 3 : 1);
                scrollOffset += bounceVelocity;
                if (bounceVelocity >= 0) {
                    bounceVelocity = 0;
                    bouncing = false;
                }
                // An upward fling stops at -scrollLimit, the mirror of the clamp at 0 in the other
                // branch.
                if (scrollOffset <= -scrollLimit) {
                    bouncing = false;
                    scrollOffset = -scrollLimit;
                }
            }
        }
    }

    /*
     * we draw the scene, ui, decorator, etc
     */
    @Override
    public final void draw(GL10 gl, GlCanvas c) {
        // Title bar icons are placed right to left: add at the padding edge, rotation addSize plus
        // rotateMargin further left, then the mode label beyond that, lowered by half an icon.
        super.draw(gl, c);
        float x = AppContext.screenWidth - getPadding();
        float y = topMargin;
        if (addIcon != null) {
            drawScale = addSize / addIcon.getWidth();
            c.drawTextureRotated(gl, addIcon, x, y, 24, drawScale, 0, 1);
        }
        if (rotateIcon != null) {
            x = x - (addSize + rotateMargin);
            drawScale = rotateSize / rotateIcon.getWidth();
            c.drawTextureRotated(gl, rotateIcon, x, y, 24, drawScale, 0, 1);
        }
        if (wallpaperIcon != null) {
            x = x - (rotateSize + iconSpacing);
            y = y + iconSize / 2;
            drawScale = wallpaperSize / wallpaperIcon.getWidth();
            c.drawTextureRotated(gl, wallpaperIcon, x, y, 10, drawScale, 0,
                    1);
        }
        // make the drawing area small to avoid thumbnail from
        // overlaping the menu
        c.clipRect(gl, thumbnailArea);
        if (thumbnails != null) {
            // reset x and y
            float xx = 0, yy = topOffset + scrollOffset;
            int count = itemCount;
            for (int i = 0; i < count; i++) {
                ThumbnailScapeBean bean = thumbnails.get(i);
                if (bean.getImg() != null) {
                    if (i % 3 == 0) {
                        xx = 0;
                        yy += i == 0 ? 0 : (thumbHeight + thumbGap);
                    } else {
                        xx += thumbWidth + thumbGap;
                    }
                    // The overlay uses the alpha from before this frame's step. Selected cells
                    // then fade in by 15 per frame up to 153, reached from 0 on the 11th frame;
                    // unselected cells fade out to 0.
                    int alpha = bean.getmCurAlpha();
                    drawScale = thumbWidth / bean.getImg().getWidth();
                    c.drawTextureScaledAlpha(gl, bean.getImg(), xx, yy, drawScale, drawScale, 1);
                    c.fillRectColor(gl, xx, xx + thumbWidth, yy, yy + thumbHeight, alpha / 255f, 0);
                    if (bean.isSelect()) {
                        alpha += 15;
                        if (alpha >= MAX_ALPHA)
                            alpha = (int) MAX_ALPHA;
                        bean.setmCurAlpha(alpha);
                        if (selectIcon != null) {
                            float tempX = xx + thumbWidth / 2;
                            float centerY = yy + thumbHeight / 2;
                            drawScale = selectSize / selectIcon.getWidth();
                            c.drawTextureRotated(gl, selectIcon, tempX, centerY, 3,
                                    drawScale, 0, 1);
                        }
                    } else {
                        alpha -= 15;
                        if (alpha <= 0)
                            alpha = 0;
                        bean.setmCurAlpha(alpha);
                        if (deleteIcon != null) {
                            float tempX = xx + thumbWidth - deleteMargin;
                            float centerY = yy + thumbHeight - deleteMargin;
                            drawScale = deleteSize / deleteIcon.getWidth();
                            c.drawTextureRotated(gl, deleteIcon, tempX, centerY, 40,
                                    drawScale, 0, 1);
                        }
                    }
                }
            }
            // The add slot takes the cell after the last thumbnail and is hidden at 20 items, the
            // same cap openPicturePicker enforces.
            if (itemCount < 20) {
                if (itemCount % 3 == 0) {
                    xx = 0;
                    yy += itemCount == 0 ? 0 : (thumbHeight + thumbGap);
                } else {
                    xx += thumbWidth + thumbGap;
                }
                // draw the slot for adding a new picture
                c.fillRectColor(gl, xx, xx + thumbWidth, yy, yy + thumbHeight, 0.1f, 0x00ffffff);
                if (addIcon != null) {
                    float tempX = xx + thumbWidth / 2;
                    float centerY = yy + thumbHeight / 2;
                    drawScale = addSize / addIcon.getWidth();
                    c.drawTextureRotated(gl, addIcon, tempX, centerY, 3, drawScale, 0,
                            1);
                }
            }
        }
        GlCanvas.disableScissor(gl);
    }

    /**
     * Undoes the constructor and loadResources: unregisters the receiver, recycles the textures,
     * destroys the thumbnails and nulls the hit rectangles so later touches fall through.
     */
    @Override
    public final void release() {
        AppContext.diySceneActive = false;
        if (receiver != null) {
            AppContext.AppContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (wallpaperIcon != null) {
            wallpaperIcon.recycle();
            wallpaperIcon = null;
        }
        if (rotateIcon != null) {
            rotateIcon.recycle();
            rotateIcon = null;
        }
        if (addIcon != null) {
            addIcon.recycle();
            addIcon = null;
        }
        if (selectIcon != null) {
            selectIcon.recycle();
            selectIcon = null;
        }
        if (deleteIcon != null) {
            deleteIcon.recycle();
            deleteIcon = null;
        }
        if (thumbnails != null) {
            for (ThumbnailScapeBean thumbnail : thumbnails) {
                if (thumbnail != null)
                    thumbnail.onDestory();
            }
            thumbnails.clear();
            thumbnails = null;
        }
        if (scapeList != null) {
            scapeList.clear();
        }
        thumbnailArea = null;
        pictureButtonRect = null;
        switchButtonRect = null;
    }

}
