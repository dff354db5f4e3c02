/*
 * Builds and runs one unlock element of the lock screen from a JSON script in the theme. load
 * parses it with Gson and creates the scene sprites, the optional fore and back layers, per-sprite
 * and open sounds, and a help button and title when FastAppStore reports help is still needed.
 * Each frame, draw paints the back layer, the sprites, the fore layer and then the help items, in
 * that order. onTouch offers a touch to the help button, then the help title, then the sprites,
 * before falling back to LockObject. startOpen posts the open event once until reset clears
 * opened, and recycle frees the sprites, textures, sounds, help items and links.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockCommonNewBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.ui.ScriptFile;
import com.brilezo.lock.ui.ScriptListener;
import com.telmerex.flocker.common.AppPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class UnlockLayer extends LockObject {

	/**
	 * Built by load; draw returns at once while this is null.
	 */
	SceneSprite sprites[];

	byte size;

	/**
	 * True when the script's mode is 0; it selects which of the two sprite-building branches load
	 * takes.
	 */
	boolean dragMode;

	/**
	 * Restarted through the link handler when the layer opens.
	 */
	ActionLinkBean[] openLinks;

	private SceneSprite backSprite;

	private SceneSprite foreSprite;

	HelpButton helpButton;

	HelpTitle helpTitle;
	MusicPlayer[] midSprites;
	private Texture backImage;
	private float backX;
	private float backY;
	/**
	 * When false, script y coordinates are shifted down by the dy computed in load.
	 */
	boolean topDown;
	int time;
	int openDelay;

	private Texture foreImage;
	private float foreX;
	private float foreY;

	public UnlockLayer(int index) {
        super(index);
    }

	/**
	 * Does nothing when there is no link handler or no links.
	 */
	void runOpenLinks(ActionLinkBean[] links) {
		if (getLinkHandler() != null && links != null) {
			getLinkHandler().restartLinkedActions(links);
		}
	}

	// posts the open event only once until the next reset
	void startOpen() {
		// unlockTime is refreshed on every call, even when the open event is not posted again.
		unlockTime = System.currentTimeMillis();
		// opened both blocks repeat posts and makes onTouch consume every later touch until reset
		// clears it.
		if (sceneCallback != null && !opened) {
			opened = true;
			UnlockCallback task = new UnlockCallback(this);
			AppContext.ServerRequest.post(null, "unlockComNewEle", task);
		}
	}

	/** Opens with the sound and the open links. */
	@Override
	void open() {
		playOpenSound();
		runOpenLinks(openLinks);
	}

	/**
	 * musicPlayer is prepared in load only when the script names an open sound; any exception from
	 * starting it is printed, so open still goes on to run the links.
	 */
	@Override
	void playOpenSound() {
		try {
			if (AppPreferences.isSoundEnabled()) {
				musicPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves every drawn part by the same delta: the scene, fore and back sprites, the fore and
	 * back texture positions, and the help button's stored position, which is also pushed to its
	 * image. layout then recomputes the bounds.
	 */
	@Override
	public void translate(float x, float y) {
		super.translate(x, y);
		for (SceneSprite sprite : sprites) {
            sprite.translate(x, y);
        }
		if (foreSprite != null) {
			foreSprite.translate(x, y);
		}
		if (backSprite != null) {
			backSprite.translate(x, y);
		}

		foreX += x;
		foreY += y;

		backX += x;
		backY += y;

		if (helpButton != null) {
            HelpButton button = helpButton;
            button.posX = button.posX + x;
            button.posY = button.posY + y;
            if (button.image != null) {
                button.image.setOffset(button.posX, button.posY);
            }
		}

		if (helpTitle != null) {
			HelpTitle helpTitle = this.helpTitle;
		}
		layout();
	}

	/**
	 * Script positions are multiplied by getUnitScale, and their y values get dy unless the layout
	 * is top-down.
	 */
	@Override
	public void load(GL10 gl) {

		super.load(gl);
		// try load scripts
		try {
			// The script text is read with readUTF and mapped onto UnLockCommonNewBean. A missing
			// file, unready storage or other I/O failure is reported to the error listener with a
			// matching ScriptError code instead of being thrown.
			String scripts = openStream(AppContext.AppContext, getThemeId(),
                    getFileName()).readUTF();
			if (scripts != null) {
                UnLockCommonNewBean unlockOpen;
				unlockOpen = new Gson().fromJson(scripts,
                        UnLockCommonNewBean.class);
				dragMode = unlockOpen.getMode() == 0;
				time = unlockOpen.getTime();

				openDelay = unlockOpen.getOpendelay();

				openLinks = unlockOpen.getOpenlinks();

				topDown = unlockOpen.isTopdown();
				byte size = unlockOpen.getSize();

				// Bottom-anchored layouts use dy = screenHeight + statusBarHeight - navBarHeight *
				// unitScale. Example: 1920 + 60 - 100 * 1.5 = 1830. Only the nav bar height is
				// scaled.
				float dy = 0;
				if (!topDown) {
                    dy = AppContext.screenHeight + AppContext.statusBarHeight
                            - (AppContext.navBarHeight) * getUnitScale();
				}

				// Sprites that share a file name are loaded and uploaded once; later ones copy the
				// cached sprite. The map is cleared at the end of load.
				Map<String, FlashSprite> spriteCaches = new HashMap<String, FlashSprite>();
				if (dragMode) {
					// Each position row holds x, y, anchor x and anchor y in script units.
					// getSpFileName and getReadyAction need at least size entries; the move,
					// random-ready and group-link arrays are optional.
					float[][] position = unlockOpen.getPosition();
					if (position != null) {
						sprites = new SceneSprite[size];
						for (int index = 0; index < sprites.length; index++) {
							sprites[index] = new SceneSprite(this);
							String key = unlockOpen.getSpFileName()[index];
							if (spriteCaches.containsKey(key)) {
								sprites[index].sprite = new FlashSprite();
								sprites[index].sprite
										.copyFrom(spriteCaches.get(key));
							} else {
								sprites[index].sprite = loadSprite(key);
								if (sprites[index].sprite != null) {
									spriteCaches.put(key,
											sprites[index].sprite);
									sprites[index].sprite.uploadTextures(gl);
								}
							}
							sprites[index].posX = position[index][0]
                                    * getUnitScale();
							sprites[index].posY = position[index][1]
                                    * getUnitScale() + dy;
							sprites[index].anchorX = position[index][2]
                                    * getUnitScale();
							sprites[index].anchorY = position[index][3]
                                    * getUnitScale();
							if (sprites[index].sprite != null) {
								sprites[index].sprite.setOffset(
										sprites[index].posX, sprites[index].posY);
							}
							sprites[index].released = false;
							sprites[index].listener = listener;
							sprites[index].speedTimes = unlockOpen
									.getSpeedtimes();
							sprites[index].speedX = unlockOpen.getSpeedx()
                                    * getUnitScale();
							sprites[index].speedY = unlockOpen.getSpeedy()
                                    * getUnitScale();
							sprites[index].readyAction = unlockOpen
									.getReadyAction()[index];

							if (unlockOpen.getMovestartAction() != null) {
								sprites[index].moveStartAction = unlockOpen
										.getMovestartAction()[index];
							}
							if (unlockOpen.getMovebackAction() != null) {
								sprites[index].moveBackAction = unlockOpen
										.getMovebackAction()[index];
							}

							if (unlockOpen.getRandReadyAction() != null) {
								sprites[index].randReadyAction = unlockOpen
										.getRandReadyAction()[index];
							}
							sprites[index].reset();

							if (unlockOpen.getGroupLinks() != null) {
								sprites[index].groupLink = unlockOpen
										.getGroupLinks()[index];
							}
						}
					}
				} else {
					// Otherwise exactly one sprite is built. Its start, end and drag-area values
					// are read from index 0 of the script arrays and scaled, and all speeds are
					// set to 0.
					sprites = new SceneSprite[1];
					for (int index = 0; index < sprites.length; index++) {
						sprites[index] = new SceneSprite(this);

						String key = unlockOpen.getSpFileName()[index];
						if (spriteCaches.containsKey(key)) {
							sprites[index].sprite = new FlashSprite();
							sprites[index].sprite
									.copyFrom(spriteCaches.get(key));
						} else {
							sprites[index].sprite = loadSprite(key);
							if (sprites[index].sprite != null) {
								spriteCaches.put(key, sprites[index].sprite);
								sprites[index].sprite.uploadTextures(gl);
							}
						}
						sprites[index].posX = unlockOpen.getDragStartx()[index]
								* getUnitScale();
						sprites[index].posY = unlockOpen.getDragStarty()[index]
								* getUnitScale() + dy;
						sprites[index].anchorX = unlockOpen.getAnchorx()[index]
								* getUnitScale();
						sprites[index].anchorY = unlockOpen.getAnchory()[index]
								* getUnitScale();
						sprites[index].dragEndX = unlockOpen.getDragEndx()[index]
								* getUnitScale();
						sprites[index].dragEndY = unlockOpen.getDragEndy()[index]
								* getUnitScale() + dy;
						sprites[index].readyAction = unlockOpen
								.getReadyAction()[index];

						if (unlockOpen.getMovestartAction() != null) {
							sprites[index].moveStartAction = unlockOpen
									.getMovestartAction()[index];
						}

						if (unlockOpen.getMovebackAction() != null) {
							sprites[index].moveBackAction = unlockOpen
									.getMovebackAction()[index];
						}

						if (sprites[index].sprite != null) {
							sprites[index].sprite.setOffset(sprites[index].posX,
									sprites[index].posY);
						}
						sprites[index].dragWidth = unlockOpen.getDragwd()[index]
								* getUnitScale();
						sprites[index].dragHeight = unlockOpen.getDraght()[index]
								* getUnitScale();
						sprites[index].released = false;
						sprites[index].listener = listener;
						sprites[index].speedTimes = 0;
						sprites[index].speedX = 0;
						sprites[index].speedY = 0;

						if (unlockOpen.getRandReadyAction() != null) {
							sprites[index].randReadyAction = unlockOpen
									.getRandReadyAction()[index];
						}
						sprites[index].reset();

						if (unlockOpen.getGroupLinks() != null) {
							sprites[index].groupLink = unlockOpen
									.getGroupLinks()[index];
						}
						sprites[index].dragDir = unlockOpen.getDragdir()[index];
					}
				}

				// A .bin fore file becomes an animated sprite placed at its position and started
				// at sequence 0. Any other file is a plain texture whose top-left is the position
				// minus the anchor, scaled, plus dy. Example: forex 100, foreax 20 and scale 2
				// give foreX 160.
				if (!TextUtils.isEmpty(unlockOpen.getForefile())) {
					if (unlockOpen.getForefile().endsWith(".bin")) {
						foreSprite = new SceneSprite(this);
						foreSprite.sprite = loadSprite(unlockOpen.getForefile());
						foreSprite.fixed = false;
						foreSprite.posX = unlockOpen.getForex()
								* getUnitScale();
						foreSprite.posY = unlockOpen.getForey()
								* getUnitScale() + dy;
						foreSprite.anchorX = unlockOpen.getForeax()
								* getUnitScale();
						foreSprite.anchorY = unlockOpen.getForeay()
								* getUnitScale();
						if (foreSprite.sprite != null) {
							foreSprite.sprite.uploadTextures(gl);
							foreSprite.sprite.setOffset(foreSprite.posX,
									foreSprite.posY);
							foreSprite.sprite.setSequence(0);
						}
					} else {
						foreImage = loadDefaultTexture(unlockOpen.getForefile());
						if (foreImage != null) {
							foreX = unlockOpen.getForex()
									- unlockOpen.getForeax();
							foreY = unlockOpen.getForey()
									- unlockOpen.getForeay();
							foreX *= getUnitScale();
							foreY *= getUnitScale();
							foreY += dy;
							foreImage.load(gl);
						}
					}
				}

				// The back layer follows the same .bin-or-texture rule as the fore layer.
				if (!TextUtils.isEmpty(unlockOpen.getBackfile())) {
					if (unlockOpen.getBackfile().endsWith(".bin")) {
						backSprite = new SceneSprite(this);
						backSprite.sprite = loadSprite(unlockOpen
								.getBackfile());
						backSprite.fixed = false;
						backSprite.posX = unlockOpen.getBackx()
								* getUnitScale();
						backSprite.posY = unlockOpen.getBacky()
								* getUnitScale() + dy;
						backSprite.anchorX = unlockOpen.getBackax()
								* getUnitScale();
						backSprite.anchorY = unlockOpen.getBackay()
								* getUnitScale();
						if (backSprite.sprite != null) {
							backSprite.sprite.uploadTextures(gl);
							backSprite.sprite.setOffset(backSprite.posX,
									backSprite.posY);
							backSprite.sprite.setSequence(0);
						}
					} else {
                        backImage = loadDefaultTexture(unlockOpen.getBackfile());
						if (backImage != null) {
							backX = unlockOpen.getBackx()
									- unlockOpen.getBackax();
							backY = unlockOpen.getBacky()
									- unlockOpen.getBackay();
							backX *= getUnitScale();
							backY *= getUnitScale();
							backY += dy;
							backImage.load(gl);
						}
					}
				}
				// There is one optional sound per sprite index; an empty name leaves a null slot,
				// and midIndex ties sprite b to sound b. Any exception here is printed, so the
				// rest of load still runs.
				try {
					if (unlockOpen.getMidFileName() != null
							&& sprites != null) {
						midSprites = new MusicPlayer[size];
						for (byte b = 0; b < size; b++) {
							if (!TextUtils
									.isEmpty(unlockOpen.getMidFileName()[b])) {
								midSprites[b] = new MusicPlayer();
                                String midPath = resolvePath(getThemeId(),
                                        unlockOpen.getMidFileName()[b]);
								midSprites[b].prepare(midPath);
								sprites[b].midIndex = b;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The open sound is separate from the per-sprite sounds; it is the one
				// playOpenSound starts.
				try {
					if (!TextUtils.isEmpty(unlockOpen.getMidOpenFileName())) {
                        musicPlayer = new MusicPlayer(isUseFolder());

                        String openPath = resolvePath(getThemeId(),
                                unlockOpen.getMidOpenFileName());
						musicPlayer.prepare(openPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The help button and title are built only when the store says this theme, or this
				// folder in folder mode, still needs help.
				FastAppStore db = new FastAppStore(AppContext.AppContext);
				boolean active = false;
				if (isUseFolder()) {
					active = db.needsHelpForFolder(getFolder());
				} else {
					active = db.needsHelp(getThemeId());
				}
				db.close();
				db.close();
				if (!TextUtils.isEmpty(unlockOpen.getHelpfile()) && active) {
					helpButton = new HelpButton(this);
					helpButton.image = loadSprite(unlockOpen.getHelpfile());
					helpButton.posX = unlockOpen.getHelpx() * getUnitScale();
					// Help y is measured from the bottom unless isTopDownHelp is set, and unlike
					// dy this offset leaves out the status bar. Example: 1920 - 100 * 1.5 = 1770.
					helpButton.posY = unlockOpen.getHelpy()
							* getUnitScale()
							+ (unlockOpen.isTopDownHelp() ? 0
									: (AppContext.screenHeight - (AppContext.navBarHeight)
											* getUnitScale()));
					helpButton.anchorX = unlockOpen.getHelpax()
							* getUnitScale();
					helpButton.anchorY = unlockOpen.getHelpay()
							* getUnitScale();
					helpButton.showId = unlockOpen.getHelpshowid();
					helpButton.hideId = unlockOpen.getHelphideid();
					if (helpButton.image != null) {
						helpButton.image.uploadTextures(gl);
						helpButton.image.setOffset(helpButton.posX,
								helpButton.posY);
					}
					// The button starts hidden; draw paints it only while drawable is true.
					helpButton.drawable = false;
				}
				// load helpTitle
				if (!TextUtils.isEmpty(unlockOpen.getHelptitlefile()) && active) {
					helpTitle = new HelpTitle(this);
					helpTitle.posX = unlockOpen.getHelptitlex()
							* getUnitScale();
					helpTitle.posY = unlockOpen.getHelptitley()
							* getUnitScale()
							+ (unlockOpen.isTopDownHelpTitle() ? 0
									: (AppContext.screenHeight - (AppContext.navBarHeight)
											* getUnitScale()));
					helpTitle.anchorX = unlockOpen.getHelptitleax()
							* getUnitScale();
					helpTitle.anchorY = unlockOpen.getHelptitleay()
							* getUnitScale();
					helpTitle.showId = unlockOpen.getHelptitleshowid();
					// A .bin title file gets a positioned sprite; any other file is only loaded as
					// a texture.
					if (unlockOpen.getHelptitlefile().endsWith(".bin")) {
						helpTitle.sprite = loadSprite(unlockOpen
								.getHelptitlefile());
						if (helpTitle.sprite != null) {
							helpTitle.sprite.uploadTextures(gl);
							helpTitle.sprite.setOffset(helpTitle.posX,
									helpTitle.posY);
						}
					} else {

						helpTitle.texture = loadDefaultTexture(unlockOpen
								.getHelptitlefile());
						if (helpTitle.texture != null) {
							helpTitle.texture.load(gl);
						}
					}
				}
				spriteCaches.clear();
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				ScriptListener errorListener = getErrorListener();
				ScriptFile scriptFile = ScriptFile.scriptefile;
				getFileName();
				errorListener.onError(ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (getErrorListener() != null) {
				ScriptListener errorListener = getErrorListener();
				ScriptFile scriptFile = ScriptFile.scriptefile;
				getFileName();
				errorListener.onError(ScriptError.sdcardisnotready,
                        this);
			}
		} catch (IOException e) {
			if (getErrorListener() != null) {
				ScriptListener errorListener = getErrorListener();
				ScriptFile scriptFile = ScriptFile.scriptefile;
				getFileName();
				errorListener.onError(ScriptError.unkownerror, this);
			}
		}
	}

	/**
	 * Handed to every scene sprite in load. The field initializer runs at construction, so it is
	 * already set by then.
	 */
	UnlockListener listener = new ListenerAdapter(this);

	@Override
	public void draw(GL10 gl, GlCanvas canvas) {
		// Until load has built sprites, nothing is drawn, including the fore, back and help
		// layers.
		if (sprites == null) {
			return;
		}

		// Animated layers are drawn first and then advanced one step, once per frame.
		if (backSprite != null && backSprite.sprite != null) {
			backSprite.sprite.draw(gl, canvas);
			backSprite.sprite.update();
		}
		// back bitmap
		if (backImage != null) {
			canvas.drawTextureScaled(gl, backImage, backX, backY,
                    getUnitScale(), getUnitScale());
		}
		for (int index = 0; index < sprites.length; index++) {
            if (sprites[index] != null) {
                sprites[index].draw(gl, canvas);
            }
		}
		if (foreSprite != null && foreSprite.sprite != null) {
			foreSprite.sprite.draw(gl, canvas);
			foreSprite.sprite.update();
		}

		// fore bitmap
		if (foreImage != null) {
			canvas.drawTextureScaled(gl, foreImage, foreX, foreY,
                    getUnitScale(), getUnitScale());
		}

		if (helpButton != null) {
            HelpButton button = helpButton;
            if (button.image != null && button.drawable) {
                button.image.draw(gl, canvas);
                button.image.update();
                // A dismissed button keeps drawing until the hide sequence reaches its last frame,
                // then drawable turns off.
                if (button.dismissed && button.image.isLastFrame()) {
                    button.drawable = false;
                }
            }
		}

		if (helpTitle != null) {
			HelpTitle helpTitle = this.helpTitle;
			helpTitle.draw(gl, canvas);
		}
	}

    boolean opened = false;

    int counter = 0;

	/**
	 * Returns each sprite to its loaded position with motion and timer state cleared, and clears
	 * opened so startOpen can post again. The store is asked again about help: if it is no longer
	 * needed, the button and title are released; otherwise the button goes to its hide sequence.
	 * Per-sprite sounds always reset, but the open sound only resets when force is true.
	 * Exceptions are printed, not thrown.
	 */
	@Override
	public void reset(boolean force) {
		try {
			if (sprites != null) {
                opened = false;
				for (int index = 0; index < sprites.length; index++) {
					if (sprites[index] != null) {
						if (sprites[index].sprite != null) {
							sprites[index].sprite.setOffset(
									sprites[index].posX, sprites[index].posY);
						}
						sprites[index].moving = false;
						sprites[index].pressed = false;
						sprites[index].released = false;
						sprites[index].frameIndex = 0;
						sprites[index].timer = 0;
						sprites[index].lastTime = 0;
						sprites[index].reset();
					}
				}
				counter = 0;
			}

            if (helpButton != null) {
                FastAppStore db = new FastAppStore(AppContext.AppContext);
                boolean show = false;
                if (isUseFolder()) {
                    show = db.needsHelpForFolder(getFolder());
                } else {
                    show = db.needsHelp(getThemeId());
                }
                db.close();
                if (!show) {
                    helpButton.drawable = false;
                    helpButton.dismissed = false;
                    helpButton.release();
                    helpButton = null;
                    if (helpTitle != null) {
                        helpTitle.release();
                        helpTitle = null;
                    }
                } else {
                    helpButton.dismiss();
                }
            }

            if (midSprites != null) {
                for (MusicPlayer midSprite : midSprites) {
                    if (midSprite != null) {
                        midSprite.reset();
                    }
                }
            }

			if (musicPlayer != null && force) {
				musicPlayer.reset();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the help button is drawable, it takes every touch inside its box and every release
	 * before anything else sees them.
	 */
	@Override
	public boolean onTouch(TouchTracker touchTracker) {
		try {
			if (helpButton != null && helpButton.onTouch(touchTracker)) {
				return true;
			}
			if (helpTitle != null) {
				if (helpTitle.onTouch(touchTracker)) {
					return true;
				}
			}
			if (sprites != null) {
				// After opening, sprites get no more touches; the layer consumes them and only
				// records that a scroll happened.
				if (opened) {
					if (touchTracker.isScrolling()) {
						scrolled = true;
					}
					return true;
				}

	            boolean handles = false;
				// The loop does not stop at the first sprite that handles the touch, so every
				// sprite sees each event; the layer consumes the touch if any of them handled it.
				for (int index = 0; index < sprites.length; index++) {
					if (sprites[index] != null) {
						if (sprites[index].onTouch(touchTracker)) {
							if (!handles) {
	                            handles = true;
							}
						}
					}
				}
				if (handles) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Touches nobody handled, and any touch that raised an exception, go to LockObject.
		return super.onTouch(touchTracker);
	}

	@Override
	public String getText(String[] scripts, boolean format) {
		return null;
	}

	/**
	 * Re-binds every loaded texture and sprite on the given GL instance through ResourceLoader.
	 */
	@Override
	public void reloadTextures(GL10 gl) {
		if (foreImage != null) {
			ResourceLoader.bindImage(gl, foreImage);
		}
		if (backImage != null) {
			ResourceLoader.bindImage(gl, backImage);
		}

		if (helpButton != null) {
			ResourceLoader.bindSprite(gl, helpButton.image);
		}

		if (helpTitle != null) {
			ResourceLoader.bindSprite(gl, helpTitle.sprite);
		}

		if (foreSprite != null) {
			ResourceLoader.bindSprite(gl, foreSprite.sprite);
		}
		if (backSprite != null) {
			ResourceLoader.bindSprite(gl, backSprite.sprite);
		}

		if (backSprite != null) {
			ResourceLoader.bindSprite(gl, backSprite.sprite);
		}

		if (sprites != null) {
			for (int index = 0; index < sprites.length; index++) {
				if (sprites[index] != null) {
					ResourceLoader.bindSprite(gl, sprites[index].sprite);
				}
			}
		}
	}

	@Override
	public void layout() {
		super.layout();
		// After the base layout, the left and top are realigned from position, anchor and size
		// through alignPoint.
		PointF initPoint = alignPoint(getPosX(), getPosY(), getAnchor(),
            getWidth(), getHeight());
		setLeft(initPoint.x);
		setTop(initPoint.y);
	}

	/**
	 * Puts the help title sprite back to sequence 0.
	 */
	@Override
	public void stopHelp() {
		if (helpTitle != null) {
			if (helpTitle.sprite != null) {
				helpTitle.sprite.setSequenceById(0);
			}
		}
	}

	/**
	 * Releases the sprites, destroys the open links and releases every sound, layer, texture and
	 * help item, nulling each one so later calls skip it.
	 */
	@Override
	public void recycle() {
		super.recycle();
		if (sprites != null) {
			for (int index = 0; index < sprites.length; index++) {
				sprites[index].release();
			}
			sprites = null;
		}

		if (openLinks != null) {
			for (int index = 0; index < openLinks.length; index++) {
				if (openLinks[index] != null) {
					openLinks[index].onDestroy();
				}
				openLinks[index] = null;
			}
		}
		openLinks = null;

		if (midSprites != null) {
			for (MusicPlayer music : midSprites) {
				if (music != null) {
					music.release();
				}
			}
			midSprites = null;
		}

		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}

		if (backSprite != null) {
			backSprite.release();
			backSprite = null;
		}

		if (foreSprite != null) {
			foreSprite.release();
			foreSprite = null;
		}

		if (foreImage != null) {
			foreImage.release();
			foreImage = null;
		}

		if (backImage != null) {
			backImage.release();
			backImage = null;
		}
		if (helpButton != null) {
			helpButton.release();
			helpButton = null;
		}
		if (helpTitle != null) {
			helpTitle.release();
			helpTitle = null;
		}
	}

}
