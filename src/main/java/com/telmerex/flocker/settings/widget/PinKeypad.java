/*
 * Draws a numeric keypad onto a canvas owned by a host view and turns taps into a code of up to
 * four digits. The host must call onDraw every frame and pass touch events to onTouch. onTouch
 * records the pressed key on down and edits the entry list on up. Each onDraw draws the keys,
 * fades key highlights in steps of 10 alpha and, once four digits are in, waits a few frames
 * before handing the joined digits to the CodeInputListener. Sizes come from the screen values and
 * scales that MyCodeView publishes in static fields.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.brilezo.lock.util.LockUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class PinKeypad {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private float density;
    private float heightScale;
    /**
     * digitBitmap is each digit key's background; dotBitmap is drawn for a filled entry slot and
     * deleteBitmap for an empty one.
     */
    private Bitmap digitBitmap, dotBitmap, deleteBitmap;
    /**
     * Index n holds the image for digit n, loaded from assets.
     */
    private Bitmap[] digitBitmaps;
    private Bitmap currentBitmap;
    private Matrix matrix;
    private DrawFilter drawFilter;

    final byte rowCount = 4;
    final byte columnCount = 3;
    /**
     * Key indices run row by row: 0 to 8 are digits 1 to 9, then 9 is reset, 10 is zero and 11 is
     * delete.
     */
    private RectF[] keyRects = null;
    private RectF displayRect = null;
    private float buttonWidth, buttonHeight;
    private float touchX, touchY;
    /**
     * Per-key highlight alpha, stepped each frame in onDraw; digit keys rest at 0, while reset and
     * delete rest at 255.
     */
    private int[] alphas = null;

    /**
     * Holds noKey (-1) while no key is held.
     */
    private int pressedIndex = -1;
    private final byte resetKeyIndex = 9;
    private final byte zeroKeyIndex = 10;
    private final byte deleteKeyIndex = 11;
    private final byte maxEntries = 4;
    private final int digitKeyCount = 10;// 0~9
    /**
     * Target alpha for a held digit key's white circle; held reset and delete keys instead fade
     * their labels down to specialAlpha.
     */
    private final int pressedAlpha = 76;// 30%
    private final int specialAlpha = 127;// 50%
    /**
     * Entered digits as one-character strings, never more than maxEntries; entryCount tracks the
     * list's size.
     */
    private ArrayList<String> entries = null;
    private StringBuffer joinBuffer;

    private CodeInputListener listener;

    private String infoText = "";
    boolean confirmed = false;

    int entryCount;

    private String[] labels;
    private int digitTextSize = 40;
    private int labelTextSize = 29;
    private final int noKey = -1;
    private final int backgroundColor = 0xCC000000;
    private Paint textPaint = null;
    private Paint fillPaint = null;
    private float scale = 0;
    Paint paint = new Paint();

    /**
     * Frames left before the code is submitted; held at 5 until four digits are entered.
     */
    private int submitDelay = 0;

    public PinKeypad(Context context) {
        this.context = context;
        screenWidth = MyCodeView.screenWidth;
        screenHeight = MyCodeView.screenHeight;
        density = MyCodeView.scaleX;
        heightScale = MyCodeView.scaleY;
        // Bitmaps are drawn at two thirds of the width scale; for example, scaleX 1.5 gives a
        // scale of 1.0, so a 120-pixel key image stays 120 pixels.
        scale = density;
        scale = scale * (4.0f / 6.0f);

        digitBitmap = AppUtils.decodeResource(context,
                R.drawable.ic_keyboard_standard);
        dotBitmap = AppUtils.decodeResource(context, R.drawable.secure_bg);
        deleteBitmap = AppUtils.decodeResource(context,
                R.drawable.secure_touch);

        digitBitmaps = new Bitmap[digitKeyCount];
        AssetManager assets = this.context.getAssets();
        InputStream ims;
        try {
            // Files 0.png to 9.png go into slots 0 to 9; an IOException is printed and stops the
            // loading, leaving the later slots null.
            for (int i = 0; i < digitBitmaps.length; i++) {
                ims = assets.open("ui_hdpi/" + i + ".png");
                try {
                    digitBitmaps[i] = BitmapFactory.decodeStream(ims);
                } finally {
                    ims.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        matrix = new Matrix();
        matrix.postScale(density, density);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        // initLayout needs digitBitmap for the key size, and reset builds the labels that onDraw
        // reads, so both must run here.
        initLayout();
        reset();
    }

    private float measureTextHeight(String text, Paint paint) {
        // Approximates the height as the text size times scale; null or empty text gives 0.
        if (text == null || text.equals("")) {
            return 0;
        }
        return paint.getTextSize() * scale;
    }

    private void drawBitmapScaled(Canvas canvas, Bitmap bitmap, float left,
            float top) {
        if (matrix == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The matrix is rebuilt for every bitmap, scaling first and then moving to left and top,
        // so the offsets are in screen pixels.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private void drawTextScaled(Canvas canvas, String text, float x, float y,
            Paint paint) {
        // The scaled copy goes into the shared paint field, which is reset on each call, so the
        // caller's paint keeps its unscaled size and style.
        if (density != 1.0f) {
            Paint p = this.paint;
            p.reset();
            p.setStyle(paint.getStyle());
            p.setColor(paint.getColor());
            p.setStrokeWidth(paint.getStrokeWidth() * density);
            p.setTextSize(paint.getTextSize() * density);
            p.setTextAlign(paint.getTextAlign());
            p.setAntiAlias(true);
            canvas.drawText(text, x, y, p);
        } else {
            paint.setAntiAlias(true);
            canvas.drawText(text, x, y, paint);
        }
    }

    private void initLayout() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(digitTextSize);
        textPaint.setTextAlign(Align.CENTER);
        digitTextSize = 40;
        labelTextSize = 29;

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Style.FILL);

        buttonWidth = digitBitmap.getWidth() * scale;
        buttonHeight = digitBitmap.getHeight() * scale;

        keyRects = new RectF[12];
        alphas = new int[keyRects.length];

        for (int i = 0; i < keyRects.length; i++) {
            keyRects[i] = new RectF();
            // Columns sit at offsets -1, 0 and 1 and rows at -1 to 2 from the centre, so digits 4
            // to 6 (indices 3 to 5) are centred vertically; index 4, digit 5, lands exactly in the
            // screen centre. The gaps are 30 and 17 times density.
            keyRects[i].left = (screenWidth - buttonWidth) / 2 + (buttonWidth + 30 * density) * (i % 3 - 1);
            keyRects[i].top = (screenHeight - buttonHeight) / 2 + (buttonHeight + 17 * density) * (i / 3 - 1);

            // replace left and top as lower-left and lower-right
            if (i == resetKeyIndex) {// left
                // Reset and delete leave the grid for the bottom corners, set 5 times density in
                // from the side, with their bottom reaching 5 times density below screenHeight.
                keyRects[i].left = 5 * density;
                keyRects[i].top = screenHeight - buttonHeight + 5 * density;
            } else if (i == deleteKeyIndex) {// right
                keyRects[i].left = screenWidth - buttonWidth - 5 * density;
                keyRects[i].top = screenHeight - buttonHeight + 5 * density;
            }

            keyRects[i].right = keyRects[i].left + buttonWidth;
            keyRects[i].bottom = keyRects[i].top + buttonHeight;
        }

        displayRect = new RectF();
        // The tip text and the entry slots sit in a strip 15 times heightScale tall, ending
        // halfway between the top of the screen and the first key row.
        displayRect.top = keyRects[0].top / 2 - 15 * heightScale;
        displayRect.left = 0;
        displayRect.right = screenWidth;
        displayRect.bottom = keyRects[0].top / 2;
    }

    /**
     * Concatenates the entries in order; for example, 1, 0 and 7 give 107.
     */
    private String joinEntered() {
        joinBuffer = new StringBuffer();
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                joinBuffer.append(entries.get(i));
            }
        }
        return joinBuffer.toString();
    }

    public final void reset() {
        if (entries != null) {
            entries.clear();
        } else {
            entries = new ArrayList<String>();
        }
        entryCount = 0;

        // Labels and the tip text come from resources, so with no context they keep their previous
        // values.
        if (context != null) {
            infoText = LockUtils.getResourceString(context,
                    R.string.secure_numberic_info_text);
            labels = new String[] {
                    "1", "2", "3", "4", "5", "6", "7", "8", "9",
                    LockUtils.getResourceString(context,
                            R.string.secure_numberic_reset_text), "0",
                    LockUtils.getResourceString(context,
                            R.string.secure_numberic_del_text) };
        }
    }

    public final void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // draw text tip
        textPaint.setAlpha(255);
        drawTextScaled(canvas, infoText, displayRect.centerX(), displayRect.centerY()
                + measureTextHeight(infoText, textPaint) / 3 - 15 * heightScale, textPaint);

        // draw selected key dots
        Bitmap icon;
        // Four slots, 40 times density apart and centred on the strip: slot i sits at the centre
        // plus ((i - 1) * 40 - 20) times density, giving -60, -20, 20 and 60. The first slots, as
        // many as digits entered, show dotBitmap and the rest show deleteBitmap.
        for (int i = 0; i < maxEntries; i++) {
            icon = i < joinEntered().length() ? dotBitmap : deleteBitmap;
            drawBitmapScaled(
                    canvas, icon,
                    displayRect.centerX() + (i - 2 + 1) * 40 * density - 20 * density
                            - dotBitmap.getWidth() * scale / 2,
                    displayRect.centerY() + dotBitmap.getHeight() * scale / 2
                            + 30 * heightScale);
        }

        for (int i = 0; i < keyRects.length; i++) {
            // Reset and delete are text labels whose alpha is animated. Each digit key is a
            // background image, then a white circle with the animated alpha as a press highlight,
            // then the digit image.
            if (i == deleteKeyIndex || i == resetKeyIndex) {
                textPaint.setTextSize(labelTextSize);
                textPaint.setAlpha(alphas[i]);
                drawTextScaled(canvas, labels[i], keyRects[i].centerX(), keyRects[i].centerY()
                        + measureTextHeight(labels[i], textPaint) / 4 + 2 * scale, textPaint);
            } else {
                textPaint.setAlpha(255);
                textPaint.setTextSize(digitTextSize);
                drawBitmapScaled(canvas, digitBitmap, keyRects[i].left, keyRects[i].top);

                fillPaint.setAlpha(alphas[i]);
                canvas.drawCircle(keyRects[i].centerX(), keyRects[i].centerY(), keyRects[i].width() / 2, fillPaint);

                // Grid index i shows digit i + 1, except index 10, which shows 0.
                currentBitmap = i == zeroKeyIndex ? digitBitmaps[0] : digitBitmaps[i + 1];
                drawBitmapScaled(canvas, currentBitmap,
                        keyRects[i].centerX() - currentBitmap.getWidth() / 2 * scale,
                        keyRects[i].centerY() - currentBitmap.getHeight() / 2 * scale);
            }
        }

        // animate the pressed key towards its pressed alpha
        if (pressedIndex != noKey) {
            // A held reset or delete key dims by 10 per frame until it reaches 127. A held digit
            // rises by 10 until it passes 76 and then snaps to 76, going 0, 10 … 70, 80, then 76.
            if (pressedIndex == deleteKeyIndex || pressedIndex == resetKeyIndex) {
                if (alphas[pressedIndex] > specialAlpha) {
                    alphas[pressedIndex] -= 10;
                } else {
                    alphas[pressedIndex] = specialAlpha;
                }
            } else {
                if (alphas[pressedIndex] < pressedAlpha) {
                    alphas[pressedIndex] += 10;
                } else {
                    alphas[pressedIndex] = pressedAlpha;
                }
            }
        }

        // animate released keys back to their idle alpha
        for (int i = 0; i < alphas.length; i++) {
            // Every other key moves back by 10 per frame, clamped, to 255 for reset and delete or
            // to 0 for digits.
            if (pressedIndex != i) {
                if (i == deleteKeyIndex || i == resetKeyIndex) {
                    if (alphas[i] < 255) {
                        alphas[i] += 10;
                        alphas[i] = alphas[i] > 255 ? 255 : alphas[i];
                    }
                } else {
                    if (alphas[i] > 0) {
                        alphas[i] -= 10;
                        alphas[i] = alphas[i] < 0 ? 0 : alphas[i];
                    }
                }
            }
        }

        // submit the code
        if (entries == null || entries.size() != maxEntries) {
            // Four entries start the countdown from 5, which reaches -1 on the sixth frame and
            // calls onInput. The countdown then stops, so every later frame calls onInput again
            // until the entries change, for example when the listener resets the pad.
            submitDelay = 5;
        } else {
            if (submitDelay >= 0) {
                submitDelay--;
            }

            if (submitDelay < 0) {
                if (listener != null) {
                    listener.onInput(joinEntered());
                }
            }
        }
    }

    public final void setListener(CodeInputListener listener) {
        this.listener = listener;
    }

    boolean pressed = false;
    int selectedCount;

    /**
     * Returns true for down and up, which keeps the host receiving the rest of the gesture; moves
     * and other actions return false. The key is chosen on down but acted on only on up.
     */
    public final boolean onTouch(MotionEvent event) {
        boolean needRedraw = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            touchX = event.getX();
            touchY = event.getY();
            needRedraw = true;

            boolean result;
            // The first rectangle that strictly contains the point wins; a touch outside every key
            // leaves pressedIndex at noKey, to which each up resets it.
            for (int i = 0; i < keyRects.length; i++) {
                RectF rect = keyRects[i];
                result = touchX > rect.left && touchX < rect.right
                        && touchY > rect.top && touchY < rect.bottom;
                if (result) {
                    pressedIndex = i;
                    break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // An up without a preceding down changes nothing except asking for a redraw.
            if (pressed) {
                pressed = false;
                touchX = -1;
                touchY = -1;

                ArrayList<String> entries = this.entries;
                switch (pressedIndex) {
                    case noKey:
                        // do nothing
                        break;

                    case resetKeyIndex:
                        if (listener != null) {
                            // Reset does not clear the entries here; it only tells the listener.
                            listener.onReset();
                        }
                        break;

                    case deleteKeyIndex:
                        // Removes the last digit; nothing happens when no digits have been
                        // entered.
                        if (entryCount != 0) {
                            if (entries.size() > 0) {
                                entries.remove(entryCount - 1);
                                entryCount--;
                            }
                        }
                        break;

                    default:
                        // A fifth digit is ignored; indices 0 to 8 add pressedIndex + 1 and index
                        // 10 adds 0.
                        if (entries.size() < maxEntries) {
                            if (pressedIndex == zeroKeyIndex) {
                                entries.add(entryCount, "0");
                            } else {
                                entries.add(entryCount, String.valueOf(pressedIndex + 1));
                            }
                            selectedCount = 0;

                            confirmed = true;
                            entryCount++;
                        }
                        break;
                }
                pressedIndex = noKey;
            }
            needRedraw = true;
        }
        return needRedraw;
    }

    /**
     * Zeroes every alpha, so the reset and delete labels fade back in from invisible over 26
     * frames.
     */
    public final void clearAlphas() {
        if (alphas != null) {
            for (int i = 0; i < alphas.length; i++) {
                alphas[i] = 0;
            }
        }
    }

    /**
     * Clears the entries like reset, then shows secure_numberic_info_wrong_text as the tip instead
     * of the usual text.
     */
    public final void resetInput() {
        reset();
        if (context != null) {
            this.infoText = LockUtils.getResourceString(context,
                    R.string.secure_numberic_info_wrong_text);
        }
    }

    /**
     * Also drops the listener and the layout rectangles, so the keypad must not be drawn or
     * touched afterwards, since onDraw and onTouch read keyRects.
     */
    public final void recycleBitmaps() {
        listener = null;
        keyRects = null;
        displayRect = null;

        if (digitBitmap != null) {
            digitBitmap.recycle();
        }
        if (dotBitmap != null) {
            dotBitmap.recycle();
        }
        if (deleteBitmap != null) {
            deleteBitmap.recycle();
        }
        if (digitBitmaps != null) {
            for (Bitmap bitmap : digitBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            digitBitmaps = null;
        }
    }
}
