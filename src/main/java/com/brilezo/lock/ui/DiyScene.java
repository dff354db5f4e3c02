/*
 * Runs a personalisation screen: a bottom tab bar over a stack of DiySceneItem pages drawn on a
 * blurred background. The constructor lays out the tabs and sends a request with a
 * DiySceneLoadCallback; setupElements gathers the host's editable elements into widgets and opens
 * page 1. switchScene, returnToScene and closeCurrent push and pop pages, choosing slide or fade
 * from each page's variant. Each frame, update advances the outgoing topScene and the incoming
 * currentScene and hands over when their codes report an end. start slides the tab bar in; closing
 * the last page slides it out and calls exitScene.
 */
package com.brilezo.lock.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashCache;
import com.gl.flash.FlashSprite;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.diyscence1.DiyDetailScene;
import com.brilezo.lock.diyscence1.DiyMusicElement;
import com.brilezo.lock.diyscence1.DiyResourcePage;
import com.brilezo.lock.diyscence1.DiySceneItem;
import com.brilezo.lock.diyscence1.DiyWallpaperScene;
import com.brilezo.lock.diyscence1.ObjectListScene;
import com.brilezo.lock.diyscence1.WordEditScene;
import com.brilezo.lock.manager.panel.PanelSync;
import com.brilezo.lock.object.unlock.DiyElement;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.object.widget.DiyTextElement;
import com.brilezo.lock.prefs.DiyPrefs;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

/**
 * 个性化配置
 */
@SuppressLint("WrongCall")
public final class DiyScene extends LockScene implements DiySceneListener {

	/**
	 * Set to the most recently constructed scene and cleared again in release.
	 */
	public static DiyScene instance = null;

	/**
	 * One tab per label in the settings-options string array, built in initLayout; each tab's id
	 * is the page index it opens.
	 */
	private TabItem[] tabs;
	/**
	 * 0 after slide-out has finished, 1 while the tab bar slides in, 2 while it slides out, 3 when
	 * interactive; update, draw and onTouch branch on it.
	 */
	private int animState;
	/**
	 * Vertical shift of the tab bar in pixels: tabBarHeight when fully below its place, 0 when in
	 * place.
	 */
	private float slideOffset = 0.0f;
	/**
	 * Alpha applied to the tab bar while it slides.
	 */
	private float slideProgress = 0.0f;
	/**
	 * Frames left in the current slide; start and closeCurrent set it to 10.
	 */
	private byte animFrames;
	private DiySceneItem currentScene;
	/**
	 * The page being left or revealed during a transition, drawn behind currentScene; update sets
	 * it to null once its transition ends.
	 */
	private DiySceneItem topScene;
	/**
	 * Bottom edge of the tab bar, screenHeight plus bottomOffset; tabs span from tabBarTop minus
	 * tabBarHeight up to this value.
	 */
	private float tabBarTop;
	private float tabBarHeight;
	// 三行文字距离icon的距离
	float labelOffset;
	// 选中时tab顶部横线的高度
	float indicatorHeight;

	/**
	 * Page index opened by each tab, matched by position with imageNames and the labels, so the
	 * second tab opens page 5, the time-and-date resource page.
	 */
	private static final byte[] layerOrder = new byte[] { 3, 5, 6, 4 };

	/**
	 * Pages keyed by index, created lazily in switchScene and reused on later visits; created in
	 * setupElements, so switchScene needs that call first.
	 */
	SparseArray<DiySceneItem> sceneCache;

	float itemWidth;
	float itemHeight;
	float margin;

	/**
	 * Host element 9031, kept only when it is a DiyTextElement.
	 */
	public DiyTextElement unlockElement;
	/**
	 * Host element 9029, kept only when it is a DiyElement.
	 */
	public DiyElement mainPanel;
	/**
	 * Host element 9501, drawn behind the pages; start, startBackground and stopBackground act on
	 * it only when it is a WaterScapeElement.
	 */
	LockElement background;
	LockSceneMode host;
	/**
	 * Flat list of every editable element (children, partners and their containers), sorted by
	 * layer; the object-list page (index 1) shows it.
	 */
	List<LockElement> widgets = new ArrayList<LockElement>();

	/**
	 * Guide movie, loaded in setupElements only when the stored guide-shown flag is false.
	 */
	FlashSprite introAnimation;
	/**
	 * True from the end of the slide-in until the guide's last sequence finishes; while true,
	 * touches only advance the guide.
	 */
	private boolean introPlaying;
	boolean introDone;

	/**
	 * Countdown decremented in draw while a page other than 1 is current; BlurBackground.reset
	 * runs when it reaches zero. start sets it to 1, so the reset happens on the first such frame.
	 */
	private byte hintTimer = 10;

	/**
	 * Tab icons by position; it has four entries, like layerOrder.
	 */
	private static final String[] imageNames = { "ui_diy_wallpaper.png", "ui_diy_timedate.png", "ui_diy_word.png", "ui_diy_unlock.png" };
	/**
	 * Navigation history; the peek is the page most recently pushed.
	 */
	private Stack<DiySceneItem> sceneStack = new Stack<DiySceneItem>();

	public DiyScene(LockSceneMode host)
	{
		this.host = host;
		instance = this;
		// Tab geometry, including tabBarTop and tabBarHeight, is computed before the request is
		// sent; the request is sent only when AppContext.ServerRequest is set.
		initLayout();

		if (AppContext.ServerRequest != null) {
			AppContext.ServerRequest.sendRequest(null, null, new DiySceneLoadCallback(this));
		}
	}

	// Collects the editable elements from the host and opens the first scene.
	static void setupElements(DiyScene scene)
	{
		// Without a host, no elements are gathered, but the cache is still created and page 1
		// still opened.
		LockSceneMode host = scene.host;
		if (host != null) {
			scene.background = host.findElement(9501);
			LockElement panel = host.findElement(9029);
			if (panel != null) {
				if (panel instanceof DiyElement) {
					scene.mainPanel = (DiyElement) panel;
					scene.mainPanel.releasePartner();
					ArrayList<LockElement> children = scene.mainPanel.getChildren();
					if (children != null) {
						for (LockElement el : children) {
							scene.widgets.add(el);
						}
					}

					LockElement partner = scene.mainPanel.getPartner();
					if (partner != null) {
						scene.widgets.add(partner);
					}
				}
				// The 9029 element itself is listed even when it is not a DiyElement; only its
				// children and partner are skipped then.
				scene.widgets.add(panel);
			}

			LockElement secondary = host.findElement(9030);
			if (secondary != null) {
				// The fully qualified name is needed because that element class has the same
				// simple name as this class.
				if (secondary instanceof com.brilezo.lock.object.element.DiyScene) {
					com.brilezo.lock.object.element.DiyScene dynamicScene = (com.brilezo.lock.object.element.DiyScene) secondary;
					dynamicScene.setListener(scene);

					List<LockElement> widgetList = dynamicScene.getChildElements();
					if (widgetList != null) {
						for (LockElement widget : widgetList) {
							scene.widgets.add(widget);
						}
					}
				}
				scene.widgets.add(secondary);
			}

			LockElement text = host.findElement(9031);
			if (text != null && text instanceof DiyTextElement) {
				scene.unlockElement = (DiyTextElement) text;
				scene.widgets.add(text);
			}

			// Containers were appended after their children, so this sort by layer sets the final
			// order.
			LockSceneMode.sortByLayer(scene.widgets);

			DiyPrefs prefs = new DiyPrefs();
			scene.introDone = prefs.isGuideShown();
			if (!scene.introDone) {
				// The movie is placed at the horizontal screen centre on the tab bar's bottom
				// edge.
				scene.introAnimation = FlashCache.loadMovie(AppContext.AppContext, "LOC_SPRITE/", "diy_yindao__jc.bin", 0);
				scene.introAnimation.setPosition(AppContext.screenWidth / 2.0f, scene.tabBarTop);
			}
			prefs.close();
		}
		scene.sceneCache = new SparseArray<DiySceneItem>();
		scene.switchScene((byte) 1);
	}

	/**
	 * Marks exactly the tab whose id matches as active and clears the rest. Page 1, the object
	 * list, matches no tab id (3, 5, 6, 4), so selecting it leaves every tab inactive.
	 */
	void selectTab(byte id)
	{
		if (tabs != null && tabs.length > 0) {
			for (TabItem tab : tabs) {

				if (tab.tabId == id) {
					tab.active = true;
				} else {
					tab.active = false;
				}
			}
		}
	}

	/**
	 * Each tab gets a translucent black fill and a faint top line. The active tab also gets a
	 * white bar indicatorHeight tall along its top. Then come its icon and, labelOffset below the
	 * icon, its label.
	 */
	private void drawTabs(GL10 gl, GlCanvas canvas)
	{
		if (tabs != null && tabs.length > 0) {
			for (TabItem tab : tabs) {
				canvas.fillRect(gl, tab.bounds, 0x99000000);
				canvas.drawLine(gl, tab.bounds.left, tab.bounds.top, tab.bounds.right, tab.bounds.top, 1.0f, 0x4cffffff);
				if (tab.active) {
					canvas.fillRectColor(gl, tab.bounds.left, tab.bounds.right, tab.bounds.top, tab.bounds.top + tab.scene.indicatorHeight,
							0.5f, 0xffffffff);
				}
				canvas.drawTexture(gl, tab.texture, tab.iconBounds);
				tab.label.draw(gl, canvas, tab.iconBounds.centerX(), tab.iconBounds.bottom + tab.scene.labelOffset, Gravity.CENTER);
			}
		}
	}

	/**
	 * Asking for the page already on top does nothing. A new page slides in over a variant-0 page,
	 * which stays on the stack. It replaces a page of the same variant, which is popped and faded
	 * out. Otherwise the old page fades but stays. Example: from the list (variant 0), tab 3
	 * slides the wallpaper page in, giving stack [1, 3]; tab 5 then pops 3 and fades it, leaving
	 * [1, 5].
	 */
	public final void switchScene(byte index)
	{
		if (sceneStack.size() > 0 && index == sceneStack.peek().getItemId())
			return;

		DiySceneItem newScene = sceneCache.get(index);
		if (newScene == null) {
			switch (index) {
			case 1:
				newScene = new ObjectListScene(this, index);
				((ObjectListScene) newScene).setItems(widgets);
				// Variant 0 marks the object list; pages 3, 4 and 5 use variant 1, and the rest
				// keep their own default.
				newScene.setVariant((byte) 0);
				break;
			case 3:
				newScene = new DiyWallpaperScene(this, index);
				newScene.setVariant((byte) 1);
				break;
			case 4:
				newScene = new DiyResourcePage(this, index, 2, R.string.unlock_sounds);
				newScene.setVariant((byte) 1);
				break;
			case 5:
				newScene = new DiyResourcePage(this, index, 1, R.string.time_and_date);
				newScene.setVariant((byte) 1);
				break;
			case 6:
				newScene = new WordEditScene(this, index, tabBarHeight);
				break;
			case 7:
				newScene = new DiyMusicElement(this, index);
				break;
			case 8:
				newScene = new DiyDetailScene(this, index);
				break;
			}

			// The pending count is raised once when a page is cached and again on each push below;
			// pops and removals lower it with finishPending.
			newScene.incrementPending();
			sceneCache.append(index, newScene);
		}
		if (newScene != null) {
			if (sceneStack.size() > 0) {
				topScene = sceneStack.peek();

				if (topScene.getVariant() == 0) {
					newScene.startSlideIn();
				} else if (topScene.getVariant() == newScene.getVariant()) {
					popScene();

					topScene.finishPending();
					topScene.startFadeOut();

					newScene.resetState();
				} else {
					topScene.startFadeOut();

					newScene.resetState();
				}
			} else {
				// With an empty stack, the first page is settled in place with no transition.
				newScene.settle();
			}

			newScene.incrementPending();
			sceneStack.push(newScene);

			currentScene = newScene;
		}
		// activate runs on every switch that reaches here, including revisits of cached pages.
		newScene.activate();
	}

	/**
	 * Returns true only when a non-null entry was popped.
	 */
	private boolean popScene()
	{
		if (sceneStack.size() > 0)
			if (sceneStack.pop() != null)
				return true;

		return false;
	}

	/**
	 * Unwinds the stack to a page already on it. A page that is not cached or not on the stack is
	 * opened with switchScene instead. Example: stack [1, 3, 8] and ix 1; popScene removes 8, the
	 * loop deactivates, removes and finishes 3, leaving [1]. Page 1 has variant 0, so it is
	 * activated and settled while 8 slides out.
	 */
	public final void returnToScene(byte ix)
	{
		DiySceneItem scene = sceneCache.get(ix);
		int index = sceneStack.lastIndexOf(scene);
		if (index < 0) {
			switchScene(ix);
			return;
		}

		topScene = scene;
		popScene();
		for (int i = sceneStack.size() - 1; i > index; i--) {
			scene = sceneStack.get(i);
			scene.deactivate();
			sceneStack.removeElementAt(i);
			scene.finishPending();
		}

		// A variant-0 target is revealed by sliding the current page out; any other target
		// cross-fades with it.
		if (topScene.getVariant() == 0) {
			topScene.activate();
			topScene.settle();

			currentScene.startSlideOut();
			currentScene.finishPending();
		} else {
			currentScene.startFadeOut();

			topScene.resetState();
		}
	}

	/**
	 * Only drops the cached instance, so the next switchScene for this index builds a new page;
	 * the stack is left as it is.
	 */
	public final void removeScene(int index)
	{
		sceneCache.remove(index);
	}

	private void initLayout()
	{
		// Tabs sit in a band ending at screenHeight plus bottomOffset.
		float topMarginDp = AppContext.screenHeight + AppContext.bottomOffset;
		tabBarTop = topMarginDp;
		labelOffset = 12.0f * AppContext.density;
		indicatorHeight = 2.0f * AppContext.density;

		itemWidth = 28 * AppContext.density;
		itemHeight = 28 * AppContext.density;
		margin = 12.0f * AppContext.density;
		float offsetX = 0;

		String[] labels = AppContext.AppContext.getResources().getStringArray(R.array.brilezo_ui_diy_setting_options);

		Paint textPaint = new Paint();
		textPaint.setARGB(Color.alpha(0xffffffff), Color.red(0xffffffff), Color.green(0xffffffff), Color.blue(0xffffffff));
		textPaint.setTextSize(16.0f * AppContext.density);
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(true);

		int elCount = labels.length;
		// Each tab is an equal share of the screen width; with a width of 1080 and 4 labels, tab i
		// spans i·270 to (i+1)·270 and is 80dp tall.
		float width = AppContext.screenWidth / elCount;
		float height = 80.0f * AppContext.density;

		tabBarHeight = height;

		tabs = new TabItem[elCount];
		for (int i = 0; i < elCount; i++) {
			// imageNames and layerOrder are indexed by the same i, so the label array may have at
			// most four entries.
			Texture icon = ImageLoader.loadCachedTexture("IMAGES/" + imageNames[i]);

			RectF rect = new RectF(i * width + offsetX, tabBarTop - tabBarHeight, (i + 1) * width + offsetX, tabBarTop);
			tabs[i] = new TabItem(this, icon, labels[i], textPaint, rect, layerOrder[i]);
		}
	}

	/**
	 * Linear search returning the first widget matching both type and id, or null when none
	 * matches.
	 */
	public final LockElement findWidget(int objType, int objId)
	{
		if (widgets != null) {
			try {
				for (LockElement widget : widgets) {
					if (widget != null) {
						if (widget.getObjType() == objType) {
							if (widget.getObjId() == objId) {
								return widget;
							}
						}
					}
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 * When interactive, the outgoing page's code 2 ends its transition, and code 3 makes the
	 * current page blink. For the current page, code 1 drops the outgoing page, and codes 4 and 2
	 * make the outgoing page current again with its tab selected. Code 3 makes the outgoing page
	 * blink.
	 */
	@Override
	public final void update()
	{
		if (animState == 3) 
		{
			if (!introDone && introPlaying && introAnimation != null)
			{
				introAnimation.update();
			}
			if (topScene != null) {
				byte state = topScene.advance();
				if (state == 2) {
					topScene.deactivate();
					topScene = null;
				} else if (state == 3) {
					currentScene.startBlink();
				}
			}
			if (currentScene != null) {
				byte state = currentScene.advance();
				if (state == 1) {
					topScene.deactivate();
					topScene = null;
				} else if (state == 4 || state == 2) {
					currentScene = topScene;
					topScene = null;
					selectTab(currentScene.getItemId());
				} else if (state == 3)
					topScene.startBlink();

				currentScene.update();
			}
		} else if (animState == 1) {
			// slide-in
			float slideStep = slideOffset * 2.0f / animFrames;
			float fadeStep = (1.0f - slideProgress) * 2.0f / animFrames;

			// Each frame removes 2/animFrames of what is left, an easing that slows down. With a
			// 240px bar, the offsets go 192, then about 149.3. With one frame left the step is
			// twice the remainder, so the checks below end the slide by then.
			slideOffset -= slideStep;
			slideProgress += fadeStep;

			--animFrames;

			if (slideOffset <= 0.0f || slideProgress >= 1.0f || animFrames == 0) {
				slideOffset = 0.0f;
				slideProgress = 0.0f;
				animState = 3;

				if (!introDone) {
					introPlaying = true;
					// The guide starts with sequence 0 only once the tab bar is in place.
					if (introAnimation != null)
						introAnimation.setSequence(0);
				}
			}

		} else if (animState == 2) {
			// Mirror of the slide-in: the offset grows toward tabBarHeight and the alpha falls
			// toward 0 on the same easing.
			float slideStep = (tabBarHeight - slideOffset) * 2.0f / animFrames;
			float fadeStep = slideProgress * 2.0f / animFrames;

			slideOffset += slideStep;
			slideProgress -= fadeStep;

			--animFrames;

			if (slideOffset >= tabBarHeight || slideProgress <= 0.0f || animFrames == 0) {
				animState = 0;
				slideProgress = 1.0f;

				// Once the bar is hidden, the whole scene is exited.
				AppContext.IntentDispatcher.exitScene();
			}
		}
	}

	/**
	 * Appends without re-sorting, then hands the whole list to the object-list page if that page
	 * has been created.
	 */
	public final void addWidget(LockElement el)
	{
		if (el != null) {
			try {
				if (widgets != null) {
					widgets.add(el);
				}
				ObjectListScene scene = (ObjectListScene) sceneCache.get(1);
				if (scene != null) {
					scene.setItems(widgets);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Removes the element and hands the list again to the object-list page if it exists.
	 */
	public final void removeWidget(LockElement el)
	{
		if (el != null) {
			try {
				if (widgets != null) {
					widgets.remove(el);
				}
				ObjectListScene scene = (ObjectListScene) sceneCache.get(1);
				if (scene != null) {
					scene.setItems(widgets);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Layers are drawn back to front: base scene, background, blurred backdrop with the current
	 * page's shadow, outgoing page, current page, then the tab bar or guide.
	 */
	@Override
	public final void draw(GL10 gl, GlCanvas canvas)
	{
		super.draw(gl, canvas);

		if (background != null)
			background.onDraw(gl, canvas);

		if (currentScene != null && currentScene.getItemId() != 1) {
			if (hintTimer > 0) {
				--hintTimer;

				if (hintTimer == 0)
					BlurBackground.reset();
			}

			// When leaving the list page, the backdrop's alpha follows the current page's progress
			// while the list fades by one minus that progress.
			if (topScene != null && topScene.getItemId() == 1) {
				canvas.setAlphaScale(currentScene.getProgress());
				BlurBackground.drawBlurred(gl, canvas, this);
				BlurBackground.drawFade(gl, canvas);
				currentScene.drawShadow(gl, canvas);
				canvas.resetAlphaScale();
			} else {
				BlurBackground.drawBlurred(gl, canvas, this);
				BlurBackground.drawFade(gl, canvas);
				currentScene.drawShadow(gl, canvas);
			}
		}

		if (topScene != null) {
			if (topScene.getItemId() == 1) {
				canvas.setAlphaScale(1.0f - currentScene.getProgress());
				topScene.draw(gl, canvas);
				canvas.resetAlphaScale();
			} else {
				topScene.applyTransform(canvas);
				topScene.draw(gl, canvas);
				topScene.drawContent(gl, canvas);
				topScene.restoreTransform(canvas);
			}
		}

		if (currentScene != null) {
			currentScene.applyTransform(canvas);
			currentScene.draw(gl, canvas);

			// In states 4 and 5 the content is drawn outside the page transform, faded by the
			// secondary progress.
			if (currentScene.getState() != 4 && currentScene.getState() != 5) {
				currentScene.drawContent(gl, canvas);
			}

			currentScene.restoreTransform(canvas);

			if (currentScene.getState() == 4 || currentScene.getState() == 5) {
				canvas.setAlphaScale(currentScene.getSecondaryProgress());
				currentScene.drawContent(gl, canvas);
				canvas.resetAlphaScale();
			}
		}

		if (animState == 3) {
			drawTabs(gl, canvas);

			if (!introDone && introPlaying && introAnimation != null)
			{
				introAnimation.draw(gl, canvas);
				
				// Sequence 0 plays once and moves to 1; a release in onTouch moves 1 to 2. When 2
				// ends, the guide is marked done and the flag is stored.
				if (introAnimation.isLastFrame())
				{
					if (introAnimation.getSequenceId() == 0)
					{
						introAnimation.setSequence(1);
					}
					else if (introAnimation.getSequenceId() == 2)
					{
						introPlaying = false;
						introDone = true;
						
						DiyPrefs prefs = new DiyPrefs();
						prefs.setGuideShown(introDone);
						prefs.close();
					}
				}
			}

		} else if (animState == 1) {
			// The tab bar is shifted down by slideOffset and faded by slideProgress; the shift is
			// undone afterwards so later drawing is not moved.
			canvas.setAlphaScale(slideProgress);
			canvas.translate(0.0f, slideOffset);
			drawTabs(gl, canvas);
			canvas.translate(0.0f, -slideOffset);
			canvas.resetAlphaScale();
		} else if (animState == 2) {
			canvas.setAlphaScale(slideProgress);
			canvas.translate(0.0f, slideOffset);
			drawTabs(gl, canvas);
			canvas.translate(0.0f, -slideOffset);
			canvas.resetAlphaScale();
		}
	}

	/**
	 * Whenever a page is current, it gets key-downs outright and the base scene never sees them.
	 */
	@Override
	public final boolean onKeyDown(int key, KeyEvent event)
	{
		if (currentScene != null)
			return currentScene.handleKey(key, event);

		return super.onKeyDown(key, event);
	}

	@Override
	public final boolean onKeyUp(int key, KeyEvent event)
	{
		// Key-ups are swallowed while a page is current.
		if (currentScene != null) {
			return false;
		}

		return super.onKeyUp(key, event);
	}

	/**
	 * Input is taken only while interactive. A tab is pressed when the down point falls in it
	 * during a scroll. It is switched to only if the release point is in the same pressed tab.
	 * Every tab's pressed flag is cleared on any release. Tab handling does not consume the touch,
	 * so it still goes on to the current page.
	 */
	@Override
	public final boolean onTouch(TouchTracker tracker)
	{
		if (animState == 3) {
			if (introDone || !introPlaying) {
				if (tabs != null && tabs.length > 0) {
					for (TabItem tab : tabs) {
					    
						if (tracker.isScrolling()) {
							float x = tracker.getDownPoint().x;
							float y = tracker.getDownPoint().y;
							if (tab.bounds.contains(x, y)) {
								tab.pressed = true;
							}
						} else if (tracker.isReleased()) {
							float x = tracker.getVelocityPoint().x;
							float y = tracker.getVelocityPoint().y;
							if (tab.pressed == true) {
								if (tab.bounds.contains(x, y)) {
									tab.scene.selectTab(tab.tabId);
									tab.scene.switchScene(tab.tabId);
								}
							}

							tab.pressed = false;
						}
					}
				}

				if (currentScene != null && !currentScene.isTouchBlocked(tracker)) {
					return currentScene.handleTouch(tracker);
				}
			} else {
				// During the guide, only a release is handled, and only to move sequence 1 to 2.
				if (tracker.isReleased()) {
					if (introAnimation.getSequenceId() == 1)
						introAnimation.setSequence(2);
				}
			}
		}
		return super.onTouch(tracker);
	}

	@Override
	public final void start()
	{
		if(background != null && background instanceof WaterScapeElement){
			((WaterScapeElement)background).zeroBuffers();
		}
		// Making the countdown 1 has the first non-list frame reset the blurred backdrop.
		hintTimer = 1;
		// slide-in
		animState = 1;
		// The tab bar starts a full bar height below its place, fully transparent, and arrives
		// over 10 frames.
		slideOffset = tabBarHeight;
		slideProgress = 0.0f;
		animFrames = 10;
	}

	@Override
	public final void onPause()
	{

	}

	@Override
	public final boolean isReady()
	{
		return super.isReady();
	}

	@Override
	public final void onResume()
	{

	}

	/**
	 * Every cached page is released, then the guide movie and each tab's texture and label. Stack
	 * and cache end up null, so navigation methods cannot be used after this. Exceptions are
	 * printed and do not propagate.
	 */
	@Override
	public final void release()
	{
		try {
			super.release();

			instance = null;
			BlurBackground.release();

			currentScene = null;
			
			if (sceneStack != null)
			{
				sceneStack.clear();
				sceneStack = null;
			}
			if (sceneCache != null) {
				for (int i = sceneCache.size() - 1; i >= 0; i--) {
					DiySceneItem item = sceneCache.valueAt(i);
					item.release();
				}
				sceneCache.clear();
				sceneCache = null;
			}

			if (introAnimation != null)
			{
				introAnimation.release();
				introAnimation = null;
			}
			if (tabs != null) {
				for (TabItem tab : tabs) {
					if (tab.texture != null) {
						tab.texture.release();
						tab.texture = null;
					}
					if (tab.label != null) {
						tab.label.release();
						tab.label = null;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the old 9029 element, its children and its partner from both widgets and the host,
	 * recycling each. It then loads the stored panel package and gathers the new element's parts.
	 * Returns true only when the new element is a DiyElement reporting isLoaded; otherwise a toast
	 * reports the failure.
	 */
	public final boolean replaceMainWidget()
	{
		boolean succ = false;
		LockElement oldEl = host.findElement(9029);
		if (oldEl != null) {
			if (oldEl instanceof DiyElement) {
				DiyElement mainUnit = (DiyElement) oldEl;
				ArrayList<LockElement> children = mainUnit.getChildren();
				if (children != null) {
					for (LockElement el : children) {
						widgets.remove(el);
						host.removeElement(el);
						el.recycle();
					}
				}

				LockElement partner = mainUnit.getPartner();
				if (partner != null) {
					widgets.remove(partner);
					host.removeElement(partner);
					partner.recycle();
				}
			}
			widgets.remove(oldEl);
			host.removeElement(oldEl);
			oldEl.recycle();
		}
		DiyPrefs diyPrefs = new DiyPrefs();
		String unitPkg = diyPrefs.getDiyPanelPkg();
		diyPrefs.close();
		host.loadUnlockElement(unitPkg);

		LockElement newEl = host.findElement(9029);
		if (newEl != null) {
			if (newEl instanceof DiyElement) {
				DiyElement mainUnit = (DiyElement) newEl;
				succ = mainUnit.isLoaded();

				ArrayList<LockElement> children = mainUnit.getChildren();
				if (children != null) {
					for (LockElement el : children) {
						widgets.add(el);
					}
				}

				LockElement partner = mainUnit.getPartner();
				if (partner != null) {
					widgets.add(partner);
				}
			}
			// The new element itself is listed and the list re-sorted only when loading succeeded.
			if (succ) {
				widgets.add(newEl);
				LockSceneMode.sortByLayer(widgets);
			} else {
				DialogHelper.showToast(AppContext.AppContext, R.string.could_not_load_unlock);
			}
		} else {
			DialogHelper.showToast(AppContext.AppContext, R.string.could_not_load_unlock);
			succ = false;
		}
		return succ;
	}

	/**
	 * Replaces the 9030 element the same way, using the stored time-and-date package or
	 * AppContext.timeDateName when none is stored. It returns false only when the host has no 9030
	 * element after the new one is added.
	 */
	public final boolean replaceSecondaryWidget()
	{
		LockElement oldEl = host.findElement(9030);
		if (oldEl != null && oldEl instanceof com.brilezo.lock.object.element.DiyScene) {
			com.brilezo.lock.object.element.DiyScene dynamicScene = (com.brilezo.lock.object.element.DiyScene) oldEl;
			List<LockElement> widgetList = dynamicScene.getChildElements();
			if (widgetList != null) {
				for (LockElement widget : widgetList) {
					widgets.remove(widget);
					host.removeElement(widget);
					widget.recycle();
				}
			}
			widgets.remove(oldEl);
			host.removeElement(oldEl);
			oldEl.recycle();
		}
		DiyPrefs diyPrefs = new DiyPrefs();
		String resPkg = diyPrefs.getSelectedTimeDate();
		diyPrefs.close();
		if (TextUtils.isEmpty(resPkg)) {
			resPkg = AppContext.timeDateName;
		}

		LockElement newEl = LockSceneMode.createElement(resPkg, 9030);
		host.addElement(newEl);
		newEl.checkFileName((GL10) null);
		newEl.release();

		boolean succ = true;
		LockElement el = host.findElement(9030);
		if (el != null) {
			if (el instanceof com.brilezo.lock.object.element.DiyScene) {
				com.brilezo.lock.object.element.DiyScene dynamicScene = (com.brilezo.lock.object.element.DiyScene) el;
				// The new container reports back to this scene, as the one in setupElements does.
				dynamicScene.setListener(this);

				List<LockElement> widgetList = dynamicScene.getChildElements();
				if (widgetList != null) {
					for (LockElement widget : widgetList) {
						widgets.add(widget);
					}
				}
			}
			widgets.add(el);
			// Panel sync is reset and run again after the container has been swapped.
			PanelSync.reset();
			PanelSync.sync();
			LockSceneMode.sortByLayer(widgets);
		} else {
			succ = false;
		}
		return succ;
	}

	/**
	 * Pops the current page. If a page remains, it is revealed by slide or fade by its variant, as
	 * in returnToScene. If the stack is now empty, the tab bar starts sliding out instead.
	 * Example: stack [1] pops to empty, so the slide-out begins.
	 */
	public final void closeCurrent()
	{
		if (popScene() && sceneStack.size() != 0) {
			topScene = sceneStack.peek();

			if (topScene.getVariant() == 0) {
				topScene.activate();
				topScene.settle();

				currentScene.startSlideOut();
				currentScene.finishPending();
			} else {
				currentScene.startFadeOut();

				topScene.resetState();
			}
		} else {
			// slide-out
			animState = 2;
			// The bar starts in place and fully opaque and leaves over 10 frames; update then
			// calls exitScene.
			slideOffset = 0.0f;
			slideProgress = 1.0f;
			animFrames = 10;

		}
	}

	/**
	 * Rebuilds the background mesh, only when the background is a WaterScapeElement.
	 */
	public final void startBackground()
	{
		if(background != null && background instanceof WaterScapeElement){
			((WaterScapeElement)background).rebuildMesh();
		}
	}
	
	/**
	 * Clears the background's buffers, only when it is a WaterScapeElement.
	 */
	public final void stopBackground()
	{
		if(background != null && background instanceof WaterScapeElement){
			((WaterScapeElement)background).clearBuffers();
		}
	}

}
