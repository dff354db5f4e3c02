/*
 * Implements a lock-screen element that shows a bottom panel with a line of text and share and
 * cancel buttons. checkFileName reads its layout from a JSON record in the theme file and parks
 * the panel just below the screen. A mostly vertical swipe from the bottom strip starts a
 * five-frame slide up, and onDraw moves the top by slideStep on each frame. Share, cancel or the
 * back key slide the panel down again. After share, once the panel is hidden, onDraw captures the
 * screen and opens a share dialog with the chosen text.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.ShareElementBin;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.settings.function.FunctionActions;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class ShareElement extends LockElement
{
	private GlTextLabel textLabel;
	private int bgColor;
	private ShareButton shareButton;
	private ShareButton cancelButton;
	private Paint textPaint;
	private float slideStep;
	
	/**
	 * Frames left in the current slide; onDraw adds slideStep to the top and decrements this until
	 * it reaches zero.
	 */
	private byte frames;
	/**
	 * Set by the share button and consumed by onDraw only once the panel is off screen with no
	 * frames left.
	 */
	boolean savePending;
	private String chosenText;
	
	private boolean touchInside;
	/**
	 * True from the opening swipe until startSlideDown or onHide; while true, touches go to the
	 * buttons instead of the swipe check.
	 */
	private boolean panelShown;
	
	private int txtColor;
	private int txtAnchor;
	private float txtSize;
	private float txtX;
	private float txtY;
	private float txtWidth;
	/**
	 * Scaled panel height, also read by ShareButton for its vertical hit band.
	 */
	float bgHeight;
	private RectF touchBounds;
	private String[] texts;
	

	public ShareElement(int type)
	{
		super(type);
	}

	// Starts sliding the panel back down below the screen bottom.
	final void startSlideDown()
	{
		panelShown = false;
		frames = 5;
		// Covers the distance from the current top to the hidden position in five equal steps;
		// with a bottom at 1280 and a top at 880, each frame adds 80.
		slideStep = (AppContext.screenHeight + AppContext.heightOffset - getTop()) / frames;
	}

	@Override
	public final void saveInstanceState(Bundle outState)
	{
		super.saveInstanceState(outState);
	}

	@SuppressWarnings("resource")
	@Override
	public final void checkFileName(GL10 gl)
	{
		DataInputStream in = null;
		super.checkFileName(gl);
		try
		{
			in = openStream(AppContext.context, getThemeId(),
					getFileName());
			String jsonStr = in.readUTF();
			if (jsonStr != null)
			{
				Gson gson = new Gson();
				ShareElementBin bin = gson
						.fromJson(jsonStr, ShareElementBin.class);
				
				if (bin != null)
				{
					float defY = 0;
					setZIndex(bin.getLayer());
					setObjId(bin.getObjId());
					setMovable(bin.isCanMove());
					setTouchable(bin.isCanTouch());
					setName(bin.getTypeName());
					setObjType(bin.getObjType());
					setTopDown(bin.isTopDown());

					if (!isTopDown())
					{
						// When not top-down, y is measured from a base-height layout aligned to
						// the bottom, so defY is the gap between the real bottom and the scaled
						// base height.
						defY = AppContext.screenHeight + AppContext.heightOffset - AppContext.baseHeight
								* getUnitScale();
					}

					setPosX(bin.getX() * getUnitScale());
					setPosY(defY + bin.getY() * getUnitScale());
					
					
					setAnchor(bin.getAnchor());
					
					setEditable(bin.isEdit());
					setNotEditShow(bin.isNotEditShow());
					
					setSpriteComponent(false);
					disableAppComponent();
					
					
					setInitialX(getPosX());
					setInitialY(getPosY());
					setInitialMovable(isMovable());
				}
				
				// Sizes are stored in base units and scaled like the position.
				bgColor = bin.getmBgColor();
				bgHeight = bin.getmBgHeight() * getUnitScale();

				txtColor = bin.getmTxtColor();
				txtAnchor = bin.getmTxtAnchor();
				txtSize = bin.getmTxtSize() * getUnitScale();
				txtX = bin.getmTxtX() * getUnitScale();
				txtY = bin.getmTxtY() * getUnitScale();
				txtWidth = bin.getmTxtWidth() * getUnitScale();
				texts = bin.getmTxt();

				shareButton = new ShareButton(this);
				
				// Each button's file array holds two variants: index 0 for screens up to 480
				// pixels wide, index 1 for wider ones.
				shareButton.file = AppContext.screenWidth <= 480 ? bin.getmBtnShareFiles()[0] : bin.getmBtnShareFiles()[1];
				shareButton.x = bin.getmBtnShareX() * getUnitScale();
				shareButton.y = bin.getmBtnShareY() * getUnitScale();
				shareButton.width = bin.getmBtnShareWidth() * getUnitScale();
				shareButton.height = bin.getmBtnShareHeight() * getUnitScale();
				shareButton.anchor = bin.getmBtnShareAnchor();
				shareButton.type = 0;

				cancelButton = new ShareButton(this);

				cancelButton.file = AppContext.screenWidth <= 480 ? bin.getmBtnCanceFiles()[0] : bin.getmBtnCanceFiles()[1];
				cancelButton.x = bin.getmBtnCanceX() * getUnitScale();
				cancelButton.y = bin.getmBtnCanceY() * getUnitScale();
				cancelButton.width = bin.getmBtnCanceWidth() * getUnitScale();
				cancelButton.height = bin.getmBtnCanceHeight() * getUnitScale();
				cancelButton.anchor = bin.getmBtnCanceAnchor();
				cancelButton.type = 1;
				
				// Swipe area along the bottom edge of the screen
				touchBounds = new RectF(0, (AppContext.screenHeight + AppContext.heightOffset) - (bgHeight / 2), AppContext.screenWidth,
						AppContext.screenHeight + AppContext.heightOffset);
				
				
				// Textures are only created here; ShareButton.draw uploads each one on its first
				// draw if it is not loaded yet.
				shareButton.texture = loadDefaultTexture(shareButton.file);
				cancelButton.texture = loadDefaultTexture(cancelButton.file);
				
				if (texts != null)
				{
					textLabel = new GlTextLabel();
					textPaint = new Paint();
					textPaint.setAntiAlias(true);
					textPaint.setColor(txtColor);
					textPaint.setTextSize(txtSize);
					// The OR leaves the anchor unchanged only when it already contains every
					// CENTER_HORIZONTAL bit, which selects centred text.
					if (((txtAnchor | Gravity.CENTER_HORIZONTAL) == txtAnchor))
					{
						textPaint.setTextAlign(Paint.Align.CENTER);
					}
					else
					{
						textPaint.setTextAlign(Paint.Align.LEFT);
					}
				}
				
				// A top at the bottom edge keeps the panel hidden, because onDraw draws only while
				// the top is above that line.
				setTop(AppContext.screenHeight + AppContext.heightOffset);
				setLeft(0);
			}
		}
		catch (ResourceNotFoundException e)
		{
			e.printStackTrace();

			if (getErrorListener() != null)
			{
				getErrorListener().onError(
						ScriptError.filenotfound, this);
			}
		}
		catch (SdCardNotReadyException e)
		{
			e.printStackTrace();

			if (getErrorListener() != null)
			{
				getErrorListener().onError(
						ScriptError.sdcardisnotready,
						this);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (getErrorListener() != null)
			{
				getErrorListener().onError(
						ScriptError.unkownerror, this);
			}
		}
		catch (Exception e)
		{
			// Any other failure, such as a malformed JSON record, is logged with the element's
			// details and reported as an unknown error.
			Logger.log("loadRootBin failed,type:" + getObjType());
			Logger.log("loadRootBin failed,name:" + getName());
			Logger.log("loadRootBin failed, bin:" + getFileName());
			Logger.log("loadRootBin failed to runLoad MEleShare");
			Logger.logException(e);
			if (getErrorListener() != null)
			{
				getErrorListener().onError(
						ScriptError.unkownerror, this);
			}
		}
		finally
		{
			// The stream is closed on every path, including after a failed parse.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas)
	{
		if (!isZoomOnTouch())
		{
			float top = getTop();
			if (top < (AppContext.screenHeight + AppContext.heightOffset))
			{
				canvas.fillRect(gl, 0, AppContext.screenWidth, top, top + bgHeight, bgColor);
				if (textLabel != null)
				{
					textLabel.draw(gl, canvas, txtX, top + txtY, txtAnchor);
				}
				if (shareButton != null)
				{
					shareButton.draw(gl, canvas, top);
				}
				if (cancelButton != null)
				{
					cancelButton.draw(gl, canvas, top);
				}
			}
			else if (savePending && frames == 0)
			{
				// Panel is fully hidden again: capture the screen and share it
				savePending = false;
				// The panel is not drawn in this frame, so it is not part of this capture; a null
				// path means no dialog is opened.
				String imageShareFilePath = BlurBitmaps.captureShareImage(gl);
				if (imageShareFilePath != null)
				{
					FunctionActions.openShareDialog(
							AppContext.context, chosenText,
							imageShareFilePath);
				}
			}
			// The step is applied after drawing, so each frame shows the previous top; the fifth
			// step brings the top to the target.
			if (frames > 0)
			{
				frames--;
				setTop(top + slideStep);
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back starts the slide only while the panel is open, and the key still goes to the
		// superclass.
		if (panelShown && keyCode == KeyEvent.KEYCODE_BACK)
		{
			startSlideDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker)
	{
		if (!isZoomOnTouch())
		{
			if (!panelShown)
			{
				if (tracker.isScrolling())
				{
					// Records whether the gesture's down point lies in the bottom strip, which is
					// half the panel height tall and was set up in checkFileName.
					touchInside = touchBounds.contains(
							tracker.getDownPoint().x,
							tracker.getDownPoint().y);
				}
				else if (tracker.isStarted())
				{
					// A mostly vertical swipe from the bottom edge opens the panel
					if (touchInside
							&& (Math.abs(tracker.getTotalDeltaX()) < (10 * getUnitScale()))
							&& (Math.abs(tracker.getTotalDeltaY()) > (50 * getUnitScaleY())))
					{
						// The thresholds scale with the unit scale: at scale 1, less than 10
						// pixels of sideways movement and more than 50 pixels of vertical movement
						// open the panel.
						panelShown = true;
						frames = 5;
						// The target top is the bottom edge minus bgHeight; from the hidden
						// position, each of the five steps is -bgHeight/5.
						slideStep = (AppContext.screenHeight + AppContext.heightOffset - bgHeight - getTop()) / frames;
						// One text is picked for each opening, at random when there are several;
						// with no texts, chosenText keeps its previous value.
						if (texts != null && texts.length > 0)
						{
							if (texts.length == 1)
							{
								chosenText = texts[0];
							}
							else
							{
								chosenText = texts[LockUtils
										.randomAbsBelow(texts.length)];
							}
							// textLabel was created at load whenever texts was non-null, so it
							// exists under this same condition.
							textLabel.setText(chosenText, textPaint, txtWidth);
						}
					}
				}
				else if (tracker.isReleased() && touchInside)
				{
					// A release from a gesture that began in the strip but did not open the panel
					// is still reported as handled.
					touchInside = false;
					return true;
				}
			}
			else if (shareButton != null && cancelButton != null)
			{
				// If the share button returns true, || skips the cancel button's onTouch for this
				// event.
				boolean status = shareButton.onTouch(tracker);
				status = status || cancelButton.onTouch(tracker);
				return status;
			}
		}
		// Reports whether the current gesture began in the swipe strip, including when
		// zoom-on-touch is active.
		return touchInside;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	@Override
	public final void release()
	{
		super.release();
	}
	
	@Override
	public final void onHide()
	{
		// Hiding cancels any slide in progress and puts the panel off screen without animation;
		// savePending is left unchanged.
		panelShown = false;
		frames = 0;
		setTop(AppContext.screenHeight + AppContext.heightOffset);
	}

	@Override
	public final void recycle()
	{
		super.recycle();

		// Each button releases its texture and the label its resources; nulling them makes onDraw
		// and onTouchEvent skip them afterwards.
		if (shareButton != null)
		{
			shareButton.release();
			shareButton = null;
		}
		if (cancelButton != null)
		{
			cancelButton.release();
			cancelButton = null;
		}
		if (textLabel != null)
		{
			textLabel.release();
			textLabel = null;
		}
		textPaint = null;
		texts = null;
	}
}
