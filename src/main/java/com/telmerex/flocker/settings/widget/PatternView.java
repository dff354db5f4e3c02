/*
 * Draws a 3×3 unlock-pattern grid onto a Canvas supplied by a host view and records which cells a
 * finger passes through. Screen size and scale come from static fields of MyCodeView when the
 * object is constructed. handleTouch drives the state: DOWN clears the selection, MOVE hit-tests
 * the cells and appends newly reached ones (adding a cell skipped in between), and UP hands the
 * cell indices as a digit string to the listener. drawPattern renders from the shared state
 * (selected list, touch point, activeCell, cellAlphas) and also advances the highlight fade, so it
 * has to be called every frame for the fade to animate.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.R;

import java.util.ArrayList;

public final class PatternView {
    
    /**
     * Cells are indexed 0..8 row by row, so index i sits in column i % 3 and row i / 3.
     */
    private final byte rowCount = 3;
    private final byte colCount = 3;
    private Context context = null;
    private RectF[] cells = null;
    private RectF textBounds = null;
    /**
     * Alpha for the dark circle drawn over each cell; drawPattern raises it for activeCell and
     * lets every other cell's alpha decay to 0.
     */
    private int[] cellAlphas = null;
    /**
     * Cell indices in the order they were entered; selectCell keeps it free of duplicates.
     */
    private ArrayList<Integer> selected = null;
    private Paint textPaint = null;
    private Paint linePaint = null;
    private Paint cellPaint = null;
    private String infoText = "";
    private final int textSize = 29;
    private final int lineColor = 0x7f6bb712;
    /**
     * -1 means no cell is under the finger, so no highlight rises.
     */
    private int activeCell = -1;
    /**
     * With step 10 and cap 76, a fresh cell's alpha goes 0, 10, …, 70, then 80 for one frame, and
     * is clamped to 76 on the frame after.
     */
    private final int alphaStep = 10;
    private final int maxAlpha = 76;
    private boolean showTrail = true;
    private float bitmapScale = 0;
    private Bitmap nodeActiveBitmap;
    private Bitmap nodeBitmap;
    private float nodeActiveSize;
    private float nodeSize;
    private final int backgroundColor = 0xcc000000;
    float prevX;
    float prevY;
    float touchX;
    float touchY;

    Paint scratchPaint = new Paint();
    private float scale;
    private float density;
    /**
     * Half the side of the square hit box around each cell centre.
     */
    private float hitRadius = 0;
    /**
     * True from the first MOVE until UP; while set, drawPattern draws a line from the last
     * selected cell to the finger.
     */
    boolean drawing = false;
    private int viewWidth;
    private int viewHeight;
    private Matrix matrix;
    
    private CodeInputListener listener = null;
    private boolean locked;

    /**
     * MyCodeView's screenWidth, screenHeight, scaleX and scaleY must already be set, because the
     * cell layout is computed once from them here.
     */
    public PatternView(Context context) {
        this.context = context;
        viewWidth = MyCodeView.screenWidth;
        viewHeight = MyCodeView.screenHeight;
        scale = MyCodeView.scaleX;
        density = MyCodeView.scaleY;
        hitRadius = 40 * scale;
        bitmapScale = scale;
        // Node bitmaps are drawn at two thirds of the screen scale, e.g. scale 1.5 gives 1.0.
        bitmapScale *= 0.6666667f;
        hitRadius = 40 * scale;
        nodeBitmap = AppUtils.decodeResource(context, R.drawable.pattern_dot_dark);
        nodeActiveBitmap = AppUtils.decodeResource(context, R.drawable.pattern_dot_highlighted);
        // nodeSize is also the side of each cell rectangle, so the bitmaps must be decoded before
        // initCells runs.
        nodeSize = nodeBitmap.getWidth() * bitmapScale;
        nodeActiveSize = nodeActiveBitmap.getWidth() * bitmapScale;
        matrix = new Matrix();
        matrix.postScale(scale, scale);

        // resetState creates the selected list, which handleTouch and drawPattern both rely on.
        initCells();
        resetState();
    }

    /**
     * Appends id unless it is already selected. If the previous cell lies more than one node size
     * away on either axis, a cell whose hit box contains the midpoint is selected first, by
     * recursion. For example, going from cell 0 straight to cell 2 puts the midpoint at cell 1's
     * centre, so the list becomes 0, 1, 2 unless 1 was already in it.
     */
    private void selectCell(int id) {
        if (selected.size() == 0) {
            selected.add(id);
        } else {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i) == id) {
                    return;
                }
            }
            int hitIndex = -1;
            
            // a cell lying between the previous one and this one is selected first
            if (selected.size() > 0) {
                int preIndex = selected.get(selected.size() - 1); // the last
                float dx = cells[id].centerX() - cells[preIndex].centerX();
                float dy = cells[id].centerY() - cells[preIndex].centerY();
                if(Math.abs(dx) > nodeSize || Math.abs(dy) > nodeSize) {
                    float mediX = dx/2;
                    float mediY = dy/2;
                    // The first cell in index order whose hit box holds the midpoint is taken.
                    for (int i = 0; i < cells.length; i++) {
                        if (isHit(cells[i],
                                new PointF(cells[id].centerX() - mediX, cells[id]
                                        .centerY() - mediY))) {
                            hitIndex = i;
                            break;
                        }
                    }

                }
            }
            
            if (hitIndex != -1) {
                selectCell(hitIndex);
            }
            selected.add(id);
        }
    }

    /**
     * Copies the colour, style and stroke width into the shared scratchPaint, scaling the width.
     * For example, linePaint's width of 10 becomes 20 at scale 2. The scratch paint is reset on
     * each call because drawPattern also reuses it for text.
     */
    private void drawSegment(Canvas canvas, float preX, float preY, float x,
            float y, Paint paint) {
        Paint tempPaint = paint;
        if (tempPaint != null) {
            tempPaint = scratchPaint;
            tempPaint.reset();
            tempPaint.setStyle(paint.getStyle());
            tempPaint.setColor(paint.getColor());
            tempPaint.setStrokeWidth(paint.getStrokeWidth() * scale);
            tempPaint.setAntiAlias(true);
        }
        canvas.drawLine(preX, preY, x, y, tempPaint);
    }

    private void drawNode(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (matrix == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The matrix is shared and was already scaled in the constructor, so it is reset before
        // applying the node scale and then the position (x, y) of the bitmap's top-left corner.
        matrix.reset();
        matrix.postScale(bitmapScale, bitmapScale);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Uses only the rectangle's centre and hitRadius, not its size. The comparisons are strict, so
     * a point exactly on the box edge misses.
     */
    private boolean isHit(RectF bound, PointF point) {
        return point.x > bound.centerX() - hitRadius
                && point.x < bound.centerX() + hitRadius
                && point.y > bound.centerY() - hitRadius
                && point.y < bound.centerY() + hitRadius;
    }

    private void onCellTouched(int index) {
        switch (index) {
            // -1 stands for "no cell" and is ignored.
            case -1:
                break;
            default:
                selectCell(index);
                break;
        }
    }

    /**
     * Scans the cells in index order and stops at the first one whose hit box holds the touch
     * point; that cell becomes activeCell, which starts its highlight, and it is passed on to be
     * selected.
     */
    private void handleMove(MotionEvent event) {
        drawing = true;
        touchX = event.getX();
        touchY = event.getY();
        for (int i = 0; i < cells.length; i++) {
            boolean isSelected = false;
            for (int j = 0; j < selected.size(); j++) {
                if (selected.get(j) == i) {
                    isSelected = true;
                    break;
                }
            }
            if (isHit(cells[i], new PointF(touchX, touchY))) {
                activeCell = i;
                onCellTouched(i);
                break;
            }
        }

    }

    /**
     * Each cell sits at column and row offsets -1, 0 or 1 from a node centred in the view, with a
     * pitch of nodeSize + 45 * scale. For example, with width 1080, nodeSize 100 and scale 2 the
     * pitch is 190, so the left edges are 300, 490 and 680.
     */
    private void initCells() {
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Align.CENTER);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(10);

        cellPaint = new Paint();
        cellPaint.setColor(backgroundColor);
        cellPaint.setStyle(Paint.Style.FILL);

        cells = new RectF[rowCount * colCount];
        cellAlphas = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new RectF();
            cells[i].left = (viewWidth - nodeSize ) / 2.0f + (nodeSize + 45 * scale)
                    * ((i % colCount) - 1);
            cells[i].top = (viewHeight - nodeSize ) / 2.0f + (nodeSize + 45 * scale)
                    * ((i / rowCount) - 1);
            cells[i].right = cells[i].left + nodeSize;
            cells[i].bottom = cells[i].top + nodeSize;
        }
        textBounds = new RectF();
        // The info-text band is 15 * density tall and ends halfway between the view's top and the
        // top row of cells.
        textBounds.top = cells[0].top / 2 - 15 * density;
        textBounds.left = 0;
        textBounds.right = viewWidth;
        textBounds.bottom = cells[0].top / 2;
    }

    /**
     * On the first call (from the constructor) the list is created; later calls empty it. Either
     * way infoText goes back to its default resource string.
     */
    public final void resetState() {
        if (selected != null) {
            selected.clear();
        } else {
            selected = new ArrayList<Integer>();
        }
        if (context != null) {
            infoText = LockUtils.getResourceString(context,
                    R.string.unlock_holder_input_invalid);
        }
    }

    private boolean isSelected(int index) {
        boolean isSelected = false;
        if (selected.size() != 0) {
            for (int j = 0; j < selected.size(); j++) {
                if (selected.get(j) == index) {
                    isSelected = true;
                    return isSelected;
                }
            }
        }
        return isSelected;
    }

    /**
     * Draws in this order: background, nodes with their alpha overlays, trail segments, the line
     * to the finger, the info text, and finally the update of the fade alphas for the next frame.
     */
    public final void drawPattern(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < cells.length; i++) {
            boolean isSelected = isSelected(i);
            if (isSelected && showTrail) {
                drawNode(canvas, nodeActiveBitmap, cells[i].centerX()
                        - nodeActiveSize / 2, cells[i].centerY() - nodeActiveSize / 2);
            } else {
                drawNode(canvas, nodeBitmap, cells[i].centerX()
                        - nodeSize / 2, cells[i].centerY() - nodeSize / 2);
            }
            cellPaint.setAlpha(cellAlphas[i]);
            canvas.drawCircle(cells[i].centerX(), cells[i].centerY(),
                    cells[i].width() / 2, cellPaint);
        }
        if (showTrail) {
            for (int i = 0; i < selected.size(); i++) {
                // Joins each selected cell to the next one; the last cell is paired with itself,
                // which gives a zero-length line.
                int next = (i + 1);
                if (next > (selected.size() - 1)) {
                    next = selected.size() - 1;
                }
                drawSegment(canvas, cells[selected.get(i)].centerX(),
                        cells[selected.get(i)].centerY(),
                        cells[selected.get(next)].centerX(),
                        cells[selected.get(next)].centerY(), linePaint);
            }

            if (drawing) {
                float endX = touchX;
                float endY = touchY;
                // Only Y is clamped, between the top of the first row and the bottom of cell 6 in
                // the last row. X follows the finger freely.
                if (touchY < cells[0].top) {
                    endY = cells[0].top;
                } else if (touchY > cells[6].bottom) {
                    endY = cells[6].bottom;
                }
                if (selected.size() > 0) {
                    drawSegment(
                            canvas,
                            cells[selected.get(selected.size() - 1)].centerX(),
                            cells[selected.get(selected.size() - 1)].centerY(),
                            endX, endY, linePaint);
                } else {
                    drawSegment(canvas,
                            endX, endY, endX, endY, linePaint);
                }
            }
        }

        String text = infoText;
        float x = textBounds.centerX();
        float y = textBounds.centerY();
        Paint paint = textPaint;
        Paint scraPaint = paint;
        // When scale is not 1, textPaint is copied into scratchPaint with the text size scaled,
        // e.g. 29 × 1.5 = 43.5. The original paint is left untouched.
        if (scale != 1) {
            scraPaint = scratchPaint;
            scraPaint.reset();
            scraPaint.setStyle(paint.getStyle());
            scraPaint.setColor(paint.getColor());
            scraPaint.setStrokeWidth(paint.getStrokeWidth() * scale);
            scraPaint.setTextSize(paint.getTextSize() * scale);
            scraPaint.setTextAlign(paint.getTextAlign());
            scraPaint.setAntiAlias(true);
            canvas.drawText(text, x, y, scraPaint);
        } else {
            paint.setAntiAlias(true);
            canvas.drawText(text, x, y, paint);
        }

        if (activeCell != -1) {
            if (cellAlphas[activeCell] < maxAlpha) {
                cellAlphas[activeCell] += alphaStep;
            } else {
                cellAlphas[activeCell] = maxAlpha;
            }
        }
        // Every cell other than activeCell loses 10 per frame down to 0, so after UP sets
        // activeCell to -1 all highlights fade out over the following frames.
        for (int j = 0; j < cellAlphas.length; j++) {
            if (activeCell != j && cellAlphas[j] > 0) {
                cellAlphas[j] -= alphaStep;
                cellAlphas[j] = (cellAlphas[j] < 0 ? 0 : cellAlphas[j]);
            }
        }
    }

    public final void setListener(CodeInputListener listener) {
        this.listener = listener;
    }

    /**
     * Unlocking turns the trail back on; locking leaves showTrail as it was.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
        if(!this.locked){
            this.showTrail = true;
        }
    }

    /**
     * Returns true for DOWN, UP and MOVE, and false for any other action, leaving it unconsumed.
     * DOWN only clears the list; cells are picked up by MOVE events.
     */
    public final boolean handleTouch(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selected.clear();
            ret = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            drawing = false;
            touchX = -1;
            touchY = -1;
            prevX = -1;
            prevY = -1;
            activeCell = -1;
            // A listener must be set by this point, since onInput is called directly whenever at
            // least one cell was selected.
            if (selected.size() > 0) {
                listener.onInput(getCode());
                selected.clear();
            }
            ret = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleMove(event);
            ret = true;
        }
        return ret;
    }

    /**
     * Concatenates the indices as decimal digits, e.g. selection 0, 1, 2, 5 gives "0125". With no
     * selection it returns an empty string.
     */
    private String getCode() {
        String code = "";
        for (int i = 0; i < selected.size(); i++) {
            int index = selected.get(i);
            code += index;
        }
        return code;
    }

    public final void showError() {
        // resetState sets the default text, which is then replaced by the wrong-password string.
        resetState();

        if (context != null) {
            infoText = LockUtils.getResourceString(context, R.string.unlock_holder_input_wrong_password);
        }
    }

    public final void setShowTrail(boolean show) {
        showTrail = show;
    }

    /**
     * Removes every highlight at once instead of waiting for the per-frame fade.
     */
    public final void clearAlphas() {
        if (cellAlphas != null) {
            for (int i = 0; i < cellAlphas.length; i++) {
                cellAlphas[i] = 0;
            }
        }
    }
    
    /**
     * Recycles both node bitmaps and drops the listener, cell geometry, text bounds and matrix.
     */
    public final void recycle(){
        listener = null;
        cells = null;
        textBounds = null;
        matrix = null;
        if(nodeActiveBitmap != null){
            nodeActiveBitmap.recycle();
            nodeActiveBitmap = null;
        }
        if(nodeBitmap != null) {
            nodeBitmap.recycle();
            nodeBitmap = null;
        }
    }
}
