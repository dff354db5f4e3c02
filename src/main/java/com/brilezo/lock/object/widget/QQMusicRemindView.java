/*
 * Draws a full-screen, OpenGL-rendered turntable music player for the lock screen, or, in modes 11
 * and 12, a prompt screen in its place. checkFileName must run first: it multiplies the layout
 * constants by getUnitScale(), loads textures, builds hit rectangles and, in mode 0, binds the
 * remote music service. After that, each onAttach call polls playback position and moves a small
 * state machine one step (fades, slide in and out, disc swaps). onDraw renders whatever that state
 * calls for. onTouchEvent turns taps and drags in STATE_PLAYING into service calls or state
 * changes, and recycle unbinds the service and frees every texture. The methods share
 * songPosition, songDuration, isPlaying, the three alpha fields and slideOffset.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlCircleMask;
import com.gl.canvas.GlProgressRing;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.request.RequestQueue;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;

import fm.xiami.aidl.SongInfo;

import java.math.BigDecimal;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public final class QQMusicRemindView extends LockElement {
    /**
     * Glyph strings for titleDigitSprites, in array order; only loadResources reads this table.
     */
    private final static String[] numberLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "K", "M", "B", "/", "."};
    /**
     * Order is load-bearing: onDraw maps '0'-'9' to indexes 0-9, '/' to 10, ':' to 11 and ' ' to
     * 12, so these entries must stay aligned with that mapping.
     */
    private final static String[] timeLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", ":", " "};

    /**
     * Amount fadeIn and textAlpha move per onAttach call; from 0, seven calls reach 1 (7 × 0.15 =
     * 1.05, clamped to 1).
     */
    private static final float ALPHA_STEP = 0.15f;

    /**
     * States 0-10 run the player and 11-15 the prompt; the two-argument constructor passes the
     * mode straight to setState, so modes 11 and 12 land on STATE_PROMPT_FADE_IN and
     * STATE_PROMPT_FADE_IN_ALT and these values must not change.
     */
    private static final int STATE_TITLE_FADE_IN = 0;
    private static final int STATE_SLIDE_IN = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_CLOSING = 3;
    private static final int STATE_CONTROLS_FADE_IN = 4;
    private static final int STATE_NEXT_LIFT_ARM = 5;
    private static final int STATE_PREV_LIFT_ARM = 6;
    private static final int STATE_NEXT_SWAP_DISC = 7;
    private static final int STATE_PREV_SWAP_DISC = 8;
    private static final int STATE_NEXT_DROP_ARM = 9;
    private static final int STATE_PREV_DROP_ARM = 10;
    private static final int STATE_PROMPT_FADE_IN = 11;
    private static final int STATE_PROMPT_FADE_IN_ALT = 12;
    private static final int STATE_PROMPT_SLIDE_IN = 13;
    private static final int STATE_PROMPT_SHOWN = 14;
    private static final int STATE_PROMPT_CLOSING = 15;

    private Texture defaultCoverBitmap;
    private Texture playerImage;
    private GlProgressRing outerRing;
    private GlProgressRing innerRing;
    /**
     * 0 binds the music service in checkFileName; 11 and 12 call loadResources instead; other
     * values do neither.
     */
    private int mode;
    /**
     * Vertical offset added to the disc, bottom bar, share icon and tone arm; checkFileName starts
     * it at the scaled discHeight so the player begins off screen, slide-in lowers it by 60 units
     * per call to 0 and closing raises it again.
     */
    private float slideOffset;
    /**
     * Sizes and positions below are in base units and are multiplied by getUnitScale() exactly
     * once, in checkFileName or loadResources, so running either method twice would scale them
     * twice.
     */
    private float bottomBgHeight = 62f;
    private float shareOffsetY = 40f;
    /**
     * textAlpha fades title, artist and time; fadeIn (below) fades the prev/next buttons;
     * fadeAlpha fades the app icon and the prompt header.
     */
    private float textAlpha = 0.0f;
    private GlCircleMask discEffect;
    private float coverSize = 174f;
    private float cdSize = 441f;
    private float discHeight = 443f;
    private float discOffset = 57f;
    private float panelShowScale;
    private float panelHideScale;
    /**
     * Read from AppContext when the object is built; viewBottom includes the top inset, and
     * checkFileName turns many base offsets into screen Y values by subtracting them from it.
     */
    private float centerX = AppContext.screenWidth / 2;
    private float viewBottom = AppContext.screenHeight + AppContext.topInset;
    /**
     * The disc centre used throughout is discBaseY + discOffset - discHeight / 2, plus slideOffset
     * when drawn.
     */
    private float discBaseY = AppContext.screenHeight + AppContext.topInset;
    private float topInset = AppContext.topInset;
    private Paint infoPaint;
    private Paint infoPaintDim;

    /**
     * Scratch value shared by every scaled draw; each draw recomputes it as target size divided by
     * texture width right before use, so no draw depends on an earlier one.
     */
    private float drawScale;

    private Paint timePaint;
    private Paint warningPaint;

    private Paint titlePaint;
    private Paint artistPaint;
    private Paint remindPaint;

    private int state;
    private GlTextLabel unusedLabel;
    /**
     * Runs from 0 towards sweepAngle in steps of 8 during a disc swap; with sweepAngle 98 the swap
     * ends on the call that reaches 104, the thirteenth.
     */
    private float progressAngle;
    /**
     * Disc rotation captured when an arm lift or a drag-seek starts; the outgoing disc in a swap
     * and the dragged disc both rotate relative to it.
     */
    private float seekBaseAngle;
    /**
     * Angle of the first touch of a drag, as returned by calcAngle.
     */
    private float seekStartAngle;
    private boolean isPlayTouched;
    private boolean isNextTouched;
    private boolean isPrevTouched;
    private boolean isTitleTouched;
    private boolean isIconTouched;
    private float pivotX = 54f;
    private float pivotY = 240f;
    private Texture prevImage;
    /**
     * Used in onDraw as the rotation in degrees of playerImage around (pivotX, pivotY); the code
     * keeps it between -18 and 0 and moves it by 3 per call, so a full swing takes six calls.
     */
    private float discRotateSpeed;
    private Texture coverMask;
    private float prevX = 30f;
    private float prevY = 456f;
    private float buttonWidth = 62f;
    private float buttonHeight = 62f;
    private float nextX = 388f;
    private float nextY = 456f;
    /**
     * Rotation of the disc and cover in degrees; while playing it drops 1 per call and wraps from
     * -360 back towards 0.
     */
    private float discAngle;
    private Texture stopBitmap;
    private Texture shareImage;
    private Texture bgIcon;
    private Texture selectPlayBitmap;
    private Texture downBeginBitmap;
    private Texture downStopBitmap;
    private Texture continueBitmap;
    private Texture installBitmap;
    private Texture clickDownMsgBitmap;
    private Texture bigMsgBitmap;
    private Texture playButton;
    private Texture cdBitmap;
    private Texture loadingImage;
    /**
     * Disposed and nulled when no song is reported or a swap completes, so drawDiscLayers falls
     * back to defaultCoverBitmap; while it is null onAttach repeats the j() request at most every
     * 5000 ms.
     */
    Texture coverBitmap;

    private float playWidth = 197f;
    private float playHeight = 198f;
    /**
     * Radius of both progress rings, scaled in checkFileName.
     */
    private float ringRadius = 112f;
    /**
     * Disc swaps move discs along a circle of this radius whose centre lies orbitRadius below the
     * resting disc, so an offset computed at angle 270 is exactly (0, 0).
     */
    private float orbitRadius = 306f;
    private float fadeAlpha = 0f;
    private float fadeIn = 0.0f;
    /**
     * Degrees of that circle a disc travels during one swap.
     */
    private float sweepAngle = 98f;

    private float titleSpacing = 28f;
    private float titleY = 456f;
    private float artistY = 488f;
    private float timeY = 416f;

    /**
     * Time of the last accepted share tap; taps less than 500 ms later are ignored.
     */
    private long shareClickTime;

    /**
     * Set by a share tap and consumed by the next onDraw, because the screen capture needs the GL
     * context passed to onDraw.
     */
    private boolean shareRequested = false;
    /**
     * While true, taps on the share button are not handled at all; onDraw clears it only when the
     * capture returns no path.
     */
    boolean isSharing = false;

    private float stopWidth = 197f;
    private float stopHeight = 198f;

    private float selectY = 16f;
    private float selectWidth = 198f;
    private float selectPad = 19f;

    private float downBeginW = 102f;
    private float downBeginH = 85f;
    private float downStopW = 34f;
    private float downStopH = 37f;
    private float downStopBottom = 200f;

    private float installX = 63f;
    private float installY = 78f;
    private float clickDownX = 263f;
    private float clickDownY = 23f;
    private float clickDownBottom = 332f;

    private float bigMsgSize = 261f;
    private float bigMsgGap = 171f;

    private float bigMsgY = 161f;
    private float continueW = 32f;
    private float continueH = 37f;
    private float downStateW = 197f;
    private float downStateH = 198f;
    private float listTop = 400f;

    /**
     * Background textures loaded from drawable resources through ImageLoader.loadResourceTexture.
     */
    private GlTextureCache selectBg;
    private GlTextureCache bottomBg;
    private GlTextureCache background;
    private GlTextureCache remindBg;

    /**
     * Hit and draw rectangles in screen pixels, built in checkFileName (prompt ones in
     * loadResources); most hit rects are padded 5 pixels beyond the drawn image, and every use
     * null-checks them because recycle nulls them.
     */
    private Rect prevButtonRect;
    private Rect nextButtonRect;
    private Rect bottomBgOffsetRect;
    private Rect bottomBgRect;
    private Rect backgroundRect;
    private Rect selectRect;
    private Rect iconRect;
    private Rect discRect;
    private Rect playRect;
    private Rect shareRect;
    private Rect panelRect;
    private Rect remindRect;

    private Texture warningImage;
    private GlTextLabel warningText;
    private Texture downStateBg;

    private GlTextLabel artistText;
    private GlTextLabel titleText;
    private String songTitle;
    private String songArtist;
    private float coverMaskOffset = 53f;
    private float coverMaskSize = 255f;
    private float coverMaskY = 148f;

    /**
     * Milliseconds, judging by the time formatting in onDraw; they drive the inner ring and the
     * time text, and calcAngle overwrites songPosition while the disc is dragged.
     */
    long songPosition;
    long songDuration;
    /**
     * 0 means no drag-seek has started; set on the first scroll over the disc and reset on
     * release.
     */
    private long seekStartTime;
    private boolean isSeeking;
    private int unusedCount = 0;

    private float shareX = 18f;
    private float shareSize = 33f;
    private float shareTouchW = 33f;
    private float shareTouchH = 43f;
    private float shareTouchPad = 35f;
    private String timeText;
    /**
     * Percentage from g(): the outer ring sweeps -360 × loadPercent / 100 degrees, and the network
     * warning shows while it is not 100.
     */
    private long loadPercent;

    private float panelPad = 20f;
    private float panelTop = 115f;
    private float panelBottom = 330f;
    private float panelShowTop = 208f;
    private float panelHideTop = 238f;
    private float loadingX = 218f;
    private float loadingY = 218f;
    private float remindY = 75f;
    private float remindWidth = 420f;
    private float remindHeight = 135f;
    private float remindPad = 30f;
    private float remindGapA = 55f;
    private float remindGapB = 10f;
    /**
     * Install prompt text, wrapped to remindRect's width in checkFileName.
     */
    private String[] remindLines;

    private float iconX = 410f;
    private float iconY = 30f;
    private float iconWidth = 39f;
    private float iconHeight = 41f;
    private float warningX = 174f;
    private float warningY = 33f;
    private float warningWidth = 21f;
    private float warningHeight = 21f;
    private float warningTextX = 205f;
    private float warningTextY = 33f;
    private float playerX = 333f;
    private float playerSize = 150f;
    private float playerOffsetY = 315f;
    private float playerGapY = 44f;

    private GlTextLabel[] spareLabels;
    private GlTextLabel[] spareLabelArray;
    /**
     * One text sprite per glyph; onDraw builds the time line from timeDigitSprites instead of
     * rendering the whole string, indexed as described for timeLabels.
     */
    private GlTextLabel[] titleDigitSprites;
    private GlTextLabel[] timeDigitSprites;

    private Matrix rotateMatrix;
    private Paint digitPaint;
    /**
     * Formatted once into timeText by loadResources; in player states onDraw replaces timeText
     * every frame.
     */
    private long cacheCurrent;
    private long cacheTotal;

    /**
     * Time of the last j() request or swap completion; onAttach uses it to space the j() retries
     * 5000 ms apart.
     */
    long lastRequestTime;
    /**
     * When refreshSongInfo sees currentSongId differ from lastSongId, it stamps lastRequestTime
     * and calls j().
     */
    long currentSongId;
    long lastSongId = 0L;
    boolean hasNoSong;
    /**
     * Mirrored into AppContext.musicPlaying by refreshSongInfo.
     */
    boolean isPlaying;
    int playerStatus;
    /**
     * Set when an arm lift starts; the next STATE_PLAYING step lowers fadeIn once instead of
     * raising it, then clears the flag.
     */
    private boolean wasPaused;
    /**
     * Mark which transition is running; the drop-arm states act on it and entering STATE_PLAYING
     * clears both.
     */
    private boolean nextRequested;
    private boolean prevRequested;

    /**
     * Remote interfaces; null until the connection supplies them and again after recycle, and each
     * call on musicService in this class is null-checked and wrapped in a try.
     */
    fm.xiami.aidl.d musicService;
    fm.xiami.aidl.a serviceCallback;
    private ServiceConnection serviceConnection;

    /**
     * Shut down and nulled in recycle.
     */
    private RequestQueue requestQueue = new RequestQueue(1);

    /**
     * Configures the element as movable and touchable but not editable; object type and id are
     * 101, the same type the closing broadcast in onAttach sends.
     */
    public QQMusicRemindView(int widgetId) {
        super(widgetId);

        setMovable(true);
        setTouchable(true);
        setTopDown(false);
        setZIndex(0x96E119);
        setObjType(101);
        setObjId(101);
        setAnchor(20);
        setEditable(false);
        setNotEditShow(false);
        setSpriteComponent(false);
        disableAppComponent();
    }

    /**
     * Mode 0 shows the player bound to the music service; 11 (player app missing) and 12 (player
     * app too old) show the prompt instead: the mode is also the state the view starts in.
     */
    public QQMusicRemindView(int widgetId, int mode) {
        this(widgetId);
        this.mode = mode;
        // setState with 11 or 12 falls through to its default branch, so starting in a prompt
        // state has no side effects.
        setState(mode);
    }

    /**
     * Truncates towards zero at four decimals via BigDecimal ROUND_DOWN: 0.123456 becomes 0.1234
     * and -0.123456 becomes -0.1234.
     */
    private static float toFloatRounded(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(4, BigDecimal.ROUND_DOWN);
        return bd.floatValue();
    }

    // Maps a touch point around the disc to an angle and moves the song position to match it.
    private float calcAngle(Rect bounds, float x, float y) {
        float result = 0;
        if (bounds != null) {
            // Milliseconds per degree, by long division: a 180000 ms song gives 500, and songs
            // shorter than 360 ms give 0, so every angle then maps near the fixed quarter points.
            float s = songDuration / 360;
            // Points exactly on an axis through the centre (integer centre, from int division)
            // take fixed positions: below 0, above half, left a quarter, right three quarters; the
            // returned angle stays 0.
            if (x == bounds.left + bounds.width() / 2) {
                if (y > bounds.top + bounds.height() / 2) {
                    songPosition = 0;
                } else {
                    songPosition = songDuration / 2;
                }
            } else if (y == bounds.top + bounds.height() / 2) {
                if (x < bounds.left + bounds.width() / 2) {
                    songPosition = songDuration / 4;
                } else {
                    songPosition = 3 * songDuration / 4;
                }
            } else {
                float axisX = bounds.left + bounds.width() / 2;
                float axisY = bounds.top + bounds.height() / 2;
                if (x != axisX) {
                    // atan2 in screen coordinates, where y grows downward, converted to degrees in
                    // about -180 to 180; positive values lie below the centre.
                    result = toFloatRounded((float) (Math.atan2((y - axisY), (x - axisX)) * 180 / 3.14));
                }
                // Position grows clockwise from straight below: with s = 500, a point 45°
                // down-left gives |135 - 90| × 500 = 22500, up-left 135000 - 67500 = 67500,
                // up-right 112500 and down-right 157500.
                if (x < bounds.left + bounds.width() / 2) {
                    if (y > bounds.top + bounds.height() / 2) {
                        songPosition = (long) (s * (Math.abs(result - 90)));
                    } else {
                        songPosition = 3 * songDuration / 4 + (long) (s * result);
                    }
                } else {
                    songPosition = 3 * songDuration / 4 + (long) (s * result);
                }
            }
        }
        return result;
    }

    /**
     * Alpha for pressed controls: half opacity while touched, full otherwise.
     */
    private static float dimFactor(final boolean dim) {
        return dim ? 0.5F : 1.0F;
    }

    /**
     * Stores the state and runs entry actions for a few states; all other states start silently,
     * and onAttach does the per-call work.
     */
    private void setState(final int state) {
        this.state = state;

        switch (this.state) {
            // Entering playback ends any transition: both request flags clear and the disc
            // restarts at angle 0, which is where the incoming disc of a swap was drawn arriving.
            case STATE_PLAYING:
                nextRequested = false;
                prevRequested = false;
                discAngle = 0.0f;
                break;
            case STATE_CLOSING:
                // Closing in the middle of a next or prev transition still sends the request the
                // drop-arm state would have sent, since those flags only clear on entering
                // STATE_PLAYING.
                if (nextRequested) {
                    startPlayback();
                }
                if (prevRequested) {
                    pausePlayback();
                }
                break;
            case STATE_NEXT_LIFT_ARM:
            case STATE_PREV_LIFT_ARM:
                // wasPaused makes the button fade start at once; c() is sent only while playing,
                // and the current disc angle is saved so the outgoing disc keeps its rotation
                // during the swap.
                wasPaused = true;
                if (this.state == STATE_NEXT_LIFT_ARM) {
                    nextRequested = true;
                }
                if (this.state == STATE_PREV_LIFT_ARM) {
                    prevRequested = true;
                }
                if (isPlaying) {
                    try {
                        if (musicService != null) {
                            musicService.c();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                seekBaseAngle = discAngle;
                break;
            default:
                break;
        }
    }

    /**
     * Titles wider than the screen are cut to the first wrapped line plus "...", wrapping to
     * screen width minus the width of "..."; before checkFileName creates titlePaint the text is
     * stored uncut.
     */
    private void setTitle(String title) {
        songTitle = title;
        if (titlePaint != null && !TextUtils.isEmpty(songTitle)
                && titlePaint.measureText(songTitle) > AppContext.screenWidth) {
            String[] lines = LockUtils.wrapText(songTitle, AppContext.screenWidth - titlePaint.measureText("..."), titlePaint);
            if (lines != null && lines.length != 0) {
                songTitle = lines[0] + "...";
            }
        }
    }

    /**
     * Same truncation as setTitle, measured with artistPaint.
     */
    private void setArtist(String artist) {
        songArtist = artist;
        if (artistPaint != null && !TextUtils.isEmpty(songArtist)
                && artistPaint.measureText(songArtist) > AppContext.screenWidth) {
            String[] lines = LockUtils.wrapText(songArtist, AppContext.screenWidth - artistPaint.measureText("..."), artistPaint);
            if (lines != null && lines.length != 0) {
                songArtist = lines[0] + "...";
            }
        }
    }

    /**
     * Draws one disc at its resting place plus slideOffset, so callers move it with
     * canvas.translate: rings, cover shade, vinyl, cover and finally the play or stop button.
     */
    private void drawDiscLayers(final GL10 gl, final GlCanvas canvas, final Texture cover, final boolean showProgress) {
        if (outerRing != null && showProgress) {
            // Long arithmetic truncates: loadPercent 33 gives -11880 / 100 = -118 degrees.
            outerRing.draw(gl, canvas, centerX, discBaseY + discOffset - discHeight / 2.0f
                    + slideOffset, 0xFF484848, -360L * loadPercent / 100L);
        }
        // Skipped when songDuration is 0, which avoids dividing by it; 60000 of 240000 ms gives
        // -90 degrees.
        if (innerRing != null && songDuration != 0L && showProgress) {
            innerRing.draw(gl, canvas, centerX, discBaseY + discOffset - discHeight / 2.0f
                    + slideOffset, 0xFF418F16, -360L * songPosition * 1.0F / songDuration * 1.0F);
        }
        if (coverMask != null) {
            drawScale = coverMaskSize / coverMask.getWidth();
            canvas.drawScaled(gl, coverMask, centerX - coverMaskSize / 2.0f, discBaseY - coverMaskOffset
                    - coverMaskY + slideOffset, drawScale, drawScale, 1.0f);
        }
        if (cdBitmap != null) {
            drawScale = cdSize / cdBitmap.getWidth();
            canvas.drawRotated(gl, cdBitmap, centerX, discBaseY + discOffset - discHeight / 2.0f + slideOffset, 3, drawScale, discAngle, 1.0F);
        }
        if (cover != null) {
            drawScale = coverSize / cover.getWidth();
            // the cover is clipped to the round disc through the stencil buffer
            GlCanvas.beginStencilWrite(gl);
            // The circle mask, radius coverSize / 2, is written into the stencil buffer, and the
            // cover is drawn only where the stencil matches.
            discEffect.draw(gl, canvas, centerX, discBaseY + discOffset - discHeight / 2.0F + slideOffset);
            GlCanvas.endStencilEqual(gl);
            canvas.drawRotated(gl, cover, centerX, discBaseY + discOffset - discHeight / 2.0f
                    + slideOffset, 3, drawScale, discAngle, 1.0F);
            GlCanvas.disableStencilTest(gl);
        } else if (defaultCoverBitmap != null) {
            // The default cover is placed by its top-left corner (half of coverSize left and up of
            // the centre) with anchor 0, where the real cover uses the centre and anchor 3.
            drawScale = coverSize / defaultCoverBitmap.getWidth();
            canvas.drawRotated(
                    gl,
                    defaultCoverBitmap,
                    centerX - coverSize / 2.0f,
                    discBaseY + discOffset - discHeight / 2.0f - coverSize / 2.0f + slideOffset,
                    0, drawScale, discAngle, 1.0F);
        }

        if (playButton != null) {
            // The play image dims while pressed; while playing, stopBitmap is drawn at full alpha,
            // and only when playButton itself is loaded.
            if (!isPlaying) {
                drawScale = playWidth / playButton.getWidth();
                canvas.drawScaled(gl, playButton, centerX - playWidth / 2.0F, discBaseY + discOffset
                        - discHeight / 2.0F - playHeight / 2.0F + slideOffset, drawScale, drawScale, dimFactor(isPlayTouched));
            } else if (stopBitmap != null) {
                drawScale = stopWidth / stopBitmap.getWidth();
                canvas.drawScaled(gl, stopBitmap, centerX - stopWidth / 2.0f, discBaseY + discOffset
                        - discHeight / 2.0f - stopHeight / 2.0f + slideOffset, drawScale, drawScale, 1.0f);
            }
        }
    }

    /**
     * Pulls song info, position, duration and status from the service into the view; with no song
     * it shows placeholder strings and drops the cover. Status 1001 or 1002 counts as playing. An
     * exception leaves fields already written in place and is only logged.
     */
    static void refreshSongInfo(QQMusicRemindView view) {
        try {
            if (view.musicService != null) {
                SongInfo info = view.musicService.f();
                if (info != null) {
                    view.hasNoSong = false;
                    view.setTitle(info.a());
                    view.setArtist(info.b());
                    view.currentSongId = info.c();
                } else {
                    view.hasNoSong = true;
                    view.setTitle(LockUtils.getResourceString(FLockerApp.appContext, R.string.no_song_playing));
                    view.setArtist(LockUtils.getResourceString(FLockerApp.appContext, R.string.unknown_artist));
                    if (view.coverBitmap != null) {
                        view.coverBitmap.dispose();
                        view.coverBitmap = null;
                    }
                }
                view.songPosition = view.musicService.i();
                view.songDuration = view.musicService.h();
                int status = view.musicService.e();
                view.isPlaying = status == 1002 || status == 1001;
                AppContext.musicPlaying = view.isPlaying;
                view.playerStatus = view.musicService.e();
                if (view.currentSongId != view.lastSongId) {
                    view.lastRequestTime = System.currentTimeMillis();
                    view.musicService.j();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = "e =" + e.getMessage();
            Logger.printError();
        }
    }

    /**
     * Clears the callback field and returns the cleared value, so a caller can use it inline.
     */
    static fm.xiami.aidl.a clearServiceCallback(QQMusicRemindView view) {
        view.serviceCallback = null;
        return null;
    }

    /**
     * Clears isSharing and returns the cleared value.
     */
    static boolean clearSharing(QQMusicRemindView view) {
        view.isSharing = false;
        return false;
    }

    /**
     * Prompt states close through STATE_PROMPT_CLOSING and all other states through STATE_CLOSING;
     * onAttach runs the same fade and slide-out for both.
     */
    final void startClosing() {
        switch (state) {
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
            case STATE_PROMPT_SLIDE_IN:
            case STATE_PROMPT_SHOWN:
            case STATE_PROMPT_CLOSING:
                setState(STATE_PROMPT_CLOSING);
                break;
            default:
                setState(STATE_CLOSING);
                break;
        }
    }

    /**
     * Prompt-only setup, called from checkFileName for modes 11 and 12: loads prompt textures from
     * the hdpi folder when the screen is wider than 480 pixels (720 does, 480 does not), scales
     * their sizes and builds titleDigitSprites.
     */
    private void loadResources() {
        String prefix = AppContext.screenWidth > 480 ? "qq_hdpi/" : "qq/";

        downStateBg = ImageLoader.loadCachedTexture(prefix + "qqdownstatebg.png");
        downStateW = downStateW * getUnitScale();
        downStateH = downStateH * getUnitScale();

        selectBg = ImageLoader.loadResourceTexture("qqselectmsgbg", R.drawable.qqselectmsgbg);
        selectPlayBitmap = ImageLoader.loadCachedTexture(prefix + "qqselect_music_play.png");
        selectY = selectY * getUnitScale();
        selectWidth = selectWidth * getUnitScale();
        selectPad = selectPad * getUnitScale();
        selectRect = new Rect(0, 0, AppContext.screenWidth, (int) (52 * getUnitScale()));

        downBeginBitmap = ImageLoader.loadCachedTexture(prefix + "qqdownbegin.png");
        downBeginW = downBeginW * getUnitScale();
        downBeginH = downBeginH * getUnitScale();

        downStopBitmap = ImageLoader.loadCachedTexture(prefix + "qqdownstop.png");
        downStopW = downStopW * getUnitScale();
        downStopH = downStopH * getUnitScale();
        downStopBottom = downStopBottom * getUnitScale();
        // Converted from a distance above the bottom into a screen Y, as is clickDownBottom below.
        downStopBottom = AppContext.screenHeight + topInset - downStopBottom;

        digitPaint = new Paint();
        digitPaint.setTextSize(15f * getUnitScale());
        digitPaint.setColor(Color.WHITE);
        digitPaint.setAntiAlias(true);
        long mCacheCurrent = cacheCurrent;
        long mCacheTotal = cacheTotal;
        timeText = LockUtils.formatFileSize(mCacheCurrent) + "/" + LockUtils.formatFileSize(mCacheTotal);

        installBitmap = ImageLoader.loadCachedTexture(prefix + "installaction5_0.png");
        installX = installX * getUnitScale();
        installY = installY * getUnitScale();

        clickDownX = clickDownX * getUnitScale();
        clickDownY = clickDownY * getUnitScale();
        clickDownBottom = clickDownBottom * getUnitScale();
        clickDownBottom = AppContext.screenHeight + topInset - clickDownBottom;
        clickDownMsgBitmap = ImageLoader.loadCachedTexture(prefix + "qqclickdownmsg.png");

        bigMsgSize = bigMsgSize * getUnitScale();
        bigMsgGap = bigMsgGap * getUnitScale();
        bigMsgY = bigMsgY * getUnitScale();
        bigMsgBitmap = ImageLoader.loadCachedTexture(prefix + "qqbigmsg.png");

        continueBitmap = ImageLoader.loadCachedTexture(prefix + "qqcontinue.png");
        continueW = continueW * getUnitScale();
        continueH = continueH * getUnitScale();

        int dc = numberLabels.length;
        titleDigitSprites = new GlTextLabel[dc];
        for (int dx = 0; dx < dc; dx++) {
            titleDigitSprites[dx] = new GlTextLabel();
            titleDigitSprites[dx].setText(numberLabels[dx], digitPaint);
        }
    }

    /**
     * Sends b() to the service; failures are only printed, so the view's state machine carries on
     * either way.
     */
    private void startPlayback() {
        try {
            if (musicService != null) {
                musicService.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a() to the service with the same null check and error handling as startPlayback.
     */
    private void pausePlayback() {
        try {
            if (musicService != null) {
                musicService.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call advances the view one step: refresh position and loadPercent, retry j() when no
     * cover has arrived, then advance the current state's animation.
     */
    @Override
    public final void onAttach() {
        super.onAttach();

        if (musicService != null) {
            try {
                // Position is not polled during a drag, so the value calcAngle set is not
                // overwritten before release sends it.
                if (musicService != null && !isSeeking) {
                    try {
                        songPosition = musicService.i();
                        loadPercent = musicService.g();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (coverBitmap == null && System.currentTimeMillis() - lastRequestTime >= 5000) {
                    lastRequestTime = System.currentTimeMillis();
                    musicService.j();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        switch (state) {
            case STATE_TITLE_FADE_IN:
                // From 0 the title bar needs seven calls to pass 1 (1.05), is clamped, and the
                // player starts sliding up.
                fadeAlpha = (float) (fadeAlpha + 0.15);
                if (fadeAlpha >= 1.0f) {
                    fadeAlpha = 1.0f;
                    setState(STATE_SLIDE_IN);
                }
                break;
            case STATE_SLIDE_IN:
                // With base discHeight 443 and steps of 60, the slide takes eight calls (480 ≥
                // 443); the scale factor cancels out.
                slideOffset -= 60f * getUnitScale();
                if (slideOffset <= 0) {
                    slideOffset = 0;
                    setState(STATE_CONTROLS_FADE_IN);
                }
                break;
            case STATE_PLAYING:
                if (isPlaying) {
                    if (!isSeeking) {
                        this.discAngle += -1f;
                    }
                    // Adding 360 keeps the angle in (-360, 0]: -360 becomes 0.
                    if (this.discAngle <= -360f) {
                        this.discAngle = 360f + this.discAngle;
                    }
                    // While playing the arm swings to -18 in steps of 3 (-3, -6 … -18) and stays
                    // there; when paused it steps back to 0.
                    if (this.discRotateSpeed <= -18f) {
                        this.discRotateSpeed = -18f;
                    } else {
                        this.discRotateSpeed -= 3.0f;
                    }
                } else {
                    if (this.discRotateSpeed >= 0.0f) {
                        this.discRotateSpeed = 0.0f;
                    } else {
                        this.discRotateSpeed += 3.0f;
                    }
                }
                if (wasPaused) {
                    fadeIn -= ALPHA_STEP;
                    if (fadeIn <= 0.0f) fadeIn = 0.0f;
                    wasPaused = false;
                } else {
                    fadeIn += ALPHA_STEP;
                    if (fadeIn >= 1.0f) fadeIn = 1.0f;
                }
                break;
            case STATE_CLOSING:
            case STATE_PROMPT_CLOSING:
                // All three alphas fall to 0 while the view slides down by the same step the
                // slide-in used.
                fadeAlpha = (float) (fadeAlpha - 0.15);
                if (fadeAlpha <= 0.0f) fadeAlpha = 0.0f;
                textAlpha -= ALPHA_STEP;
                if (textAlpha <= 0.0f) textAlpha = 0.0f;
                fadeIn -= ALPHA_STEP;
                if (fadeIn <= 0.0f) fadeIn = 0.0f;
                slideOffset += 60f * getUnitScale();
                // Once slideOffset has slid back to discHeight, a removal broadcast is sent with
                // type 101, matching the object type set in the constructor.
                if (slideOffset >= discHeight && FLockerApp.appContext != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.brilezo.lock.qqmusic.remove");
                    intent.putExtra("type", 101);
                    FLockerApp.appContext.sendBroadcast(intent);
                }
                break;
            case STATE_CONTROLS_FADE_IN:
                this.fadeIn += ALPHA_STEP;
                if (this.fadeIn >= 1.0F) this.fadeIn = 1.0F;
                this.textAlpha += ALPHA_STEP;
                // Both fades start from 0 and rise together, so they cross 1 in the same call;
                // textAlpha is clamped only then, which is when playback controls become live.
                if (this.textAlpha >= 1.0F && this.fadeIn >= 1.0F) {
                    this.textAlpha = 1.0F;
                    this.fadeIn = 1.0F;
                    setState(STATE_PLAYING);
                }
                break;
            case STATE_NEXT_LIFT_ARM:
                // Swapping waits until the arm is fully up (0) and the buttons have faded out; the
                // clamps above make both values exactly 0, so the equality test can succeed.
                if (this.discRotateSpeed >= 0.0F && this.fadeIn == 0.0F) {
                    this.discRotateSpeed = 0.0F;
                    setState(STATE_NEXT_SWAP_DISC);
                } else {
                    this.discRotateSpeed += 3.0F;
                    if (this.discRotateSpeed >= 0.0F) this.discRotateSpeed = 0.0F;

                    if ((this.fadeIn -= ALPHA_STEP) <= 0.0F) {
                        this.fadeIn = 0.0F;
                    }
                }
                break;
            case STATE_PREV_LIFT_ARM:
                if (this.discRotateSpeed >= 0.0F && this.fadeIn == 0.0F) {
                    this.discRotateSpeed = 0.0F;
                    setState(STATE_PREV_SWAP_DISC);
                } else {
                    this.discRotateSpeed += 3.0F;
                    if (this.discRotateSpeed >= 0.0F) this.discRotateSpeed = 0.0F;

                    if ((this.fadeIn -= ALPHA_STEP) <= 0.0F) {
                        this.fadeIn = 0.0F;
                    }
                }
                break;
            case STATE_NEXT_SWAP_DISC:
                // When the sweep completes, the old cover, text, position and duration are cleared
                // so the arriving disc shows blank until refreshSongInfo supplies the next song.
                progressAngle += 8.0F;
                if (progressAngle >= sweepAngle) {
                    lastRequestTime = System.currentTimeMillis();
                    if (coverBitmap != null) {
                        coverBitmap.dispose();
                        coverBitmap = null;
                    }
                    setTitle("");
                    setArtist("");
                    songPosition = 0L;
                    songDuration = 0L;
                    setState(STATE_NEXT_DROP_ARM);
                    progressAngle = 0.0F;
                }
                break;
            case STATE_PREV_SWAP_DISC:
                progressAngle += 8.0F;
                if (progressAngle >= sweepAngle) {
                    lastRequestTime = System.currentTimeMillis();
                    if (coverBitmap != null) {
                        coverBitmap.dispose();
                        coverBitmap = null;
                    }
                    setTitle("");
                    setArtist("");
                    songPosition = 0L;
                    songDuration = 0L;
                    setState(STATE_PREV_DROP_ARM);
                    progressAngle = 0.0F;
                }
                break;
            case STATE_NEXT_DROP_ARM:
                // The arm drops back in steps of 3; on the call after it reaches -18, b() (next)
                // or a() (prev) is sent and playback resumes, which also clears the request flags.
                if (this.discRotateSpeed <= -18f) {
                    this.discRotateSpeed = -18.0F;
                    startPlayback();
                    setState(STATE_PLAYING);
                    break;
                }
                this.discRotateSpeed -= 3.0F;
                break;
            case STATE_PREV_DROP_ARM:
                if (this.discRotateSpeed <= -18f) {
                    this.discRotateSpeed = -18.0F;
                    pausePlayback();
                    setState(STATE_PLAYING);
                    break;
                }
                this.discRotateSpeed -= 3.0F;
                break;
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
                // Both prompt modes fade their header in at the same rate before sliding.
                fadeAlpha = (float) (fadeAlpha + 0.15);
                if (fadeAlpha >= 1.0f) {
                    fadeAlpha = 1.0f;
                    setState(STATE_PROMPT_SLIDE_IN);
                }
                break;
            case STATE_PROMPT_SLIDE_IN:
                slideOffset -= 60f * getUnitScale();
                textAlpha += ALPHA_STEP;
                if (textAlpha >= 1.0f) textAlpha = 1.0f;
                if (slideOffset <= 0) slideOffset = 0;
                // Clamping makes both values exact, so the prompt is treated as fully shown only
                // once the slide and text fade have both finished.
                if (slideOffset == 0 && textAlpha == 1.0f) {
                    setState(STATE_PROMPT_SHOWN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void checkFileName(final GL10 gl) {
        super.checkFileName(gl);

        try {
            BlurBackground.reset();

            discHeight = discHeight * getUnitScale();
            // Set after discHeight is scaled, so the first slide-in starts fully off screen at any
            // unit scale.
            slideOffset = discHeight;
            rotateMatrix = new Matrix();

            String prefix = AppContext.screenWidth > 480 ? "qq_hdpi/" : "qq/";

            iconX = iconX * getUnitScale();
            iconY = iconY * getUnitScale();
            iconWidth = iconWidth * getUnitScale();
            iconHeight = iconHeight * getUnitScale();
            // Touch areas extend 5 pixels past the drawn icon on every side; the prev and next
            // rects below do the same.
            this.iconRect = new Rect((int) iconX - 5, (int) iconY - 5, (int) (iconX + iconWidth + 5),
                    (int) (iconY + iconHeight + 5));

            bgIcon = new Texture();
            bgIcon.setBitmap(BitmapFactory.decodeResource(FLockerApp.appContext.getResources(), R.drawable.xiamiplaymusiclogo));
            warningX = warningX * getUnitScale();
            warningY = warningY * getUnitScale();
            warningWidth = warningWidth * getUnitScale();
            warningHeight = warningHeight * getUnitScale();
            this.warningImage = ImageLoader.loadCachedTexture(prefix + "qqplaywarning5_0.png");

            warningPaint = new Paint();
            warningPaint.setTextSize(16f * getUnitScale());
            warningPaint.setColor(Color.WHITE);
            warningPaint.setAntiAlias(true);
            warningTextX = warningTextX * getUnitScale();
            warningTextY = warningTextY * getUnitScale();
            warningText = new GlTextLabel();
            warningText.setText(LockUtils.getResourceString(FLockerApp.appContext, R.string.network_unavailable),
                    warningPaint);
            prevX = prevX * getUnitScale();
            prevY = prevY * getUnitScale();
            // Base Y values such as this are measured up from the view bottom: prevY becomes
            // viewBottom minus the scaled 456.
            prevY = viewBottom - prevY;
            buttonWidth = buttonWidth * getUnitScale();
            buttonHeight = buttonHeight * getUnitScale();
            prevButtonRect = new Rect((int) prevX - 5, (int) prevY - 5, (int) (prevX + buttonWidth + 5), (int) (prevY + buttonHeight + 5));
            this.prevImage = ImageLoader.loadCachedTexture(prefix + "prev5_0.png");
            nextX = nextX * getUnitScale();
            nextY = nextY * getUnitScale();
            nextY = viewBottom - nextY;
            nextButtonRect = new Rect((int) nextX - 5, (int) nextY - 5, (int) (nextX + buttonWidth + 5), (int) (nextY + buttonHeight + 5));
            artistY = artistY * getUnitScale();
            artistY = viewBottom - artistY;
            titleY = titleY * getUnitScale();
            titleY = viewBottom - titleY;
            titleSpacing = titleSpacing * getUnitScale();
            titleText = new GlTextLabel();
            titlePaint = new Paint();
            titlePaint.setTextSize(22f * getUnitScale());
            // Integer.MAX_VALUE as ARGB is 0x7FFFFFFF, white at about half alpha, used for the
            // title, time and dimmed info text.
            titlePaint.setColor(Integer.MAX_VALUE);
            titlePaint.setAntiAlias(true);
            artistText = new GlTextLabel();
            artistPaint = new Paint();
            artistPaint.setTextSize(22f * getUnitScale());
            artistPaint.setColor(Color.WHITE);
            artistPaint.setAntiAlias(true);
            timeY = timeY * getUnitScale();
            timeY = viewBottom - timeY;
            timePaint = new Paint();
            timePaint.setTextSize(13f * getUnitScale());
            timePaint.setColor(Integer.MAX_VALUE);
            defaultCoverBitmap = new Texture();
            defaultCoverBitmap.setBitmap(BitmapFactory.decodeResource(FLockerApp.appContext.getResources(), R.drawable.xiamidef));
            coverSize = coverSize * getUnitScale();
            cdBitmap = ImageLoader.loadCachedTexture(prefix + "qqcd.png");
            cdSize = cdSize * getUnitScale();
            discOffset = discOffset * getUnitScale();
            ringRadius = ringRadius * getUnitScale();
            // Seek area: a box 294 units wide, centred horizontally, starting 332 units above the
            // bottom and 280 units tall.
            discRect = new Rect((int) (centerX - 294 * getUnitScale() / 2F), (int) (discBaseY - 332
                            * getUnitScale()), (int) (centerX + 294 * getUnitScale() / 2F),
                    (int) (discBaseY - 332 * getUnitScale() + 280 * getUnitScale()));
            orbitRadius = orbitRadius * getUnitScale();
            coverMask = ImageLoader.loadCachedTexture(prefix + "qqcdzhezhao.png");
            coverMaskSize = coverMaskSize * getUnitScale();
            coverMaskY = coverMaskY * getUnitScale();
            coverMaskOffset = coverMaskOffset * getUnitScale();
            playWidth = playWidth * getUnitScale();
            playHeight = playHeight * getUnitScale();
            playButton = ImageLoader.loadCachedTexture(prefix + "play5_0.png");
            // Play hit area: 5 pixels past the button left and right, and from 5 above to 5 below
            // it, since the top already subtracts 5 and the height adds 10.
            int playLeft = (int) (AppContext.screenWidth / 2 - playWidth / 2F - 5F);
            int playTop = (int) (discBaseY + discOffset - discHeight / 2F - playHeight / 2F - 5F);
            int playRight = (int) (AppContext.screenWidth / 2 - playWidth / 2F + playWidth + 5F);
            int playBottom = (int) (playTop + playHeight + 10F);
            playRect = new Rect(playLeft, playTop, playRight, playBottom);
            playerImage = ImageLoader.loadCachedTexture(prefix + "player.png");
            playerX = playerX * getUnitScale();
            playerSize = playerSize * getUnitScale();
            playerOffsetY = playerOffsetY * getUnitScale();
            pivotX = pivotX * getUnitScale();
            pivotY = pivotY * getUnitScale();
            playerGapY = playerGapY * getUnitScale();
            shareImage = ImageLoader.loadCachedTexture(prefix + "qqplayshare.png");
            shareX = shareX * getUnitScale();
            shareSize = shareSize * getUnitScale();
            shareTouchW = shareTouchW * getUnitScale();
            shareTouchH = shareTouchH * getUnitScale();
            shareTouchPad = shareTouchPad * getUnitScale();
            shareOffsetY = shareOffsetY * getUnitScale();
            // Share hit area extends 5 pixels left, right and above the icon, and down to the
            // bottom edge.
            shareRect = new Rect((int) (shareX - 5), (int) (discBaseY - shareOffsetY - 5), (int) (shareX
                    + shareSize + 5), (int) discBaseY);
            bottomBg = ImageLoader.loadResourceTexture("qqbottombg", R.drawable.qqbottombg);
            bottomBgHeight = bottomBgHeight * getUnitScale();
            bottomBgRect = new Rect(0, (int) (discBaseY - bottomBgHeight), AppContext.screenWidth,
                    (int) discBaseY);
            bottomBgOffsetRect = new Rect();
            background = ImageLoader.loadResourceTexture("qqbg5_0", R.drawable.qqbg);
            backgroundRect = new Rect(0, 0, AppContext.screenWidth, (int) viewBottom);
            infoPaint = new Paint();
            infoPaint.setTextSize(20f * getUnitScale());
            infoPaint.setColor(Color.WHITE);
            infoPaint.setAntiAlias(true);
            infoPaintDim = new Paint();
            infoPaintDim.setTextSize(20f * getUnitScale());
            infoPaintDim.setColor(Integer.MAX_VALUE);
            infoPaintDim.setAntiAlias(true);
            listTop = listTop * getUnitScale();
            panelPad = panelPad * getUnitScale();
            panelTop = panelTop * getUnitScale();
            panelBottom = panelBottom * getUnitScale();
            panelShowTop = panelShowTop * getUnitScale();
            panelHideTop = panelHideTop * getUnitScale();
            panelRect = new Rect(0, (int) panelTop, AppContext.screenWidth, (int) panelBottom);
            loadingImage = ImageLoader.loadCachedTexture(prefix + "loading5_0.png");
            loadingX = loadingX * getUnitScale();
            loadingY = loadingY * getUnitScale();
            remindPaint = new Paint();
            remindPaint.setTextSize(17f * getUnitScale());
            remindPaint.setColor(Color.WHITE);
            remindPaint.setAntiAlias(true);
            remindBg = ImageLoader.loadResourceTexture("qqremindbg5_0", R.drawable.qqremindbg5_0);
            remindY = remindY * getUnitScale();
            remindWidth = remindWidth * getUnitScale();
            remindHeight = remindHeight * getUnitScale();
            float left = (AppContext.screenWidth - remindWidth) / 2F;
            remindRect = new Rect((int) left, (int) remindY, (int) (left + remindWidth), (int) (remindY + remindHeight));
            remindLines = LockUtils.wrapText(LockUtils.getResourceString(FLockerApp.appContext, R.string.install_music_player),
                    remindRect.width(), remindPaint);
            remindPad = remindPad * getUnitScale();
            remindGapA = remindGapA * getUnitScale();
            remindGapB = remindGapB * getUnitScale();
            unusedLabel = new GlTextLabel();
            // Reciprocals of the panel spans; with base units 1 / (330 - 238) = 1 / 92 before
            // scaling. The shift further down moves both ends equally, so these stay valid.
            panelShowScale = 1f / (panelBottom - panelHideTop);
            panelHideScale = 1f / (panelShowTop - panelTop);

            stopBitmap = ImageLoader.loadCachedTexture(prefix + "stopbg.png");
            stopWidth = stopWidth * getUnitScale();
            stopHeight = stopHeight * getUnitScale();

            int i = 0;
            int dc = timeLabels.length;
            timeDigitSprites = new GlTextLabel[dc];
            for (i = 0; i < dc; i++) {
                timeDigitSprites[i] = new GlTextLabel();
                timeDigitSprites[i].setText(timeLabels[i], timePaint);
            }

            // move the panel up when it would overlap the artist line
            if (panelBottom >= artistY) {
                float spaceHeight = panelBottom - artistY + panelPad;
                panelTop = panelTop - spaceHeight;
                panelShowTop = panelShowTop - spaceHeight;
                panelHideTop = panelHideTop - spaceHeight;
                panelBottom = panelBottom - spaceHeight;
                panelRect.set(panelRect.left, (int) (panelRect.top - spaceHeight), panelRect.right, (int) (panelRect.bottom - spaceHeight));
            }
            switch (mode) {
                case 0:
                    try {
                        // Callback and connection are built in their own try, so a failure there
                        // still leaves the bind attempt below to run.
                        serviceCallback = new SongChangeCallback(this);
                        serviceConnection = new XiamiServiceConnection(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent("fm.xiami.yunos.third_remote_binder");
                        FLockerApp.appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                case 12:
                    loadResources();
                    break;
                default:
                    break;
            }

            // The mask radius equals half of coverSize, so the stencil circle matches the drawn
            // cover exactly.
            discEffect = new GlCircleMask();
            discEffect.configure(coverSize / 2, 0.0f, 0.0f);
            // Both rings are built at the resting disc centre; drawDiscLayers passes explicit
            // coordinates including slideOffset on each draw.
            outerRing = new GlProgressRing(ringRadius, centerX, discBaseY + discOffset - discHeight / 2.0f);
            innerRing = new GlProgressRing(ringRadius, centerX, discBaseY + discOffset - discHeight / 2.0f);
        } catch (Exception e) {
            Logger.log("loadRootBin failed,type:" + getObjType());
            Logger.log("loadRootBin failed,name:" + getName());
            Logger.log("loadRootBin failed, bin:" + getFileName());
            Logger.log("loadRootBin failed to runLoad MEleXiaMiMusicRemindV5");
            Logger.logException(e);
        }
    }

    @Override
    public final void onDraw(final GL10 gl, final GlCanvas canvas) {

        try {
            BlurBackground.drawBlurred(gl, canvas, this);
            BlurBackground.drawFade(gl, canvas);
        } catch (Exception e) {
            // a failed blur only leaves the background unblurred
        }

        if (background != null && backgroundRect != null) {
            canvas.drawImage(gl, background, backgroundRect);
        }
        // The warning shows when a network is up but it is not Wi-Fi and loadPercent has not
        // reached 100.
        if (NetworkUtils.isNetworkAvailable(FLockerApp.appContext)
                && !NetworkUtils.isWifiConnected(FLockerApp.appContext) && loadPercent != 100L) {
            if (warningImage != null) {
                drawScale = warningWidth / warningImage.getWidth();
                canvas.drawScaled(gl, warningImage, warningX, this.warningY, drawScale, drawScale, 1.0F);
            }
            if (warningText != null) {
                warningText.setText(LockUtils.getResourceString(FLockerApp.appContext, R.string.network_unavailable),
                        warningPaint);
                warningText.draw(gl, canvas, warningTextX, warningTextY);
            }
        }

        switch (state) {
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
            case STATE_PROMPT_SLIDE_IN:
            case STATE_PROMPT_SHOWN:
            case STATE_PROMPT_CLOSING:
                if (selectBg != null && selectPlayBitmap != null && selectRect != null) {
                    canvas.drawImageAlpha(gl, selectBg, selectRect.left, selectRect.top, selectRect.width(), selectRect.height(), fadeAlpha);
                    drawScale = selectWidth / selectPlayBitmap.getWidth();
                    canvas.drawScaled(gl, selectPlayBitmap, AppContext.screenWidth / 2 - selectWidth / 2F, selectY, drawScale, drawScale, fadeAlpha);
                }
                if (bigMsgBitmap != null) {
                    drawScale = bigMsgSize / bigMsgBitmap.getWidth();
                    canvas.drawScaled(gl, bigMsgBitmap, centerX - bigMsgSize / 2F, bigMsgY, drawScale, drawScale, fadeAlpha);
                }
                break;
            default:
                if (this.prevImage != null) {
                    drawScale = buttonWidth / this.prevImage.getWidth();
                    // While fading, the buttons use fadeIn as alpha; fully shown, they drop to
                    // half while pressed. The next button is the prev image turned 180 degrees.
                    canvas.drawScaled(gl, this.prevImage, prevX, prevY, drawScale, drawScale, fadeIn == 1.0F ? dimFactor(isPrevTouched) : fadeIn);
                    drawScale = buttonWidth / this.prevImage.getWidth();
                    canvas.drawRotated(gl, this.prevImage, nextX, nextY, 0, drawScale, 180.0F, fadeIn == 1.0F ? dimFactor(isNextTouched) : fadeIn);
                }
                break;
        }
        switch (state) {
            case STATE_NEXT_SWAP_DISC: {
                // the current disc swings out along the orbit while the next one swings in
                float outX = orbitRadius * toFloatRounded(Math.cos((270.0F - progressAngle) * 0.017444445F));
                float outY = orbitRadius * toFloatRounded(Math.sin((270.0F - progressAngle) * 0.017444445F)) + orbitRadius;
                // The outgoing disc keeps turning from the angle saved at the lift, gaining the
                // swap angle as it leaves.
                discAngle = seekBaseAngle + progressAngle;
                canvas.translate(outX, outY);
                drawDiscLayers(gl, canvas, coverBitmap, true);
                canvas.translate(-outX, -outY);
                // The incoming disc starts at 368° (offset about (0.99, 1.14) × orbitRadius, low
                // right) and reaches (0, 0) at the full sweep.
                float inX = orbitRadius * toFloatRounded(Math.cos((270.0F + sweepAngle - progressAngle) * 0.017444445F));
                float inY = orbitRadius * toFloatRounded(Math.sin((270.0F + sweepAngle - progressAngle) * 0.017444445F)) + orbitRadius;
                // Runs from -sweepAngle up to 0, so the new disc arrives at angle 0, the angle
                // STATE_PLAYING resets to.
                discAngle = -sweepAngle + progressAngle;
                canvas.translate(inX, inY);
                // The incoming disc has no cover and no rings yet.
                drawDiscLayers(gl, canvas, null, false);
                canvas.translate(-inX, -inY);
                break;
            }
            case STATE_PREV_SWAP_DISC: {
                // Mirror of the next swap: the outgoing disc leaves to the right and the new one
                // comes in from the left with its rotation falling to 0.
                float outX = orbitRadius * toFloatRounded(Math.cos((270.0F + progressAngle) * 0.017444445F));
                float outY = orbitRadius * toFloatRounded(Math.sin((270.0F + progressAngle) * 0.017444445F)) + orbitRadius;
                discAngle = seekBaseAngle - progressAngle;
                canvas.translate(outX, outY);
                drawDiscLayers(gl, canvas, coverBitmap, true);
                canvas.translate(-outX, -outY);
                float inX = orbitRadius * toFloatRounded(Math.cos((270.0F - sweepAngle + progressAngle) * 0.017444445F));
                float inY = orbitRadius * toFloatRounded(Math.sin((270.0F - sweepAngle + progressAngle) * 0.017444445F)) + orbitRadius;
                discAngle = sweepAngle - progressAngle;
                canvas.translate(inX, inY);
                drawDiscLayers(gl, canvas, null, false);
                canvas.translate(-inX, -inY);
                break;
            }
            case STATE_NEXT_DROP_ARM:
            case STATE_PREV_DROP_ARM:
                // While the arm drops, only a blank disc is shown at rest.
                drawDiscLayers(gl, canvas, null, false);
                break;
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
            case STATE_PROMPT_SLIDE_IN:
            case STATE_PROMPT_SHOWN:
            case STATE_PROMPT_CLOSING:
                break;
            default:
                drawDiscLayers(gl, canvas, coverBitmap, true);
                break;
        }
        if (bottomBg != null && bottomBgRect != null) {
            // The bottom bar slides with the player; the offset rect is refilled per frame rather
            // than allocated.
            if (slideOffset != 0) {
                bottomBgOffsetRect.set(bottomBgRect.left, (int) (bottomBgRect.top + slideOffset), bottomBgRect.right, (int) (bottomBgRect.bottom + slideOffset));
                canvas.drawImage(gl, bottomBg, bottomBgOffsetRect);
            } else {
                canvas.drawImage(gl, bottomBg, bottomBgRect);
            }
        }
        if (shareImage != null) {
            drawScale = shareSize / shareImage.getWidth();
            canvas.drawScaled(gl, shareImage, shareX, viewBottom - shareOffsetY + slideOffset, drawScale, drawScale, dimFactor(isTitleTouched));
        }
        if (playerImage != null) {
            // Scale happens before rotation, so the pivot is in scaled pixels, which is why
            // checkFileName scales pivotX and pivotY too.
            rotateMatrix.reset();
            drawScale = playerSize / playerImage.getWidth();
            rotateMatrix.postScale(drawScale, drawScale);
            rotateMatrix.postRotate(discRotateSpeed, pivotX, pivotY);
            canvas.drawWithMatrix(gl, playerImage, rotateMatrix, playerX, viewBottom
                    + playerGapY - playerOffsetY + slideOffset);
        }
        switch (state) {
            case STATE_NEXT_LIFT_ARM:
            case STATE_PREV_LIFT_ARM:
            case STATE_NEXT_SWAP_DISC:
            case STATE_PREV_SWAP_DISC:
            case STATE_NEXT_DROP_ARM:
            case STATE_PREV_DROP_ARM:
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
            case STATE_PROMPT_SLIDE_IN:
            case STATE_PROMPT_SHOWN:
            case STATE_PROMPT_CLOSING:
                break;
            default:
                if (artistText != null) {
                    // Text is re-set every frame and centred by its measured width, so a setTitle
                    // or setArtist change appears on the next draw.
                    artistText.setText(songArtist, artistPaint);
                    artistText.drawFaded(gl, canvas, AppContext.screenWidth / 2 - artistText.getWidth() / 2, artistY, 0, textAlpha);
                }
                if (titleText != null) {
                    titleText.setText(songTitle, titlePaint);
                    titleText.drawFaded(gl, canvas, AppContext.screenWidth / 2 - titleText.getWidth() / 2, titleY, 0, textAlpha);
                }
                // Example: position 83000, duration 245000 gives "01 : 23 / 04 : 05"; a duration
                // of 3723000 adds hours, as in "0 : 00 : 00 / 1 : 02 : 03", with the hours
                // unpadded.
                long currentDuration = songPosition;
                long allDuration = songDuration;
                long cHour = currentDuration / (60L * 60 * 1000);
                long cMin = (currentDuration - 60L * cHour * 60 * 1000) / (60L * 1000);// 剩下不到一小时的分钟
                long cSec = (currentDuration - 60L * cHour * 60 * 1000 - (cMin * 60) * 1000) / 1000;// 剩下不到一分钟的秒数

                long aHour = allDuration / (60 * 60 * 1000);
                long aMin = (allDuration - 60 * aHour * 60 * 1000) / (60 * 1000);
                long aSec = (allDuration - 60 * aHour * 60 * 1000 - (aMin * 60) * 1000) / 1000;
                // hours are shown for both times only when the song is at least an hour long
                boolean showHour = aHour != 0;
                timeText = (showHour ? cHour + " : " : "") + (cMin / 10) + (cMin % 10) + " : "
                        + (cSec / 10) + (cSec % 10) + " / " + (showHour ? aHour + " : " : "")
                        + (aMin / 10) + (aMin % 10) + " : " + (aSec / 10) + (aSec % 10);
                if (!TextUtils.isEmpty(timeText) && timeDigitSprites != null) {
                    int i;
                    int limit = 0;
                    int dc = timeText.length();
                    char c;
                    float chWidth;
                    float width = 0.0F;
                    //先计算字符串的长度
                    for (i = 0; i < dc; i++) {
                        limit = 0;
                        c = timeText.charAt(i);
                        // Any character outside the digits, '/', ':' and space would fall back to
                        // index 0, the '0' glyph; the time string contains only those characters.
                        if (c >= 0x0030 && c <= 0x0039) {
                            limit = c - 0x0030;
                        } else if (c == 0x002F) {
                            limit = 10;
                        } else if (c == 0x003A) {
                            limit = 11;
                        } else if (c == 0x0020) {
                            limit = 12;
                        }
                        chWidth = 0.0f;
                        if (timeDigitSprites[limit] != null) {
                            chWidth = timeDigitSprites[limit].getWidth();
                            width = width + chWidth;
                        }
                    }
                    // Draw pass starting at centerX minus half the measured width, so the line is
                    // centred; each glyph advances x by its own width.
                    for (i = 0, width = centerX - width / 2f, limit = 0; i < dc; i++) {
                        limit = 0;
                        c = timeText.charAt(i);
                        if (c >= 0x0030 && c <= 0x0039) {
                            limit = c - 0x0030;
                        } else if (c == 0x002F) {
                            limit = 10;
                        } else if (c == 0x003A) {
                            limit = 11;
                        } else if (c == 0x0020) {
                            limit = 12;
                        }
                        if (timeDigitSprites[limit] != null) {
                            timeDigitSprites[limit].drawFaded(gl, canvas, width, timeY, 0, textAlpha);
                            width += timeDigitSprites[limit].getWidth();
                        }
                    }
                }
                break;
        }
        switch (state) {
            case STATE_PROMPT_FADE_IN:
            case STATE_PROMPT_FADE_IN_ALT:
            case STATE_PROMPT_SLIDE_IN:
            case STATE_PROMPT_SHOWN:
            case STATE_PROMPT_CLOSING:
                break;
            default:
                if (bgIcon != null) {
                    drawScale = iconWidth / bgIcon.getWidth();
                    // The icon fades in with fadeAlpha and, once fully shown, dims while pressed.
                    canvas.drawScaled(gl, bgIcon, iconX, iconY, drawScale, drawScale, fadeAlpha == 1.0F ? dimFactor(isIconTouched) : fadeAlpha);
                }
                break;
        }
        if (shareRequested) {
            shareRequested = false;
            // Capture must happen here, inside the GL draw; with no path, isSharing is reset so
            // the button works again, and on success it stays set.
            String path = BlurBitmaps.captureShareImage(gl);
            if (path != null) {
                String title = songTitle;
                String artist = songArtist;
                if (AppContext.ServerRequest != null) {
                    AppContext.ServerRequest.invoke(null, "openShareMusic", new ShareMusicTask(this, title, artist, path));
                }
            } else {
                isSharing = false;
            }
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        startClosing();
        return true;
    }

    @Override
    public final boolean onTouchEvent(final TouchTracker touch) {
        boolean ret = super.onTouchEvent(touch);
        switch (state) {
            case STATE_PLAYING:
                try {
                    if (ret) {
                        if (playRect != null
                                && playRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                            if (touch.isScrolling() && !touch.isMultiTouch()) {
                                // Only the play image dims while pressed, which is why the flag is
                                // set just when not playing.
                                isPlayTouched = !isPlaying;
                            } else if (touch.isMultiTouch()) {
                                isPlayTouched = false;
                            } else if (touch.isReleased() && !touch.isMultiTouch()) {
                                isPlayTouched = false;
                                // Release toggles playback: c() while playing, d() otherwise;
                                // ignored when no song is reported.
                                if (!hasNoSong) {
                                    if (isPlaying) {
                                        try {
                                            if (musicService != null)
                                                musicService.c();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            if (musicService != null)
                                                musicService.d();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else if (this.iconRect != null
                                && this.iconRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                            if (touch.isReleased()) {
                                isIconTouched = false;
                                // Opens the music player's start activity, but only after the
                                // service is connected and for a single touch.
                                if (musicService != null && !touch.isMultiTouch()) {
                                    AppContext.IntentDispatcher.startFastApp("fm.xiami.yunos",
                                            "fm.xiami.bmamba.activity.StartActivity");
                                }
                            } else if (touch.isScrolling()) {
                                isIconTouched = true;
                            }
                        } else if (nextButtonRect != null
                                && nextButtonRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                            if (touch.isScrolling() && !touch.isMultiTouch()) {
                                isNextTouched = true;
                            } else if (touch.isMultiTouch()) {
                                isNextTouched = false;
                            } else if (touch.isReleased() && !touch.isMultiTouch()) {
                                isNextTouched = false;
                                if (!hasNoSong) {
                                    // Starts the lift-swap-drop sequence that ends by sending b();
                                    // the prev branch below ends with a().
                                    setState(STATE_NEXT_LIFT_ARM);
                                }
                            }
                        } else if (prevButtonRect != null
                                && prevButtonRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                            if (touch.isScrolling() && !touch.isMultiTouch()) {
                                isPrevTouched = true;
                            } else if (touch.isMultiTouch()) {
                                isPrevTouched = false;
                            } else if (touch.isReleased() && !touch.isMultiTouch()) {
                                isPrevTouched = false;
                                if (!hasNoSong) {
                                    setState(STATE_PREV_LIFT_ARM);
                                }
                            }
                        } else if (discRect != null
                                && discRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)) {
                            // Any touch starting on the disc marks seeking, which stops onAttach
                            // from polling position and the disc from spinning by itself.
                            isSeeking = true;
                            boolean seek = true;
                            // First scroll: record start time, disc angle and the start angle, and
                            // skip sending; moves within 200 ms of that leave seek false, so a
                            // quick tap seeks nowhere.
                            if (touch.isScrolling() && seekStartTime == 0) {
                                seekStartTime = System.currentTimeMillis();
                                seekBaseAngle = discAngle;
                                seekStartAngle = calcAngle(discRect, touch.getDownPoint().x, touch.getDownPoint().y);
                                seek = false;
                            } else {
                                if (System.currentTimeMillis() - seekStartTime >= 200) {
                                    if (touch.isMultiTouch()) {
                                        // Only when isMultiTouch() is true does the drag update
                                        // songPosition through calcAngle and turn the disc by the
                                        // angle travelled.
                                        float currentGrade = calcAngle(discRect, touch.getCurrentPoint().x, touch.getCurrentPoint().y);
                                        discAngle = seekStartAngle - currentGrade + seekBaseAngle;
                                        // Keeps the disc angle in the negative range the playback
                                        // rotation uses, for example 30 becomes -330.
                                        if (discAngle > 0) {
                                            discAngle = discAngle - 360f;
                                        }
                                    }
                                } else {
                                    seek = false;
                                }
                            }
                            if (touch.isReleased()) {
                                seekStartAngle = 0;
                                if (seek && songDuration != 0) {
                                    // Sent as a whole percentage: 90000 of 180000 ms gives 50;
                                    // skipped when the duration is 0.
                                    int seekPosition = (int) (songPosition * 1.0f / songDuration * 100);
                                    try {
                                        if (musicService != null) musicService.a(seekPosition);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                isSeeking = false;
                                seekStartTime = 0;
                            }
                        } else if (shareRect != null
                                && shareRect.contains((int) touch.getDownPoint().x, (int) touch.getDownPoint().y)
                                && !isSharing) {
                            if (touch.isReleased()) {
                                isTitleTouched = false;
                                // Taps closer than 500 ms are dropped; the capture itself runs in
                                // the next onDraw.
                                if (System.currentTimeMillis() - shareClickTime >= 500 && !touch.isMultiTouch()) {
                                    shareRequested = true;
                                    isSharing = true;
                                    shareClickTime = System.currentTimeMillis();
                                }
                            } else if (touch.isScrolling()) {
                                isTitleTouched = true;
                            }
                        }
                    } else {
                        // Outside the element, a release or multi-touch closes the view; with
                        // group id 0 the touch is also reported handled.
                        if (getGroupId() == 0) {
                            if (touch.isReleased() || touch.isMultiTouch()) {
                                startClosing();
                            }
                            return true;
                        } else {
                            if (touch.isReleased() || touch.isMultiTouch()) {
                                startClosing();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        startClosing();
        return true;
    }

    @Override
    public final void onPause() {
        // Restores the element's bounds to cover the whole screen plus the top inset.
        setLeft(0F);
        setTop(0F);
        setWidth((float) AppContext.screenWidth);
        setHeight((float) AppContext.screenHeight + topInset);
    }

    @Override
    public final void recycle() {
        try {
            if (musicService != null) {
                try {
                    // b(serviceCallback) is sent before musicService is nulled, since after that
                    // line it could not be reached.
                    musicService.b(serviceCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            musicService = null;
            serviceCallback = null;
            if (serviceConnection != null) {
                FLockerApp.appContext.unbindService(serviceConnection);
            }

            if (requestQueue != null) {
                requestQueue.shutdown();
            }
            requestQueue = null;
            // Each sprite is recycled, then its slot is nulled, before the array itself is
            // dropped.
            if (timeDigitSprites != null) {
                int dc = timeDigitSprites.length;
                for (int i = 0; i < dc; i++) {
                    if (timeDigitSprites[i] != null) {
                        timeDigitSprites[i].recycle();
                    }
                    timeDigitSprites[i] = null;
                }
            }

            timeDigitSprites = null;

            if (titleDigitSprites != null) {
                int dc = titleDigitSprites.length;
                for (int i = 0; i < dc; i++) {
                    if (titleDigitSprites[i] != null) {
                        titleDigitSprites[i].recycle();
                    }
                    titleDigitSprites[i] = null;
                }
            }

            titleDigitSprites = null;

            if (downStateBg != null) downStateBg.release();
            downStateBg = null;

            if (continueBitmap != null) continueBitmap.release();
            continueBitmap = null;

            if (bigMsgBitmap != null) bigMsgBitmap.release();
            bigMsgBitmap = null;

            if (clickDownMsgBitmap != null) clickDownMsgBitmap.release();
            clickDownMsgBitmap = null;

            if (installBitmap != null) installBitmap.release();
            digitPaint = null;

            if (downBeginBitmap != null) downBeginBitmap.release();
            downBeginBitmap = null;

            if (downStopBitmap != null) downStopBitmap.release();
            downStopBitmap = null;

            if (selectBg != null) selectBg.release();
            selectBg = null;

            if (selectPlayBitmap != null) selectPlayBitmap.release();
            selectPlayBitmap = null;
            selectRect = null;

            // The shared blur state reset in checkFileName is released here.
            BlurBackground.release();

            if (stopBitmap != null) stopBitmap.release();
            stopBitmap = null;
            if (unusedLabel != null) {
                unusedLabel = null;
            }
            unusedLabel = null;
            if (coverMask != null) {
                coverMask.release();
            }
            coverMask = null;
            bottomBgOffsetRect = null;
            if (remindRect != null) {
                remindRect = null;
            }

            if (remindBg != null) {
                remindBg.release();
            }
            remindBg = null;
            if (spareLabelArray != null) {
                for (int dx = 0; dx < spareLabelArray.length; dx++) {
                    if (spareLabelArray[dx] != null) {
                        spareLabelArray[dx].recycle();
                    }
                    spareLabelArray[dx] = null;
                }
            }
            spareLabelArray = null;

            if (loadingImage != null) {
                loadingImage.release();
            }
            loadingImage = null;
            panelRect = null;
            rotateMatrix = null;
            this.iconRect = null;

            if (bgIcon != null) {
                bgIcon.dispose();
            }
            bgIcon = null;
            if (warningImage != null) {
                warningImage.dispose();
            }
            warningImage = null;
            if (warningText != null) {
                warningText.recycle();
            }
            warningText = null;

            warningPaint = null;

            prevButtonRect = null;
            if (prevImage != null) {
                prevImage.dispose();
            }
            prevImage = null;
            nextButtonRect = null;

            if (artistText != null) {
                artistText.recycle();
            }
            artistText = null;
            artistPaint = null;

            if (titleText != null) {
                titleText.recycle();
            }
            titleText = null;
            titlePaint = null;

            timePaint = null;

            // Textures built from bitmaps or loaded here are freed with dispose(), the ImageLoader
            // ones above with release().
            if (coverBitmap != null) {
                coverBitmap.dispose();
            }
            coverBitmap = null;

            if (defaultCoverBitmap != null) {
                defaultCoverBitmap.dispose();
            }
            defaultCoverBitmap = null;

            if (cdBitmap != null) {
                cdBitmap.dispose();
            }
            cdBitmap = null;
            discRect = null;

            if (playButton != null) {
                playButton.dispose();
            }
            playButton = null;
            playRect = null;

            if (playerImage != null) {
                playerImage.dispose();
            }
            playerImage = null;

            if (shareImage != null) {
                shareImage.dispose();
            }
            shareImage = null;
            shareRect = null;

            if (bottomBg != null) {
                bottomBg.dispose();
            }
            bottomBg = null;

            bottomBgRect = null;

            if (background != null) {
                background.dispose();
            }
            background = null;
            backgroundRect = null;

            if (spareLabels != null) {
                for (int dx = 0; dx < spareLabels.length; dx++) {
                    spareLabels[dx].recycle();
                    spareLabels[dx] = null;
                }
            }
            spareLabels = null;
            infoPaint = null;
            infoPaintDim = null;
            if (discEffect != null) {
                discEffect.release();
            }
            discEffect = null;
            if (outerRing != null) {
                outerRing.release();
            }
            outerRing = null;

            if (innerRing != null) {
                innerRing.release();
            }
            innerRing = null;
            // The base class is recycled last, after all of this view's resources.
            super.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
