/*
 * Base class for one scene element that is positioned, touched, sounded and loaded from resources;
 * subclasses override the empty lifecycle, draw, text and key hooks. bindBean turns a
 * BaseElementBean into a scaled position, z order, id, flags and a sound map, so setBaseLayer and
 * any setLayerResolver call must come first. onTouchEvent hit-tests the left/top/width/height box
 * and drags by moving posX/posY. initSprites builds a clip cache keyed spriteId*1000+index that
 * loadSoundIds, playSound and the stop/release helpers all read. Resource loaders pick folder or
 * flat paths by useFolder and report failures to the error listener, and recycle drops listeners
 * and releases every clip.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.callback.ActionListener;
import com.brilezo.lock.object.callback.ComponentLayerResolver;
import com.brilezo.lock.object.callback.ElementCallback;
import com.brilezo.lock.object.callback.FinishListener;
import com.brilezo.lock.object.callback.FrameListener;
import com.brilezo.lock.object.callback.TouchListener;
import com.brilezo.lock.object.callback.UIStateListener;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptListener;
import com.brilezo.lock.stats.UsageListener;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.common.AppPreferences;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public class LockElement extends ElementBase {
	/**
	 * Anchor-relative position in screen pixels, set from the bean and moved by translate; the hit
	 * box in left/top is kept apart from it.
	 */
	private float posX;
	private float posY;

	private float width;
	private float height;
	/**
	 * Top-left of the hit box read by onTouchEvent and isDisplayed; translate does not change it,
	 * so it only follows a drag once setLeft/setTop are called.
	 */
	private float left;
	private float top;

	private boolean editable;
	private boolean notEditShow;
	private boolean spriteComponent;
	private boolean appComponent;
	private boolean zoomOnTouch;
	private boolean movable = true;
	private boolean touchable = true;
	private boolean topDown = false;
	private boolean dragging = false;
	private boolean dragged = false;
	protected boolean locked;
	protected boolean selectable;
	protected boolean isLocked;

	/**
	 * setScrollDistance stores scrollDistance relative to scrollBase and resets scrollStart; none
	 * of the three is read here, only kept for subclasses.
	 */
	protected float scrollDistance, scrollBase, scrollStart;

	private int themeId;
	private int anchor;
	/**
	 * Set once in bindBean, either from the layer resolver or as bean layer plus baseLayer.
	 */
	private int zIndex;

	private int objId;

	private int objType;

	private int groupId;

	private int renderOrder;
	/**
	 * Base layer that bindBean adds to the bean's layer and id and uses to stagger the position,
	 * so it must be set before binding.
	 */
	private int baseLayer;
	/**
	 * Zero means no touch usage is recorded by recordTouch; bindBean only overwrites it with
	 * positive bean values, and app components get 1.
	 */
	private byte touchType;

	/**
	 * Position and movability as they were right after bindBean, so a caller can restore an
	 * element after dragging.
	 */
	private float initialX;
	private float initialY;
	private boolean initialMovable;
	/** Set by the scene for elements that stay in place in the editor. */
	private boolean pinned;
	/** True once a bean has been bound, false again after recycle. */
	private boolean loaded;
	/** The scene root's scape mode, handed on by the scene. */
	private int scapeMode;

	/**
	 * Elements and file names delivered by flushPendingActions; the map is the caller's own and is
	 * cleared there.
	 */
	private Map<LockElement, String> pendingActions;
	/**
	 * Used by the first bindBean that sees objId 0, then dropped so later binds keep their z
	 * order.
	 */
	private ComponentLayerResolver layerResolver;
	protected RectF bounds = new RectF();
	/**
	 * Draw scale: 1 at rest, 0.5 while a zoomOnTouch element is pressed, dragged or scrolled.
	 */
	private float scale = 1f;
	private String folder;
	private String fileName;
	private String name;

	private boolean useFolder;

	/**
	 * Multiplier from design units to pixels, applied to bean coordinates and paint text size.
	 */
	private float unitScale;
	private float unitScaleY;

	/**
	 * Clip cache keyed spriteId*1000+index; null until initSprites and again after releaseSprites
	 * or clearSpriteCache.
	 */
	private HashMap<Integer, MusicPlayer> spriteCache;
	private List<Integer> soundIds;
	/**
	 * Sprite id to rows of {file, index} strings, taken from the bean and read by the sound
	 * helpers.
	 */
	private Map<Integer, String[][]> soundMap;

	private ActionListener actionListener;
	protected ElementCallback component;
	private FrameListener stateListener;
	private FinishListener finishListener;
	private ScriptListener errorListener;
	private UIStateListener sceneListener;
	private UsageListener soundPlayer;
	private TouchListener touchListener;

	/**
	 * Uses the app-wide scale factors and leaves fileName unset, so checkFileName throws until
	 * setFileName is called.
	 */
	public LockElement(int themeId) {
		unitScale = AppContext.scaleX;
		unitScaleY = AppContext.scaleY;
		setThemeId(themeId);
	}

	public LockElement(String fileName, int themeId) {
		this(fileName, AppContext.scaleX, AppContext.scaleY, themeId);
	}

	/**
	 * Lets the scale factors be given explicitly instead of read from AppContext.
	 */
	private LockElement(String fileName, float unitScaleX, float unitScaleY,
			int themeId) {
		setThemeId(themeId);
		unitScale = unitScaleX;
		this.unitScaleY = unitScaleY;
		this.fileName = fileName;
	}

	public void onLoad() {
	}

	public void onUnload() {
	}

	public void onAttach() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDraw(GL10 gl, GlCanvas canvas) {
	}

	public void onDrawEnd(GL10 gl) {
	}

	public void onSetText(String text, int textSize) {
	}

	public void applyText(String[] data, boolean onlyImpChange) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		return false;
	}

	public void onSetState(int state) {
	}

	public void onSetFileName(String fileName) {
	}

	/**
	 * Throws for both a null and an empty file name.
	 */
	public void checkFileName(GL10 gl) {
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException(
					"The element file name is not specified.");
		}
	}

	/**
	 * Drops all listeners and names and releases the sound players.
	 */
	public void recycle() {
		// Stops clips before releasing them; any exception is swallowed, so a failure part way
		// leaves the later fields unchanged.
		try {
			name = null;
			fileName = null;
			finishListener = null;
			errorListener = null;
			sceneListener = null;
			soundPlayer = null;
			stateListener = null;
			touchListener = null;
			actionListener = null;
			component = null;
			pauseSprites();
			releaseSprites();
			spriteCache = null;
			loaded = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Pauses the element and notifies the finish listener once.
	 */
	public void release() {
		// The finish listener fires at most once, because it is cleared after the call.
		onPause();
		if (finishListener != null) {
			finishListener.onFinish(this);
			finishListener = null;
		}
		// Elements flagged as app components or with a touch type keep their state listener after
		// release.
		if (!appComponent && touchType == 0) {
			stateListener = null;
		}
	}

	public final ElementCallback getComponent() {
		return component;
	}

	public final ActionListener getActionListener() {
		return actionListener;
	}

	public final boolean isDragged() {
		return dragged;
	}

	public final void setDragged(boolean dragged) {
		this.dragged = dragged;
	}

	public final void stopDragging() {
		dragging = false;
	}

	public void dispatchBundle(Bundle bundle) {
		// State bundles are held back while zoomOnTouch is on.
		if (!zoomOnTouch && stateListener != null) {
			stateListener.onStateChanged(this, bundle);
		}
	}

	public boolean onTouchEvent(TouchTracker touchTracker) {
		if (!touchable) {
			return false;
		}
		// Box is rebuilt on each event from left/top/width/height, not from posX/posY.
		bounds.left = left;
		bounds.right = getRight();
		bounds.top = top;
		bounds.bottom = getBottom();

		boolean handled = false;
		// Once a drag has begun, moves count even when the down point now lies outside the box.
		if (dragging
				|| bounds.contains(touchTracker.getDownPoint().x,
						touchTracker.getDownPoint().y)) {
			// Scrolling ends any drag and, for zoomOnTouch, shrinks the element to half size.
			if (touchTracker.isScrolling()) {
				dragging = false;
				if (zoomOnTouch) {
					scale = 0.5f;
				}
			}

			if (touchTracker.isReleased()) {
				dragging = false;
				if (zoomOnTouch) {
					scale = 1.0f;
				}
			} else if (touchTracker.isStarted()) {
				// Dragging needs movable and zoomOnTouch, and no pin from the scene; otherwise the
				// touch is still reported as handled but nothing moves.
				if (movable && zoomOnTouch && !pinned) {
					if (scale > 0.5f) {
						scale = 0.5f;
					}
					dragging = true;
					dragged = true;
					translate(touchTracker.getStepDeltaX(),
							touchTracker.getStepDeltaY());
				}
			}
			handled = true;
		} else {
			// A touch outside the box undoes any shrink and reports the event unhandled.
			scale = 1.0f;
		}
		return handled;
	}

	public final float getLeft() {
		return left;
	}

	public final float getRight() {
		return left + width;
	}

	public final float getTop() {
		return top;
	}

	public final float getBottom() {
		return top + height;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		return height;
	}

	public final void setSoundPlayer(UsageListener soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	public final void setErrorListener(ScriptListener errorListener) {
		this.errorListener = errorListener;
	}

	public final void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public final void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public final void setStateListener(FrameListener stateListener) {
		this.stateListener = stateListener;
	}

	public final void setComponent(ElementCallback component) {
		this.component = component;
	}

	public final void bindBean(BaseElementBean bean) {
		if (bean != null) {
			// Id and z order are set only on the first bind; a nonzero objId keeps later binds
			// from moving the element between layers.
			if (objId == 0) {
				// When objId is 0, set the id to bean's Id and set Z order.
				int zorder;
				if (layerResolver != null) {
					zorder = layerResolver.resolve(bean.getObjType(), baseLayer,
							bean.getObjId());
				} else {
					// With no resolver, -1 selects the defaults: z index is bean layer plus
					// baseLayer, and objId is baseLayer plus bean id.
					zorder = -1;
				}

				setZIndex(zorder == -1 ? bean.getLayer() + baseLayer : zorder);
				objId = zorder == -1 ? baseLayer + bean.getObjId() : zorder;
				layerResolver = null;
			}

			movable = bean.isCanMove();
			touchable = bean.isCanTouch();
			name = bean.getName();
			objType = bean.getObjType();
			topDown = bean.isTopDown();
			// Without topDown the design is bottom-aligned: with offsetY 0, screenHeight 1920,
			// designHeight 800 and unitScale 2, baseY is 1920-1600=320.
			float baseY = topDown ? 0 : AppContext.offsetY + AppContext.screenHeight
					- AppContext.designHeight * unitScale;

			// Staggers elements by layer, 5 pixels per step: baseLayer 5 gives dis 5 and a 25
			// pixel shift, baseLayer 10 gives 10%7+1=4 and 20 pixels; any baseLayer of 8 or more
			// maps to 1..7.
			int dis = baseLayer < 8 ? baseLayer : (baseLayer % 7) + 1;
			this.posX = bean.getX() * unitScale + dis * 5;
			this.posY = baseY + bean.getY() * unitScale + dis * 5;

			anchor = bean.getAnchor();
			editable = bean.isEdit();
			notEditShow = bean.isNotEditShow();

			// A zero bean touch type keeps whatever setTouchType set before.
			if (bean.getmTouchType() > 0) {
				touchType = bean.getmTouchType();
			}

			spriteComponent = bean.isSpriteComponent();

			appComponent = bean.isAppComponent();
			if (bean.isAppComponent()) {
				touchType = 1; // Used to notify touch if it is an application
								// component.
			}

			// Snapshot taken after the stagger shift, so restoring uses the shifted position.
			initialX = posX;
			initialY = posY;
			initialMovable = movable;
			soundMap = bean.getNewMapSound();
			loaded = true;
		}
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getFolder() {
		return folder;
	}

	public final void setFolder(String folder) {
		this.folder = folder;
	}

	public final int getObjType() {
		return objType;
	}

	public final void setObjType(int objType) {
		this.objType = objType;
	}

	public final int getObjId() {
		return objId;
	}

	public final void setObjId(int objId) {
		this.objId = objId;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public final void setMovable(boolean movable) {
		this.movable = movable;
	}

	public final int getAnchor() {
		return anchor;
	}

	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public final void setPosX(float posX) {
		this.posX = posX;
	}

	public final void setPosY(float posY) {
		this.posY = posY;
	}

	public final float getPosX() {
		return posX;
	}

	public final float getPosY() {
		return posY;
	}

	/**
	 * Anchor 3 gives a centre point: (100,50) with size 40x20 becomes (80,40). Unlisted anchors
	 * return the point unchanged as the top-left.
	 */
	protected static PointF alignPoint(float posX, float posY, int anchor,
			float width, float height) {
		// Converts a point given relative to the anchor into the top-left
		// corner.
		switch (anchor) {
		case 3:
			posX -= width / 2;
			posY -= height / 2;
			break;
		case 6:
			posY -= height / 2;
			break;
		case 10:
			posX -= width;
			posY -= height / 2;
			break;
		case 17:
			posX -= width / 2;
			break;
		case 24:
			posX -= width;
			break;
		case 33:
			posX -= width / 2;
			posY -= height;
			break;
		case 36:
			posY -= height;
			break;
		case 40:
			posX -= width;
			posY -= height;
			break;
		default:
			break;
		}
		return new PointF(posX, posY);
	}

	public final List<Integer> getSoundIds() {
		return soundIds;
	}

	public String getStringValue(String[] tokens, boolean returnElseWord) {
		return null;
	}

	public final float getScale() {
		return scale;
	}

	/**
	 * Moves only posX/posY; the hit box in left/top stays put.
	 */
	public void translate(float dx, float dy) {
		posX += dx;
		posY += dy;
	}

	public final void setTouchType(byte touchType) {
		this.touchType = touchType;
	}

	public final void clearSceneListener() {
		sceneListener = null;
	}

	public final void clearSpriteCache() {
		spriteCache = null;
	}

	/**
	 * Key is spriteId*1000 plus the parsed index: sprite 2, index 5 gives 2005, and keys stay
	 * distinct only while indexes are below 1000. Keys already present and rows with an empty file
	 * are skipped.
	 */
	private void loadSprites(HashMap<Integer, MusicPlayer> clips) {
		if (soundMap != null) {
			Iterator<Map.Entry<Integer, String[][]>> it = soundMap.entrySet().iterator();
			while (it.hasNext()) {
				try {
					Map.Entry<Integer, String[][]> entry = it.next();
					String[][] audioId = entry.getValue();
					if (audioId != null) {
						for (String[] audioArray : audioId) {
							int k = NumberParser.parseInt(audioArray[1]);
							k += entry.getKey() * 1000;
							if (!clips.containsKey(k) && !TextUtils.isEmpty(audioArray[0])) {
								// A clip that fails to prepare is printed and skipped, so the
								// others still load.
								try {
									String audioFilePath = resolvePath(getThemeId(), audioArray[0]);
									MusicPlayer sp = new MusicPlayer();
									sp.prepare(audioFilePath);
									clips.put(k, sp);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops only that sprite's clips and keeps them in the cache; soundIds is cleared whatever
	 * happens.
	 */
	protected final void releaseSpritesFor(int spriteId) {
		soundIds = null;
		if (soundMap != null && soundMap.containsKey(spriteId)) {
			String[][] soundInfo = soundMap.get(spriteId);
			if (soundInfo != null) {
				try {
					for (String[] sound : soundInfo) {
						int index = NumberParser.parseInt(sound[1]);
						int k = spriteId * 1000 + index;
						if (spriteCache.containsKey(k)) {
							spriteCache.get(k).stop();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops every cached clip but keeps the cache, unlike releaseSprites.
	 */
	protected final void pauseSprites() {
		try {
			if (spriteCache != null) {
				Iterator<Map.Entry<Integer, MusicPlayer>> it = spriteCache.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, MusicPlayer> entry = it.next();
					MusicPlayer sp = entry.getValue();
					if (sp != null) {
						sp.stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("UseSparseArrays")
	protected final void initSprites() {
		spriteCache = new HashMap<Integer, MusicPlayer>();
		loadSprites(spriteCache);
	}

	/**
	 * Releases every player and drops the cache, so playSound and loadSoundIds do nothing until
	 * initSprites runs again.
	 */
	protected final void releaseSprites() {
		try {
			if (spriteCache != null) {
				Iterator<Map.Entry<Integer, MusicPlayer>> it = spriteCache.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, MusicPlayer> entry = it.next();
					MusicPlayer sp = entry.getValue();
					if (sp != null) {
						sp.release();
					}
				}
				spriteCache = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while sound is disabled or before initSprites; soundIds stays null when the
	 * sprite has no entry or a row fails to parse, since the list is assigned only after the whole
	 * loop.
	 */
	protected final void loadSoundIds(int spriteId) {
		try {
			if (AppPreferences.isSoundEnabled()) {
				if (spriteCache != null) {
					soundIds = null;
					List<Integer> tempList = new ArrayList<Integer>();
					if (soundMap != null && soundMap.containsKey(spriteId)) {
						String[][] soundInfo = soundMap.get(spriteId);
						if (soundInfo != null) {
							try {
								for (String[] sound : soundInfo) {
									int index = NumberParser.parseInt(sound[1]);
									tempList.add(index);
								}
								soundIds = tempList;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void playSound(int spriteId, int soundId) {
		try {
			if (AppPreferences.isSoundEnabled() && spriteCache != null) {
				// Uses the same spriteId*1000+index key as loadSprites; a missing key is silently
				// ignored.
				int k = spriteId * 1000 + soundId;
				if (spriteCache.containsKey(k)) {
					spriteCache.get(k).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void notifyObjType() {
		if (soundPlayer != null) {
			try {
				soundPlayer.recordUsage(objType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void recordTouchType() {
		if (soundPlayer != null) {
			try {
				soundPlayer.recordUsage(touchType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Negative and zero touch types are skipped; flushTouchType records without this check.
	 */
	public final void recordTouch() {
		if (touchType > 0) {
			recordTouchType();
		}
	}

	public final void flushTouchType() {
		recordTouchType();
	}

	/**
	 * Only objType 1000 records usage here.
	 */
	public final void handleSpecialType() {
		if (objType == 1000) {
			performAction();
		}
	}

	public final void performAction() {
		UsageListener l = soundPlayer;
		try {
			if (l != null) {
				if (appComponent) {
					LockUtils.getResourceString(AppContext.context, R.string.app);
				}
				soundPlayer.recordUsage(objType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isEditable() {
		return editable;
	}

	public final boolean isLockedState() {
		return locked;
	}

	public final void lock() {
		locked = true;
	}

	public final boolean isNotEditShow() {
		return notEditShow;
	}

	public final boolean isZoomOnTouch() {
		return zoomOnTouch;
	}

	public final byte getTouchType() {
		return touchType;
	}

	public final void setZoomOnTouch(boolean zoomOnTouch) {
		this.zoomOnTouch = zoomOnTouch;
	}

	public final boolean isSpriteComponent() {
		return spriteComponent;
	}

	public final void setSpriteComponent(boolean spriteComponent) {
		this.spriteComponent = spriteComponent;
	}

	public final boolean isAppComponent() {
		return appComponent;
	}

	public final void disableAppComponent() {
		appComponent = false;
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final void setNotEditShow(boolean show) {
		this.notEditShow = show;
	}

	public final float getInitialX() {
		return initialX;
	}

	public final void setInitialX(float initialX) {
		this.initialX = initialX;
	}

	public final float getInitialY() {
		return initialY;
	}

	public final void setInitialY(float initialY) {
		this.initialY = initialY;
	}

	public final boolean isInitialMovable() {
		return initialMovable;
	}

	public final void setInitialMovable(boolean initialMovable) {
		this.initialMovable = initialMovable;
	}

	public final boolean isUseFolder() {
		return useFolder;
	}

	public final void setUseFolder(boolean useFolder) {
		this.useFolder = useFolder;
	}

	/**
	 * With useFolder the lookup uses the id and folder; otherwise only the path is passed.
	 */
	protected final String resolvePath(int langId, String path) {
		return useFolder ? ResourceLoader.resolveFilePath((long) langId, folder, path)
				: ResourceLoader.resolveMediaPath(path);
	}

	protected final DataInputStream openStream(Context context, int langId,
                                               String path) {
		return useFolder ? ResourceLoader.openSceneStream(context, langId,
				folder, path) : ResourceLoader.openScriptStream(context, path);
	}

	protected final Texture loadTexture(String imagePath, boolean isLoadDefaultImage) {
		Texture texture = null;
		try {
			// folder is read only on this branch, so it must be set when useFolder is true.
			if (useFolder) {
				texture = ResourceLoader.loadSceneImage(getThemeId(), folder,
						imagePath);
			} else {
				getThemeId();
				texture = ResourceLoader.loadImageByName(imagePath);
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (errorListener != null)
				errorListener.onError(ScriptError.filenotfound, this);
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			// Without the default-image flag an unready card returns null with no error reported.
			if (!isLoadDefaultImage) {
				return texture;
			}
			if (errorListener != null)
				errorListener.onError(ScriptError.sdcardisnotready, this);
		}
		if (texture == null) {
			if (errorListener != null) {
				errorListener.onError(ScriptError.unkownerror, this);
			}
		}
		return texture;
	}

	protected Texture loadDefaultTexture(String imagePath) {
		return loadTexture(imagePath, true);
	}

	public final FlashSprite loadSprite(String fileName) {
		getThemeId();
		return loadSpriteFile(fileName);
	}

	/**
	 * Releases the old texture only when it is a different object; a failing release is printed
	 * and the new texture is still returned.
	 */
	public Texture replaceTexture(Texture oldTexture, Texture newTexture) {
		if (newTexture != oldTexture) {
			if (oldTexture != null) {
				try {
					oldTexture.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return newTexture;
	}

	/**
	 * ignoreError hides the file-not-found and unknown errors but not the unready-card one.
	 */
	protected final Texture loadImage(int langId, String path,
			boolean ignoreError) {
		Texture texture = null;
		try {
			texture = ResourceLoader.loadSdCardImage(langId, path, ignoreError);
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (!ignoreError && errorListener != null)
				errorListener.onError(ScriptError.filenotfound, this);
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (errorListener != null)
				errorListener.onError(ScriptError.sdcardisnotready, this);
		}
		if (texture == null) {
			if (!ignoreError && errorListener != null)
				errorListener.onError(ScriptError.unkownerror, this);
		}
		return texture;
	}

	/**
	 * Unlike loadTexture, a null sprite with no exception reports nothing.
	 */
	protected final FlashSprite loadSpriteFile(String fileName) {
		FlashSprite sprite = null;
		try {
			if (useFolder) {
				sprite = ResourceLoader.loadSpriteInScene(AppContext.context, folder, fileName, objType);
			} else {
				sprite = ResourceLoader.loadSprite(AppContext.context, fileName, objType);
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (errorListener != null)
				errorListener.onError(ScriptError.filenotfound, this);
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (errorListener != null) {
				errorListener.onError(ScriptError.sdcardisnotready, this);
			}
		}
		return sprite;
	}

	public final void setScrollBase(float scrollBase) {
		this.scrollBase = scrollBase;
	}

	/**
	 * Call setScrollBase first: with base 100, distance 250 is stored as 150.
	 */
	public final void setScrollDistance(float scrollDistance) {
		this.scrollStart = 0f;
		this.scrollDistance = scrollDistance;
		this.scrollDistance -= scrollBase;
	}

	public final void setSoundMap(Map<Integer, String[][]> soundMap) {
		this.soundMap = soundMap;
	}

	public final Map<Integer, String[][]> getSoundMap() {
		return soundMap;
	}

	public final void setLayerResolver(ComponentLayerResolver layerResolver) {
		this.layerResolver = layerResolver;
	}

	public int getRenderOrder() {
		return renderOrder;
	}

	public void setRenderOrder(int renderOrder) {
		this.renderOrder = renderOrder;
	}

	public final int getGroupId() {
		return groupId;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final void setBaseLayer(int renderOrder) {
		this.baseLayer = renderOrder;
	}

	public final void setPendingActions(Map<LockElement, String> pendingActions) {
		this.pendingActions = pendingActions;
	}

	/**
	 * Clears isLocked, then calls onSetFileName for each key with its value; a failing element is
	 * printed and the rest still run. The map is then cleared and dropped, so each set of actions
	 * runs once.
	 */
	public final void flushPendingActions() {
		isLocked = false;
		if (pendingActions != null) {
			for (Map.Entry<LockElement, String> action : pendingActions
					.entrySet()) {
				if (action != null) {
					try {
						LockElement element = action.getKey();
						element.onSetFileName(action.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			pendingActions.clear();
			pendingActions = null;
		}
	}

	public final void setUnitScale(float unitScale) {
		this.unitScale = unitScale;
	}

	public final void setUnitScaleY(float unitScaleY) {
		this.unitScaleY = unitScaleY;
	}

	public float getUnitScale() {
		return unitScale;
	}

	public float getUnitScaleY() {
		return unitScaleY;
	}

	/**
	 * Text size is unitScale times scale, so unitScale 1.5 and scale 20 give 30. Without either
	 * style flag the paint keeps its default typeface.
	 */
	public Paint createPaint(int color, float scale, boolean isBold,
			boolean isItalic) {
		Paint paint = new Paint();
		paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color),
				Color.blue(color));
		paint.setTextSize(getUnitScale() * scale);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);

		if (isBold && isItalic) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD_ITALIC));
		} else if (isBold) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD));
		} else if (isItalic) {
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.ITALIC));
		}

		return paint;
	}

	public final void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public final boolean isMovable() {
		return movable;
	}

	public final boolean isTouchable() {
		return touchable;
	}

	public final boolean isTopDown() {
		return topDown;
	}

	public final void setTopDown(boolean topDown) {
		this.topDown = topDown;
	}

	public final void setLeft(float left) {
		this.left = left;
	}

	public final void setTop(float top) {
		this.top = top;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

	public final FrameListener getStateListener() {
		return stateListener;
	}

	public final FinishListener getFinishListener() {
		return finishListener;
	}

	public final ScriptListener getErrorListener() {
		return errorListener;
	}

	public final boolean isPinned() {
		return pinned;
	}

	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Whether the element has a size to draw. */
	public boolean isVisible() {
		// A zero or negative width or height counts as not visible.
		return width > 0 && height > 0;
	}

	/** Whether the element's bounds reach into the screen. */
	public final boolean isDisplayed() {
		// Strict tests: a box that only touches the screen edge counts as off screen.
		return getRight() > 0 && left < AppContext.screenWidth && getBottom() > 0
				&& top < AppContext.screenHeight;
	}

	public final int getScapeMode() {
		return scapeMode;
	}

	public final void setScapeMode(int scapeMode) {
		this.scapeMode = scapeMode;
	}
}
