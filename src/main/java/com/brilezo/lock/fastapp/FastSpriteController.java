/*
 * The sprite's state lives in idle, visible and leftSide. On release, onTouchEvent tells a tap,
 * which pins the view to the nearer edge and opens the fast app, from a drag of 8 or more pixels,
 * which starts a slide. onUpdate moves the view by moveStep until the slide ends; otherwise it
 * re-docks a visible view that sits off both edges. onDraw shows the docked image while visible
 * and the other image during drags and slides. The constructor registers a SpriteChangeReceiver
 * for the sprite-change action, and onDestroy unregisters it.
 */
package com.brilezo.lock.fastapp;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.gl.image.Sprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.graphics.AssetBitmaps;
import com.brilezo.lock.graphics.CanvasDrawer;
import com.brilezo.lock.myview.CBaseView;
import com.brilezo.lock.myview.IViewController;
import com.brilezo.lock.service.FastAppService;
import com.telmerex.flocker.common.AppPreferences;

/**
 * Controls a sprite that can be dragged on the screen and snaps back to the
 * nearest screen edge.
 */
public final class FastSpriteController implements IViewController {
	/**
	 * False while a slide runs; every touch is consumed without effect until it turns true again.
	 */
	boolean idle = true;
	/**
	 * Chooses the image onDraw shows: sprites[0] when true, sprites[1] when false.
	 */
	boolean visible = true;
	/**
	 * A slide takes stepCount-1 onUpdate calls; with 3, two calls each cover a third of the
	 * distance and a final snap covers the rest.
	 */
	private int stepCount = 3;
	private int stepIndex;
	private float screenWidth;
	private Sprite[] sprites = null;
	CBaseView view;
	private boolean leftSide = true;
	/**
	 * Signed pixels per update, set when a drag is released: negative toward the left edge,
	 * positive toward the right.
	 */
	private float moveStep;
	BroadcastReceiver receiver = new SpriteChangeReceiver(this);

	/**
	 * constructor with BaseView as a parameter
	 *
	 * @param view
	 */
	public FastSpriteController(CBaseView view) {
		this.view = view;
		sprites = new Sprite[2];
		try {
			// Without an application context, style 0 is used and the receiver is not registered.
			if (AppContext.AppContext != null) {
				applySpriteStyle(AppPreferences.getDeskSpriteChoice());
			} else {
				applySpriteStyle(0);
			}
			IntentFilter intentFilter = new IntentFilter("com.brilezo.lock.fastsprite.change");
			if (AppContext.AppContext != null)
				AppContext.AppContext.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles 1 to 3 each pick an asset folder; any other value, including 0, uses the same folder
	 * as style 2.
	 */
	void applySpriteStyle(int style) {
		switch (style) {
		case 1:
			loadSprites("FastView/niaoshu/");
			break;
		case 2:
			loadSprites("FastView/mier/");
			break;
		case 3:
			loadSprites("FastView/niaoni/");
			break;
		default:
			loadSprites("FastView/mier/");
			break;
		}
	}

	/**
	 * Slot 0 gets speedwelt.png and slot 1 gets speednotwelt.png from the same folder; screenWidth
	 * is set only when a context exists and otherwise stays 0.
	 */
	private void loadSprites(String filepath) {
		String fullname = filepath + "speedwelt.png";
		Bitmap ic_welt = AssetBitmaps.load(fullname);
		sprites[0] = new Sprite(fullname);
		sprites[0].setBitmap(ic_welt);
		fullname = filepath + "speednotwelt.png";
		Bitmap ic_notwelt = AssetBitmaps.load(fullname);
		sprites[1] = new Sprite(fullname);
		sprites[1].setBitmap(ic_notwelt);
		if (AppContext.AppContext != null)
			screenWidth = ((WindowManager) AppContext.AppContext.getSystemService("window")).getDefaultDisplay()
					.getWidth();
	}

	@Override
	public boolean onConfigChange() {
		if (AppContext.AppContext != null) {
			try {
				// Re-reads the display width so later edge snapping uses the current width; the
				// method returns false in every case.
				screenWidth = ((WindowManager) AppContext.AppContext.getSystemService("window")).getDefaultDisplay()
						.getWidth();
				if (FastAppService.getInstance() != null)
					FastAppService.getInstance().refreshLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		try {
			if (receiver != null && AppContext.AppContext != null)
				AppContext.AppContext.unregisterReceiver(receiver);
			receiver = null;
			if (sprites != null) {
				for (Sprite sprite : sprites) {
					// Only sprites that hold a bitmap are released.
					if (sprite != null && sprite.getBitmap() != null) {
						sprite.release();
					}
				}
			}
			sprites = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas cav) {
		try {
			if (cav == null || sprites == null) {
				return;
			}
			if (visible) {
				if (sprites[0] != null && sprites[0].getBitmap() != null && view != null) {
					if (leftSide)
						CanvasDrawer.draw(cav, sprites[0]);
					else {
						// On the right edge, the docked image is drawn at the view width minus the
						// sprite width times density.
						CanvasDrawer.drawAt(cav, sprites[0].getBitmap(), view.getWidth()
								- (sprites[0].getWidth() * AppContext.density));
					}
				}
			} else {
				if (sprites[1] != null && sprites[1].getBitmap() != null) {
					CanvasDrawer.draw(cav, sprites[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(TouchTracker tt) {
		try {
			if (view != null) {
				// Any drag switches to the moving image at once, before release.
				if (tt.isDragging()) {
					this.visible = false;
				}
				if (!idle) {
					return true;
				}
				if (tt.isReleased()) {
					// Movement of 8 or more on either axis between down and up counts as a drag;
					// anything smaller is a tap.
					if (Math.abs(tt.getUpPoint().x - tt.getDownPoint().x) >= 8
							|| Math.abs(tt.getUpPoint().y - tt.getDownPoint().y) >= 8) {
						if (tt.isDragging()) {
							this.idle = false;
							this.visible = false;
							stepIndex = 0;
							if (stepIndex == 0) {
								// The side is chosen by comparing the view's centre with the
								// screen centre; e.g. x=500, width 100, screen 720: 550>360, so
								// the view slides right with moveStep=(720-500-100)/3=40.
								if (view.getXOnSreen() + view.getWidth() / 2 > screenWidth / 2) {
									moveStep = ((float) (screenWidth - view.getXOnSreen() - view.getWidth()))
											/ stepCount;
									leftSide = false;
								} else {
									moveStep = (float) (-view.getXOnSreen()) / stepCount;
									leftSide = true;
								}
							}
							return true;
						}
					} else {
						// A tap snaps straight to the nearer edge, then asks FastAppService to
						// open the fast app; if that throws, the exception is only logged.
						if (view.getXOnSreen() + view.getWidth() / 2 > screenWidth / 2) {
							view.moveAt(screenWidth - view.getWidth(),
									view.getYOnSreen());
							leftSide = false;
						} else {
							view.moveAt(0, view.getYOnSreen());
							leftSide = true;
						}
						try {
							idle = true;
							visible = true;
							FastAppService.getInstance().openFastApp();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached before release, when a long release is not a drag, or when view is null.
		return false;
	}
	@Override
	public void onUpdate() {
		try {
			if (!idle && view != null) {
				view.moveAt(view.getXOnSreen() + moveStep, view.getYOnSreen());
				stepIndex++;
				// On step stepCount-1 the view is placed exactly on the edge, which absorbs
				// rounding in moveStep, and the sprite becomes idle and visible again.
				if (stepIndex == stepCount - 1) {
					if (!leftSide) {
						view.moveAt(screenWidth - view.getWidth(), view.getYOnSreen());
					} else {
						view.moveAt(0, view.getYOnSreen());
					}
					stepIndex = 0;
					idle = true;
					visible = true;
				}
			} else if (visible && view != null && view.getXOnSreen() != 0
					&& view.getXOnSreen() != screenWidth - view.getWidth()) {
				// An idle, visible view off both edges, such as after a width change, is snapped
				// straight to its remembered side.
				if (!leftSide) {
					view.moveAt(screenWidth - view.getWidth(), view.getYOnSreen());
				} else {
					view.moveAt(0, view.getYOnSreen());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
