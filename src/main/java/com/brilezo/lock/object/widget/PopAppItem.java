/*
 * Holds and draws one promoted app card for a PopAppPanel, reading the panel's geometry and shared
 * textures through its package-visible fields. bindData turns an AppPositionData into wrapped text
 * labels and image URLs, then calls refreshImages. refreshImages takes icon and screenshot
 * textures from a local image directory or starts downloads, whose results arrive through
 * onImageLoaded. draw paints the card at posX, posY and darkens it by its distance from the screen
 * centre. onTouch tracks presses on the download button and opens the app link on release.
 * recycleImages drops only textures so they can be reloaded later, while release also frees the
 * labels and cancels the pending request.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.net.AppPositionSync;
import com.brilezo.lock.net.ImageLoadCallback;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.locker.api.dtd.app.AppPositionData;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

final class PopAppItem implements ImageLoadCallback {
	// about offset
	final PopAppPanel panel;
	private float posX;
	private float posY;
	private float alpha;

	// about interact
	private boolean pressed;
	private boolean installed;
	private RectF touchRect;

	// about packageName of popapp
	private String packageName;
	private String appName;
	private String versionName;
	private String appUrl;

	private String iconUrl;
	private String imageUrl1;
	private String imageUrl2;

	private GlTextLabel titleText;
	private float textX;
	private float titleY;
	private float introY;
	private float titleLineHeight;
	private GlTextLabel introText;

	private float iconX;
	private float iconY;
	private float iconWidth;
	private float iconHeight;
	private GlTextLabel nameText;
	private float nameTextX;
	private float nameTextY;
	private GlTextLabel sizeText;
	private float sizeTextX;
	private float sizeTextY;
	private float shot1X;
	private float shot1Y;
	private float shot1Width;
	private float shot1Height;
	private Texture shot1Texture;
	private float shot2X;
	private float shot2Y;
	private float shot2Width;
	private float shot2Height;
	private Texture shot2Texture;
	private float smallTextWidth;
	private Texture iconTexture;

	public PopListener listener;// about download
	
	/**
	 * Every layout value is a design size multiplied by AppContext.density, and positions are
	 * offset by the panel's top-left corner. For example, at density 1.5 with panelX 87, the icon
	 * starts at 26*1.5+87 = 126.
	 */
	public PopAppItem(PopAppPanel popPanel) {
		panel = popPanel;

		textX = 26 * AppContext.density + panel.panelX;
		titleY = 476 * AppContext.density + panel.panelY;
		introY = 526 * AppContext.density + panel.panelY;
		titleLineHeight = 50 * AppContext.density;

		iconX = 26 * AppContext.density + panel.panelX;
		iconY = 26 * AppContext.density + panel.panelY;
		iconWidth = 94 * AppContext.density;
		iconHeight = 94 * AppContext.density;

		nameTextX = 146 * AppContext.density + panel.panelX;
		nameTextY = 43 * AppContext.density + panel.panelY;
		sizeTextX = 146 * AppContext.density + panel.panelX;
		sizeTextY = 76 * AppContext.density + panel.panelY;

		shot1X = 0 * AppContext.density + panel.panelX;
		shot1Y = 146 * AppContext.density + panel.panelY;
		shot1Width = 182 * AppContext.density;
		shot1Height = 304 * AppContext.density;
		smallTextWidth = 192 * AppContext.density;
		shot2X = 182 * AppContext.density + panel.panelX;
		shot2Y = shot1Y;
		shot2Width = shot1Width;
		shot2Height = shot1Height;

		float btnWidth = 205 * AppContext.density;
		float btnHeight = 56 * AppContext.density;

		// The constructor also writes the button hit rectangle's origin into the panel, centred
		// horizontally within slideDistance and vertically within the button strip. onTouch reads
		// these values back.
		panel.rectX = (panel.slideDistance - btnWidth) / 2;
		panel.rectY = panel.btnY + (panel.btnHeight - btnHeight) / 2;

		// Only the size matters here, because onTouch moves the rectangle to the current card
		// position before each test.
		touchRect = new RectF(0, 0, btnWidth, btnHeight);
	}

	/**
	 * Returns a cached texture, or null after starting a download that later reports through
	 * onImageLoaded with the same index.
	 */
	private Texture loadShot(File appFile, String imageUrl, int index) {
		Texture result = null;
		// A URL ending in /p/shot.png gives "shot.png" and the marker "shot.tmp". The marker name
		// drops the last four characters, so it assumes a four-character extension such as .png.
		String fileName = imageUrl
				.substring(imageUrl.lastIndexOf("/") + 1);
		File iconFile = new File(appFile, fileName);
		File tmpFile = new File(appFile, fileName.substring(0,
				fileName.length() - 4) + ".tmp");
		// The cached file is used only when no .tmp marker sits beside it. A marker, a missing
		// file or a failed load all send the image to download again.
		if (iconFile.exists() && !tmpFile.exists()) {
			result = ImageLoader.loadCachedTexture(iconFile
					.getAbsolutePath());
			if (result == null) {
				// The tag packageName-index keeps the three image requests of one app apart.
				AppPositionSync.downloadImage(imageUrl, iconFile.getAbsolutePath(), index, packageName + "-" + index, this);
			}
		} else {
			AppPositionSync.downloadImage(imageUrl, iconFile.getAbsolutePath(), index, packageName + "-" + index, this);
		}
		return result;
	}
	
	/**
	 * Only images whose texture is still null are requested, so calling this after recycleImages
	 * reloads just what was dropped.
	 */
	final void refreshImages() {
		if (packageName != null) {
			// installed is recomputed on every refresh. When it is true, draw shows the downed
			// image and onTouch ignores the button.
			installed = LockUtils.getPackageInfo(AppContext.context, packageName) != null;
		}
		File imageDir = AppUtils.ensureDirectory("/DockLock_Full/PopAppImage/");
		if (imageDir.exists()) {
			if (iconUrl != null && iconTexture == null) {
				iconTexture = loadShot(imageDir, iconUrl, 1);
			}
			if (imageUrl1 != null && shot1Texture == null) {
				shot1Texture = loadShot(imageDir, imageUrl1, 2);
			}
			if (imageUrl2 != null && shot2Texture == null) {
				shot2Texture = loadShot(imageDir, imageUrl2, 3);
			}
		}
	}

	final void bindData(AppPositionData popObject) {
		// name
		nameText = new GlTextLabel();
		// Name and size wrap to smallTextWidth, while title and introduction wrap to 312 scaled
		// units.
		nameText.setWrappedText(popObject.getAppName(), PopAppPanel.createNamePaint(panel), smallTextWidth);
		// size
		sizeText = new GlTextLabel();
		sizeText.setWrappedText(popObject.getAppSize(), PopAppPanel.createSizePaint(panel), smallTextWidth);
		// 标题
		titleText = new GlTextLabel();
		titleText.setWrappedText(popObject.getTitle(), PopAppPanel.createTitlePaint(panel),
				312 * AppContext.density);
		// 介绍
		introText = new GlTextLabel();
		introText.setWrappedText(popObject.getIntroduction(),
				PopAppPanel.createIntroPaint(panel),
				312 * AppContext.density);

		// 包名
		packageName = popObject.getPackageName();

		// appName
		appName = popObject.getAppName();
		appUrl = popObject.getAppUrl();

		// versionName
		versionName = popObject.getVersionName();

		// 各种图片
		iconUrl = popObject.getIcon();

		List<String> list = popObject.getImages();
		// Only the first two image URLs are kept. With a single URL the second screenshot stays
		// unset and is not drawn.
		if (list != null && list.size() > 0) {
			imageUrl1 = list.get(0);
			if (list.size() > 1) {
				imageUrl2 = list.get(1);
			}
		}

		refreshImages();
	}

	@SuppressLint("WrongCall")
	final void draw(GL10 gl, GlCanvas canvas) {
		// Cards more than half a screen beyond either edge are skipped. With screenWidth 720, that
		// means posX + slideDistance below -360 or posX above 1080.
		if (posX + panel.slideDistance < -AppContext.screenWidth / 2
				|| posX > AppContext.screenWidth + AppContext.screenWidth / 2) {
			return;
		}
		// Horizontal distance between the card's centre and the screen centre, which drives the
		// dimming below.
		float offset = Math.abs(posX + panel.slideDistance / 2
				- AppContext.screenWidth / 2);
		try {
			if (panel.outPanel != null) {
				// Near the centre, a half-transparent black rectangle is filled before the panel
				// image is drawn over it.
				if (offset < panel.slideDistance / 2) {
					alpha = 0.5f;
					canvas.setBlackAlpha(alpha);
					canvas.fillRectCurrent(gl, panel.panelX + posX, panel.panelX
							+ posX + panel.panelWidth, panel.panelY + posY, panel.panelY
							+ posY + panel.panelHeight);
				}
				canvas.drawTexture(gl, panel.outPanel, panel.panelX + posX, panel.panelY
						+ posY, panel.panelWidth, panel.panelHeight);
			}
			if (panel.bottomPanel != null) {
				canvas.drawTextureAlpha(gl, panel.bottomPanel, panel.btnX + posX, panel.btnY
						+ posY, panel.btnWidth, panel.btnHeight,
						pressed ? 0.5f : 1.0f);
			}

			// The button texture is chosen by state, and installed takes priority over pressed.
			canvas.drawTexture(gl, installed ? panel.downedImage
					: (pressed ? panel.downSelectedImage : panel.downImage), panel.btnX
					+ posX + panel.btnWidth / 2, panel.btnY + posY + panel.btnHeight
					/ 2);
			if (titleText != null) {
				titleText.draw(gl, canvas, posX + textX, posY + titleY
						+ titleLineHeight / 2, 6);
			}
			if (introText != null) {
				introText.draw(gl, canvas, posX + textX, posY + introY, 20);
			}
			if (iconTexture != null) {
				canvas.drawTexture(gl, iconTexture, posX + iconX, posY + iconY,
						iconWidth, iconHeight);
			}

			if (nameText != null) {
				nameText.draw(gl, canvas, posX + nameTextX, posY
						+ nameTextY);
			}
			if (sizeText != null) {
				sizeText.draw(gl, canvas, posX + sizeTextX, posY
						+ sizeTextY);
			}
			if (shot1Texture != null) {
				canvas.drawTexture(gl, shot1Texture, posX + shot1X, posY + shot1Y,
						shot1Width, shot1Height);
				canvas.drawRectOutlineColor(gl, posX + shot1X, posX
						+ shot1X + shot1Width, posY + shot1Y, posY + shot1Y
						+ shot1Height, 1, 0xff000000);

			}
			if (shot2Texture != null) {
				canvas.drawTexture(gl, shot2Texture, posX + shot2X, posY + shot2Y,
						shot2Width, shot2Height);
				canvas.drawRectOutlineColor(gl, posX + shot2X, posX
						+ shot2X + shot2Width, posY + shot2Y, posY + shot2Y
						+ shot2Height, 1, 0xff000000);
			}
		} catch (Exception e) {
		}

		// Cards at least half a slideDistance off centre get the full 0.5 shade.
		if (offset >= panel.slideDistance / 2) {
			alpha = 0.5f;
			canvas.setBlackAlpha(alpha);
			canvas.fillRectCurrent(gl, panel.panelX + posX, panel.panelX + posX
					+ panel.panelWidth, panel.panelY + posY, panel.panelY + posY
					+ panel.panelHeight);
		} else {
			// For example, slideDistance 394 gives s 65 and dh 132. An offset of 65 or less adds
			// no shade, offset 131 gives 66/264 = 0.25, and offset 197 would reach 0.5, which the
			// branch above already covers.
			int s = panel.slideDistance / 6;
			float dh = panel.slideDistance / 2 - s;
			if (offset > s) {
				alpha = (offset - s) / (dh * 2);
				canvas.setBlackAlpha(alpha);
				canvas.fillRectCurrent(gl, panel.panelX + posX, panel.panelX + posX
						+ panel.panelWidth, panel.panelY + posY, panel.panelY + posY
						+ panel.panelHeight);
			}
		}
	}

	@Override
	public final void onImageLoaded(boolean success, int type,
			String targetFileName) {
		// A failed download leaves any current texture in place.
		if (!success) {
			return;
		}
		// type is the index passed to downloadImage in refreshImages: 1 is the icon, 2 the first
		// screenshot and 3 the second. The old texture is released before the new file is loaded.
		switch (type) {
			case 1:
				if (iconTexture != null) {
					iconTexture.release();
				}
				iconTexture = ImageLoader.loadCachedTexture(targetFileName);
				break;
			case 2:
				if (shot1Texture != null) {
					shot1Texture.release();
				}
				shot1Texture = ImageLoader.loadCachedTexture(targetFileName);
				break;
			case 3:
				if (shot2Texture != null) {
					shot2Texture.release();
				}
				shot2Texture = ImageLoader.loadCachedTexture(targetFileName);
				break;
		}
	}

	final boolean onTouch(TouchTracker tracker) {
		if (tracker.isScrolling()) {
			// While the finger moves, the button rectangle is placed at the card's current
			// position, and pressed tells whether the down point lies in it. Touch y is reduced by
			// the status bar height before the test.
			touchRect.offsetTo(posX + panel.rectX, posY + panel.rectY);
			pressed = false;
			if (!installed
					&& touchRect.contains(tracker.getDownPoint().x, tracker
							.getDownPoint().y
							- AppContext.statusBarHeight)) {
				pressed = true;
			}
		} else if (tracker.isReleased()) {
			pressed = false;
			// A single-finger release inside the button of an app that is not installed opens the
			// app. Because pressed is cleared first, this branch always returns false.
			if (!installed
					&& !tracker.isMultiTouch()
					&& touchRect
							.contains(
									tracker.getVelocityPoint().x,
									tracker.getVelocityPoint().y
											- AppContext.statusBarHeight)) {
				try {
					FastAppStore store = new FastAppStore(AppContext.context);
					try {
					// Fast way 0 opens appUrl directly. Any other value sends the app's details as
					// intent extras to dispatchFastApp with that type.
					int type = FastAppStore.getFastWay();
					if (type == 0) {
						LockUtils.openUrl(AppContext.context, appUrl);
					} else {
						Intent intent = new Intent();
						intent.putExtra("openpopappurl", true);
						intent.putExtra("url", appUrl);
						intent.putExtra("appname", appName);
						intent.putExtra("packname", packageName);
						intent.putExtra("appvername",
								versionName);
						AppContext.IntentDispatcher.dispatchFastApp(
								type, intent);
					}
					} finally {
						// The store is closed whether or not the launch throws. Any exception is
						// printed, and the touch still returns normally.
						store.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pressed;
	}

	/**
	 * Releases only the textures, so the item stays bound. refreshImages reloads them later
	 * because it checks each one for null.
	 */
	final void recycleImages() {
		if (iconTexture != null) {
			iconTexture.release();
		}
		if (shot1Texture != null) {
			shot1Texture.release();
		}
		if (shot2Texture != null) {
			shot2Texture.release();
		}
		iconTexture = null;
		shot1Texture = null;
		shot2Texture = null;
	}

	/**
	 * After this call, draw paints only the panel and button textures, because all labels and
	 * images are null.
	 */
	final void release() {
		recycleImages();
		if (nameText != null) {
			nameText.release();
		}
		nameText = null;
		if (titleText != null) {
			titleText.release();
		}
		titleText = null;
		if (introText != null) {
			introText.release();
			introText = null;
		}
		if (sizeText != null) {
			sizeText.release();
		}
		sizeText = null;
		// The download request is cancelled before the reference is dropped.
		if (listener != null) {
			if (AppContext.ServerRequest != null) {
				AppContext.ServerRequest.cancel(listener);
			}
			listener = null;
		}

	}
}
