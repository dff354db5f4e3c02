/*
 * Edit screen for the custom text of the unlock element. It has a visibility toggle and a
 * three-state style button in the title bar, a preview band, a horizontal size slider and a five
 * by five color grid above slideDistance. Each change goes through a new DiyPrefs object that is
 * committed, and is applied to scene.unlockElement through addText or setText, so the stored
 * values and the element stay in step. onResume loads visibility, style, size and text and places
 * the slider knob. settle registers this scene as the activity's delayed click and editor-action
 * listener, and onExit saves the typed input and unregisters them. Touch works press-then-release:
 * the press records the control it hit, and the release acts only if it lands on that same
 * control.
 */
package com.brilezo.lock.diyscence1;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.ui.DiyScene;
import com.telmerex.flocker.R;
import com.telmerex.flocker.lockscreen.LockscreenActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * DIY WordEdit Scene
 *
 */
//DIY字体编辑场景
@SuppressLint({ "WrongCall", "NewApi" })
public final class WordEditScene extends DiySceneItem implements View.OnClickListener, TextView.OnEditorActionListener {

    // Color grid in row-major order. The cell at row r and column c is drawn in mColorRects[r][c],
    // and the grid size is read from this array.
    private static final int[][] COLORS = new int[][]{
            {0xffffffff, 0xffd2d2d2, 0xffa0a0a0, 0xff7d7d7d, 0xff535353},
            {0xfff39b77, 0xfffacd89, 0xfffff79a, 0xffcbe198, 0xff7ecdf4},
            {0xff32b16c, 0xff00b8ee, 0xff4489ca, 0xff5f52a1, 0xff611987},
            {0xffeb6876, 0xff370012, 0xfffff100, 0xff8fc320, 0xff22ad38},
            {0xff0168b7, 0xff1d2089, 0xffe5007f, 0xffa40000, 0xffad6a01}
            };

    // Screen rectangles of the grid cells, fixed in the constructor.
    private RectF[][] mColorRects;

    private int mRows;

    private int mCols;

    private Texture mCtrlImage;

    private Texture mShowOnImg;
    private Texture mShowOffImg;

    private Texture mLeftStyleImg;
    private Texture mMidStyleImg;
    private Texture mRightStyleImg;

    // Row and column of the cell hit on press, checked again on release.
    private int mCurrentRow;

    private int mCurrentCol;

    // Press flags for each control. Every release clears them all.
    private boolean mCellTouched;

    private boolean mVisibilityTouched = false;

    private boolean mStyleTouched = false;

    private boolean mPreviewTouched = false;

    private RectF mCtrlRect;

    private boolean mCtrlTouched;

    // Word-size bounds in scaled units. The slider's ends map to mMinRange and mMaxRange.
    private float mMinRange;

    private float mMaxRange;

    // The x position that maps to size 0, set to the left of the slider line by the minimum's
    // share of its length.
    private float mBaseCtrlPos;

    private float mScaleLength;

    // Y coordinate of the slider line, which the knob is centered on.
    private float mbaseLinePos;

    private float mLeftPos;

    private float mLabelMargin;

    private GlTextLabel mLeftLabel;

    private GlTextLabel mRightLabel;

    private GlTextLabel mTopLabel;

    private float mStyleDialogWidth;

    private float mTopLabelMargin;

    private float mPreviewTop;

    private RectF mPreviewRect;

    private RectF mVisibilityRect;

    private float mPreviewPadding;

    // Preview mode. While true, touches are not handled and a dim overlay is drawn.
    private boolean mPreviewed = false;

    private float mStyleDialogLeft;

    private float mStyleGap;

    private RectF mStyleRect;

    private GlTextLabel mDefaultContent;

    private GlTextLabel mNormalContent;

    private float mScale;

    // Style index cycling 0, 1, 2, which selects the left, middle or right style image.
    private int mStyle;

    // Set to 5 by settle and counted down in onUpdate while the activity reports ready.
    private int mHideCountDown;

    // Copy of the stored visibility flag, loaded in onResume and flipped by the toggle.
    private boolean mWordVisible;

    public WordEditScene(DiyScene scene, byte state, float scale) {
        super(scene, state, (byte) 0);

        initTitle(AppContext.context.getString(R.string.ui_begin_text));

        mScale = scale;

        mRows = COLORS.length;
        mCols = COLORS[0].length;

        mPreviewTop = getUnitHeight() * 266;

        mPreviewPadding = getUnitHeight() * 10;

        mStyleDialogWidth = getUnitWidth() * 380;

        mStyleDialogLeft = (AppContext.screenWidth - mStyleDialogWidth) / 2;

        mbaseLinePos = getUnitHeight() * 360;

        mScaleLength = getUnitWidth() * 320;

        mLeftPos = (AppContext.screenWidth - mScaleLength) / 2;

        mLabelMargin = 15 * getUnitWidth();

        mTopLabelMargin = 25 * getUnitHeight();

        mMaxRange = 80 * getUnitWidth();

        mMinRange = 5 * getUnitWidth();

        mStyleGap = 30 * getUnitWidth();

        // Cells split the screen width evenly and are 57 units tall.
        float w = AppContext.screenWidth / mCols;
        float h = 57 * getUnitHeight();

        mColorRects = new RectF[mRows][mCols];

        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                // Rows stack upward from slideDistance minus scale. With slideDistance 1000, scale
                // 40 and h 57, the last row spans 903 to 960 and the first row spans 675 to 732.
                mColorRects[row][col] = new RectF(0 + w * col, slideDistance - scale
                        - h * (mRows - row), 0 + w * (col + 1), slideDistance - scale
                        - h * (mRows - row - 1));
            }
        }

        mCtrlRect = new RectF(0, 0, 12 * getUnitWidth(), 12 * getUnitHeight());
        mCtrlImage = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_circle.png");
        mBaseCtrlPos = (AppContext.screenWidth - mScaleLength) / 2;
        // With screen width 720, scale length 320, minimum 5 and maximum 80, the line starts at
        // 200 and the base is 200 - 5*320/75, about 178.67. Then x = 200 gives size 5 and x = 520
        // gives size 80.
        mBaseCtrlPos = mBaseCtrlPos - mMinRange * mScaleLength / (mMaxRange - mMinRange);

        Paint paint = createPaint(0xff7d7d7d, 20);

        mDefaultContent = new GlTextLabel();
        mDefaultContent.setText(AppContext.context.getString(R.string.ui_prompt_info), paint);

        mNormalContent = new GlTextLabel();
        mNormalContent.setText(AppContext.context.getString(R.string.ui_default_info), paint);

        paint = createPaint(0xffffffff, 18);

        mLeftLabel = new GlTextLabel();
        mLeftLabel.setText(AppContext.context.getString(R.string.min), paint);

        mRightLabel = new GlTextLabel();
        mRightLabel.setText(AppContext.context.getString(R.string.max), paint);

        mTopLabel = new GlTextLabel();
        mTopLabel.setText(AppContext.context.getString(R.string.vertical_red_bar), paint);

        mCtrlTouched = false;

        // Preview band from under the title down to just above the divider line at mPreviewTop.
        mPreviewRect = new RectF(0, titleHeight, AppContext.screenWidth, mPreviewTop - mPreviewPadding);

        mVisibilityRect = new RectF(0, 0, 66 * getUnitWidth(), 24 * getUnitHeight());
        // Right-aligned inside the padding and vertically centered in the title bar.
        mVisibilityRect.offsetTo(AppContext.screenWidth - getPadding() - mVisibilityRect.width(),
                titleHeight / 2 - mVisibilityRect.height() / 2);

        mShowOnImg = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_show_on.png");
        mShowOffImg = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_show_off.png");

        mLeftStyleImg = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_left.png");
        mMidStyleImg = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_mid.png");
        mRightStyleImg = ImageLoader.loadCachedTexture("IMAGES/ui_diy_word_right.png");

        // Style button sits left of the toggle with a gap. It is 103 units wide and 33 tall,
        // centered on the toggle's middle.
        mStyleRect = new RectF(mVisibilityRect.left - mStyleGap - 103 * getUnitWidth(),
                mVisibilityRect.centerY() - 33 * getUnitWidth() * 0.5f, mVisibilityRect.left - mStyleGap, mVisibilityRect.centerY()
                        + 33 * getUnitWidth() * 0.5f);

    }

    // Acts only while the text is set to visible. Non-empty text is applied when it differs from
    // the stored text or the element has no label yet. Empty text clears both the element and the
    // stored text, and prefs are committed in every case.
    private void saveWord(String text) {
        DiyPrefs prefs = new DiyPrefs();
        if (prefs.isWordVisible()) {
            if (!TextUtils.isEmpty(text)) {
                if (!text.equals(prefs.getWordText()) || (scene.unlockElement.getTextLabel() == null)) {
                    scene.unlockElement.setText(text);
                    prefs.setWordText(text);
                }
            } else {
                scene.unlockElement.setText(text);
                prefs.setWordText("");
            }
        }
        prefs.commit();
    }

    @Override
    public void onUpdate() {
        // Any failure while reading the activity's state is printed and the frame continues.
        super.onUpdate();
        try {
            if (mHideCountDown > 0) {
                if (LockscreenActivity.getInstance().isReady()) {
                    mHideCountDown--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(GL10 gl, GlCanvas canvas) {
        super.onDraw(gl, canvas);

        // Slider track. The min and max labels sit just outside its ends.
        canvas.drawLine(gl, mLeftPos, mbaseLinePos, mLeftPos + mScaleLength, mbaseLinePos, 1,
                0x7fffffff);

        mLeftLabel.draw(gl, canvas, mLeftPos - mLabelMargin, mbaseLinePos, 10);
        mRightLabel.draw(gl, canvas, mLeftPos + mScaleLength + mLabelMargin, mbaseLinePos,
                6);
        mTopLabel.draw(gl, canvas, AppContext.screenWidth >> 1, mbaseLinePos - mTopLabelMargin,
                33);

        canvas.drawTexture(gl, mCtrlImage, mCtrlRect);

        canvas.drawLine(gl, mStyleDialogLeft, mPreviewTop, mStyleDialogLeft + mStyleDialogWidth, mPreviewTop, 1,
                0x7fffffff);

        // The preview rectangle is filled between beginStencilWrite and endStencilEqual to set the
        // area the text is drawn in, until disableStencilTest.
        GlCanvas.beginStencilWrite(gl);

        canvas.fillRect(gl, mPreviewRect, 0x00000000);
        GlCanvas.endStencilEqual(gl);

        try {
            GlTextLabel content = scene.unlockElement.getTextLabel();
            // onAttach runs on the element every frame, before its label is drawn.
            scene.unlockElement.onAttach();
            if (content != null) {
                content.draw(gl, canvas, AppContext.screenWidth / 2.0f,
                        mPreviewTop - mPreviewPadding, 33);
            } else {
                mDefaultContent.draw(gl, canvas, AppContext.screenWidth / 2.0f,
                        mPreviewTop - mPreviewPadding, 33);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GlCanvas.disableStencilTest(gl);

        // draw color grid
        for (int row = 0; row < mRows; row++) {
            for (int col = 0; col < mCols; col++) {
                canvas.fillRect(gl, mColorRects[row][col], COLORS[row][col]);
            }
        }

        // The base scene is drawn again after the grid, so its content appears over the color
        // cells.
        super.onDraw(gl, canvas);

        if (mPreviewed) {
            // Dims the region above slideDistance while previewing.
            canvas.fillRect(gl, 0, AppContext.screenWidth, 0, slideDistance, 0x40000000);
        }

        if (mWordVisible) {
            canvas.drawTexture(gl, mShowOnImg, mVisibilityRect);
        } else {
            canvas.drawTexture(gl, mShowOffImg, mVisibilityRect);
        }

        // Any style value outside 0 to 2 draws no style button.
        switch (mStyle) {
        case 0:
            canvas.drawTexture(gl, mLeftStyleImg, mStyleRect);
            break;
        case 1:
            canvas.drawTexture(gl, mMidStyleImg, mStyleRect);
            break;
        case 2:
            canvas.drawTexture(gl, mRightStyleImg, mStyleRect);
            break;
        default:
            break;
        }
    }

    private boolean handleEditTouch(TouchTracker tracker) {
        if (mPreviewed) {
            // Preview mode ignores touches here as well as in handleTouch.
            return false;
        }
        if (tracker.isScrolling()) {
            float x = tracker.getDownPoint().x;
            float y = tracker.getDownPoint().y;
            // On press, controls accept touches within 15 units of their edges. Release uses a 10
            // unit margin.
            float f = 15 * getUnitWidth();

            // While the text is hidden, only the visibility toggle reacts.
            if (!mWordVisible) {
                if (x >= mVisibilityRect.left - f && x <= mVisibilityRect.right + f && y >= 0
                        && y <= titleHeight) {
                    mVisibilityTouched = true;
                }
            } else {
                if (scene.unlockElement.getTextLabel() != null) {
                    // The grid is checked first and returns at once, so a cell wins over every
                    // other control.
                    for (int row = 0; row < mRows; row++) {
                        for (int col = 0; col < mCols; col++) {
                            RectF rect = mColorRects[row][col];
                            if (rect.contains(x, y)) {
                                mCurrentRow = row;
                                mCurrentCol = col;
                                mCellTouched = true;
                                return true;
                            }
                        }
                    }

                    // The remaining checks run in order: knob, preview band, toggle, style button.
                    // The first match sets its flag.
                    if (x > mCtrlRect.left - f && x < mCtrlRect.right + f
                            && y > mCtrlRect.top - f && y < mCtrlRect.bottom + f) {
                        mCtrlTouched = true;
                    } else if (mPreviewRect.contains(x, y)) {
                        mPreviewTouched = true;
                    } else if (x >= mVisibilityRect.left - f && x <= mVisibilityRect.right + f
                            && y >= 0 && y <= titleHeight) {
                        mVisibilityTouched = true;
                    } else if (x >= mStyleRect.left - f && x <= mStyleRect.right + f && y >= 0
                            && y <= titleHeight) {
                        mStyleTouched = true;
                    }
                } else {
                    if (mPreviewRect.contains(x, y)) {
                        mPreviewTouched = true;
                    }
                }
            }
        } else if (tracker.isReleased()) {
            // The velocity point is taken as the release position.
            float x = tracker.getVelocityPoint().x;
            float y = tracker.getVelocityPoint().y;
            float f = 10 * getUnitWidth();
            // A cell counts only if the release is still inside the pressed cell. The color is
            // applied and saved only when there is stored text.
            if (mCellTouched
                    && mColorRects[mCurrentRow][mCurrentCol].contains(tracker.getVelocityPoint().x,
                            tracker.getVelocityPoint().y)) {
                DiyPrefs prefs = new DiyPrefs();
                String text = prefs.getWordText();
                int style = prefs.getWordStyle();
                if (!TextUtils.isEmpty(text)) {
                    scene.unlockElement.addText(text, prefs.getWordSize(),
                            COLORS[mCurrentRow][mCurrentCol], style);
                    prefs.setWordColor(COLORS[mCurrentRow][mCurrentCol]);
                }
                prefs.commit();
            } else if (mPreviewTouched && mPreviewRect.contains(x, y)) {
                // Enters preview mode and asks the activity to schedule a focus check.
                LockscreenActivity.getInstance().scheduleFocusCheck(true);
                mPreviewed = true;
            } else if (mVisibilityTouched && x >= mVisibilityRect.left - f
                    && x <= mVisibilityRect.right + f && y >= 0 && y <= titleHeight) {
                // Toggles and saves visibility. Showing restores the stored text, and hiding
                // passes null to clear the label.
                mWordVisible = !mWordVisible;
                DiyPrefs prefs = new DiyPrefs();
                prefs.setWordVisible(mWordVisible);
                if (mWordVisible) {
                    scene.unlockElement.setText(prefs.getWordText());
                } else {
                    scene.unlockElement.setText((String) null);
                }
                prefs.commit();
            } else if (mStyleTouched && x >= mStyleRect.left - f && x <= mStyleRect.right + f
                    && y >= 0 && y <= titleHeight) {
                // Cycles 0 to 1 to 2 and back to 0. The style is saved even when there is no text
                // to restyle.
                mStyle++;
                if (mStyle > 2) {
                    mStyle = 0;
                }
                DiyPrefs prefs = new DiyPrefs();
                String text = prefs.getWordText();
                prefs.setWordStyle(mStyle);
                if (!TextUtils.isEmpty(text)) {
                    scene.unlockElement.addText(text, prefs.getWordSize(),
                            prefs.getWordColor(), mStyle);
                }
                prefs.commit();
            }

            // All flags are cleared after any release, whether or not an action ran.
            mPreviewTouched = false;
            mStyleTouched = false;
            mVisibilityTouched = false;
            mVisibilityTouched = false;
            mCellTouched = false;
            mCtrlTouched = false;
        }

        // Because release clears the knob flag above, a drag ends with the gesture. Only x
        // positions strictly inside the track move the knob.
        if (mCtrlTouched && tracker.isStarted()) {
            float x = tracker.getCurrentPoint().x;
            if (x > (AppContext.screenWidth - mScaleLength) / 2
                    && x < (AppContext.screenWidth + mScaleLength) / 2) {
                mCtrlRect.offsetTo(x - mCtrlRect.width() / 2, mCtrlRect.top);
                DiyPrefs prefs = new DiyPrefs();
                String text = prefs.getWordText();
                int style = prefs.getWordStyle();
                if (!TextUtils.isEmpty(text)) {
                    float size = prefs.getWordSize();
                    // With the constructor's example numbers, x = 360 gives (360 - 178.67)*75/320,
                    // about 42.5.
                    float newSize = (x - mBaseCtrlPos) * (mMaxRange - mMinRange) / mScaleLength;
                    // Changes of 1 or less are skipped, so small moves do not re-render the text.
                    if (Math.abs(newSize - size) > 1) {
                        scene.unlockElement.addText(text, newSize, prefs.getWordColor(), style);
                        prefs.setWordSize(newSize);
                    }
                }
                prefs.commit();
                // A drag inside the track is consumed here. Other touches go to the base scene.
                return true;
            }
        }
        return super.handleTouch(tracker);
    }

    @Override
    public void release() {
        super.release();
        // Any pending focus check is cancelled before the textures and labels are freed.
        LockscreenActivity.getInstance().scheduleFocusCheck(false);
        // Each resource is released and nulled, so a second release call skips it.
        if (mCtrlImage != null) {
            mCtrlImage.release();
            mCtrlImage = null;
        }

        if (mShowOnImg != null) {
            mShowOnImg.release();
            mShowOnImg = null;
        }

        if (mShowOffImg != null) {
            mShowOffImg.release();
            mShowOffImg = null;
        }

        if (mDefaultContent != null) {
            mDefaultContent.release();
            mDefaultContent = null;
        }

        if (mNormalContent != null) {
            mNormalContent.release();
            mNormalContent = null;
        }

        if (mLeftStyleImg != null) {
            mLeftStyleImg.release();
            mLeftStyleImg = null;
        }

        if (mMidStyleImg != null) {
            mMidStyleImg.release();
            mMidStyleImg = null;
        }

        if (mRightStyleImg != null) {
            mRightStyleImg.release();
            mRightStyleImg = null;
        }

        if (mLeftLabel != null) {
            mLeftLabel.release();
            mLeftLabel = null;
        }

        if (mRightLabel != null) {
            mRightLabel.release();
            mRightLabel = null;
        }

        if (mTopLabel != null) {
            mTopLabel.release();
            mTopLabel = null;
        }
        mPreviewed = false;
    }

    @Override
    public boolean handleTouch(TouchTracker tracker) {

        // In preview mode touches are not handled, leaving them to whatever handles unconsumed
        // events.
        return mPreviewed ? false : handleEditTouch(tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        DiyPrefs prefs = new DiyPrefs();
        // Size is read even while hidden, so the knob still shows the stored size.
        float size = prefs.getWordSize();
        mWordVisible = prefs.isWordVisible();
        mStyle = prefs.getWordStyle();
        if (mWordVisible) {
            String text = prefs.getWordText();
            scene.unlockElement.addText(text, size, prefs.getWordColor(), mStyle);
            prefs.commit();
        }
        // Inverse of the slider formula. A size of 42.5 gives 178.67 + 42.5*320/75 = 360 in the
        // example.
        float x = mBaseCtrlPos + size * mScaleLength / (mMaxRange - mMinRange);
        // Centers the knob vertically on the slider line.
        mCtrlRect.offsetTo(x - mCtrlRect.width() / 2, mbaseLinePos - mCtrlRect.height() / 2);
    }

    @Override
    public void onExit() {
        super.onExit();
        // The activity's current input is saved before the listeners are removed.
        saveWord(LockscreenActivity.getInstance().getInputText());
        LockscreenActivity.getInstance().scheduleFocusCheck(false);
        LockscreenActivity.getInstance().setDelayedEditorActionListener(null);
        LockscreenActivity.getInstance().setDelayedClickListener(null);
        mPreviewed = false;
        mPreviewTouched = false;
        mStyleTouched = false;
        mVisibilityTouched = false;
        mVisibilityTouched = false;
        mCellTouched = false;
        mCtrlTouched = false;
    }

    @Override
    public void finishPending() {
        super.finishPending();
    }

    @Override
    public boolean goBack() {
        // Back always returns to scene state 1 and is reported as handled.
        scene.returnToScene((byte) 1);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Saves whatever was typed and leaves preview mode. Failures are only printed.
        try {
            // try to save text if input is got and focus left
            saveWord(LockscreenActivity.getInstance().getInputText());
            // delayed clear focus
            LockscreenActivity.getInstance().scheduleFocusCheck(false);
            mPreviewed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An unspecified action is only logged.
        switch (actionId) {
        case EditorInfo.IME_ACTION_UNSPECIFIED:
            try {
                System.out.println("null for default_content: " + v.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case EditorInfo.IME_ACTION_SEND:
        // Send and Done save the editor's text and leave preview, returning true so the action is
        // consumed. Other actions return false.
        case EditorInfo.IME_ACTION_DONE:
            try {
                LockscreenActivity.getInstance().scheduleFocusCheck(false);
                String text = "" + v.getText();
                saveWord(text);
                Log.d("msg", "action send for email_content: " + text);
                mPreviewed = false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return false;
    }

    @Override
    public void settle() {
        super.settle();
        // Restarts the countdown and routes the activity's delayed click and editor actions to
        // this scene.
        mHideCountDown = 5;
        LockscreenActivity.getInstance().setDelayedEditorActionListener(this);
        LockscreenActivity.getInstance().setDelayedClickListener(this);
    }

}
