/*
 * Drives the lock screen's GL view by sending update, draw, touch and key events to either the
 * active scene view or the scene controller, with an optional overlay (password keypad or app
 * popup) drawn on top that gets touches first. Unlock and shortcut requests check the stored
 * fast-app way: 0 acts at once, while 1 or 2 builds an overlay whose listener later runs
 * handleFastAppIntent with the saved intent. While lockActive, draw also runs a timed sequence:
 * after a frame warm-up, elapsed time is compared with lockTimeout plus delayedLockMs to fade in a
 * shade, show a tip image with a button, and finally set finished. resetState restarts that
 * sequence, and onShow, onHide and onScreenOn must run at the matching lifecycle points so
 * lockActive and the scene state stay in step.
 */
package com.brilezo.lock.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.graphics.ImageLoader;
import com.gl.control.GameController;
import com.gl.texture.Texture;
import com.gl.view.GLView;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.unlock.LockObject;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.DiyFaceDialogActivity;
import com.telmerex.flocker.settings.FindCitySettingActivity;
import com.telmerex.flocker.settings.OneKeyCheckActivity;
import com.telmerex.flocker.settings.PersonalitySettingActivity;
import com.telmerex.flocker.settings.PopAppScreenActivity;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.function.FunctionLauncher;
import com.telmerex.flocker.settings.function.FunctionActions;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class LockViewController extends LockController {
    /**
     * Overlay drawn after the scene and given touches first; while it is non-null, onTouch returns
     * its result and the controller gets no touches. Set by dispatchFastApp and cleared by
     * releaseOverlay, destroy, destroyLock, the back key or an openfastapp intent.
     */
    GLView overlayView;
    /**
     * Default scene mode. destroy sets it to null, and setLockMode rebuilds it when it is null.
     */
    public LockSceneMode controller;
    /**
     * Scene built by enterScene; update, draw, key and touch handling use it only while
     * sceneActive is true.
     */
    protected LockScene sceneView;
    public boolean sceneActive;
    /**
     * Stage delays in ms, counted from startTime and each added to AppContext.lockTimeout +
     * delayedLockMs. Example with lockTimeout 60000 and no delay: the shade ramps in from 70 s,
     * holds at 0.9 with the tip from 90 s, unlockReady is set after 95 s, and finished after 95.02
     * s.
     */
    private final int stage1Delay = 10000;
    private final int stage2Delay = 30000;
    private final int stage3Delay = 10000 + 25000;
    private final int stage4Delay = 10000 + 25000 + 20;
    /**
     * Turns on the timed sequence in draw and the tip-button handling in onTouch. onShow sets it
     * from the service timer, and resetState can also switch it on.
     */
    private boolean lockActive;
    /**
     * Set once elapsed time passes stage3; it allows button presses in onTouch and keeps the tip
     * drawn after finished.
     */
    private boolean unlockReady;
    /**
     * Once true, draw only clears the colour and draws the tip, skipping scene, overlay and timing
     * until resetState clears it.
     */
    private boolean finished;
    /**
     * Recomputed on every active frame; when true, the end of draw adds the linear shade ramp.
     */
    private boolean progressVisible;
    /**
     * Zero means the clock is not started, and the next active frame of draw sets it. The
     * constructor starts it at construction time, so the first sequence is timed from then unless
     * resetState runs first.
     */
    private long startTime;
    /**
     * Last computed ms since startTime. onTouch also reads it to decide whether the tip button may
     * be pressed.
     */
    private long elapsedTime;
    /**
     * Loaded on first use by drawTip and freed by releaseTips, so the next drawTip loads them
     * again.
     */
    private Texture tipBgTexture, tipBtnTexture;
    /**
     * Shade alpha for the fallback band in draw; it grows a little each frame up to a cap that
     * rises with elapsed time.
     */
    private float progress;
    /**
     * Set by setLockMode and read by isRecentlyShown.
     */
    private long lastShowTime;
    /**
     * Hit area of the tip button. It is set only on the first drawTip call while null and is never
     * cleared here, so it keeps the first layout.
     */
    private RectF buttonRect;
    /**
     * True after a down inside buttonRect; drawTip dims the button to 0.8 alpha while it is set.
     */
    private boolean buttonPressed;
    /**
     * Set after the check activity is launched from the tip button; releaseTips then sends the
     * check broadcast once and clears it.
     */
    private boolean checkOneLockPending;
    /**
     * Extra lock delay in ms, read in onShow as a preference in seconds times 1000, e.g. 5 becomes
     * 5000.
     */
    private int delayedLockMs;
    private int sceneId;
    /**
     * Read and cleared by dismissLock, which broadcasts sceneId and this process id only while it
     * is set.
     */
    private boolean sceneConfigChanged;
    /**
     * Set by destroy and destroyLock, cleared by setLockMode; reported by isDismissed.
     */
    private boolean dismissed;
    /**
     * Frame counter with two uses: while idle it counts to 150 before lockActive may switch on,
     * and while active it must pass 300 before any stage runs.
     */
    private int frameCount;

    public LockViewController() {
        controller = new LockSceneMode();
        // Starts the clock now rather than leaving 0, so draw does not restart it on the first
        // active frame.
        startTime = System.currentTimeMillis();
    }

    // Runs the action carried by the intent once the fast-app check has passed.
    static void handleFastAppIntent(LockViewController lockViewController, Intent intent) {
        // All flags are read up front, but the if-chain below acts only on the first match. For
        // example, an intent with both changecity and gotomusic opens only the city setting.
        boolean openFastApp = intent.getBooleanExtra("openfastapp", false);
        String packageName = intent.getStringExtra("packagename");
        String className = intent.getStringExtra("classname");
        boolean setFastApp = intent.getBooleanExtra("setfastapp", false);
        boolean unShare = intent.getBooleanExtra("unShare", false);
        boolean gotoSms = intent.getBooleanExtra("gotosms", false);
        boolean gotoPhone = intent.getBooleanExtra("gotophone", false);
        boolean qqMusic = intent.getBooleanExtra("qqmusic", false);
        boolean qqInstance = intent.getBooleanExtra("qqinstance", false);
        boolean gotoMusic = intent.getBooleanExtra("gotomusic", false);
        boolean setFunction = intent.getBooleanExtra("setfunction", false);
        // Set before any branch, so every action here runs marked as a fast-app opening.
        CoreService.setFastAppOpening(true);
        if (intent.getBooleanExtra("onTwcOpen", false)) {
            String url = intent.getStringExtra("url");
            LockUtils.openUrl(AppContext.AppContext, url);
        } else if (intent.getBooleanExtra("openShareDiyElement", false)) {
            String path = intent.getStringExtra("path");
            String content = intent.getStringExtra("context");
            FunctionActions.openShareDialog(AppContext.AppContext, content, path);
        } else if (intent.getBooleanExtra("openPopAppView", false)) {
            openPopAppView();
        } else if (intent.getBooleanExtra("openShareMusic", false)) {
            String singerName = intent.getStringExtra("singerName");
            String songName = intent.getStringExtra("songName");
            String path = intent.getStringExtra("path");
            FunctionActions.openShareWithTitle(AppContext.AppContext, singerName, songName, path);
        } else if (intent.getBooleanExtra("openfromstatus", false)) {
            LockscreenActivity.hide();
        } else if (intent.getBooleanExtra("openqrcodescan", false)) {
            if (lockViewController.controller != null) {
                LockSceneMode.startScan();
            }
        } else if (intent.getBooleanExtra("openpopappurl", false)) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                LockUtils.openUrl(AppContext.AppContext, url);
            }
        } else if (intent.getBooleanExtra("changecity", false)) {
            openCitySetting();
        } else if (intent.getBooleanExtra("diyspedit", false)) {
            openDiyFaceDialog(intent);
        } else if (intent != null && intent.getBooleanExtra("notifcationopen", false)) {
            CoreService.getInstance().sendMessage(196616, intent);
        } else if (gotoMusic) {
            Intent settingIntent = new Intent(AppContext.AppContext, PersonalitySettingActivity.class);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            settingIntent.putExtra("extra_show_widgets_choice_dialog", true);
            AppContext.AppContext.startActivity(settingIntent);
        } else if (openFastApp) {
            // Only closes the overlay, hides the app popup when no scene is active, and refreshes
            // the activity; no app is launched.
            try {
                if (lockViewController.overlayView != null) {
                    lockViewController.overlayView.destroy();
                    lockViewController.overlayView = null;
                }
                if (!lockViewController.sceneActive && lockViewController.controller != null) {
                    lockViewController.controller.hideAppPopup();
                }
                if (LockscreenActivity.getInstance() != null) {
                    LockscreenActivity.getInstance().refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(packageName)) {
            LockUtils.launchApp(AppContext.AppContext, packageName, className);
            StatsReporter.getInstance().recordAppLaunch(packageName);
        } else if (setFastApp) {
            LockUtils.openFastAppSetting();
        } else if (setFunction) {
            LockUtils.openFunctionSetting();
        } else if (unShare) {
            CoreService.getInstance().sendMessage(196611, intent);
        } else if (gotoSms) {
            CoreService.getInstance().sendMessage(196612, intent);
        } else if (gotoPhone) {
            CoreService.getInstance().sendMessage(196613, intent);
        } else if (qqMusic) {
            CoreService.getInstance().sendMessage(196624, intent);
        } else if (qqInstance) {
            CoreService.getInstance().sendMessage(196625, intent);
        } else {
            // Fallback for a plain unlock: it hides the lock and may vibrate, then sends at most
            // one message, with unsms taking priority over uncall and uncall over camera.
            checkUnlockPermission();
            boolean unCall = intent.getBooleanExtra("uncall", false);
            boolean unSms = intent.getBooleanExtra("unsms", false);
            boolean camera = intent.getBooleanExtra("camera", false);
            if (unSms) {
                CoreService.getInstance().sendMessage(9, intent);
            } else if (unCall) {
                CoreService.getInstance().sendMessage(8);
            } else if (camera) {
                CoreService.getInstance().sendMessage(196609);
            }
        }
    }

    /**
     * Hides the lock and takes the shared controller from AppContext.IntentDispatcher, clearing
     * that reference so a second call finds nothing. It sends the scene-config broadcast if
     * needed, opens the optional page, then destroys the controller; any exception is swallowed.
     */
    public static void dismissLock(String page) {
        try {
            LockscreenActivity.hide();//解锁界面销毁。
            LockViewController lockViewController = AppContext.IntentDispatcher;
            AppContext.IntentDispatcher = null;
            if (lockViewController != null && lockViewController.sceneConfigChanged) {
                lockViewController.sceneConfigChanged = false;
                Intent intent = new Intent("com.brilezo.lock.sceneconfig.change");
                intent.putExtra("id", lockViewController.sceneId);
                intent.putExtra("pid", android.os.Process.myPid());
                AppContext.AppContext.sendBroadcast(intent);
            }
            if (!TextUtils.isEmpty(page)) {
                FunctionLauncher.open(AppContext.AppContext, page);
            }
            if (null != lockViewController) {
                lockViewController.destroy();//删除
            }
        } catch (Exception e) {

        }

    }

    /**
     * Draws the tip background and button centred on screen, using the mdpi assets when the width
     * is under 720. Sizes are in dp times density. Example at density 2 and width 1080: the
     * background is 662x906 at x 209, the button is 438x142, and its top sits 3*906/4 - 71 + 40 =
     * 648.5 below the background's top.
     */
    private void drawTip(GL10 gl, GlCanvas canvas) {
        String imgPath;
        if (AppContext.screenWidth < 720) {
            imgPath = "ui_mdpi/";
        } else {
            imgPath = "ui_hdpi/";
        }
        if (tipBgTexture == null) {
            tipBgTexture = ImageLoader.loadTexture(imgPath + "ui_tip_bg.jpg");
        }
        if (tipBtnTexture == null) {
            tipBtnTexture = ImageLoader.loadTexture(imgPath + "ui_tip_btn.png");
        }
        float imageW = 331 * AppContext.density, imageH = 453 * AppContext.density;
        float x = (AppContext.screenWidth - imageW) / 2;
        // Centres vertically over screenHeight plus extraHeight, not only the visible height.
        float y = (AppContext.screenHeight + AppContext.extraHeight - imageH) / 2;
        canvas.drawTexture(gl, tipBgTexture, x, y, imageW, imageH);
        float bgHeight = imageH;
        imageW = 219 * AppContext.density;
        imageH = 71 * AppContext.density;
        x = (AppContext.screenWidth - imageW) / 2;
        y = y + (3 * bgHeight / 4 - imageH / 2 + 20 * AppContext.density);
        if (buttonRect == null) {
            buttonRect = new RectF(x, y, x + imageW, y + imageH);
        }
        canvas.drawTextureAlpha(gl, tipBtnTexture, x, y, imageW, imageH,
                buttonPressed ? 0.8f : 1f);
    }

    /**
     * Errors from destroy are ignored and the reference is cleared anyway, so a failing overlay
     * cannot stay attached.
     */
    final void releaseOverlay() {
        if (overlayView != null) {
            try {
                overlayView.destroy();
            } catch (Exception e) {
            }
            overlayView = null;
        }
    }

    /**
     * Clears sceneActive and wakes the controller with onShow; releaseScene and exitScene use it
     * after dropping the scene.
     */
    private void resetController() {
        sceneActive = false;
        if (controller != null) {
            controller.onShow();
        }
    }

    /**
     * Sends the pending check broadcast before freeing the tip textures.
     */
    private void releaseTips() {
        if (checkOneLockPending) {
            checkOneLockPending = false;
            Intent intent = new Intent(
                    "com.brilezo.lock.check_one_lock");
            AppContext.AppContext.sendBroadcast(intent);
        }
        if (tipBgTexture != null) {
            tipBgTexture.release();
            tipBgTexture = null;
        }
        if (tipBtnTexture != null) {
            tipBtnTexture.release();
            tipBtnTexture = null;
        }
    }

    /**
     * Handles back in priority order: the scene (its own handler, else releaseScene), then the
     * overlay, then a refresh plus a timer reset. It returns true only when the scene or the
     * overlay consumed the key, so handleKeyUp then passes the key on to the controller.
     */
    private boolean handleBackKey() {
        boolean result;
        try {
            if (sceneActive) {
                if (!sceneView.onBackPressed()) {
                    releaseScene();
                }
                return true;
            }

            if (overlayView != null) {
                releaseOverlay();
                return true;
            }

            if (controller != null) {
                if (LockscreenActivity.getInstance() != null) {
                    LockscreenActivity.getInstance().refreshView();
                }
            }
            // Both branches return false; only an active lock also restarts the timer and frees
            // the tip.
            if (lockActive) {
                result = false;
                resetState();
                releaseTips();
            } else {
                result = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    static void openCitySetting() {
        Intent intent = new Intent(AppContext.AppContext,
                FindCitySettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        AppContext.AppContext.startActivity(intent);
    }

    /**
     * Uses the lock activity itself as the context; if that instance is missing, the failure ends
     * in the catch.
     */
    static void openPopAppView() {
        try {
            Intent intent = new Intent(LockscreenActivity.getInstance(),
                    PopAppScreenActivity.class);
            LockscreenActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the caller's intent, extras included, and retargets it to the dialog. diyDialogOpen
     * stops onShow and onHide from dropping the overlay or scene while the dialog is up;
     * setLockMode clears it.
     */
    static void openDiyFaceDialog(Intent param) {
        param.setClass(FLockerApp.appContext, DiyFaceDialogActivity.class);
        param.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.diyDialogOpen = true;
        AppContext.AppContext.startActivity(param);
    }

    /**
     * Hides the lock, then vibrates only when the keyguard is not secure or the secure lock is
     * turned off, and the vibrate preference is on.
     */
    public static void checkUnlockPermission() {
        LockscreenActivity.hide();//解锁界面销毁。
        if (!AppUtils.isKeyguardSecure(FLockerApp.appContext)
                || !AppPreferences.isSecureLockEnabled(FLockerApp.appContext)) {
            if (AppPreferences.isVibrateEnabled()) {
                LockUtils.vibrate(AppContext.AppContext);
            }
        }
    }

    @Override
    public final void update() {
        try {
            if (sceneActive) {
                if (sceneView != null) {
                    sceneView.update();
                }
                return;
            }
            if (controller != null) {
                controller.update();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the controller if destroy has cleared it, loads the given scene type and records
     * the show time for isRecentlyShown.
     */
    public final void setLockMode(int type) {
        if (controller == null) {
            controller = new LockSceneMode();
        }
        controller.reloadScene(type);
        lastShowTime = System.currentTimeMillis();
        dismissed = false;
        AppContext.diyDialogOpen = false;
    }

    /**
     * Way 1 shows a password keypad and way 2 an app popup; any other value leaves the overlay
     * unchanged. The listener keeps param so the requested action can run after the check passes.
     */
    public final void dispatchFastApp(int fastWay, Intent param) {
        if (fastWay == 1) {
            PasswordKeypad jumpPasswordView = new PasswordKeypad(
                    AppContext.AppContext);
            BlurBackground.reset();
            jumpPasswordView
                    .setListener(new CodeCheckListener(this, param,
                            jumpPasswordView));
            overlayView = jumpPasswordView;
        } else if (fastWay == 2) {
            FastAppPopup popApp = new FastAppPopup(
                    AppContext.AppContext);
            BlurBackground.reset();
            popApp.setOnCheckListener(new IntentCodeCheckListener(this, param, popApp));
            overlayView = popApp;
        }
    }

    /**
     * Launches at once when no fast-app way is set, or when the target is the one-lock package and
     * it is available; otherwise it asks AppContext.ServerRequest, whose callback keeps the app
     * and the way. Nothing happens if ServerRequest is null.
     */
    public final void startFastApp(String packageName, String className) {
        try {
            FastAppStore dataStore = new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            dataStore.close();
            if (fastWay == 0
                    || ("com.brilezo.dockonelock".equals(packageName) && AppUtils
                    .isOneLockAvailable(AppContext.AppContext))) {
                LockUtils.launchApp(
                        AppContext.AppContext, packageName, className);
                if (FLockerConfig.isTypeThirteen) {
                    LockscreenActivity.hide();//解锁界面销毁。
                }
                StatsReporter.getInstance().recordAppLaunch(packageName);
                return;
            }

            if (AppContext.ServerRequest != null) {
                FastAppStartCallback callback = new FastAppStartCallback(
                        this, packageName, className, fastWay);
                AppContext.ServerRequest.sendRequest(null,
                        "startfastapp",
                        callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void draw(GL10 gl, GlCanvas canvas) {
        try {
            // After the sequence ends, only a cleared frame and, if unlockReady, the tip are drawn
            // until resetState clears finished.
            if (finished) {
                gl.glClearColor(0, 0, 0, 0);
                if (unlockReady) {
                    drawTip(gl, canvas);
                }

                return;

            }
            if (sceneActive) {
                if (sceneView != null) {
                    sceneView.draw(gl, canvas);
                }

            } else {
                if (controller != null) {
                    controller.draw(gl, canvas);
                }

            }
            // Overlay errors are caught separately so the timing logic below still runs on that
            // frame.
            try {
                if (overlayView != null) {
                    overlayView.draw(gl, canvas);
                }

            } catch (Exception e) {
                Logger.logException(e);
                e.printStackTrace();
            }
            if (lockActive) {
                progressVisible = false;
                // The first active frame after resetState starts the clock and restarts the
                // 300-frame warm-up.
                if (startTime == 0) {
                    frameCount = 0;
                    startTime = System.currentTimeMillis();
                }
                // The staged sequence needs a positive lockTimeout; otherwise unlockReady is
                // simply cleared each frame.
                if (AppContext.lockTimeout > 0 && startTime > 0) {
                    // Counts up to 301 and stays there, so the stages start no earlier than 301
                    // frames after the clock starts.
                    if (frameCount <= 300) {
                        ++frameCount;
                    }
                    elapsedTime = System.currentTimeMillis() - startTime;
                    if (frameCount > 300
                            && elapsedTime > stage1Delay + AppContext.lockTimeout
                            + delayedLockMs) {
                        if (elapsedTime >= stage2Delay + AppContext.lockTimeout
                                + delayedLockMs) {
                            canvas.drawShade(gl, 0.9f);
                            elapsedTime = System.currentTimeMillis()
                                    - startTime;
                            // Runs once per sequence because unlockReady stays true until
                            // resetState. With the one-lock feature on, it sends the broadcast,
                            // launches the activity, and never draws the tip.
                            if (!unlockReady
                                    && elapsedTime > stage3Delay + AppContext.lockTimeout
                                    + delayedLockMs) {
                                unlockReady = true;
                                GameController.getInstance();
                                GameController.setFlags(32);
                                if (AppContext.oneLockEnabled) {
                                    Intent intent = new Intent(
                                            "com.brilezo.lock.check_one_lock");
                                    AppContext.AppContext
                                            .sendBroadcast(intent);
                                    Context context = AppContext.AppContext;
                                    try {
                                        Intent launchIntent = new Intent();
                                        launchIntent.setAction(Intent.ACTION_MAIN);
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        launchIntent.setComponent(new ComponentName("com.brilezo.dockonelock",
                                                "com.brilezo.dockonelock.StartMainActivity"));
                                        context.startActivity(launchIntent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (!AppContext.oneLockEnabled) {
                                drawTip(gl, canvas);
                                // Finishes 20 ms after the unlockReady threshold, so unlockReady
                                // is already set when draw switches to the finished branch.
                                if (elapsedTime > stage4Delay
                                        + AppContext.lockTimeout + delayedLockMs) {
                                    GameController.getInstance();
                                    GameController.setFlags(64);
                                    gl.glClearColor(0, 0, 0, 0);
                                    finished = true;
                                    return;
                                }
                            }
                        } else {
                            // Between stage1 and stage2 only the ramp at the end of draw shades
                            // the frame.
                            progressVisible = true;
                        }
                    } else if (frameCount > 300 && elapsedTime > 75000) {
                        GameController overlay = GameController.getInstance();
                        if (elapsedTime > 180000) {
                            gl.glClearColor(0, 0, 0, 0);
                            GameController.setFlags(48);
                            finished = true;
                            return;
                        } else if (elapsedTime > 150000) {
                            if (progress < 0.9)
                                progress += 0.015;
                            if (elapsedTime < 152000)
                                GameController.setFlags(32);
                        } else if (elapsedTime > 120000) {
                            if (progress < 0.85)
                                progress += 0.015;
                            if (overlay != null)
                                GameController.setFlags(16);
                        } else if (elapsedTime > 90000) {
                            if (progress < 0.75)
                                progress += 0.015;
                            if (overlay != null)
                                GameController.setFlags(4);
                        } else {
                            if (progress < 0.6)
                                progress += 0.01;
                            if (overlay != null)
                                GameController.setFlags(2);
                        }
                        canvas.drawShade(gl, progress);
                    } else if (unlockReady) {
                        unlockReady = false;
                    }
                } else if (unlockReady) {
                    unlockReady = false;
                }
            } else {
                // While idle it waits 150 frames, then turns the sequence on only if the service
                // lock timer is enabled.
                if (frameCount > 150) {
                    if (CoreService.isLockTimerEnabled()) {
                        lockActive = true;
                        frameCount = 0;
                    }
                } else {
                    ++frameCount;
                }

            }
            // Linear fade from 0 to 1 between 10 s and 30 s past the timeout. Example with
            // lockTimeout 60000, no delay and elapsed 80000: (80000 - 60000 - 10000) / 20000 =
            // 0.5.
            if (progressVisible && elapsedTime < 30000 + AppContext.lockTimeout + delayedLockMs) {
                canvas.drawShade(gl, ((float) (elapsedTime - AppContext.lockTimeout - delayedLockMs - 10000)) / 20000);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Sets the active state on element 9002 only when it is a LockObject, opening LockPrefs around
     * the call and closing it after.
     */
    public final void setSceneActive(boolean force) {
        if (controller != null) {
            LockElement le = controller.findElement(9002);
            if (le != null && le instanceof LockObject) {
                LockPrefs store = new LockPrefs(AppContext.AppContext);
                ((LockObject) le).setActive(force);
                store.close();
            }

        }
    }

    /**
     * With an active scene but no scene view, the key falls through and false is returned.
     */
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        try {

            if (sceneActive) {
                if (sceneView != null)
                    return sceneView.onKeyDown(keyCode, event);
            } else if (controller != null) {
                return controller.onKeyDown(keyCode, event);
            }

            result = false;
        } catch (Exception e) {
            Logger.logException(e);
            result = false;
        }

        return result;
    }

    /**
     * Counts the unlock, then acts directly when no fast-app way is set, or hands the intent to an
     * overlay. It returns true only when acting directly and the keyguard is not secure or the
     * secure lock is off; LockMode.onUnlocked runs on both paths.
     */
    public final boolean unlockWithIntent(Intent intent) {
        boolean result = false;
        FastAppStore dataStore = new FastAppStore(
                AppContext.AppContext);
        int fastWay = FastAppStore.getFastWay();
        int i = dataStore.getUnlockCount();
        // The counter wraps before it gets near int overflow: a stored 999999998 becomes 0, then 1
        // is written, while 5 becomes 6.
        if (i >= 999999998) {
            i = 0;
        }
        ++i;
        dataStore.setUnlockCount(i);
        dataStore.close();
        com.flurry.android.s.a("解锁次数");
        StatsReporter
                .getInstance().recordUnlock();
        if (fastWay == 0)//不使用任何的快捷方式。
        {
            // With isTypeThirteen set, the lock is always hidden first; without it, it is hidden
            // only when no intent flag below matches.
            if (FLockerConfig.isTypeThirteen) {

                //解锁界面销毁。
                LockscreenActivity.hide();
            }

            // A null intent skips every message and falls to the final hide branch.
            if ((intent != null) && intent.getBooleanExtra("unsms", false)) {
                CoreService.getInstance().sendMessage(
                        9, intent);
            } else if ((intent != null)
                    && intent.getBooleanExtra("uncall", false)) {
                CoreService.getInstance().sendMessage(
                        8);
            } else if ((intent != null)
                    && intent.getBooleanExtra("camera", false)) {

                CoreService.getInstance().sendMessage(
                        196609);
            } else if ((intent != null)
                    && intent.getBooleanExtra("unShare", false)) {

                CoreService.getInstance().sendMessage(
                        196611, intent);
            } else if ((intent != null)
                    && intent.getBooleanExtra("gotosms", false)) {

                CoreService.getInstance().sendMessage(
                        196612, intent);
            } else if ((intent != null)
                    && intent.getBooleanExtra("gotophone", false)) {

                CoreService.getInstance().sendMessage(
                        196613, intent);
            } else if ((intent != null)
                    && intent.getBooleanExtra("notifcationopen", false)) {

                CoreService.getInstance().sendMessage(
                        196616, intent);
            } else if (!FLockerConfig.isTypeThirteen) {

                //解锁界面销毁。
                LockscreenActivity.hide();
            }

            if (!AppUtils.isKeyguardSecure(FLockerApp.appContext)
                    || !AppPreferences.isSecureLockEnabled(FLockerApp.appContext)) {
                if (AppPreferences.isVibrateEnabled()) {
                    //震动。
                    LockUtils.vibrate(AppContext.AppContext);
                }
                result = true;
            }

        } else {
            // The overlay runs the action later, so result stays false here.
            dispatchFastApp(fastWay, intent);
        }
        try {
            LockMode.onUnlocked();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public final boolean onTouch(TouchTracker event) {
        boolean result = true;
        try {
            if (lockActive) {
                // Until the tip button is usable (one-lock off, unlockReady set, elapsed past 30 s
                // plus lockTimeout, and the rect laid out), any touch restarts the timer. That
                // threshold does not add delayedLockMs.
                if (AppContext.oneLockEnabled || !unlockReady
                        || elapsedTime <= 30000 + AppContext.lockTimeout
                        || buttonRect == null) {
                    resetState();
                } else if (event.isDown()) {
                    buttonPressed = false;
                    float touchX = event.getPoint().x;
                    float touchY = event.getPoint().y;
                    if (buttonRect.contains(touchX, touchY)) {
                        buttonPressed = true;
                    }
                } else if (event.isUp()) {
                    // Launches the check only for a tap that started on the button and did not
                    // move. Every up resets the timer whether or not it launched.
                    if (buttonPressed && !event.isMoved()) {
                        try {
                            Intent intent = new Intent(AppContext.AppContext,
                                    OneKeyCheckActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("isSetting", false);
                            intent.putExtra("fromApp", false);
                            FLockerApp.appContext.startActivity(intent);
                            checkOneLockPending = true;
                        } catch (Exception e) {

                        }

                    }
                    resetState();
                    buttonPressed = false;
                }
            }
            // The event is still passed on after the tip handling above, with the overlay taking
            // it first.
            if (overlayView != null) {
                result = overlayView.onTouch(event);
            } else if (controller != null) {
                if (sceneActive) {
                    if (sceneView != null) {
                        sceneView.onTouch(event);
                    } else {
                        // An active scene with no view is torn down instead of receiving the
                        // touch.
                        releaseScene();
                    }

                } else {
                    controller.onTouch(event);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
        return result;
    }

    public final boolean handleKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        try {
            if (sceneActive) {
                if (sceneView != null) {
                    return sceneView.onKeyUp(keyCode, event);
                }
            } else {
                // Back is handled here only when no scene is active; a scene gets back through its
                // own onKeyUp.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handleBackKey()) {
                        return true;
                    }
                }
                if (controller != null) {
                    return controller.onKeyUp(keyCode, event);
                }
            }
            result = false;
        } catch (Exception e) {
            Logger.logException(e);
            result = false;
        }
        return result;
    }

    @Override
    public final void destroy() {
        dismissed = true;
        try {
            if (overlayView != null)
                overlayView.destroy();
            overlayView = null;
            if (controller != null)
                controller.destroy();
            controller = null;
            releaseScene();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    public final void openDiyFace(Intent intent) {
        try {
            new FastAppStore(AppContext.AppContext);//快捷跳转数据库。
            int fastWay = FastAppStore.getFastWay();//获取一键快捷的跳转值。
            // Way 0 opens the dialog at once; otherwise the diyspedit flag makes
            // handleFastAppIntent open it after the check passes.
            if (fastWay == 0) {//不使用快捷跳转。
                openDiyFaceDialog(intent);
            } else {
                intent.putExtra("diyspedit", true);
                dispatchFastApp(fastWay, intent);//快捷跳转。
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onShow() {
        try {
            System.currentTimeMillis();
            if (overlayView != null && !AppContext.diyDialogOpen) {
                overlayView.destroy();
                overlayView = null;
            }
            setSceneActive(true);
            if (sceneActive) {
                if (!AppContext.diyDialogOpen) {
                    releaseScene();
                }

            } else {
                if (controller != null)
                    controller.onShow();
            }
            if (CoreService.getInstance().isLockTimerRunning()) {
                lockActive = true;
            } else {
                lockActive = false;
            }
            // resetState may switch lockActive on again if the lock timer is enabled, even when
            // the running check above cleared it.
            resetState();
            releaseTips();
            delayedLockMs = AppPreferences
                    .getPreferences(AppContext.AppContext).getInt(
                            "pref_delayed_lock", 0) * 1000;
        } catch (Exception e) {
            Logger.logError("When the lock view controller ready to show,has an error:");
            Logger.logException(e);
        }
    }

    @Override
    public final void onHide() {
        try {
            if (sceneActive) {
                if (!AppContext.diyDialogOpen)
                    releaseScene();
            } else {
                if (controller != null)
                    controller.onSleep();
            }
            resetState();
            // Cleared after resetState because resetState can switch it back on; the reverse order
            // would leave the lock active while hidden.
            lockActive = false;
        } catch (Exception e) {
        }
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    /**
     * Restarts the timed sequence from scratch: the next active draw restarts the clock and the
     * warm-up. progress is not cleared.
     */
    public final void resetState() {
        startTime = 0;
        unlockReady = false;
        progressVisible = false;
        elapsedTime = 0;
        frameCount = 0;
        finished = false;
        if (!lockActive && CoreService.isLockTimerEnabled()) {
            lockActive = true;
        }
        if (GameController.getInstance() != null)
            GameController.setFlags(1);
    }

    /**
     * The scene is stopped before it is destroyed, then the controller is woken through
     * resetController.
     */
    public final void releaseScene() {
        sceneActive = false;
        if (sceneView != null) {
            sceneView.stop();
            sceneView.destroy();
            sceneView = null;
        }
        resetController();
    }

    public final void enterScene() {
        // Scene type 1 gets a DiyScene and every other type a CustomScene. sceneActive is set only
        // after onShow succeeds, so a failure leaves the controller in charge.
        try {
            if (AppContext.sceneType != 1) {
                sceneView = new CustomScene(controller);
            } else {
                sceneView = new DiyScene(controller);
            }
            sceneView.onShow();
            sceneActive = true;
            setSceneActive(true);
            if (controller != null) {
                controller.onSleep();
            }
            if (LockscreenActivity.getInstance() != null) {
                LockscreenActivity.getInstance().refreshView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the scene, releases everything through destroyLock, then reloads the default scene so
     * the controller is ready again.
     */
    public final void exitScene() {
        try {
            resetController();
            if (sceneView != null) {
                sceneView.destroy();
            }
            sceneView = null;
            destroyLock();
            enterDefaultScene();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    public final void pauseController() {
        if (controller != null) {
            controller.pause();
        }

    }

    /**
     * Like destroy, but the controller is only released and kept, so enterDefaultScene can reload
     * into it.
     */
    public final void destroyLock() {
        try {
            dismissed = true;
            if (overlayView != null) {
                overlayView.destroy();
            }
            overlayView = null;
            if (controller != null) {
                controller.release();
            }
            releaseScene();
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Restarts the sequence, drops any scene and wakes the controller. A pending default-scene
     * switch is applied only once the controller is ready and switching is allowed.
     */
    public final void onScreenOn() {
        try {
            resetState();
            if (sceneActive) {
                releaseScene();
            }
            if (controller != null) {
                controller.onShow();
            }
            setSceneActive(true);
            // Forced off after resetState, which may have switched it on; the idle warm-up in draw
            // can turn it on again.
            lockActive = false;
            releaseTips();
            if (AppContext.pendingDefaultScene && controller.isReady() && AppUtils.isSceneSwitchAllowed()) {
                AppContext.pendingDefaultScene = false;
                enterDefaultScene();
            }
        } catch (Exception e) {
            Logger.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks the scene in order: the scene marked in use in the database, then the saved scene,
     * then AppContext.sceneType if positive, else type 222.
     */
    public final void enterDefaultScene() {
        int type = SceneDatabase.getSceneInUse(FLockerApp.appContext);
        if (type == -1) {
            type = LockSceneMode.readSavedScene();
            if (type == -1) {
                if (AppContext.sceneType > 0) {
                    setLockMode(AppContext.sceneType);
                } else {
                    setLockMode(222);
                }
                return;
            }
        }
        setLockMode(type);
    }

    public final void openTwcSite() {
        // Way 0 opens the page directly; otherwise onTwcOpen and the url let handleFastAppIntent
        // open it after the check. changeCity, openPopApp, setFastApp and setFunction follow the
        // same pattern with their own flags.
        try {
            new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            if (fastWay == 0) {
                LockUtils.openUrl(AppContext.AppContext,
                        "http://portal.example");
            } else {
                Intent intent = new Intent();
                intent.putExtra("onTwcOpen", true);
                intent.putExtra("url", "http://portal.example");
                dispatchFastApp(fastWay, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void changeCity() {
        try {
            new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            if (fastWay == 0) {
                openCitySetting();
            } else {
                Intent intent = new Intent();
                intent.putExtra("changecity", true);
                dispatchFastApp(fastWay, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openPopApp() {
        try {
            new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            if (fastWay == 0) {
                openPopAppView();
            } else {
                Intent intent = new Intent();
                intent.putExtra("openPopAppView", true);
                dispatchFastApp(fastWay, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if no show time has been recorded or the last show was under 60 s ago. For example, 45
     * s ago gives true and 61 s ago gives false.
     */
    public final boolean isRecentlyShown() {
        if (lastShowTime == 0
                || (System.currentTimeMillis() - lastShowTime) < 60000) {
            return true;
        }
        return false;
    }

    public final void setFastApp() {
        try {
            new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            if (fastWay == 0) {
                LockUtils.openFastAppSetting();
            } else {

                Intent intent = new Intent();
                intent.putExtra("setfastapp", true);
                dispatchFastApp(fastWay, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFunction() {
        try {
            new FastAppStore(
                    AppContext.AppContext);
            int fastWay = FastAppStore.getFastWay();
            if (fastWay == 0) {
                LockUtils.openFunctionSetting();
            } else {
                Intent intent = new Intent();
                intent.putExtra("setfunction", true);
                dispatchFastApp(fastWay, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean handleIntent(Intent intent) {
        return unlockWithIntent(intent);
    }

    @Override
    public final void openCamera() {
        // Uses the camera flag of unlockWithIntent, so the fast-app check and the unlock count
        // apply here too.
        unlockWithIntent(new Intent().putExtra("camera", true));
    }

    @Override
    public final void stopScene() {
        destroyLock();
    }

    @Override
    public final void restartScene() {
        enterDefaultScene();
    }

    @Override
    public final void finishUnlock(boolean animate) {
        LockscreenActivity.hide();
    }

    /** A recommended app tapped on the lock: it starts when installed, else its page opens. */
    public final void dispatchClick(String packageName, String url) {
        if (LockUtils.findInstalledApp(AppContext.AppContext, packageName) != null) {
            LockUtils.launchOrInstallApp(AppContext.AppContext, packageName, false);
        } else if (!TextUtils.isEmpty(url)) {
            LockUtils.openUrl(AppContext.AppContext, url);
        }
        // The lock is hidden in every case, even when nothing was installed and the url was empty.
        LockscreenActivity.hide();
    }
}
