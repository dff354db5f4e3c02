/*
 * Runs one lock-screen scene as a GL view whose onDraw steps a state machine. INIT_SCENE clears
 * the elements and goes to RELOADING when a scene id is pending, or to NO_SCENE when none is.
 * RELOADING waits a few frames, then startLoading starts a SceneLoadTask thread and enters
 * LOADING. The static hooks at the end move it to TEXTURE_LOADING, which resumes the elements and
 * finishes them one per frame before NORMAL. In NORMAL the `elements` list, sorted by ascending
 * z-index, is updated and drawn in list order, and touches and keys go from the end of the list
 * down, unless an overlay set through setOverlay takes over. Elements are built from type codes by
 * createElement, wired by prepareElement and found again by type and id; the scene id and related
 * values are shared through AppContext statics and saved in scene.txt on external storage.
 */
package com.brilezo.lock.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.flurry.android.s;
import com.gl.cache.ImageCache;
import com.gl.graphics.GlMath;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashCache;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.control.GameController;
import com.gl.view.GLView;
import com.gl.view.GameRenderer;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.client.CaptureActivity;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.notice.core.NoticeChecker;
import com.brilezo.lock.object.diy.SlideUnlock;
import com.brilezo.lock.object.diy.DiyElementView;
import com.brilezo.lock.object.unlock.DiyElement;
import com.brilezo.lock.object.diy.DiyScapeSelectView;
import com.brilezo.lock.object.diy.DiyFaceView;
import com.brilezo.lock.object.element.BatteryIndicator;
import com.brilezo.lock.object.element.ClockRegistry;
import com.brilezo.lock.object.element.ChangeScapeElement;
import com.brilezo.lock.object.diy.DiyElementV8;
import com.brilezo.lock.object.element.DecorationElement;
import com.brilezo.lock.object.element.DiyScene;
import com.brilezo.lock.object.diy.DiyV3Container;
import com.brilezo.lock.object.element.EdgeAppContainer;
import com.brilezo.lock.object.element.EdgeContainer;
import com.brilezo.lock.object.element.GroupElement;
import com.brilezo.lock.object.widget.LampObject;
import com.brilezo.lock.object.element.LockBorderElement;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.QuartzClock;
import com.brilezo.lock.object.element.SceneRoot;
import com.brilezo.lock.object.element.ScreenContext;
import com.brilezo.lock.object.element.ShareElement;
import com.brilezo.lock.object.element.SimNumberElement;
import com.brilezo.lock.object.element.SimOperatorElement;
import com.brilezo.lock.object.element.SpriteObject;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.object.element.WeatherStyleElement;
import com.brilezo.lock.object.element.WeatherView;
import com.brilezo.lock.object.element.WidgetContext;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.ElementBean;
import com.brilezo.lock.object.json.FrameLinkBean;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.object.json.SenceRootBean;
import com.brilezo.lock.object.json.UnLockRootBean;
import com.brilezo.lock.object.listener.ActionLinkListener;
import com.brilezo.lock.object.callback.ActionListener;
import com.brilezo.lock.object.callback.ElementCallback;
import com.brilezo.lock.object.callback.FrameListener;
import com.brilezo.lock.object.callback.LockCallback;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.brilezo.lock.bean.ThumbnailBean;
import com.brilezo.lock.object.unlock.EffectLayerElement;
import com.brilezo.lock.object.unlock.GestureLine;
import com.brilezo.lock.object.unlock.LockObject;
import com.brilezo.lock.object.unlock.UnlockBlowingObject;
import com.brilezo.lock.object.unlock.UnlockElement;
import com.brilezo.lock.object.unlock.UnlockChordObject;
import com.brilezo.lock.object.unlock.UnlockPasswordObject;
import com.brilezo.lock.object.unlock.UnlockFrame;
import com.brilezo.lock.object.unlock.UnlockLayer;
import com.brilezo.lock.object.widget.CameraElement;
import com.brilezo.lock.object.widget.CameraTransitionElement;
import com.brilezo.lock.object.widget.FastAppPanel;
import com.brilezo.lock.object.widget.FunctionSprite;
import com.brilezo.lock.object.widget.IndicatorElement;
import com.brilezo.lock.object.widget.LampRemindObject;
import com.brilezo.lock.object.widget.NotificationBarElement;
import com.brilezo.lock.object.widget.NotifyListView;
import com.brilezo.lock.object.widget.DiyTextElement;
import com.brilezo.lock.object.widget.NumberCounter;
import com.brilezo.lock.object.widget.PhoneSmsRemindElement;
import com.brilezo.lock.object.widget.QQMusicRemindView;
import com.brilezo.lock.object.widget.ToggleElement;
import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.prefs.TimeStyleStore;
import com.brilezo.lock.prefs.WeatherStore;
import com.brilezo.lock.resource.loader.LoadMonitor;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.ElementRecord;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.CopySceneService;
import com.telmerex.flocker.settings.lock.LockConfigHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the scene, script, action, frame, element and lock callbacks itself, so
 * prepareElement can give every element this one instance as each of its listeners.
 */
@SuppressLint("WrongCall")
public final class LockSceneMode extends GLView implements SceneCallback,
		ScriptListener, ActionListener, ActionLinkListener, FrameListener,
		ElementCallback, LockCallback {

	/**
	 * Values of `state`. The values 0 and 3 have no name and fall to onDraw's default branch,
	 * which counts frames and restarts the scene after 50; NO_SCENE sets state to 0 after its
	 * toast, so a missing scene always ends in that restart.
	 */
	static final byte NORMAL = 1;
	static final byte INIT_SCENE = 2;
	static final byte NO_SCENE = 4;
	static final byte LOADING = 5;
	static final byte RELOADING = 6;
	static final byte TEXTURE_LOADING = 7;
	/**
	 * Milliseconds a LOADING state may go without progress before onDraw clears the elements and
	 * gives NO_SCENE; updateProgress resets the clock, so 90000 means 90 s with no progress, not
	 * 90 s in total.
	 */
	static final int STATE_WAITTING_TIMEOUT = 90000;
	/**
	 * RELOADING frames counted before loading starts. With no loader thread, startLoading runs on
	 * the fourth RELOADING frame; with an old thread still set, each later frame yields for about
	 * 200 ms and loading starts only on frame 21.
	 */
	static final int MAX_REFRESH_RESOURCE_STEP = 3;

	/**
	 * Static request flag for a blur capture, set by requestRefresh and checkBlurCache. The next
	 * NORMAL frame clears it before reading pixels, so one request gives one capture.
	 */
	static boolean needRefresh;
	/**
	 * Set only through setOverlay and cleared by clearElements. While active, a LockElement or
	 * GLView overlay takes the update, draw and touch handling from the scene; as static fields
	 * they are shared by every instance.
	 */
	private static Object overlayObject;
	private static boolean overlayActive;

	/**
	 * Updated and drawn above the scene while dialogShown is true; a Back key press hides it
	 * before any element sees the key.
	 */
	private LockElement dialogElement;
	private boolean dialogShown;
	/**
	 * Frames spent in a state with no named case; reset by reloadScene and onSleep.
	 */
	private int idleCounter;

	/**
	 * Full-screen texture drawn during RELOADING and TEXTURE_LOADING, and during LOADING only
	 * below 70 percent; finishLoading recycles it and sets it to null.
	 */
	Texture loadingBitmap;
	/**
	 * Alpha for the loading texture; applyStaticView sets it to 1.
	 */
	float loadingAlpha;
	/**
	 * When true at finishLoading, the scene id is written to scene.txt. initSceneRoot and
	 * reloadScene clear it, and loadSceneRoot reads it.
	 */
	boolean needsSave;
	/**
	 * Load progress from 0 to 100; drawProgress scales the bar width by it and LOADING hides the
	 * static view from 70 on.
	 */
	int loadPercent;
	String dateText;

	/**
	 * Kept outside `elements`. It is updated and drawn separately, gets each touch before the
	 * element list and each Back key after the popup and dialog, and survives clearElements.
	 */
	public ChangeScapeElement clockElement;
	/**
	 * The element of type 9002 found by finishLoading. It is shown and hidden with the scene, and
	 * a touch up that ends on another element resets it.
	 */
	public LockObject unlockElement;

	/**
	 * One of the constants above. onDraw advances it, and so do the static hooks at the end of the
	 * class.
	 */
	byte state;
	/**
	 * Start of the current LOADING wait in milliseconds, or 0 when nothing is being timed.
	 */
	long stateTime;
	boolean isEditMode;
	/**
	 * The thread running SceneLoadTask. notifyLoadFinished sets it to null, and both onDestroy and
	 * the RELOADING case poll for that.
	 */
	Thread loaderThread;
	/**
	 * Frame counter shared by RELOADING and TEXTURE_LOADING; each phase sets it to 0 on entry.
	 */
	int stepCount;
	/**
	 * Index of the next element whose onDrawEnd runs in TEXTURE_LOADING, one element per frame.
	 */
	int elementIndex;
	/**
	 * Copied from the root bean in initSceneRoot and passed to each element in prepareElement, so
	 * elements added before a load take the previous scene's value.
	 */
	int scapeMode;
	SceneRoot sceneRoot;
	/**
	 * Reset for each load by initSceneRoot and set to null by finishLoading.
	 */
	ArrayList<LockElement> diyElements;
	/** The first group of a load's containers, the children of a type 9504 group. */
	final ArrayList<LockElement> containerElements = new ArrayList<LockElement>();
	/** Whether a loaded static view file is deleted once it is shown. */
	static boolean keepStaticViewFile;
	/**
	 * Sprite drawn over the scene while diyActive. diyPhase moves from 0 (playing, touches
	 * refused) to 1 when it finishes, to 2 on the next touch down, and diyActive ends on the touch
	 * up after that.
	 */
	FlashSprite diyEffect;
	/**
	 * Whether the DIY guide is offered. onSleep counts each showing and turns the guide off once
	 * the count reaches 3, then creates diy.ini.
	 */
	boolean diyEnabled;
	boolean diyActive;
	/**
	 * Set in onShow when the store's remaining DIY count for the scene is 0 or less; it keeps the
	 * guide from playing and from being counted in onSleep.
	 */
	private boolean diyOutOfTimes;
	/**
	 * While true, onUpdate and onDraw return at once. onDestroy sets it and reloadScene clears it.
	 */
	private boolean paused;
	/**
	 * Set up with the volume-up and back key codes and reports to touchListener; onKeyDown feeds
	 * it keys only while isLocked is true.
	 */
	private KeySequenceDetector elementListener;

	/**
	 * Scene id to load next, with -1 for none. INIT_SCENE goes to RELOADING only for a value above
	 * 0, and initSceneRoot takes the value and resets it to -1.
	 */
	int pendingScene = -1;
	private boolean pendingReload = false;
	/**
	 * Set as ResourceLoader's listener by each startLoading.
	 */
	private LoadMonitor loadMonitor = null;
	/**
	 * `elements` holds every scene element, sorted by ascending z-index through sortElements.
	 * edgeElements is sorted the same way and gets the wallpaper's lock skin in finishLoading.
	 * onDestroy sets both to null, and startLoading recreates them through initListeners.
	 */
	List<LockElement> elements = null;
	List<LockElement> edgeElements = null;
	/**
	 * Phase of the DIY effect: 0 playing, 1 waiting for a touch down, 2 playing again until the
	 * touch up.
	 */
	private byte diyPhase = 0;
	/**
	 * Panel drawn and updated above the elements while appPopupShown; a touch up outside it or a
	 * Back key closes it through hideAppPopup, which releases it.
	 */
	private FastAppPanel appPopup = null;
	private boolean appPopupShown = false;
	/**
	 * Element of type 9008 found by finishLoading and refreshed in each onShow.
	 */
	WeatherStyleElement weatherElement = null;

	/**
	 * Touch tracking values that resetScene sets back to zero.
	 */
	private long touchStartTime = 0L;
	private long touchLastTime = 0L;
	private float touchOffset = 0.0F;

	private long startTime = System.currentTimeMillis();
	/**
	 * File names gathered by recordElementName. loadDiyElement removes them from the DIY element
	 * panel's list, and finishLoading clears them.
	 */
	List<String> elementNames = new ArrayList<String>();
	/**
	 * Set during one onTouch pass when a collapsed group element (type 9504) reports touch type 1
	 * or 2; after the pass the group is toggled.
	 */
	private boolean hasSwitchAction = false;

	KeySequenceListener touchListener = new KeySequenceHandler(this);
	/**
	 * Registered for four actions in initListeners and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new SceneActionReceiver(this);

	/**
	 * Read from the shortcut preference at construction and at each onShow; the key sequence
	 * detector gets keys only while this is true.
	 */
	private boolean isLocked;

	/**
	 * The receiver gets registered here through initListeners, and onDestroy is where it is
	 * unregistered.
	 */
	public LockSceneMode() {

		initListeners();
		FastAppStore fs = new FastAppStore(AppContext.context);
		isLocked = AppPreferences.isShortcutEnabled(AppContext.context);

		fs.commit();

	}

	/**
	 * Also called by startLoading when onDestroy has set the lists to null. The receiver is
	 * registered only when AppContext.context is set.
	 */
	private void initListeners() {
		elementListener = new KeySequenceDetector();
		elementListener.setKeys(new int[] { KeyEvent.KEYCODE_VOLUME_UP,
				KeyEvent.KEYCODE_BACK });
		elementListener.setListener(touchListener);

		loadMonitor = new LoadMonitor();

		elements = new ArrayList<LockElement>();
		edgeElements = new ArrayList<LockElement>();

		if (AppContext.context != null) {

			IntentFilter f = new IntentFilter();
			f.addAction("com.brilezo.show_feedback");
			f.addAction("com.brilezo.remove.spriteremeind");
			f.addAction("com.brilezo.lock.qqmusic.remove");
			f.addAction("com.brilezo.lock.change.scape");
			AppContext.context.registerReceiver(receiver, f);

		}

	}

	/**
	 * Pairs a layer file with its type code for collectSceneLayers.
	 */
	private static ElementBean newElementBean(String fileName, int type) {

		ElementBean bean = new ElementBean();
		bean.setFileName(fileName);
		bean.setType(type);
		return bean;
	}

	/**
	 * Builds the layers from collectSceneLayers in order: scene fore, scene back, weather fore,
	 * weather back. Each element is added first, so prepareElement wires it before checkFileName
	 * runs with a null GL; then it is released. Most builders in this class use the same add,
	 * check and release steps.
	 */
	void loadSceneLayers() {
		for (ElementBean bean : collectSceneLayers()) {
			LockElement el = createElement(bean.getFileName(), bean.getType());
			this.addElement(el);
			el.checkFileName((GL10) null);
			el.release();
		}
	}

	/**
	 * Only scene 1 gets the time-date element, type 9030. Its file name comes from the root bean,
	 * which initSceneRoot may have replaced with the name from TimeStyleStore.
	 */
	void loadTimeDateElement() {
		if (1 == AppContext.sceneId) {
			LockElement el = createElement(
					sceneRoot.rootBean.getmTimeDateName(), 9030);
			this.addElement(el);
			el.checkFileName((GL10) null);
			el.release();
		}
	}

	/**
	 * Scene 1 only. The element is built for type 9031 from a fixed file, and its type is set on
	 * it explicitly, because createElement does not call setObjType.
	 */
	void loadDiyTextureElement() {
		if (1 == AppContext.sceneId) {
			LockElement el = createElement("MEleDiyTexture.bin", 9031);
			el.setObjType(9031);
			this.addElement(el);
			el.checkFileName((GL10) null);
			el.release();
		}
	}

	/**
	 * An existing type 9018 element that is a DiyV3Container gets the new target, even a null one;
	 * an element of that type of another class is left alone. A new container is created only when
	 * there is no such element and the target is not null.
	 */
	void bindDiyTarget(LockElement target, String fileName) {
		LockElement existing = findElement(9018);
		if (existing == null) {
			if (target != null) {
				DiyV3Container diy = new DiyV3Container(AppContext.sceneId);
				diy.setTarget(target);
				diy.setFileName(fileName);
				this.addElement(diy);
				diy.checkFileName((GL10) null);
				diy.release();
			}
		} else if (existing instanceof DiyV3Container) {
			((DiyV3Container) existing).setTarget(target);
		}
	}

	// 记录当前不可见元素的文件名
	void recordElementName(LockElement el) {
		// A border element is recorded only when it is unbound and is unloaded, hidden, not
		// displayed or flagged not-edit-show. Any other element in one of those hidden conditions
		// is recorded. A shown element is recorded only for sprite types 10001 to 10009, so a
		// visible sprite of type 10003 is recorded and a visible decoration of type 9003 is not.
		if (el instanceof LockBorderElement) {
			if (!((LockBorderElement) el).isBound()
					&& (!el.isLoaded() || !el.isVisible() || !el.isDisplayed() || el
							.isNotEditShow())) {
				elementNames.add(el.getFileName());
			}
		} else if (el.isLoaded() && el.isVisible() && el.isDisplayed()
				&& !el.isNotEditShow()) {
			switch (el.getObjType()) {
			case 10001:
			case 10002:
			case 10003:
			case 10004:
			case 10005:
			case 10006:
			case 10007:
			case 10008:
			case 10009:
				elementNames.add(el.getFileName());
				break;
			default:
				break;
			}
		} else {
			elementNames.add(el.getFileName());
		}
	}

	/**
	 * Takes the pending scene id. The old root bean is destroyed and the root is read again, and
	 * on success the element lists, counters and DIY flags are reset for the new scene. A null
	 * root or bean, or any exception, leaves the state at INIT_SCENE.
	 */
	void initSceneRoot() {
		try {
			// The pending id becomes AppContext.sceneId before loadSceneRoot runs, and is replaced
			// by the loaded root's own id on success.
			AppContext.sceneId = pendingScene;
			int lastScene = pendingScene;
			pendingScene = -1;
			if (sceneRoot != null) {
				SceneRoot root = sceneRoot;
				if (root.rootBean != null) {
					root.rootBean.onDestroy();
				}
				root.rootBean = null;
			}
			// sceneRoot is set to null just before the check, so the root is read again on every
			// call. needsSave is cleared before loadSceneRoot reads it.
			sceneRoot = null;
			if (sceneRoot == null) {
				needsSave = false;
				AppContext.sdcardMissing = !AppUtils.isExternalStorageMounted();
				sceneRoot = loadSceneRoot();
			}
			if (sceneRoot != null && sceneRoot.rootBean != null) {
				AppContext.sceneId = sceneRoot.getSceneId();
				Cursor row = SceneDatabase.querySceneById(AppContext.context, AppContext.sceneId);
				// The scene type is column 7 of the first row; a null cursor or an empty result
				// gives 0, and the cursor is closed in every case.
				AppContext.sceneType = row != null && row.moveToFirst() ? row.getInt(7) : 0;
				if (row != null) {
					row.close();
				}
				// Scene 1 takes its date text, time-date file name, unlock parameters and style
				// value from TimeStyleStore. A stored time-date name replaces the root's, and
				// AppContext.timeDateName gets whichever name results.
				if (1 == AppContext.sceneId) {
					TimeStyleStore store = new TimeStyleStore();
					dateText = store.getDateText();
					String timeDateName = store.getTimeDateName();
					if (!TextUtils.isEmpty(timeDateName)) {
						sceneRoot.rootBean.setmTimeDateName(timeDateName);
					}
					AppContext.timeDateName = sceneRoot.rootBean
							.getmTimeDateName();
					AppContext.unlockParams = store.getUnlockParams();
					AppContext.timeStyleValue = store.getStyleValue();
					store.close();
				}
				if (sceneRoot != null && sceneRoot.rootBean != null) {
					AppContext.defaultSpriteCode = sceneRoot.rootBean
							.getDefSpriteCode();
				}
				if (edgeElements == null) {
					edgeElements = new ArrayList<LockElement>();
				} else {
					edgeElements.clear();
				}
				if (elements == null) {
					elements = new ArrayList<LockElement>();
				} else {
					elements.clear();
				}
				elementIndex = 0;
				stepCount = 0;
				if (diyElements != null) {
					diyElements.clear();
				} else {
					diyElements = new ArrayList<LockElement>();
				}
				// A scene that is not editable also turns off the DIY guide and its effect.
				isEditMode = sceneRoot.rootBean.isEdit();
				scapeMode = sceneRoot.rootBean.getScapeMode();
				if (!sceneRoot.rootBean.isEdit()) {
					diyEnabled = false;
					diyActive = false;
				}
				// The bean's refresh time sets the GameController interval; a value of 0 or less
				// falls back to 40.
				int refreshTime = sceneRoot.rootBean.getRefreshTime();
				if (GameController.getInstance() != null) {
					GameController.getInstance();
					GameController.setInterval(refreshTime > 0 ? refreshTime : 40L);
				}
				// In scape mode 0 a weather style element is added at once, named by the stored
				// style. A non-empty weather style file in the root overrides that name, and the
				// element is checked only when it ends up with a file name.
				if (sceneRoot.rootBean.getScapeMode() == 0) {
					WeatherStore weatherStore = new WeatherStore(
							AppContext.context);
					WeatherStyleElement weather = new WeatherStyleElement(
							weatherStore.getStyleName(), sceneRoot.getSceneId());
					this.addElement(weather);
					String weatherStyleFileName = sceneRoot.rootBean
							.getWeatherStyleFileName();
					if (!TextUtils.isEmpty(weatherStyleFileName)) {
						weather.setFileName(weatherStyleFileName);
					}
					if (!TextUtils.isEmpty(weather.getFileName())) {
						weather.checkFileName((GL10) null);
					}
					weather.release();
					weatherStore.close();
				}
			} else {
				// A null root or bean leaves the state at INIT_SCENE. With pendingScene already
				// -1, the next frame clears the elements and goes to NO_SCENE.
				state = INIT_SCENE;
				LockController.showToast(AppContext.context.getResources()
						.getString(R.string.script_not_found));
			}
		} catch (Exception e) {
			// On an exception only scenes other than 1 get the toast; the toast itself is guarded,
			// so a failing resource lookup is logged and goes no further.
			state = INIT_SCENE;
			Logger.logError(e);
			e.printStackTrace();
			try {
				if (1 != AppContext.sceneId) {
					LockController.showToast(AppContext.context.getResources()
							.getString(R.string.script_not_found));
				}
			} catch (Exception e2) {
				Logger.logError(e2);
			}
		}
	}

	/**
	 * Built only when an edge container of type 9019 exists. The app container checks its file and
	 * is configured from that container before it is added, so prepareElement wires it last. A
	 * failure is logged with the load step and percent and does not stop the load.
	 */
	void loadEdgeAppContainer() {
		EdgeContainer container = (EdgeContainer) findElement(9019);
		if (container != null) {
			try {
				EdgeAppContainer appContainer = new EdgeAppContainer(
						AppContext.sceneId);
				appContainer.setFileName("EdgeAppContainer.bin");
				appContainer.checkFileName((GL10) null);
				appContainer.configure(container);
				appContainer.release();
				this.addElement(appContainer);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("loadRootBin failed,mStep   :" + stepCount);
				Logger.log("loadRootBin failed,mloadper:" + loadPercent);
				Logger.log("loadRootBin failed to init MEleEdgeAppContainer");
				Logger.logError(e);
			}
		}
	}

	/**
	 * Connects the built elements. The clock (1501) is registered, the weather (9008), SIM
	 * operator (9602) and unlock (9002) elements are found, every element gets the wallpaper's
	 * render order, notices are checked and a broadcast is sent, and both lists are sorted. After
	 * that it drops the state used while building, saves the scene id when asked, and trims the
	 * renderer's live texture ids.
	 */
	void finishLoading() {
		if (clockElement != null) {
			clockElement.setLocked(true);
			clockElement.setStep(0);
			clockElement.setEditable(sceneRoot.rootBean.isEdit());
		}
		// ClockRegistry is cleared on every call, so after a load only the new scene's first type
		// 1501 element, if any, is registered.
		LockElement clock = findElement(1501);
		ClockRegistry.clear();
		if (clock != null) {
			ClockRegistry.register((QuartzClock) clock);
		}
		weatherElement = (WeatherStyleElement) findElement(9008);
		LockElement diy = findElement(9501);
		int edgeOffset;
		int depthMode;
		// The wallpaper element (9501), when present, gives its skin to every element and its lock
		// skin to the edge elements, as a wallpaper switch does (ApplyCallback); else both are 0.
		if (diy != null) {
			WaterScapeElement scape = (WaterScapeElement) diy;
			edgeOffset = scape.getLockSkinId();
			depthMode = scape.getRenderOrder();
		} else {
			depthMode = 0;
			edgeOffset = 0;
		}
		if (edgeElements != null) {
			for (LockElement el : edgeElements) {
				if (el != null) {
					el.onSetState(edgeOffset);
				}
			}
		}
		SimOperatorElement simOperator = (SimOperatorElement) findElement(9602);
		if (simOperator != null) {
			simOperator.setSceneMode(this);
		}
		for (LockElement el : elements) {
			el.setRenderOrder(depthMode);
		}
		// Every createUnlock branch sets type 9002, so this finds the unlock that was built; a
		// scene with only the DIY unlock leaves this field null.
		unlockElement = (LockObject) findElement(9002);
		NoticeChecker.reset();
		NoticeChecker.check();
		AppContext.context.sendBroadcast(new Intent(
				"com.brilezo.lock.chick.notification"));
		// Before this sort, findElement returns the earliest added element of a type; after it,
		// the matching element with the lowest z-index.
		sortElements();
		diyElements = null;
		if (elementNames != null) {
			elementNames.clear();
		}
		if (loadingBitmap != null) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		// The id is written as text followed by CRLF to /DockLock_Full/Data/scene.txt;
		// readSavedScene reads the first line back and deleteSavedScene removes the file. Nothing
		// is written when external storage is not mounted, and write errors are only printed.
		if (needsSave) {
			int sceneId = AppContext.sceneId;
			try {
				if (AppUtils.isExternalStorageMounted()) {
					File sceneDir = AppUtils.ensureDirectory("/DockLock_Full/Data/");
					File sceneFile = new File(sceneDir, "scene.txt");
					OutputStreamWriter writer = new OutputStreamWriter(
							new FileOutputStream(sceneFile), "UTF-8");
					BufferedWriter bufferedWriter = new BufferedWriter(writer);
					try {
						bufferedWriter.write(String.valueOf(sceneId) + "\r\n");
						bufferedWriter.flush();
					} finally {
						bufferedWriter.close();
						writer.close();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		needsSave = false;
		// 超过64个的纹理交给待释放列表
		int size = GameRenderer.liveTextureIds.size();
		// Ids past the first 64 are moved out by removing index 64 again and again. With 70 live
		// ids, the 6 at indexes 64 to 69 go, in order, into one array queued in
		// textureIdsToDelete.
		if (size > 64) {
			int count = size - 64;
			int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				try {
					ids[i] = GameRenderer.liveTextureIds.remove(64).intValue();
				} catch (Exception e) {
				}
			}
			GameRenderer.textureIdsToDelete.add(ids);
		}
		boolean verbose = AppContext.verboseLoad;
	}

	/**
	 * Linear scan that returns the first non-null element of the type in list order, or null. An
	 * exception during the scan is printed and also gives null.
	 */
	public final LockElement findElement(int type) {
		if (elements != null) {
			try {
				for (LockElement el : elements) {
					if (el != null && el.getObjType() == type) {
						return el;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the lowest id in defid to defid+maxnum that an element of the type does not use, but
	 * only when the sorted ids leave a gap. Example: defid 100 with ids 100, 101, 103 expects 102
	 * at index 2 and returns 102; ids 100, 101, 102, or no matching elements, give -1. Duplicates
	 * count as a gap: ids 100, 100 give 101.
	 */
	public final int findFreeId(int type, int maxnum, int defid) {
		List<LockElement> datas = new ArrayList<LockElement>();
		int id = -1;
		if (elements != null) {
			try {
				for (LockElement el : elements) {
					if (el != null && el.getObjType() == type
							&& el.getObjId() >= defid
							&& el.getObjId() <= (maxnum + defid)) {

						datas.add(el);

					}
				}
				if (datas.size() != 0) {
					sortById(datas);

					for (int i = 0; i < datas.size(); i++) {
						int sid = defid + i;

						if (sid != datas.get(i).getObjId()) {
							id = defid + i;
							break;
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		datas.clear();
		return id;
	}

	/**
	 * The same scan matched on both type and id; exceptions are swallowed and give null.
	 */
	public final LockElement findElement(int type, int id) {
		if (elements != null) {
			try {
				for (LockElement el : elements) {
					if (el != null && el.getObjType() == type
							&& el.getObjId() == id) {
						return el;
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Matches only border elements of the type that are bound and whose bound id equals the one
	 * given.
	 */
	public final LockElement findBoundElement(int type, int id) {
		try {
			if (elements != null) {
				for (LockElement el : elements) {
					if (el != null && el.getObjType() == type
							&& el instanceof LockBorderElement) {
						LockBorderElement border = (LockBorderElement) el;
						if (border.isBound() && border.getBoundId() == id) {
							return el;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * For each link whose target exists, the element is asked for a string from the comma-split
	 * action ids and the repeat flag, and the element is mapped to it when it is not null. A later
	 * link to the same element replaces the earlier entry. A null array gives null; an empty array
	 * gives an empty map.
	 */
	@Override
	public final Map<LockElement, String> startLinkedActions(
			ActionLinkBean[] actionlinkbeans) {

		if (actionlinkbeans != null) {
			Map<LockElement, String> actilinkmap = new HashMap<LockElement, String>();
			for (int i = 0; i < actionlinkbeans.length; i++) {

				LockElement el = this.findElement(
						actionlinkbeans[i].getObjType(),
						actionlinkbeans[i].getObjId());
				if (el != null) {
					String actionids = el.getStringValue(actionlinkbeans[i]
							.getActionIds().split(","), actionlinkbeans[i].isRepeat());
					if (actionids != null) {
						actilinkmap.put(el, actionids);
					}
				}
			}
			return actilinkmap;
		}
		return null;
	}

	/**
	 * Update for one tick. While paused nothing runs. Only NORMAL updates the scene: an active
	 * overlay that is a LockElement or GLView is updated alone, and the clock is skipped for that
	 * tick. Otherwise the popup, the dialog and then each element in list order are updated, each
	 * element in its own try so one failure does not stop the rest. The clock element updates in
	 * every other state too.
	 */
	@Override
	public final void onUpdate() {
		try {
			if (paused) {
				return;
			}

			if (state == NORMAL) {
				if (overlayActive && overlayObject != null) {

					if (overlayObject instanceof LockElement) {

						((LockElement) overlayObject).onAttach();
						return;
					} else if (overlayObject instanceof GLView) {
						((GLView) overlayObject).onUpdate();
						return;
					}
				}

				if (appPopupShown && appPopup != null) {
					appPopup.onAttach();
				}
				if (dialogShown && dialogElement != null) {
					dialogElement.onAttach();
				}

				if (elements != null) {
					for (int i = 0; i < elements.size(); i++) {
						LockElement el = elements.get(i);
						if (el != null) {
							try {
								el.onAttach();
							} catch (Exception e) {
								Logger.logError(e);
								e.printStackTrace();
							}
						}
					}
				}
			}

			if (clockElement != null) {
				clockElement.onAttach();
			}

		} catch (Exception e) {

			e.printStackTrace();
			String error = "ClockScenceMode onUpdate() error:";
			Logger.log(error);

			Logger.logError(e);

		}
	}

	/**
	 * Adds a reminder or panel element by code, then resorts so it takes its place by z-index.
	 * Codes 9016, 9015, 9600 and 9601 are added only when no element of that type exists; code 100
	 * has no such check. The lamp reminder (9015) is also shown at once.
	 */
	@Override
	public final void addRemindElement(int type, Object data) {
		try {
			switch (type) {
			case 9016:
				if (findElement(type) == null) {
					LockElement fastapp = new FastAppPanel(true,
							LockscreenActivity.getInstance());

					fastapp.setFileName("testapp.bin");

					this.addElement(fastapp);
					fastapp.checkFileName((GL10) null);
					fastapp.release();
					sortElements();
				}
				break;
			case 100:
				try {
					int musiccontrol = AppUtils
							.getMusicRemindSetting(AppContext.context);
					// On YunOS the xiami view is added whatever the music setting is.
					if (FLockerConfig.isYunOs) {

						LockElement fastapp = new QQMusicRemindView(
								AppContext.sceneId);
						fastapp.setFileName("xiami.bin");
						this.addElement(fastapp);
						fastapp.checkFileName((GL10) null);
						fastapp.release();
						sortElements();
						break;
					}
					// Elsewhere a setting of 1, or of -1 which is then stored as 1, adds the music
					// view. Its reason is 11 when no package info is found for the music package,
					// 12 when the installed version code is at or below the minimum from
					// DeviceChecker, and 0 otherwise. A minimum that fails to parse counts as 0.
					// Any other setting sends the qqmusic.add broadcast instead.
					if (1 == musiccontrol || !FLockerConfig.isYunOs && musiccontrol == -1) {
						if (musiccontrol == -1) {
							AppUtils.setMusicRemindSetting(AppContext.context, 1);
						}
						int reason = 0;

						DeviceChecker dc = new DeviceChecker(AppContext.context);

						String qqmusic = dc.getMusicPackage();

						PackageInfo info = LockUtils.getPackageInfo(
								AppContext.context, qqmusic);
						if (info != null) {

							int minversion = 0;

							try {
								String tem = dc.getMinVersion();
								minversion = NumberParser
										.parseInt(tem);

							} catch (NumberFormatException ex) {

								ex.printStackTrace();
							}
							if (info.versionCode <= minversion) {
								reason = 12;
							}
						} else {
							reason = 11;
						}

						dc.close();

						LockElement fastapp = new QQMusicRemindView(
								AppContext.sceneId,
								reason);
						fastapp.setFileName("testmusic.bin");
						this.addElement(fastapp);
						fastapp.checkFileName((GL10) null);
						fastapp.release();
						sortElements();
						break;
					} else {
						if (AppContext.context != null) {
							Intent intent = new Intent();
							intent.setAction("com.brilezo.lock.qqmusic.add");
							AppContext.context.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					Logger.log("CLoclScenceMode addRemindElement() has error:");
					Logger.logError(e);
					e.printStackTrace();
				}
				break;
			case 9015:
				if (findElement(type) == null) {
					LockElement fastapp = new LampRemindObject(
							AppContext.sceneId);
					fastapp.setFileName("testLampRemind");
					this.addElement(fastapp);
					fastapp.checkFileName((GL10) null);
					fastapp.release();
					fastapp.onShow();
					sortElements();
				}

				break;
			case 9600:
				if (findElement(type) == null) {
					// For 9600 and 9601 the data must be an ArrayList; anything else throws
					// ClassCastException, which the outer handler logs.
					ArrayList smsInfos = (ArrayList) data;
					LockElement smsremind = new NotifyListView(
							AppContext.sceneId,
							smsInfos);

					smsremind.setFileName("testsmsphone.bin");

					this.addElement(smsremind);
					smsremind.checkFileName((GL10) null);
					smsremind.release();
					sortElements();

				}
				break;
			case 9601:
				if (findElement(type) == null) {
					ArrayList phones = (ArrayList) data;
					LockElement smsremind = new NotifyListView(
							AppContext.sceneId,
							phones);

					smsremind.setFileName("testsmsphone.bin");

					this.addElement(smsremind);
					smsremind.checkFileName((GL10) null);
					smsremind.release();
					sortElements();

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("CLoclScenceMode addRemindElement() has error:");
			Logger.logError(e);
			e.printStackTrace();
		}

	}

	@Override
	public final void onError(ScriptError errorcode, LockElement element) {
		try {
			// Errors that arrive while already in INIT_SCENE are ignored, so one failed load is
			// handled once.
			if (state == INIT_SCENE) {
				return;
			}
			String info = null;
			boolean reloading = false;
			// Storage that is not ready only gives its toast. Any other error first clears the
			// lock config state and the saved scene id.
			if (errorcode == ScriptError.sdcardisnotready) {
				info = AppContext.context.getResources().getString(
						R.string.script_install_sdcard);
			} else {
				LockConfigHelper.clearState(FLockerApp.instance);
				deleteSavedScene();
				info = AppContext.context.getResources().getString(
						R.string.scene_lost_components_setting);
				if (AppContext.sceneId == 1) {
					// In scene 1, an element read from a DIY folder (it falls back to the scene's
					// own files) ends handling here, without a toast or a state change.
					if (element != null && element.isUseFolder()) {
						return;
					}
					// 恢复自定义场景
					IniFile sceneini = IniFile
							.open("/DockLock_Full/SceneData/scene1.ini");
					// Marks scene1.ini's sceneState as "3", restores the default config, starts
					// CopySceneService with sceneType 2, deletes the saved scene again and asks
					// for scene 222 through reloadScene.
					sceneini.put("sceneState", "3");
					sceneini.save();
					LockConfigHelper.restoreDefault(FLockerApp.instance);
					AppContext.context.startService(new Intent(AppContext.context,
							CopySceneService.class)
							.putExtra("sceneType", 2));
					deleteSavedScene();
					LockConfigHelper.clearState(FLockerApp.instance);
					reloadScene(222);
					reloading = true;
					ScapeDiyController.resetDiy(FLockerApp.instance);
				}
			}
			try {
				if (AppContext.sceneId != 1) {
					LockController.showToast(info);
				}
			} catch (Exception e) {

			} finally {
				// The state always becomes INIT_SCENE. pendingScene is cleared unless a reload was
				// asked for, so the next frame goes to RELOADING for 222 or to NO_SCENE. No toast
				// is shown in scene 1.
				if (!reloading) {
					pendingScene = -1;
				}
				state = INIT_SCENE;
			}

		} catch (Exception e) {
			Logger.log("CLoclScenceMode loadElementFail() has error:");
			Logger.logError(e);
		}

	}

	/**
	 * Wires the element with prepareElement and appends it without resorting, so callers call
	 * sortElements, or rely on finishLoading, to place it by z-index. A null element is ignored
	 * and exceptions are swallowed.
	 */
	public final void addElement(LockElement element) {
		if (element != null) {
			try {
				prepareElement(element);
				if (elements != null) {
					elements.add(element);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Acts on the element's touch type. 1 shows the fast-app panel, 2 starts video or shows a
	 * toast, 3 adds the lamp reminder, 4 the music reminder, 5 and 6 send gotosms or gotophone
	 * intents to the controller, 7 opens the weather view (9014), 10 starts the QR scan and 11
	 * opens the camera. Types 1, 7, 10 and 11 run only when DeviceChecker's switch of the same
	 * number is on. Each type reports to StatsReporter, types 5 and 6 only when a controller
	 * exists.
	 */
	@Override
	public final void onStateChanged(LockElement element, Bundle extras) {
		try {
			if (element == null) {
				return;
			}

			int action = element.getTouchType();
			switch (action) {
			case 1: {
				StatsReporter.get().reportAction(element.getTouchType());
				DeviceChecker switches = new DeviceChecker(
						AppContext.context);
				boolean appPanelEnabled = switches.isFunctionEnabled(1);
				switches.close();
				if (appPanelEnabled) {
					showAppPanel();
				}
				break;
			}
			case 2:
				if (LockMode.videoSupported) {
					CoreService.getInstance().sendMessage(196609, null);
				} else {
					Toast.makeText(
							AppContext.context,
							LockUtils.getString(AppContext.context,
									R.string.lockscreen_startvidio_failed),
							Toast.LENGTH_SHORT).show();
				}
				StatsReporter.get().reportAction(element.getTouchType());
				break;
			case 3:
				addRemindElement(9015, this);
				StatsReporter.get().reportAction(element.getTouchType());
				break;
			case 4:
				addRemindElement(100, null);
				StatsReporter.get().reportAction(element.getTouchType());
				break;
			case 5:
				if (AppContext.controller != null) {
					Intent intent = new Intent();
					intent.putExtra("gotosms", true);
					AppContext.controller.handleIntent(intent);

					StatsReporter.get().reportAction(element.getTouchType());
				}
				break;
			case 6:
				if (AppContext.controller != null) {
					Intent intent = new Intent();
					intent.putExtra("gotophone", true);
					AppContext.controller.handleIntent(intent);

					StatsReporter.get().reportAction(element.getTouchType());
				}
				break;
			case 7: {
				StatsReporter.get().reportAction(element.getTouchType());
				DeviceChecker switches = new DeviceChecker(
						AppContext.context);
				boolean weatherEnabled = switches.isFunctionEnabled(7);
				switches.close();
				if (weatherEnabled) {
					if (extras != null) {
						boolean onEdge = extras.getBoolean("edge", false);
					}
					LockElement weatherElement = findElement(9014);

					if (weatherElement != null) {

						((WeatherView) weatherElement).open();

					}
				}
				break;
			}
			case 10: {
				StatsReporter.get().reportAction(element.getTouchType());
				DeviceChecker switches = new DeviceChecker(
						AppContext.context);
				boolean scanEnabled = switches.isFunctionEnabled(10);
				switches.close();
				if (scanEnabled) {
					try {
						startScan();

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;
			}
			case 11: {
				DeviceChecker switches = new DeviceChecker(
						AppContext.context);
				boolean cameraEnabled = switches.isFunctionEnabled(11);
				switches.close();
				if (cameraEnabled) {
					AppContext.controller.openCamera();
				}
				StatsReporter.get().reportAction(element.getTouchType());
				break;
			}
			default:
				break;
			}
			Context context = AppContext.context;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Calls onUnload on each target found by the type and id at the same index, so the id array
	 * must be at least as long as the type array.
	 */
	@Override
	public final void onFrameReset(FrameLinkBean frameLinkBean) {
		if (frameLinkBean != null) {
			if (frameLinkBean.getObjType() != null) {
				for (int i = 0; i < frameLinkBean.getObjType().length; i++) {
					LockElement el = this.findElement(
							frameLinkBean.getObjType()[i],
							frameLinkBean.getObjId()[i]);
					if (el != null) {
						el.onUnload();
					}
				}
			}
		}

	}

	/**
	 * Frame -1 gives each target its action with value 0. Otherwise the value is
	 * getFrame()[i][frame]: with frame 2 and getFrame()[0] = {5, 8, 13}, the first target gets its
	 * action with 13.
	 */
	@Override
	public final void onFrame(FrameLinkBean frameLinkBean, int frame) {
		if (frameLinkBean != null) {
			if (frameLinkBean.getObjType() != null) {
				for (int i = 0; i < frameLinkBean.getObjType().length; i++) {
					LockElement el = this.findElement(
							frameLinkBean.getObjType()[i],
							frameLinkBean.getObjId()[i]);
					if (el != null) {

						if (frame == -1) {
							el.onSetText(
									frameLinkBean.getAction()[i],
									0);
						} else {
							el
									.onSetText(frameLinkBean.getAction()[i],
											frameLinkBean.getFrame()[i][frame]);
						}
					}
				}
			}
		}
	}

	/**
	 * Static, so it affects every instance; passing null ends the overlay. onSleep and
	 * clearElements also clear it.
	 */
	public static void setOverlay(Object object) {
		overlayObject = object;

		overlayActive = (object != null);
	}

	/**
	 * 解锁方式
	 */
	private void loadUnlock(String fileName, String path) {

		try {
			try {

				// With a path, the script's first UTF string becomes an UnLockRootBean only if
				// "bean" and "mode" occur after its first character and it is shorter than 96
				// characters; otherwise nothing is created.
				if (!TextUtils.isEmpty(path)) {
					Context context = AppContext.context;
					int senceId = AppContext.sceneId;

					DataInputStream in = ResourceLoader
							.openScriptStream(context, path);

					try {
						String handlerJson = in.readUTF();
						if (handlerJson.indexOf("bean") > 0
								&& handlerJson.indexOf("mode") > 0 && handlerJson.length() < 96) {
							UnLockRootBean unLockRootBean = new Gson().fromJson(
									handlerJson, UnLockRootBean.class);

							this.createUnlock(null, unLockRootBean.getMode(), fileName,
									unLockRootBean.getBean());

						}
					} finally {
						in.close();
					}
				} else {
					// Without a path the root's unlock file is read. A string that contains "bean"
					// and none of "position", "movestartAction" or "topdown" goes through
					// createUnlock; any other content makes the whole file one unlock layer.
					String unLockFileName = sceneRoot.rootBean
							.getUnlockFileName();

					if (!TextUtils.isEmpty(unLockFileName)) {
						Context context = AppContext.context;
						int senceId = AppContext.sceneId;
						DataInputStream in = ResourceLoader
								.openScriptStream(context, unLockFileName);
						try {
							String handlerJson = in.readUTF();
							if (handlerJson != null) {
								if ((handlerJson.indexOf("position") < 0
										&& handlerJson.indexOf("movestartAction") < 0
										&& handlerJson.indexOf("topdown") < 0 && handlerJson
										.indexOf("bean") > 0)) {
									UnLockRootBean unLockRootBean = new Gson()
											.fromJson(handlerJson,
													UnLockRootBean.class);
									this.createUnlock(null, unLockRootBean.getMode(),
											fileName, unLockRootBean.getBean());

								} else {
									LockObject lockObject = null;
									// Both branches build an UnlockLayer for the unlock file; it
									// is wired and given type 9002 and z-index 9888005 before it
									// is added, like the createUnlock layers.
									if (handlerJson.indexOf("comversion") > 0) {
										lockObject = new UnlockLayer(
												AppContext.sceneId);

									} else {
										lockObject = new UnlockLayer(
												AppContext.sceneId);
									}

									lockObject.setFileName(unLockFileName);
									lockObject.setSceneCallback(this);
									lockObject.setActionLinkListener(this);
									lockObject.setObjType(9002);
									lockObject
											.setZIndex(9888005);

									this.addElement(lockObject);

									lockObject.checkFileName((GL10) null);
									lockObject.release();

								}
							}
						} finally {
							in.close();
						}
					}
				}

			} catch (ResourceNotFoundException e) {
				Logger.logError(e);

				e.printStackTrace();

				// Each failure kind is passed to onError as a ScriptError: missing file,
				// storage not ready, or unknown.
				ScriptFile sriptfile = ScriptFile.scriptefile;
				onError(ScriptError.filenotfound, null);
			} catch (SdCardNotReadyException e) {
				e.printStackTrace();
				Logger.logError(e);
				ScriptFile sriptfile = ScriptFile.scriptefile;
				onError(ScriptError.sdcardisnotready, null);

			} catch (IOException e) {
				e.printStackTrace();
				Logger.logError(e);

				ScriptFile sriptfile = ScriptFile.scriptefile;
				onError(ScriptError.unkownerror, null);
			}
		} catch (Exception e) {
			Logger.logError(e);

			ScriptFile sriptfile = ScriptFile.scriptefile;
			onError(ScriptError.unkownerror, null);
			e.printStackTrace();
		}

	}

	/**
	 * A DIY version string selects the DIY unlock. Otherwise the root's new unlock file is used,
	 * and AppContext.unlockParams reaches the created unlock as its params through createUnlock.
	 */
	protected final void loadUnlockElement(String diyVersion) {
		if (!TextUtils.isEmpty(diyVersion)) {
			loadDiyUnlock(diyVersion);
		} else {
			loadUnlock(AppContext.unlockParams,
					sceneRoot.rootBean.getNewUnLockFileName());
		}
	}

	public final void createUnlock(GL10 gl, int type, String params,
			String path) {
		// Type 125 delegates to the DIY unlock, and other unlisted types create nothing. Every
		// created unlock gets type 9002, which is how finishLoading finds it, and layer 9888005,
		// above the scene's other elements.
		if (type == 0) {
			// The type 0 layer is added, and so wired by prepareElement, before its callbacks and
			// type are set. It checks its file with the caller's GL, and it is the only type that
			// calls resetPosition.
			LockObject element = new UnlockLayer(AppContext.sceneId);
			element.setFileName(path);
			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			this.addElement(element);
			element.checkFileName(gl);
			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.resetPosition();
			element.setZIndex(9888005);
			element.release();
		} else if (type == 1) {
			// Types 1 and 2 build the same UnlockFrame from the path.
			UnlockFrame element = new UnlockFrame(path,
					AppContext.sceneId);

			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);

			}

			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);
			element.release();

		} else if (type == 2) {
			UnlockFrame element = new UnlockFrame(path,
					AppContext.sceneId);
			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);
			element.release();

		} else if (type == 3) {
			// UnlockElement (types 3 and 4) and UnlockPasswordObject (type 5) get no action link
			// listener, unlike the other types.
			UnlockElement element = new UnlockElement(path,
					AppContext.sceneId);

			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}

			element.setSceneCallback(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);
			element.release();
		} else if (type == 4) {
			UnlockElement element = new UnlockElement(path,
					AppContext.sceneId);

			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);

		} else if (type == 5) {
			UnlockPasswordObject element = new UnlockPasswordObject(
					path, AppContext.sceneId);
			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);

		} else if (type == 6) {
			GestureLine element = new GestureLine(path,
					AppContext.sceneId);

			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);

		} else if (type == 7) {
			UnlockChordObject element = new UnlockChordObject(
					path, AppContext.sceneId);

			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);

		} else if (type == 8) {
			UnlockBlowingObject element = new UnlockBlowingObject(
					path, AppContext.sceneId);
			if (!TextUtils.isEmpty(params)) {
				element.setHasParams(true);
				element.setParams(params);
			}
			element.setSceneCallback(this);
			element.setActionLinkListener(this);
			element.setObjType(9002);
			element.setZIndex(9888005);

			this.addElement(element);

			element.checkFileName(gl);
			element.release();
		} else if (type == 125) {
			this.loadDiyUnlock(path);
		}
	}

	/**
	 * Maps a type code to a new element for the current scene and gives it the file name. Several
	 * codes share a class: 1011 and 1500, 1501 and 9022, 9003, 9004 and 9500, 9012 and 9023, 9014
	 * and 9020, 9018 and 9502, 9021 and 9505, 9024 and 9027, 3001 and 9031, 10001 to 10009. Codes
	 * 9030, 9031, 9602 and 9603 take the name only through the constructor. Unknown codes give
	 * null, and setObjType is never called here.
	 */
	public static LockElement createElement(String fileName, int type) {
		LockElement element = null;
		switch (type) {
		case 1000:
			element = new LockBorderElement(AppContext.sceneId);
			element.setFileName(fileName);
			break;
		case 1010:
			element = new ShareElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 1011:
			element = new ScreenContext(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 1500:
			element = new ScreenContext(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 1501:
			element = new QuartzClock(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 2002:
			// 2002 and 2003 build the same reminder class with the flag 1 or 0.
			element = new PhoneSmsRemindElement(AppContext.sceneId, (byte) 1);

			element.setFileName(fileName);
			break;
		case 2003:
			element = new PhoneSmsRemindElement(AppContext.sceneId, (byte) 0);

			element.setFileName(fileName);
			break;
		case 2005:
			element = new CameraElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 2006:
			element = new CameraTransitionElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 3001:
			element = new DiyTextElement(fileName,
					AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9003:
			element = new DecorationElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9004:
			element = new DecorationElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9012:
			element = new WidgetContext(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9014:
			element = new WeatherView(AppContext.sceneId);
			element.setFileName(fileName);
			break;
		case 9018:
			element = new DiyV3Container(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9019:
			element = new EdgeContainer(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9020:
			element = new WeatherView(AppContext.sceneId);
			element.setFileName(fileName);
			break;
		case 9021:
			element = new BatteryIndicator(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9022:
			element = new QuartzClock(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9023:
			element = new WidgetContext(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9024:
			element = new NumberCounter(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9027:
			element = new NumberCounter(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9028:
			element = new DiyElementV8(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9030:
			element = new DiyScene(fileName, AppContext.sceneId);
			((DiyScene) element)
					.setTarget(AppContext.IntentDispatcher.controller);
			break;
		case 9031:
			element = new DiyTextElement(fileName,
					AppContext.sceneId);
			break;
		case 9500:
			element = new DecorationElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9501:
			element = new WaterScapeElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9502:
			element = new DiyV3Container(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9503:
			element = new NotificationBarElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9504:
			element = new GroupElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9505:
			element = new BatteryIndicator(AppContext.sceneId);
			element.setFileName(fileName);
			break;
		case 9507:
			element = new LampObject(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9508:
			element = new EffectLayerElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9509:
			element = new ToggleElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9510:
			element = new IndicatorElement(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		case 9602:
			element = new SimOperatorElement(fileName,
					AppContext.sceneId);
			break;
		case 9603:
			element = new SimNumberElement(fileName,
					AppContext.sceneId);
			break;
		case 10001:
		case 10002:
		case 10003:
		case 10004:
		case 10005:
		case 10006:
		case 10007:
		case 10008:
		case 10009:
			element = new SpriteObject(AppContext.sceneId);

			element.setFileName(fileName);
			break;
		default:
			break;
		}

		return element;
	}

	/**
	 * 按层级排序元素
	 */
	public static void sortByLayer(List<LockElement> elements) {

		// In-place exchange sort by ascending z-index: for each position i, any later element with
		// a smaller z-index is swapped into i. It is not stable: z-indexes 2, 2, 1 for a, b, c end
		// as c, b, a, so a and b swap their drawing order. A null element throws, and the
		// exception is swallowed with the list partly sorted.
		try {
			if (elements == null || elements.size() == 0) {
				return;
			}
			for (int i = 0; i < elements.size() - 1; i++) {
				for (int j = i + 1; j < elements.size(); j++) {
					LockElement ea = elements.get(j);
					if (ea.getZIndex() < elements.get(i).getZIndex()) {
						elements.set(j, elements.get(i));
						elements.set(i, ea);
					}
				}
			}

		} catch (Exception e) {

		}

	}

	private static void resetSpriteState(LockElement element, TouchTracker touch,
			boolean isdown) {

		// Only function sprites in action mode 10001 (waiting) are reset, on move, up, or when the
		// caller forces it.
		if ((touch.isMove() || touch.isUp() || isdown)
				&& element instanceof FunctionSprite) {
			FunctionSprite fsdown = (FunctionSprite) element;
			if (fsdown.getActionMode() == 10001) {
				fsdown.setActionMode(0);

			}
		}
	}

	/**
	 * Pins the element when it is already pinned or its type is one of the nine listed codes;
	 * otherwise pinned takes the `clear` argument. prepareElement passes false and
	 * refreshElementFlags passes the displayed state, so a pinned element stays pinned through
	 * both.
	 */
	private static void setElementFlag(LockElement element, boolean clear) {
		element.setPinned(element.isPinned() || element.getObjType() == 9002
				|| element.getObjType() == 9005
				|| element.getObjType() == 9006
				|| element.getObjType() == 9009
				|| element.getObjType() == 100
				|| element.getObjType() == 9600
				|| element.getObjType() == 9508
				|| element.getObjType() == 9013
				|| element.getObjType() == 9017 ? true : clear);
	}

	private void loadDiyUnlock(String diyVersion) {

		DiyElement diy = new DiyElement(
				diyVersion, AppContext.sceneId);

		// Added before setSceneMode and the type are set, so prepareElement wires it first and the
		// later setObjType and setZIndex replace what was there.
		this.addElement(diy);

		diy.setSceneMode(this);
		// The DIY unlock uses type 9029 and layer 9888006, so finishLoading's lookup of type 9002
		// does not find it.
		diy.setObjType(9029);
		diy.setZIndex(9888006);

		diy.checkFileName((GL10) null);

		diy.release();
	}

	/**
	 * The same exchange sort as sortByLayer, by ascending id; findFreeId relies on it.
	 */
	private static void sortById(List<LockElement> alist) {

		try {
			if (alist == null || alist.size() == 0) {
				return;
			}
			for (int i = 0; i < alist.size() - 1; i++) {
				for (int j = i + 1; j < alist.size(); j++) {
					LockElement ea = alist.get(j);
					if (ea.getObjId() < alist.get(i).getObjId()) {
						alist.set(j, alist.get(i));
						alist.set(i, ea);
					}
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Bottom bar whose length is loadPercent percent of the screen width (50 percent of a
	 * 1080-wide screen gives 540). It spans from 3 density-scaled pixels above the bottom edge, at
	 * screen height plus top offset, down to that edge.
	 */
	private void drawProgress(GL10 gl, GlCanvas canvas) {
		float y = AppContext.screenHeight + AppContext.topOffset
				- 3.0F * AppContext.density;
		float x = 0.0F;
		float length = loadPercent * AppContext.screenWidth / 100;
		canvas.fillRect(gl, x, length, y,
				AppContext.screenHeight + AppContext.topOffset, -13661678);

	}

	/**
	 * Builds one of three DIY panels. Type 0 is the element list, which needs a root bean with an
	 * element list and drops the names in elementNames. Type 1 is the wallpaper picker bound to
	 * the 9501 element, and type 2 the face view; other types return null. Each panel gets this
	 * scene as callback and the fixed name testDiyDown. A failure is logged with the load state,
	 * and the partly built panel or null is returned.
	 */
	LockElement loadDiyElement(int senceId, int elementType) {
		SlideUnlock columnAdapter = null;
		try {
			switch (elementType) {
			case 0:
				if (sceneRoot != null && sceneRoot.rootBean != null
						&& sceneRoot.rootBean.getAllElementList() != null) {
					columnAdapter = new DiyElementView(senceId,
							sceneRoot.rootBean);
					((DiyElementView) columnAdapter)
							.removeElements(elementNames);
				}
				break;
			case 1:
				columnAdapter = new DiyScapeSelectView(senceId,
						findElement(9501));
				break;
			case 2:
				columnAdapter = new DiyFaceView(senceId);
				break;
			default:
				break;
			}
			if (columnAdapter == null) {
				return columnAdapter;
			}

			columnAdapter.setDiyMode(elementType);
			columnAdapter.setCallback(this);
			columnAdapter.setFileName("testDiyDown");
			this.addElement(columnAdapter);
			columnAdapter.checkFileName((GL10) null);
			columnAdapter.release();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("loadRootBin failed,mStep   :" + stepCount);
			Logger.log("loadRootBin failed,mloadper:" + loadPercent);
			Logger.log("loadRootBin failed, senceid:" + senceId);
			Logger.log("loadRootBin failed, diyMode:" + elementType);
			Logger.log("loadRootBin failed to loadDiyElement()");
			Logger.logError(e);
		}
		return columnAdapter;
	}

	/** The DIY element panel's pick: the element joins the scene and the panel counts it. */
	@Override
	public final void onElementPicked(ThumbnailBean thumbnail) {
		// The thumbnail's bean type picks the class through createElement; the new element is
		// added and checked before the panel of type 9013 is told.
		LockElement el = createElement(thumbnail.getFileName(), thumbnail.getBean().getType());
		addElement(el);
		el.checkFileName((GL10) null);
		el.release();
		((SlideUnlock) findElement(9013)).onAddAndSave(el, null);
	}

	/** The panel's release bar: the panel leaves its delete mode. */
	@Override
	public final void onReleaseClicked() {
		((SlideUnlock) findElement(9013)).setLocked(true);
	}

	/** The wallpaper panel's pick is shown and kept, as the editor's apply does. */
	@Override
	public final void onSceneSelected(LockElement data, String key) {
		// The scene state is saved only when switchScape returns true; the panel is told in either
		// case.
		if (((WaterScapeElement) data).switchScape(key)) {
			((WaterScapeElement) data).saveSceneState();
		}
		((SlideUnlock) findElement(9013)).onAddAndSave(data, null);
	}

	/**
	 * Asks for a new blur capture when the scene's static view file is missing or BlurBitmaps does
	 * not find it fresh.
	 */
	private static void checkBlurCache(int senceId) {
		File overlayFile = BlurBitmaps.staticViewFile(senceId);
		if (overlayFile.exists()) {
			needRefresh = !BlurBitmaps.isFresh(overlayFile);
		} else {
			needRefresh = true;
		}
	}

	/**
	 * Clears the frame, then draws each element in list order, so higher z-indexes land on top; a
	 * null list makes the controller stop and restart the scene instead. The popup, dialog and DIY
	 * effect are drawn last, over everything.
	 */
	private void drawScene(GL10 gl, GlCanvas canvas) {
		long time = System.currentTimeMillis();
		canvas.clear(gl, 0);
		try {
			if (elements == null) {

				AppContext.controller.stopScene();
				AppContext.controller.restartScene();
				return;
			} else {

				for (short index = 0; index < elements.size(); index++) {
					LockElement el = elements.get(index);
					if (el == null) {
						continue;
					}
					try {
						el.onDraw(gl, canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			Logger.logError(e);
			e.printStackTrace();
		}
		try {
			if (appPopupShown && appPopup != null) {
				appPopup.onDraw(gl, canvas);
			}

			if (dialogShown && dialogElement != null) {
				dialogElement.onDraw(gl, canvas);
			}

			// The effect is drawn only in phases 0 and 2. When phase 0's animation finishes it
			// moves to phase 1 and stops drawing until onTouch sees a down.
			if (diyActive && diyEffect != null
					&& (diyPhase == 0 || diyPhase == 2)) {
				diyEffect.draw(gl, canvas);
				diyEffect.advance();
				if (diyEffect.isFinished() && diyPhase == 0) {
					diyPhase = 1;
					diyEffect.setState(1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void requestRefresh() {
		needRefresh = true;
	}

	/**
	 * Removes scene.txt when external storage is mounted; errors are only printed.
	 */
	public static void deleteSavedScene() {
		try {
			if (AppUtils.isExternalStorageMounted()) {
				File sceneFile = AppUtils.ensureDirectory("/DockLock_Full/Data/");
				File personFile = new File(sceneFile, "scene.txt");
				if (personFile.exists()) {
					personFile.delete();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns the first line of scene.txt through NumberParser.toInt, or -1 when the file is
	 * missing, empty or cannot be read. Unlike deleteSavedScene it does not check that storage is
	 * mounted first.
	 */
	protected static int readSavedScene() {
		int type = -1;
		try {
			File sceneFile = AppUtils.ensureDirectory("/DockLock_Full/Data/");

			File personFile = new File(sceneFile, "scene.txt");

			if (personFile.exists()) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						new FileInputStream(personFile), "UTF-8");

				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);

				String sceneInfo;
				try {
					sceneInfo = bufferedReader.readLine();
				} finally {
					inputStreamReader.close();
					bufferedReader.close();
				}
				if (sceneInfo != null) {
					type = NumberParser.toInt(sceneInfo);
				}
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;

	}

	/**
	 * On YunOS it launches the system scan intent in a new task and hides the lock screen;
	 * elsewhere it starts the bundled CaptureActivity. Launch failures are ignored.
	 */
	public static void startScan() {
		if (FLockerConfig.isYunOs) {
			try {
				FLockerApp.instance.startActivity(new Intent(
						"com.yunos.camera.SCAN_QRCODE")
						.putExtra("extra_scan_prcess_result", true)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME));
				LockscreenActivity.hide();
			} catch (Exception e) {
			}
		} else {
			try {
				AppContext.context.startActivity(new Intent(AppContext.context,
						CaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onDestroy() {

		// Pausing first makes onDraw and onUpdate return at once. The loader thread then gets up
		// to 200 ms of yielding for notifyLoadFinished to set it to null, plus a join of up to 300
		// ms, and the field is dropped either way.
		this.paused = true;
		needRefresh = false;

		if (loaderThread != null) {
			try {
				long start = System.currentTimeMillis();
				while (loaderThread != null
						&& (System.currentTimeMillis() - start) < 200) {
					Thread.yield();
				}
				if (loaderThread != null)
					loaderThread.join(300);

			} catch (Exception e) {

			}

			loaderThread = null;
		}

		// After that the elements, clock, key listener, DIY effect and caches are released, both
		// lists become null and the receiver is unregistered; startLoading recreates the lists,
		// and the receiver, through initListeners.
		try {
			ImageCache.clear();
			resetScene();
			releaseClockElement();
			edgeElements = null;
			elements = null;

			if (elementListener != null) {
				elementListener.release();
				elementListener = null;
			}
			this.touchListener = null;

			if (diyEffect != null) {
				diyEffect.release();
				diyEffect = null;
			}

			weatherElement = null;
			FlashCache.clear();

			if (receiver != null) {
				AppContext.context
						.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			Logger.logError(e);
			e.printStackTrace();
		}

	}

	/**
	 * Only records the request and clears paused and the save and refresh flags; the next onDraw
	 * in INIT_SCENE clears the elements and, for an id above 0, moves to RELOADING.
	 */
	protected final void reloadScene(int scence) {
		this.pendingScene = scence;
		this.state = INIT_SCENE;
		idleCounter = 0;
		stateTime = 0;
		this.paused = false;
		this.needsSave = false;
		needRefresh = false;
	}

	/**
	 * Takes the element out of the list without releasing it; destroyElement also releases it.
	 */
	public final void removeElement(LockElement element) {
		try {
			if (element != null && elements != null) {
				elements.remove(element);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Plays the comma-split action ids on each target found by type and id, with the link's repeat
	 * flag.
	 */
	@Override
	public final void restartLinkedActions(ActionLinkBean[] actionlinkbeans) {
		if (actionlinkbeans != null) {
			for (int i = 0; i < actionlinkbeans.length; i++) {

				LockElement el = findElement(actionlinkbeans[i].getObjType(),
						actionlinkbeans[i].getObjId());
				if (el != null) {
					el.playActionByName(actionlinkbeans[i].getActionIds().split(","),
							actionlinkbeans[i].isRepeat());

				}

			}

		}

	}

	/**
	 * Only BACK is handled, and only in NORMAL. With the popup or dialog showing it is consumed at
	 * once; otherwise elements are asked from the end of the list down, and the first that returns
	 * true consumes it.
	 */
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			if (state != NORMAL) {
				return false;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!appPopupShown && !dialogShown) {
					if (elements != null) {
						for (int i = elements.size() - 1; i >= 0; i--) {
							LockElement el = elements.get(i);
							if (el != null && el.onKeyUp(keyCode, event)) {
								return true;
							}
						}
					}
					break;
				}
				return true;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (state != NORMAL) {
			return false;
		}
		boolean result = false;

		try {

			// In NORMAL every key goes to the sequence detector while isLocked, even keys consumed
			// below.
			if (this.elementListener != null && isLocked) {
				this.elementListener.onKey(keyCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (keyCode) {

		// For BACK the popup and then the dialog are closed first, then the clock element and then
		// the elements from the end of the list down get a chance. Other keys return false.
		case KeyEvent.KEYCODE_BACK:

			if (this.appPopupShown) {
				this.hideAppPopup();
				return true;
			}
			if (dialogShown) {
				hideDialog();
				return true;
			}
			if (clockElement != null && clockElement.onKeyDown(keyCode, event)) {
				return true;
			}
			if (this.elements != null) {
				try {
					for (int i = this.elements.size() - 1; i >= 0; i--) {
						LockElement el = this.elements.get(i);
						if (el != null && el.onKeyDown(keyCode, event)) {
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public final void onShow() {

		try {
			this.isLocked = AppPreferences
					.isShortcutEnabled(AppContext.context);

			// The guide plays only when it is enabled, the remaining count is above 0, and no
			// diy.ini exists on mounted storage. When the file is found, disableDiyGuide stores a
			// show count of 4 and turns the guide off.
			if (diyEnabled) {
				FastAppStore fs = new FastAppStore(
						AppContext.context);
				diyOutOfTimes = fs.getDiyRemaining(AppContext.sceneId) <= 0;
				diyActive = diyEnabled;
				if (diyOutOfTimes) {

					diyActive = false;

				}
				if (AppUtils.isExternalStorageMounted() && diyActive) {
					// diy.ini 存在表示不再显示自定义场景引导
					String diyPath = FLockerConfig.externalRoot
							+ "/DockLock_Full/diy.ini";
					if (new File(diyPath).exists()) {
						this.disableDiyGuide();
					}
				}
				diyPhase = 0;
			}
			// An open popup is closed at each showing.
			if (appPopupShown) {
				hideAppPopup();
			}

			if (clockElement != null) {
				clockElement.onShow();

			}

			if (weatherElement != null) {

				weatherElement.refresh();
			}

			// Shake and music states whose time stamps are at least 15000 ms old are sent to
			// CoreService again after 200 ms.
			if (AppContext.shakeState != 0
					&& System.currentTimeMillis() - AppContext.shakeTime >= 15000L) {
				CoreService.getInstance().sendMessageDelayed(196614, 200);
			}

			if (AppContext.musicState != 0
					&& System.currentTimeMillis() - AppContext.musicTime >= 15000L) {
				CoreService.getInstance().sendMessageDelayed(196615, 200);
			}

			// The unlock element also sits in `elements`, so the loop below calls its onShow
			// again.
			if (unlockElement != null) {
				unlockElement.onShow();
			}
			for (short i = 0; i < elements.size(); i++) {
				LockElement el = elements.get(i);
				el.onShow();
			}


		} catch (Exception e) {

			String error = "CLockScenceMode onShow() has error:";
			Logger.log(error);

			Logger.logError(e);

			e.printStackTrace();

		}

	}

	/**
	 * Removal and release are guarded separately, so the element is released even when it was not
	 * in the list.
	 */
	public final void destroyElement(LockElement element) {
		if (element == null) {
			return;
		}
		try {
			if (elements != null) {
				elements.remove(element);
			}
		} catch (Exception e) {
		}
		try {
			element.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Calls onLoad on each target found by type and id, whatever its action ids.
	 */
	@Override
	public final void stopLinkedActions(ActionLinkBean[] actionlinkbeans) {
		if (actionlinkbeans != null) {
			try {
				for (int i = 0; i < actionlinkbeans.length; i++) {

					LockElement el = findElement(actionlinkbeans[i].getObjType(),
							actionlinkbeans[i].getObjId());
					if (el != null) {

						final String actionid = actionlinkbeans[i].getActionIds();
						el.onLoad();

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Also stops LockMode when it is running and LockUtils is ready.
	 */
	@Override
	public final void hidePopups() {
		hideAppPopup();
		hideDialog();

		checkLockMode();
	}

	/**
	 * Removes and releases the element, then resorts both lists.
	 */
	@Override
	public final void releaseElement(LockElement element) {
		try {
			this.destroyElement(element);
			sortElements();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	protected final boolean isReady() {
		return (state == NORMAL);
	}

	/**
	 * Goes through addRemindElement with 9016, so at most one fast-app panel element is added, and
	 * it goes into `elements`, not appPopup.
	 */
	public final void showAppPanel() {

		addRemindElement(9016, null);
	}

	/**
	 * A stored count of 4 is beyond onSleep's limit, where the guide stays on only while the
	 * incremented count is below 3.
	 */
	public final void disableDiyGuide() {
		FastAppStore fs = new FastAppStore(AppContext.context);

		fs.setDiyShowCount(4);
		fs.commit();

		diyEnabled = false;
		diyActive = diyEnabled;
	}

	/**
	 * Called from onDestroy: clears the touch tracking, releases every element and closes the
	 * popup and dialog.
	 */
	protected final void resetScene() {
		try {

			touchStartTime = 0;
			touchLastTime = 0;
			touchOffset = 0;

			clearElements();

			hideAppPopup();
			hideDialog();

		} catch (Exception e) {
			Logger.logError(e);
			e.printStackTrace();
		}

	}

	protected final void releaseClockElement() {

		if (clockElement != null) {
			clockElement.release();

		}
		clockElement = null;
	}

	/**
	 * Clears each element's drag flag and sets its pin again: listed types and already pinned
	 * elements stay pinned, others are pinned when displayed. Then both lists are resorted.
	 */
	protected final void refreshElementFlags() {
		if (elements != null) {
			try {
				for (LockElement el : elements) {
					el.setDragged(false);
					setElementFlag(el, el.isDisplayed());
				}
				sortElements();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void onSleep() {

		try {
			// Runs as the lock screen hides: the overlay is dropped, LockMode is stopped, and the
			// popup and dialog are closed.
			setOverlay(null);
			checkLockMode();
			if (appPopupShown) {
				hideAppPopup();

			}
			if (dialogShown) {
				hideDialog();

			}
			diyActive = false;
			stateTime = 0;
			idleCounter = 0;
			// With the guide off, still allowed to play and an effect present, the effect is
			// released. When the guide is on and not out of times, the show count goes up and the
			// guide stays on only below 3: a stored 1 becomes 2 and stays on, a stored 2 becomes 3
			// and turns it off. Once it is off, diy.ini is created so onShow turns the guide off
			// from then on.
			if (diyOutOfTimes || diyEnabled || diyEffect == null) {
				if (diyEnabled) {

					if (!diyOutOfTimes) {
						FastAppStore fs = new FastAppStore(
								AppContext.context);
						int count = fs.getDiyShowCount();
						count++;
						diyEnabled = count < 3;
						fs.setDiyShowCount(count);
						fs.commit();
						diyActive = diyEnabled;

					}
					if (!diyEnabled) {
						try {
							// diy.ini 存在表示不再显示自定义场景引导
							String diyPath = FLockerConfig.externalRoot
									+ "/DockLock_Full/diy.ini";
							File file = new File(diyPath);
							if (!file.exists()) {
								if (!file.getParentFile().exists()) {
									file.getParentFile().mkdirs();
								}

								file.createNewFile();
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
					// Whenever the guide was on at the start, the effect is set back to state 0
					// for the next showing.
					if (diyEffect != null) {
						diyEffect.setState(0);
					}
				}

			} else {
				diyEffect.release();
				diyEffect = null;
			}

		} catch (Exception e) {
			String error = "CLoclScenceMode onSleep() has error:";
			Logger.log(error);

			Logger.logError(e);
		}
		try {

			// The unlock element is hidden first, then the elements from the end of the list down.
			if (unlockElement != null) {
				unlockElement.onHide();
			}

			if (elements != null) {
				for (int i = elements.size() - 1; i >= 0; i--) {
					LockElement el = elements.get(i);
					if (el != null) {
						el.onHide();
					}
				}
			}

			if (clockElement != null) {
				// An expired clock element is released and set up again by
				// createChangeScapeElement, which reuses the same instance because the field is
				// still set.
				if (clockElement.isExpired()) {
					clockElement.release();
					createChangeScapeElement();
				} else {
					clockElement.onHide();
				}
			}

		} catch (Exception e) {
			String error = "CLoclScenceMode onSleep() has error:";
			Logger.log(error);

			Logger.logError(e);

			e.printStackTrace();

		}

	}

	private void hideDialog() {
		dialogShown = false;
		if (dialogElement != null) {
			dialogElement.release();
			dialogElement = null;

		}
	}

	/**
	 * Stops LockMode only when it is running and LockUtils reports ready.
	 */
	private static void checkLockMode() {
		if (LockMode.running && LockUtils.isReady()) {
			LockMode.stop();
		}

	}

	/**
	 * Sorts both lists by z-index; an exception from either is swallowed.
	 */
	final void sortElements() {

		try {
			sortByLayer(elements);

			sortByLayer(edgeElements);

		} catch (Exception e) {

		}
	}

	/**
	 * Drops the static overlay and the date text, releases each element and empties both lists;
	 * edge elements are removed without being released, and the clock element is not touched.
	 */
	private void clearElements() {
		dateText = null;
		overlayObject = null;
		overlayActive = false;
		int size = 0;
		if (elements != null) {
			size = elements.size();
			for (int i = 0; i < size; i++) {
				LockElement mele = elements.get(i);
				if (mele != null) {
					try {
						mele.release();
					} catch (Exception e) {
					}
				}
			}
			elements.clear();
		}

		if (edgeElements != null) {
			edgeElements.clear();

		}
	}


	void hideAppPopup() {

		appPopupShown = false;
		if (appPopup != null) {
			appPopup.release();
			appPopup = null;

		}
	}

	/**
	 * Returns the live list, not a copy; after onDestroy it is null.
	 */
	public final List<LockElement> getElements() {
		return this.elements;
	}

	public final List<LockElement> getEdgeElements() {
		return this.edgeElements;
	}

	/**
	 * Always returns true. With a controller, the SIM operator element is put to sleep first. A
	 * success finishes the unlock and raises the stored unlock count, which wraps: a stored
	 * 999999998 becomes 0 and then 1. A failure finishes the unlock only when the controller does
	 * not handle an empty intent.
	 */
	@Override
	public final boolean onUnlock(boolean sucess) {

		if (AppContext.controller != null) {
			SimOperatorElement bny = (SimOperatorElement) findElement(9602);

			if (bny != null) {
				bny.onSleep();
			}

			if (sucess) {
				LockController.onUnlockSuccess();

				AppContext.controller.finishUnlock(false);

				FastAppStore fs = new FastAppStore(AppContext.context);
				int count = fs.getUnlockCount();
				if (count >= (999999999 - 1)) {
					count = 0;
				}
				count++;
				fs.setUnlockCount(count);
				fs.commit();

				s.a("解锁次数");
				StatsReporter.get().reportUnlock();

			} else {
				Intent tem = new Intent();
				if (!AppContext.controller.handleIntent(tem)) {
					AppContext.controller.finishUnlock(false);
				}
			}
		}

		return true;

	}

	@Override
	public final boolean onTouch(TouchTracker touch) {
		// Returns false only outside NORMAL or while the DIY effect plays its first phase; an
		// overlay returns its own result. Every other path returns true, whether or not an element
		// took the touch.
		boolean result = true;
		try {
			if (state != NORMAL) {
				result = false;
			} else {
				if (overlayActive && overlayObject != null) {
					if (overlayObject instanceof LockElement) {
						return ((LockElement) overlayObject).onTouchEvent(touch);
					}
					if (overlayObject instanceof GLView) {
						return ((GLView) overlayObject).onTouch(touch);
					}
				}
				if (diyActive) {
					if (diyPhase == 0) {
						return false;
					}
					if (diyPhase == 1 && touch.isDown()) {
						diyPhase = 2;
					} else if (diyPhase == 2 && touch.isUp()) {
						diyActive = false;
					}
				}
				// A popup that takes the touch sets the touch time to 0 and ends the event; a
				// touch up outside it closes the popup and the event goes on to the scene.
				if (appPopupShown && appPopup != null) {
					if (appPopup.onTouchEvent(touch)) {
						touch.setTime(0L);
						return result;
					}
					if (touch.isUp()) {
						appPopupShown = false;
						hideAppPopup();
					}
				}
				// The clock element gets the touch first; when it declines, the elements are tried
				// from the end of the list down.
				if ((clockElement == null || !clockElement.onTouchEvent(touch))
						&& elements != null) {
					hasSwitchAction = false;
					for (int i = elements.size() - 1; i >= 0; i--) {
						LockElement el = elements.get(i);
						if (el == null) {
							continue;
						}
						try {
							if (el.onTouchEvent(touch)) {
								// On a down, every element below the one that took it has its
								// waiting sprite reset.
								if (touch.isDown()) {
									for (int j = i - 1; j >= 0; j--) {
										resetSpriteState(elements.get(j), touch, false);
									}
								} else if (touch.isUp()
										&& LockscreenActivity.getInstance() != null) {
									LockscreenActivity.getInstance().onUserTouch();
								}
								// Touch types 0 and 3 are plain handling. Types 1 and 2 depend on
								// the element's type, and any other value lets lower elements try.
								int touchResult = el.getTouchType();
								if (touchResult != 0 && touchResult != 3) {
									if (touchResult == 1 || touchResult == 2) {
										boolean collapseGroup;
										boolean consumed;
										// The unlock (9002) never ends the pass here. A group
										// (9504) ends it only when expanded; when collapsed it
										// marks a toggle and lets lower elements try. Any other
										// type ends the pass, collapses the group and clears the
										// toggle mark.
										switch (el.getObjType()) {
										case 9002:
											collapseGroup = false;
											consumed = false;
											break;
										case 9504:
											hasSwitchAction = true;
											if (el instanceof GroupElement) {
												if (((GroupElement) el).isExpanded()) {
													hasSwitchAction = false;
													consumed = true;
												} else {
													consumed = false;
												}
												collapseGroup = false;
												break;
											}
											collapseGroup = false;
											consumed = false;
											break;
										default:
											hasSwitchAction = false;
											collapseGroup = true;
											consumed = true;
											break;
										}
										if (consumed && collapseGroup) {
											LockElement group = findElement(9504);
											if (group != null) {
												((GroupElement) group).setExpanded(false);
											}
										}
										if (consumed) {
											// A touch up that ends on an element other than the
											// unlock resets the unlock element before the pass
											// ends.
											if (unlockElement != null
													&& el != unlockElement
													&& touch.isUp()) {
												unlockElement.reset((Bundle) null);
											}
											return result;
										}
									}
								} else {
									if (unlockElement != null
											&& el != unlockElement
											&& touch.isUp()) {
										unlockElement.reset((Bundle) null);
									}
									// In scene 1, elements other than the two edge container types
									// let the touch go on to lower elements.
									if (AppContext.sceneId != 1
											|| el instanceof EdgeAppContainer
											|| el instanceof EdgeContainer) {
										return result;
									}
								}
							} else {
								// An element that declines the touch gets its waiting sprite
								// reset.
								resetSpriteState(el, touch, true);
							}
						} catch (Exception e) {
							Logger.logError(e);
							e.printStackTrace();
						}
					}
					// Here no element ended the pass; a touch up still counts as user activity for
					// the lock screen.
					if (touch.isUp() && LockscreenActivity.getInstance() != null) {
						LockscreenActivity.getInstance().onUserTouch();
					}
					// A collapsed group that reported type 1 or 2, with no later element clearing
					// the mark, is expanded now.
					if (hasSwitchAction) {
						LockElement el = findElement(9504);
						if (el != null) {
							GroupElement group = (GroupElement) el;
							group.setExpanded(!group.isExpanded());
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates the clock element only when the field is null, otherwise reuses it. It is wired by
	 * prepareElement but never added to `elements`. It is left unlocked, and step 0 becomes 4,
	 * whereas finishLoading locks it at step 0. Exceptions are swallowed.
	 */
	final void createChangeScapeElement() {
		try {
			if (clockElement == null) {
				clockElement = new ChangeScapeElement(
						AppContext.sceneId);
			}
			clockElement
					.setFileName("testChangeScape");

			this.prepareElement(clockElement);

			clockElement.checkFileName((GL10) null);
			clockElement.release();

			if (clockElement != null) {

				clockElement.setLocked(false);

				if (clockElement.getStep() == 0) {
					clockElement.setStep(4);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Wires an element to this scene before it joins a list: the drag flag is cleared and the pin
	 * set through setElementFlag with false. This scene becomes its error, action, component and
	 * state listener, StatsReporter its sound player, and it takes the current scapeMode. onPause
	 * is called here; TEXTURE_LOADING's step 2 calls onResume on each listed element.
	 */
	final void prepareElement(LockElement element) {
		if (element != null) {
			try {

				element.setDragged(false);
				setElementFlag(element, false);
				element.setErrorListener(this);
				element.onPause();
				element.setSoundPlayer(StatsReporter.get());
				element.setActionListener(this);
				element.setScapeMode(scapeMode);
				element.setComponent(this);
				element.setStateListener(this);

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Fore comes before back, for the scene and then the weather layer, and empty names are
	 * skipped. A null root or bean prints the exception and returns what was collected.
	 */
	final List<ElementBean> collectSceneLayers() {
		List<ElementBean> list = new ArrayList<ElementBean>();
		try {
			if (!TextUtils.isEmpty(sceneRoot.rootBean.getSenceForeFileName())) {
				list.add(newElementBean(sceneRoot.rootBean.getSenceForeFileName(),
						sceneRoot.rootBean.getSenceForeType()));
			}
			if (!TextUtils.isEmpty(sceneRoot.rootBean.getSenceBackFileName())) {
				list.add(newElementBean(sceneRoot.rootBean.getSenceBackFileName(),
						sceneRoot.rootBean.getSenceBackType()));
			}
			if (!TextUtils.isEmpty(sceneRoot.rootBean.getWeatherForeFileName())) {
				list.add(newElementBean(sceneRoot.rootBean.getWeatherForeFileName(),
						sceneRoot.rootBean.getWeatherForeType()));
			}
			if (!TextUtils.isEmpty(sceneRoot.rootBean.getWeatherBackFileName())) {
				list.add(newElementBean(sceneRoot.rootBean.getWeatherBackFileName(),
						sceneRoot.rootBean.getWeatherBackType()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 优先读取数据库中的场景配置，再用 root.bin 补全
	final SceneRoot loadSceneRoot() {
		SceneRoot root = null;
		try {
			// The record ElementLoader.query returns for 222, 2012800001 and 2012900001 is parsed
			// first, and a record that fails to parse is deleted. root.bin is then read in every
			// case: without a database root it becomes the root, and with one it only supplies
			// scape mode, DIY mode and refresh time.
			new ElementLoader();
			ElementRecord record = ElementLoader.query(AppContext.context,
					222, 2012800001, 2012900001);
			if (record != null) {
				String json = record.getContent();
				if (json != null) {
					try {
						SenceRootBean bean = new Gson().fromJson(json,
								SenceRootBean.class);
						root = new SceneRoot();
						root.reset();
						root.rootBean = bean;
					} catch (Exception e) {
						root = null;
						e.printStackTrace();
						ElementLoader.delete(AppContext.context, 222);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataInputStream stream;
		try {
			stream = ResourceLoader.openScriptStream(AppContext.context,
					"root.bin");
			// If root.bin cannot be opened, the database root is returned as is, which may be
			// null.
			if (stream == null) {
				return root;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return root;
		}

		try {
			String json = stream.readUTF();
			SenceRootBean bean = null;
			if (root == null) {
				bean = new Gson().fromJson(json, SenceRootBean.class);
				root = new SceneRoot();
				root.reset();
				root.rootBean = bean;
			}
			// Outside preview mode a pending save clears the lock config state.
			if (!AppContext.previewMode && needsSave) {
				LockConfigHelper.clearState(FLockerApp.instance);
			}
			if (root != null && root.rootBean != null && json != null) {
				if (bean == null) {
					bean = new Gson().fromJson(json, SenceRootBean.class);
				}
				// root.bin always supplies these three values, so the database copy of them is
				// never used.
				root.rootBean.setScapeMode(bean.getScapeMode());
				root.rootBean.setDiyMode(bean.getDiyMode());
				root.rootBean.setRefreshTime(bean.getRefreshTime());
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			root = null;
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		try {
			if (paused) {
				return;
			}

			// One step of the state machine runs per frame, and after every state except a LOADING
			// frame that returns early the clock element is drawn, with the progress bar again
			// while LOADING.
			switch (state) {
			case NORMAL:
				if (overlayActive && overlayObject != null) {
					if (overlayObject instanceof LockElement) {

						((LockElement) overlayObject).onDraw(gl, canvas);
					} else if (overlayObject instanceof GLView) {
						((GLView) overlayObject).onDraw(gl, canvas);
					} else {
						drawScene(gl, canvas);
					}
				} else {
					drawScene(gl, canvas);
				}

				// One capture per request: pixels are read from the GL frame just drawn and, when
				// AppContext.ServerRequest is set, handed to a BlurPixelsCallback submitted there.
				if (needRefresh) {
					needRefresh = false;
					if (AppUtils.isExternalStorageMounted()) {
						int[] pixel = BlurBitmaps.readPixels(
								AppContext.topOffset,
								AppContext.screenWidth, GlMath.originHeight
										- AppContext.topOffset, gl);
						if (AppContext.ServerRequest != null) {
							AppContext.ServerRequest.submit(null, null,
									new BlurPixelsCallback(this, pixel));
						}
					}
				}
				break;
			// Clears the elements and stops the timer; a pending id above 0 moves to RELOADING
			// with a fresh step count and a blur check for that scene, otherwise NO_SCENE.
			case INIT_SCENE: {
				clearElements();
				this.stateTime = 0;
				if (this.pendingScene > 0) {
					state = RELOADING;
					stepCount = 0;
					checkBlurCache(pendingScene);
					break;
				}
				state = NO_SCENE;
				break;
			}
			case NO_SCENE:
				try {
					this.state = 0;

					this.stateTime = 0;

					LockController.showToast(AppContext.context.getResources()
							.getString(R.string.script_not_found));

				} catch (Exception e) {

					Logger.logError(e);
				}
				break;
			case LOADING:
				// The first LOADING frame starts the timer. After 90 s with no progress, the clock
				// is locked, the elements are cleared and the state becomes NO_SCENE. The elements
				// loaded so far are still drawn each frame.
				if (stateTime == 0) {
					stateTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - stateTime > STATE_WAITTING_TIMEOUT) {
					if (clockElement != null) {
						clockElement.setLocked(true);
					}
					clearElements();
					state = NO_SCENE;
					stateTime = 0;
				}
				try {
					for (short i = 0; i < elements.size(); i++) {
						LockElement element = elements.get(i);
						if (element != null) {
							try {
								element.onDraw(gl, canvas);
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loadingBitmap != null) {
					// The static view covers the partly loaded elements until 70 percent, and
					// after that only the bar is drawn over them; returning here skips the clock
					// draw.
					if (loadPercent < 70) {
						canvas.drawTexture(gl, loadingBitmap, 0.0F, 0.0F,
								AppContext.screenWidth,
								AppContext.screenHeight + AppContext.topOffset,
								loadingAlpha);
					}
					drawProgress(gl, canvas);
					return;
				}

				break;
			case RELOADING:
				stepCount++;
				if (stepCount > MAX_REFRESH_RESOURCE_STEP) {
					// While an old loader thread is still set, the clock element is released and
					// the frame yields for 200 ms each time, until frame 21 starts loading anyway.
					if (loaderThread != null) {
						releaseClockElement();
						long start = System.currentTimeMillis();
						while ((System.currentTimeMillis() - start) < 200) {
							Thread.yield();
						}
						if (stepCount > 20) {
							startLoading();
						}

					} else {
						startLoading();
					}
				}
				if (loadingBitmap != null) {
					canvas.drawTexture(gl, loadingBitmap, 0.0F, 0.0F,
							AppContext.screenWidth,
							AppContext.screenHeight + AppContext.topOffset,
							loadingAlpha);
				}

				drawProgress(gl, canvas);

				break;
			case TEXTURE_LOADING:
				// Steps 0 to 7 take one frame each: step 0 clears the image cache, step 2 resumes
				// every element and the clock, step 3 checks the blur cache again. Then each frame
				// runs one element's onDrawEnd, and after the last element the clock's, and the
				// state becomes NORMAL. Twenty elements take 8 + 20 + 1 = 29 frames.
				if (stepCount < 8) {
					if (stepCount == 0) {
						ImageCache.clear();
					} else if (stepCount == 3) {
						checkBlurCache(AppContext.sceneId);
					} else if (stepCount == 2) {

						for (short i = 0; i < elements.size(); i++) {
							LockElement element = elements.get(i);
							if (element != null) {
								try {
									element.onResume();

								} catch (Exception e) {
								}
							}
						}
						if (clockElement != null) {
							clockElement.onResume();
						}

					}
					stepCount++;
				} else {
					if (elementIndex < elements.size()) {
						LockElement element = elements.get(elementIndex);
						if (element != null) {
							try {
								element.onDrawEnd(gl);
							} catch (Exception e) {
							}
						}
						elementIndex++;

					} else {
						if (clockElement != null) {
							clockElement.onDrawEnd(gl);
						}
						state = NORMAL;

					}
				}
				if (loadingBitmap != null) {
					canvas.drawTexture(gl, loadingBitmap, 0.0F, 0.0F,
							AppContext.screenWidth,
							AppContext.screenHeight + AppContext.topOffset,
							loadingAlpha);
				}
				drawProgress(gl, canvas);
				break;
			default:

				// States with no named case, such as 0 after NO_SCENE, count frames; on the 51st
				// the controller stops and restarts the scene.
				idleCounter++;
				if (idleCounter > 50) {
					idleCounter = 0;
					AppContext.controller.stopScene();
					LockController controller = AppContext.controller;
					String Reasoncode = "unkown reason,the scencemode state "
							+ (int) state
							+ " is wrong,so need to reload the scence.";
					controller.restartScene();
				}

				break;
			}
			if (clockElement != null) {
				clockElement.onDraw(gl, canvas);
				if (LOADING == state) {
					drawProgress(gl, canvas);
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
			e.printStackTrace();
		}
	}

	private void startLoading() {

		// Recreates the lists if onDestroy set them to null, and releases any old elements.
		if (elements == null || edgeElements == null) {
			this.initListeners();
		}
		if (elements.size() > 0) {
			clearElements();
		}
		dateText = null;
		loadPercent = 0;
		stateTime = System.currentTimeMillis();
		// The state is LOADING before the thread starts, which startAnimation requires before it
		// moves on to TEXTURE_LOADING.
		state = LOADING;

		ResourceLoader.setListener(loadMonitor);

		loaderThread = new Thread(new SceneLoadTask(this));
		loaderThread.start();
	}

	/** The static view of the scene being loaded covers the screen until 70 percent. */
	static void applyStaticView(LockSceneMode scene) {
		scene.loadingAlpha = 1.0F;
	}

	/** Progress restarts the 90 s load timeout. */
	static void updateProgress(LockSceneMode scene) {
		scene.stateTime = System.currentTimeMillis();
	}

	/** The elements are in: their textures load one per frame, then the scene shows; a load that
	 * failed meanwhile stays failed. */
	static void startAnimation(LockSceneMode scene) {
		if (scene.state != LOADING) {
			return;
		}
		scene.stepCount = 0;
		scene.elementIndex = 0;
		scene.state = TEXTURE_LOADING;
	}

	/** A failed load drops the scene: NO_SCENE tells the user and restarts it. */
	static void goToDestroyState(LockSceneMode scene) {
		scene.state = NO_SCENE;
		scene.stateTime = 0;
	}

	/** The loader thread has ended; a reload may start the next one. */
	static void notifyLoadFinished(LockSceneMode scene) {
		// Setting loaderThread to null is what onDestroy's wait loop and the RELOADING check look
		// for.
		scene.containerElements.clear();
		scene.loaderThread = null;
	}
}
