/*
 * Draws and drives a GL quick-settings panel with a rotating banner strip on top, a 2x5 grid of
 * ten system toggles, and a scrolling four-column app grid. init computes all geometry from
 * density-scaled units, fetches banners and lays out the toggle cells. The static helpers
 * loadRecommendedApps and refreshAllToggles fill appCount, positionList, appPositionMap and
 * toggleStates, which buildAppGrid and the update*Icon methods then read. Each onAttach call steps
 * the banner zoom and the scroll easing, and onDraw paints the content clipped to iconArea and
 * shifted by scrollOffset. onTouchEvent records which target the touch began on and acts only if
 * the release lands inside that same target.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.gl.graphics.ImageLoader;
import com.gl.render.GlBatch;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.audio.AudioHelper;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.data.AppPositionCache;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.net.AppPositionSync;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.callback.FinishListener;
import com.brilezo.lock.object.callback.ElementCallback;
import com.brilezo.lock.object.callback.FrameListener;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.service.FastAppService;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.AirplaneModeHelper;
import com.brilezo.lock.util.BrightnessHelper;
import com.brilezo.lock.util.LocationHelper;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.SyncHelper;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.LockSettings;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.common.banner.BannerItem;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.OneKeyCheckActivity;
import com.telmerex.flocker.settings.applist.AppListManager;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.function.FunctionActions;
import com.telmerex.locker.api.dtd.app.AppPositionData;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public final class FastAppPanel extends GlPanel {
	/**
	 * Object-type value handed to setObjType at the end of init.
	 */
	private static final int fastResLayers = 9016;

	/**
	 * Milliseconds a banner stays at full size before onAttach starts shrinking it, measured from
	 * animStartTime.
	 */
	private static final int PAGE_SLIDE_SPEED = 10000;
	/**
	 * Banner alpha passed to drawTextureAlpha; onAttach keeps it between 0.2 and 1.0, and swipe
	 * handling runs only while it is exactly 1.0.
	 */
	private float zoomScale;
	private long animStartTime;
	private int pageIndex;
	/**
	 * Change applied to zoomScale on each onAttach call: -0.1 while shrinking, +0.1 while growing
	 * back.
	 */
	private float zoomStep;
	int pageCount;
	/**
	 * Set by a horizontal swipe and cleared when the grow phase ends; while set, the next shrink
	 * lands on pendingPage instead of the following page.
	 */
	private boolean pageSwiping;
	private int pendingPage;
	private boolean hasPages;
	private boolean tappedAddButton;
	/**
	 * Banners from BannerManager; pageCount holds their count, and pageIndex indexes both this
	 * list and pageBitmaps.
	 */
	List<BannerItem> appList;
	/**
	 * One texture slot per banner, allocated empty in init; onDraw reads it only after
	 * markPagesLoaded has set pageLoaded.
	 */
	Texture[] pageBitmaps;
	boolean pageLoaded;
	private float panelLeft;
	private float panelTop;
	private float panelHeight;
	private float paddingX;
	private float innerWidth;
	private float pageHeight;
	private RectF pageBounds;
	private float rowTopOffset;
	private boolean tappedCorner;
	private Texture changeButtonIcon;
	private RectF iconArea;
	/**
	 * Background and hit rectangles of the ten toggles, indexed the same way as toggleStates.
	 */
	private RectF[] cellBounds;
	private RectF[] cellIconBounds;
	/**
	 * Icon texture per toggle index 0..9, replaced only by the update*Icon methods.
	 */
	private Texture[] iconBitmaps;
	private int tappedToggleIndex;
	private float cellMarginX;
	private float gridTop;
	private float cellHeight;
	private float iconWidth;
	private float iconHeight;
	private float scaleX;
	private float scaleY;
	private float panelWidth;
	private RectF panelBounds;
	/**
	 * The toggleStates value each icon texture was loaded for; a match lets update*Icon skip
	 * reloading.
	 */
	private byte[] shownStates;
	private RectF settingsButtonBounds;
	private RecommendCard[] appCells;
	boolean isDockMode;
	private CBaseView lockView;
	int appCount;
	/**
	 * State code per toggle: 0/1 for two-state toggles, 1..4 for the cycled ringer, volume and
	 * brightness toggles, 1/2 for index 9.
	 */
	byte[] toggleStates;
	/**
	 * True for app cells filled from appPositionMap; tapping one of these opens the popup panel
	 * instead of launching the app.
	 */
	private boolean[] appLoaded;
	int pageTotal;
	String imageDir;
	private Activity activity;
	private GlBatch glBatch;
	private int tappedAppIndex;
	private PopAppPanel popupPanel;
	/**
	 * Reset to 0 by checkFileName and onResume; onDraw skips the panel content on the pass where
	 * it is 0 and then increments it.
	 */
	byte warmupFrames;
	private boolean popupShown;
	/**
	 * Keyed by zero-based grid index (server position minus one); positionList holds only the keys
	 * added as new slots, in insertion order.
	 */
	SparseArray<AppPositionData> appPositionMap;
	ArrayList<Integer> positionList;

	// Scroll state variables
	private float scrollTarget;
	/**
	 * Y where the current drag started; each move event pulls it a sixth of the way toward the
	 * finger.
	 */
	private float touchDownY;
	/**
	 * Bottom of the app content measured from iconArea's top; the valid scroll range is 0 to
	 * maxScroll - visibleHeight.
	 */
	private float maxScroll;
	/**
	 * True while onAttach is still easing the scroll, so a new drag keeps scrollCurrent where it
	 * is.
	 */
	private boolean scrollActive;
	private boolean touchDown;
	/**
	 * Set once a drag moves more than 10 px, so the touch is not also handled as a tap; cleared as
	 * easing nears its end.
	 */
	private boolean scrollConsumed;
	private float touchDownX;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Easing position that onAttach moves toward scrollTarget, applying each step to scrollOffset.
	 */
	private float scrollCurrent;
	private boolean scrollSettling;
	private float scrollStartY;
	/**
	 * Vertical shift subtracted from every drawn y and added to every hit-test y.
	 */
	private float scrollOffset;
	/**
	 * Height of iconArea, the visible scroll window.
	 */
	private float visibleHeight;

	/**
	 * Both axis scales come from AppContext.density, so the layout units scale uniformly.
	 */
	public FastAppPanel(boolean isDockMode, Activity activity) {
		super(0);
		pageCount = 0;
		init(activity, AppContext.density, AppContext.density, isDockMode);
	}

	private void init(Activity activity, float scaleX, float scaleY, boolean isDockMode) {
		positionList = new ArrayList<Integer>();
		zoomScale = 1.0f;
		animStartTime = 0;
		pageIndex = 0;
		zoomStep = 0.0f;
		pageCount = 0;
		pageSwiping = false;
		pendingPage = 0;
		hasPages = false;
		tappedAddButton = false;
		pageLoaded = false;
		tappedCorner = false;
		tappedAppIndex = -1;
		tappedToggleIndex = -1;
		appPositionMap = new SparseArray<AppPositionData>();
		popupShown = false;
		warmupFrames = 0;
		touchDownX = 0.0f;
		touchDownY = 0.0f;
		lastTouchX = 0.0f;
		lastTouchY = 0.0f;
		scrollStartY = 0.0f;
		scrollTarget = 0.0f;
		scrollCurrent = 0.0f;
		scrollSettling = false;
		scrollActive = false;
		touchDown = false;
		scrollOffset = 0.0f;
		maxScroll = 0.0f;
		scrollConsumed = false;
		pageTotal = 0;
		this.activity = activity;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		// Images come from the hdpi folder when the screen is wider than 480 px, otherwise from
		// the mdpi folder.
		imageDir = "ui_mdpi/";
		if (AppContext.screenWidth > 480) {
			imageDir = "ui_hdpi/";
		}
		this.isDockMode = isDockMode;
		if (appList != null) {
			appList.clear();
			appList = null;
		}
		appList = BannerManager.getInstance().getBanners(2);

		// With no banners, hasPages stays false and the 95-unit banner strip is removed from the
		// panel height below.
		if ((appList == null) || (appList.size() == 0)) {
			hasPages = false;
		} else {
			hasPages = true;
			pageCount = appList.size();
			// releaseBitmaps also clears pageLoaded, so no banner is drawn until markPagesLoaded
			// is called.
			releaseBitmaps();
			pageBitmaps = new Texture[pageCount];
			if (AppContext.ServerRequest != null) {
				AppContext.ServerRequest.request(null, "fastapploadad",
						new FastAppLoadListener(this));
			}
			pageIndex = 0;
			zoomStep = -0.1f;
			// Start time is pushed 1 s ahead, so with the 10 s delay in onAttach the first shrink
			// begins 11 s after construction.
			animStartTime = System.currentTimeMillis() + 1000;
		}
		// 设置panel背景的大小。
		panelWidth = 456.0f * this.scaleX;
		// The base panel is 456x637 units (330 tall in dock mode). Example: density 2 on a
		// 1080-px-wide screen gives panelWidth 912 and panelLeft (1080-912)/2 = 84.
		panelLeft = (AppContext.screenWidth - panelWidth) / 2.0f;
		panelHeight = 637.0f * this.scaleY;
		if (this.isDockMode) {
			panelHeight = 330.0f * this.scaleY;
		}
		if (!hasPages) {
			panelHeight -= 95.0f * this.scaleY;
		}
		// Centred in screenHeight plus verticalOffset; outside dock mode it is raised 15 units and
		// then moved down by another half of verticalOffset.
		panelTop = (AppContext.screenHeight + AppContext.verticalOffset - panelHeight) / 2.0f
				- (this.isDockMode ? 0.0f : 15.0f) * this.scaleY;
		if (!this.isDockMode) {
			panelTop += AppContext.verticalOffset / 2F;
		}
		paddingX = 12.0f * this.scaleX;
		innerWidth = panelWidth - paddingX * 2.0f;
		rowTopOffset = 42.0f * this.scaleY;
		pageHeight = 95.0f * this.scaleY;
		panelBounds = new RectF(panelLeft, panelTop, panelLeft
				+ panelWidth, panelTop + panelHeight);
		if (!this.isDockMode) {
			changeButtonIcon = ImageLoader.loadBitmapTexture(new StringBuilder(
					imageDir).append("ui_fast_change.png").toString());
		}
		if (!this.isDockMode) {
			// A 29-unit square 18 units in from the bottom-right corner; scaleX is used for both
			// axes here.
			settingsButtonBounds = new RectF(panelBounds.right - 47.0f
					* this.scaleX, panelBounds.bottom - 47.0f * this.scaleX,
					panelBounds.right - 18f * this.scaleX, panelBounds.bottom - 18f
							* this.scaleX);
		}
		// Banner strip, inset by paddingX on each side and starting rowTopOffset below the panel
		// top.
		pageBounds = new RectF(panelLeft + paddingX, panelTop + rowTopOffset,
				panelLeft + paddingX + innerWidth, panelTop + rowTopOffset
						+ pageHeight);
		// layoutCells reads panelTop, rowTopOffset, pageHeight and hasPages, so it must run after
		// they are set.
		layoutCells();
		// Full panel width, from 12 units below the top to 30 units above the bottom; serves as
		// the stencil clip, the scroll viewport and the hit area.
		iconArea = new RectF(panelLeft, 12.0f * this.scaleY + panelTop, panelLeft
				+ panelWidth, panelTop + panelHeight - 30.0f * this.scaleY);
		// appCount still has its default of zero here, so this call creates no cells; the grid is
		// filled only when buildAppGrid runs again after loadRecommendedApps has set appCount.
		if (!this.isDockMode) {
			buildAppGrid();
		}

		setWidth(panelWidth);
		setHeight(panelHeight);
		setZIndex(0x96E119);
		setObjType(fastResLayers);
	}

	/**
	 * Places the ten toggles in 2 rows of 5, each 84x68 units with a 3-unit gap. Example: index 7
	 * is column 7%5=2, row 7/5=1, so its left is panelLeft + 12 + 2*87 units and its top is
	 * gridTop + 71 units.
	 */
	private void layoutCells() {
		cellMarginX = 12.0f * scaleX;
		// This local shadows the field and holds the cell width.
		float paddingX = scaleX * 84.0f;
		gridTop = 4.0f * scaleY;
		cellHeight = 68.0f * scaleY;
		float marginX = scaleX * 3.0f; // lock之间的缝隙值
		iconWidth = scaleX * 29.0f;
		iconHeight = scaleY * 29.0f;
		if (hasPages) {
			// The grid starts 4 units below the banner strip, or below rowTopOffset when there are
			// no banners.
			gridTop = panelTop + rowTopOffset + gridTop + pageHeight;
		} else {
			gridTop = panelTop + rowTopOffset + gridTop;
		}

		cellBounds = new RectF[10];
		cellIconBounds = new RectF[10];
		for (int i = 0; i < 10; i++) {
			cellBounds[i] = new RectF(panelLeft + cellMarginX
					+ (paddingX + marginX) * (i % 5), gridTop
					+ (cellHeight + marginX) * (i / 5), panelLeft
					+ cellMarginX + paddingX + (paddingX + marginX)
					* (i % 5), gridTop + cellHeight + (cellHeight + marginX)
					* (i / 5));
			RectF rectF = cellBounds[i];
			// lock图标显示的范围。
			cellIconBounds[i] = new RectF(rectF.centerX() - iconWidth / 2.0f,
					rectF.centerY() - iconHeight / 2.0f, rectF.centerX()
							+ iconWidth / 2.0f, rectF.centerY() + iconHeight
							/ 2.0f);
		}

		// Every icon slot starts null, so the first update*Icon call for each index always loads a
		// texture.
		iconBitmaps = new Texture[10];
		toggleStates = new byte[10];
		shownStates = new byte[10];
	}

	/**
	 * Lays out appCount cells in four columns, index i at column i%4 and row i/4. In dock mode, an
	 * index listed in positionList takes the recommended app stored in appPositionMap. Other
	 * indexes take the next entry of the configured app list, and loadedCount keeps that list
	 * index at i - loadedCount. Once the list runs out, later positionList entries fill the rest.
	 * A cell created at index 0 always gets the settings label and icon.
	 */
	final void buildAppGrid() {
		List<AppItem> appInfoList = AppListManager.loadAppList(
				FLockerApp.appContext, true);
		if (appCount > 0) {
			appCells = new RecommendCard[appCount];
			appLoaded = new boolean[appCount];
			// Cells are 56x56 units, step 106 units across (50+56) and 122 down (66+56), with the
			// first column 41 units in from panelLeft.
			float cellPaddingX = panelLeft + 41.0f * scaleX;
			float toggleRowStep = cellHeight + 3.0f;
			// Apps start below both toggle rows plus 30 scaled units. toggleRowStep is one toggle
			// row step, cellHeight + 3 with the 3 unscaled.
			float panCokTopOffset = gridTop + cellHeight + toggleRowStep + 30.0f * scaleY;
			float appCellWidth = 56.0f * scaleX;
			float appCellHeight = 56.0f * scaleY;
			float cellOffsetX = 50.0f * scaleX;
			float cellOffsetY = 66.0f * scaleY;
			float bottomPadding = 12.0f * scaleY + panelTop;
			visibleHeight = iconArea.height();
			// The bottom of the last row plus one row gap, measured from panelTop + 12 units
			// (iconArea's top). Example: 9 apps gives (9-1)/4 = 2 extra rows, so the content
			// extends 56 + 66 + 2*122 units below the app grid's top.
			maxScroll = panCokTopOffset + appCellHeight + cellOffsetY
					+ (appCount - 1) / 4 * (appCellHeight + cellOffsetY)
					- bottomPadding;

			// Resets easing so no earlier fling carries over into the rebuilt grid.
			touchDownY = 0.0f;
			lastTouchY = 0.0f;
			scrollStartY = 0.0f;
			scrollTarget = 0.0f;
			scrollCurrent = 0.0f;
			scrollSettling = false;
			scrollActive = false;
			// 推荐应用按位置插入，其余位置依次放入配置中的应用
			int loadedCount = 0;
			int skippedCount = 0;
			// Index into positionList where the search for the next recommended slot starts; it
			// moves only past consumed entries, so the list is scanned once, in order.
			int pos = 0;
			for (int i = 0; i < appCount; i++) {
				boolean placed = false;
				int nextPos = pos;
				// The first branch runs only in dock mode. It looks from pos onward for an entry
				// equal to i, and index 0 never matches.
				if (isDockMode && positionList != null
						&& positionList.size() > 0) {
					int size = positionList.size();
					boolean found = false;
					for (int j = pos; (j < size) && !found; j++) {
						if (positionList.get(j) == i && i != 0) {
							appLoaded[i] = true;
							placed = true;
							String appName = appPositionMap.get(i).getAppName();
							appPositionMap.get(i).getPackageName();
							appCells[i] = new RecommendCard(this);
							appCells[i].setPackageName(appPositionMap.get(i)
									.getPackageName());
							String iconPath = appPositionMap.get(i).getIcon();
							String iconName = iconPath.substring(iconPath
									.lastIndexOf("/") + 1);
							// The icon is read from the local recommended-image directory under
							// the last path segment of its URL, the same file loadRecommendedApps
							// checked.
							Texture tex = ImageLoader.loadFileTexture(
									"/DockLock_Full/ReAppImage/" + iconName,
									isDockMode);
							appCells[i].downloadedIcon = true;
							appCells[i].setImage(tex);
							appCells[i]
									.setBounds(
											(cellOffsetX + appCellWidth) * (i % 4)
													+ cellPaddingX,
											(cellOffsetY + appCellHeight) * (i / 4)
													+ panCokTopOffset,
											cellPaddingX + appCellWidth + (cellOffsetX + appCellWidth)
													* (i % 4),
											panCokTopOffset + appCellHeight + (cellOffsetY + appCellHeight)
													* (i / 4));
							appCells[i].setText(appName);
							// Only recommended cells get the badge; cells from the configured list
							// do not.
							appCells[i].enableBadge();
							loadedCount++;
							nextPos = j + 1;
							found = true;
						}
					}
				}
				if (!placed) {
					// The configured list is exhausted (i - loadedCount is past its end), so the
					// cell comes from the first remaining positionList entry greater than i -
					// skippedCount. Its bounds still follow i, not the stored position.
					if (i - loadedCount >= appInfoList.size()) {
						int size = positionList.size();
						boolean found = false;
						for (int j = nextPos; (j < size) && !found; j++) {
							int position = positionList.get(j);
							// Example: i = 10 with skippedCount 1 passes over entries up to 9 and
							// takes the first larger one.
							if (position > i - skippedCount) {
								appLoaded[i] = true;

								String appName = appPositionMap.get(position)
										.getAppName();
								String appPackageName = appPositionMap.get(position)
										.getPackageName();

								appCells[i] = new RecommendCard(this);
								appCells[i].setPackageName(appPositionMap.get(position)
										.getPackageName());
								String iconPath = appPositionMap.get(position)
										.getIcon();
								String iconName = iconPath
										.substring(iconPath.lastIndexOf("/") + 1);
								Texture tex;
								// Index 0 shows the settings string and drawable instead of the
								// recommended icon.
								if (i == 0) {
									appName = LockUtils.getResourceString(
											FLockerApp.appContext,
											R.string.lock_settings);
									Drawable drawable = FLockerApp.appContext
											.getResources().getDrawable(
													R.drawable.appicon_setting);
									tex = ImageLoader.loadDrawableTexture(
											appName + appPackageName, drawable, isDockMode);
									appCells[i].downloadedIcon = false;
								} else {
									tex = ImageLoader.loadFileTexture(
											"/DockLock_Full/ReAppImage/"
													+ iconName, isDockMode);
									appCells[i].downloadedIcon = true;
								}
								appCells[i].setImage(tex);
								appCells[i]
										.setBounds(
												(cellOffsetX + appCellWidth)
														* (i % 4)
														+ cellPaddingX,
												(cellOffsetY + appCellHeight)
														* (i / 4)
														+ panCokTopOffset,
												cellPaddingX
														+ appCellWidth
														+ (cellOffsetX + appCellWidth)
														* (i % 4),
												panCokTopOffset
														+ appCellHeight
														+ (cellOffsetY + appCellHeight)
														* (i / 4));
								appCells[i].setText(appName);
								appCells[i].enableBadge();
								loadedCount++;
								nextPos = j + 1;
								found = true;
							}
						}
					} else {
						// 没有加载应用。加载配置文件中的应用
						appLoaded[i] = false;

						// A null entry leaves this cell null and increments skippedCount; drawing
						// and hit-testing skip null cells.
						AppItem info = appInfoList.get(i - loadedCount);
						if (info == null) {
							skippedCount++;
						} else {
							String appName = info.getName();
							String appPackageName = info.getPackageName();
							String appDownloadURL = info.getDownloadUrl();
							appCells[i] = new RecommendCard(this);
							appCells[i].setPackageName(appPackageName);
							appCells[i].setDownloadUrl(appDownloadURL);

							Texture tex;
							if (i == 0) {
								appName = LockUtils.getResourceString(
										FLockerApp.appContext, R.string.lock_settings);
								Drawable drawable = FLockerApp.appContext
										.getResources()
										.getDrawable(R.drawable.appicon_setting);
								tex = ImageLoader.loadDrawableTexture(appName
										+ appPackageName
										+ "_appicon",
										drawable, isDockMode);
							} else {
								Drawable drawable = AppUtils.getAppIcon(
										FLockerApp.appContext, appPackageName,
										appDownloadURL);
								tex = ImageLoader.loadDrawableTexture(
										appName + appPackageName
												+ "_appicon",
										drawable, isDockMode);
								// When the installed app gives no texture, a bundled drawable
								// named app_icon_ plus the package with dots replaced by
								// underscores, lowercased, is tried; for example com.example.app
								// becomes app_icon_com_example_app. Lookup failures are swallowed
								// and tex stays null.
								if (tex == null) {
									try {
										int resId = LockUtils
												.getDrawableResId(
														FLockerApp.appContext,
														"app_icon_"
																+ appPackageName
																		.replaceAll(
																				"\\.", "_").toLowerCase());
										drawable = FLockerApp.appContext
												.getResources().getDrawable(
														resId);
										tex = ImageLoader
												.loadDrawableTexture(
														appName
																+ appPackageName
																+ "_appicon",
														drawable, isDockMode);
									} catch (Exception ignored) {
									}
								}
							}
							// Cells from the configured list are marked as not using a downloaded
							// icon.
							appCells[i].downloadedIcon = false;
							appCells[i].setImage(tex);
							appCells[i]
									.setBounds(
											(cellOffsetX + appCellWidth) * (i % 4)
													+ cellPaddingX,
											(cellOffsetY + appCellHeight) * (i / 4)
													+ panCokTopOffset,
											cellPaddingX + appCellWidth + (cellOffsetX + appCellWidth)
													* (i % 4),
											panCokTopOffset + appCellHeight + (cellOffsetY + appCellHeight)
													* (i / 4));
							appCells[i].setText(appName);
						}
					}
				}
				// Carries the search start forward only when a recommended entry was consumed for
				// this index.
				pos = nextPos;
			}
		}
	}

	/**
	 * Lets onDraw draw the current banner texture; the return value is always true.
	 */
	static boolean markPagesLoaded(FastAppPanel panel) {
		panel.pageLoaded = true;
		return true;
	}

	/**
	 * 初始化 appPositionMap 和 positionList
	 */
	static void loadRecommendedApps(FastAppPanel panel) {
		// Counts recommended apps that get a new slot of their own; it is added to appCount at the
		// end.
		int addedCount = 0;
		if (panel.appPositionMap != null) {
			panel.appPositionMap.clear();
		}
		// Only dock mode reads the cached JSON. An empty cache triggers AppPositionSync.sync() and
		// leaves the map empty for this call.
		if (panel.isDockMode) {
			AppPositionCache cache = new AppPositionCache(FLockerApp.appContext);
			String json = cache.read();
			cache.close();
			if (TextUtils.isEmpty(json)) {
				AppPositionSync.sync();
			} else {
				AppPositionResult result = new Gson().fromJson(json,
						AppPositionResult.class);
				if (result != null) {
					List<AppPositionData> appPositionList = result.getAppPositionList();
					if (panel.positionList != null && panel.positionList.size() > 0) {
						panel.positionList.clear();
					}
					addedCount = 0;
					for (int i = 0; i < appPositionList.size(); i++) {
						AppPositionData data = appPositionList.get(i);
						// Only server positions above 1 whose package is not installed are used,
						// so grid index 0 is never taken.
						if (data.getPosition() > 1
								&& LockUtils.findInstalledApp(FLockerApp.appContext,
										data.getPackageName()) == null) {
							// The first entry for a position counts only if its icon file exists,
							// has no .tmp sibling and decodes. It then goes into both the map and
							// positionList; otherwise a download is requested and the entry is
							// skipped for now.
							if (panel.appPositionMap.get(data.getPosition() - 1) == null) {
								String icon = data.getIcon();
								File dir = AppUtils.ensureDirectory("/DockLock_Full/ReAppImage/");
								String iconName = data.getIcon().substring(
										data.getIcon().lastIndexOf("/") + 1);
								File iconFile = new File(dir, iconName);
								// The sibling name drops the last four characters and appends
								// .tmp; for example a.png is checked as a.tmp.
								File tmpFile = new File(dir, iconName.substring(0,
										iconName.length() - 4) + ".tmp");
								if (iconFile.exists() && !tmpFile.exists()
										&& ImageLoader.decodeFile(iconFile.getAbsolutePath()) != null) {
									addedCount++;
									panel.appPositionMap.put(data.getPosition() - 1, data);
									panel.positionList.add(Integer.valueOf(data.getPosition() - 1));
								} else {
									AppPositionSync.downloadImage(icon, iconFile.getAbsolutePath(), 1,
											data.getPackageName() + "-1", null);
								}
							} else if (LockUtils.randomInt(0, 100) >= 50) {
								String icon = data.getIcon();
								File dir = AppUtils.ensureDirectory("/DockLock_Full/ReAppImage/");
								String iconName = data.getIcon().substring(
										data.getIcon().lastIndexOf("/") + 1);
								File iconFile = new File(dir, iconName);
								File tmpFile = new File(dir, iconName.substring(0,
										iconName.length() - 4) + ".tmp");
								if (iconFile.exists() && !tmpFile.exists()
										&& ImageLoader.decodeFile(iconFile.getAbsolutePath()) != null) {
									panel.appPositionMap.put(data.getPosition() - 1, data);
								} else {
									AppPositionSync.downloadImage(icon, iconFile.getAbsolutePath(), 1,
											data.getPackageName() + "-1", null);
								}
							}
						}
					}
				}
			}
		}
		// If the configured list is empty and the app list is enabled, it is refreshed once and
		// counted again.
		panel.appCount = AppListManager.getCount(FLockerApp.appContext);
		if (panel.appCount == 0 && LockSettings.isAppListEnabled()) {
			AppListManager.refreshAppList(FLockerApp.appContext);
			panel.appCount = AppListManager.getCount(FLockerApp.appContext);
		}
		panel.appCount += addedCount;
		// Number of four-wide rows. Example: appCount 9 gives 8/4+1 = 3, and appCount 0 gives
		// -1/4+1 = 1 because integer division truncates toward zero. Vertical dragging is enabled
		// only when this is at least 3.
		panel.pageTotal = (panel.appCount - 1) / 4 + 1;
	}

	/**
	 * Reads every system state into toggleStates, then loads the matching icon for indexes 0..9.
	 * The refresh calls must come first so that update*Icon compares against current values. Index
	 * 5 gets no synchronous read here; loadAppPositions asks SyncHelper for the sync state through
	 * a listener.
	 */
	static void refreshAllToggles(FastAppPanel panel) {
		panel.refreshWifiState();
		panel.refreshGprsState();
		panel.refreshRingerState();
		panel.refreshVolumeState();
		panel.refreshAutoRotateState();
		panel.loadAppPositions();
		panel.refreshLocationState(6);
		panel.refreshAirplaneState();
		panel.refreshAutoBrightnessState();
		panel.refreshLockState(9);
		panel.updateWifiIcon(0);
		panel.updateGprsIcon(1);
		panel.updateRingerIcon(2);
		panel.updateVolumeIcon(3);
		panel.updateScreenLockIcon(4);
		panel.updateBluetoothIcon(5);
		panel.updateGpsIcon(6);
		panel.updateAirplaneIcon(7);
		panel.updateBrightnessIcon(8);
		panel.updateOneLockIcon(9);
	}

	/**
	 * Sends the fastappreload request when AppContext.ServerRequest is set; checkFileName and
	 * onResume both call this.
	 */
	private void reloadAds() {
		if (AppContext.ServerRequest != null) {
			AppContext.ServerRequest.request(null, "fastappreload",
					new FastAppReloadListener(this));
		}
	}

	final synchronized void refreshGprsState() {
		if (NetworkUtils.isMobileDataEnabled(FLockerApp.appContext)) {
			toggleStates[1] = 1;
		} else {
			toggleStates[1] = 0;
		}
	}

	final synchronized void refreshWifiState() {
		if (NetworkUtils.isWifiEnabled(FLockerApp.appContext)) {
			toggleStates[0] = 1;
		} else {
			toggleStates[0] = 0;
		}
	}

	final synchronized void refreshRingerState() {
		// Silent maps to 1, vibrate to 2, normal with ringer vibration to 4, and any other case to
		// 3. These codes match cycleRingerMode's cycle and updateRingerIcon's images.
		if (AudioHelper.getRingerMode(FLockerApp.appContext) == AudioManager.RINGER_MODE_SILENT) {
			toggleStates[2] = 1;
		} else if (AudioManager.RINGER_MODE_VIBRATE == AudioHelper
				.getRingerMode(FLockerApp.appContext)) {
			toggleStates[2] = 2;
		} else {
			AudioManager audioManager = (AudioManager) FLockerApp.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			if ((AudioManager.RINGER_MODE_NORMAL == AudioHelper
					.getRingerMode(FLockerApp.appContext))
					&& audioManager
							.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
				toggleStates[2] = 4;
			} else {
				toggleStates[2] = 3;
			}
		}
	}

	final synchronized void refreshVolumeState() {
		// Volume is binned in thirds of the maximum. Example: max 15 gives 0 → 1, 1..4 → 2 (not
		// above 4.95), 5..9 → 3 (not above 9.9), 10..15 → 4.
		int musicVolume = AudioHelper.getMusicVolume(FLockerApp.appContext);
		int maxVolume = ((AudioManager) FLockerApp.appContext
				.getSystemService(Context.AUDIO_SERVICE))
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (musicVolume == 0) {
			toggleStates[3] = 1;
		} else if (musicVolume > maxVolume * 0.66f) {
			toggleStates[3] = 4;
		} else if (musicVolume > maxVolume * 0.33f) {
			toggleStates[3] = 3;
		} else {
			toggleStates[3] = 2;
		}
	}

	final synchronized void refreshAutoRotateState() {
		boolean rotationOn = false;
		if (Settings.System.getInt(FLockerApp.appContext.getContentResolver(),
				"accelerometer_rotation", 0) != 0) {
			rotationOn = true;
		}
		// This index is inverted: 1 means rotation is off (setting 0) and 0 means it is on.
		if (!rotationOn) {
			toggleStates[4] = 1;
		} else {
			toggleStates[4] = 0;
		}
	}

	final synchronized void refreshAirplaneState() {
		boolean airplaneOn;
		Context context = FLockerApp.appContext;
		// API 17 and later read Settings.Global; older versions read Settings.System.
		if (Build.VERSION.SDK_INT > 16) {
			if (Settings.Global.getInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
				airplaneOn = false;
			} else {
				airplaneOn = true;
			}
		} else {

			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
				airplaneOn = false;
			} else {
				airplaneOn = true;
			}
		}
		if (airplaneOn) {
			toggleStates[7] = 1;
		} else {
			toggleStates[7] = 0;
		}
	}

	final synchronized void refreshAutoBrightnessState() {
		// Automatic maps to 1; manual levels above 127 map to 2, 64..127 to 3 and 63 or less to 4.
		// cycleBrightness's values 191, 127 and 63 read back as 2, 3 and 4.
		if ((BrightnessHelper.isAutoBrightness(FLockerApp.appContext))) {
			toggleStates[8] = 1;
		} else {
			int screenBrightness = BrightnessHelper
					.getBrightness(FLockerApp.appContext);
			if (screenBrightness > 127) {
				toggleStates[8] = 2;
			} else if (screenBrightness > 63) {
				toggleStates[8] = 3;
			} else {
				toggleStates[8] = 4;
			}
		}
	}

	private synchronized void refreshLocationState(int state) {
		// Index 6 when called from refreshAllToggles.
		if (LocationHelper.isLocationEnabled(FLockerApp.appContext)) {
			toggleStates[state] = 1;
		} else {
			toggleStates[state] = 0;
		}
	}

	private synchronized void refreshLockState(int state) {
		// 1 when device admin is active, otherwise 2, matching updateOneLockIcon's two images.
		if ((AppUtils.isDeviceAdminActive(FLockerApp.appContext))) {
			toggleStates[state] = 1;
		} else {
			toggleStates[state] = 2;
		}
	}

	/**
	 * 点击wifi方法
	 */
	private synchronized void toggleWifi(int toggleState) {
		// The state flips before the system call, so the icon shows the requested state right
		// away. Codes other than 0/1 change nothing but still refresh the icon. Enabling goes
		// through WifiManager, disabling through NetworkUtils.
		switch (toggleStates[toggleState]) {
		case 0:
			toggleStates[toggleState] = 1;
			if (FLockerApp.appContext != null) {
				WifiManager wifiManager = (WifiManager) FLockerApp.appContext
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				if (wifiManager != null && !wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
			}
			String message = FLockerApp.appContext
					.getString(R.string.wi_fi_on);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;

		case 1:
			toggleStates[toggleState] = 0;
			NetworkUtils.disableWifi(FLockerApp.appContext);
			message = FLockerApp.appContext
					.getString(R.string.wi_fi_off);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;

		default:
			break;
		}
		updateWifiIcon(toggleState);
	}

	/**
	 * 更新wifi图片更新
	 */
	private synchronized void updateWifiIcon(int state) {
		// Reloads only when no texture exists or the state has changed; the old texture is
		// released first, and an unknown code leaves the slot null.
		if (iconBitmaps[state] != null && shownStates[state] == toggleStates[state]) {
			return;
		}
		shownStates[state] = toggleStates[state];
		if (iconBitmaps[state] != null) {
			iconBitmaps[state].release();
			iconBitmaps[state] = null;
		}
		switch (toggleStates[state]) {
		case 0:
			iconBitmaps[state] = ImageLoader
					.loadBitmapTexture(imageDir
							+ "ui_wifi_off.png");
			break;
		case 1:
			iconBitmaps[state] = ImageLoader
					.loadBitmapTexture(imageDir
							+ "ui_wifi_on.png");
			break;

		default:
			break;
		}
	}

	/**
	 * 点击 gprs 切换。
	 * 
	 */
	private synchronized void toggleMobileData(int state) {
		// Same flip-then-apply pattern as toggleWifi, applied to mobile data through NetworkUtils.
		switch (toggleStates[state]) {
		case 0:
			toggleStates[state] = 1;
			NetworkUtils.setMobileDataEnabled(FLockerApp.appContext, true);
			String message = FLockerApp.appContext
					.getString(R.string.mobile_data_on);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;

		case 1:
			toggleStates[state] = 0;
			NetworkUtils.setMobileDataEnabled(FLockerApp.appContext, false);
			message = FLockerApp.appContext
					.getString(R.string.mobile_data_off);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;

		default:
			break;
		}
		updateGprsIcon(state);
	}

	/**
	 * 更新gprs 图更新。
	 */
	final synchronized void updateGprsIcon(int state) {
		// Same reload rule as updateWifiIcon, for index 1.
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 0:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_gprs_off.png");
				break;
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_gprs_on.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void cycleRingerMode(int index) {
		AudioManager audioManager;
		// Cycles 1→2→3→4→1: silent, vibrate, normal without vibration, normal with vibration.
		// Ringer and notification vibrate settings are set to match each step.
		switch (toggleStates[index]) {
		case 1:
			toggleStates[index] = 2;
			audioManager = (AudioManager) FLockerApp.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager
					.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
			break;
		case 2:
			toggleStates[index] = 3;
			audioManager = (AudioManager) FLockerApp.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager
					.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
			break;

		case 3:
			toggleStates[index] = 4;
			audioManager = (AudioManager) FLockerApp.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager
					.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
			break;

		case 4:
			toggleStates[index] = 1;
			audioManager = (AudioManager) FLockerApp.appContext
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager
					.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
			break;
		default:
			break;
		}
		updateRingerIcon(index);
	}

	/**
	 * Maps ringer codes 1..4 to silent, vibrate, ring, and ring-with-vibrate images.
	 */
	final synchronized void updateRingerIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_ring_silent.png");
				break;
			case 2:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_ring_vib.png");
				break;
			case 3:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_ring_call.png");
				break;
			case 4:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_ring_call_vib.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void cycleMusicVolume(int state) {
		// Cycles 1→2→3→4→1, passing 0.33, 0.66, 1.0 and 0.0 to AudioHelper.setMusicVolume, the
		// same fractions refreshVolumeState bins by.
		switch (toggleStates[state]) {
		case 1:
			toggleStates[state] = 2;
			AudioHelper.setMusicVolume(FLockerApp.appContext,
					0.33f);
			break;
		case 2:
			toggleStates[state] = 3;
			AudioHelper.setMusicVolume(FLockerApp.appContext,
					0.66f);
			break;
		case 3:
			toggleStates[state] = 4;
			AudioHelper.setMusicVolume(FLockerApp.appContext, 1.0f);
			break;
		case 4:
			toggleStates[state] = 1;
			AudioHelper.setMusicVolume(FLockerApp.appContext, 0.0f);
			break;
		default:
			break;
		}
		updateVolumeIcon(state);
	}

	final synchronized void updateVolumeIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_music_v_zero.png");
				break;
			case 2:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_music_v_low.png");
				break;
			case 3:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_music_v_mid.png");
				break;
			case 4:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_music_v_high.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void toggleSyncState(int state) {
		// Flips sync through SyncHelper; index 5's icon is loaded by updateBluetoothIcon.
		switch (toggleStates[state]) {
		case 0:
			toggleStates[state] = 1;
			SyncHelper.enableSync();
			String message = FLockerApp.appContext
					.getString(R.string.sync_on);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;

		case 1:
			toggleStates[state] = 0;
			SyncHelper.disableSync();
			message = FLockerApp.appContext
					.getString(R.string.sync_off);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext, message);
			}
			break;
		default:
			break;
		}
		updateBluetoothIcon(state);
	}

	final synchronized void updateBluetoothIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 0:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bluetooth_off.png");
				break;
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bluetooth_on.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void toggleAutoRotate(int state) {
		// Because index 4 is inverted, going from 0 to 1 writes 0 (rotation off) and going back
		// writes 1.
		switch (toggleStates[state]) {
		case 0:
			toggleStates[state] = 1;
			Settings.System.putInt(
					FLockerApp.appContext.getContentResolver(),
					"accelerometer_rotation", 0);
			String message = FLockerApp.appContext
					.getString(R.string.auto_rotate_off);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext,
						message);
			}
			break;

		case 1:
			toggleStates[state] = 0;
			Settings.System.putInt(
					FLockerApp.appContext.getContentResolver(),
					"accelerometer_rotation", 1);
			message = FLockerApp.appContext
					.getString(R.string.auto_rotate_on);
			if (FLockerApp.appContext != null) {
				DialogHelper.showToast(FLockerApp.appContext,
						message);
			}
			break;
		default:
			break;
		}
		updateScreenLockIcon(state);
	}

	final synchronized void updateScreenLockIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 0:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_screen_unlock.png");
				break;
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_screen_lock.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void openLocationSettings(int state) {
		Context context = FLockerApp.appContext;
		// Opens the system location settings as a new task, since it starts from the application
		// context, then re-reads the location state straight away.
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		refreshLocationState(state);
		updateGpsIcon(state);
	}

	final synchronized void updateGpsIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 0:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_gps_off.png");
				break;
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_gps_on.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void toggleDataFlag(int state) {
		// Flips index 7 through AirplaneModeHelper and reloads its icon.
		switch (toggleStates[state]) {
		case 0:
			toggleStates[state] = 1;
			AirplaneModeHelper.setAirplaneMode(FLockerApp.appContext, true);
			break;
		case 1:
			toggleStates[state] = 0;
			AirplaneModeHelper.setAirplaneMode(FLockerApp.appContext, false);
			break;
		default:
			break;
		}
		updateAirplaneIcon(state);
	}

	final synchronized void updateAirplaneIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 0:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_airplanemode_off.png");
				break;
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_airplanemode_on.png");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void cycleBrightness(int state) {
		// Leaving automatic (code 1) first switches the system to manual mode.
		if (toggleStates[state] == 1) {
			Context context = FLockerApp.appContext;

			try {
				Settings.System.putInt(context.getContentResolver(),
						"screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); // 关闭默认的屏幕亮度自动调节。
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int awakeBright = -1;
		// Cycles 1 (auto) → 4 (63) → 3 (127) → 2 (191) → 1, with awakeBright left at -1 for the
		// automatic step.
		switch (toggleStates[state]) {
		case 1:
			toggleStates[state] = 4;
			awakeBright = 63;
			break;
		case 2:
			toggleStates[state] = 1;
			Context context = FLockerApp.appContext;

			try {
				Settings.System.putInt(context.getContentResolver(),
						"screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
			awakeBright = -1;
			break;
		case 3:
			toggleStates[state] = 2;
			awakeBright = 191;
			break;
		case 4:
			toggleStates[state] = 3;
			awakeBright = 127;
			break;
		default:
			break;
		}

		Context context = FLockerApp.appContext;
		try {
			Settings.System.putInt(context.getContentResolver(),
					"screen_brightness", awakeBright);
			context.getContentResolver().notifyChange(
					Settings.System.getUriFor("screen_brightness"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isDockMode) {
			if (LockscreenActivity.getInstance() != null) {
				Window window;
				window = LockscreenActivity.getInstance().getWindow();
				if (window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					// The window takes a 0..1 fraction, so the value is divided by 255 (63 gives
					// about 0.247); -1 tells the window to follow the system brightness.
					float brightness = awakeBright == -1 ? -1.0F : Float
							.valueOf(awakeBright) * 0.003921569f;
					params.screenBrightness = brightness;
					window.setAttributes(params);
				}
			}
		} else {
			if (lockView != null) {
				lockView.updateScreenBrightness(awakeBright);
			}
		}
		updateBrightnessIcon(state);
	}

	private synchronized void openOneKeyCheck(int state) {
		// Opens OneKeyCheckActivity in a new task, kept out of history and recents, with both
		// extras false, then re-reads the device-admin state.
		Intent intent = new Intent(FLockerApp.appContext,
				OneKeyCheckActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("isSetting", false);
		intent.putExtra("fromApp", false);
		FLockerApp.appContext.startActivity(intent);
		refreshLockState(state);
		updateOneLockIcon(state);
	}

	final synchronized void updateOneLockIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_onelockscreen.png");
				break;
			case 2:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_onelockscreen_none.png");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Code 1 is automatic; 2, 3 and 4 are high, mid and low, in the same order
	 * refreshAutoBrightnessState assigns them.
	 */
	final synchronized void updateBrightnessIcon(int state) {
		if ((iconBitmaps[state] == null)
				|| (shownStates[state] != toggleStates[state])) {
			shownStates[state] = toggleStates[state];
			if (iconBitmaps[state] != null) {
				iconBitmaps[state].release();
				iconBitmaps[state] = null;
			}
			switch (toggleStates[state]) {
			case 1:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bright_auto.png");
				break;
			case 2:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bright_high.png");
				break;
			case 3:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bright_mid.png");
				break;
			case 4:
				iconBitmaps[state] = ImageLoader
						.loadBitmapTexture(imageDir
								+ "ui_bright_low.png");
				break;
			default:
				break;
			}
		}
	}

	final synchronized void loadAppPositions() {
		// The result comes back through SyncStateListener, not in this call.
		SyncHelper.querySyncState(new SyncStateListener(this));
	}

	private void releaseBitmaps() {
		try {
			// Clears pageLoaded before releasing, so onDraw stops reading pageBitmaps; the array
			// is then dropped.
			pageLoaded = false;
			if (pageBitmaps != null) {
				for (Texture texture : pageBitmaps) {
					if (texture != null) {
						texture.release();
					}
				}
				pageBitmaps = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final Paint createPaint(int color, float textSize, boolean isBold,
			boolean isItalic) {
		// Copies the colour's ARGB, scales the text size by scaleX, and picks a sans-serif bold,
		// italic or bold-italic face; with neither flag the default face stays.
		Paint paint = new Paint();
		paint.setARGB(Color.alpha(color), Color.red(color),
				Color.green(color), Color.blue(color));
		paint.setTextSize(scaleX * textSize);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		if (isBold && isItalic) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD_ITALIC));
		} else if (isBold) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD));
		} else if (isItalic) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.ITALIC));
		}
		return paint;
	}

	@Override
	public final void checkFileName(GL10 gl10) {
		// Dock mode keeps the superclass background; otherwise backgroundTexture is replaced with
		// the bundled drawable. Both paths reset warmupFrames and reload ads.
		if (isDockMode) {
			super.checkFileName(gl10);
		} else {
			if (backgroundTexture != null) {
				backgroundTexture.release();
			}
			backgroundTexture = ImageLoader.loadResourceTexture(
					"atom_ui_bg_v3_1.9.png", R.drawable.ui_bg_v3_1);
		}
		warmupFrames = 0;

		reloadAds();
	}

	@Override
	public final void onAttach() {
		super.onAttach();

		// While the popup is shown, it gets the update and this panel's banner and scroll
		// animations pause.
		if (popupShown && popupPanel != null) {
			popupPanel.onAttach();
		} else {
			// After 10 s at full size, zoomScale moves 0.1 per call: 8 calls down to 0.2, a page
			// change, and 8 calls back to 1.0, where the timer restarts.
			if (hasPages
					&& (System.currentTimeMillis() - this.animStartTime > PAGE_SLIDE_SPEED)) {
				zoomScale += zoomStep;

				// The page switches at the faintest point: to pendingPage after a swipe, otherwise
				// to the next page, wrapping to 0.
				if (zoomScale <= 0.2f) {
					zoomScale = 0.2f;
					zoomStep = 0.1f;
					if (pageSwiping) {
						pageIndex = pendingPage;
					} else {
						pageIndex++;
						if (pageIndex > pageCount - 1) {
							pageIndex = 0;
						}
					}
				} else if (zoomScale >= 1.0f) {
					pageSwiping = false;
					zoomScale = 1.0f;
					zoomStep = -0.1f;
					animStartTime = System.currentTimeMillis();
				}
			}

			if (scrollSettling) {
				// Eases by a sixth of the remaining distance per call and stops within 1 px.
				// Example: 60 px remaining moves 10, then about 8.3.
				float delta = (scrollTarget - scrollCurrent) / 6.0f;
				if (Math.abs(scrollTarget - scrollCurrent) > 1.0f) {
					scrollActive = true;
					scrollCurrent += delta;
					scrollBy(delta);
					if (Math.abs(scrollTarget - scrollCurrent) > 2.0f) {
						scrollConsumed = false;
					}
				} else {
					scrollActive = false;
					scrollConsumed = false;
					scrollSettling = false;
				}
			}
		}
	}

	@Override
	@SuppressLint("WrongCall")
	public final void onDraw(GL10 gl10, GlCanvas canvas) {
		float startX;
		float startY;
		float endX;
		float endY;

		super.onDraw(gl10, canvas);

		if (warmupFrames <= 0) { // 等待一帧之后，再绘制panel里面的应用到ui上面。
			warmupFrames++;
		} else {

			GlCanvas.beginStencilWrite(gl10);
			canvas.fillRect(gl10, iconArea, 0);
			GlCanvas.endStencilEqual(gl10);

			try {
				if (hasPages) {
					startX = pageBounds.left;
					startY = pageBounds.top - scrollOffset;
					endX = pageBounds.right;
					endY = pageBounds.bottom - scrollOffset;
					canvas.fillRect(gl10, startX, endX, startY, endY, -1);
				}
				if (hasPages && pageLoaded) {
					canvas.drawTextureAlpha(gl10, pageBitmaps[pageIndex],
							pageBounds.left, pageBounds.top - scrollOffset,
							pageBounds.width(), pageBounds.height(), zoomScale);
				}
				for (RectF cellBound : cellBounds) {
					startX = cellBound.left;
					startY = cellBound.top - scrollOffset;
					endX = cellBound.right;
					endY = cellBound.bottom - scrollOffset;
					canvas.fillRect(gl10, startX, endX, startY, endY, 0x3C000000);
				}
				for (int i = 0; i < 10; i++) {
					// Icon textures are uploaded on first draw, when gl10 is available.
					if ((iconBitmaps[i] != null)
							&& !(iconBitmaps[i].isLoaded())) {
						iconBitmaps[i].load(gl10);
					}
					if (iconBitmaps[i] != null) {
						canvas.drawTexture(gl10, iconBitmaps[i],
								cellIconBounds[i].left,
								cellIconBounds[i].top - scrollOffset,
								cellIconBounds[i].width(),
								cellIconBounds[i].height());
					}
				}
				if ((appCount > 0) && (appCells != null)
						&& (appCells.length > 0)) {
					for (int i = 0; i < appCount; i++) {
						if (appCells[i] != null && appCells[i].getImage() != null) {
							appCells[i].draw(gl10, canvas, scrollOffset);
						}
					}
				}
			} catch (Exception ignored) {
			}

			GlCanvas.disableStencilTest(gl10);
			if ((changeButtonIcon != null)
					&& (!(changeButtonIcon.isLoaded()))) {
				changeButtonIcon.load(gl10);
			}
			canvas.drawTexture(gl10, changeButtonIcon, settingsButtonBounds);
			if (popupShown) {
				try {
					popupPanel.onDraw(gl10, canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes and recycles an open popup and consumes the key; otherwise the superclass
		// decides. Other keys return false.
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (popupShown) {
				popupShown = false;
				if (popupPanel != null) {
					popupPanel.recycle();
					popupPanel = null;
				}
				consumed = true;
			} else {
				consumed = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			break;
		}
		return consumed;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final float getScaleX() {
		return scaleX;
	}

	@Override
	public final void onResume() {
		// Forces the one-pass draw delay and refreshes ads.
		warmupFrames = 0;
		reloadAds();
	}

	@Override
	public final void onShow() {
		super.onShow();
		onHide();
		dismissOverlay();
	}

	@Override
	public final void onHide() {
		// Outside dock mode FastAppService hides the panel; in dock mode the element is released
		// from its component.
		super.onHide();
		if (!isDockMode) {
			if (FastAppService.getInstance() != null) {
				FastAppService.getInstance().hidePanel();
			}
		} else if (getComponent() != null) {
			getComponent().releaseElement(this);
		}
	}

	@Override
	public final void recycle() {
		// Releases the corner icon, banners, toggle icons, batch and app cells, and clears the
		// position data; the inner try keeps a banner release failure from skipping the rest.
		try {
			super.recycle();
			try {
				if (!isDockMode && changeButtonIcon != null) {
					changeButtonIcon.release();
					changeButtonIcon = null;
				}
				releaseBitmaps();
			} catch (Exception e) {
			}
			if (iconBitmaps != null) {
				for (int i = 0; i < iconBitmaps.length; i++) {
					if (iconBitmaps[i] != null) {
						iconBitmaps[i].release();
					}
				}
			}
			if (glBatch != null) {
				glBatch.release();
				glBatch = null;
			}
			if (appCells != null) {
				for (RecommendCard appCell : appCells) {
					appCell.release();
				}
			}
			if (appPositionMap.size() > 0) {
				appPositionMap.clear();
			}
			if (positionList != null && positionList.size() > 0) {
				positionList.clear();
			}
			lockView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final boolean onTouchEvent(TouchTracker touchTracker) {
		// When visible and no popup is shown, returns whether the down point lies inside
		// panelBounds; otherwise returns true.
		boolean result = true;
		if (isVisible()) {
			boolean inPanel = panelBounds.contains(
					(int) touchTracker.getDownPoint().x,
					(int) touchTracker.getDownPoint().y);
			// An open popup receives every touch.
			if (popupShown) {
				try {
					popupPanel.onTouchEvent(touchTracker);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				boolean consumed;
				// An isScrolling event outside a drag starts one only when pageTotal is at least 3
				// and the down x is within iconArea.
				if (touchTracker.isScrolling() && !touchDown) {
					if (this.pageTotal < 3) {
						consumed = false;
					} else {
						if ((touchTracker.getDownPoint().x < iconArea.left)
								|| (touchTracker.getDownPoint().x > iconArea.right)) {
							consumed = false;
						} else {
							touchDownY = touchTracker.getDownPoint().y;
							scrollStartY = touchDownY;
							lastTouchY = touchDownY;
							if (!scrollActive) {
								scrollCurrent = scrollStartY;
							}
							scrollSettling = false;
							touchDown = true;
							consumed = scrollConsumed;
						}
					}
				} else {
					// On release, an overscroll eases back to the nearest bound. Otherwise a drag
					// beyond 50 px eases three times its length the other way, clamped to the
					// range; for example touchDownY 400 and lastTouchY 300 aim at 700. Shorter
					// drags aim at getVelocityPoint's y.
					if (touchTracker.isReleased() && touchDown) {
						touchDown = false;
						scrollSettling = true;
						if (scrollOffset < 0.0f) {
							scrollCurrent = scrollOffset;
							scrollTarget = 0.0f;
						} else if (scrollOffset > maxScroll - visibleHeight) {
							scrollCurrent = scrollOffset;
							scrollTarget = maxScroll - visibleHeight;
						} else {
							if (lastTouchY - touchDownY > 50.0f) {
								scrollCurrent = touchDownY;
								scrollTarget = touchDownY - (lastTouchY - touchDownY)
										* 3.0f;
								if (scrollTarget < 0.0f) {
									scrollCurrent = scrollOffset;
									scrollTarget = 0.0f;
								}
							} else if (lastTouchY - touchDownY < -50.0f) {
								scrollCurrent = touchDownY;
								scrollTarget = touchDownY - (lastTouchY - touchDownY)
										* 3.0f;
								if (scrollTarget > maxScroll - visibleHeight) {
									scrollCurrent = scrollOffset;
									scrollTarget = maxScroll - visibleHeight;
								}
							} else {
								scrollCurrent = touchDownY;
								scrollTarget = touchTracker.getVelocityPoint().y;
							}
						}
					} else if (touchTracker.isStarted() && touchDown) {
						// Past 10 px from touchDownY, content scrolls by a sixth of the gap and
						// touchDownY moves a sixth closer, so the scroll trails the finger; a 60
						// px gap gives scrollBy(-10).
						lastTouchY = touchTracker.getCurrentPoint().y;
						float delta = (lastTouchY - touchDownY) / 6.0f;
						if (Math.abs(lastTouchY - touchDownY) > 10.0f) {
							scrollConsumed = true;
							touchDownY += delta;
							scrollBy(-delta);
						}
					}
					consumed = scrollConsumed;
				}
				if (!consumed) {
					boolean hasTouched = false;
					// Banner swipes count only at full zoom and when the down y falls inside the
					// banner strip.
					if ((zoomScale != 1.0f)
							|| (touchTracker.getDownPoint().y < pageBounds.top)
							|| (touchTracker.getDownPoint().y > pageBounds.bottom)) {
						hasTouched = false;
					} else if (touchTracker.isScrolling()) {
						touchDownX = touchTracker.getDownPoint().x;
						hasTouched = false;
					} else if (!touchTracker.isReleased()) {
						if ((!touchTracker.isStarted()) || (pageSwiping)) {
							hasTouched = false;
						} else {
							lastTouchX = touchTracker.getCurrentPoint().x;
							// More than 30 px right picks the previous page and more than 30 px
							// left the next, both wrapping. zoomScale 0.9 with animStartTime 0
							// makes onAttach shrink at once. Example: pageIndex 0 and pageCount 3
							// swiping right gives pendingPage 2.
							if (lastTouchX - touchDownX > 30.0f) {
								pageSwiping = true;
								animStartTime = 0;
								zoomScale = 0.9f;
								pendingPage = (pageIndex - 1);
								if (pendingPage < 0) {
									pendingPage = (pageCount - 1);
								}

								hasTouched = true;
							} else if (lastTouchX - touchDownX < -30.0f) {
								pageSwiping = true;
								animStartTime = 0;
								zoomScale = 0.9f;
								pendingPage = (pageIndex + 1);
								if (pendingPage > pageCount - 1) {
									pendingPage = 0;
								}

								hasTouched = true;
							}
						}
					}

					if (!hasTouched) {
						// At touch start, the hit is checked against the corner button (8 px
						// slack), the toggles, the app cells and then the banner, recording the
						// first match. Adding scrollOffset turns screen y into content y.
						if (touchTracker.isScrolling()) {
							int x = (int) touchTracker.getDownPoint().x;
							int y = (int) touchTracker.getDownPoint().y;
							if (!isDockMode
									&& (settingsButtonBounds != null)
									&& (x > settingsButtonBounds.left - 8.0f)
									&& (x < settingsButtonBounds.right + 8.0f)
									&& (y > settingsButtonBounds.top - 8.0f)
									&& (y < settingsButtonBounds.bottom + 8.0f)) {
								tappedCorner = true;
								return inPanel;
							}
							if (iconArea.contains(x, y)) {
								if (cellBounds != null) {
									for (byte i = 0; i < 10; i++) {
										if (cellBounds[i].contains(x, y
												+ scrollOffset)) {
											tappedToggleIndex = i;
											break;
										}
									}
									if (tappedToggleIndex != -1) {
										return inPanel;
									}
								}
								if (appCount > 0) {
									for (int i = 0; i < appCount; i++) {
										if (appCells[i] == null) {
											continue;
										}
										// The hit rectangle extends 30 units below the icon so the
										// label counts as part of the cell.
										RectF tappedRect = new RectF(
												appCells[i].bounds.left,
												appCells[i].bounds.top,
												appCells[i].bounds.right,
												appCells[i].bounds.bottom
														+ 30.0f * scaleY);
										if (tappedRect.contains(x, y + scrollOffset)) {
											tappedAppIndex = i;
											break;
										}
									}
									if (tappedAppIndex != -1) {
										return inPanel;
									}
								}
								if ((hasPages) && (!pageSwiping)
										&& (pageBounds.contains(x, y + scrollOffset))) {
									tappedAddButton = true;
									return inPanel;
								}
							}
						} else if (touchTracker.isReleased()) {
							// Release position comes from getVelocityPoint; each recorded target
							// fires only if this point is still inside it.
							int curX = (int) touchTracker.getVelocityPoint().x;
							int curY = (int) touchTracker.getVelocityPoint().y;
							if (!isDockMode
									&& (tappedCorner)
									&& (curX > settingsButtonBounds.left
											- 8.0f)
									&& (curX < settingsButtonBounds.right
											+ 8.0f)
									&& (curY > settingsButtonBounds.top
											- 8.0f)
									&& (curY < settingsButtonBounds.bottom
											+ 8.0f)) {
								if ((isDockMode)
										&& (AppContext.IntentDispatcher != null)) {
									AppContext.IntentDispatcher.setFastApp();
									return true;
								}
								if (!isDockMode) {
									LockUtils.openLauncherSettings();
								}
							}
							if (iconArea.contains(curX, curY)) {
								if ((tappedToggleIndex != -1)
										&& (cellBounds[tappedToggleIndex].contains(curX,
												curY + scrollOffset))) {
									// Toggle indexes 0..9 map to the handler for each toggle; each
									// handler updates its own icon.
									switch (tappedToggleIndex) {
									case 0:
										toggleWifi(tappedToggleIndex);
										break;
									case 1:
										toggleMobileData(tappedToggleIndex);
										break;
									case 2:
										cycleRingerMode(tappedToggleIndex);
										break;
									case 3:
										cycleMusicVolume(tappedToggleIndex);
										break;
									case 4:
										toggleAutoRotate(tappedToggleIndex);
										break;
									case 5:
										toggleSyncState(tappedToggleIndex);
										break;
									case 6:
										openLocationSettings(tappedToggleIndex);
										break;
									case 7:
										toggleDataFlag(tappedToggleIndex);
										break;
									case 8:
										cycleBrightness(tappedToggleIndex);
										break;
									case 9:
										openOneKeyCheck(tappedToggleIndex);
										break;
									default:
										break;
									}
								} else if (tappedAppIndex != -1) {
									RectF rect = new RectF(
											appCells[tappedAppIndex].bounds.left,
											appCells[tappedAppIndex].bounds.top,
											appCells[tappedAppIndex].bounds.right,
											appCells[tappedAppIndex].bounds.bottom
													+ 30.0f * scaleY);
									if (rect.contains(curX, curY + scrollOffset)) {
										// Recommended cells open a PopAppPanel for their package.
										// It is built once with listeners cleared and
										// StatsReporter as its sound player, then resumed;
										// popupShown sends later draws, touches and Back to it.
										if (appLoaded[tappedAppIndex]) {
											if (popupPanel == null) {
												popupPanel = new PopAppPanel(
														AppContext.sceneId,
														appCells[tappedAppIndex]
																.getPackageName());
												popupPanel
														.setFileName("testOpenPopApp.bin");
												LockElement element = popupPanel;
												if (element != null) {
													try {
														element.setZoomOnTouch(false);
														element.setErrorListener((ScriptListener) null);
														element.setSoundPlayer(StatsReporter.getInstance());
														element.setFinishListener((FinishListener) null);
														element.setComponent((ElementCallback) null);
														element.setStateListener((FrameListener) null);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												popupPanel.checkFileName((GL10) null);
												popupPanel.onShow();
											}

											popupPanel.onResume();
											popupShown = true;
											return true;
										}
										// In dock mode the cell reports the click instead of
										// launching; one specific package also hides the panel
										// first.
										if ((isDockMode)
												&& (AppContext.IntentDispatcher != null)) {
											if ("com.brilezo.dockonelock"
													.equals(appCells[tappedAppIndex]
															.getPackageName())) {
												onHide();
											}
											appCells[tappedAppIndex].reportClick();
											return true;
										}
										// Outside dock mode, launches the package, passing its
										// download URL to LockUtils.launchActivity, then reports
										// the package to StatsReporter.
										if (!isDockMode) {
											LockUtils.launchActivity(
													FLockerApp.appContext,
													appCells[tappedAppIndex]
															.getPackageName(),
													appCells[tappedAppIndex]
															.getDownloadUrl());
											StatsReporter.getInstance()
													.reportAppRemoved(
															appCells[tappedAppIndex]
																	.getPackageName());
										}
									}
								} else if ((hasPages) && (tappedAddButton)
										&& (!pageSwiping)
										&& (pageBounds.contains(curX, curY
												+ scrollOffset))) {
									// A banner tap opens a share chooser with the banner's name
									// and local path; any failure is logged.
									BannerItem appInfo = appList.get(pageIndex);
									try {
										StatsReporter.getInstance();
										String.valueOf(appInfo.getId());
										StatsReporter.trackBannerClick();
										FunctionActions.openShareChooser(
												activity, appInfo.getName(),
												appInfo.getLocalPath());
									} catch (Exception e) {
										Logger.error(e);
									}
								}
							}
							// Every recorded target is cleared after a release, whether or not
							// anything fired.
							tappedAddButton = false;
							tappedCorner = false;
							tappedToggleIndex = -1;
							tappedAppIndex = -1;
						}
					}
				}
				// In dock mode, a touch that starts outside the panel dismisses the overlay.
				if ((!inPanel) && (isDockMode)) {
					dismissOverlay();
				}
				result = inPanel;
			}
		}
		return result;
	}

	/**
	 * Movement further past either end of the range is halved for a rubber-band feel. Example:
	 * offset -4 with a step of -10 becomes -9. The int cast truncates, so an offset of -0.5 counts
	 * as not below zero.
	 */
	private void scrollBy(float offset) {
		if ((int) scrollOffset < 0 && offset < 0) {
			scrollOffset += offset / 2;
		} else if ((int) scrollOffset > maxScroll - visibleHeight && offset > 0) {
			scrollOffset += offset / 2;
		} else {
			scrollOffset += offset;
		}
	}

	@Override
	public final void onMove(float lastX, float lastY) {
	}

	@Override
	public final void dispatchBundle(Bundle state) {
	}
}
