/*
 * Holds one picture and one sprite for a weather type. onAttach advances the sprite, and onDraw
 * draws both, but only between onResume and onHide. onDrawEnd uploads the picture's texture
 * whenever it is not loaded. loadEffect releases the previous pair first, so at most one picture
 * and one sprite are held at a time.
 */
package com.brilezo.lock.object.element;

import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * The weather panel's backdrop: the day or night picture of the current weather and its effect
 * sprite, loaded from the panel's own folder. With "weather gone" the effect plays once.
 */
final class WeatherEffectView extends LockElement {
	private final WeatherView owner;
	private Texture picture;
	private FlashSprite effect;
	private boolean weatherGone;
	private boolean visible;
	/**
	 * Stays -1 until loadEffect sets a type.
	 */
	int weatherType = -1;

	WeatherEffectView(int sceneId, WeatherView owner) {
		super(sceneId);
		this.owner = owner;
	}

	void loadEffect(String file, String path, int weatherType) {
		releaseEffect();
		this.weatherType = weatherType;
		// The owner's folder settings are taken before loading, so both files are looked up where
		// the owner's files are.
		setFolder(owner.getFolder());
		setUseFolder(owner.isUseFolder());
		if (!TextUtils.isEmpty(file)) {
			picture = loadDefaultTexture(file);
		}
		if (!TextUtils.isEmpty(path)) {
			effect = loadSpriteFile(path);
		}
	}

	void setWeatherGone(boolean weatherGone) {
		this.weatherGone = weatherGone;
	}

	@Override
	public void onAttach() {
		// With weatherGone set, updates stop once the sprite reaches its last frame; otherwise the
		// sprite keeps updating.
		if (effect != null && !(weatherGone && effect.isLastFrame())) {
			effect.update();
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (!visible) {
			return;
		}
		if (picture != null) {
			// The picture is stretched from 0,0 to the full screen size.
			canvas.drawTexture(gl, picture, 0, 0, AppContext.screenWidth, AppContext.screenHeight);
		}
		// With weatherGone set, the sprite is no longer drawn once it reports it has finished.
		if (effect != null && !(weatherGone && effect.isFinished())) {
			effect.draw(gl, canvas);
		}
	}

	@Override
	public void onDrawEnd(GL10 gl) {
		if (picture != null && !picture.isLoaded()) {
			picture.load(gl);
		}
	}

	@Override
	public void onResume() {
		visible = true;
	}

	@Override
	public void onHide() {
		visible = false;
	}

	private void releaseEffect() {
		if (picture != null) {
			picture.release();
			picture = null;
		}
		if (effect != null) {
			effect.release();
			effect = null;
		}
	}

	@Override
	public void recycle() {
		releaseEffect();
		super.recycle();
	}
}
