/*
 * Draws and drives a panel of SidebarEdgeItem shortcuts that slides in from a screen edge.
 * checkFileName reads a JSON layout from the theme stream and scales its design units into touch,
 * view and button rectangles. It also loads the textures and builds the item list, which
 * rebuildVisibleItems filters by the saved function selection. onTouchEvent turns an edge swipe
 * into openWith, a tap on the open panel into an item touch or a button action, and a move-button
 * drag into a side switch saved through FastAppStore; onDraw then animates these states frame by
 * frame from shared fields such as sliding, slideFrames, dragDX and animPhase. A guide hint,
 * decided by checkGuide and started through onResume, is drawn as two edge bands, and recycle must
 * come last because it unregisters the receiver and frees the textures and items.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.graphics.ImageLoader;
import com.gl.texture.GlTextureCache;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.BubbleContainerV2Bean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

@SuppressLint("WrongCall")
public final class EdgeContainer extends LockElement {
	/**
	 * Items currently shown, in the order of the saved selection; always a subset of allItems,
	 * rebuilt by rebuildVisibleItems.
	 */
	ArrayList<SidebarEdgeItem> visibleItems;
	Paint textPaint;
	private GlTextureCache bgImage;
	Texture spriteSheet;
	float frameWidth;
	float sheetHeight;
	GlTextureCache edgeImage;
	GlTextureCache edgeLightImage;
	private GlTextureCache bgEdgeLightImage;
	private GlTextureCache bgEdgeImage;
	private Texture moveButtonImage;
	/**
	 * Pixel offset applied to the whole panel while it is dragged by the move button and while it
	 * eases back; onDraw translates the canvas by it.
	 */
	private float dragDX = 0.0F;
	private float dragDY = 0.0F;
	/**
	 * Touch position where a move-button drag began; reset to zero on every release.
	 */
	private float dragStartX = 0.0F;
	private float dragStartY = 0.0F;
	/**
	 * True while the panel is open; onDraw draws the background, items and buttons only then, and
	 * onTouchEvent routes touches to them.
	 */
	public boolean expanded;
	/**
	 * Set when a touch lands on the move button; the drag itself starts only after the finger then
	 * moves more than 10 px.
	 */
	private boolean dragPending = false;
	private boolean editPressed = false;
	boolean dragging = false;
	/**
	 * While true, onDraw eases dragDX and dragDY toward zero, counting snapFrames down to zero.
	 */
	private boolean snapping = false;
	private int snapFrames = 5;
	/**
	 * Set by a mostly vertical swipe along the edge; on release every item gets the touch and the
	 * panel closes without a slide.
	 */
	boolean closeAfterSlide = false;
	int itemOffsetX;
	private int itemOffsetY;
	int smallGap;
	int largeGap;
	float itemSize;
	/**
	 * Distance from viewRect.left to the right screen edge; used as the slide distance and to
	 * mirror rects onto the other side.
	 */
	public int hiddenWidth;
	Texture pendingSheet;
	// touch destination rect
	public Rect touchRect;
	// view display rect
	public Rect viewRect, hiddenViewRect;
	public Rect leftTouchRect;
	/**
	 * False while checkFileName rebuilds state, so onDraw and onTouchEvent do nothing in the
	 * meantime.
	 */
	private boolean loaded = false;
	/**
	 * showGuide means the hint should play, guideRecentlyShown means it was held back and onResume
	 * should check again, and pendingStart asks the next onDraw to call onResume.
	 */
	boolean showGuide;
	boolean guideRecentlyShown;
	boolean pendingStart;
	boolean animating;
	private float shakeDistance;
	/**
	 * Hint step: 0 slides and fades in, 1 holds for 500 ms, 2 slides back out; animCounter counts
	 * the frames within steps 0 and 2.
	 */
	private byte animPhase;
	private long animStartTime;
	private float animLeftX;
	private float animRightX;
	private float animAlpha;
	private float animOffset;
	private float animStep;
	private byte animCounter;
	/**
	 * Open and close animation: slideFrames counts down from 5 while slideX moves by slideStep
	 * each frame.
	 */
	boolean sliding;
	private float slideX;
	private float slideY;
	private byte slideFrames;
	private float slideStep;
	float descBgPadding;
	float descBgMargin;
	private int touchDownX;
	private int touchDownY;
	public int descPicLeftPadding;
	public int descPicRightPadding;
	public int descBgWidth, descBgHeight;
	public int itemSpacing;
	public int goInTimeDifference;
	String iconDir;
	public HashMap<Integer, String> itemDescriptions;
	/**
	 * Gate for onTouchEvent, copied from the side-function setting whenever the items are rebuilt.
	 */
	private boolean itemsReady;
	private boolean edgeTouched;
	/**
	 * Picks the rect set in use: true pairs touchRect with viewRect, false pairs leftTouchRect
	 * with hiddenViewRect.
	 */
	private boolean onLeftSide;
	private RectF moveButtonLeftRect;
	private RectF editButtonLeftRect;
	private Texture editButtonImage;
	private RectF moveButtonRightRect;
	private RectF editButtonRightRect;
	BroadcastReceiver functionChangeReceiver;
	/**
	 * One item per entry in the type table built in checkFileName.
	 */
	private ArrayList<SidebarEdgeItem> allItems;

	public EdgeContainer(int layer) {
		super(layer);
		// The receiver gets this container; it is registered for the function-change action below
		// and unregistered only in recycle.
		functionChangeReceiver = new FunctionChangeReceiver(this);
		this.allItems = new ArrayList<SidebarEdgeItem>();
		this.visibleItems = new ArrayList<SidebarEdgeItem>();
		this.setZIndex(9888025);
		this.setObjType(9012);
		this.textPaint = this.createPaint(-1, 18.0F, false, false);
		AppContext.AppContext
				.registerReceiver(this.functionChangeReceiver,
						new IntentFilter(
								"com.brilezo.lock.function.change"));
	}

	@Override
	public final void onAttach() {
	}

	@Override
	public final void checkFileName(GL10 gl) {
		// Cleared during the reload so that drawing and touch handling skip the half-built state.
		this.loaded = false;
		super.checkFileName(gl);
		DataInputStream inputStream = null;
		try {
			inputStream = openStream(AppContext.AppContext,
					getThemeId(), this.getFileName());
			// The stream begins with the layout as one readUTF string, which Gson parses into
			// BubbleContainerV2Bean.
			String jsonBean = inputStream.readUTF();
			if (jsonBean != null) {
				Gson gson = new Gson();
				BubbleContainerV2Bean bean = gson.fromJson(jsonBean,
						BubbleContainerV2Bean.class);
				this.bindBean(bean);
				if (bean != null) {
					FastAppStore store = new FastAppStore(
							AppContext.AppContext);
					// The saved mirrored flag picks the active edge before any rect is used.
					AppContext.edgeMirrored = store
							.isEdgeMirrored();
					store.close();
					// Each item takes its sprite frame from its position in this table and its
					// labelIndex from the value; rebuildVisibleItems matches the saved selection
					// against labelIndex.
					byte[] itemTypes = { 5, 6, 10, 2, 1, 7, 11, 4, 3 };
					this.setTouchType((byte) 127);
					SidebarEdgeItem item;
					this.allItems.clear();
					for (int i = 0; i < itemTypes.length; ++i) {
						item = new SidebarEdgeItem(this, (byte) 0);
						item.frame = i;
						item.labelIndex = itemTypes[i];
						this.allItems.add(item);
					}
					// Bean values are in design units; multiplying by the unit scale turns them
					// into pixels, and getUnitScaleY is used for some heights and for vertical
					// spacing.
					this.itemOffsetX = (int) (bean.getItemX() * this
							.getUnitScale());
					this.itemOffsetY = (int) (bean.getItemY() * this
							.getUnitScale());
					this.smallGap = (int) (6.0F * this.getUnitScale());
					this.largeGap = (int) (12.0F * this.getUnitScale());
					this.itemSize = 49.0F * this.getUnitScale();
					int touchLeft = (int) (bean.getTouchRectLeft() * this
							.getUnitScale());
					int touchTop = (int) (bean.getTouchRectTop() * this
							.getUnitScale());
					int touchWidth = (int) (bean.getTouchRectWidth() * this
							.getUnitScale());
					int touchHeight = (int) (bean.getTouchRectHeight() * this
							.getUnitScaleY());
					int touchRectRight = AppContext.screenWidth - touchLeft;
					this.touchRect = new Rect(touchLeft, touchTop, touchLeft
							+ touchWidth, touchTop + touchHeight);
					int leftTouchLeft = (int) (bean.getTouchLeftRectLeft() * this
							.getUnitScale());
					int leftTouchTop = (int) (bean.getTouchLeftRectTop() * this
							.getUnitScale());
					int leftTouchWidth = (int) (bean.getTouchLeftRectWidth() * this
							.getUnitScale());
					int leftTouchHeight = (int) (bean.getTouchLeftRectHeight() * this
							.getUnitScale());
					// A left rect with zero width or height in the bean falls back to a mirror of
					// touchRect. For example, screen 720, touchLeft 690 and width 30 give
					// touchRect 690..720, touchRectRight 30 and leftTouchRect 0..30.
					if (leftTouchWidth != 0 && leftTouchHeight != 0) {
						this.leftTouchRect = new Rect(leftTouchLeft, leftTouchTop,
								leftTouchLeft + leftTouchWidth, leftTouchTop + leftTouchHeight);
					} else {
						this.leftTouchRect = new Rect(touchRectRight - touchWidth, touchTop, 
								(touchRectRight - touchWidth) + touchWidth, touchTop + touchHeight);
					}
					this.descPicLeftPadding = (int) (bean
							.getItemDescripationPicLeftPadding() * this
							.getUnitScale());
					this.descPicRightPadding = (int) (bean
							.getItemDescripationPicRightPadding() * this
							.getUnitScale());
					this.descBgWidth = (int) (bean
							.getItemDescripationBGWidth() * this
							.getUnitScale());
					this.descBgHeight = (int) (bean
							.getItemDescripationBGHeight() * this
							.getUnitScale());
					this.descBgPadding = 20.0F * this.getUnitScale();
					this.descBgMargin = 2.0F * this.getUnitScale();
					this.itemSpacing = (int) (bean.getItemSpacing() * this
							.getUnitScaleY());
					this.goInTimeDifference = bean.getGoInTimeDifference();
					this.itemDescriptions = bean.getItemDescription();
					// Nine-patch textures for the panel background and for the edge bands the
					// guide hint draws; onDrawEnd binds them and recycle disposes them.
					this.bgImage = ImageLoader.loadResourceTexture(
							"ui_bg_v3_1.9.png",
							R.drawable.ui_bg_v3_1);
					this.edgeImage = ImageLoader.loadResourceTexture(
							"ui_edge_zhushi.9.png",
							R.drawable.ui_edge_zhushi);
					this.edgeLightImage = ImageLoader.loadResourceTexture(
							"ui_edge_zhushi_l.9.png",
							R.drawable.ui_edge_zhushi_l);
					this.bgEdgeImage = ImageLoader.loadResourceTexture(
							"ui_bg_edge.9.png", R.drawable.ui_bg_edge);
					this.bgEdgeLightImage = ImageLoader
							.loadResourceTexture(
									"ui_bg_edge_l.9.png",
									R.drawable.ui_bg_edge_l);
					this.animating = false;
					int left = (int) (bean.getViewRectLeft() * this
							.getUnitScale());
					int top = (int) (bean.getViewRectTop() * this
							.getUnitScale());
					int width = (int) (bean.getViewRectWidth() * this
							.getUnitScale());
					int height = (int) (bean.getViewRectHeight() * this
							.getUnitScaleY());
					// hiddenViewRect mirrors viewRect, with its right edge at hiddenWidth. For
					// example, screen 720, left 600 and width 120 give hiddenWidth 120, viewRect
					// 600..720 and hiddenViewRect 0..120.
					this.hiddenWidth = AppContext.screenWidth - left;
					this.viewRect = new Rect(left, top, left + width, top
							+ height);
					this.hiddenViewRect = new Rect(this.hiddenWidth - width,
							top, this.hiddenWidth - width + width, top + height);
					// Needs allItems from above; it may call openWith, which reads the viewRect,
					// hiddenViewRect and hiddenWidth values set just before.
					this.rebuildVisibleItems();
					this.iconDir = "ui_mdpi/";
					// Screens wider than 480 px use the hdpi icon folder.
					if (AppContext.screenWidth > 480) {
						this.iconDir = "ui_hdpi/";
					}

					this.moveButtonImage = ImageLoader.loadCachedTexture(this.iconDir
							+ "side_move_button.png");
					this.editButtonImage = ImageLoader.loadCachedTexture(this.iconDir
							+ "side_edit_button.png");
					this.spriteSheet = ImageLoader.loadCachedTexture(this.iconDir
							+ "cbl480_64.png");
					// the sheet holds nine frames side by side
					this.frameWidth = this.spriteSheet.getWidth() / 9;
					this.sheetHeight = this.spriteSheet.getHeight();
					
					// Buttons are 43 dp square. centeringOffset centers a button in the strip from
					// viewRect.left to the screen edge, and the button is then shifted 5 units.
					// The move button sits 20 units below the top and the edit button 80 units
					// above the bottom; the right-hand rects repeat this, measured back from
					// hiddenViewRect.right.
					float buttonWidth = 43.0F * AppContext.density;
					float buttonHeight = 43.0F * AppContext.density;
					float centeringOffset = (AppContext.screenWidth - viewRect.left - buttonWidth) / 2.0F;
					this.moveButtonLeftRect = new RectF(viewRect.left + centeringOffset + 5.0f * this.getUnitScale(),
							viewRect.top + 20.0F * this.getUnitScaleY(),
							viewRect.left + centeringOffset + buttonWidth + 5.0f * this.getUnitScale(),
							viewRect.top + 20.0F * this.getUnitScaleY() + buttonHeight);
					this.editButtonLeftRect = new RectF(viewRect.left + centeringOffset + 5.0f * this.getUnitScale(),
							viewRect.bottom - 80.0F * this.getUnitScaleY() - buttonHeight,
							viewRect.left + centeringOffset + buttonWidth + 5.0f * this.getUnitScale(), 
							viewRect.bottom - 80.0F * this.getUnitScaleY());
					this.moveButtonRightRect = new RectF(this.hiddenViewRect.right - centeringOffset - 5.0f * this.getUnitScale() - buttonWidth,
							this.hiddenViewRect.top + 20.0F * this.getUnitScaleY(),
							this.hiddenViewRect.right - centeringOffset - 5.0f * this.getUnitScale(),
							this.hiddenViewRect.top + 20.0F * this.getUnitScaleY() + buttonHeight);
					this.editButtonRightRect = new RectF(this.hiddenViewRect.right - centeringOffset - 5.0f * this.getUnitScale() - buttonWidth,
							this.hiddenViewRect.bottom - 80.0F * this.getUnitScaleY() - buttonHeight,
							this.hiddenViewRect.right - centeringOffset - 5.0f * this.getUnitScale(), 
							this.hiddenViewRect.bottom - 80.0F * this.getUnitScaleY());
				}
			}
			// The guide is checked only when there are items to show; otherwise all three guide
			// flags are cleared. If it should show, pendingStart makes the first onDraw call
			// onResume, which starts the hint.
			if (this.visibleItems == null
					|| this.visibleItems.size() <= 0) {
				this.showGuide = false;
				this.pendingStart = false;
				this.guideRecentlyShown = false;
			} else {
				this.checkGuide();
				if (this.showGuide) {
					this.pendingStart = true;
				}
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(
						ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(
						ScriptError.sdcardisnotready,
						this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(
						ScriptError.unkownerror, this);
			}
		} catch (Exception e) {
			Logger.log("loadRootBin failed,type:"
					+ this.getObjType());
			Logger.log("loadRootBin failed,name:"
					+ this.getName());
			Logger.log("loadRootBin failed, bin:"
					+ this.getFileName());
			Logger.log("loadRootBin failed to runLoad MEleEdgeContainer");
			Logger.logException(e);
		} finally {
			// The stream is closed on every path, including failures.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// Set even when loading failed, so later frames run with whatever state was built.
		this.loaded = true;
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		if (this.loaded) {
			float animValue;
			// Each frame removes dragDX/snapFrames, so the offset falls linearly. For example,
			// dragDX 100 with snapFrames 5 steps 80, 60, 40, 20, 0, and snapping ends when the
			// counter hits zero.
			if (this.snapping) {
				animValue = this.dragDX / (float) this.snapFrames;
				float stepY = this.dragDY / (float) this.snapFrames;
				this.dragDX -= animValue;
				this.dragDY -= stepY;
				if (--this.snapFrames == 0) {
					this.snapping = false;
				}
			}

			// The panel is dimmed while it is offset; the translation and alpha are undone in the
			// finally block so later elements draw unshifted.
			canvas.setAlphaScale(this.dragDX != 0.0F ? 0.85F : 1.0F);
			canvas.translate(this.dragDX, this.dragDY);

			try {
				// Consumed once, so the hint starts on the first frame after loading.
				if (this.pendingStart) {
					this.pendingStart = false;
					this.onResume();
				}

				// edge hint: fade in, hold, then fade out
				if (this.animating) {
					// animCounter starts at 5, so step 0 runs five frames. Alpha moves by (1 -
					// alpha)/(counter + 1), which from 0.2 gives 0.36, 0.52, 0.68, 0.84 and 1.0,
					// and the bands travel inward by one animStep per frame, shakeDistance in all.
					if (this.animPhase == 0) {
						if (--this.animCounter >= 0) {
							this.animOffset += this.animStep;
							this.animAlpha += (1.0F - this.animAlpha) / (float) (this.animCounter + 1);
							this.animLeftX = -7.0f + this.animOffset - this.shakeDistance;
							this.animRightX = AppContext.screenWidth + 7 - this.animOffset;
							canvas.drawSpriteAlpha(gl, this.bgEdgeLightImage, this.animLeftX, this.leftTouchRect.top,
									this.shakeDistance, this.leftTouchRect.height(), this.animAlpha);
							canvas.drawSpriteAlpha(gl, this.bgEdgeImage, this.animRightX, this.leftTouchRect.top,
									this.shakeDistance, this.leftTouchRect.height(), this.animAlpha);
							if (this.animCounter <= 0) {
								this.animPhase = 1;
								this.animStartTime = System.currentTimeMillis();
							}
						}
					} else if (this.animPhase == 1) {
						// Step 1 redraws the bands at full alpha where step 0 left them until 500
						// ms have passed, then resets the counter for step 2.
						canvas.drawSpriteAlpha(gl, this.bgEdgeLightImage, this.animLeftX, this.leftTouchRect.top,
								this.shakeDistance, this.leftTouchRect.height(), 1.0F);
						canvas.drawSpriteAlpha(gl, this.bgEdgeImage, this.animRightX, this.leftTouchRect.top,
								this.shakeDistance, this.leftTouchRect.height(), 1.0F);
						if (System.currentTimeMillis() - this.animStartTime > 500L) {
							this.animPhase = 2;
							this.animAlpha = 1.0F;
							this.animOffset = 0.0F;
							this.animCounter = 5;
						}
					} else if (this.animPhase == 2) {
						// The pre-decrement with > 0 gives four frames; the bands move back out by
						// animStep each frame while alpha falls, and then the hint stops.
						if (--this.animCounter > 0) {
							this.animOffset += this.animStep;
							this.animAlpha -= 1.0F / (float) this.animCounter;
							canvas.drawSpriteAlpha(gl, this.bgEdgeLightImage, this.animLeftX - this.animOffset,
									this.leftTouchRect.top, this.shakeDistance, this.leftTouchRect.height(), this.animAlpha);
							canvas.drawSpriteAlpha(gl, this.bgEdgeImage, this.animRightX + this.animOffset,
									this.leftTouchRect.top, this.shakeDistance, this.leftTouchRect.height(), this.animAlpha);
						} else {
							this.animating = false;
						}
					}
				}

				// During the opening slide only the background is drawn, with alpha 1 -
				// frames*0.2, giving 0.2, 0.4 up to 1.0; the items and buttons appear once sliding
				// ends.
				if (this.expanded) {
					if (this.sliding) {
						if (--this.slideFrames >= 0) {
							animValue = 1.0F - (float) this.slideFrames * 0.2F;
							canvas.drawSpriteAlpha(gl, this.bgImage, this.slideX, this.slideY, this.viewRect
									.width(), this.viewRect.height(), animValue);
							this.slideX += this.slideStep;
							this.sliding = this.slideFrames > 0;
						} else {
							this.sliding = false;
						}
					} else {
						Iterator<SidebarEdgeItem> itemIterator;
						SidebarEdgeItem item;
						if (this.onLeftSide) {
							canvas.drawSprite(gl, this.bgImage, this.viewRect);
						} else {
							canvas.drawSprite(gl, this.bgImage, this.hiddenViewRect);
						}

						if (this.visibleItems != null) {
							itemIterator = this.visibleItems.iterator();

							while (itemIterator.hasNext()) {
								item = itemIterator.next();
								item.draw(gl, canvas);
							}
						}

						// load takes the GL handle, so the button textures are loaded here in the
						// draw pass on first use.
						if (this.moveButtonImage != null && !this.moveButtonImage.isLoaded()) {
							this.moveButtonImage.load(gl);
						}

						if (this.editButtonImage != null && !this.editButtonImage.isLoaded()) {
							this.editButtonImage.load(gl);
						}

						// The button rects follow edgeMirrored, while the background follows
						// onLeftSide.
						canvas.drawTexture(gl, this.moveButtonImage, AppContext.edgeMirrored ? this.moveButtonRightRect
								: this.moveButtonLeftRect);
						canvas.drawTexture(gl, this.editButtonImage, AppContext.edgeMirrored ? this.editButtonRightRect
								: this.editButtonLeftRect);
					}
				} else if (this.sliding) {
					if (--this.slideFrames >= 0) {
						animValue = (float) this.slideFrames * 0.2F;
						canvas.drawSpriteAlpha(gl, this.bgImage, this.slideX, this.slideY, this.viewRect.width(),
								this.viewRect.height(), animValue);
						this.slideX += this.slideStep;
						this.sliding = this.slideFrames > 0;
					} else {
						this.sliding = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				canvas.translate(-this.dragDX, -this.dragDY);
				canvas.resetAlphaScale();
			}

		}
	}

	/**
	 * Closes the panel and hides every visible item. The slide values are set even when immediate
	 * is true, but sliding stays false then, so nothing more is drawn.
	 */
	public final void collapse(boolean immediate) {
		this.expanded = false;
		this.edgeTouched = false;
		this.closeAfterSlide = false;
		Iterator<SidebarEdgeItem> iterator;
		if (this.visibleItems != null) {
			iterator = this.visibleItems.iterator();

			while (iterator.hasNext()) {
				SidebarEdgeItem item = iterator.next();
				item.hide();
			}
		}

		this.sliding = !immediate;
		this.slideFrames = 5;
		if (this.hiddenViewRect != null) {
			this.slideY = this.hiddenViewRect.top;
		}

		// The closing slide moves away from the panel's rect, hiddenWidth in five steps. For
		// example, hiddenWidth 120 gives a slideStep of 24 to the right from viewRect.left, or -24
		// from hiddenViewRect.left on the other side.
		if (this.onLeftSide) {
			this.slideStep = (float) this.hiddenWidth / (float) this.slideFrames;
			this.slideX = this.viewRect.left;
		} else {
			this.slideStep = (float) (-this.hiddenWidth) / (float) this.slideFrames;
			this.slideX = this.hiddenViewRect.left;
		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The Back key (key code 4) closes an open panel with the animation and is consumed;
		// otherwise the base class decides.
		if (event.getKeyCode() == 4 && this.expanded) {
			this.collapse(false);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public final boolean onTouchEvent(TouchTracker tracker) {
		boolean handled = true;
		int x;
		int y;
		// Input is ignored until loading is done, the items exist and itemsReady is set; all these
		// cases return false.
		if (!this.isZoomOnTouch() && this.loaded && !AppContext.touchLocked) {
			if (this.visibleItems != null && this.visibleItems.size() != 0 && this.allItems.size() != 0
					&& this.itemsReady) {
				Iterator<SidebarEdgeItem> iterator;
				// This branch works from the gesture's down point; while the panel is closed it
				// only hit-tests the edge rect for the current side.
				if (tracker.isScrolling()) {
					this.setTouchType((byte) 127);
					x = (int) tracker.getDownPoint().x;
					y = (int) tracker.getDownPoint().y;
					this.touchDownX = x;
					this.touchDownY = y;
					if (!this.expanded) {
						this.closeAfterSlide = false;
						if (AppContext.edgeMirrored && this.leftTouchRect.contains(x, y)) {
							this.edgeTouched = true;
							this.onLeftSide = false;
						} else if (!AppContext.edgeMirrored && this.touchRect.contains(x, y)) {
							this.edgeTouched = true;
							this.onLeftSide = true;
						}

						// edgeTouched is not cleared here; it stays set from an earlier hit until
						// release resets it.
						handled = this.edgeTouched;
					} else {
						if ((AppContext.edgeMirrored ? this.moveButtonRightRect : this.moveButtonLeftRect)
								.contains(x, y)) {
							this.dragStartX = (float) x;
							this.dragStartY = (float) y;
							this.dragDX = 0.0F;
							this.dragDY = 0.0F;
							this.dragPending = true;
						} else if ((AppContext.edgeMirrored ? this.editButtonRightRect : this.editButtonLeftRect)
								.contains(x, y)) {
							this.editPressed = true;
						} else if (this.onLeftSide && x < AppContext.screenWidth - this.hiddenWidth) {
							this.collapse(false);
						} else if (!this.onLeftSide && x > this.hiddenWidth) {
							this.collapse(false);
						} else {
							iterator = this.visibleItems.iterator();

							while (iterator.hasNext()) {
								SidebarEdgeItem item = iterator.next();
								item.handleTouch(tracker);
							}
						}
					}
				} else if (tracker.isReleased()) {
					// The release position is read from the tracker's velocity point.
					handled = this.edgeTouched || this.expanded;
					x = (int) tracker.getVelocityPoint().x;
					y = (int) tracker.getVelocityPoint().y;
					if (this.expanded) {
						// Edit fires only when the press was marked on the edit button and the
						// release is also inside it; the panel then closes at once.
						if (this.editPressed
								&& (AppContext.edgeMirrored ? this.editButtonRightRect : this.editButtonLeftRect)
										.contains(x, y)) {
							AppContext.IntentDispatcher.setFunction();
							this.collapse(true);
							handled = true;
						} else if (!this.dragging) {
							iterator = this.visibleItems.iterator();

							// stop at the first item that takes the touch, unless closing after the slide
							while (iterator.hasNext()) {
								boolean taken = iterator.next().handleTouch(tracker);
								if (!this.closeAfterSlide && taken) {
									break;
								}
							}
						} else {
							// Releasing past the screen middle switches sides, saves the flag and
							// relays out the items. dragDX is rebased so the panel starts from
							// where it was released, e.g. screen 720, dragStartX 60 and dragDX 500
							// become -160 relative to the new rect; snapping then eases it to
							// zero.
							if (AppContext.edgeMirrored) {
								if ((float) x > (float) AppContext.screenWidth / 2.0F) {
									AppContext.edgeMirrored = false;
									this.onLeftSide = true;
									FastAppStore store = new FastAppStore(
											AppContext.AppContext);
									store.setEdgeMirrored(AppContext.edgeMirrored);
									store.close();
									this.layoutItems(this.onLeftSide,
											this.itemOffsetY);
									this.dragDX = -((float) AppContext.screenWidth
											- this.dragDX - this.dragStartX);
								}
							} else if ((float) x < (float) AppContext.screenWidth / 2.0F) {
								AppContext.edgeMirrored = true;
								this.onLeftSide = false;
								FastAppStore store = new FastAppStore(
										AppContext.AppContext);
								store.setEdgeMirrored(AppContext.edgeMirrored);
								store.close();
								this.layoutItems(this.onLeftSide,
										this.itemOffsetY);
								this.dragDX = (float) AppContext.screenWidth
										+ this.dragDX
										- ((float) AppContext.screenWidth - this.dragStartX);
							}

							// Without a side switch, the same snapping returns the panel to its
							// own rect.
							this.snapping = true;
						}
					}

					// A vertical-swipe opening ends here without a slide, after the items have
					// seen the release.
					if (this.closeAfterSlide) {
						this.expanded = false;
					}

					// Per-gesture state is reset on every release, whether or not the panel was
					// open.
					this.edgeTouched = false;
					this.dragPending = false;
					this.editPressed = false;
					this.dragging = false;
					this.dragStartX = 0.0F;
					this.dragStartY = 0.0F;
				} else if (tracker.isStarted()) {
					if (this.expanded) {
						int moveX = (int) tracker.getCurrentPoint().x;
						int moveY = (int) tracker.getCurrentPoint().y;
						// The drag starts after more than 10 px of movement on either axis from
						// the move-button press; snapFrames is reset so the later snap takes five
						// frames.
						if (this.dragPending
								&& !this.dragging
								&& (Math.abs((float) moveX - this.dragStartX) > 10.0F || Math
										.abs((float) moveY - this.dragStartY) > 10.0F)) {
							this.snapFrames = 5;
							this.dragging = true;
						}

						// While dragging, the offset follows the finger and the items get no
						// movement events.
						if (this.dragging) {
							this.dragDX = (float) moveX - this.dragStartX;
							this.dragDY = (float) moveY - this.dragStartY;
							return handled;
						}

						iterator = this.visibleItems.iterator();

						while (iterator.hasNext()) {
							SidebarEdgeItem item = iterator.next();
							item.handleTouch(tracker);
						}
					} else if (this.edgeTouched) {
						// Only single-pointer gestures open the panel; nothing happens until the
						// finger moves more than 10 px vertically or 5 px horizontally.
						if (tracker.getPointerCount() <= 1) {
							float absDeltaY = Math.abs(tracker.getTotalDeltaY());
							float absDeltaX = Math.abs(tracker.getTotalDeltaX());
							if (absDeltaY > 10.0F || absDeltaX > 5.0F) {
								// A mostly horizontal swipe (dy up to 100 units, dx over 10 units)
								// toward the screen's inside opens normally: leftward when
								// onLeftSide, rightward otherwise. A long vertical swipe (dy over
								// 100 units, dx under 20 units) opens in close-after-slide mode.
								if (absDeltaY <= 100.0F * this.getUnitScaleY()
										&& absDeltaX > 10.0F * this.getUnitScale()) {
									if (this.onLeftSide
											&& tracker.getTotalDeltaX() < 0.0F
											|| !this.onLeftSide
											&& tracker.getTotalDeltaX() > 0.0F) {
										this.closeAfterSlide = false;
										this.openWith(this.onLeftSide,
												this.itemOffsetY);
									}
								} else if (absDeltaY > 100.0F * this.getUnitScaleY()
										&& absDeltaX < 20.0F * this.getUnitScale()) {
									this.closeAfterSlide = true;
									this.openWith(this.onLeftSide,
											this.itemOffsetY);
								}
							}
						}
					} else {
						// The edge is also hit-tested here from the down point, so a gesture
						// missed by the first branch can still open the panel.
						x = (int) tracker.getDownPoint().x;
						y = (int) tracker.getDownPoint().y;
						if (!AppContext.edgeMirrored && this.touchRect.contains(x, y)) {
							this.edgeTouched = true;
							this.onLeftSide = true;
						} else if (AppContext.edgeMirrored && this.leftTouchRect.contains(x, y)) {
							this.edgeTouched = true;
							this.onLeftSide = false;
						}
					}

					// Movement that neither hit the edge nor belongs to an open panel is left for
					// other elements.
					if (!this.edgeTouched && !this.expanded) {
						handled = false;
					}
				} else {
					handled = this.edgeTouched;
				}
				return handled;
			}

			handled = false;
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Opens the panel, reports the side to StatsReporter (1 or 2), consumes the guide if it was
	 * pending and starts the background slide and the staggered item slide-in from the y position
	 * itemY.
	 */
	private void openWith(boolean onLeft, float itemY) {
		this.expanded = true;
		long openTime = System.currentTimeMillis();
		StatsReporter.getInstance().reportAction(
				(onLeft ? 1 : 2));
		if (this.showGuide) {
			FastAppStore store = new FastAppStore(
					AppContext.AppContext);
			// Showing the panel counts as seeing the guide: the count is bumped and the theme is
			// marked, so checkGuide will not show it again.
			int guideCount = store.getGuideCount() + 1;
			this.showGuide = false;
			store.markGuideShown(this.getThemeId());
			store.setGuideCount(this.getThemeId(), guideCount);
			store.close();

			try {
				// This marker file is what checkGuide looks for, so after it exists the guide
				// stays off for later themes too.
				String path = FLockerConfig.storageRootCopy
						+ "/DockLock_Full/Data/ui3show.ini";
				File file = new File(path);
				if (!file.exists()) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.sliding = true;
		this.slideFrames = 5;
		this.slideY = this.viewRect.top;
		// The background starts one hiddenWidth past its rect and moves back in over five frames,
		// e.g. viewRect.left + 120 moving by -24 per frame.
		if (onLeft) {
			this.slideStep = (float) (-this.hiddenWidth) / (float) this.slideFrames;
			this.slideX = this.viewRect.left + this.hiddenWidth;
		} else {
			this.slideStep = (float) this.hiddenWidth / (float) this.slideFrames;
			this.slideX = this.hiddenViewRect.left - this.hiddenWidth;
		}

		// A shorter list is centered in the space laid out for all items. For example, itemSize
		// 49, spacing 10, 9 items and 6 visible shift itemY by 59*3/2 = 88.5.
		if (this.visibleItems.size() > 0 && this.visibleItems.size() < this.allItems.size()) {
			itemY += (float) ((((SidebarEdgeItem) this.visibleItems.get(0)).host.itemSize + this.itemSpacing))
					* (float) (this.allItems.size() - this.visibleItems.size()) / 2.0F;
		}

		// Items are stacked by itemSize plus spacing and start goInTimeDifference*i later, so each
		// enters after the one above.
		for (int i = 0; i < this.visibleItems.size(); i++) {
			SidebarEdgeItem item =  visibleItems.get(i);
			item.baseY = itemY;
			item.slideIn(onLeft, this.goInTimeDifference * i);
			itemY += item.host.itemSize + this.itemSpacing;
		}

	}

	/**
	 * Same layout as openWith but without the open flag, stats or guide; each item is placed
	 * straight on the chosen side instead of sliding in.
	 */
	private void layoutItems(boolean onLeft, float itemY) {
		this.slideFrames = 5;
		this.slideY = this.viewRect.top;
		if (onLeft) {
			this.slideStep = (float) (-this.hiddenWidth) / (float) this.slideFrames;
			this.slideX = this.viewRect.left + this.hiddenWidth;
		} else {
			this.slideStep = (float) this.hiddenWidth / (float) this.slideFrames;
			this.slideX = this.hiddenViewRect.left - this.hiddenWidth;
		}

		if (this.visibleItems.size() > 0 && this.visibleItems.size() < this.allItems.size()) {
			itemY += (float) ((this.visibleItems.get(0).host.itemSize + this.itemSpacing))
					* (float) (this.allItems.size() - this.visibleItems.size()) / 2.0F;
		}

		for (int i = 0; i < this.visibleItems.size(); ++i) {
			SidebarEdgeItem item = visibleItems.get(i);
			item.baseY = itemY;
			SidebarEdgeItem.snapToSide(item, onLeft);
			itemY += item.host.itemSize
					+ this.itemSpacing;
		}

	}

	/**
	 * After each draw pass the five nine-patch textures are bound through ResourceLoader;
	 * exceptions from binding are discarded.
	 */
	@Override
	public final void onDrawEnd(GL10 gl) {
		super.onDrawEnd(gl);

		try {
			if (this.bgImage != null) {
				ResourceLoader.bindImage(gl, this.bgImage);
			}

			if (this.edgeImage != null) {
				ResourceLoader.bindImage(gl, this.edgeImage);
			}

			if (this.edgeLightImage != null) {
				ResourceLoader.bindImage(gl, this.edgeLightImage);
			}

			if (this.bgEdgeImage != null) {
				ResourceLoader.bindImage(gl, this.bgEdgeImage);
			}

			if (this.bgEdgeLightImage != null) {
				ResourceLoader.bindImage(gl, this.bgEdgeLightImage);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		// Consumes the Back release that matches the onKeyDown that closed the panel.
		if (event.getKeyCode() == 4 && this.expanded) {
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		// Starts the hint when the guide is due, rechecks when it was held back (which may start
		// it on a later resume), and otherwise stops any hint.
		super.onResume();
		if (this.showGuide) {
			this.animating = true;
			// The bands travel 30% of hiddenWidth, one fifth per frame, starting at alpha 0.2.
			this.shakeDistance = hiddenWidth * 0.3F;
			this.animStep = shakeDistance / 5.0F;
			this.animPhase = 0;
			this.animAlpha = 0.2F;
			this.animOffset = 0.0F;
			this.animCounter = 5;
		} else if (this.guideRecentlyShown) {
			this.checkGuide();
		} else {
			this.animating = false;
		}

	}

	@Override
	public final void release() {
		super.release();
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Labels on the visible items are cleared each time the element is shown.
		if (this.visibleItems != null) {
			Iterator<SidebarEdgeItem> iterator = this.visibleItems.iterator();

			while (iterator.hasNext()) {
				SidebarEdgeItem item = iterator.next();
				item.clearLabel();
			}
		}

	}

	@Override
	public final void onHide() {
		super.onHide();

		try {
			// On hide, any pending sheet is freed and the panel is closed at once, so it is closed
			// when shown again.
			if (this.pendingSheet != null) {
				this.pendingSheet.dispose();
				this.pendingSheet = null;
			}

			this.collapse(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void recycle() {
		// The last call on this object: it unregisters the receiver, releases every item (not only
		// the visible ones), disposes the textures and nulls the lists.
		try {
			super.recycle();
			AppContext.AppContext
					.unregisterReceiver(this.functionChangeReceiver);
			Iterator<SidebarEdgeItem> iterator = this.allItems.iterator();

			while (iterator.hasNext()) {
				SidebarEdgeItem item = iterator.next();
				item.release();
			}

			if (this.pendingSheet != null) {
				this.pendingSheet.dispose();
				this.pendingSheet = null;
			}

			if (this.spriteSheet != null) {
				this.spriteSheet.dispose();
				this.spriteSheet = null;
			}

			if (this.edgeImage != null) {
				this.edgeImage.dispose();
			}

			this.edgeImage = null;
			if (this.edgeLightImage != null) {
				this.edgeLightImage.dispose();
			}

			this.edgeLightImage = null;
			if (this.bgEdgeImage != null) {
				this.bgEdgeImage.dispose();
			}

			this.bgEdgeImage = null;
			if (this.bgEdgeLightImage != null) {
				this.bgEdgeLightImage.dispose();
			}

			this.bgEdgeLightImage = null;
			if (this.moveButtonImage != null) {
				this.moveButtonImage.dispose();
				this.moveButtonImage = null;
			}

			if (this.editButtonImage != null) {
				this.editButtonImage.dispose();
				this.editButtonImage = null;
			}

			this.allItems.clear();
			this.visibleItems.clear();
			this.allItems = null;
			this.visibleItems = null;
			this.bgImage.dispose();
			this.bgImage = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each of these helpers clears one flag and returns false, so a caller can reset the flag
	 * inside a single expression.
	 */
	static boolean clearCloseAfterSlide(EdgeContainer container) {
		container.closeAfterSlide = false;
		return false;
	}

	static boolean clearShowGuide(EdgeContainer container) {
		container.showGuide = false;
		return false;
	}

	static boolean clearPendingStart(EdgeContainer container) {
		container.pendingStart = false;
		return false;
	}

	static boolean clearGuideRecentlyShown(EdgeContainer container) {
		container.guideRecentlyShown = false;
		return false;
	}

	final void rebuildVisibleItems() {
		// The selection is a comma-separated list of label values. Matching items are added in
		// selection order, unknown values add nothing and a repeated value adds its item again.
		this.visibleItems.clear();
		String selection = AppPreferences
				.getFunctionSelect(AppContext.AppContext);
		// With no saved selection every item is shown.
		if (selection == null) {
			this.visibleItems.addAll(this.allItems);
			this.itemsReady = AppPreferences.isSideFunctionEnabled();
		} else {
			String[] parts = selection.split(",");
			if (parts != null) {
				String[] labels = parts;
				int count = parts.length;

				for (int index = 0; index < count; ++index) {
					String part = labels[index];
					// Each part is converted with NumberParser.toInt and compared with every
					// item's labelIndex.
					int label = NumberParser.toInt(part);
					Iterator<SidebarEdgeItem> iterator = this.allItems.iterator();

					while (iterator.hasNext()) {
						SidebarEdgeItem item = iterator.next();
						if (item.labelIndex == label) {
							this.visibleItems.add(item);
						}
					}
				}

				// onTouchEvent ignores all input until itemsReady is true. An already open panel
				// is re-laid-out with the new items.
				this.itemsReady = AppPreferences.isSideFunctionEnabled();
				if (this.itemsReady && this.expanded && this.visibleItems.size() > 0) {
					this.openWith(this.onLeftSide, this.itemOffsetY);
				}
			}
		}

	}

	/**
	 * Decides showGuide and guideRecentlyShown for the current theme from FastAppStore, the marker
	 * file and the first-run time.
	 */
	private void checkGuide() {
		FastAppStore store = new FastAppStore(AppContext.AppContext);
		this.showGuide = !store.isGuideShown(this.getThemeId());
		// If the marker file exists on mounted storage, the guide is marked shown for this theme
		// and the check ends, leaving guideRecentlyShown as it was.
		if (this.showGuide && AppUtils.isExternalStorageMounted()) {
			String path = FLockerConfig.storageRootCopy
					+ "/DockLock_Full/Data/ui3show.ini";
			File file = new File(path);
			if (file.exists()) {
				this.showGuide = false;
				this.showGuide = false;
				store.markGuideShown(this.getThemeId());
				store.close();
				return;
			}
		}

		long firstRunTime;
		// The first call stores the current time as the first-run time; later calls reuse it.
		if ((firstRunTime = store.getFirstRunTime()) == 0L) {
			firstRunTime = System.currentTimeMillis();
			store.setFirstRunTime(firstRunTime);
		}

		// the guide is held back during the first day after the first run
		if (this.showGuide && System.currentTimeMillis() - firstRunTime < 86400000L) {
			// A held-back guide sets guideRecentlyShown, so onResume calls this check again until
			// the day has passed.
			this.guideRecentlyShown = true;
			this.showGuide = false;
		} else {
			this.guideRecentlyShown = false;
		}

		store.close();
	}
}
