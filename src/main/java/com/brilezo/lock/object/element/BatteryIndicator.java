/*
 * Draws a battery gauge made of three parts: a battery sprite whose frame tracks the charge level,
 * a charging sprite, and the level written as digit images, each digit row with an optional
 * percent-sign image. checkFileName reads one JSON line into sizes, offsets and assets, multiplies
 * every length by the unit scale, lays out both digit rows and registers for battery-change
 * broadcasts. onDraw uses the charging flag to choose what to show and loads digit textures
 * lazily. translate keeps the sprite offsets and digit positions in step with the element's
 * position, onDrawEnd binds the loaded resources to GL, and recycle frees them and unregisters the
 * receiver.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.flash.FlashSprite;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.BatteryV3Bean;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**电池电量显示控件*/
@SuppressLint("WrongCall")
public final class BatteryIndicator extends LockElement {
	/**
	 * Texture scale that makes a digit image fit the configured digit width, computed once from
	 * the width of the texture for digit 0 and used for every digit.
	 */
	private float                      batteryValueScale, chargingValueScale;
	/**
	 * Digit image names indexed by digit value, kept so that drawDigits can reload a slot that is
	 * missing or recycled.
	 */
	private String[]                   batteryValueFileNames, chargingValueFileNames;
	/**
	 * Anchor codes passed to alignPoint; checkFileName replaces a zero value from the JSON with 3.
	 */
	private int                        batteryValueAnchor, chargingValueAnchor;
	/**
	 * Gap between adjacent digits, also used between the last digit and the percent image, in
	 * unit-scaled pixels.
	 */
	private float                      batteryValueOffset, chargingValueOffset;
	private boolean                    batteryPercent, chargingPercent;
	private float                      batteryPercentWidth, batteryPercentHeight, chargingPercentWidth, chargingPercentHeight;
	private Texture                    batteryPercentImage, chargingPercentImage;
	/**
	 * These hold the left and top where a digit row starts, as set by layoutDigits; the percent
	 * image is drawn after the last digit.
	 */
	private float                      batteryPercentX, batteryPercentY, chargingPercentX, chargingPercentY;
	private float                      batteryPercentScale, chargingPercentScale;
	/**
	 * When true, the charging animation jumps back to chargingFrameIndex after its last frame
	 * instead of advancing with update.
	 */
	private boolean                    chargingAnimPlay;
	/**
	 * The battery sprite and its digits use batteryVisible when not charging and
	 * batteryChargingVisible when charging; the charging sprite is drawn only while charging.
	 */
	private boolean                    batteryVisible, batteryChargingVisible, chargingVisible;
	private float                      chargingX, chargingY;
	private float                      batteryValueX, batteryValueY, chargingValueX, chargingValueY;
	private float                      batteryValueWidth, batteryValueHeight, chargingValueWidth, chargingValueHeight;
	/**
	 * Ten slots, one for each digit 0–9. Setup loads only slot 0, and drawDigits fills the other
	 * slots on first use.
	 */
	Texture[]                   batteryValueImages, chargingValueImages;
	FlashSprite                 batteryImage;
	private FlashSprite         chargingImage;
	/**
	 * Package-private, so code in the same package can read and write these fields directly.
	 */
	int                        batteryLevel;
	int                        batteryFrameCount, chargingFrameCount;
	boolean					   charging;
	int                        batteryFrameIndex, chargingFrameIndex;
	/**
	 * Frames per percentage point, the frame count divided by 100.
	 */
	float                      batteryFrameScale, chargingFrameScale;
	private BroadcastReceiver	 batteryReceiver = null;
	private boolean             receiverRegistered = false;
	/**
	 * Number of decimal digits in the level last passed to layoutDigits; drawDigits draws exactly
	 * this many characters.
	 */
	private int valueDigitCount = 1;
	
	public BatteryIndicator(final int key) {
		super(key);
		batteryReceiver = new BatteryReceiver(this);
	}
	/**
	 * Computes where each digit row starts. It sizes the row from the digit count, widths, gap and
	 * optional percent image, then aligns that area at its anchor.
	 */
	private void layoutDigits(final int level)
	{
		valueDigitCount = String.valueOf(level).length();
		// The row has n digits and n−1 gaps. For example, 2 digits of width 20 with a gap of 4
		// give 2·24−4 = 44.
		float dWidth = valueDigitCount * (batteryValueWidth + batteryValueOffset) - batteryValueOffset;
		// A percent image adds one more gap plus its own width. With a percent width of 16, the
		// example row becomes 44+4+16 = 64.
		float dAreaWidth = batteryPercent ? dWidth + (batteryValueOffset + batteryPercentWidth) : dWidth;
		final PointF valuePosition = alignPoint(getPosX() + batteryValueX, getPosY() + batteryValueY, batteryValueAnchor, dAreaWidth, batteryValueHeight);
		batteryPercentX = valuePosition.x;
		batteryPercentY = valuePosition.y;
		
		// The charging row reuses the same digit count, so both rows always show the same number
		// of digits.
		dWidth = valueDigitCount * (chargingValueWidth + chargingValueOffset) - chargingValueOffset;
		dAreaWidth = chargingPercent ? dWidth + (chargingValueOffset + chargingPercentWidth) : dWidth;
		final PointF chargingValuePosition = alignPoint(getPosX() + chargingValueX, getPosY() + chargingValueY, chargingValueAnchor, dAreaWidth, chargingValueHeight);
		chargingPercentX = chargingValuePosition.x;
		chargingPercentY = chargingValuePosition.y;
	}
	/**
	 * Draws valueDigitCount digit textures left to right from (left, top), then the percent image
	 * if one is given.
	 */
	private void drawDigits(final GL10 gl, final GlCanvas drawer, final Texture[] valueImages, final float left, final float top, final float dWidth, final float dHeight, final float scale, final String[] valueImageNames, final Texture percentImage, final float percentHeight, final float percentScale, final float dOffset)
	{
		if(valueImages == null || valueImages.length == 0) return;
		float postLeft = left;
		float width = 0;
		
		// Both rows take their digits from batteryLevel, so layoutDigits must have run with the
		// current level before drawing.
		char[] dc = String.valueOf(batteryLevel).toCharArray();
		for(int i=0; i<valueDigitCount; i++)
		{
			// Character code 48 is '0', so '7' becomes index 7.
			final int index = dc[i] - 48;
			// Loads a slot on first use, and reloads it when another owner has recycled the
			// texture.
			if(valueImages[index] == null || valueImages[index].isRecycled()) 
				valueImages[index] = loadDefaultTexture(valueImageNames[index]);
			drawer.drawTextureScaledAlpha(gl, valueImages[index], postLeft, top, scale, scale, 1f);
			
			width = dWidth;
			// Each step advances by the digit width plus the gap. With width 20 and gap 4, digits
			// start at left, left+24, left+48.
			postLeft += width + dOffset;
		}
		
		//绘制电量百分比图片
		if(percentImage != null)
			drawer.drawTextureScaledAlpha(gl, percentImage, postLeft, dHeight/2 + top - percentHeight/2, percentScale, percentScale, 1f);
	}
	
	/**
	 * Sprite offsets and digit positions are absolute, so both must be recomputed after the base
	 * position moves.
	 */
	@Override public final void translate(final float dx, final float dy) {
		super.translate(dx, dy);
		if(batteryImage != null) batteryImage.setOffset(getPosX(), getPosY());
		if(chargingImage != null) chargingImage.setOffset(getPosX() + chargingX, getPosY() + chargingY);
		layoutDigits(batteryLevel);
	}
	
	@Override public final void checkFileName(final GL10 gl) {
		DataInputStream dis = null;
		try {
			dis = openStream(AppContext.context, getThemeId(), getFileName());
			
			// readUTF reads a single length-prefixed string, which holds the whole JSON layout.
			final String line = dis.readUTF();
			if(line != null)
			{
				final Gson g = new Gson();
				final BatteryV3Bean bean = g.fromJson(line,BatteryV3Bean.class);
				bindBean(bean);
				
				batteryVisible = bean.isBatteryVisible();
				batteryChargingVisible = bean.isBatteryChargingVisible();
				chargingVisible = bean.isChargingVisible();
				// Every length from the JSON is multiplied by the unit scale before it is stored.
				chargingX = bean.getChargingX() * getUnitScale();
				chargingY = bean.getChargingY() * getUnitScale();
				batteryValueX = bean.getBatteryValueX() * getUnitScale();
				batteryValueY = bean.getBatteryValueY() * getUnitScale();
				chargingValueX = bean.getChargingValueX() * getUnitScale();
				chargingValueY = bean.getChargingValueY() * getUnitScale();
				batteryValueWidth = bean.getBatteryValueWidth() * getUnitScale();
				batteryValueHeight = bean.getBatteryValueHeight() * getUnitScale();
				chargingValueWidth = bean.getChargingValueWidth() * getUnitScale();
				chargingValueHeight = bean.getChargingValueHeight() * getUnitScale();
				
				batteryFrameCount = bean.getBatteryFrameCount();
				chargingFrameCount = bean.getChargingFrameCount();
				chargingAnimPlay = bean.isConPlay();
				batteryFrameScale = batteryFrameCount / 100f;
				chargingFrameScale = chargingFrameCount / 100f;
				// The level maps to a frame that is capped at the last frame. With 10 frames,
				// level 57 gives (int)5.7 = 5, and level 100 gives min(10, 9) = 9; with 0 frames
				// the index stays 0.
				batteryFrameIndex = Math.min((int) (batteryFrameScale * batteryLevel), Math.max(batteryFrameCount - 1, 0));
				chargingFrameIndex = Math.min((int) (chargingFrameScale * batteryLevel), Math.max(chargingFrameCount - 1, 0));
				
				batteryValueAnchor = bean.getBatteryValueAnchor();
				chargingValueAnchor = bean.getChargingValueAnchor();
				if (batteryValueAnchor == 0) batteryValueAnchor = 3;
				if (chargingValueAnchor == 0) chargingValueAnchor = 3;
				
				batteryValueOffset = bean.getBatteryValueOffSet() * getUnitScale();
				chargingValueOffset = bean.getChargingValueOffSet() * getUnitScale();
				
				// Screens wider than 480 pixels use the Hdpi file names.
				final boolean hdpi = AppContext.screenWidth > 480;
				//电量百分比图
				batteryPercent = bean.isBatteryPercent();
				chargingPercent = bean.isChargingPercent();
				if (batteryPercent) {
					final String batteryPercentFileName = hdpi ? bean.getBatteryPercentHdpiFileName() : bean.getBatteryPercentFileName();
					batteryPercentImage = loadDefaultTexture(batteryPercentFileName);
					batteryPercentWidth = bean.getBatteryPercentWidth() * getUnitScale();
					batteryPercentHeight = bean.getBatteryPercentHeight() * getUnitScale();
					// A configured width of 24 over a texture width of 48 gives a scale of 0.5.
					batteryPercentScale = batteryPercentWidth / batteryPercentImage.getWidth();
				}
				if (chargingPercent) {
					final String chargingPercentFileName = hdpi ? bean.getChargingPercentHdpiFileName() : bean.getChargingPercentFileName();
					chargingPercentImage = loadDefaultTexture(chargingPercentFileName);
					chargingPercentWidth = bean.getChargingPercentWidth() * getUnitScale();
					chargingPercentHeight = bean.getChargingPercentHeight() * getUnitScale();
					chargingPercentScale = chargingPercentWidth / chargingPercentImage.getWidth();
				}
				
				if(batteryVisible||batteryChargingVisible)
				{
					final String batteryFileName = bean.getBatteryFileName();
					batteryImage = loadSprite(batteryFileName);
					batteryImage.setOffset(getPosX(), getPosY());
					// The sprite starts on the frame that matches the level known at load time.
					batteryImage.setFrame(batteryFrameIndex);
					
					batteryValueFileNames = hdpi ? bean.getBatteryValueHdpiFileName() : bean.getBatteryValueFileName();
					if(batteryValueFileNames != null && batteryValueFileNames.length != 0)
					{
						// Only digit 0 is loaded here, and its width alone fixes the scale for all
						// ten digits.
						batteryValueImages = new Texture[10];
						batteryValueImages[0] = loadDefaultTexture(batteryValueFileNames[0]);
						if(batteryValueImages != null && batteryValueImages.length != 0 && batteryValueImages[0] != null)
						batteryValueScale = batteryValueWidth / batteryValueImages[0].getWidth();
					}
				}
				if(chargingVisible)
				{
					final String chargingFileName = bean.getChargingFileName();
					chargingImage = loadSprite(chargingFileName);
					// The charging sprite is placed at its configured offset from the element
					// position; translate re-applies the same sum.
					chargingImage.setOffset(getPosX() + chargingX, getPosY() + chargingY);
					
					chargingValueFileNames = hdpi ? bean.getChargingValueHdpiFileName() : bean.getChargingValueFileName();
					if(chargingValueFileNames != null && chargingValueFileNames.length != 0)
					{
						chargingValueImages = new Texture[10];
						chargingValueImages[0] = loadDefaultTexture(chargingValueFileNames[0]);
						if(chargingValueImages != null && chargingValueImages.length != 0 && chargingValueImages[0] != null)
						chargingValueScale = chargingValueWidth / chargingValueImages[0].getWidth();
					}
				}
				// Must run after the sizes, gaps, anchors and percent widths above are set,
				// because the layout reads all of them.
				layoutDigits(batteryLevel);
				
				//注册广播接收器
				final IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				// Registered only after setup succeeds, so an exception thrown earlier leaves the
				// receiver unregistered and the flag false.
				AppContext.context.registerReceiver(batteryReceiver, filter);
				receiverRegistered = true;
			}
		} catch (final ResourceNotFoundException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.filenotfound, this);
			}
		} catch (final SdCardNotReadyException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.sdcardisnotready, this);
			}
		} catch (final IOException e) {
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.unkownerror, this);
			}
		} catch (final Exception e) {
			Logger.log("loadRootBin failed,type:" + getObjType());
			Logger.log("loadRootBin failed,name:" + getName());
			Logger.log("loadRootBin failed, bin:" + getFileName());
			Logger.log("loadRootBin failed to runLoad MEleBatteryV3");
			Logger.logException(e);
		} finally {
			// The stream is closed whether parsing succeeded or failed.
			if (dis != null) {
				try {
					dis.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override public final void onDraw(final GL10 gl, final GlCanvas drawer) {
		super.onDraw(gl, drawer);
		// Visibility of the battery part depends on the charging state, so one sprite can be shown
		// in one state and hidden in the other.
		boolean battery_show = false;
		if (!charging) {
			battery_show = batteryVisible;
		} else {
			battery_show = batteryChargingVisible;
		}
		if (battery_show) {
			if(batteryImage != null) {
				batteryImage.draw(gl, drawer);
			}
			if(batteryValueImages != null) 
				drawDigits(gl, drawer, batteryValueImages, batteryPercentX, batteryPercentY, batteryValueWidth, batteryValueHeight, batteryValueScale, batteryValueFileNames, batteryPercentImage, batteryPercentHeight, batteryPercentScale, batteryValueOffset);
		}
		if (charging) {
			if (chargingVisible) {
				if(chargingImage != null) {
					chargingImage.draw(gl, drawer);
					// After drawing, the animation either restarts at the level-based frame, which
					// happens when looping is enabled and the last frame was reached, or advances
					// one frame.
					if(chargingImage.isLastFrame() && chargingAnimPlay) {
						chargingImage.setFrame(chargingFrameIndex);
					}else{
						chargingImage.update();
					}
				}
				final Texture[] valueImages = chargingValueImages;
				if(valueImages != null) 
					drawDigits(gl, drawer, chargingValueImages, chargingPercentX, chargingPercentY, chargingValueWidth, chargingValueHeight, chargingValueScale, chargingValueFileNames, chargingPercentImage, chargingPercentHeight, chargingPercentScale, chargingValueOffset);
			}
		}
	}
	
	/**
	 * Binds the sprites, the digit textures and the percent images to GL after drawing, using the
	 * ResourceLoader binders.
	 */
	@Override public final void onDrawEnd(final GL10 gl) {
		super.onDrawEnd(gl);
		if(batteryImage != null)ResourceLoader.bindSprite(gl, batteryImage);
		if(chargingImage != null)ResourceLoader.bindSprite(gl, chargingImage);
		if(batteryValueImages != null)
			for(final Texture vi:batteryValueImages) ResourceLoader.bindImage(gl, vi);
		if(chargingValueImages != null)
			for(final Texture vi:chargingValueImages) ResourceLoader.bindImage(gl, vi);
		if(batteryPercentImage != null) ResourceLoader.bindImage(gl, batteryPercentImage);
		if(chargingPercentImage != null) ResourceLoader.bindImage(gl, chargingPercentImage);
	}
	/**
	 * Releases the sprites, recycles every loaded texture and clears the references, so a later
	 * onDraw draws nothing until checkFileName reloads the resources.
	 */
	@Override public final void recycle() {
		super.recycle();
		if(batteryImage != null) {
			batteryImage.release();
			batteryImage = null;
		}
		if(chargingImage != null) {
			chargingImage.release();
			chargingImage = null;
		}
		if(batteryValueImages != null) {
			for(int i=0; i<batteryValueImages.length; i++) {
				if(batteryValueImages[i] != null) {
					batteryValueImages[i].recycle();
					batteryValueImages[i] = null;
				}
			}
			batteryValueImages = null;
		}
		if(chargingValueImages != null) {
			for(int i=0; i<chargingValueImages.length; i++) {
				if(chargingValueImages[i] != null) {
					chargingValueImages[i].recycle();
					chargingValueImages[i] = null;
				}
			}
			chargingValueImages = null;
		}
		if (batteryPercentImage != null) {
			batteryPercentImage.recycle();
			batteryPercentImage = null;
		}
		if (chargingPercentImage != null) {
			chargingPercentImage.recycle();
			chargingPercentImage = null;
		}
		if(batteryReceiver != null){
			// 仅注销已注册的接收器
			if (receiverRegistered) {
				AppContext.context.unregisterReceiver(batteryReceiver);
				receiverRegistered = false;
			}
			batteryReceiver = null;
		}
	}
}
