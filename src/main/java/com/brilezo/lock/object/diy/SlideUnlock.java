/*
 * A lock-screen element that draws a full-width panel sliding down from the top of the screen,
 * moved either by dragging or by a timed fling, and back up again. Its position is the single int
 * offset, from 0 (hidden) to slideHeight (fully open), and panelBounds is kept in step with it as
 * the rectangle from offset - slideHeight to offset. While pressed, translate moves offset
 * directly; startSlide and reverseSlide set a velocity and a constant opposing acceleration and
 * switch to the flinging state, after which each onAttach call advances offset one step until it
 * clamps at an end. checkFileName must run before drawing, since it creates panelBounds, the
 * textures and the hint label that onDraw uses, and recycle releases them again.
 */
package com.brilezo.lock.object.diy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.GlTextureCache;
import com.gl.flash.FlashSprite;
import com.gl.graphics.ImageLoader;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.object.callback.LockCallback;
import com.brilezo.lock.object.element.LockElement;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Panel element that slides down from the top edge and back up again.
 */
@SuppressLint("WrongCall")
public class SlideUnlock extends LockElement {
	protected float baseX = 440;

	protected float baseY = -15;

	protected GlTextureCache viewBg;

	public static final int STATE_ORIGIN = 0;

	public static final int STATE_PRESSED = 1;

	public static final int STATE_FLINGING = 2;

	protected GlTextureCache progressBarBg;

	/**
	 * Distance in pixels of the panel's bottom edge below the top of the screen, kept within
	 * 0..slideHeight by translate and onAttach.
	 */
	protected int offset;

	private GlTextLabel hintText;

	protected int state = STATE_ORIGIN;

	/**
	 * Direction of the current or next movement: true means closing upward.
	 */
	protected boolean reversing = false;

	protected boolean flinging;

	protected float velocity;

	protected float acceleration;

	protected float origin;

	protected float threshold = 128;

	protected float speedScale = 2.0f;

	protected GlTextureCache progressFore;

	protected LockCallback callback;

	/**
	 * Set once the base-load request is sent, so later onAttach calls do not repeat it until reset
	 * clears it.
	 */
	protected boolean loading = false;

	protected boolean hintShown = false;

	protected Handler handler = null;

	protected FlashSprite loadingAnim = null;

	/**
	 * Extra pixels added to the drawn background height below panelBounds.
	 */
	protected int shadowHeight = 9;

	protected Rect panelBounds;

	private Paint textPaint, shadowPaint;

	protected boolean visible;

	protected int slideHeight;

	private float hintOffsetX = 55, hintOffsetY = 96;

	private int level;

	private int diyMode;

	private boolean scaled;
	/**
	 * Sizes given in base units are multiplied by getUnitScale here, once; slideHeight is
	 * truncated to an int.
	 */
	public SlideUnlock(int lockID, int sliderHeight) {
		super(lockID);
		setObjType(9013);
		setZIndex(9887900);
		setMovable(true);
		setTouchable(true);
		setEditable(true);
		setNotEditShow(true);
		setInitialMovable(true);
		lock();
		setTouchType((byte) 9);
		setTopDown(true);
		threshold *= getUnitScale();
		speedScale *= getUnitScale();
		slideHeight = (int) (sliderHeight * getUnitScale());
	}

	/**
	 * Only stores the value, because every case of the switch is empty.
	 */
	private void setState(int stateValue) {
		state = stateValue;
		switch (state) {
		case STATE_PRESSED:
			break;
		case STATE_FLINGING:
			break;
		case STATE_ORIGIN:
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach() {
		super.onAttach();
		// When the panel is at least 30 pixels down, a single base-load request goes out if
		// external storage is mounted; otherwise hintShown is set, and onDraw then draws the hint
		// label.
		if (offset >= 30 && !loading && !hintShown) {
			if (AppUtils.isExternalStorageMounted()) {
				loading = true;
				if (AppContext.ServerRequest != null) {
					AppContext.ServerRequest.request(null, "diydownbaseload",
							new BaseLoadListener(this));
				}
			} else {
				hintShown = true;
			}
		}
		switch (state) {
		case STATE_ORIGIN:
			break;
		case STATE_FLINGING: {
			// The compound assignment truncates offset + velocity to an int on every step.
			offset += velocity;
			velocity += acceleration;

			// The velocity sign is forced to match the direction, so once the acceleration carries
			// speed past zero, the panel keeps moving the same way and still reaches its end.
			if (reversing) {
				if (velocity > 0) {
					velocity = -velocity;
				}
				if (offset <= 0) {
					velocity = 0;
					acceleration = 0;
					offset = 0;
					panelBounds.set(panelBounds.left, -slideHeight, panelBounds.right, 0);

					reversing = false;
					if (hintShown) {
						hintShown = false;
					}
					setState(STATE_ORIGIN);
				}
			} else {
				if (velocity < 0) {
					velocity = -velocity;
				}
				// With slideHeight 400 after startSlide, offset runs 99, 184, 255, 312, 355, 384,
				// 399, then 400, which clamps here on the eighth step.
				if (offset >= slideHeight) {
					offset = slideHeight;
					velocity = 0;
					acceleration = 0;
					panelBounds.set(panelBounds.left, 0, panelBounds.right, slideHeight);

					reversing = true;
					setState(STATE_ORIGIN);
				}
			}
			// After either clamp this gives the same rectangle as the branch just set, since
			// offset is already at its end value.
			panelBounds.set(panelBounds.left, -slideHeight + offset, panelBounds.right,
					offset);
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void translate(float diffx, float diffy) {
		switch (state) {
		case STATE_PRESSED:
			flinging = false;
			// Only a step of 15 pixels or more sets flinging; an upward step (negative diffy)
			// marks the movement as reversing, e.g. diffy -20 gives reversing true.
			if (diffy >= 15 || diffy <= -15) {
				reversing = (diffy > 0) ? false : true;
				flinging = true;
			}
			offset += diffy;

			// Clamps to the panel's travel, so dragging past either end leaves the panel fully
			// closed or fully open.
			if (offset <= 0) {
				offset = 0;
			} else if (offset >= slideHeight) {
				offset = slideHeight;
			}
			panelBounds.set(panelBounds.left, -slideHeight + offset, panelBounds.right,
					offset);

			break;
		default:
			break;
		}
	}

	public final void setLevel(int lockLevel) {
		level = lockLevel;
	}

	/** Which DIY panel this is (0 elements, 1 wallpapers, 2 face). */
	public final void setDiyMode(int mode) {
		diyMode = mode;
	}

	public final void setCallback(LockCallback callback) {
		this.callback = callback;
	}

	/**
	 * Called when an element is added. Does nothing by default.
	 * 
	 * @param element
	 *            The element which was added.
	 */
	public void onAdd(LockElement element) {

	}

	public void onAddAndSave(LockElement element, String message) {
		saveUnlockState(message);
	}

	public final void saveUnlockState(String message) {
		visible = false;

		// A null message only clears visible, with no toast; a failing toast is caught and
		// printed.
		if (message != null) {
			try {
				DialogHelper.showToast(AppContext.AppContext, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);

		// These fields are scaled in place, once: a later load keeps them.
		if (!scaled) {
			hintOffsetX *= getUnitScale();
			hintOffsetY *= getUnitScale();
			baseX *= getUnitScale();
			baseY *= getUnitScale();
			scaled = true;
		}
		// Each texture is uploaded only when the loader returned one; onDraw skips the panel while
		// viewBg is null.
		viewBg = ImageLoader.loadResourceTexture("diyviewBg", R.drawable.diyviewbg);
		if (viewBg != null) {
			viewBg.load(gl);
		}

		progressBarBg = ImageLoader
				.loadResourceTexture("diyProgressBarBg", R.drawable.diyprogressbarbg);
		if (progressBarBg != null) {
			progressBarBg.load(gl);
		}

		progressFore = ImageLoader
				.loadResourceTexture("diyProgressbarFore", R.drawable.diyprogressbarfore);
		if (progressFore != null) {
			progressFore.load(gl);
		}

		loadingAnim = new FlashSprite(AppContext.AppContext,
				"LOC_SPRITE/", "tx_load_yuan.bin");
		loadingAnim.uploadTextures(gl);
		loadingAnim.setOffset(240 * getUnitScale(), 400 * getUnitScale());
		// The panel starts fully above the screen, ending at y 0.
		panelBounds = new Rect(0, -slideHeight, AppContext.screenWidth,
				0);

		textPaint = new Paint();
		textPaint.setTextSize(21 * getUnitScale());
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		shadowPaint = new Paint();
		shadowPaint.setColor(0xcc000000);
		shadowPaint.setTextSize(21 * getUnitScale());

		hintText = new GlTextLabel();
		hintText.setText(LockUtils.getResourceString(
				AppContext.AppContext, R.string.slite_view_on_screen),
				textPaint, shadowPaint, true);
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (panelBounds != null && viewBg != null) {
			// The drawn height is the panel height plus shadowHeight, so the image extends 9
			// pixels below the bounds.
			canvas.drawTexture(gl, viewBg, panelBounds.left, panelBounds.top,
					panelBounds.width(), panelBounds.height() + shadowHeight);
		}

		if (hintShown && hintText != null ) {
			// The hint is centred horizontally at offset - slideHeight / 2, the panel's vertical
			// middle; slideHeight 400 and offset 400 give y 200.
			hintText.draw(gl, canvas, AppContext.screenWidth >> 1,
					offset - (slideHeight >> 1), 3);
		}
	}

	public void setLocked(boolean lock) {
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOpened()) {
			// While the panel is at all open, Back closes it and is consumed rather than passed
			// on.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				reverseSlide();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(TouchTracker tracker) {
		return super.onTouchEvent(tracker);
	}

	public void startSlide() {
		reversing = false;

		// start fast and slow down linearly over the fling
		velocity = (slideHeight * 2 / 8) - 1;
		// With slideHeight 400: velocity = 100 - 1 = 99 and acceleration = (1 - 99) / 7 = -14, so
		// speed drops by 14 each step.
		acceleration = (1 - velocity) / 7;

		setState(STATE_FLINGING);
		// The dispatcher is reset only when the slide starts from fully closed.
		if (!isOpened()) {
			if (AppContext.IntentDispatcher != null) {
				AppContext.IntentDispatcher.resetState();
			}
		}
	}

	public void onStart() {
	}

	public final void persistUnlockState(String message) {
		saveUnlockState(message);
	}

	@Override
	public final void onPause() {
	}

	public void onDismiss() {
	}

	@Override
	public void release() {
		super.release();
	}

	@SuppressLint("WrongCall")
	protected final void drawLoading(GL10 gl, GlCanvas canvas) {
		// Only while visible does this dim the whole screen with half-transparent black and
		// advance the sprite one frame before drawing it.
		if (visible) {
			if (loadingAnim != null) {
				canvas.fillRect(gl, 0, AppContext.screenWidth, 0,
						AppContext.screenHeight + AppContext.heightOffset, 0x80000000);
				loadingAnim.update();
				loadingAnim.draw(gl, canvas);
			}
		}
	}

	@Override
	public final void onHide() {
		super.onHide();
		// Snaps the panel closed at once, with no fling.
		offset = 0;

		reversing = false;
		if (panelBounds != null) {
			panelBounds.set(panelBounds.left, -slideHeight, panelBounds.right, 0);
		}
		setState(STATE_ORIGIN);
	}

	public final int getState() {
		return state;
	}

	public final LockCallback getCallback() {
		return callback;
	}

	public final int getOffset() {
		return offset;
	}

	public final boolean isVisible() {
		return visible;
	}

	public void reset() {
		// Also clears loading, so the base-load request can go out again the next time onAttach
		// sees the panel 30 pixels down.
		loading = false;
		hintShown = false;
		offset = 0;
		reversing = false;
		if (panelBounds != null) {
			panelBounds.set(panelBounds.left, -slideHeight, panelBounds.right, 0);
		}
		setState(STATE_ORIGIN);
	}

	public final void reverseSlide() {
		reversing = true;

		// The opening fling's values negated: for slideHeight 400, velocity -99 and acceleration
		// +14, and offset falls 301, 216, 145, 88, 45, 16, 1, then 0 on the eighth step.
		velocity = (slideHeight * 2 / 8) - 1;
		acceleration = (1 - velocity) / 7;
		velocity = -velocity;
		acceleration = -acceleration;
		setState(STATE_FLINGING);
		if (isOpened()) {
			if (AppContext.IntentDispatcher != null) {
				AppContext.IntentDispatcher.resetState();
			}
		}
		// Clearing visible also stops drawLoading from drawing.
		visible = false;
	}

	/** Open, or on its way: the panel shows below the top edge. */
	public final boolean isOpened() {
		return offset > 0;
	}

	public final int getLevel() {
		return level;
	}

	@Override
	public void recycle() {
		// Each resource is released and its field nulled; checkFileName must run again before the
		// panel and hint can be drawn.
		super.recycle();

		if (progressBarBg != null) {
			progressBarBg.release();
		}
		progressBarBg = null;

		if (progressFore != null) {
			progressFore.release();
		}
		progressFore = null;

		if (viewBg != null) {
			viewBg.release();
		}
		viewBg = null;

		if (hintText != null) {
			hintText.release();
		}
		hintText = null;


		if (loadingAnim != null)
			loadingAnim.release();
		loadingAnim = null;

		handler = null;
	}

}
