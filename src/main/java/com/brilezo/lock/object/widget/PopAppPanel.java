/*
 * Shows a centred pop-up card promoting the app whose package name is given at construction, as
 * long as that app is not installed. checkFileName loads the frame and button textures and
 * registers the panel for AppPositionSync results. It then binds the cached JSON, or requests a
 * sync when the cache is empty; later sync results rebind through onPositionResult. The single
 * PopAppItem is swapped and drawn while holding the panel's monitor, which onDraw,
 * onPositionResult, bindResult and the item release in recycle all take. Touches are forwarded to
 * the item, onHide and onResume drop and reload its images, and recycle clears the callback and
 * releases the textures.
 */
package com.brilezo.lock.object.widget;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.graphics.ImageLoader;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.net.AppPositionSync;
import com.brilezo.lock.data.AppPositionCache;
import com.brilezo.lock.net.ResultCallback;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.locker.api.dtd.app.AppPositionData;
import com.telmerex.locker.api.dtd.app.AppPositionResult;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

/**
 * 弹出应用主界面展示
 */
@SuppressLint("WrongCall")
public final class PopAppPanel extends LockElement implements ResultCallback {
	float panelWidth;
	float panelHeight;
	float panelX;
	float panelY;
	float btnX;
	float btnY;
	float btnWidth;
	float btnHeight;
	// 向右侧滑出的距离
	int slideDistance;

	Texture downImage;
	Texture downSelectedImage;
	Texture downedImage;
	float rectX;
	float rectY;

	private String packageName;
	private PopAppItem popAppItem;

	GlTextureCache outPanel;
	GlTextureCache bottomPanel;

	private Texture noNetImage;
	private Texture noDataImage;

	public PopAppPanel(int id, String pkgName) {
		super(id);
		setEditable(false);
		setTouchable(true);
		setMovable(false);
		setUnitScale(AppContext.density);
		setUnitScaleY(AppContext.densityY);
		setZIndex(9888025);
		setObjType(9023);

		// The panel is 364 by 676 scaled units, centred on screen. For example, density 1.5 on a
		// 720x1280 screen gives 546 by 1014 at (87, 133).
		panelWidth = 364 * AppContext.density;
		panelHeight = 676 * AppContext.density;
		panelX = (AppContext.screenWidth - panelWidth) / 2;
		panelY = (AppContext.screenHeight - panelHeight) / 2;

		btnX = panelX;
		// The button strip fills the bottom 60 scaled units of the panel, so in the example above
		// its top is at 133 + 1014 - 90 = 1057.
		btnY = panelY + panelHeight - 60 * AppContext.density;
		btnWidth = panelWidth;
		btnHeight = 60 * AppContext.density;

		// Panel width plus 30 scaled units, rounded to the nearest integer: 546 + 45 + 0.5
		// truncates to 591.
		slideDistance = (int) (panelWidth + 30 * AppContext.density + .5f);

		packageName = pkgName;
	}

	@Override
	public final void onAttach() {
	}

	@Override
    public final void translate(float offsetX, float offsetY) {
		super.translate(offsetX, offsetY);
	}

	@Override
    public final void saveInstanceState(Bundle state) {
	}

	@Override
	public final void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		try {
			outPanel = ImageLoader.loadResourceTexture(
					"ui_popapp_panel_out.png", R.drawable.ui_popapp_panel_out);
			bottomPanel = ImageLoader.loadResourceTexture(
					"ui_popapp_panel_bottom.png",
					R.drawable.ui_popapp_panel_bottom);
			String dirName = "ui_mdpi/";
			// Screens wider than 480 take the hdpi button images.
			if (AppContext.screenWidth > 480) {
				dirName = "ui_hdpi/";
			}
			downImage = ImageLoader.loadCachedTexture(dirName
					+ "ui_popapp_down.png");
			downSelectedImage = ImageLoader.loadCachedTexture(dirName
					+ "ui_popapp_down_s.png");
			downedImage = ImageLoader.loadCachedTexture(dirName
					+ "ui_popapp_downed.png");
			noDataImage = ImageLoader.loadCachedTexture(dirName
					+ "ui_pop_nodata.png");
			noNetImage = ImageLoader.loadCachedTexture(dirName
					+ "ui_pop_nonet.png");

			// 注册接口
			AppPositionSync.setCallback(this);

			// 载入配置信息
			AppPositionCache store = new AppPositionCache(AppContext.context);
			String jstr = store.read();
			String log = "Re jstr:" + jstr;
			Logger.log(log);

			store.close();
			// An empty cache starts a sync whose result arrives through onPositionResult.
			// Otherwise the stored JSON is parsed into an AppPositionResult and bound at once.
			if (TextUtils.isEmpty(jstr)) {
				AppPositionSync.sync();
			} else {
				AppPositionResult result = new Gson()
						.fromJson(jstr, AppPositionResult.class);
				bindResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public final void onDraw(GL10 gl, GlCanvas canvas) {
		// Drawing holds the same monitor as bindResult, so a rebind cannot release the item in the
		// middle of a frame.
		synchronized (this) {
			if (popAppItem != null) {
				try {
					// Blur and fade errors are ignored so that the card is still drawn.
					BlurBackground.drawBlurred(gl, canvas, this);
					BlurBackground.drawFade(gl, canvas);
				} catch (Exception e) {

				}
				try {
					popAppItem.draw(gl, canvas);
				} catch (Exception e) {
					Logger.error(e);
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final synchronized void onPositionResult(boolean success,
			AppPositionResult appPositionStartupResult) {
		// A failed sync keeps the current item.
		if (success) {
			bindResult(appPositionStartupResult);
		}
	}

	/**
	 * 绑定结果
	 * 
	 * @param appPositionStartupResult
	 */
	private synchronized void bindResult(
			AppPositionResult appPositionStartupResult) {
		 // The old item is released before searching, so a result without a matching entry leaves
		 // no item, and onDraw then draws nothing.
		 if (this.popAppItem != null) {
			 this.popAppItem.release();
			 this.popAppItem = null;
		 }
		if (appPositionStartupResult != null) {
			List<AppPositionData> list = appPositionStartupResult
					.getAppPositionList();
			String appName = "appName:" + packageName;
			Logger.log(appName);
			for (int k = 0; k < list.size(); k++) {
				AppPositionData appdata = list.get(k);
				// Only entries for which getPackageInfo returns null are considered, and the
				// first one matching this panel's package wins.
				if (LockUtils.getPackageInfo(AppContext.context, appdata.getPackageName()) == null) {
					String packageName = "appdata.getPackageName():"
							+ appdata.getPackageName();
					Logger.log(packageName);
					if (this.packageName.equals(appdata.getPackageName())) {
						this.popAppItem = new PopAppItem(this);
						popAppItem.bindData(appdata);
						return;
					}
				}
			}
		} 
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		// Only scroll and release events reach the item. Its pressed result is not passed on, and
		// the panel never reports the event as consumed.
		if (tracker.isScrolling()) {
			if (popAppItem != null) {
				popAppItem.onTouch(tracker);
			}
		} else if (tracker.isReleased()) {
			if (popAppItem != null) {
				popAppItem.onTouch(tracker);
			}
		} else {
			tracker.isMultiTouch();
		}
		return false;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final void onPause() {
	}

	@Override
    public final void onResume() {
		try {
			BlurBackground.reset();
			// Textures dropped by onHide are requested again here, after the blurred background is
			// reset.
			popAppItem.refreshImages();
		} catch (Exception e) {

		}
	}

	@Override
	public final void onHide() {
		if (popAppItem != null) {
			popAppItem.recycleImages();
		}
	}

	@Override
	public final void recycle() {
		try {
			// The sync callback is cleared before any texture is released.
			AppPositionSync.setCallback(null);
			super.recycle();

			if (bottomPanel != null) {
				bottomPanel.release();
			}
			if (outPanel != null) {
				outPanel.release();
			}
			bottomPanel = null;
			outPanel = null;
			BlurBackground.release();
			if (noNetImage != null) {
				noNetImage.release();
			}
			noNetImage = null;

			if (noDataImage != null) {
				noDataImage.release();
				noDataImage = null;
			}
			if (downImage != null) {
				downImage.release();
				downImage = null;
			}
			if (downSelectedImage != null) {
				downSelectedImage.release();
				downSelectedImage = null;
			}
			if (downedImage != null) {
				downedImage.release();
				downedImage = null;
			}
			// The item is released under the monitor, so it cannot be swapped or drawn at the same
			// moment.
			synchronized (this) {
				if (popAppItem != null) {
					popAppItem.release();
					popAppItem = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Paint factories for the item, which cannot reach the inherited createPaint
	static Paint createNamePaint(PopAppPanel panel) {
		// Name and title use black at 18. Size uses black at 16, and the introduction uses 16 with
		// alpha 0xcc.
		return panel.createPaint(0xff000000, 18.0F, false, false);
	}

	static Paint createSizePaint(PopAppPanel panel) {
		return panel.createPaint(0xff000000, 16.0F, false, false);
	}

	static Paint createTitlePaint(PopAppPanel panel) {
		return panel.createPaint(0xff000000, 18.0F, false, false);
	}

	static Paint createIntroPaint(PopAppPanel panel) {
		return panel.createPaint(0xcc000000, 16.0F, false, false);
	}
}
