/*
 * Runs a scripted unlock control driven by a rising meter value. load reads a UTF string script,
 * parses it with Gson, and builds the pieces it describes: optional help and title frames, an open
 * sound, an array of element touch areas, and a switch. The switch is either a sprite with a click
 * rectangle (mode 0) or a path-following SpriteTouchController (mode 1). Pressing the switch
 * starts the Counter timer and submits a TouchMeterTask. Each update copies the timer value into
 * progress, feeds it to the elements and the switch, and calls startUnlock once progress reaches
 * the script's open threshold. load must run before draw, update or onTouch, and recycle releases
 * everything and nulls the timer.
 */
package com.brilezo.lock.object.unlock;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.object.json.UnLockBlowingLinkBean;
import com.brilezo.lock.object.media.Counter;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.util.LockUtils;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * In mode 1 the controller is built with this object as its first argument, and onPressStart
 * starts the timer the same way the mode 0 scroll gesture does.
 */
public final class UnlockBlowingObject extends LockObject implements
		com.brilezo.lock.object.listener.PressListener {
	/**
	 * Switch states used only in mode 0; setState maps each one to an animation sequence id from
	 * the script, and update moves PRAGRESSING to HOLD and RELEASING to DEFAULT when their
	 * sequence reaches its last frame.
	 */
	private static final byte STATE_DEFAULT = 0;
	private static final byte STATE_PRAGRESSING = 1;
	private static final byte STATE_HOLD = 2;
	private static final byte STATE_RELEASING = 3;
	private static final byte STATE_UNLOCK_PRAGRESSING = 4;
	private static final byte STATE_UNLOCK = 5;
	/**
	 * Holds the last timer value read while the timer was running; it keeps that value after the
	 * timer stops until reset, onFinish or a mode 0 release sets it back to 0.
	 */
	double progress;
	/**
	 * Starts as 0, which equals STATE_DEFAULT, so a first setState(STATE_DEFAULT) changes nothing
	 * and leaves the sprite on whatever sequence it loaded with.
	 */
	private byte state;

	private FlashSprite switchSprite;
	private SpriteTouchController switchPath;
	private RectF switchClickRect;
	/**
	 * Only 0 and 1 build a switch; any other value leaves both switch fields null, and draw,
	 * update and onTouch skip the switch.
	 */
	private int switchMode;
	private SpriteTouchArea[] elements;
	private UnLockBlowingLinkBean linkBean;

	public UnlockBlowingObject(String name, int zOrder) {
		super(name, zOrder);
	}

	/**
	 * Acts only on a real change, so update can call setState(STATE_UNLOCK) every frame without
	 * restarting the sequence; the state is stored even when there is no switch sprite.
	 */
	private void setState(byte state) {
		if (this.state != state) {
			this.state = state;
			if (switchSprite == null) {
				return;
			}
			// Every case below overwrites this, so the initial value applies only to a byte
			// outside the six states.
			int sequenceId = linkBean.getIntSwitchDefAction();
			switch (this.state) {
			case STATE_DEFAULT:
				sequenceId = linkBean.getIntSwitchDefAction();
				break;
			case STATE_PRAGRESSING:
				sequenceId = linkBean.getIntSwitchDefToClickAction();
				break;
			case STATE_HOLD:
				sequenceId = linkBean.getIntSwitchClickAction();
				break;
			case STATE_RELEASING:
				sequenceId = linkBean.getIntSwitchClickToBackAction();
				break;
			case STATE_UNLOCK_PRAGRESSING:
				sequenceId = linkBean.getIntSwitchMinDbAction();
				break;
			case STATE_UNLOCK:
				sequenceId = linkBean.getIntSwitchOpenDbAction();
				break;
			}
			switchSprite.setSequenceById(sequenceId);
		}
	}

	HelpFrame helpView;
	HelpTitleFrame helpTitleView;
	long openDelay;
	/**
	 * Index into the action link group list chosen by startUnlock; reset stops the same group, and
	 * it stays 0 if no unlock has happened.
	 */
	private int actionIndex;
	/**
	 * Created with the object and set to null by recycle, so methods that call it without a null
	 * check must not run after recycle.
	 */
	Counter timer = new Counter();
	/**
	 * Set only inside startUnlock; once true, onTouch consumes every touch and mode 1 update no
	 * longer calls startUnlock.
	 */
	boolean triggered;// 触发解锁标志

	/**
	 * If the script reads as null, load returns with linkBean null and nothing else built; a
	 * caught exception ends load partway, leaving only the fields built before it.
	 */
	@Override
	public final void load(GL10 gl) {
		super.load(gl);
		try {
			Context context = AppContext.AppContext;
			this.getThemeId();
			// readScript closes the stream whether or not the read succeeds.
			String json = readScript(com.brilezo.lock.exception.ResourceLoader
					.openScriptStream(context, this.getFileName()));
			if (json == null) {
				return;
			}
			UnLockBlowingLinkBean script = new Gson().fromJson(json,
					UnLockBlowingLinkBean.class);
			linkBean = script;

			// y offset used by elements that are not anchored to the top
			float bottom = AppContext.offsetY + AppContext.screenHeight
					- (AppContext.designHeight * getUnitScale());
			// The store is closed right after the single read; both help frames need this flag and
			// a non-empty file name.
			FastAppStore store = new FastAppStore(AppContext.AppContext);
			boolean helpNeeded = store.needsHelp(this.getThemeId());
			store.close();
			if (!TextUtils.isEmpty(script.getHelpFileName()) && helpNeeded) {
				helpView = new HelpFrame(getUnitScale(), getUnitScaleY());
				helpView.sprite = loadSprite(script.getHelpFileName());
				helpView.posX = script.getIntHelpX() * getUnitScale();
				helpView.posY = script.getIntHelpY() * getUnitScale()
						+ (script.isTopDownHelp() ? 0 : bottom);
				helpView.alignX = script.getIntHelpAX() * getUnitScale();
				helpView.alignY = script.getIntHelpAY() * getUnitScale();
				helpView.showId = script.getIntHelpShowId();
				helpView.hideId = script.getIntHelpHideId();
				if (helpView.sprite != null) {
					helpView.sprite.uploadTextures(gl);
					helpView.sprite.setOffset(helpView.posX, helpView.posY);
				}
				// The help frame is built inactive.
				helpView.active = false;
			}

			if (!TextUtils.isEmpty(script.getHelpTitleFileName())
					&& helpNeeded) {
				helpTitleView = new HelpTitleFrame(getUnitScale());
				// May be null when the help file name is empty, so the title can exist without a
				// help frame.
				helpTitleView.helpFrame = helpView;
				helpTitleView.posX = script.getIntHelpTitleX() * getUnitScale();
				helpTitleView.posY = script.getIntHelpTitleY() * getUnitScale()
						+ (script.isTopDownHelpTitle() ? 0 : bottom);
				helpTitleView.alignX = script.getIntHelpTitleAX() * getUnitScale();
				helpTitleView.alignY = script.getIntHelpTitleAY() * getUnitScale();
				helpTitleView.showId = script.getIntHelpTitleShowId();
				// Names ending in .bin load as sprites placed at the title position; any other
				// name loads as a texture that is loaded onto the GL context at once.
				if (script.getHelpTitleFileName().endsWith(".bin")) {
					helpTitleView.sprite = loadSprite(script.getHelpTitleFileName());
					if (helpTitleView.sprite != null) {
						helpTitleView.sprite.uploadTextures(gl);
						helpTitleView.sprite.setOffset(helpTitleView.posX,
								helpTitleView.posY);
					}
				} else {
					helpTitleView.texture = loadDefaultTexture(script.getHelpTitleFileName());
					helpTitleView.texture.load(gl);
				}
			}

			if (!TextUtils.isEmpty(script.getOpenSoundFileName())) {
				MusicPlayer music = new MusicPlayer(isUseFolder());
				music.prepare(resolvePath(getThemeId(), script.getOpenSoundFileName()));
				// Kept in the inherited musicPlayer, which reset(true) resets and recycle
				// releases.
				musicPlayer = music;
			}
			openDelay = script.getIntOpenDelay();

			switchMode = script.getIntSwitchMode();

			float switchX = script.getIntSwitchX() * getUnitScale();
			float switchY = script.getIntSwitchY() * getUnitScale()
					+ (script.isSwitchTopDown() ? 0 : bottom);
			// Click offsets are relative to the switch position, while right and bottom are
			// absolute edges: switchX 100, offset 10 and width 40 at scale 1.5 give left 115 and
			// right 175.
			float switchClickX = script.getIntSwitchClickX() * getUnitScale() + switchX;
			float switchClickY = script.getIntSwitchClickY() * getUnitScale() + switchY;
			float switchClickRight = script.getIntSwitchClickWidth() * getUnitScale()
					+ switchClickX;
			float switchClickBottom = script.getIntSwitchClickHeight() * getUnitScale()
					+ switchClickY;

			switch (switchMode) {
			case 0:
				// Mode 0 uses the loaded sprite without a null check, so the switch file must
				// load.
				switchSprite = loadSprite(script.getSwitchFileName());
				switchSprite.uploadTextures(gl);
				switchSprite.setOffset(switchX, switchY);
				switchClickRect = new RectF(switchClickX, switchClickY,
						switchClickRight, switchClickBottom);
				break;
			case 1:
				switchPath = new SpriteTouchController(this, this.listener);
				// The controller is created even without a .bin switch file, but it is then left
				// with no sprite, frames or bounds.
				if (!TextUtils.isEmpty(script.getSwitchFileName())) {
					if (script.getSwitchFileName().endsWith(".bin")) {
						switchPath.sprite = loadSprite(script.getSwitchFileName());
						if (switchPath.sprite != null) {
							switchPath.sprite.uploadTextures(gl);
							switchPath.sprite.setOffset(switchX, switchY);
						}
						switchPath.setMaxOffset(script.getIntOpenDb());
						switchPath.setMinOffset(script.getIntOpenMinDb());
						switchPath
								.setNormalFrame(script.getIntSwitchDefAction());
						switchPath
								.setPressFrame(script.getIntSwitchDefToDrageAction());
						switchPath
								.setIdleFrame(script.getIntSwitchDrageAction());
						switchPath
								.setDragFrame(script.getIntSwitchDrageEndAction());
						switchPath
								.setReleaseFrame(script.getIntSwitchDrageEndToBackAction());
						switchPath
								.setStopFrame(script.getIntSwitchBackFramAction());
						switchPath
								.setEdgeFrame(script.getIntSwitchBackAction());
						switchPath
								.setSwipeFrame(script.getIntSwitchMinDbAction());
						switchPath
								.setFlingFrame(script.getIntSwitchOpenDbAction());
						switchPath.setBounds(new RectF(switchClickX,
								switchClickY, switchClickRight,
								switchClickBottom));

						// The action group list must contain the index given by the switch frame
						// end action link id.
						switchPath.setActions(script.getListActionLinkGoup()
								.get(script.getIntSwitchFrameEndActionLinkId()));

						float actionBX = script.getIntSwitchToEndX()
								* getUnitScale();
						float actionBY = script.getIntSwitchToEndY()
								* getUnitScale()
								+ (script.isSwitchTopDown() ? 0 : bottom);
						float actionBWidth = script
								.getIntSwitchToEndWidth() * getUnitScale() + actionBX;
						float actionBHeight = script
								.getIntSwitchToEndHeigh() * getUnitScale() + actionBY;
						switchPath.setActionBounds(new RectF(actionBX, actionBY,
								actionBWidth, actionBHeight));

						switchPath
								.setStartX(script.getIntSwitchPathStartX()
										* getUnitScale());
						switchPath
								.setStartY(script.getIntSwitchPathStartY()
										* getUnitScale()
										+ (script.isSwitchTopDown() ? 0 : bottom));
						switchPath.setEndX(script.getIntSwitchPathEndX()
								* getUnitScale());
						switchPath
								.setEndY(script.getIntSwitchPathEndY() * getUnitScale()
										+ (script.isSwitchTopDown() ? 0 : bottom));
						switchPath.setFrame(script.getSwitchFrameLinkBean());
						// Frame spacing is path length divided by frame count: from (0,0) to
						// (300,400) is 500, and 20 frames give 25 pixels per frame.
						float dx = switchPath.getEndX()
								- switchPath.getStartX();
						float dy = switchPath.getEndY()
								- switchPath.getStartY();
						double distance = Math.sqrt(dx * dx + dy * dy);
						switchPath.setFrameSpacing((float) distance
								/ switchPath.getFrame().getSpFrame().length);
					}
				}
				break;

			default:
				break;
			}

			if (script.getElementFileName() != null) {
				int elementCount = script.getElementFileName().length;
				// One slot per file name; slots whose name is empty stay null, and every loop over
				// elements skips null slots.
				elements = new SpriteTouchArea[elementCount];
				for (int i = 0; i < elementCount; i++) {
					if (!TextUtils.isEmpty(script.getElementFileName()[i])) {
						if (script.getSwitchFileName().endsWith(".bin")) {
							elements[i] = new SpriteTouchArea();

							// Elements use the same open and minimum thresholds as the switch.
							elements[i].setHighThreshold(script
									.getIntOpenDb());
							elements[i].setMidThreshold(script
									.getIntOpenMinDb());
							elements[i].setSprite(loadSprite(script
									.getElementFileName()[i]));

							// Every per-element array from the script is indexed by i and must be
							// at least as long as the file name array.
							float elementX = script.getIntElementX()[i]
									* getUnitScale();
							float elementY = script.getIntElementY()[i]
									* getUnitScale()
									+ (script.getIsElementTopDown()[i] ? 0
											: bottom);
							float elementClickX = script
									.getIntElementClickX()[i] * getUnitScale() + elementX;
							float elementClickY = script
									.getIntElementClickY()[i] * getUnitScale() + elementY;
							float elementClickWidth = script
									.getIntElementClickWidth()[i] * getUnitScale()
									+ elementClickX;
							float elementClickHeight = script
									.getIntElementClickHeight()[i] * getUnitScale()
									+ elementClickY;
							elements[i].setBounds(new RectF(elementClickX,
									elementClickY, elementClickWidth,
									elementClickHeight));

							elements[i].setIdleFrame(script
									.getIntElementDefAction()[i]);
							elements[i].setMidFrame(script
									.getIntElementMinDbAction()[i]);
							elements[i].setHighFrame(script
									.getIntElementOpenDbAction()[i]);
							elements[i].setFrames(script
									.getListElementClickAction().get(i));
							elements[i].getSprite().setOffset(elementX,
									elementY);
							elements[i].getSprite().setSequenceById(
									script.getIntElementDefAction()[i]);

							// Each element gets one player per track in its music list; a track
							// that fails to resolve leaves a null entry in that array.
							if (script.getListElementMusicFileName() != null) {
								String[] musicPaths = script
										.getListElementMusicFileName().get(i);
								if (musicPaths != null) {
									int musicCount = musicPaths.length;
									MusicPlayer[] musics = new MusicPlayer[musicCount];
									for (int j = 0; j < musicCount; j++) {
										// Catching per track keeps one missing file from ending
										// the rest of the tracks or the whole load.
										try {
											MusicPlayer music = new MusicPlayer();
											getThemeId();
											music.prepare(com.brilezo.lock.exception.ResourceLoader
													.resolveMediaPath(musicPaths[j]));
											musics[j] = music;
										} catch (ResourceNotFoundException e) {
											e.printStackTrace();
										} catch (SdCardNotReadyException e) {
											e.printStackTrace();
										}
									}
									elements[i].setActions(musics);
								}
							}
						}
					}
				}
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace(); // 资源找不到
			// The error is passed on only when a listener is set; otherwise load ends quietly with
			// whatever was already built.
			if (getErrorListener() != null) {
				getFileName();
				getErrorListener().onError(ScriptError.filenotfound,
						this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace(); // sdcard不存在或无权限
			if (getErrorListener() != null) {
				getFileName();
				getErrorListener().onError(ScriptError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getFileName();
				getErrorListener().onError(ScriptError.unkownerror, this);
			}
		}
	}

	/**
	 * The bound requires the stream to be both a DataInput and a Closeable; readUTF reads a
	 * two-byte length and then modified UTF-8 bytes, so the script is limited to 65535 encoded
	 * bytes.
	 */
	private static <T extends java.io.DataInput & java.io.Closeable> String readScript(T in)
			throws IOException {
		try {
			return in.readUTF();
		} finally {
			in.close();
		}
	}

	/**
	 * Drawn in this order: elements, then the switch for the current mode, then the help frame and
	 * title last.
	 */
	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		if (elements != null) {
			for (SpriteTouchArea area : elements) {
				if (area != null) {
					area.draw(gl, canvas);
				}
			}
		}
		switch (switchMode) {
		case 0:
			if (switchSprite != null) {
				switchSprite.draw(gl, canvas);
			}
			break;
		case 1:
			if (switchPath != null) {
				switchPath.draw(gl, canvas);
			}
			break;

		default:
			break;
		}

		if (helpView != null) {
			helpView.draw(gl, canvas);
		}
		if (helpTitleView != null) {
			helpTitleView.draw(gl, canvas);
		}
	}

	/**
	 * progress changes only while the timer runs, and elements are told whether the timer is
	 * running so they can pick their threshold mode.
	 */
	@Override
	public final void update() {
		if (timer != null) {
			if (timer.isRunning()) {
				progress = timer.getValue();
			}

			if (elements != null) {
				for (SpriteTouchArea area : elements) {
					if (area != null) {
						area.setThresholdMode(timer.isRunning());
						area.update(progress);
					}
				}
			}
		}

		switch (switchMode) {
		case 0:
			if (switchSprite != null) {
				switch (state) {
				// These two states only play their transition animation and advance when it
				// reaches its last frame.
				case STATE_PRAGRESSING:
					if (switchSprite.isLastFrame()) {
						setState(STATE_HOLD);
					}
					break;
				case STATE_RELEASING:
					if (switchSprite.isLastFrame()) {
						setState(STATE_DEFAULT);
					}
					break;
				case STATE_DEFAULT:
				case STATE_HOLD:
					break;
				default:
					break;
				}
				switchSprite.update();
				// Example with open threshold 80 and minimum 50: progress 60 gives
				// UNLOCK_PRAGRESSING and progress 85 unlocks; startUnlock runs only on the first
				// frame past the threshold.
				if (progress >= linkBean.getIntOpenDb()) {
					if (!triggered && state != STATE_UNLOCK) {
						startUnlock();
					}
					setState(STATE_UNLOCK);
				} else if (state != STATE_UNLOCK && timer != null
						&& timer.isRunning() && state != STATE_PRAGRESSING) {
					if (progress >= linkBean.getIntOpenMinDb()) {
						setState(STATE_UNLOCK_PRAGRESSING);
					} else if (state == STATE_UNLOCK_PRAGRESSING
							&& switchSprite.isLastFrame()) {
						setState(STATE_HOLD);
					}
				}
			}
			break;
		case 1:
			if (switchPath != null) {
				// The controller gets progress every frame, but an unlock can start only while the
				// timer runs and before triggered is set.
				switchPath.updatePosition(progress);
				if (timer != null && timer.isRunning() && !triggered) {
					if (progress >= linkBean.getIntOpenDb()) {
						startUnlock();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * unlocking and unlockTime are set on every call, even when the rest is skipped because the
	 * callback or ServerRequest is missing or triggered is already set.
	 */
	private void startUnlock() {
		unlocking = true;
		unlockTime = System.currentTimeMillis();
		if (sceneCallback != null && !triggered
				&& AppContext.ServerRequest != null) {
			triggered = true;
			if (linkBean.getListActionLinkGoup() != null
					&& linkBean.getIntOpenActionIndexs() != null) {
				int openActionIndexsCount = linkBean.getIntOpenActionIndexs().length;
				int linkGroupCount = linkBean.getListActionLinkGoup().size();
				// A position is drawn from randomBelow with the array length; the index found
				// there is used only if it falls inside the group list, so with indexes {2,5} and
				// 4 groups, drawing 5 leaves actionIndex unchanged.
				int index = linkBean.getIntOpenActionIndexs()[LockUtils
						.randomBelow(openActionIndexsCount)];
				if (index <= linkGroupCount - 1) {
					actionIndex = index;
					if (listener != null) {
						listener.restartLinkedActions(linkBean.getListActionLinkGoup().get(
								actionIndex));
					}
				}
			}
			// Stopping the timer freezes progress at its last value; UnlockCallback is then
			// submitted under the unlockmusic key.
			timer.stop();

			UnlockCallback action = new UnlockCallback(this);
			AppContext.ServerRequest.execute(null,
					"unlockmusic", action);
		}
	}

	/**
	 * reset clears progress, element frames, the timer and the switch state, but not triggered or
	 * unlocking; music is reset only when playMusic is true.
	 */
	@Override
	public final void reset(boolean playMusic) {
		progress = 0;
		if (elements != null) {
			for (SpriteTouchArea area : elements) {
				if (area != null) {
					area.resetFrame();
				}
			}
		}
		if (timer != null) {
			timer.stop();
		}
		switch (switchMode) {
		case 0:
			if (switchSprite != null) {
				setState(STATE_DEFAULT);
			}
			break;
		case 1:
			if (switchPath != null) {
				switchPath.reset();
			}
		default:
			break;
		}

		if (musicPlayer != null && playMusic) {
			musicPlayer.reset();
		}
		// Stops the group at actionIndex, which must exist in the list; after recycle the listener
		// is null and this step is skipped.
		if (linkBean != null && linkBean.getListActionLinkGoup() != null
				&& linkBean.getIntOpenActionIndexs() != null
				&& listener != null) {
			listener.stopLinkedActions(linkBean.getListActionLinkGoup()
					.get(actionIndex));
		}
	}

	/**
	 * Touches go in priority order: a triggered unlock, the help frame, the title, the elements,
	 * then the switch; the first that handles the touch ends the search.
	 */
	@Override
	public final boolean onTouch(TouchTracker tracker) {
		if (triggered) {
			return true;
		}
		if (helpView != null && helpView.onTouchEvent(tracker)) {
			return true;
		}
		if (helpTitleView != null && helpTitleView.onTouchEvent(tracker)) {
			return true;
		}
		if (elements != null) {
			for (SpriteTouchArea area : elements) {
				if (area != null) {
					if (area.onTouch(tracker)) {
						return true;
					}
				}
			}
		}
		switch (switchMode) {
		case 0:
			// While a mode 0 sprite exists, every touch is consumed, even outside the click
			// rectangle.
			if (switchSprite != null) {
				// The down point is tested rather than the current point, so a drag that starts
				// inside the rectangle keeps counting after it leaves.
				if (switchClickRect != null
						&& switchClickRect.contains(tracker.getDownPoint().x,
								tracker.getDownPoint().y)) {
					if (tracker.isScrolling() && !timer.isRunning()) {
						if (state != STATE_PRAGRESSING
								&& state != STATE_HOLD) {
							setState(STATE_PRAGRESSING);
						}
						if (timer != null && !timer.isRunning()
								&& AppContext.ServerRequest != null) {
							timer.start();
							TouchMeterTask action = new TouchMeterTask(this);
							AppContext.ServerRequest.execute(null, null,
									action);
						}
						return true;
					}
					// From HOLD, UNLOCK_PRAGRESSING or UNLOCK the switch plays its release
					// animation; from any other state it jumps straight to DEFAULT.
					if (tracker.isReleased()) {
						if (state != STATE_HOLD
								&& state != STATE_UNLOCK_PRAGRESSING
								&& state != STATE_UNLOCK) {
							setState(STATE_DEFAULT);
						} else {
							setState(STATE_RELEASING);
						}
						timer.stop();
						progress = 0;
						return true;
					}
				}
				return true;
			}
			break;
		case 1:
			if (switchPath != null) {
				// Mode 1 passes the touch on; with no switch at all the method returns false.
				return switchPath.onTouch(tracker);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Stops the meter and zeroes progress without touching the switch state.
	 */
	@Override
	public final void onFinish() {
		timer.stop();
		progress = 0;
	}

	/**
	 * A full reset that also resets the open sound and clears the inherited unlocking flag.
	 */
	@Override
	public final void stop() {
		reset(true);
		unlocking = false;
	}

	/**
	 * The isRunning check keeps a repeated press from starting a second meter task; nothing starts
	 * without ServerRequest.
	 */
	@Override
	public final void onPressStart() {
		if (timer != null && !timer.isRunning()
				&& AppContext.ServerRequest != null) {
			timer.start();
			TouchMeterTask action = new TouchMeterTask(this);
			AppContext.ServerRequest.execute(null, null, action);
		}
	}

	/**
	 * The listener is set to null as well, so a later reset skips stopping the linked actions;
	 * timer is nulled last.
	 */
	@Override
	public final void recycle() {
		super.recycle();
		switchClickRect = null;
		listener = null;
		if (helpView != null) {
			helpView.release();
			helpView = null;
		}
		if (helpTitleView != null) {
			helpTitleView.release();
			helpTitleView = null;
		}
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}

		if (switchSprite != null) {
			switchSprite.release();
			switchSprite = null;
		}

		if (switchPath != null) {
			switchPath.release();
			switchPath = null;
		}

		if (elements != null) {
			for (SpriteTouchArea area : elements) {
				if (area != null) {
					area.release();
				}
			}
			elements = null;
		}

		linkBean = null;

		if (timer != null) {
			timer.release();
			timer = null;
		}
	}
}
