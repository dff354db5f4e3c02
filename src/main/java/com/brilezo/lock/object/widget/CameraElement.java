/*
 * Loads a two-state image element from a JSON theme entry and shows either its close image or its
 * open image. Each image is a .bin sprite or a plain texture, chosen by whether its path contains
 * ".bin". A tap in onTouchEvent goes to saveInstanceState, which either arms mode 10001 for a hint
 * or calls toggleCamera to swap the images and flip showingOpenPath. checkFileName and
 * setRenderOrder reload the image that showingOpenPath selects, so the flag picks the image across
 * reloads and skin changes. The constructor registers the receiver and recycle unregisters it.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.CameraBean;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.util.LockMode;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.lockscreen.CoreService;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows either a "close" or an "open" image, each loaded as a .bin sprite or a plain texture. It
 * listens for "com.brilezo.lock.function.change" broadcasts through a receiver it registers itself.
 */
public final class CameraElement extends FunctionSprite {

	public CameraElement(int succeedWeatherGroupId) {
		super(succeedWeatherGroupId);
		// Field initializers run before this body, so functionReceiver is still null here and each
		// instance gets its own receiver.
		if (functionReceiver == null) {
			functionReceiver = new CameraReceiver(this);
		}
		// Read only at construction; while it is false, onTouchEvent returns the parent's result
		// without ever calling saveInstanceState.
		this.enabled = isDeviceReady();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brilezo.lock.function.change");
		AppContext.context.registerReceiver(functionReceiver, intentFilter);
	}

	/**
	 * Per-skin image paths indexed by render order; setRenderOrder copies an entry into
	 * cameraOpenPath or cameraClosePath when the index is in range.
	 */
	public String[] skinOpenPaths;
	public String[] skinClosePaths;
	private String cameraOpenPath;
	private String cameraClosePath;
	boolean enabled;
	private boolean showingOpenPath = false;
	/**
	 * Taken from the JSON offX/offY already multiplied by the unit scale, and used only when the
	 * open image is a plain texture.
	 */
	private float openOffsetX;
	private float openOffsetY;
	/**
	 * Added to getLeft/getTop when a texture is drawn; only toggleCamera changes them, so reloads
	 * in checkFileName or setRenderOrder keep the last values.
	 */
	private float drawX;
	private float drawY;
	private BroadcastReceiver functionReceiver = null;

	/**
	 * Swaps the image: when the open image is showing, the close image is loaded, and the other
	 * way round. A plain close texture draws at no offset; a plain open texture draws at
	 * openOffsetX/openOffsetY. triggerAction fires only on the switch to open. The flag flips only when
	 * LockMode.functionAvailable is set; otherwise a toast is shown and the state stays as it was.
	 * An exception from a load is swallowed before the flip, leaving showingOpenPath unchanged.
	 */
	private void toggleCamera() {
		try {
			this.setActionMode(0);
			if (LockMode.functionAvailable) {
				if (showingOpenPath) {
					if (cameraClosePath != null
							&& cameraClosePath.contains(".bin")) {
						this.setBinFile(true);
						this.loadSprite(cameraClosePath, getDefActionId());
					} else {
						this.setBinFile(false);
						this.setTexture(loadDefaultTexture(cameraClosePath));
						this.drawX = 0;
						this.drawY = 0;
					}
				} else {
					if (cameraOpenPath != null
							&& cameraOpenPath.contains(".bin")) {
						this.setBinFile(true);
						this.loadSprite(cameraOpenPath, getDefActionId());
					} else {
						this.setBinFile(false);
						this.setTexture(loadDefaultTexture(cameraOpenPath));
						this.drawX = openOffsetX;
						this.drawY = openOffsetY;
					}
					super.performAction();
				}
				showingOpenPath = !showingOpenPath;
				CoreService.getInstance().sendMessage(196609, null);
			} else {
				if (AppContext.context != null) {

					Toast.makeText(
							AppContext.context,
							LockUtils.getResourceString(AppContext.context,
									R.string.need_network_tips),
							Toast.LENGTH_SHORT).show();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a DeviceChecker, asks it once and releases it before returning.
	 */
	static boolean isDeviceReady() {
		DeviceChecker checker = new DeviceChecker(AppContext.context);
		boolean isReady = checker.isReady();
		checker.release();

		return isReady;
	}

	/**
	 * Doubles as the tap handler; onTouchEvent calls it with null. In mode 0 with tipsTexture present
	 * and group id 0 or 3, the first tap only enters mode 10001 and the next tap toggles. In every
	 * other case a tap toggles at once. toggleCamera resets the mode to 0.
	 */
	@Override
	public final void saveInstanceState(Bundle outState) {
		switch (this.getActionMode()) {
		case 0:
			if (tipsTexture != null) {
				if (getGroupId() != 0 && getGroupId() != 3) {
					toggleCamera();
					break;
				}
				this.setActionMode(10001);
			} else {
				toggleCamera();
			}
			break;
		case 10001:
			toggleCamera();
			break;
		default:
			break;
		}
	}


	@Override
	public final void checkFileName(GL10 gl) {
		DataInputStream inputStream = null;
		try {
			inputStream = this.openStream(AppContext.context,
					this.getThemeId(), this.getFileName());
			// The JSON arrives as one length-prefixed UTF string, as written by writeUTF, so a
			// single read returns the whole object.
			String data = inputStream.readUTF();
			if (data != null) {
				Gson gson = new Gson();
				CameraBean jsonFileElement = gson.fromJson(data,
						CameraBean.class);
				loadBean(jsonFileElement);
				if (jsonFileElement != null) {
					// All three orientation file names point at the close image, so the element
					// starts with the closed look whatever the skin state is.
					this.setPositiveFileName(jsonFileElement
							.getCameraClosePath());
					this.setLeftObliqueFileName(jsonFileElement
							.getCameraClosePath());
					this.setRightObliqueFileName(jsonFileElement
							.getCameraClosePath());
					cameraClosePath = jsonFileElement.getCameraClosePath();
					cameraOpenPath = jsonFileElement.getCameraOpenPath();
					this.setSpriteLeftObliqueDx(jsonFileElement
							.getSpriteLeftObliqueDx());
					this.setSpriteLeftObliqueDy(jsonFileElement
							.getSpriteLeftObliqueDy());
					this.setSpritePositiveDx(jsonFileElement
							.getSpritePositiveDx());
					this.setSpritePositiveDy(jsonFileElement
							.getSpritePositiveDy());
					this.setSpriteRightObliqueDx(jsonFileElement
							.getSpriteRightObliqueDx());
					this.setSpriteRightObliqueDy(jsonFileElement
							.getSpriteRightObliqueDy());
					// Example: offX 20 with a unit scale of 1.5 gives openOffsetX 30.
					openOffsetX = jsonFileElement.getOffX() * this.getUnitScale();
					openOffsetY = jsonFileElement.getOffY() * this.getUnitScale();

					applyBean(jsonFileElement);

					setOffsetX(getTipsX());

					setOffsetY(getTipsY());

					// The tips texture is built from the tips file name as it stands now; the skin
					// tips name is stored only at the end of this block, so it takes effect on a
					// later setRenderOrder.
					setTipsTexture(loadTexture(getTipsFileName()));

					// On a first load the flag is false, but if the element was toggled before a
					// reload, the open image is restored instead of the close one.
					if (showingOpenPath) {
						if (cameraOpenPath != null && cameraOpenPath.contains(".bin")) {
							this.setBinFile(true);
							this.loadSprite(cameraOpenPath, getDefActionId());
						} else {
							this.setBinFile(false);
							this.setTexture(loadDefaultTexture(cameraOpenPath));
						}
					} else {
						if (cameraClosePath != null && cameraClosePath.contains(".bin")) {
							this.setBinFile(true);
							this.loadSprite(cameraClosePath, getDefActionId());
						} else {
							this.setBinFile(false);
							this.setTexture(loadDefaultTexture(cameraClosePath));
						}
					}
					skinClosePaths = jsonFileElement.getSkinClosePath();
					skinOpenPaths = jsonFileElement.getSkinOpenPath();
					this.setTipsFileName(jsonFileElement.getSkinTipsFileName());
				}
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.unkownerror, this);
			}
		} finally {
			// Closing in finally releases the stream on every path, including the error-listener
			// branches.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {

		// When a texture is set, it is drawn and the sprite is skipped; the texture sits at
		// left/top plus drawX/drawY and is scaled by the unit scale on both axes.
		if (texture != null) {
			canvas.drawTextureScaled(gl, texture, getLeft() + drawX,
					getTop() + drawY, getUnitScale(), getUnitScale());
		} else if (sprite != null) {
			// Sprites draw at the element position and are updated after each draw.
			sprite.drawAt(gl, canvas, getPosX(), getPosY());
			sprite.update();
		}

		// Mode 10001 is the armed state left by the first tap; drawEffect shows its hint only
		// outside zoom-on-touch.
		if (!this.isZoomOnTouch()) {
			switch (this.getActionMode()) {
			case 10001:
				this.drawEffect(gl, canvas);
				break;
			default:
				break;
			}
		} else {
			// In zoom-on-touch any armed state drops back to 0, so the next tap starts over.
			if (this.getActionMode() != 0) {
				this.setActionMode(0);
			}
		}

	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		// In mode 0 the parent's result alone decides whether the touch landed on the element.
		boolean result = super.onTouchEvent(tracker);
		if (this.isZoomOnTouch()) {
			return result;
		} else {
			if (enabled) {
				switch (this.getActionMode()) {
				case 0:
					// A tap is a lift on the element without movement; a drag or a non-up event is
					// not consumed.
					if (result && tracker.isActionUp()) {
						if (!tracker.hasMoved()) {
							saveInstanceState(null);
							result = true;
						} else {
							result = false;
						}
					} else {
						result = false;
					}

					break;
				case 10001:
					// Once armed, a hit test on the raw point also counts, and every event on the
					// element is consumed, but only an unmoved lift toggles.
					if (result || this.hitTest(tracker.getPoint().x, tracker.getPoint().y)) {
						if (tracker.isActionUp()) {
							if (!tracker.hasMoved()) {
								saveInstanceState(null);
							}
						}
						result = true;
					} else {
						result = false;
					}
					break;
				default:
					result = false;
					break;
				}
				return result;
			} else {
				return result;
			}
		}

	}


	@Override
	public final void setRenderOrder(int renderOrder) {
		// Setting the same order again does nothing, so images are not reloaded.
		if (getRenderOrder() != renderOrder) {
			super.setRenderOrder(renderOrder);
			if (getImages() != null && getImages().length != 0) {
				// An out-of-range index keeps the previous name; for example, with three skin
				// close paths, order 5 leaves cameraClosePath unchanged.
				if (renderOrder >= 0 && renderOrder < getImages().length) {
					this.setTipsFileName(getImages()[renderOrder]);
				}
			}
			if (skinClosePaths != null && skinClosePaths.length != 0) {
				if (renderOrder >= 0 && renderOrder < skinClosePaths.length) {
					cameraClosePath = skinClosePaths[renderOrder];
				}
			}
			if (skinOpenPaths != null && skinOpenPaths.length != 0) {
				if (renderOrder >= 0 && renderOrder < skinOpenPaths.length) {
					cameraOpenPath = skinOpenPaths[renderOrder];
				}
			}
			// Only the three orientation states reload the tips texture and the current image;
			// other skin states just store the new paths for the next load.
			switch (this.getSkinState()) {
			case leftOblique:
			case positive:
			case rightOblique:
				setTipsTexture(loadTexture(getTipsFileName()));
				if (showingOpenPath) {
					if (cameraOpenPath != null && cameraOpenPath.contains(".bin")) {
						this.setBinFile(true);
						this.loadSprite(cameraOpenPath, getDefActionId());
					} else {
						this.setBinFile(false);
						this.setTexture(loadDefaultTexture(cameraOpenPath));
					}
				} else {
					if (cameraClosePath != null && cameraClosePath.contains(".bin")) {
						this.setBinFile(true);
						this.loadSprite(cameraClosePath, getDefActionId());
					} else {
						this.setBinFile(false);
						this.setTexture(loadDefaultTexture(cameraClosePath));
					}
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public final void recycle() {
		super.recycle();
		skinOpenPaths = null;
		skinClosePaths = null;
		// Nulling the field after unregistering keeps a second recycle from unregistering the
		// receiver again.
		if (functionReceiver != null) {
			AppContext.context.unregisterReceiver(functionReceiver);
		}
		functionReceiver = null;
	}

}
