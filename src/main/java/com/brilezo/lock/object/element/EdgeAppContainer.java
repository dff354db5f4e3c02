/*
 * Draws and drives a lock-screen sidebar of app shortcuts on a GL canvas. A drag from the
 * configured screen edge opens a panel whose items are laid out nine per page, and touches go to
 * its move, edit and page buttons or to the items of the current page. configure must run after
 * the constructor and before any drawing or touch, because it supplies the edge rects, dock
 * bounds, button rects and textures and builds the items through rebuildItems. onDraw advances the
 * slide, hint and drag-return animations one step per frame, reading flags set by onTouchEvent,
 * onKeyDown and the preference-backed hint logic. The docking side is shared through
 * AppContext.rightSide and persisted in FastAppStore, and recycle undoes the constructor's
 * receiver registration and releases the textures.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.graphics.ImageLoader;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.settings.applist.AppListManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public final class EdgeAppContainer extends LockElement {

	float flingDistance;
	/**
	 * Offset that onDraw translates the whole container by; it follows the move-button drag and
	 * eases back to zero over flingSteps frames after release.
	 */
	private float dragDx = 0, dragDy = 0;
	private float dragStartX = 0, dragStartY = 0;
	private boolean flinging = false;
	/**
	 * Frames left in the drag-return easing; reset to 5 when a move drag starts and counted down
	 * to 0 by onDraw.
	 */
	private int flingSteps = 5;
	/**
	 * Vertical gap between items, set in configure to 1.5 times the host's spacing.
	 */
	private int itemSpacing;
	/**
	 * Delay unit for each item's slide-in: item i gets itemStep * i on expand, and itemStep * (i %
	 * 9) on a page switch.
	 */
	private int itemStep;
	private int downX, downY;
	/**
	 * True while the panel is open; cleared by collapse, clearExpanded, and on release after a
	 * vertical-swipe open.
	 */
	boolean expanded;
	/**
	 * False while checkFileName reloads; meanwhile onDraw draws nothing and onTouchEvent returns
	 * false.
	 */
	private boolean surfaceReady;
	/**
	 * Background slide state: slideX moves by slideStep on each of five frames counted by
	 * slideFrames. expand, collapse and arrangeItems set it up.
	 */
	boolean slideAnimating;
	private float slideStep;
	private float slideX, slideY;
	private byte slideFrames;
	/**
	 * Copied from the host's hiddenWidth; it is the slide distance and decides how far from the
	 * docked edge a touch counts as outside the panel.
	 */
	int edgeWidth;
	/**
	 * Set when the panel was opened by a long vertical swipe along the edge; such an open closes
	 * again when the finger lifts.
	 */
	boolean flingOpen = false;
	float flingSlop;
	/**
	 * Edge-hint animation: two bars slide in from both screen edges while fading up (phase 0),
	 * hold for 500 ms (phase 1), then slide back out (phase 2); hintFrames counts frames in phases
	 * 0 and 2.
	 */
	private float hintOffset;
	private float hintAlpha;
	private float hintLeftX;
	private float hintRightX;
	private float hintWidth;
	private float hintStep;
	private long hintStartTime;
	private byte hintPhase;
	private byte hintFrames;
	boolean hintAnimating;
	/**
	 * True when the hint is not yet recorded for this theme and is not being held back during the
	 * first day.
	 */
	boolean hintNeeded;
	/**
	 * True while the hint is held back because less than a day has passed since the stored first
	 * time; onResume re-checks it.
	 */
	boolean recentlyHinted;
	/**
	 * Defers the first hint start to the first onDraw, which calls onResume.
	 */
	boolean pendingHint;
	int dragSlopPx;
	/**
	 * Read from AppPreferences in rebuildItems only when at least one app exists; while false,
	 * onTouchEvent claims no touch.
	 */
	private boolean showShortcuts = false;
	int edgeInsetPx;
	int bgColorTop;
	int bgColorBottom;
	int borderColor;
	int textColor;
	/**
	 * Edge touch areas shared with the host: rightEdgeRect is its touchRect and leftEdgeRect its
	 * leftTouchRect.
	 */
	private Rect leftEdgeRect;
	private Rect rightEdgeRect;
	/**
	 * Panel bounds built from the host's viewRect and hiddenViewRect; the background is drawn at
	 * leftDockBounds when dockedRight and at rightDockBounds otherwise.
	 */
	Rect leftDockBounds;
	private Rect rightDockBounds;
	/**
	 * Passed as the starting offset to expand and arrangeItems, which replace it at item 0 before
	 * using it.
	 */
	private int initialOffset;
	private HashMap<Integer, String> labelMap;
	/**
	 * Registered in the constructor for the fast-app change broadcast and unregistered in recycle.
	 */
	BroadcastReceiver changeReceiver;
	private EdgeContainer host;
	private GlTextureCache bgTexture;
	GlTextureCache edgeTexture;
	GlTextureCache edgeLeftTexture;
	private GlTextureCache bgEdgeTexture;
	private GlTextureCache bgEdgeLeftTexture;
	/**
	 * One SidebarAppItem per app, in list order; pages are formed from consecutive runs of nine
	 * indexes.
	 */
	ArrayList<SidebarAppItem> items;
	/**
	 * Side of the current panel, set when an edge drag starts or after a move drop; it picks the
	 * slide direction and dock bounds.
	 */
	private boolean dockedRight;
	/**
	 * True once a touch began inside the edge rect of the current side; only then can a move open
	 * the panel.
	 */
	boolean edgeDragging;
	/**
	 * Zero-based page shown. pageCount is size / 9 rounded up, e.g. 20 items give (20 - 1) / 9 + 1
	 * = 3 pages.
	 */
	private int pageIndex;
	private int pageCount;
	Paint titlePaint;
	private Paint pageLabelPaint;
	/**
	 * Button images loaded from assetDir in configure; released and nulled in recycle.
	 */
	private Texture moveButton;
	private Texture editButton;
	private Texture pageBottomButton;
	private String assetDir;

	/**
	 * Down-touch flags for the move, edit and page buttons, plus dragStarted once a move-button
	 * touch has travelled more than 10 px; all four are cleared on every release.
	 */
	private boolean moveTouched = false;
	private boolean editTouched = false;
	private boolean pageTouched = false;
	private boolean dragStarted = false;

	/**
	 * Button rects measured from leftDockBounds; used when AppContext.rightSide is true.
	 */
	private RectF leftMoveRect;
	private RectF leftEditRect;
	private RectF leftPageRect;

	/**
	 * Mirror of the left rects measured inward from rightDockBounds.right; used when
	 * AppContext.rightSide is false.
	 */
	private RectF rightMoveRect;
	private RectF rightEditRect;
	private RectF rightPageRect;

	/**
	 * Shows the page as "index/count", e.g. "2/3"; recreated by expand and arrangeItems and
	 * updated on a page switch.
	 */
	private GlTextLabel pageLabel;

	/**
	 * Rebuilds items from the app list and, if the panel is open, lays them out again with a fresh
	 * slide-in. An exception is logged and leaves items as far as the loop got.
	 */
	final void rebuildItems() {
		try {
			items.clear();
			int size = 0;
			List<AppItem> list = AppListManager.getAppList(FLockerApp.context);
			if (list != null) {
				size = list.size();
			}
			// An empty or null list triggers one refresh while AppPreferences reports a first
			// check, then the list is read again.
			if (size == 0 && AppPreferences.isFirstCheckFastApp()) {
				AppListManager.refreshAppList(FLockerApp.context);
				list = AppListManager.getAppList(FLockerApp.context);
				size = list == null ? 0 : list.size();
			}
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					SidebarAppItem item = new SidebarAppItem(this, (byte) 0);
					item.bind(list.get(i));
					items.add(item);
				}

				// Read only when apps exist, so an empty list keeps the previous showShortcuts
				// value.
				showShortcuts = AppPreferences.isSideAppEnabled();
				
				if (showShortcuts) {
					if (expanded) {
						// Re-running expand resets pageIndex to 0 and restarts the slide so the
						// new items get positions; expand needs a non-empty items list, which
						// holds here.
						expand(dockedRight, initialOffset);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("MEleEdgeAppContainer loadShowEle() has error");
			Logger.error(e);
		}
	}

	/**
	 * Decides whether the edge hint should play and stores the bookkeeping in FastAppStore; every
	 * path ends in commit.
	 */
	private void refreshHintState() {
		FastAppStore prefs = new FastAppStore(AppContext.appContext);
		hintNeeded = !prefs.isRecorded(getThemeId());
		// An existing flag file in external storage counts as already shown: the theme is marked
		// recorded and the hint stays off.
		if (hintNeeded && AppUtils.isExternalStorageMounted()) {
			final String phonePath = FLockerConfig.storageRootCopy + "/DockLock_Full/Data/ui3show.ini";
			File flagFile = new File(phonePath);
			if (flagFile.exists()) {
				hintNeeded = false;
				hintNeeded = false;
				prefs.markRecorded(getThemeId());
				prefs.commit();
				return;
			}
		}

		// The first call stores the current time as the start of the one-day wait.
		long firstHint = prefs.getFirstTime();
		if (firstHint == 0L) {
			firstHint = System.currentTimeMillis();
			prefs.setFirstTime(firstHint);
		}
		// 86400000 ms is 24 hours. Example: first time T; at T + 1 h the hint is held back with
		// recentlyHinted set, and at T + 25 h an unrecorded theme keeps hintNeeded true so the
		// hint plays.
		if (hintNeeded && System.currentTimeMillis() - firstHint < 86400000L) {
			recentlyHinted = true;
			hintNeeded = false;
		} else {
			recentlyHinted = false;
		}
		prefs.commit();
	}

	/**
	 * Sets draw order and object type, creates the title paint and registers the change receiver,
	 * which recycle must unregister.
	 */
	public EdgeAppContainer(int width) {
		super(width);
		this.changeReceiver = new AppChangeReceiver(this);
		this.items = new ArrayList<SidebarAppItem>();
		this.pageIndex = 0;
		this.pageCount = 0;
		this.setZIndex(9888030);
		this.setObjType(9012);
		this.titlePaint = createPaint(-1, 18.0f, false, false);
		AppContext.appContext.registerReceiver(this.changeReceiver, new IntentFilter("com.brilezo.lock.fastapp.change"));
	}

	@Override
	public final void onAttach() {
	}

	/**
	 * Copies geometry and colours from the host tab, loads textures, builds items and button
	 * rects, and decides whether the hint starts; must run once before any drawing or touch.
	 */
	public final void configure(EdgeContainer edgeTab) {
		this.host = edgeTab;
		this.dragSlopPx = (int) (6.0f * this.getUnitScale());
		this.edgeInsetPx = (int) (6.0f * this.getUnitScale());
		this.rightEdgeRect = edgeTab.touchRect;
		this.leftEdgeRect = edgeTab.leftTouchRect;

		this.bgColorTop = edgeTab.descPicLeftPadding;
		this.bgColorBottom = edgeTab.descPicRightPadding;
		this.borderColor = edgeTab.descBgWidth;
		this.textColor = edgeTab.descBgHeight;
		this.flingDistance = this.getUnitScale() * 20.0f;
		this.flingSlop = this.getUnitScale() * 2.0f;

		this.itemSpacing = (int) (edgeTab.itemSpacing * 1.5f);
		this.itemStep = edgeTab.goInTimeDifference;
		this.labelMap = edgeTab.itemDescriptions;

		this.bgTexture = ImageLoader.loadResourceTexture("ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
		this.edgeTexture = ImageLoader.loadResourceTexture("ui_edge_zhushi.9.png", R.drawable.ui_edge_zhushi);
		this.edgeLeftTexture = ImageLoader.loadResourceTexture("ui_edge_zhushi_l.9.png", R.drawable.ui_edge_zhushi_l);
		this.bgEdgeTexture = ImageLoader.loadResourceTexture("ui_bg_edge.9.png", R.drawable.ui_bg_edge);
		this.bgEdgeLeftTexture = ImageLoader.loadResourceTexture("ui_bg_edge_l.9.png", R.drawable.ui_bg_edge_l);

		this.hintAnimating = false;

		this.edgeWidth = edgeTab.hiddenWidth;
		this.leftDockBounds = new Rect(0, 0, edgeTab.viewRect.width(), edgeTab.viewRect.height());
		this.leftDockBounds.offsetTo(edgeTab.viewRect.left, edgeTab.viewRect.top);
		this.rightDockBounds = new Rect(0, 0, edgeTab.hiddenViewRect.width(), edgeTab.hiddenViewRect.height());
		this.rightDockBounds.offsetTo(edgeTab.hiddenViewRect.left, edgeTab.hiddenViewRect.top);

		// Items are built before the hint decision below, which only runs when items exist.
		this.rebuildItems();

		// Screens wider than 480 px take the hdpi button images.
		assetDir = "ui_mdpi/";
		if(AppContext.screenWidth > 480)
			assetDir = "ui_hdpi/";
		
		this.moveButton = ImageLoader.loadCachedTexture(assetDir + "side_move_button.png");
		this.editButton = ImageLoader.loadCachedTexture(assetDir + "side_edit_button.png");
		this.pageBottomButton = ImageLoader.loadCachedTexture(assetDir + "side_page_bottom.png");

		final float buttonSize = 43f * AppContext.density;
		final float buttonHeight = 43f * AppContext.density;
		// Width from the left dock's left edge to the screen edge, used to centre buttons on both
		// sides. Example: screen 720, left 620, density 2 give buttonSize 86 and a margin of (100
		// - 86) / 2 = 7, before the 5 scaled units are added.
		float panelWidth = AppContext.screenWidth - this.leftDockBounds.left;

		// Buttons are centred in the visible panel: move at the top, edit and page switch at the bottom
		this.leftMoveRect = new RectF(this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + this.getUnitScale() * 5.0f,
				this.leftDockBounds.top + this.getUnitScaleY() * 20.0f,
				this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + buttonSize + this.getUnitScale() * 5.0f,
				this.leftDockBounds.top + this.getUnitScaleY() * 20.0f + buttonHeight);
		// Edit sits 80 scaled units above the bottom; the page button sits one button height plus
		// 20 units above the edit button.
		this.leftEditRect = new RectF(this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + this.getUnitScale() * 5.0f,
				this.leftDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight,
				this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + buttonSize + this.getUnitScale() * 5.0f,
				this.leftDockBounds.bottom - this.getUnitScaleY() * 80.0f);
		this.leftPageRect = new RectF(this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + this.getUnitScale() * 5.0f,
				this.leftDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight * 2.0f - this.getUnitScaleY() * 20.0f,
				this.leftDockBounds.left + (panelWidth - buttonSize) / 2.0f + buttonSize + this.getUnitScale() * 5.0f,
				this.leftDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight - this.getUnitScaleY() * 20.0f);

		// Right rects reuse the same margins measured inward from the right edge, so both sides
		// mirror each other.
		this.rightMoveRect = new RectF(this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f - buttonSize,
				this.rightDockBounds.top + this.getUnitScaleY() * 20.0f,
				this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f,
				this.rightDockBounds.top + this.getUnitScaleY() * 20.0f + buttonHeight);
		this.rightEditRect = new RectF(this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f - buttonSize,
				this.rightDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight,
				this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f,
				this.rightDockBounds.bottom - this.getUnitScaleY() * 80.0f);
		this.rightPageRect = new RectF(this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f - buttonSize,
				this.rightDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight * 2.0f - this.getUnitScaleY() * 20.0f,
				this.rightDockBounds.right - (panelWidth - buttonSize) / 2.0f - this.getUnitScale() * 5.0f,
				this.rightDockBounds.bottom - this.getUnitScaleY() * 80.0f - buttonHeight - this.getUnitScaleY() * 20.0f);

		// pendingHint lets the first onDraw start the hint through onResume; with no items every
		// hint flag is cleared.
		if (this.items != null && this.items.size() > 0) {
			this.refreshHintState();
			if (this.hintNeeded) {
				this.pendingHint = true;
			}
		} else {
			this.hintNeeded = false;
			this.pendingHint = false;
			this.recentlyHinted = false;
		}
	}

	@Override
	public final void checkFileName(GL10 gl) {
		this.surfaceReady = false;
		super.checkFileName(gl);
		try {
			FastAppStore store = new FastAppStore(AppContext.appContext);
			AppContext.rightSide = store.isRightSide();
			store.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.surfaceReady = true;
	}

	/**
	 * Closes the panel and hides every item. immediate skips the slide-out; otherwise the
	 * background moves outward from its dock by edgeWidth / 5 on each of five frames.
	 */
	private void collapse(boolean immediate) {
		this.expanded = false;
		this.edgeDragging = false;
		this.flingOpen = false;
		if (this.items != null) {
			Iterator<SidebarAppItem> iterator = this.items.iterator();

			while (iterator.hasNext()) {
				SidebarAppItem item = iterator.next();
				item.hide();
			}
		}

		this.slideAnimating = !immediate;
		this.slideFrames = 5;
		if (rightDockBounds != null)
			this.slideY = this.rightDockBounds.top;

		// Docked right, the slide starts at leftDockBounds.left and moves right; otherwise it
		// starts at rightDockBounds.left and moves left. Example: edgeWidth 200 gives a step of 40
		// per frame.
		if (this.dockedRight) {
			this.slideStep = (float) this.edgeWidth / (float) this.slideFrames;
			this.slideX = (float) this.leftDockBounds.left;
		} else {
			this.slideStep = (float) (-this.edgeWidth) / (float) this.slideFrames;
			this.slideX = (float) this.rightDockBounds.left;
		}
	}

	/**
	 * Lays items out for the given side without changing pageIndex; snapToSide places each one
	 * directly instead of sliding it in. The slide fields are set but slideAnimating is left
	 * unchanged. Needs at least one item, since item 0 gives the height.
	 */
	private void arrangeItems(boolean slideFromLeft, float offsetX) {
		this.slideFrames = 5;
		this.slideY = (float) this.leftDockBounds.top;
		if (slideFromLeft) {
			this.slideStep = (float) (-this.edgeWidth) / (float) this.slideFrames;
			this.slideX = (float) (this.leftDockBounds.left + this.edgeWidth);
		} else {
			this.slideStep = (float) this.edgeWidth / (float) this.slideFrames;
			this.slideX = (float) (this.rightDockBounds.left - this.edgeWidth);
		}

		float itemHeight = this.items.get(0).getSize();
		// Ceiling of size / 9 in integer arithmetic: 9 items give 1 page, 10 give 2.
		this.pageCount = (this.items.size() - 1) / 9 + 1;
		this.pageLabelPaint = this.createPaint(-3355444, 12.0f * AppContext.density, false, false);
		this.pageLabel = new GlTextLabel();
		this.pageLabel.setText(this.pageIndex + 1 + "/" + this.pageCount, this.pageLabelPaint);

		int size = this.items.size();

		// Items are paged nine at a time; each page is centred vertically
		for (int i = 0; i < size; i++) {
			// offsetX is reset at the start of every page. A full page starts half an item plus
			// four item-plus-gap steps above the screen centre, which centres its fifth item. A
			// partial page of r items is centred too: r = 2 gives H/2 + s/2 - (s + h), so both
			// items and their gap straddle the centre; r = 3 gives H/2 - h/2 - (s + h), centring
			// the middle item.
			if (i % 9 == 0) {
				if (this.pageCount > 1) {
					if (i / 9 + 1 == this.pageCount) {
						if (size % 9 == 0) {
							offsetX = AppContext.screenHeight / 2f - itemHeight / 2f - (itemSpacing + itemHeight) * 4f;
						} else {
							offsetX = AppContext.screenHeight / 2f + ((size % 9 + 1) % 2) * (itemSpacing / 2f) - (size % 9 % 2) * (itemHeight / 2f) - (size % 9 / 2) * (itemSpacing + itemHeight);
						}
					} else {
						offsetX = AppContext.screenHeight / 2f - itemHeight / 2f - (itemSpacing + itemHeight) * 4f;
					}
				} else {
					// With a single page the same formula uses the total size instead of size % 9.
					offsetX = AppContext.screenHeight / 2f + ((size + 1) % 2) * (itemSpacing / 2f) - (size % 2) * (itemHeight / 2f) - (size / 2) * (itemSpacing + itemHeight);
				}
			}

			SidebarAppItem item = this.items.get(i);
			// offsetX is the running value stored as each item's baseY; it grows by the item's
			// size plus spacing.
			item.baseY = offsetX;
			SidebarAppItem.snapToSide(item, slideFromLeft);
			offsetX += (item.getSize() + itemSpacing);
		}
	}

	/**
	 * Opens the panel, reports the action (3 when sliding from the right, 4 otherwise), uses up a
	 * pending hint, returns to page 0, and starts the background slide and staggered item
	 * slide-ins.
	 */
	private void expand(boolean slideFromRight, float offsetX) {
		this.expanded = true;

		StatsReporter.getInstance().reportAction(slideFromRight ? 3 : 4);
		// Opening counts as seeing the hint: the theme is recorded, a count is stored and the flag
		// file is created so refreshHintState sees it too. File errors are printed and ignored.
		if (hintNeeded) {
			FastAppStore prefs = new FastAppStore(AppContext.appContext);
			getThemeId();
			int count = prefs.getCount();
			count += 1;
			
			hintNeeded = false;
			prefs.markRecorded(getThemeId());
			prefs.setIndex(getThemeId(), count);
			prefs.commit();
			try {
				final String phonePath = FLockerConfig.storageRootCopy + "/DockLock_Full/Data/ui3show.ini";
				File flagFile = new File(phonePath);
				if (!flagFile.exists()) {
					File flagDir = flagFile.getParentFile();
					if(!flagDir.exists())
						flagDir.mkdirs();
					flagFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.slideAnimating = true;

		this.slideFrames = 5;
		this.slideY = (float) this.leftDockBounds.top;
		// The background starts edgeWidth away from its dock position and moves edgeWidth / 5 per
		// frame toward it over five frames.
		if (slideFromRight) {
			this.slideStep = (float) (-this.edgeWidth) / (float) this.slideFrames;
			this.slideX = (float) (this.leftDockBounds.left + this.edgeWidth);
		} else {
			this.slideStep = (float) this.edgeWidth / (float) this.slideFrames;
			this.slideX = (float) (this.rightDockBounds.left - this.edgeWidth);
		}

		float itemHeight = this.items.get(0).getSize();
		this.pageCount = (this.items.size() - 1) / 9 + 1;
		this.pageIndex = 0;
		this.pageLabelPaint = this.createPaint(-3355444, 12.0f * AppContext.density, false, false);
		this.pageLabel = new GlTextLabel();
		this.pageLabel.setText(this.pageIndex + 1 + "/" + this.pageCount, this.pageLabelPaint);

		int size = this.items.size();

		for (int i = 0; i < size; i++) {
			if (i % 9 == 0) {
				if (this.pageCount > 1) {
					if (i / 9 + 1 == this.pageCount) {
						if (size % 9 == 0) {
							offsetX = AppContext.screenHeight / 2f - itemHeight / 2f - (itemSpacing + itemHeight) * 4f;
						} else {
							offsetX = AppContext.screenHeight / 2f + ((size % 9 + 1) % 2) * (itemSpacing / 2f) - (size % 9 % 2) * (itemHeight / 2f) - (size % 9 / 2) * (itemSpacing + itemHeight);
						}
					} else {
						offsetX = AppContext.screenHeight / 2f - itemHeight / 2f - (itemSpacing + itemHeight) * 4f;
					}
				} else {
					offsetX = AppContext.screenHeight / 2f + ((size + 1) % 2) * (itemSpacing / 2f) - (size % 2) * (itemHeight / 2f) - (size / 2) * (itemSpacing + itemHeight);
				}
			}

			SidebarAppItem item = this.items.get(i);
			item.baseY = offsetX;
			// The delay grows with the overall index i, not with the position within the page.
			item.slideIn(slideFromRight, this.itemStep * i);
			offsetX += (item.getSize() + itemSpacing);
		}
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		if (this.surfaceReady) {
			if (this.flinging) {
				// Each frame removes 1 / flingSteps of what remains, so the offset falls linearly:
				// with 5 steps, 100 becomes 80, 60, 40, 20, 0.
				float stepX = this.dragDx / (float) this.flingSteps;
				float stepY = this.dragDy / (float) this.flingSteps;
				this.dragDx -= stepX;
				this.dragDy -= stepY;
				--this.flingSteps;
				if (this.flingSteps == 0) {
					this.flinging = false;
				}
			}

			// The panel is drawn slightly transparent while it is displaced horizontally.
			canvas.setAlphaScale(this.dragDx != 0.0F ? 0.85F : 1.0F);
			canvas.translate(this.dragDx, this.dragDy);

			try {
				// Starting the hint here puts it on the first drawn frame after configure.
				if (this.pendingHint) {
					this.pendingHint = false;
					this.onResume();
				}

				if (this.hintAnimating) {
					if (this.hintPhase == 0) {
						// Phase 0 draws five frames as hintFrames runs from 4 to 0. Alpha closes 1
						// / (frames + 1) of its gap to 1 each frame, so from 0.2 it goes 0.36,
						// 0.52, 0.68, 0.84, 1.0. Meanwhile the offset reaches hintWidth, leaving
						// each bar overhanging its screen edge by 7 px.
						--this.hintFrames;
						if (this.hintFrames >= 0) {
							this.hintOffset += this.hintStep;
							this.hintAlpha += (1.0F - this.hintAlpha) / (float) (this.hintFrames + 1);
							this.hintLeftX = -7.0F + this.hintOffset - this.hintWidth;
							this.hintRightX = (float) (AppContext.screenWidth + 7) - this.hintOffset;
							canvas.drawTextureAlpha(gl, this.bgEdgeLeftTexture, this.hintLeftX, (float) this.leftEdgeRect.top,
									this.hintWidth, (float) this.leftEdgeRect.height(), this.hintAlpha);
							canvas.drawTextureAlpha(gl, this.bgEdgeTexture, this.hintRightX, (float) this.leftEdgeRect.top,
									this.hintWidth, (float) this.leftEdgeRect.height(), this.hintAlpha);
							if (this.hintFrames <= 0) {
								this.hintPhase = 1;
								this.hintStartTime = System.currentTimeMillis();
							}
						}
					} else if (this.hintPhase == 1) {
						// Phase 1 holds both bars fully opaque for just over 500 ms, then resets
						// offset and counter for the exit.
						canvas.drawTextureAlpha(gl, this.bgEdgeLeftTexture, this.hintLeftX, (float) this.leftEdgeRect.top,
								this.hintWidth, (float) this.leftEdgeRect.height(), 1.0F);
						canvas.drawTextureAlpha(gl, this.bgEdgeTexture, this.hintRightX, (float) this.leftEdgeRect.top,
								this.hintWidth, (float) this.leftEdgeRect.height(), 1.0F);
						if (System.currentTimeMillis() - this.hintStartTime > 500L) {
							this.hintPhase = 2;
							this.hintAlpha = 1.0F;
							this.hintOffset = 0.0F;
							this.hintFrames = 5;
						}
					} else if (this.hintPhase == 2) {
						// Phase 2 draws four frames as hintFrames runs from 4 to 1, moving each
						// bar outward by hintStep per frame from where phase 0 left it; reaching 0
						// ends the animation.
						--this.hintFrames;
						if (this.hintFrames > 0) {
							this.hintOffset += this.hintStep;
							this.hintAlpha -= 1.0F / (float) this.hintFrames;
							canvas.drawTextureAlpha(gl, this.bgEdgeLeftTexture, this.hintLeftX - this.hintOffset, (float) this.leftEdgeRect.top,
									this.hintWidth, (float) this.leftEdgeRect.height(), this.hintAlpha);
							canvas.drawTextureAlpha(gl, this.bgEdgeTexture, this.hintRightX + this.hintOffset, (float) this.leftEdgeRect.top,
									this.hintWidth, (float) this.leftEdgeRect.height(), this.hintAlpha);
						} else {
							this.hintAnimating = false;
						}
					}
				}

				if (this.expanded) {
					if (this.slideAnimating) {
						// The opening slide draws five frames with alpha 1 - frames * 0.2, so 0.2
						// up to 1.0; items are drawn only once slideAnimating is false.
						--this.slideFrames;
						if (this.slideFrames >= 0) {
							canvas.drawTextureAlpha(gl, this.bgTexture, this.slideX, this.slideY,
									(float) this.leftDockBounds.width(), (float) this.leftDockBounds.height(), 1.0F - this.slideFrames * 0.2F);
							this.slideX += this.slideStep;
							this.slideAnimating = this.slideFrames > 0;
						} else {
							this.slideAnimating = false;
						}
					} else {

						// Static state: background at the dock bound for the current side, then
						// only the current page's items.
						canvas.drawSprite(gl, this.bgTexture, this.dockedRight ? this.leftDockBounds : this.rightDockBounds);
						int start;
						int end;
						if (this.items != null) {
							// Only the items of the current page are drawn
							start = this.pageIndex * 9;
							end = (this.pageIndex + 1) * 9;

							if (end > this.items.size()) {
								end = this.items.size();
							}

							for (int index = start; index < end; ++index) {
								this.items.get(index).draw(gl, canvas);
							}
						}

						// Each button texture is loaded onto the GL context before drawing, unless
						// it is null or recycled.
						if (this.moveButton != null && !this.moveButton.isRecycled())
							this.moveButton.load(gl);
						if (this.editButton != null && !this.editButton.isRecycled())
							this.editButton.load(gl);
						if (this.pageBottomButton != null && !this.pageBottomButton.isRecycled())
							this.pageBottomButton.load(gl);
							
						canvas.drawTexture(gl, this.moveButton, !AppContext.rightSide ? this.rightMoveRect : this.leftMoveRect);
						canvas.drawTexture(gl, this.editButton, !AppContext.rightSide ? this.rightEditRect : this.leftEditRect);
						// The page button and its label appear only with more than one page; the
						// label is centred on the button.
						if (this.pageCount > 1) {
							canvas.drawTexture(gl, this.pageBottomButton, !AppContext.rightSide ? this.rightPageRect : this.leftPageRect);
							this.pageLabel.draw(gl, canvas, !AppContext.rightSide ? this.rightPageRect.centerX() : this.leftPageRect.centerX(), !AppContext.rightSide ? this.rightPageRect.centerY() : this.leftPageRect.centerY(), 3);
						}
					}
				} else if (this.slideAnimating) {
					// The closing slide fades through alpha 0.8, 0.6, 0.4, 0.2 and 0 over five
					// frames while moving outward.
					--this.slideFrames;
					if (this.slideFrames >= 0) {
						canvas.drawTextureAlpha(gl, this.bgTexture, this.slideX, this.slideY, (float) this.leftDockBounds.width(), (float) this.leftDockBounds.height(), this.slideFrames * 0.2F);
						this.slideX += this.slideStep;
						this.slideAnimating = this.slideFrames > 0;
					} else {
						this.slideAnimating = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				canvas.translate(-this.dragDx, -this.dragDy);
				canvas.resetAlphaScale();
			}

		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (event.getKeyCode() == 4 && this.expanded) {
			this.collapse(false);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		boolean ret = true;
		if (!this.isZoomOnTouch() && this.surfaceReady && !AppContext.touchBlocked) {
			if (this.items != null && this.items.size() != 0 && this.showShortcuts) {
				// In this branch the down point picks the target. While open, hits are tested in
				// order: move button (which also zeroes the drag offset), edit button, page button
				// when there are several pages, the area outside the panel (collapses), and last
				// the current page's items.
				if (tracker.isScrolling()) {
					int touchX = (int) tracker.getDownPoint().x;
					int touchY = (int) tracker.getDownPoint().y;

					this.downX = touchX;
					this.downY = touchY;
					if (this.expanded) {
						RectF moveRect = (!AppContext.rightSide ? this.rightMoveRect : this.leftMoveRect);
						RectF editRect = (!AppContext.rightSide ? this.rightEditRect : this.leftEditRect);
						RectF pageBtnRect = (!AppContext.rightSide ? this.rightPageRect : this.leftPageRect);
						if (moveRect.contains(touchX, touchY)) {
							this.dragStartX = touchX;
							this.dragStartY = touchY;
							this.dragDx = 0.0f;
							this.dragDy = 0.0f;
							this.moveTouched = true;
						} else if (editRect.contains(touchX, touchY)) {
							this.editTouched = true;
						} else if (this.pageCount > 1 && pageBtnRect.contains(touchX, touchY)) {
							this.pageTouched = true;
						} else if (this.dockedRight && touchX < AppContext.screenWidth - this.edgeWidth) {
							this.collapse(false);
						} else if (!this.dockedRight && touchX > this.edgeWidth) {
							this.collapse(false);
						} else {
							int maxIdx = (this.pageIndex + 1) * 9;
							if (maxIdx > this.items.size()) {
								maxIdx = this.items.size();
							}

							for (int i = this.pageIndex * 9; i < maxIdx; ++i) {
								this.items.get(i).handleTouch(tracker);
							}
						}
					} else {
						// Closed: a down inside the edge rect of the current side arms an edge
						// drag and fixes dockedRight. An open host tab is collapsed depending on
						// where x lies against edgeWidth for the current side.
						this.flingOpen = false;
						if (!AppContext.rightSide && this.leftEdgeRect.contains(touchX, touchY)) {
							this.edgeDragging = true;
							this.dockedRight = false;
						} else if (AppContext.rightSide && this.rightEdgeRect.contains(touchX, touchY)) {
							this.edgeDragging = true;
							this.dockedRight = true;
						}

						if (this.host != null && this.host.expanded && (AppContext.rightSide && touchX > this.edgeWidth || !AppContext.rightSide && touchX < AppContext.screenWidth - this.edgeWidth)) {
							this.host.collapse(false);
						}

						// The gesture is claimed only when it began on the edge.
						ret = this.edgeDragging;
					}
				} else if (tracker.isReleased()) {
					// On release the claim holds if an edge drag or the open panel was involved;
					// the velocity point serves as the release position.
					ret = this.edgeDragging || this.expanded;
					int releaseX = (int) tracker.getVelocityPoint().x;
					int releaseY = (int) tracker.getVelocityPoint().y;
					if (this.expanded) {
						// Edit acts only if both down and release were inside its rect; it
						// dispatches the fast-app setting and closes without animation.
						if (this.editTouched && (!AppContext.rightSide ? this.rightEditRect : this.leftEditRect).contains(releaseX, releaseY)) {
							AppContext.IntentDispatcher.setFastApp();
							this.collapse(true);
							ret = true;
						} else if (this.pageTouched && (!AppContext.rightSide ? this.rightPageRect : this.leftPageRect).contains(releaseX, releaseY)) {
							// A page switch wraps to page 0 after the last page and slides in the
							// new page's items, delayed by their position within the page.
							++this.pageIndex;
							if (this.pageIndex >= this.pageCount) {
								this.pageIndex = 0;
							}

							int pageEnd = (this.pageIndex + 1) * 9;

							if (pageEnd > this.items.size()) {
								pageEnd = this.items.size();
							}

							for (int index = this.pageIndex * 9; index < pageEnd; ++index) {
								this.items.get(index).slideIn(this.dockedRight, this.itemStep * (index % 9));
							}

							pageLabel.setText(this.pageIndex + 1 + "/" + this.pageCount, this.pageLabelPaint);
						} else if (!this.dragStarted) {
							int touchReleaseMaxIdx;
							touchReleaseMaxIdx = (this.pageIndex + 1) * 9;
							if (touchReleaseMaxIdx > this.items.size()) {
								touchReleaseMaxIdx = this.items.size();
							}

							for (int index = this.pageIndex * 9; index < touchReleaseMaxIdx; ++index) {
								boolean handled = this.items.get(index).handleTouch(tracker);
								if (!this.flingOpen && handled) {
									break;
								}
							}
						} else {
							// The panel was dragged by its move button: dock it to the side it was dropped on
							if (!AppContext.rightSide) {
								// Releasing past the screen middle swaps sides, stores the choice
								// and lays the items out on the new side; dragDx is re-based so
								// the easing starts from the new layout. Example: width 720, start
								// x 100, dx 500 give -(720 - 500 - 100) = -120. A release short of
								// the middle keeps dragDx, so the panel eases back to its dock.
								if (releaseX > AppContext.screenWidth / 2f) {
									AppContext.rightSide = true;
									this.dockedRight = true;
									FastAppStore prefs = new FastAppStore(AppContext.appContext);
									prefs.setRightSide(AppContext.rightSide);
									prefs.commit();
									this.arrangeItems(this.dockedRight, this.initialOffset);
									this.dragDx = -(AppContext.screenWidth - this.dragDx - this.dragStartX);
								}
							} else if (releaseX < AppContext.screenWidth / 2f) {
								AppContext.rightSide = false;
								this.dockedRight = false;
								FastAppStore prefs = new FastAppStore(AppContext.appContext);
								prefs.setRightSide(AppContext.rightSide);
								prefs.commit();
								this.arrangeItems(this.dockedRight, this.initialOffset);
								this.dragDx = AppContext.screenWidth + this.dragDx - (AppContext.screenWidth - this.dragStartX);
							}

							// Either way the offset now eases to zero over the next flingSteps
							// frames of onDraw.
							this.flinging = true;
						}
					}
					
					// A panel opened by a vertical swipe closes on lift, without the collapse
					// slide and without hiding items.
					if(this.flingOpen)
						this.expanded = false;
					// All per-gesture flags and the drag start are reset for the next touch.
					this.edgeDragging = false;
					this.moveTouched = false;
					this.editTouched = false;
					this.pageTouched = false;
					this.dragStarted = false;
					this.dragStartX = 0.0f;
					this.dragStartY = 0.0f;
				} else if (tracker.isStarted()) {
					// Move events. While open, a move-button touch becomes a drag after more than
					// 10 px on either axis, and from then on the offset follows the finger;
					// otherwise the page's items get the move.
					if (this.expanded) {
						int startX = (int) tracker.getCurrentPoint().x;
						int startY = (int) tracker.getCurrentPoint().y;
						if (this.moveTouched && !this.dragStarted && (Math.abs(startX - dragStartX) > 1.0e1f || Math.abs(startY - dragStartY) > 1.0e1f)) {
							this.flingSteps = 5;
							this.dragStarted = true;
						}
						if (this.dragStarted) {
							this.dragDx = (float)startX - this.dragStartX;
							this.dragDy = (float)startY - this.dragStartY;
						} else {
							int touchMoveMaxIdx = (this.pageIndex + 1) * 9;
							if (touchMoveMaxIdx > this.items.size()) {
								touchMoveMaxIdx = this.items.size();
							}

							for (int index = this.pageIndex * 9; index < touchMoveMaxIdx; ++index) {
								this.items.get(index).handleTouch(tracker);
							}
						}
					} else if (this.edgeDragging) {
						// An edge drag needs one finger with over 10 px vertical and 5 px
						// horizontal travel. At most 100 scaled units vertical with over 10 units
						// inward opens normally; more than 100 units vertical with under 20 units
						// sideways opens in swipe mode, which closes on lift.
						if (tracker.getPointerCount() <= 1) {
							float absDeltaY = Math.abs(tracker.getTotalDeltaY());
							float absDeltaX = Math.abs(tracker.getTotalDeltaX());
							if (absDeltaY > 1.0e1f && absDeltaX > 5.0f) {
								if (absDeltaY <= 1.0e2f * this.getUnitScaleY() && absDeltaX > 1.0e1f * this.getUnitScale()) {
									if (this.dockedRight && tracker.getTotalDeltaX() < 0.0F || !this.dockedRight && tracker.getTotalDeltaX() > 0.0F) {
										this.flingOpen = false;
										this.expand(this.dockedRight, this.initialOffset);
									}
								} else if (absDeltaY > 1.0e2f * this.getUnitScaleY() && absDeltaX < 2.0e1f * this.getUnitScale()) {
									this.flingOpen = true;
									this.expand(this.dockedRight, this.initialOffset);
								}
							}
						}
					} else {
						// A down not armed earlier can still start an edge drag here from its down
						// point.
						int touchX = (int) tracker.getDownPoint().x;
						int touchY = (int) tracker.getDownPoint().y;
						if (AppContext.rightSide && this.rightEdgeRect.contains(touchX, touchY)) {
							this.edgeDragging = true;
							this.dockedRight = true;
						} else if (!AppContext.rightSide && this.leftEdgeRect.contains(touchX, touchY)) {
							this.edgeDragging = true;
							this.dockedRight = false;
						}
					}

					// Move events tied to neither the panel nor an edge drag are left unclaimed.
					if (!this.edgeDragging && !this.expanded) {
						ret = false;
					}
				} else {
					// Any other phase is claimed only during an edge drag.
					ret = this.edgeDragging;
				}

			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public final void onDrawEnd(GL10 gl) {
		super.onDrawEnd(gl);

		try {
			if (this.bgTexture != null) {
				ResourceLoader.bindImage(gl, this.bgTexture);
			}

			if (this.edgeTexture != null) {
				ResourceLoader.bindImage(gl, this.edgeTexture);
			}

			if (this.edgeLeftTexture != null) {
				ResourceLoader.bindImage(gl, this.edgeLeftTexture);
			}

			if (this.bgEdgeTexture != null) {
				ResourceLoader.bindImage(gl, this.bgEdgeTexture);
			}

			if (this.bgEdgeLeftTexture != null) {
				ResourceLoader.bindImage(gl, this.bgEdgeLeftTexture);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		if (event.getKeyCode() == 4 && this.expanded) {
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.hintNeeded) {
			this.hintAnimating = true;
			this.hintWidth = (float) this.edgeWidth * 3.0E-1F;
			this.hintStep = this.hintWidth / 5.0F;
			this.hintPhase = 0;
			this.hintAlpha = 2.0E-1F;
			this.hintOffset = 0.0F;
			this.hintFrames = 5;
		} else if (this.recentlyHinted) {
			this.refreshHintState();
		} else {
			this.hintAnimating = false;
		}

	}

	@Override
	public final void release() {
		super.release();
	}

	@Override
	public final void onShow() {
		super.onShow();
		if (this.items != null) {
			Iterator<SidebarAppItem> iterator = this.items.iterator();

			while (iterator.hasNext()) {
				SidebarAppItem item = iterator.next();
				item.clearLabel();
			}
		}

	}

	@Override
	public final void onHide() {
		super.onHide();

		try {
			this.collapse(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void recycle() {

		try {
			super.recycle();
			AppContext.appContext.unregisterReceiver(this.changeReceiver);

			Iterator<SidebarAppItem> iterator = this.items.iterator();

			while (iterator.hasNext()) {
				SidebarAppItem item = iterator.next();
				item.release();
			}

			if (this.edgeTexture != null) {
				this.edgeTexture.release();
			}

			this.edgeTexture = null;
			if (this.edgeLeftTexture != null) {
				this.edgeLeftTexture.release();
			}

			this.edgeLeftTexture = null;
			if (this.bgEdgeTexture != null) {
				this.bgEdgeTexture.release();
			}

			this.bgEdgeTexture = null;
			if (this.bgEdgeLeftTexture != null) {
				this.bgEdgeLeftTexture.release();
			}

			this.bgEdgeLeftTexture = null;
			if (this.moveButton != null)
			{
				this.moveButton.release();
				this.moveButton = null;
			}
			if (this.editButton != null)
			{
				this.editButton.release();
				this.editButton = null;
			}
			if(this.pageBottomButton != null) 
			{
				this.pageBottomButton.release();
				this.pageBottomButton = null;
			}
			
			if (this.host != null) {
				this.host = null;
			}

			this.items.clear();
			this.items = null;
			this.bgTexture.release();
			this.bgTexture = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the swipe-open flag and returns false, so a caller can do both in one expression.
	 */
	static boolean clearFlingOpen(EdgeAppContainer container) {
		container.flingOpen = false;
		return false;
	}

	/**
	 * Collapses the sidebar and always returns false.
	 */
	static boolean clearExpanded(EdgeAppContainer container) {
		// Only the flag changes: unlike collapse, items are not hidden and no slide-out starts.
		container.expanded = false;
		return false;
	}
}
