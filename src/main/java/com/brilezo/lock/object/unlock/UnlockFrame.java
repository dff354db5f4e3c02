/*
 * Builds and runs an unlock gesture made of several segments. load reads a JSON description for
 * the theme and creates one LockFrame per segment with scaled positions, sprites or textures,
 * music and touch rectangles. It also creates optional help overlays, but only while the help
 * store reports that help is needed. onTouch routes each event to the help overlays first, then
 * either to the current segment in ordered mode or to every segment in disordered mode. Each
 * completed segment calls onFrameComplete, which advances currentIndex; after the last one it
 * marks the lock finished and posts an UnlockCallback. reset, rewind and recycle return segments
 * to their start, step back one segment, or free everything.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.object.callback.FrameCallback;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockFrameLinkBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.ScriptError;
import com.telmerex.flocker.common.AppPreferences;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockFrame extends LockObject implements FrameCallback {
	/**
	 * Segment count taken from the description's size; after load, frames has exactly this many
	 * entries, and recycle loops up to it.
	 */
	private int frameCount;
	/**
	 * Set to true in onFrameComplete just before the unlock callback is posted; while it is true,
	 * onTouch swallows every touch.
	 */
	boolean animating;
	HelpFrame helpFrame;
	HelpTitleFrame helpTitleFrame;
	long openDelay;
	LockFrame[] frames;
	/**
	 * Index of the only segment that receives touches in ordered mode. onFrameComplete advances
	 * it, rewind moves it back, and reset and the final completion set it to 0.
	 */
	private int currentIndex;
	/**
	 * Run by open through the listener, and handed to every segment again on reset.
	 */
	ActionLinkBean[] finishActionLinks;
	/**
	 * Becomes true once any sprite-bearing segment reports zero X and Y offsets after loading.
	 */
	boolean hasEmptyFrame;

	/**
	 * When true, touches go to all segments at once, and rewind does not spring the current
	 * segment.
	 */
	private boolean disordered;

	public UnlockFrame(String name, int id) {
		super(name, id);
	}

	/**
	 * Plays only when sound is enabled; any exception is printed and swallowed so the unlock still
	 * completes.
	 */
	void playOpenMusic() {
		try {
			if (AppPreferences.isSoundEnabled()) {
				musicPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts each segment into state 2, the same state rewind springs to, and asks the listener to
	 * reset that segment's frame link if it has one. A null list does nothing.
	 */
	void springFrames(LockFrame[] list) {
		if (list != null) {
			for (LockFrame f : list) {
				f.setState(2);
				if (f.getFrameLink() != null) {
					listener.onFrameReset(f.getFrameLink());
				}
			}
		}
	}

	/** The last segment is done: the frames spring to their end, then the music and finish links. */
	@Override
	void open() {
		springFrames(frames);
		playOpenMusic();
		runFinishActionLinks();
	}

	/**
	 * Does nothing unless both a listener and finish links exist.
	 */
	void runFinishActionLinks() {
		if (listener != null && finishActionLinks != null) {
			listener.restartLinkedActions(finishActionLinks);
		}
	}

	/**
	 * Keeps each segment's activate or deactivate call in step with its own isActive flag,
	 * skipping null entries.
	 */
	@Override
	public final void update() {
		if (frames == null)
			return;
		for (LockFrame f : frames) {
			if (f == null)
				continue;
			if (f.isActive()) {
				f.activate();
			} else {
				f.deactivate();
			}
		}
	}

	/**
	 * The help overlays are moved by the same delta and their sprites repositioned, so they stay
	 * aligned with the segments, which move through scrollBy.
	 */
	@Override
	public final void translate(float x, float y) {
		super.translate(x, y);
		if (helpFrame != null) {
			helpFrame.posX += x;
			helpFrame.posY += y;
			if (helpFrame.sprite != null) {
				helpFrame.sprite.setPosition(helpFrame.posX, helpFrame.posY);
			}
		}
		if (helpTitleFrame != null) {
			helpTitleFrame.posX += x;
			helpTitleFrame.posY += y;
			if (helpTitleFrame.sprite != null) {
				helpTitleFrame.sprite.setPosition(helpTitleFrame.posX,
						helpTitleFrame.posY);
			}
		}
		for (LockFrame f : frames) {
			f.scrollBy(x, y);
		}
	}

	@Override
	public final void load(GL10 gl10) {
		super.load(gl10);

		try {
			// The whole description is read as one UTF string and parsed by Gson.
			String temp = openStream(AppContext.AppContext, getThemeId(),
					getFileName()).readUTF();
			if (temp != null) {
				UnLockFrameLinkBean bean = new Gson().fromJson(temp,
						UnLockFrameLinkBean.class);
				// added to every y position that is not anchored at the top
				float bottom = AppContext.screenTop + AppContext.screenOffset
						- AppContext.baseHeight * getUnitScale();
				// help overlays are only used while the store holds an entry for this lock
				boolean isExist;
				// The store is opened, queried by folder or by theme id, and closed before
				// anything else is built.
				FastAppStore fas = new FastAppStore(AppContext.AppContext);
				if (isUseFolder()) {
					isExist = fas.needsHelpForFolder(getFolder());
				} else {
					isExist = fas.needsHelp(getThemeId());
				}
				fas.close();
				// The help frame exists only when a help file is named and the store still needs
				// help. It starts inactive.
				if (!TextUtils.isEmpty(bean.getHelpfile()) && isExist == true) {
					this.helpFrame = new HelpFrame(getUnitScale(),
							getUnitScaleY());
					this.helpFrame.sprite = this.loadSprite(bean.getHelpfile());
					helpFrame.posX = bean.getHelpx() * getUnitScale();
					helpFrame.posY = bean.getHelpy() * getUnitScale()
							+ (bean.isTopDownHelp() ? 0 : bottom);
					helpFrame.alignX = bean.getHelpax() * getUnitScale();
					helpFrame.alignY = bean.getHelpay() * getUnitScale();

					helpFrame.showId = bean.getHelpshowid();

					helpFrame.hideId = bean.getHelphideid();

					if (helpFrame.sprite != null) {
						helpFrame.sprite.uploadTextures(gl10);

						helpFrame.sprite.setPosition(helpFrame.posX,
								helpFrame.posY);
					}

					helpFrame.active = false;
				}
				if (!TextUtils.isEmpty(bean.getHelptitlefile()) && isExist == true) {
					helpTitleFrame = new HelpTitleFrame(getUnitScale());
					// The title keeps a reference to the help frame, which is null when no help
					// file was given.
					helpTitleFrame.helpFrame = helpFrame;
					helpTitleFrame.posX = bean.getHelptitlex() * getUnitScale();
					helpTitleFrame.posY = bean.getHelptitley() * getUnitScale()
							+ (bean.isTopDownHelpTitle() ? 0 : bottom);
					helpTitleFrame.alignX = bean.getHelptitleax() * getUnitScale();
					helpTitleFrame.alignY = bean.getHelptitleay() * getUnitScale();

					helpTitleFrame.showId = bean.getHelptitleshowid();

					// Files ending in .bin load as animated sprites. Any other name loads as a
					// plain texture, which is not positioned here.
					if (bean.getHelptitlefile().endsWith(".bin")) {
						helpTitleFrame.sprite = this.loadSprite(bean
								.getHelptitlefile());
						if (helpTitleFrame.sprite != null) {
							helpTitleFrame.sprite.uploadTextures(gl10);
							helpTitleFrame.sprite.setPosition(
									helpTitleFrame.posX, helpTitleFrame.posY);
						}
					} else {
						helpTitleFrame.texture = loadDefaultTexture(bean
								.getHelptitlefile());
						if (helpTitleFrame.texture != null) {
							helpTitleFrame.texture.load(gl10);
						}
					}
				}
				if (!TextUtils.isEmpty(bean.getMidopenfile())) {
					final boolean isUseFolder = isUseFolder();
					// Opening musicPlayer resolves its file through the folder setting, whereas
					// per-frame musicPlayer below uses the default player.
					MusicPlayer m = new MusicPlayer(isUseFolder);
					final String path = resolvePath(getThemeId(),
							bean.getMidopenfile());
					m.prepare(path);
					musicPlayer = m;
				}

				this.openDelay = bean.getOpendelay();

				// Every per-segment array in the description must hold at least this many entries,
				// because the loop below indexes each of them by i.
				frameCount = bean.getSize();
				frames = new LockFrame[frameCount];

				finishActionLinks = bean.getFinishActionLink();

				for (int i = 0; i < frameCount; i++) {
					frames[i] = new LockFrame(this, listener);
					frames[i].setMode(bean.getMode()[i]);
					// Only segments with a .bin sprite get a lock position, actions and the
					// empty-frame check. Background, foreground, rectangles, path and music are
					// set for every segment.
					if (!TextUtils.isEmpty(bean.getSpFileName()[i])
							&& bean.getSpFileName()[i].endsWith(".bin")) {
						frames[i].setTopDown(bean.getIsTopDownLock()[i]);
						frames[i]
								.setX(bean.getLockx()[i]
										* getUnitScale());
						frames[i]
								.setY((bean.getIsTopDownLock()[i] ? 0 : bottom)
										+ bean.getLocky()[i]
												* getUnitScale());
						frames[i].sprite = this.loadSprite(bean.getSpFileName()[i]);
						if (frames[i].sprite != null) {
							frames[i].sprite.uploadTextures(gl10);
							frames[i].sprite.setPosition(frames[i].getX(),
									frames[i].getY());
						}

						frames[i].setDefAction(bean.getDefAction()[i]);
						// Action arrays that are absent from the description default to 0 for
						// every segment.
						if (bean.getFrameAction() == null) {
							frames[i].setFrameAction(0);
						} else {
							frames[i].setFrameAction(bean.getFrameAction()[i]);
						}

						if (bean.getBackAction() == null) {
							frames[i].setBackAction(0);
						} else {
							frames[i].setBackAction(bean.getBackAction()[i]);
						}

						if (bean.getSpfinishAction() == null) {
							frames[i].setFinishAction(0);
						} else {
							frames[i]
									.setFinishAction(bean.getSpfinishAction()[i]);
						}
						if (bean.getSpfinishActionLink() != null)
							frames[i]
									.setFinishActionLinks(bean
											.getSpfinishActionLink().get(i));
						frames[i].setStartBackAction(bean.getStartBackAction()[i]);
						// A segment reporting zero offsets is marked empty, and the whole lock
						// records that it holds one.
						if (frames[i].getOffsetX() == 0
								&& frames[i].getOffsetY() == 0) {
							frames[i].markEmpty();
							this.hasEmptyFrame = true;
						}
					}
					if (!TextUtils.isEmpty(bean.getBackfile()[i])) {
						if (bean.getBackfile()[i].endsWith(".bin")) {
							frames[i]
									.setBackX(bean.getBackx()[i]
											* getUnitScale());
							frames[i]
									.setBackY((bean.getIsTopDownLock()[i] ? 0
											: bottom)
											+ bean.getBacky()[i]
													* getUnitScale());
							frames[i].backSprite = this.loadSprite(bean
									.getBackfile()[i]);
							if (frames[i].backSprite != null) {
								frames[i].backSprite.uploadTextures(gl10);

								frames[i].backSprite.setPosition(
										frames[i].getBackX(), frames[i]
												.getBackY());
							}
						} else {
							frames[i].backTexture = loadDefaultTexture(bean
									.getBackfile()[i]);
							if (frames[i].backTexture != null) {
								frames[i].backTexture.load(gl10);
								// For textures, the anchor is subtracted before scaling, unlike
								// sprites. For example, backx 100, backax 20 and scale 2 give 160,
								// plus bottom when the segment is not top-down.
								frames[i].setBackX(bean.getBackx()[i]
										- bean.getBackax()[i]);
								frames[i].setBackY(bean.getBacky()[i]
										- bean.getBackay()[i]);
								frames[i]
										.setBackX(frames[i].getBackX()
												* getUnitScale());
								frames[i]
										.setBackY((bean.getIsTopDownLock()[i] ? 0
												: bottom)
												+ frames[i].getBackY()
														* getUnitScale());
							}
						}
					}
					if (!TextUtils.isEmpty(bean.getForefile()[i])) {
						if (bean.getForefile()[i].endsWith(".bin")) {
							frames[i]
									.setForeX(bean.getForex()[i]
											* getUnitScale());
							frames[i]
									.setForeY((bean.getIsTopDownLock()[i] ? 0
											: bottom)
											+ bean.getForey()[i]
													* getUnitScale());
							frames[i].foreSprite = this.loadSprite(bean
									.getForefile()[i]);
							if (frames[i].foreSprite != null) {
								frames[i].foreSprite.uploadTextures(gl10);
								frames[i].foreSprite.setPosition(
										frames[i].getForeX(), frames[i]
												.getForeY());
							}
						} else {
							frames[i].foreTexture = loadDefaultTexture(bean
									.getForefile()[i]);
							if (frames[i].foreTexture != null) {
								frames[i].foreTexture.load(gl10);
								frames[i].setForeX(bean.getForex()[i]
										- bean.getForeax()[i]);
								frames[i].setForeY(bean.getForey()[i]
										- bean.getForeay()[i]);
								frames[i]
										.setForeX(frames[i].getForeX()
												* getUnitScale());
								frames[i]
										.setForeY((bean.getIsTopDownLock()[i] ? 0
												: bottom)
												+ frames[i].getForeY()
														* getUnitScale());
							}
						}
					}
					// The start rectangle is where a drag must begin; the end rectangle below
					// becomes the action bounds.
					frames[i].setStartX(bean.getStartx()[i]
							* getUnitScale());
					frames[i].setStartY((bean.getIsTopDownLock()[i] ? 0 : bottom)
							+ bean.getStarty()[i]
									* getUnitScale());
					frames[i].setStartWidth(bean.getStartWidth()[i]
							* getUnitScale());
					frames[i].setStartHeight(bean.getStartHeight()[i]
							* getUnitScale());
					frames[i].setEndX(bean.getEndx()[i] * getUnitScale());
					frames[i].setEndY((bean.getIsTopDownLock()[i] ? 0 : bottom)
							+ bean.getEndy()[i] * getUnitScale());
					frames[i].setEndWidth(bean.getEndWidth()[i]
							* getUnitScale());
					frames[i].setEndHeight(bean.getEndHeight()[i]
							* getUnitScale());
					// The path ends use the same scaling and bottom offset as the other
					// coordinates.
					float pathstartx = bean.getPathstartx()[i]
							* getUnitScale();
					float pathstarty = (bean.getIsTopDownLock()[i] ? 0 : bottom)
							+ bean.getPathstarty()[i]
									* getUnitScale();
					float pathendx = bean.getPathendx()[i] * getUnitScale();
					float pathendy = (bean.getIsTopDownLock()[i] ? 0 : bottom)
							+ bean.getPathendy()[i] * getUnitScale();
					frames[i].setPathStartX(pathstartx);
					frames[i].setPathStartY(pathstarty);
					frames[i].setPathEndX(pathendx);
					frames[i].setPathEndY(pathendy);

					frames[i].setFrameLink(bean.getFramelink()[i]);

					if (!TextUtils.isEmpty(bean.getMidFileName()[i])) {
						MusicPlayer m = new MusicPlayer();
						final String path = resolvePath(getThemeId(),
								bean.getMidFileName()[i]);
						m.prepare(path);
						frames[i].setMusic(m);
					}
					// path length divided evenly over the sprite's frames
					double d = (pathendy - pathstarty) * (pathendy - pathstarty)
							+ (pathendx - pathstartx) * (pathendx - pathstartx);
					// For example, a path from (0,0) to (30,40) is 50 long; with 10 sprite frames,
					// each step is 5. The segment must have a frame link with sprite frames.
					frames[i].setStepLength((float) Math.sqrt(d)
							/ frames[i].getFrameLink().getSpFrame().length);

					// Rect takes left, top, right, bottom, so the width and height variables hold
					// the right and bottom edges.
					int frame_startx = (int) frames[i].getStartX(), frame_starty = (int) frames[i]
							.getStartY(), frame_width = (int) (frames[i]
							.getStartX() + frames[i].getStartWidth()), frame_height = (int) (frames[i]
							.getStartY() + frames[i].getStartHeight());
					Rect fRect = new Rect(frame_startx, frame_starty,
							frame_width, frame_height);

					int action_startx = (int) frames[i].getEndX(), action_starty = (int) frames[i]
							.getEndY(), action_width = (int) (frames[i]
							.getEndX() + frames[i].getEndWidth()), action_height = (int) (frames[i]
							.getEndY() + frames[i].getEndHeight());
					Rect oRect = new Rect(action_startx, action_starty,
							action_width, action_height);

					frames[i].setBounds(fRect);
					frames[i].setActionBounds(oRect);
				}

				// Read last, so it applies only when every segment has been built.
				disordered = bean.isDisorder();
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener()
						.onError(ScriptError.sdcardisnotready, this);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.unkownerror, this);
			}
		}
	}

	/**
	 * Layers are drawn per segment as background, segment, then foreground, with the help overlays
	 * on top. Each sprite advances one frame after it is drawn.
	 */
	@Override
	public final void draw(GL10 gl10, GlCanvas c) {
		if (frames == null) {
			return;
		}
		for (LockFrame f : frames) {
			if (f != null && f.backSprite != null) {
				f.backSprite.draw(gl10, c);
				f.backSprite.update();
			}
			if (f != null) {
				f.draw(gl10, c);
			}
			if (f != null && f.foreSprite != null) {
				f.foreSprite.draw(gl10, c);
				f.foreSprite.update();
			}
		}
		if (helpFrame != null) {
			helpFrame.draw(gl10, c);
		}
		if (helpTitleFrame != null) {
			helpTitleFrame.draw(gl10, c);
		}
	}

	@Override
	public final void reset(boolean needResetMusic) {
		try {
			if (frames != null) {
				for (LockFrame l : frames) {
					if (l != null) {
						// Each segment returns to state 0 and its start position, and receives the
						// lock's finish links again. Its music is reset only when asked.
						l.setState(0);
						l.resetPosition();
						l.setActionLinks(finishActionLinks);
						if (l.getMusic() != null && needResetMusic) {
							l.getMusic().reset();
						}
					}
				}
				currentIndex = 0;
			}
			// The store is checked again. If help is no longer needed, both overlays are released
			// and dropped for good; otherwise the help frame is only dismissed.
			if (helpFrame != null) {
				boolean isExist;
				FastAppStore fas = new FastAppStore(AppContext.AppContext);
				if (isUseFolder()) {
					isExist = fas.needsHelpForFolder(getFolder());
				} else {
					isExist = fas.needsHelp(getThemeId());
				}
				fas.close();
				if (!isExist) {
					helpFrame.active = false;
					helpFrame.dismissed = false;
					helpFrame.release();
					helpFrame = null;
					if (helpTitleFrame != null) {
						helpTitleFrame.release();
						helpTitleFrame = null;
					}
				} else {
					helpFrame.dismiss();
				}
			}
			if (musicPlayer != null && needResetMusic) {
				musicPlayer.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onTouch(TouchTracker t) {
		try {
			// A touch handled by either help overlay never reaches the segments.
			if ((helpFrame != null && helpFrame.onTouchEvent(t))
					|| (helpTitleFrame != null && helpTitleFrame
							.onTouchEvent(t))) {
				return true;
			}

			if (frames == null) {
				return super.onTouch(t);
			}

			// While the unlock animation runs, the touch is consumed and a scroll is only recorded
			// in scrollPending.
			if (animating) {
				if (t.isScrolling()) {
					scrollPending = true;
				}
				return true;
			}

			// The bounds check matters because currentIndex can equal frameCount.
			if (!disordered) {
				if (currentIndex < frameCount
						&& frames[currentIndex].onTouchEvent(t)) {
					return true;
				}
			} else {
				// Every segment receives the event, even after one has handled it; the touch is
				// consumed if any of them did.
				boolean anyHandled = false;
				for (LockFrame l : frames) {
					if (l != null && l.onTouchEvent(t)) {
						if (!anyHandled)
							anyHandled = true;
					}
				}
				if (anyHandled) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after a caught exception or when no segment handled the touch.
		return super.onTouch(t);
	}

	@Override
	public final void reloadTextures(GL10 gl_10) {
		// Resources are reloaded for the help title, the help frame, then each segment.
		if (helpTitleFrame != null) {
			helpTitleFrame.loadResources(gl_10);
		}
		if (helpFrame != null) {
			helpFrame.loadResources(gl_10);
		}
		if (frames == null)
			return;
		for (LockFrame l : frames) {
			if (l != null) {
				l.loadResources(gl_10);
			}
		}
	}

	@Override
	public final void rewind() {
		// In ordered mode, a segment caught mid-gesture (neither state 0 nor 2) is sprung to state
		// 2, then the index steps back without going below 0. For example, index 2 in state 1
		// becomes state 2, and the index becomes 1.
		if (!disordered && frames != null && currentIndex < frameCount
				&& (frames[currentIndex].getState() != 2)
				&& (frames[currentIndex].getState() != 0)) {
			frames[currentIndex].setState(2);
		}
		if (currentIndex > 0) {
			currentIndex--;
		}
	}

	@Override
	public final void resetState() {
		// finished is cleared here before the base reset runs.
		finished = false;
		super.resetState();
	}

	@Override
	public final void onFrameComplete() {
		// For example, with 3 segments, the first two calls set the index to 1 and then 2; the
		// third reaches 3, wraps to 0 and marks the lock finished.
		currentIndex++;
		if (frames != null) {
			if (currentIndex == frames.length) {
				currentIndex = 0;
				finished = true;
				unlockTime = System.currentTimeMillis();
				// animating is set before posting, so repeated completions cannot post a second
				// callback; nothing is posted without a scene callback.
				if (sceneCallback != null && !animating) {
					animating = true;
					UnlockCallback task = new UnlockCallback(this);

					AppContext.ServerRequest.post(null, "unlockframeEle", task);
				}
			}
		}
	}

	@Override
	public final void stopHelp() {
		// Only a sprite title is rewound to its first frame; a texture title is left unchanged.
		if (helpTitleFrame != null && helpTitleFrame.sprite != null) {
			helpTitleFrame.sprite.setFrame(0);
		}
	}

	@Override
	public final void recycle() {
		// The base class is recycled first. Then the opening music, the overlays and each segment
		// are released, and the listener is dropped last.
		super.recycle();
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		if (helpFrame != null) {
			helpFrame.release();
			helpFrame = null;
		}
		if (helpTitleFrame != null) {
			helpTitleFrame.release();
			helpTitleFrame = null;
		}
		if (frames != null && frames.length != 0) {
			for (int i = 0; i < frameCount; i++) {
				if (frames[i] != null) {
					frames[i].release();
				}
			}
		}
		listener = null;
	}
}
