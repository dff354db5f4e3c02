/*
 * Hosts a PIN keypad or a pattern pad on one view, forwards drawing and touches to whichever is
 * active, and runs the code flow on each entry the pads report through onInput. In the first step
 * the entry is checked against expectedCode. If it matches and position names a pad other than the
 * active one, the view switches to that pad to enter a new code, which must be entered twice
 * before it reaches the CodeResultListener. onDraw keeps requesting frames so the pads' animations
 * and delayed submission keep running.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

public class MyCodeView extends View implements CodeInputListener {
    /**
     * Static and written by every constructor; PinKeypad reads them when it is built, so a
     * MyCodeView must exist first. The scales compare the screen with a 480 by 800 reference; for
     * example, a screen 1080 pixels wide gives scaleX 2.25.
     */
    public static int screenWidth, screenHeight;
    public static float scaleX, scaleY;

    private Context context;
    private CodeResultListener listener;
    /**
     * activePad is 0 until a pad is shown, then 1 for the number pad and 2 for the pattern pad;
     * position uses the same numbers to pick the pad for the new code.
     */
    private int activePad = 0, position = 0;
    private String expectedCode = "";
    private PinKeypad numberPad = null;
    private PatternView dotPad = null;
    private boolean tactile = true;
    private boolean firstStep = true;
    /**
     * Counts entries while a new code is being set: 0 waits for the first entry, 1 for the
     * confirming one.
     */
    private int retryCount = 0;

    private final byte typeNumber = 0;
    private final byte typePattern = 1;

    /**
     * Holds the first entry of a new code until the confirming entry is compared with it.
     */
    String lastInput = "";

    public MyCodeView(Context context) {
        super(context);
        this.context = context;
        initScale();
    }

    public MyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScale();
    }

    public MyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScale();
    }

    private void initScale() {
        screenWidth = AppUtils.getScreenWidth(context);
        screenHeight = AppUtils.getUsableScreenHeight(context);
        scaleX = screenWidth * 1.0f / 480;
        scaleY = screenHeight * 1.0f / 800;
    }

    private void notifyResult(String code) {
        if (listener != null) {
            listener.onCodeResult(position, code);
        }
    }

    @Override
    public final void onReset() {
        if (listener != null) {
            this.listener.onFinish();
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setListener(CodeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onInput(String code) {
        if (firstStep) {
            // Empty input or an empty expectedCode never counts as a match.
            boolean result = !TextUtils.isEmpty(code)
                    && !TextUtils.isEmpty(expectedCode)
                    && expectedCode.equals(code);
            if (result) {
                if (position != activePad) {
                    // position 1 is the number pad, anything else the pattern pad
                    if (position == 1) {
                        showNumberPad(false);
                    } else {
                        showDotPad(false);
                    }
                } else {
                    // Reached when position equals activePad: an empty code goes to the listener,
                    // and then onFinish is called.
                    notifyResult("");
                    DialogHelper.showToast(getContext(), R.string.secure_wrong_code);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            } else {
                // A mismatch resets both pads, if they have been created, so the user can try
                // again.
                DialogHelper.showToast(getContext(), R.string.secure_code_not_match);
                if (dotPad != null) {
                    dotPad.resetState();
                }
                if (numberPad != null) {
                    numberPad.reset();
                }
            }
        } else {// setting a new code: it has to be entered twice
            if (retryCount == 0) {
                // Empty entries are ignored and leave retryCount unchanged.
                if (!TextUtils.isEmpty(code)) {
                    retryCount++;
                    if (dotPad != null) {
                        dotPad.showError();
                    }
                    if (numberPad != null) {
                        numberPad.resetInput();
                    }
                    lastInput = code;
                }
            } else {
                if (!TextUtils.isEmpty(code)) {
                    boolean equal = lastInput.equals(code);
                    if (equal) {
                        notifyResult(code);
                        DialogHelper.showToast(getContext(), R.string.secure_set_secure_code_success);
                    } else {
                        DialogHelper.showToast(getContext(), R.string.secure_code_two_different);
                        // Dropping retryCount back to 0 makes the next entry count as a new first
                        // entry.
                        retryCount = 0;
                        if (dotPad != null) {
                            dotPad.resetState();
                        }
                        if (numberPad != null) {
                            numberPad.reset();
                        }
                    }
                }
            }
        }
    }

    public final void setTactile(boolean tactile) {
        this.tactile = tactile;
    }

    /**
     * The pads keep their objects but lose their bitmaps, so this view should not draw them
     * afterwards.
     */
    public final void releaseResources() {
        if (numberPad != null) {
            numberPad.recycleBitmaps();
        }
        if (dotPad != null) {
            dotPad.recycle();
        }
    }

    public final void setExpectedCode(String expectedCode) {
        this.expectedCode = expectedCode;
    }

    /**
     * Creates the pad once and reuses it after that. firstStep true verifies against expectedCode;
     * false starts entering a new code with retryCount reset.
     */
    public final void showNumberPad(boolean firstStep) {
        activePad = 1;
        if (numberPad == null) {
            numberPad = new PinKeypad(context);
            numberPad.setListener(this);
        } else {
            numberPad.reset();
            numberPad.clearAlphas();
        }
        this.firstStep = firstStep;
        if (!firstStep) {
            retryCount = 0;
        }
    }

    /**
     * Works like showNumberPad but for the pattern pad. tactile decides whether the trail is shown
     * and firstStep is passed to setLocked, so setTactile must be called before this to take
     * effect.
     */
    public final void showDotPad(boolean firstStep) {
        activePad = 2;
        if (dotPad == null) {
            dotPad = new PatternView(getContext());
            dotPad.setListener(this);
        } else {
            dotPad.resetState();
            dotPad.clearAlphas();
        }
        this.firstStep = firstStep;
        dotPad.setShowTrail(tactile);
        dotPad.setLocked(firstStep);
        if (!firstStep) {
            retryCount = 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (activePad == 1) {
            if (numberPad != null) {
                numberPad.onDraw(canvas);
            }
        } else {
            if (dotPad != null) {
                dotPad.drawPattern(canvas);
            }
        }
        // Requesting another frame from every draw keeps the pad animating and lets PinKeypad
        // count down its submit delay.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any activePad other than 1, including 0 before a pad is shown, goes to the pattern pad
        // if it exists; otherwise the normal View handling applies.
        if (activePad == 1) {
            if (numberPad != null) {
                return numberPad.onTouch(ev);
            }
        } else {
            if (dotPad != null) {
                return dotPad.handleTouch(ev);
            }
        }
        return super.onTouchEvent(ev);
    }
}
