/*
 * Shows a pull-down panel at the top of the lock screen: a tap in the top strip darkens a header
 * band and slides a picture, an optional date line and child elements down by maxMove, holds them
 * three seconds, then slides them back up. checkFileName must run after construction to read the
 * JSON bean, or built-in values for the test name, and build the children. onAttach runs a
 * per-frame state machine that moves offsetY and the overlay alpha, and onDraw places everything
 * by offsetY. A tap on the picture while shown starts the SlideUnlock target's slide.
 */
package com.brilezo.lock.object.diy;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.DiyV3ContainerBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public final class DiyV3Container extends LockElement {
    /**
     * Motion set by setState and applied in onAttach: each frame offsetY grows by velocity and
     * velocity by acceleration.
     */
    private float acceleration;
    /**
     * Overlay alpha, stepped by 10 per frame while sliding and kept within 0 to maxAlpha.
     */
    private int alpha;
    private int dateMode;
    /**
     * Child elements built from the bean; it can hold null entries where creation failed, which
     * onDraw and recycle skip.
     */
    private List<LockElement> elements;
    private int maxAlpha;
    /**
     * Read once from FastAppStore in the constructor and cleared the first time the panel opens
     * with a target set.
     */
    private boolean needsHelp;
    private Paint overlayPaint;
    private float picScale;
    // 0: hidden, 1: sliding down, 2: shown, 3: sliding up
    private byte state;
    /**
     * Wall-clock time the shown state began; onAttach leaves that state after 3000 ms.
     */
    private long stateStartTime;
    /**
     * Holds only a SlideUnlock; without one the picture is not drawn and taps on it while shown
     * are not consumed.
     */
    private LockElement target;
    // animation info
    private float velocity;

    /**
     * Built-in picture size and position in unscaled units. picWidth and picHeight are scaled in the
     * constructor; picX, picY and maxMove are scaled later, in applyBean or from the bean.
     */
    private float picWidth = 49.0f;
    private float picHeight = 19.0f;
    private float picX = 422.0f;
    private float picY = 5.0f;
    /**
     * Slide distance: picY and dateY are stored maxMove above their bean positions and offsetY
     * runs from 0 to maxMove, so at the end of the slide down they sit at the bean positions.
     */
    private float maxMove = 40.0f;

    // date element
    private float dateX;
    private float dateY;

    private GlTextLabel dateText;
    private Paint dateTextPaint;
    /***
     * date format
     */
    SimpleDateFormat dateFormat;
    /***
     * date in system
     */
    Date date;
    private Texture image;

    /**
     * Band 30 units tall across the screen, filled with the overlay color whenever the panel is
     * not hidden.
     */
    private Rect headerRect;

    /**
     * Tap area for the picture in screen pixels; onAttach and onResume shift it by each change in
     * offsetY so it follows the drawn picture.
     */
    private Rect picBounds;
    /**
     * Strip 60 units tall across the top where a tap opens the panel.
     */
    private Rect touchRect;

    private float paddingX = 20.0f;
    private float paddingY = 12.0f;
    private float marginX = 10.0f;
    private float marginY = 10.0f;

    /**
     * Current slide distance in pixels, 0 when hidden and maxMove when fully down; it is an int,
     * so each compound addition of the float velocity truncates toward zero.
     */
    private int offsetY;

    /**
     * Registered in the constructor for time, date and time-zone changes and unregistered in
     * recycle.
     */
    private BroadcastReceiver timeReceiver = new TimeChangedReceiver(this);

    /**
     * Sets a fixed object type and z-index, top-down placement, and unit-scaled paddings, margins
     * and picture size; the overlay starts as fully transparent black with its alpha capped at 153
     * of 255, about 60 percent.
     */
    public DiyV3Container(int id) {
        super(id);
        setObjType(9018);
        setZIndex(9888006);
        setMovable(false);
        setTouchable(true);
        setEditable(false);
        setNotEditShow(true);
        setInitialMovable(true);
        setTopDown(true);

        paddingX *= getUnitScale();
        paddingY *= getUnitScale();

        marginX *= getUnitScale();
        marginY *= getUnitScale();

        picWidth *= getUnitScale();
        picHeight *= getUnitScale();

        overlayPaint = new Paint();
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAlpha(0);
        overlayPaint.setAntiAlias(true);

        maxAlpha = 153;

        touchRect = new Rect(0, 0, AppContext.screenWidth,
                (int) (60.0F * getUnitScale()));

        headerRect = new Rect(0, 0, AppContext.screenWidth,
                (int) (30.0F * getUnitScale()));

        /***
         * init date
         */
        dateFormat = new SimpleDateFormat(LockUtils.getResourceString(
                AppContext.appContext, R.string.date_format_month_day));
        date = new Date();
        dateText = new GlTextLabel();

        FastAppStore store = new FastAppStore(AppContext.appContext);

        // needsHelp is read here once; setState(1) reads the store again before changing it.
        needsHelp = store.isHelpNeeded();

        store.save();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        // Registered on the application context, so it stays registered until recycle unregisters
        // it.
        AppContext.appContext.registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * Places the built-in picture. With no bean the default picX, picY and maxMove are scaled in
     * place; with a bean they and the date position come from it, scaled. Screens wider than 480
     * px use the hdpi image, and the bounds add the margins on every side: with scale 1, picX 422,
     * picY 5 and maxMove 40, picY becomes -35 and the bounds are (412, -45, 481, -6).
     */
    private void applyBean(DiyV3ContainerBean diyV3ContainerBean) {
        if (diyV3ContainerBean == null) {
            picX *= getUnitScale();
            picY *= getUnitScale();
            maxMove *= getUnitScale();
        } else {
            picX = diyV3ContainerBean.getDiyPicX() * getUnitScale();
            picY = diyV3ContainerBean.getDIyPicY() * getUnitScale();
            maxMove = diyV3ContainerBean.getMaxMove() * getUnitScale();
            dateX = diyV3ContainerBean.getDateX() * getUnitScale();
            dateY = diyV3ContainerBean.getDateY() * getUnitScale();
            dateY = dateY - maxMove;
        }

        picY = picY - maxMove;

        // determining which image we should use, based
        // on the screen dimensions.
        String folder = "ui_mdpi/";
        if (AppContext.screenWidth > 480) {
            folder = "ui_hdpi/";
        }
        image = ImageLoader.loadCachedTexture(folder + "ui_diy_v3.png");

        picBounds = new Rect((int) (picX - marginX), (int) (picY - marginY),
                (int) (picX + picWidth + marginX), (int) (picY + picHeight
                + marginY));
    }

    /**
     * Sets the motion for the new state. A slide starts at speed maxMove*2/5 - 1 with an
     * acceleration that brings it to 1 after four frames: maxMove 40 gives 15 and -3.5 going down,
     * and -15 and +3.5 going up. Hidden and shown stop the motion, and shown also records its
     * start time.
     */
    private void setState(byte newState) {
        this.state = newState;
        switch (state) {
            case 0:
                velocity = 0.0f;
                acceleration = 0.0f;
                break;
            case 1:
                // On the first opening with a target, needsHelp is cleared; diy_help.ini is
                // created if the store still reports help needed and the file is missing, then
                // help is recorded as not shown and the store saved.
                if (needsHelp) {
                    if (target != null) {
                        needsHelp = false;
                        FastAppStore store = new FastAppStore(
                                AppContext.appContext);
                        if (store.isHelpNeeded()) {
                            if (!LockUtils.diyFileExists("diy_help.ini")) {
                                LockUtils.createDiyFile("diy_help.ini");
                            }
                        }
                        store.setHelpShown(false);
                        store.save();
                    }
                }

                alpha = 0;
                velocity = (maxMove * 2.0f / 5.0f - 1.0f);
                acceleration = (1.0f - velocity) / 4.0f;
                break;
            case 2:
                // get start time
                velocity = 0.0f;
                acceleration = 0.0f;
                stateStartTime = System.currentTimeMillis();
                break;
            case 3:
                velocity = (maxMove * 2.0f / 5.0f - 1.0f);
                acceleration = (1.0f - velocity) / 4.0f;
                velocity = -velocity;
                acceleration = -acceleration;
                break;
        }
    }

    /**
     * Per-frame step. While sliding down, alpha rises 10 per frame and the picture starts moving
     * once alpha reaches 20; the state becomes shown only when the move has ended and alpha has
     * hit maxAlpha in the same frame.
     */
    @Override
    public final void onAttach() {
        super.onAttach();
        boolean reached = true;
        switch (state) {
            case 1:
                alpha += 10;
                if (alpha < maxAlpha) {
                    reached = false;
                } else {
                    alpha = maxAlpha;
                }

                overlayPaint.setAlpha(alpha);

                if (alpha >= 20) {
                    int lastOffsetY = offsetY;
                    offsetY += velocity;
                    velocity += acceleration;
                    // The move ends when velocity drops to 0 or below or offsetY reaches maxMove,
                    // and offsetY is then pinned to maxMove. With maxMove 40 it goes 15, 26, 34,
                    // 38, then 39, which is pinned to 40 at once, yet the state stays 1 until
                    // alpha is capped at 153 on the sixteenth frame.
                    if (velocity <= 0 || offsetY >= maxMove) {
                        offsetY = (int) maxMove;
                        if (reached) {
                            setState((byte) 2);
                        }
                    }
                    if (picBounds != null) {
                        // picBounds moves by the same pixel change as offsetY.
                        picBounds.offset(0, offsetY - lastOffsetY);
                    }
                }
                break;
            case 2:
                // Once 3000 ms have passed in the shown state, the slide up begins.
                if (System.currentTimeMillis() - stateStartTime >= 3000) {
                    setState((byte) 3);
                }
                break;
            case 3:
                // Sliding up mirrors sliding down, except the move starts at once: with maxMove 40
                // offsetY goes 25, 13, 5, then 0 and stays pinned there. Alpha falls 10 per frame
                // from 153 and reaches 0 on the sixteenth frame, and only then does the state
                // return to hidden.
                alpha -= 10;
                if (alpha > 0) {
                    reached = false;
                } else {
                    alpha = 0;
                }

                overlayPaint.setAlpha(alpha);

                int lastOffsetY = offsetY;
                offsetY += velocity;
                velocity += acceleration;
                if (velocity >= 0 || offsetY <= 0) {
                    offsetY = 0;
                    if (reached) {
                        setState((byte) 0);
                    }
                }
                if (picBounds != null) {
                    picBounds.offset(0, offsetY - lastOffsetY);
                }
                break;
        }
    }

    /**
     * Null or any element that is not a SlideUnlock leaves the previous target in place.
     */
    public final void setTarget(LockElement slideUnlock) {
        if (slideUnlock != null && slideUnlock instanceof SlideUnlock) {
            target = slideUnlock;
        }
    }

    /**
     * Loads the panel setup after the base class has done its own loading. The file name
     * testDiyV3Container skips the stream and uses the built-in picture and values; any other name
     * reads one JSON string from the theme stream.
     */
    @Override
    public final void checkFileName(GL10 gl10) {
        super.checkFileName(gl10);
        DataInputStream ds = null;
        if (getFileName().equals("testDiyV3Container")) {
            applyBean(null);
        } else {
            try {
                ds = openStream(AppContext.appContext, getThemeId(),
                        getFileName());
                String jsonString = ds.readUTF();
                if (jsonString != null) {
                    Gson gson = new Gson();
                    DiyV3ContainerBean diyV3ContainerBean = gson.fromJson(
                            jsonString, DiyV3ContainerBean.class);
                    if (diyV3ContainerBean != null) {
                        diyV3ContainerBean.setName(diyV3ContainerBean.getName());
                        // An empty or single-space picture name selects the built-in picture
                        // through applyBean. Any other name loads that texture from the theme and
                        // places it at the bean position, with tap bounds the size of the texture
                        // shifted down by the status bar height.
                        if (TextUtils.isEmpty(diyV3ContainerBean.getDiyPicFileName())
                                || diyV3ContainerBean.getDiyPicFileName().equals(" ")) {
                            applyBean(diyV3ContainerBean);
                        } else {
                            image = loadDefaultTexture(diyV3ContainerBean
                                    .getDiyPicFileName());
                            picX = diyV3ContainerBean.getDiyPicX()
                                    * getUnitScale();
                            picY = diyV3ContainerBean.getDIyPicY()
                                    * getUnitScale();
                            maxMove = diyV3ContainerBean.getMaxMove()
                                    * getUnitScale();
                            dateX = diyV3ContainerBean.getDateX()
                                    * getUnitScale();
                            dateY = diyV3ContainerBean.getDateY()
                                    * getUnitScale();
                            dateY = dateY - maxMove;

                            picY = picY - maxMove;

                            picBounds = new Rect((int) picX, (int) (picY + AppContext.statusBarHeight),
                                    (int) (picX + image.getWidth()),
                                    (int) (picY + image.getHeight() + AppContext.statusBarHeight));
                        }
                        // The date is drawn in white at the bean text size scaled to the screen;
                        // dateMode 0 turns it off in onDraw.
                        dateTextPaint = new Paint();
                        dateTextPaint.setAntiAlias(true);
                        dateTextPaint.setColor(Color.WHITE);

                        dateTextPaint.setTextSize(diyV3ContainerBean
                                .getDateTextSize() * getUnitScale());
                        dateMode = diyV3ContainerBean.getDateMode();

                        // Children are built only when both arrays are present, non-empty and of
                        // equal length; entry i pairs file name i with type i.
                        if (diyV3ContainerBean.getElementFileName() != null
                                && diyV3ContainerBean.getElementType() != null
                                && diyV3ContainerBean.getElementFileName().length != 0
                                && diyV3ContainerBean.getElementFileName().length == diyV3ContainerBean
                                .getElementType().length) {

                            if (elements == null) {
                                elements = new ArrayList<LockElement>();
                            }

                            for (int i = 0; i < diyV3ContainerBean
                                    .getElementFileName().length; i++) {
                                LockElement lockElement = LockSceneMode
                                        .createElement(
                                                diyV3ContainerBean
                                                        .getElementFileName()[i],
                                                diyV3ContainerBean
                                                        .getElementType()[i]);
                                // Each child is loaded, then given this container's listeners,
                                // group and component, made non-movable and given maxMove as
                                // scroll base, and onDraw later passes offsetY as its scroll
                                // distance. A child gets the state listener if it is an app
                                // component or has a positive touch type.
                                if (lockElement != null) {
                                    lockElement.checkFileName(gl10);
                                    lockElement.release();
                                    lockElement.setZoomOnTouch(false);
                                    lockElement.setMovable(false);
                                    lockElement
                                            .setErrorListener(getErrorListener());
                                    lockElement
                                            .setSoundPlayer(StatsReporter
                                                    .getInstance());
                                    lockElement
                                            .setActionListener(getActionListener());
                                    lockElement.setGroupId(getGroupId());
                                    lockElement.setComponent(getComponent());

                                    if (lockElement.isAppComponent()) {
                                        lockElement
                                                .setStateListener(getStateListener());
                                    } else {
                                        if (lockElement.getTouchType() > 0) {
                                            lockElement
                                                    .setStateListener(getStateListener());
                                        }
                                    }
                                    lockElement.setScrollBase(maxMove);
                                }
                                // A null result from createElement is still added to the list.
                                elements.add(lockElement);
                            }
                        }
                    }
                }
            } catch (ResourceNotFoundException e) {
                e.printStackTrace();
                if (getErrorListener() != null) {
                    getErrorListener().onError(
                            ScriptError.filenotfound, this);
                }
            } catch (SdCardNotReadyException e) {
                e.printStackTrace();
                if (getErrorListener() != null) {
                    getErrorListener().onError(
                            ScriptError.sdcardisnotready, this);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (getErrorListener() != null) {
                    getErrorListener().onError(
                            ScriptError.unkownerror, this);
                }
            } catch (Exception e) {
                // Any other failure, such as malformed JSON, is logged and reported to the error
                // listener.
                if (getErrorListener() != null) {
                    getErrorListener().onError(
                            ScriptError.unkownerror, this);
                }
                Logger.log("loadRootBin failed,type:" + getObjType());
                Logger.log("loadRootBin failed,name:" + getName());
                Logger.log("loadRootBin failed, bin:" + getFileName());
                Logger.log("loadRootBin failed to runLoad MEleDiyV3Caontainer");
                Logger.log(e);
            } finally {
                if (ds != null) {
                    try {
                        ds.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Draws nothing of its own while hidden. In the other states it fills the header band with the
     * overlay color, whose alpha onAttach updates, then draws the picture, date and children at
     * their positions plus offsetY.
     */
    @Override
    public final void onDraw(GL10 gl10, GlCanvas canvas) {
        super.onDraw(gl10, canvas);
        switch (state) {
            case 2:
            case 1:
            case 3:
                if (headerRect != null && overlayPaint != null) {
                    canvas.fillRect(gl10, headerRect, overlayPaint.getColor());
                }
                if (image != null && target != null) {
                    // Both axes use the width ratio, so the picture keeps its aspect. For example,
                    // picWidth 49 with a 98 px image gives 0.5. The picture is drawn only when a
                    // target is set.
                    picScale = picWidth / image.getWidth();

                    canvas.drawTextureScaledAlpha(gl10, image, picX, picY
                            + offsetY, picScale, picScale, 1.0F);
                }

                if (dateMode != 0 && dateText != null && date != null
                        && dateFormat != null) {
                    // The date string is rebuilt each frame from the current time as the month-day
                    // pattern followed by a day name; Date.getDay gives 0 for Sunday through 6 for
                    // Saturday, so 0 falls to the default.
                    date.setTime(System.currentTimeMillis());
                    StringBuilder sb = new StringBuilder();
                    String str = sb.append(dateFormat.format(date))
                            .toString();
                    // append the day-of-week name
                    switch (date.getDay()) {
                        case 1:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.monday);
                            break;
                        case 2:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.tuesday);
                            break;
                        case 3:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.wednesday);
                            break;
                        case 4:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.thursday);
                            break;
                        case 5:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.friday);
                            break;
                        case 6:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.saturday);
                            break;
                        default:
                            str += LockUtils.getResourceString(
                                    AppContext.appContext, R.string.sunday);
                            break;
                    }
                    dateText.setText(str, dateTextPaint);

                    dateText.draw(gl10, canvas, dateX, dateY + offsetY, 3);

                }

                if (elements != null) {
                    for (LockElement lockElement : elements) {
                        if (lockElement != null) {
                            lockElement.setScrollDistance(offsetY);
                            lockElement.onDraw(gl10, canvas);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns false while zoom-on-touch is on. When hidden, a single-touch release whose down
     * point lies in the top strip starts the slide down, and the touch is consumed only when the
     * group id is nonzero; while sliding either way, every touch is consumed.
     */
    @Override
    public final boolean onTouchEvent(TouchTracker tracker) {
        if (isZoomOnTouch()) {
            return false;

        }
        switch (state) {
            case 0:
                if (touchRect == null
                        || !touchRect.contains((int) tracker.getDownPoint().x,
                        (int) tracker.getDownPoint().y)) {
                    return false;
                }
                if (tracker.isReleased() && !tracker.isMultiTouch()) {
                    setState((byte) 1);
                }
                if (getGroupId() != 0) {
                    return true;
                }
                return false;
            case 1:
            case 3:
                return true;
            case 2:
                // While shown, only a single-touch release whose down point lies inside picBounds
                // is handled; with a SlideUnlock target it triggers the unlock and starts the
                // slide up at once, before the three seconds end.
                if (picBounds == null
                        || !picBounds.contains((int) tracker.getDownPoint().x,
                        (int) tracker.getDownPoint().y)
                        || !tracker.isReleased() || tracker.isMultiTouch()) {
                    return false;
                }
                if (target != null) {
                    if (target instanceof SlideUnlock) {
                        // Outside input mode 1 the target's slide starts; in input mode 1 the
                        // dispatcher fires instead.
                        if (AppContext.inputMode != 1) {
                            ((SlideUnlock) target).startSlide();
                        } else {
                            if (!isZoomOnTouch()
                                    && AppContext.IntentDispatcher != null) {
                                AppContext.IntentDispatcher.enterScene();
                            }
                        }
                        setState((byte) 3);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Resets to hidden with no overlay and shifts picBounds back by the current offsetY, so a
     * resume in the middle of a slide puts the tap area back at its resting place.
     */
    @Override
    public final void onResume() {
        super.onResume();
        alpha = 0;
        overlayPaint.setAlpha(0);
        if (picBounds != null) {
            picBounds.offset(0, -offsetY);
        }
        offsetY = 0;
        setState((byte) 0);
    }

    /**
     * Releases the date label, picture texture and each non-null child, then unregisters the time
     * receiver and drops it, so a second call does not unregister again.
     */
    @Override
    public final void recycle() {
        super.recycle();

        if (dateText != null) {
            dateText.release();
        }
        dateText = null;
        dateTextPaint = null;

        if (dateFormat != null) {
            dateFormat = null;
        }

        if (image != null) {
            image.release();
        }
        image = null;

        if (elements != null) {
            for (LockElement lockElement : elements) {
                if (lockElement != null) {
                    lockElement.recycle();
                }
            }
            elements.clear();
        }
        elements = null;

        target = null;

        if (timeReceiver != null) {
            AppContext.appContext.unregisterReceiver(timeReceiver);
        }

        timeReceiver = null;
    }


}
