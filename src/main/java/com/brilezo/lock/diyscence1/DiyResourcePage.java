/*
 * Shows a three-column grid of resource cards for one page type, drawn with GL under a title bar.
 * Type 1 gets a time-and-date setting button, and type 2 gets an unlock-sound button plus a wave
 * toggle. onAttach picks a load mode and starts a DiyLoader, and in mode 2 also a DiyUpdater.
 * Their callbacks merge entries into items and itemKeys, place each card, queue icon downloads and
 * recompute the scroll bounds. Each frame, onUpdate advances the scroll animation, reloads icons
 * after downloads and fires deferred page requests, while draw renders only the visible slice.
 * handleTouch drives dragging, row snapping, taps that download or select a card, and the title
 * buttons; release frees textures, stops both workers and stores the wave setting.
 */
package com.brilezo.lock.diyscence1;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlProgressRing;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.ui.DiyScene;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.locker.api.dtd.diy.WidgetData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public final class DiyResourcePage extends DiySceneItem implements PageLoadListener, PageLifecycle {
    /**
     * Prefix joined in the constructor to the two setting-button image names; the wave and
     * selection paths already include it.
     */
    private static final String IMAGE_DIR = "IMAGES/";
    private static final String TIMEDATE_SETTING_IMAGE = "ui_diy_timedate_setting.png";
    private static final String UNLOCK_SOUND_IMAGE = "ui_diy_unlock_sound.png";
    private static final String WAVE_ON_IMAGE = "IMAGES/ui_diy_unlock_wave_on.png";
    private static final String WAVE_OFF_IMAGE = "IMAGES/ui_diy_unlock_wave_off.png";
    private static final String SELECTED_IMAGE = "IMAGES/ui_item_select.png";

    /**
     * Distance still to scroll in pixels. A positive value moves the content down, raising
     * scrollY, and onUpdate uses it up step by step.
     */
    private float scrollOffset;
    /**
     * scrollY expected when the current animation ends; onUpdate chains another animation when
     * clamping leaves the list more than 2 px short of it.
     */
    private float scrollTarget;
    /**
     * First-frame step of the animation; each later frame steps one scrollDecel less.
     */
    private float scrollSpeed;
    private float scrollDecel;
    /**
     * True only while the content is more than 0.5 px taller than the viewport; drags are ignored
     * otherwise.
     */
    private boolean scrollable;
    /**
     * Set once a move step exceeds the drag threshold, and cleared on release.
     */
    private boolean dragging;
    /**
     * Direction of the last drag step: true when the finger moved down, false when it moved up
     * toward the end of the list.
     */
    private boolean dragForward;
    private DiyItem pressedItem;
    /**
     * Set first thing in release; the merge loops and onResume check it so no work continues on a
     * released page.
     */
    private boolean released;
    /**
     * Badge textures and the ring are shared by every card. draw loads them lazily, and they are
     * freed when a card's ring completes or in release.
     */
    private Texture downloadIcon;
    private Texture updateIcon;
    private Texture errorIcon;
    private GlProgressRing progressRing;
    String selectedResId;
    private boolean settingPressed;
    /**
     * Sampled in onAttach. It gates the update badge and whether tapping a card starts a download.
     */
    private boolean networkAvailable;
    /**
     * While true, keys, back and list touches are swallowed and a dimmed band with the loading
     * text is drawn.
     */
    boolean loadingShown;
    /**
     * Set by a card whose icon download finished; onUpdate then loads the visible icons on the GL
     * thread.
     */
    volatile boolean iconsArrived;
    private GlTextLabel loadingLabel;
    /**
     * Set in onAttach to 1 or 2. Mode 2 also runs the DiyUpdater and lets a release at the list
     * end request another server page.
     */
    private byte loadMode;
    private boolean pageLoadPending;
    /**
     * This counts the frames left before onUpdate requests the next page.
     */
    private byte pageLoadDelay;
    /**
     * Server pages received so far, stored per page type in DiyPrefs.
     */
    private int loadedPages;
    private int totalPages;
    /**
     * Number of 12-card pages the current items fill, rounded up.
     */
    private int localPageCount;
    /**
     * Half-open index range [firstVisible, lastVisible) of cards that have loaded icons and are
     * drawn and hit-tested.
     */
    private int firstVisible;
    private int lastVisible;
    private DiyLoader loader;
    private DiyUpdater updater;
    /**
     * How far scrollY may fall below titleHeight. It is negative or small when all rows fit.
     */
    private float scrollRange;
    private int scrollFrames;
    /**
     * False while the loader started in onAttach runs; widget pages arriving then are buffered in
     * pendingWidgets until onResume.
     */
    private boolean ready = true;
    private List<DiyItem> items = new ArrayList<DiyItem>();
    /**
     * Resource ids of the cards. They are used to skip duplicates, and the list's size gives each
     * new card its grid index.
     */
    private List<String> itemKeys = new ArrayList<String>();
    private List<WidgetData> pendingWidgets = null;
    private boolean waveEnabled = false;
    private boolean wavePressed = false;
    /**
     * Offset added to every card's top when drawn. It equals titleHeight at the top of the list
     * and titleHeight - scrollRange at the end.
     */
    float scrollY = titleHeight;
    float itemWidth = getUnitWidth() * 159.0F;
    float itemHeight = getUnitWidth() * 159.0F;
    private float startX = 0.0F;
    /**
     * Screen width left after three cards is split into two gaps, so the outer columns touch the
     * screen edges. Example: width 1080 and unit 2 give card 318 and gap (1080 - 954) / 2 = 63.
     */
    private float itemGap = (AppContext.screenWidth - itemWidth * 3.0F) / 2.0F;
    private float rowHeight = itemGap + itemHeight;
    private float badgeSize = 28.0F * getUnitWidth();
    /**
     * Card width times about the square root of two. Half of it, the ring radius, reaches the
     * card's corners.
     */
    private float ringDiameter = getUnitWidth() * 159.0F * 1.414F;
    private float badgeMargin = getUnitWidth() * 3.0F;
    private Texture selectedIcon = ImageLoader.loadCachedTexture(SELECTED_IMAGE);
    int pageType;
    private Texture settingIcon;
    private RectF settingRect;
    private Texture waveOnIcon;
    private Texture waveOffIcon;
    private RectF waveRect;
    /**
     * Starts as the current network state, so the "connect for more" toast can only appear when
     * the page was built offline, and then at most once.
     */
    private boolean networkTipShown;

    /**
     * Builds the title bar and lays out the title buttons. The wave toggle and its textures exist
     * only for type 2, and the stored wave state is read once here.
     */
    public DiyResourcePage(DiyScene scene, byte key, int type, int titleResId) {
        super(scene, key);
        initTitle(AppContext.context.getString(titleResId));

        this.pageType = type;
        this.settingIcon = ImageLoader.loadCachedTexture(IMAGE_DIR
                + (this.pageType == 1 ? TIMEDATE_SETTING_IMAGE : UNLOCK_SOUND_IMAGE));
        float buttonWidth = 40.0F * getUnitWidth();
        float buttonHeight = getUnitWidth() * 18.0F;
        // Setting button, 40 by 18 units, right-aligned inside the padding and centred vertically
        // in the title bar.
        this.settingRect = new RectF(AppContext.screenWidth - this.getPadding() - buttonWidth,
                (titleHeight - buttonHeight) / 2.0F,
                AppContext.screenWidth - this.getPadding(),
                (buttonHeight + titleHeight) / 2.0F);
        if (this.pageType == 2) {
            this.waveOnIcon = ImageLoader.loadCachedTexture(WAVE_ON_IMAGE);
            this.waveOffIcon = ImageLoader.loadCachedTexture(WAVE_OFF_IMAGE);
            float switchWidth = 77.0F * getUnitWidth();
            float switchHeight = getUnitWidth() * 18.0F;
            float spacing = 30.0F * getUnitWidth();
            // Wave toggle sits 30 units left of the setting button, with the same vertical
            // centring.
            this.waveRect = new RectF(settingRect.left - spacing - switchWidth,
                    (titleHeight - switchHeight) / 2.0F,
                    settingRect.left - spacing,
                    (switchHeight + titleHeight) / 2.0F);
        }

        this.initLoadingLabel();
        this.networkTipShown = NetworkUtils.isNetworkAvailable(FLockerApp.appContext);
        DiyPrefs prefs = new DiyPrefs();
        this.waveEnabled = prefs.isWaveEnabled();
        prefs.close();
    }

    // Loads the items of the visible rows (plus one spare row) and releases the rest
    private void updateVisibleItems() {
        // Whole rows scrolled past, times three. Example: titleHeight 100, scrollY -500 and
        // rowHeight 381 give (600 / 381) = 1 row, so index 3. Above the top the value is negative
        // and is clamped to 0.
        this.firstVisible = (int) ((titleHeight - scrollY) / rowHeight) * 3;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        // Fifteen cards, which is one 12-card page plus a spare row of three.
        this.lastVisible = this.firstVisible + 12 + 3;
        for (int i = 0; i < this.items.size(); i++) {
            if (i >= this.firstVisible && i < this.lastVisible) {
                this.items.get(i).load();
            } else {
                this.items.get(i).release();
            }
            // Every card is refreshed, including released ones, so state changes also reach cards
            // outside the range.
            this.items.get(i).refresh();
        }
    }

    final void refreshItems() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).refresh();
        }
    }

    /**
     * Grid position from the index. Example: index 4 gives row 1, column 1, so left = itemWidth +
     * itemGap and top = rowHeight. Top is relative to the list; draw adds scrollY.
     */
    private void layoutItem(DiyItem item, int index) {
        int row = index / 3;
        int column = index % 3;
        float originX = startX;
        item.left = column * (itemWidth + itemGap) + originX;
        item.top = row * this.rowHeight + 0.0F;
    }

    private boolean isInSettingButton(float x, float y) {
        // The hit area extends 10 units beyond the button on each side; edges are exclusive.
        float margin = 10.0F * getUnitWidth();
        return x > this.settingRect.left - margin
                && x < this.settingRect.right + margin
                && y > this.settingRect.top - margin
                && y < margin + this.settingRect.bottom;
    }

    private boolean isInListArea(float x, float y) {
        // True only below the title bar and above the screen bottom plus bottomOffset.
        return x > 0.0F && x < AppContext.screenWidth && y > titleHeight
                && y < AppContext.screenHeight + AppContext.bottomOffset;
    }

    /**
     * Adds one card per config whose resid is not yet present. Only such new cards have their icon
     * download queued or their state corrected. Bounds and visibility are recomputed once after
     * the whole batch.
     */
    private void addConfigs(List<JsonDiyConfig> configs) {
        for (JsonDiyConfig json : configs) {
            // Stops mid-batch once the page is released, without touching the released lists
            // afterwards.
            if (this.released) {
                return;
            }
            if (!this.itemKeys.contains(json.getResid())) {
                DiyItem that = new DiyItem(this, (byte) 0);
                that.bind(json);
                this.items.add(that);
                this.itemKeys.add(that.key);
                this.layoutItem(that, this.itemKeys.size() - 1);
                // Icon states 0, 2 and 3 with a non-empty URL register the card as listener before
                // queueing, so the card is notified when its own icon arrives.
                if ((json.getIconstate() == 0
                        || json.getIconstate() == 2
                        || json.getIconstate() == 3)
                        && !TextUtils.isEmpty(json.getIconUrl())) {
                    IconDownloadQueue.addListener(that.key, that);
                    IconDownloadQueue.enqueue(that.key);
                }
                // A config in state 2 whose sVer equals its cVer, with sVer above 0, is set to 1
                // and written back to the database.
                if (json.getState() == 2 && json.getsVer() == json.getcVer() && json.getsVer() > 0) {
                    json.setState(1);
                    DiyConfigDao.update(AppContext.context, json);
                }
            }
        }

        this.updateScrollBounds();
        this.updateVisibleItems();
    }

    /**
     * Merges one server page. Each widget is matched to an existing card by widget code or given a
     * new one, and its stored config is created or reconciled with the server data. The card is
     * then bound, placed if new, and its icon queued when needed.
     */
    private void addWidgets(final List<WidgetData> widgetDatas) {
        final Iterator<WidgetData> iterator = widgetDatas.iterator();
        while (iterator.hasNext()) {
            if (this.released) {
                return;
            }
            WidgetData obtain = iterator.next();
            boolean add = false;
            DiyItem cpySceneItem = null;
            String resid = obtain.getWidgetCode();
            // When the key is known but no card carries it, a fresh card is still built and added.
            if (this.itemKeys.contains(resid)) {
                Iterator<DiyItem> itemIterator = this.items.iterator();
                while (itemIterator.hasNext()) {
                    DiyItem next = itemIterator.next();
                    if (resid.equals(next.key)) {
                        cpySceneItem = next;
                        break;
                    }
                }
                if (cpySceneItem == null) {
                    cpySceneItem = new DiyItem(this, (byte) 0);
                    add = true;
                }
            } else {
                cpySceneItem = new DiyItem(this, (byte) 0);
                add = true;
            }
            // Widgets not yet in the database get a new config with icon state 0, state 0 and cVer
            // 0, which is inserted before binding.
            JsonDiyConfig json = DiyConfigDao.query(AppContext.context, resid);
            if (json == null) {
                json = new JsonDiyConfig();
                json.setCreatetime(obtain.getCreateTime());
                json.setUpdatetime(System.currentTimeMillis());
                json.setIconstate(0);
                json.setState(0);
                json.setIconUrl(obtain.getWidgetPicture());
                json.setName(obtain.getWidgetName());
                json.setKernel(obtain.getMinKernel());
                json.setRessize(obtain.getResSize());
                json.setResid(obtain.getWidgetCode());
                json.setResType(obtain.getWidgetType());
                json.setsVer(obtain.getResVersion());
                json.setcVer(0);
                json.setDownUrl(obtain.getResUrl());
                json.setBinfile(obtain.getBinFile());
                json.setDatagot(false);
                json.setUrlgot(false);
                json.setDownIdx(0);
                json.setUrlList(null);
                json.setUrlsize(null);
                json.setUrlVer(null);
                DiyConfigDao.insert(AppContext.context, json);
            } else {
                boolean updated = false;
                int n = json.getState();
                File file;
                // For icon state 1, the icon file on disk is checked. Without a stored icon name,
                // the name comes from the URL's last segment with its last three characters
                // replaced by "pic", for example "abc.png" becomes "abc.pic". The name is recorded
                // only if that file exists.
                if (json.getIconstate() == 1) {
                    String iconstr = json.getIconUrl();
                    String newUrl = obtain.getWidgetPicture();
                    String iconName = json.getIconName();
                    boolean missing = false;
                    if (TextUtils.isEmpty(iconName)) {
                        if (iconstr != null) {
                            int slash = iconstr.lastIndexOf("/");
                            // A slash at index 0 or no slash at all derives no name, and the icon
                            // then counts as present.
                            if (slash > 0) {
                                String name = iconstr.substring(slash + 1);
                                int t = name.length() - 3;
                                name = name.substring(0, t) + "pic";
                                file = AppUtils.ensureDirectory("/DockLock_Full/Scene1/Icons/");
                                File iconFile = new File(file, name);
                                if (!iconFile.exists()) {
                                    missing = true;
                                } else {
                                    json.setIconName(name);
                                    updated = true;
                                }
                            }
                        }
                    } else {
                        file = AppUtils.ensureDirectory("/DockLock_Full/Scene1/Icons/");
                        File iconFile = new File(file, iconName);
                        if (!iconFile.exists()) {
                            missing = true;
                        }
                    }
                    // A missing file or a changed picture URL marks the icon for download again
                    // (state 2) with the new URL.
                    if (missing || !newUrl.equals(iconstr)) {
                        updated = true;
                        json.setIconstate(2);
                        json.setIconUrl(newUrl);
                    }
                } else {
                    String iconstr = json.getIconUrl();
                    String newUrl = obtain.getWidgetPicture();
                    // For other icon states, only a changed picture URL triggers a new download.
                    if (!newUrl.equals(iconstr)) {
                        json.setIconstate(2);
                        json.setIconUrl(newUrl);
                        updated = true;
                    }
                }
                // Only a config in state 1 is moved to state 2 when the server reports a newer
                // version, and sVer is updated with it.
                if (n == 1) {
                    if (obtain.getResVersion() > json.getsVer()) {
                        json.setsVer(obtain.getResVersion());
                        json.setState(2);
                        updated = true;
                    }
                }
                // The database is written only when a field changed.
                if (updated) {
                    DiyConfigDao.update(AppContext.context, json);
                }
            }
            // Binding follows reconciliation so the card reflects the updated icon state and
            // version.
            cpySceneItem.bind(json);
            if (!this.itemKeys.contains(resid)) {
                this.itemKeys.add(cpySceneItem.key);
            }
            if (add) {
                this.items.add(cpySceneItem);
                this.layoutItem(cpySceneItem, this.itemKeys.size() - 1);
            }
            // Same queueing rule as for local configs, but applied to existing cards as well as
            // new ones.
            if (json.getIconstate() == 0
                    || json.getIconstate() == 2
                    || json.getIconstate() == 3) {
                if (!TextUtils.isEmpty(json.getIconUrl())) {
                    IconDownloadQueue.addListener(cpySceneItem.key, cpySceneItem);
                    IconDownloadQueue.enqueue(cpySceneItem.key);
                }
            }
        }

        this.updateScrollBounds();
        this.updateVisibleItems();
    }

    final void initLoadingLabel() {
        // Built once; later calls keep the existing label.
        if (this.loadingLabel == null) {
            this.loadingLabel = new GlTextLabel();
            Paint paint = createPaint(-1, 21.0F);
            this.loadingLabel.setText(AppContext.context.getString(R.string.loading), paint);
        }
    }

    /**
     * Recomputes scrollRange, scrollable and localPageCount from the item count. Example: 7 items
     * make 3 rows, so the range is 3 × rowHeight - itemGap minus the viewport height, where the
     * viewport is screen height plus bottomOffset minus 2.05 title heights.
     */
    private void updateScrollBounds() {
        this.scrollable = false;
        if (this.items != null && this.items.size() > 0) {
            int i = this.items.size();
            int j = i / 3;
            this.scrollRange = (i % 3 != 0 ? j + 1 : j) * this.rowHeight
                    - this.itemGap
                    - (AppContext.screenHeight + AppContext.bottomOffset - titleHeight * 2.05F);
            this.scrollable = this.scrollRange > 0.5F;
            // When everything now fits but the list is scrolled, it animates back to titleHeight.
            if (!this.scrollable && Math.abs(this.scrollY - titleHeight) > 1.0F) {
                this.scrollOffset = titleHeight - this.scrollY;
                this.startScrollAnimation();
            }
            i = this.items.size();
            // Rounded up, for example 25 items give 3 pages.
            this.localPageCount = i / 12;
            if (i % 12 != 0) {
                this.localPageCount += 1;
            }
        } else {
            this.localPageCount = 0;
        }
    }

    // Spreads the pending scroll offset over ten decelerating frames
    private void startScrollAnimation() {
        // decel = offset / 50 and speed = offset / 5. The ten steps then add up to exactly the
        // offset. Example: offset 100 gives steps 19, 17, … down to 1, which sum to 100.
        this.scrollTarget = this.scrollOffset + this.scrollY;
        this.scrollDecel = 2.0F * this.scrollOffset / 100.0F;
        this.scrollSpeed = this.scrollDecel * 10.0F;
        this.scrollFrames = 10;
    }

    @Override
    public final void onUpdate() {
        // Frame k, counting from 0, moves speed - (2k + 1) × decel / 2. scrollY is clamped to
        // [titleHeight - scrollRange, titleHeight], and the visible range is redone each frame.
        if (this.scrollFrames > 0) {
            float step = this.scrollSpeed - ((10 - this.scrollFrames) * 2 + 1) * this.scrollDecel / 2.0F;
            this.scrollOffset -= step;
            this.scrollFrames--;
            this.scrollY = step + this.scrollY;
            if (this.scrollY + this.scrollRange < titleHeight) {
                this.scrollY = -this.scrollRange + titleHeight;
            } else if (this.scrollY > titleHeight) {
                this.scrollY = titleHeight;
            }
            this.updateVisibleItems();

            // When clamping or a replaced animation left the list more than 2 px from its target,
            // a new ten-frame animation covers the rest.
            if (this.scrollFrames == 0 && Math.abs(this.scrollTarget - this.scrollY) > 2.0F) {
                this.scrollOffset = this.scrollTarget - this.scrollY;
                this.startScrollAnimation();
            }
        }
        // The flag is set off the GL thread by card downloads; loading happens here, on the frame
        // thread.
        if (this.iconsArrived) {
            this.iconsArrived = false;
            this.updateVisibleItems();
        }
        // The deferred page request counts down once per frame.
        if (pageLoadPending) {
            pageLoadDelay--;
            if (pageLoadDelay <= 0) {
                pageLoadPending = false;
                updater.loadPage(loadedPages, pageType);
            }
        }
    }

    @Override
    public final void onConfigsLoaded(List<JsonDiyConfig> configs) {
        // The toast appears when the local list is null or has fewer than two entries, and only if
        // it has not been shown yet.
        if (!this.networkTipShown && (configs == null || configs.size() < 2)) {
            this.networkTipShown = true;
            DialogHelper.showToast(AppContext.context, R.string.connect_for_more);
        }
        if (configs != null) {
            this.addConfigs(configs);
        }
    }

    @Override
    public final void onWidgetsLoaded(List<WidgetData> widgetDatas, int totalPages) {
        this.totalPages = totalPages;
        // Before onResume the page is only buffered, but it is still counted and stored as loaded
        // below.
        if (!this.ready) {
            if (this.pendingWidgets == null) {
                this.pendingWidgets = new ArrayList<WidgetData>();
            }
            this.pendingWidgets.addAll(widgetDatas);
        } else {
            this.addWidgets(widgetDatas);
        }
        this.loadedPages += 1;
        DiyPrefs prefs = new DiyPrefs();
        prefs.setLoadedPages(this.pageType, this.loadedPages);
        // While fewer pages are loaded than the local item count covers, the next page is
        // requested ten frames later from onUpdate. Once caught up, the refresh time is stored, and
        // onAttach compares it against its one-day window.
        if (this.loadedPages < this.localPageCount) {
            this.pageLoadPending = true;
            this.pageLoadDelay = 10;
        } else {
            prefs.setLastUpdateTime(this.pageType, System.currentTimeMillis());
        }
        prefs.close();
    }

    @Override
    public final void draw(GL10 gl, GlCanvas canvas) {
        super.draw(gl, canvas);
        if (this.settingIcon != null) {
            canvas.drawTextureInRect(gl, this.settingIcon, this.settingRect);
        }
        if (this.pageType == 2) {
            if (this.waveEnabled) {
                canvas.drawTextureInRect(gl, this.waveOnIcon, this.waveRect);
            } else {
                canvas.drawTextureInRect(gl, this.waveOffIcon, this.waveRect);
            }
        }

        // Clip the list to the area below the title bar
        GlCanvas.beginStencilWrite(gl);
        // The stencil is written with the list area, and later fills pass only where it is set.
        canvas.fillRectCurrent(gl, 0.0F, AppContext.screenWidth, titleHeight,
                AppContext.screenHeight + AppContext.bottomOffset);
        GlCanvas.endStencilEqual(gl);
        try {
            for (int i = this.firstVisible; i < this.items.size() && i < this.lastVisible; i++) {
                DiyItem item = this.items.get(i);
                // The card position on screen is its list position plus the current scroll.
                float top = item.top + item.page.scrollY;
                // State 2 shows the update badge only while the network is available; without
                // network the card looks like a plain one.
                if (item.state == 2) {
                    if (item.page.updateIcon == null) {
                        item.page.updateIcon = ImageLoader.loadCachedTexture("ui_hdpi/diy_res_update.png");
                    }
                    canvas.fillRectRgba(gl, item.left, item.left + item.page.itemWidth, top,
                            top + item.page.itemHeight, 0.1F, 1.0F, 1.0F, 1.0F);
                    if (item.icon != null) {
                        canvas.drawTexture(gl, item.icon, item.left, top, item.page.itemWidth, item.page.itemHeight);
                    }
                    if (item.page.networkAvailable && item.page.updateIcon != null) {
                        canvas.drawTexture(gl, item.page.updateIcon,
                                item.left + item.page.itemWidth - item.page.badgeMargin - item.page.badgeSize,
                                item.page.itemHeight + top - item.page.badgeMargin - item.page.badgeSize,
                                item.page.badgeSize, item.page.badgeSize);
                    }
                } else if (item.state == 0) {
                    // State 0 shows the download badge in the bottom-right corner, inset by
                    // badgeMargin.
                    if (item.page.downloadIcon == null) {
                        item.page.downloadIcon = ImageLoader.loadCachedTexture("ui_hdpi/diy_res_down.png");
                    }
                    canvas.fillRectRgba(gl, item.left, item.left + item.page.itemWidth, top,
                            top + item.page.itemHeight, 0.1F, 1.0F, 1.0F, 1.0F);
                    if (item.icon != null) {
                        canvas.drawTexture(gl, item.icon, item.left, top, item.page.itemWidth, item.page.itemHeight);
                    }
                    if (item.page.downloadIcon != null) {
                        canvas.drawTexture(gl, item.page.downloadIcon,
                                item.left + item.page.itemWidth - item.page.badgeMargin - item.page.badgeSize,
                                item.page.itemHeight + top - item.page.badgeMargin - item.page.badgeSize,
                                item.page.badgeSize, item.page.badgeSize);
                    }
                } else if (item.state == 4) {
                    // State 4 shows the error badge in the same corner.
                    if (item.page.errorIcon == null) {
                        item.page.errorIcon = ImageLoader.loadCachedTexture("ui_hdpi/diy_res_error.png");
                    }
                    canvas.fillRectRgba(gl, item.left, item.left + item.page.itemWidth, top,
                            top + item.page.itemHeight, 0.1F, 1.0F, 1.0F, 1.0F);
                    if (item.icon != null) {
                        canvas.drawTexture(gl, item.icon, item.left, top, item.page.itemWidth, item.page.itemHeight);
                    }
                    float badgeLeft = item.left + item.page.itemWidth - item.page.badgeMargin - item.page.badgeSize;
                    if (item.page.errorIcon != null) {
                        canvas.drawTexture(gl, item.page.errorIcon, badgeLeft,
                                item.page.itemHeight + top - item.page.badgeMargin - item.page.badgeSize,
                                item.page.badgeSize, item.page.badgeSize);
                    }
                } else if (item.state == 3) {
                    // State 3 draws a progress ring shared by all downloading cards, built once
                    // with half of ringDiameter as its radius.
                    if (item.page.progressRing == null) {
                        DiyResourcePage parentPage = item.page;
                        if (parentPage.progressRing == null) {
                            parentPage.progressRing = new GlProgressRing();
                            parentPage.progressRing.setup(parentPage.ringDiameter / 2.0F, 10.0F, 10.0F, 270.0F, 60.0F);
                            parentPage.progressRing.build();
                        }
                    }
                    if (item.page.progressRing != null) {
                        // The ring is drawn while the stencil is written, and the card fill that
                        // follows is drawn with the stencil test on.
                        GlCanvas.beginStencilWrite(gl);
                        try {
                            // Progress moves toward the target by progressStep per frame and never
                            // past it. Example: 0.2, step 0.05 and target 0.3 go to 0.25, then
                            // 0.3.
                            if (item.progress < item.targetProgress) {
                                item.progress += item.progressStep;
                                if (item.progress > item.targetProgress) {
                                    item.progress = item.targetProgress;
                                }
                            }

                            item.page.progressRing.draw(gl, canvas, item.left + item.page.itemWidth / 2.0F,
                                    top + item.page.itemHeight / 2.0F, 0, item.progress);

                            GlCanvas.endStencilEqual(gl);

                            canvas.fillRectRgba(gl, item.left, item.left + item.page.itemWidth, top,
                                    top + item.page.itemHeight, 0.1F, 1.0F, 1.0F, 1.0F);

                            // Download finished and the ring has caught up: drop the state badges
                            if (item.completed && Math.abs(item.targetProgress - item.progress) < 0.001F) {
                                item.completed = false;
                                // The shared badges and ring are freed here, and other cards that
                                // still need them reload them lazily on their next draw.
                                item.state = 1;
                                if (item.page.updateIcon != null) {
                                    item.page.updateIcon.release();
                                    item.page.updateIcon = null;
                                }
                                if (item.page.progressRing != null) {
                                    item.page.progressRing.release();
                                    item.page.progressRing = null;
                                }
                                if (item.page.downloadIcon != null) {
                                    item.page.downloadIcon.release();
                                    item.page.downloadIcon = null;
                                }
                                if (item.page.errorIcon != null) {
                                    item.page.errorIcon.release();
                                    item.page.errorIcon = null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GlCanvas.disableStencilTest(gl);
                    }
                    if (item.icon != null) {
                        canvas.drawTexture(gl, item.icon, item.left, top, item.page.itemWidth, item.page.itemHeight);
                    }
                } else {
                    canvas.fillRectRgba(gl, item.left, item.left + item.page.itemWidth, top,
                            top + item.page.itemHeight, 0.1F, 1.0F, 1.0F, 1.0F);
                    if (item.icon != null) {
                        canvas.drawTexture(gl, item.icon, item.left, top, item.page.itemWidth, item.page.itemHeight);
                    }
                }
                // Selected cards draw their tick in the same corner as the state badges, over
                // them.
                if (item.selected && item.page.selectedIcon != null) {
                    canvas.drawTexture(gl, item.page.selectedIcon,
                            item.left + item.page.itemWidth - item.page.badgeMargin - item.page.badgeSize,
                            item.page.itemHeight + top - item.page.badgeMargin - item.page.badgeSize,
                            item.page.badgeSize, item.page.badgeSize);
                }

                // The 0x99000000 colour is black at about 60% alpha, darkening the pressed card.
                if (item.pressed) {
                    canvas.fillRect(gl, item.left, item.left + item.page.itemWidth, top,
                            top + item.page.itemHeight, 0x99000000);
                }
            }
            if (this.loadingShown) {
                // A band 150 units tall across the full width, centred vertically, with the label
                // centred in it.
                float dHeight = 150.0F * getUnitWidth();
                float x = AppContext.screenWidth;
                float y = (AppContext.screenHeight - dHeight) / 2.0F;
                canvas.fillRectRgba(gl, 0.0F, 0.0F + x, y, y + dHeight, 0.5F, 0.0F, 0.0F, 0.0F);
                canvas.drawRectOutlineHalfWhite(gl, 0.0F + x, y, y + dHeight, 2.0F * getUnitWidth());
                if (this.loadingLabel != null) {
                    this.loadingLabel.draw(gl, canvas, AppContext.screenWidth >> 1, y + dHeight / 2.0F, 3);
                }
            }
        } catch (Exception e) {
        }

        // Ends the list clip so later drawing is not masked.
        GlCanvas.disableStencilTest(gl);
    }

    @Override
    public final boolean handleKey(int keyCode, KeyEvent event) {
        if (this.loadingShown) {
            return true;
        }
        return super.handleKey(keyCode, event);
    }

    @Override
    public final boolean handleTouch(TouchTracker tracker) {
        boolean handled = true;
        if (!super.handleTouch(tracker) && !this.loadingShown) {
            // The region is chosen from the down point for every phase, so a gesture stays with
            // the area it started in.
            final float x = tracker.getDownPoint().x;
            final float y = tracker.getDownPoint().y;
            if (isInListArea(x, y)) {
                // In this phase, a running animation stops and the card under the down point, if
                // visible, is marked pressed.
                if (tracker.isScrolling()) {
                    if (this.scrollFrames != 0) {
                        this.scrollOffset = 0.0F;
                        this.scrollFrames = 0;
                    }
                    this.settingPressed = false;
                    this.dragging = false;
                    if (this.pressedItem != null) {
                        this.pressedItem.pressed = false;
                    }
                    this.pressedItem = null;
                    try {
                        for (int i = this.firstVisible; i < this.items.size() && i < this.lastVisible; i++) {
                            if (this.items.get(i).contains(x, y)) {
                                this.pressedItem = this.items.get(i);
                                this.pressedItem.pressed = true;
                                return handled;
                            }
                        }
                        return handled;
                    } catch (Exception e) {
                    }
                } else if (tracker.isStarted() && !this.settingPressed) {
                    // A drag starts only after one step moves more than 3 units. After that, every
                    // non-zero step is passed to the animation.
                    if (this.scrollable) {
                        int diff = (int) tracker.getStepDeltaY();
                        if (!this.dragging) {
                            float threshold = 3.0F * getUnitWidth();
                            if (Math.abs(diff) > threshold) {
                                this.dragging = true;
                            }
                        }
                        if (this.dragging && diff != 0) {
                            // Follow the finger directly
                            this.scrollOffset += tracker.getStepDeltaY() * 1.0F;
                            this.dragForward = diff > 0;
                            // Each move restarts the ten-frame animation with the accumulated
                            // offset, so the list trails the finger smoothly.
                            this.startScrollAnimation();
                        }
                    }
                } else if (tracker.isReleased()) {
                    if (this.scrollable && this.dragging) {
                        this.scrollFrames = 0;
                        this.scrollDecel = 0.0F;
                        this.scrollSpeed = 0.0F;
                        // Snap to a row boundary, or to the end of the list
                        float totalOffset = this.scrollOffset + this.scrollY;
                        // After an upward drag that ends within half a card of the list end, the
                        // list snaps exactly to the end.
                        if (!this.dragForward
                                && Math.abs(this.scrollY - titleHeight + this.scrollRange) < this.itemHeight / 2.0F) {
                            this.scrollOffset = -(this.scrollY - titleHeight + this.scrollRange);
                        } else {
                            // Distance past the row boundary found by truncating toward
                            // titleHeight. Example: titleHeight 100, rowHeight 381 and total -300
                            // give boundary -281 and overshoot -19. A down step then lands on
                            // -281; an up step subtracts -19 + 381 and lands on -662, one row
                            // further.
                            float overshoot = totalOffset
                                    - ((int) ((totalOffset - titleHeight) / this.rowHeight) * this.rowHeight + titleHeight);
                            if (tracker.getStepDeltaY() > 0.0F) {
                                this.scrollOffset = -overshoot + this.scrollOffset;
                            } else {
                                this.scrollOffset -= overshoot + this.rowHeight;
                            }
                        }

                        if (this.loadMode == 2) {
                            // In server mode, the next page is requested when the release follows
                            // a negative drag and the first visible page has reached the pages
                            // loaded so far. This only happens while more pages exist.
                            int page = this.firstVisible / 12;
                            if (!this.dragForward && page >= this.loadedPages && this.loadedPages < this.totalPages) {
                                this.updater.loadPage(this.loadedPages, this.pageType);
                            }
                        }
                        // Offsets under one pixel after the int cast start no animation.
                        if ((int) this.scrollOffset != 0) {
                            this.startScrollAnimation();
                        }
                        this.dragging = false;
                    } else if (!tracker.isMultiTouch()) {
                        // The velocity point is used as the release position for the hit test.
                        final float releaseX = tracker.getVelocityPoint().x;
                        final float releaseY = tracker.getVelocityPoint().y;
                        if (this.isInListArea(releaseX, releaseY)) {
                            try {
                                for (int i = this.firstVisible; i < this.items.size() && i < this.lastVisible; i++) {
                                    if (this.items.get(i).contains(releaseX, releaseY)) {
                                        final DiyItem item = this.items.get(i);
                                        // Tapping a card that is downloading cancels the download
                                        // unless it has already completed; either way nothing else
                                        // happens for that tap.
                                        if (item.downloading) {
                                            if (!item.completed) {
                                                item.downloading = false;
                                                SceneRefresher.cancel(item.key);
                                            }
                                            break;
                                        }

                                        // States 0, 2, 3 and 4 need content first. With network
                                        // the refresher starts, as an update for states 2 and 4.
                                        if (item.state == 0
                                                || item.state == 2
                                                || item.state == 4
                                                || item.state == 3) {
                                            if (item.page.networkAvailable) {
                                                item.isUpdate = false;
                                                if (item.state == 2 || item.state == 4) {
                                                    item.isUpdate = true;
                                                }
                                                SceneRefresher.addListener(item.key, item);
                                                SceneRefresher.start(item.key);
                                                break;
                                            }
                                            // Without network, a card in state 2 falls through to
                                            // selection with the content it has; the others show
                                            // the no-network toast.
                                            if (item.state != 2) {
                                                DialogHelper.showToast(AppContext.context, R.string.no_network);
                                                break;
                                            }
                                        }
                                        // Selecting runs ItemClickTask on the ServerRequest
                                        // executor, and only for a card that is not already
                                        // selected.
                                        if (!item.key.equals(item.page.selectedResId)) {
                                            AppContext.ServerRequest.execute(null, null, new ItemClickTask(item));
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Every release clears the pressed card, whether it ended a drag or a tap.
                    if (this.pressedItem != null) {
                        this.pressedItem.pressed = false;
                    }
                    this.pressedItem = null;
                    this.refreshItems();
                }
            } else {
                // The wave toggle's hit area extends 15 units left and right and covers the full
                // title-bar height.
                final float margin = 15.0F * getUnitWidth();
                if (tracker.isScrolling()) {
                    this.settingPressed = false;
                    this.wavePressed = false;
                    if (this.isInSettingButton(x, y)) {
                        this.settingPressed = true;
                        return handled;
                    }
                    if (this.pageType == 2
                            && x >= this.waveRect.left - margin
                            && x <= margin + this.waveRect.right
                            && y >= 0.0F && y <= titleHeight) {
                        this.wavePressed = true;
                    }
                } else {
                    // Moves in the title bar are consumed only while the setting button is held.
                    if (!tracker.isReleased()) {
                        return this.settingPressed;
                    }
                    final float releaseX = tracker.getVelocityPoint().x;
                    final float releaseY = tracker.getVelocityPoint().y;
                    if (this.settingPressed) {
                        this.settingPressed = false;
                        if (!tracker.isMultiTouch() && this.isInSettingButton(releaseX, releaseY)) {
                            // Type 1 switches to scene 8 and the other type to scene 7, and only
                            // when a single touch is released still on the button.
                            this.scene.switchScene(this.pageType == 1 ? (byte) 8 : (byte) 7);
                        }
                        return handled;
                    }
                    // The toggle is kept in memory only. It is stored and reported to the DIY scene
                    // in release().
                    if (this.pageType == 2 && this.wavePressed
                            && releaseX >= this.waveRect.left - margin
                            && releaseX <= margin + this.waveRect.right
                            && releaseY >= 0.0F && releaseY <= titleHeight) {
                        this.waveEnabled = !this.waveEnabled;
                    }
                }
                // Title-bar touches that did not end on the setting button are reported as not
                // handled.
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final void release() {
        try {
            // Set before anything else so merge loops running elsewhere stop before the lists are
            // cleared.
            this.released = true;
            super.release();
            if (this.settingIcon != null) {
                this.settingIcon.release();
                this.settingIcon = null;
            }
            if (this.waveOnIcon != null) {
                this.waveOnIcon.release();
                this.waveOnIcon = null;
            }
            if (this.waveOffIcon != null) {
                this.waveOffIcon.release();
                this.waveOffIcon = null;
            }
            if (this.updateIcon != null) {
                this.updateIcon.release();
                this.updateIcon = null;
            }
            if (this.progressRing != null) {
                this.progressRing.release();
                this.progressRing = null;
            }
            // The worker is cancelled first and shut down only if it is still running.
            if (this.loader != null) {
                this.loader.cancel();
                if (this.loader.isRunning()) {
                    this.loader.shutdown();
                }
                this.loader = null;
            }
            if (this.updater != null) {
                this.updater.cancel();
                if (this.updater.isRunning()) {
                    this.updater.shutdown();
                }
                this.updater = null;
            }
            if (this.items != null) {
                // Listeners are removed by key so later download callbacks cannot reach released
                // cards.
                for (DiyItem item : this.items) {
                    item.release();
                    IconDownloadQueue.removeListener(item.key);
                    SceneRefresher.removeListener(item.key);
                }
                this.items.clear();
                this.items = null;
            }
            if (this.itemKeys != null) {
                this.itemKeys.clear();
                this.itemKeys = null;
            }
            if (this.pendingWidgets != null) {
                this.pendingWidgets.clear();
                this.pendingWidgets = null;
            }
            if (this.downloadIcon != null) {
                this.downloadIcon.release();
                this.downloadIcon = null;
            }
            if (this.selectedIcon != null) {
                this.selectedIcon.release();
                this.selectedIcon = null;
            }
            if (this.errorIcon != null) {
                this.errorIcon.release();
                this.errorIcon = null;
            }
            if (this.loadingLabel != null) {
                this.loadingLabel.release();
                this.loadingLabel = null;
            }
            final DiyPrefs manager = new DiyPrefs();
            // The wave setting is written, and the DIY scene told, only when it differs from the
            // stored value.
            if (this.waveEnabled != manager.isWaveEnabled()) {
                manager.setWaveEnabled(this.waveEnabled);
                if (this.waveEnabled) {
                    this.scene.startBackground();
                } else {
                    this.scene.stopBackground();
                }
            }
            manager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfigsUpdated(List<JsonDiyConfig> configs) {
        this.addConfigs(configs);
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        if (NetworkUtils.isNetworkAvailable(AppContext.context)) {
            DiyPrefs prefs = new DiyPrefs();
            this.loadedPages = prefs.getLoadedPages(this.pageType);
            readSelectedId(prefs);
            // Refresh from the server at most once a day
            if (System.currentTimeMillis() - prefs.getLastUpdateTime(this.pageType) < 86400000L) {
                this.loadMode = 1;
            } else {
                this.loadMode = 2;
                // A stale refresh restarts server paging from page 0, both stored and in memory.
                prefs.setLoadedPages(this.pageType, 0);
                this.loadedPages = 0;
            }
            prefs.close();
        } else {
            // Offline, loadedPages keeps its in-memory value and only local data is loaded.
            DiyPrefs prefs = new DiyPrefs();
            readSelectedId(prefs);
            prefs.close();
            this.loadMode = 1;
        }
        // The loader is created once per page instance. Until onResume, arriving widget pages are
        // buffered.
        if (this.loader == null) {
            this.ready = false;
            this.loader = new DiyLoader();
            this.loader.setListener(this);
            this.loader.load(this.loadMode == 1, this.pageType);
        }
        if (this.loadMode == 2) {
            // Any previous updater is cancelled and replaced, so only one page sequence runs.
            if (this.updater != null) {
                this.updater.cancel();
                if (this.updater.isRunning()) {
                    this.updater.shutdown();
                }
            }
            this.updater = new DiyUpdater();
            this.updater.setListener(this);
            this.updater.loadPage(this.loadedPages, this.pageType);
        }
        this.networkAvailable = NetworkUtils.isNetworkAvailable(AppContext.context);
    }

    /** Reads the stored selection of this page's kind (sound or time and date) into the page. */
    private void readSelectedId(DiyPrefs prefs) {
        if (this.pageType == 2) {
            AppContext.selectedSoundId = prefs.getSelectedSound();
            this.selectedResId = AppContext.selectedSoundId;
        } else if (this.pageType == 1) {
            AppContext.selectedTimeDateId = prefs.getSelectedTimeDate();
            this.selectedResId = AppContext.selectedTimeDateId;
        }
    }

    @Override
    public final void onDetach() {
        // Detaching hides the loading band so it does not block input on return.
        super.onDetach();
        this.loadingShown = false;
    }

    @Override
    public final boolean goBack() {
        // While loading is shown, back is consumed and the page stays.
        if (this.loadingShown) {
            return true;
        }
        return super.goBack();
    }

    @Override
    public final void onResume() {
        if (!this.released) {
            this.ready = true;
            this.loader.cancel();
            if (this.pendingWidgets != null) {
                this.addWidgets(this.pendingWidgets);
                this.pendingWidgets.clear();
            }
        }
    }

}
