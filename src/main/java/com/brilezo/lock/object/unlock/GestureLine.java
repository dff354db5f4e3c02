/*
 * Runs a pattern lock on the GL lock screen: the user drags from one element sprite to others, and
 * the order of the connected elements' indices, joined by commas, is compared with a saved string.
 * load reads a JSON config into gestureBean and builds the resources, elements and line styles.
 * onTouch moves elements between four lists as the finger passes, appending to points and
 * recordedIds; on release it either records a new pattern or checks it. update advances the tip
 * animation and clears the line after a delay, and draw renders line, elements and tip. When no
 * pattern is saved, a two-pass setup driven by the tip states runs first.
 */
package com.brilezo.lock.object.unlock;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnlockGestureBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.ui.ScriptError;
import com.telmerex.flocker.common.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public final class GestureLine extends LockObject {
	/**
	 * Setup states: FIRST waits for the first drawing and REAL for the confirming one. The TO…
	 * states and START are tip transitions that update() leaves once their animation reaches its
	 * last frame, and END hides the tip and then turns setup off.
	 */
	private static final byte STATE_START = 0;
	private static final byte STATE_TOFIRST = 1;
	private static final byte STATE_FIRST = 2;
	private static final byte STATE_TOREAL = 3;
	private static final byte STATE_REALTOFIRST = 4;
	private static final byte STATE_REAL = 5;
	private static final byte STATE_END = 6;

	/**
	 * Set by load from the JSON config; every line width, element table and action list below is
	 * read from it.
	 */
	UnlockGestureBean gestureBean;
	int openDelay;
	/**
	 * True while no pattern is saved, i.e. setup mode; it also gates tip updates, tip drawing and
	 * the two-pass branch on release.
	 */
	private boolean enabled;
	int actionIndex;

	private FlashSprite tip;
	private ResourceItem[] resources;
	private SpriteAnimator[] elements;

	private MusicPlayer failSound;


	/**
	 * Each element is in one of four lists: active (free), selected (newest connected, its line
	 * follows the finger), pending (the live segment crosses its bounds but not yet its collision
	 * rect) and failed (connected earlier, line fixed to the next one). onTouch treats the gesture
	 * as not started only while all are active.
	 */
	private List<SpriteAnimator> activeElements = new ArrayList<SpriteAnimator>();
	private List<SpriteAnimator> selectedElements = new ArrayList<SpriteAnimator>();
	private List<SpriteAnimator> pendingElements = new ArrayList<SpriteAnimator>();
	private List<SpriteAnimator> failedElements = new ArrayList<SpriteAnimator>();
	/**
	 * Connection points of the connected elements in order; draw joins them as a polyline.
	 */
	private List<PointF> points = new ArrayList<PointF>();

	private float lineWidth;
	private float failLineWidth;

	private float lineAlpha;
	private float failLineAlpha;

	private int lineColor;
	private int failLineColor;

	private byte state;

	/**
	 * lastX/lastY is the finger; anchorX/anchorY is the connection point of the newest connected
	 * element, the start of the live segment and of every crossing test.
	 */
	private float lastX;
	private float lastY;
	private float anchorX;
	private float anchorY;

	/**
	 * After a release, timing keeps the line on screen from timingStart until the success or fail
	 * duration passes; failed also picks the fail width and colour.
	 */
	private long timingStart;
	private boolean failed;
	private boolean timing;
	private boolean handled;

	/**
	 * Pattern as stored, e.g. "0,4,8"; empty means no pattern, which puts the object in setup
	 * mode.
	 */
	private String savedPath;

	/**
	 * Orders by counter, ascending, with an exchange sort. Example [2,0,1]: i=0 swaps with 0
	 * giving [0,2,1]; i=1 swaps with 1 giving [0,1,2]. Any exception is swallowed and leaves the
	 * list as it is.
	 */
	private static void sortElements(List<SpriteAnimator> elements) {
		try {
			if (elements == null || elements.size() == 0) {
				return;
			}
			int size = elements.size();
			for (int i = 0, n = size - 1; i < n; i++) {
				for (int j = i + 1; j < size; j++) {
					SpriteAnimator ca = elements.get(j);
					if (ca.counter < elements.get(i).counter) {
						elements.set(j, elements.get(i));
						elements.set(i, ca);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void runActions(ActionLinkBean[] actionLinks) {
		// Does nothing without a listener or links; otherwise the listener restarts the linked
		// actions.
		if (listener == null || actionLinks == null) {
			return;
		}
		listener.restartLinkedActions(actionLinks);
	}

	/**
	 * Without a tip sprite, transitional states are passed through at once, since no animation
	 * marks their end.
	 */
	private void setState(byte state) {
		this.state = state;
		if (tip == null) {
			if (state == STATE_START || state == STATE_TOFIRST
					|| state == STATE_REALTOFIRST) {
				this.state = STATE_FIRST;
			} else if (state == STATE_TOREAL) {
				this.state = STATE_REAL;
			} else if (state == STATE_END) {
				enabled = false;
			}
			return;
		}

		switch (this.state) {
		case STATE_START:
			tip.setSequenceById(gestureBean.getTipShowAction());
			break;
		case STATE_TOFIRST:
			tip.setSequenceById(gestureBean.getTipShowToFirstAction());
			break;
		case STATE_FIRST:
			tip.setSequenceById(gestureBean.getTipFirstAction());
			break;
		case STATE_TOREAL:
			tip.setSequenceById(gestureBean.getTipFirstToRealAction());
			break;
		case STATE_REALTOFIRST:
			tip.setSequenceById(gestureBean.getTipRealToFirst());
			break;
		case STATE_REAL:
			tip.setSequenceById(gestureBean.getTipRealAction());
			break;
		case STATE_END:
			tip.setSequenceById(gestureBean.getTipHideAction());
			break;
		}
	}

	public GestureLine(String name, int directoryIndex) {
		super(name, directoryIndex);
	}

	private static void playSound(MusicPlayer player) {
		try {
			// Plays only when sound is enabled in preferences; a failing player is logged, not
			// thrown.
			if (AppPreferences.isSoundEnabled()) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Animation states passed to SpriteAnimator.setAnimState:
	// 0 idle, 1 touched, 2 connected, 4 failed, 5 failing, 6 done,
	// 7 failed while done, 8 left behind on the line
	private void onSuccess() {
		// Ends a matching gesture: untouched elements get state 6, connected ones (failed and
		// selected lists) state 4, pending ones 6, and all go back to activeElements, so the next
		// touch starts from a full list. points are kept so the line lingers until update clears
		// it.
		failed = false;

		for (SpriteAnimator ca : activeElements) {
			ca.setAnimState((byte) 6);
		}

		for (SpriteAnimator ca : failedElements) {
			ca.setAnimState((byte) 4);
			activeElements.add(ca);
		}
		failedElements.clear();

		for (SpriteAnimator ca : selectedElements) {
			ca.setAnimState((byte) 4);
			activeElements.add(ca);
		}
		selectedElements.clear();

		for (SpriteAnimator ca : pendingElements) {
			ca.setAnimState((byte) 6);
			activeElements.add(ca);
		}
		pendingElements.clear();
		resetRecord();
	}

	/**
	 * Same gathering as onSuccess, but with states 7 and 5; it sets failed so the lingering line
	 * uses fail styles and the fail duration, and plays the fail sound if one loaded.
	 */
	private void onFail() {
		failed = true;
		if (failSound != null) {
			playSound(failSound);
		}

		for (SpriteAnimator ca : activeElements) {
			ca.setAnimState((byte) 7);
		}

		for (SpriteAnimator ca : failedElements) {
			ca.setAnimState((byte) 5);
			activeElements.add(ca);
		}
		failedElements.clear();

		for (SpriteAnimator ca : selectedElements) {
			ca.setAnimState((byte) 5);
			activeElements.add(ca);
		}
		selectedElements.clear();

		for (SpriteAnimator ca : pendingElements) {
			ca.setAnimState((byte) 7);
			activeElements.add(ca);
		}
		pendingElements.clear();

		// The chosen index is kept in actionIndex. onUnlockFinished reuses it on the success list,
		// or takes that list's last entry when the list is shorter.
		if (gestureBean.getListFailActionLink() != null
				&& gestureBean.getListFailActionLink().size() != 0) {
			actionIndex = com.brilezo.lock.util.LockUtils
					.randomBelow(gestureBean.getListFailActionLink().size());
			runActions(gestureBean.getListFailActionLink().get(actionIndex));
		}
		resetRecord();
	}

	/**
	 * Re-sorting keeps activeElements in counter order after elements were appended back in
	 * arbitrary order; the recorded id string is emptied for the next gesture.
	 */
	private void resetRecord() {
		sortElements(activeElements);
		recordedIds.delete(0, recordedIds.length());
	}

	/**
	 * Returns every element to activeElements with state 0 and, unlike onSuccess and onFail,
	 * clears the drawn line at once.
	 */
	private void resetAll() {
		for (SpriteAnimator ca : failedElements) {
			ca.setAnimState((byte) 0);
			activeElements.add(ca);
		}
		failedElements.clear();

		for (SpriteAnimator ca : selectedElements) {
			ca.setAnimState((byte) 0);
			activeElements.add(ca);
		}
		selectedElements.clear();

		for (SpriteAnimator ca : pendingElements) {
			ca.setAnimState((byte) 0);
			activeElements.add(ca);
		}
		pendingElements.clear();
		points.clear();
		sortElements(activeElements);
		resetRecord();
	}

	@Override
	public final void update() {
		// The tip state machine only runs in setup mode; each transitional state moves on when its
		// animation shows its last frame, and END turns setup off.
		if (enabled && tip != null) {
			switch (state) {
			case STATE_START:
				if (tip.isLastFrame()) {
					setState(STATE_TOFIRST);
				}
				break;
			case STATE_TOFIRST:
				if (tip.isLastFrame()) {
					setState(STATE_FIRST);
				}
				break;
			case STATE_TOREAL:
				if (tip.isLastFrame()) {
					setState(STATE_REAL);
				}
				break;
			case STATE_REALTOFIRST:
				if (tip.isLastFrame()) {
					setState(STATE_FIRST);
				}
				break;
			case STATE_END:
				if (tip.isLastFrame()) {
					enabled = false;
				}
				break;
			}
			tip.update();
		}

		if (timing) {
			// Example: success time 500 ms, released at t; the first update at or after t+500
			// clears the line. A duration of 0 or less clears it on the very next update.
			long duration = failed ? gestureBean.getLongLineFailTime()
					: gestureBean.getLongLineSuccessTime();
			boolean finished = duration <= 0;
			if (duration > 0) {
				if (System.currentTimeMillis() - timingStart >= duration) {
					finished = true;
				}
			}
			if (finished) {
				timing = false;
				points.clear();
			}
		}

		// Elements animate in every mode, whatever the tip state.
		if (elements != null) {
			for (SpriteAnimator ca : elements) {
				ca.update();
			}
		}
	}

	@Override
	public final void load(GL10 unused) {
		try {
			// The config is read as one UTF string and parsed with Gson; a null read leaves the
			// object unconfigured.
			String configf = openStream(AppContext.context, getThemeId(),
					getFileName()).readUTF();
			if (configf == null) {
				return;
			}
			gestureBean = new Gson().fromJson(configf, UnlockGestureBean.class);

			// Shift for tips placed from the bottom: e.g. screen 1920, topOffset 0, design height
			// 1280 at scale 1.0 gives 640, so a tip at y 100 lands at 740 unless tipTopDown is
			// set.
			float offsetY = AppContext.screenHeight
					+ AppContext.topOffset - AppContext.designHeight
					* getUnitScale();

			FastAppStore faststore = new FastAppStore(AppContext.context);
			// A stored pattern for this theme means unlock mode; none means setup mode.
			savedPath = FastAppStore.load(getThemeId());
			enabled = TextUtils.isEmpty(savedPath);
			faststore.commit();

			openDelay = gestureBean.getIntOpendelay();

			tip = loadSprite(gestureBean.getTipFileName());
			if (tip != null) {
				tip.setOffset(
						gestureBean.getTipX() * getUnitScale(),
						gestureBean.getTipY() * getUnitScale()
								+ (gestureBean.isTipTopDown() ? 0 : offsetY));
				if (enabled) {
					tip.setSequenceById(gestureBean.getTipShowAction());
					setState(STATE_START);
				}
			} else if (enabled) {
				setState(STATE_START);
			}

			// The click-rect, connect-rect and connect-point arrays are parallel to the resource
			// file names and indexed by the same i, all scaled by the unit scale.
			String rresources[] = gestureBean.getResourcesFileName();
			if (rresources != null) {
				final int length = rresources.length;
				resources = new ResourceItem[length];
				for (int i = 0; i < length; i++) {
					resources[i] = new ResourceItem(this);
					resources[i].sprite = loadSprite(rresources[i]);
					resources[i].boundsX = gestureBean.getIntResClickRectX()[i]
							* getUnitScale();
					resources[i].boundsY = gestureBean.getIntResClickRectY()[i]
							* getUnitScale();
					resources[i].boundsWidth = gestureBean.getIntResClickWidth()[i]
							* getUnitScale();
					resources[i].boundsHeight = gestureBean.getIntResClickHeight()[i]
							* getUnitScale();

					resources[i].hitX = gestureBean.getIntResConnRectX()[i]
							* getUnitScale();
					resources[i].hitY = gestureBean.getIntResConnRectY()[i]
							* getUnitScale();
					resources[i].hitWidth = gestureBean.getIntResConnWidth()[i]
							* getUnitScale();
					resources[i].hitHeight = gestureBean.getIntResConnHeight()[i]
							* getUnitScale();
					resources[i].connX = gestureBean.getIntResConnX()[i]
							* getUnitScale();
					resources[i].connY = gestureBean.getIntResConnY()[i]
							* getUnitScale();
				}
			}

			// Each style array holds exactly two entries, [normal, fail]; any other length falls
			// back to the defaults below.
			if (gestureBean.getIntLineWidth() != null
					&& gestureBean.getIntLineWidth().length == 2) {
				lineWidth = gestureBean.getIntLineWidth()[0] * getUnitScale();
				failLineWidth = gestureBean.getIntLineWidth()[1]
						* getUnitScale();
			} else {
				lineWidth = 5 * getUnitScale();
				failLineWidth = 5 * getUnitScale();
			}

			if (gestureBean.getIntLineAlpha() != null
					&& gestureBean.getIntLineAlpha().length == 2) {
				lineAlpha = gestureBean.getIntLineAlpha()[0];
				failLineAlpha = gestureBean.getIntLineAlpha()[1];
			} else {
				lineAlpha = 1.0f;
				failLineAlpha = 1.0f;
			}

			if (gestureBean.getIntLineColor() != null
					&& gestureBean.getIntLineColor().length == 2) {
				lineColor = gestureBean.getIntLineColor()[0];
				failLineColor = gestureBean.getIntLineColor()[1];
			} else {
				// Defaults are opaque black for the normal line and opaque red for the fail line,
				// in ARGB.
				lineColor = 0xFF000000;
				failLineColor = 0xFFFF0000;
			}

			String soundPath = null;
			// A sound that fails to prepare is logged and skipped, so the elements below still
			// load.
			try {
				soundPath = gestureBean.getSuccessSoundPath();
				String sfn = null;
				if (TextUtils.isEmpty(soundPath) == false) {
					musicPlayer = new MusicPlayer(isUseFolder());
					sfn = resolvePath(getThemeId(), soundPath);
					musicPlayer.prepare(sfn);
				}
				soundPath = gestureBean.getFailSoundPath();
				if (TextUtils.isEmpty(soundPath) == false) {
					failSound = new MusicPlayer();
					sfn = resolvePath(getThemeId(), soundPath);
					failSound.prepare(sfn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (gestureBean.getIntElementId() != null) {
				elements = new SpriteAnimator[gestureBean.getIntElementId().length];
				for (int i = 0; i < elements.length; i++) {
					elements[i] = new SpriteAnimator(this);
					// Element ids index the resources array, so each must be below the resource
					// count.
					ResourceItem r = resources[gestureBean.getIntElementId()[i]];
					elements[i].setSpriteData(r);
					elements[i].posX = gestureBean.getIntElementX()[i]
							* getUnitScale();
					elements[i].posY = gestureBean.getIntElementY()[i]
							* getUnitScale();
					elements[i].phase = gestureBean.getIntElementPlayMode()[i];
					elements[i].rotating = gestureBean.isRotation()[i];
					elements[i].baseAngle = gestureBean.getFloatDefRotation()[i];
					elements[i].idleFrames = gestureBean.getIntDefAction()[i];
					elements[i].walkFrames = gestureBean.getIntClickAction()[i];
					elements[i].jumpFrames = gestureBean.getIntRunActon()[i];
					elements[i].fallFrames = gestureBean.getIntConnAction()[i];
					elements[i].hitFrames = gestureBean.getIntConnFailAction()[i];
					elements[i].deathFrames = gestureBean
							.getIntNotConnFailAction()[i];
					elements[i].attackFrames = gestureBean.getIntSuccessConnAction()[i];
					elements[i].specialFrames = gestureBean
							.getIntSuccessNotConnAction()[i];

					elements[i].absolute = gestureBean.isElementTopDown()[i];
					// counter is the element's index; it is the id written to recordedIds and the
					// key sortElements orders by.
					elements[i].counter = i;
					elements[i].layout();
					activeElements.add(elements[i]);
				}
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.unkownerror, this);
			}
		}
	}

	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		if (points != null && points.size() != 0) {
			final int size = points.size();
			for (int i = 0; i < size - 1; i++) {
				canvas.drawLine(gl, points.get(i).x, points.get(i).y,
						points.get(i + 1).x, points.get(i + 1).y,
						failed ? failLineWidth : lineWidth,
						failed ? failLineColor : lineColor);
			}
			if (!timing) {
				canvas.drawLine(gl, points.get(size - 1).x,
						points.get(size - 1).y, lastX, lastY,
						failed ? failLineWidth : lineWidth,
						failed ? failLineColor : lineColor);
			}
		}

		if (elements != null) {
			for (SpriteAnimator ca : elements) {
				ca.draw(gl, canvas);
			}
		}
		if (enabled && tip != null) {
			tip.draw(gl, canvas);
		}
	}

	@Override
	public final void onUnlockFinished(boolean unlocked) {
		// resetAll runs first so the success actions start on idle elements.
		resetAll();
		if (gestureBean.getListSuccessActionLink() != null
				&& gestureBean.getListSuccessActionLink().size() != 0) {
			// Index is clamped to the list: e.g. actionIndex 3 with two success links runs entry
			// 1.
			ActionLinkBean[] actionLinks = gestureBean.getListSuccessActionLink().get(
					Math.min(actionIndex, gestureBean.getListSuccessActionLink().size() - 1));
			if (listener != null && actionLinks != null) {
				listener.restartLinkedActions(actionLinks);
			}
		}
		if (musicPlayer != null && unlocked) {
			musicPlayer.reset();
		}
		if (failSound != null && unlocked) {
			failSound.reset();
		}
	}

	/**
	 * Set before posting the unlock request, so further matching releases do not post again while
	 * it stays true.
	 */
	boolean pending;
	/**
	 * Counters of connected elements, comma-joined: touching element 2, then reaching 5 and 7,
	 * gives "2,5,7".
	 */
	private StringBuilder recordedIds = new StringBuilder();

	@Override
	public final boolean onTouch(TouchTracker touchTracker) {
		handled = false;
		// All elements active means no gesture is running; only a touch inside one of them can
		// start one.
		if (activeElements.size() == elements.length) {
			for (SpriteAnimator ae : activeElements) {
				if (ae.containsPoint(touchTracker)) {
					lastX = touchTracker.getDownPoint().x;
					lastY = touchTracker.getDownPoint().y;
					anchorX = ae.data.connX;
					anchorY = ae.data.connY;

					// A new drag clears any lingering line and fail styling from the last gesture.
					if (touchTracker.isScrolling()
							&& !touchTracker.isMultiTouch()) {
						timing = failed = false;
						points.clear();
						ae.setAnimState((byte) 1);
					}
					// A release on the start element cancels the gesture and returns everything to
					// idle.
					if (touchTracker.isReleased()) {
						ae.setAnimState((byte) 0);
						resetAll();
					} else if (touchTracker.isMultiTouch()) {
						activeElements.remove(ae);
						selectedElements.add(ae);
						lastX = touchTracker.getCurrentPoint().x;
						lastY = touchTracker.getCurrentPoint().y;

						ae.targetX = lastX;
						ae.targetY = lastY;

						ae.setAnimState((byte) 2);
						points.add(new PointF(anchorX, anchorY));
						recordedIds.append(ae.counter);
					}
					handled = true;
					break;
				}
			}
		} else {
			// A gesture is running, so every move is consumed and the finger becomes the end of
			// the live segment.
			handled = true;
			lastX = touchTracker.getCurrentPoint().x;
			lastY = touchTracker.getCurrentPoint().y;
			// Removing shifts later items down, so i and n are stepped back to avoid skipping the
			// next element.
			for (int i = 0, n = activeElements.size(); i < n; i++) {
				SpriteAnimator ae = activeElements.get(i);
				if (ae.intersectsBounds(anchorX, anchorY, lastX, lastY)) {
					activeElements.remove(ae);
					i--;
					n--;
					pendingElements.add(ae);
					ae.setAnimState((byte) 1);
				}
			}

			// Pending elements that the segment no longer crosses return to active; those whose
			// collision rect it reaches are connected.
			for (int i = 0, n = pendingElements.size(); i < n; i++) {
				SpriteAnimator ae = pendingElements.get(i);
				if (!ae.intersectsBounds(anchorX, anchorY, lastX, lastY)) {
					pendingElements.remove(ae);
					i--;
					n--;
					activeElements.add(ae);
					ae.setAnimState((byte) 0);

					sortElements(activeElements);
				} else if (ae.intersectsCollisionBounds(anchorX, anchorY, lastX, lastY)) {
					pendingElements.remove(ae);
					i--;
					n--;

					// Each earlier selected element is fixed to the next one's connection point
					// and the last to the new element's. Example: selected [A], connecting B moves
					// A to failed, aimed at B.
					for (int j = 0, m = selectedElements.size(); j < m; j++) {
						SpriteAnimator sa = selectedElements.get(j);
						failedElements.add(sa);
						sa.setAnimState((byte) 8);
						if (j == m - 1) {
							sa.targetX = ae.data.connX;
							sa.targetY = ae.data.connY;
						} else {
							sa.targetX = selectedElements.get(j + 1).data.connX;
							sa.targetY = selectedElements.get(j + 1).data.connY;
						}
					}
					selectedElements.clear();

					selectedElements.add(ae);
					ae.setAnimState((byte) 2);
					anchorX = ae.data.connX;
					anchorY = ae.data.connY;
					// The new element becomes the anchor, so later crossing tests start from its
					// connection point.
					points.add(new PointF(anchorX, anchorY));
					recordedIds.append(',').append(ae.counter);
				}
			}
			// Connected-but-newest elements aim at the finger, keeping the live segment attached.
			for (SpriteAnimator sa : selectedElements) {
				sa.targetX = lastX;
				sa.targetY = lastY;
			}

			// Every release starts the linger timer, whatever the outcome.
			if (touchTracker.isReleased()) {
				timing = true;
				timingStart = System.currentTimeMillis();
				if (enabled) {
					switch (state) {
					case STATE_FIRST:
						// At least two connected elements are needed, since failedElements fills
						// only when a second one is reached; the pattern is copied before resetAll
						// empties recordedIds.
						if (failedElements.size() != 0) {
							setState(STATE_TOREAL);
							savedPath = recordedIds.toString();
						}
						resetAll();
						break;
					case STATE_REAL:
						// The confirming drawing must equal the first; a match stores it for this
						// theme and ends setup, a mismatch shows a toast and returns to the first
						// pass.
						if (savedPath.equals(recordedIds.toString())) {
							FastAppStore faststore = new FastAppStore(
									AppContext.context);
							FastAppStore.save(savedPath, getThemeId());
							faststore.commit();
							onSuccess();
							setState(STATE_END);
						} else {
							onFail();
							DialogHelper.showToast(AppContext.context,
									R.string.patterns_do_not_match);
							setState(STATE_REALTOFIRST);
						}
						break;
					}
				} else if (savedPath.equals(recordedIds.toString())) {
					onSuccess();
					unlocked = true;
					unlockTime = System.currentTimeMillis();
					if (sceneCallback != null && !pending) {
						pending = true;
						UnlockCallback callback = new UnlockCallback(this);
						AppContext.ServerRequest
								.post(null, "unlockframeEle", callback);
					}
				} else {
					onFail();
				}
			}

		}

		return handled;
	}

	@Override
	public final void reset(boolean force) {
		// Reloads the stored pattern, so a pattern saved during setup switches the object into
		// unlock mode.
		unlocked = false;
		resetAll();
		for (SpriteAnimator ca : activeElements) {
			ca.reset();
		}
		FastAppStore faststore = new FastAppStore(AppContext.context);
		savedPath = FastAppStore.load(getThemeId());
		enabled = TextUtils.isEmpty(savedPath);
		if (enabled) {
			setState(STATE_START);
		}
		faststore.commit();
	}

	@Override
	public final void recycle() {
		// Lists are nulled here, so no other method may run on this object afterwards.
		super.recycle();
		
		listener = null;
		
		if (tip != null) {
			tip.release();
			tip = null;
		}

		if (resources != null) {
			for (ResourceItem re : resources) {
				re.release();
			}
		}
		gestureBean = null;
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		if (failSound != null) {
			failSound.release();
			failSound = null;
		}

		if (elements != null) {
			for (SpriteAnimator ca : elements) {
				ca.release();
			}
			elements = null;
		}
		
		if(activeElements != null){
			activeElements.clear();
			activeElements = null;
		}
		
		if(selectedElements != null){
			selectedElements.clear();
			selectedElements = null;
		}
		
		if(failedElements != null){
			failedElements.clear();
			failedElements = null;
		}
	}
}
