/*
 * Runs a themed lock-screen combination wheel with one WheelColumn per digit. load reads a single
 * UTF string of JSON, scales every coordinate by AppContext.scale and builds the item textures,
 * the columns, an optional frame sprite, an optional character with pose rules, an optional sprite
 * button and a confirm button. While locked is true the user is choosing a code: confirmPassword
 * gathers each column's selection, stores it comma-joined per theme through FastAppStore and
 * switches to unlock mode. In unlock mode onItemSelected compares every column with savedPasswords
 * and, on a full match, dispatches an "unlockmima" request. The sprite button instead spins all
 * columns, and their settling drives the character's pose matching.
 */
package com.brilezo.lock.object.unlock;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.view.TouchTracker;
import com.brilezo.lock.audio.MusicPlayer;
import com.brilezo.lock.audio.SoundEffectPlayer;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.UnLockMimaBean;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * 解锁密码的对象
 * 
 */
@SuppressLint("WrongCall")
public final class UnlockPasswordObject extends LockObject {

	/** 密码一共有几位数 */
	byte tabNum;
	/**
	 * 拨轮可见区域上下延伸的高度
	 */
	float tabViewOffHt;
	/**
	 * 调整每个拨轮可见单元的阴影边框宽度
	 */
	float tabIWidthOff;
	/**
	 * 拨轮框的x轴位置
	 */
	private float tabX;
	/**
	 * 如果tabTopDown的值为true 则从上面开始算y轴位置 否则从背景区域的下面开始计算
	 */
	private float tabY;
	/**
	 * 拨轮可见区域的左上点的x轴位置
	 */
	private float tabViewX;
	/**
	 * 拨轮可见区域的左上点的y轴位置
	 */
	private float tabViewY;
	/**
	 * 拨轮可见区域的宽度
	 */
	private float tabOWidth;
	/**
	 * 拨轮可见区域的高度
	 */
	private float tabOHeight;
	/**
	 * 拨轮每个可见单元的宽度
	 */
	float tabIWidth;
	/**
	 * 拨轮每个可见单元的高度
	 */
	float tabIHeight;
	/**
	 * 拨轮单元格的高度 tabIHeight+12像素的间隙
	 */
	float tabCellHeight;
	/**
	 * 开始解锁的声音文件名
	 */
	private String openMidFile;
	/**
	 * 保存开始坐标
	 */
	private float tabStartX;
	/**
	 * 拨轮转动的顶部最小的y轴的位置
	 */
	float tabTop;
	/**
	 * 拨轮转动的底部最小的y轴的位置
	 */
	float tabBottom;

	/** 人物 */
	PersonObject personBox;
	/** 是否处于设置密码状态（尚未保存密码） */
	boolean locked;

	/** 按钮 */
	private SpriteButtonBase buttonObject;
	/** 确认按钮 **/
	PressButton confirmObject;

	/** 输入的项目序号 */
	byte inputBytes[];
	/** 拨轮框动画 **/
	private FlashSprite tabSprite;
	/** 密码输入框项目 **/
	TabItem tabItems[];
	/** 项目的总数 **/
	private byte itemCount;
	/** 当前需要展示的项目数 **/
	byte itemLimit = 10;
	/** 密码翻转图片按钮 **/
	WheelColumn tabButtons[];
	/**
	 * 拨轮是否正在被触摸
	 */
	boolean touchActive;

	/**
	 * 是否已触发解锁
	 */
	boolean unlockInProgress;

	/** 声音序号 */
	byte soundIndex[];
	/** 解锁声音对象 */
	SoundEffectPlayer soundPlayer;
	/** 延迟时间用于跳出锁屏 */
	int openDelay;
	/** 跳出锁屏的链接 */
	ActionLinkBean[] openLinks;
	/** 随机声音文件数组 */
	private String soundFiles[];
	/** 存放密码项目的数组 */
	String savedPasswords[];
	/** 存放暂存密码的数组 **/
	String enteredPasswords[];
	/** 重置的时候剩余的列 */
	byte remainingCount;

        /**
         * 保存密码后是否等待拨轮转动
         */
        boolean unlockAnimating;
        /**
         * Set when a code is saved; draw waits 200 ms after it before spinning every column.
         */
        long lastUnlockTime;
        /**
         * 是否允许播放解锁声音
         */
        boolean enabled;
        /**
         * 是否回到初始状态。
         */
        boolean resetPending;

    /**
     * Only passes the name and scene on; all wheel state is built later in load.
     */
    public UnlockPasswordObject(String objname, int SceneId) {
		super(objname, SceneId);
	}

	/** 允许时播放开始解锁的声音 */
	@Override
	void playOpenSound() {
		// musicPlayer is created only in load when an open-sound file is configured; any exception
		// from starting it, including when no player was prepared, is only printed.
		try {
			// enabled is recomputed in load and reset from silent mode, system-lock state and
			// media playback.
			if (enabled && AppPreferences.isUnlockSoundEnabled()) {
				musicPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 拨轮选中项目后，校验密码或匹配人物动作 */
	void onItemSelected(int column, int itemIndex) {
		// Three paths: unlock mode with no spin pending checks the code, unlock mode with a spin
		// pending matches character poses, and setting mode only records the label.
		if (!locked) {
			if (!resetPending) {
				// enteredPasswords stays null when initPasswordState ran while tabNum was still 0.
				if (enteredPasswords != null) {
					enteredPasswords[column] = tabItems[itemIndex].label;
				}
				boolean matched = true;
				// Every column is re-read rather than only the one that reported, and the loop
				// stops at the first empty or differing value; with saved {"03","07","01"} and
				// wheels showing 03, 07, 02 it breaks at index 2 and nothing is dispatched.
				for (byte index = 0; index < tabNum; index++) {
					tabButtons[index].updateSelected();
					enteredPasswords[index] = tabButtons[index].getSelectedName();
					String value = enteredPasswords[index];
					if (TextUtils.isEmpty(value) || !value.equals(savedPasswords[index])) {
						matched = false;
						break;
					}
				}
				if (matched) {
					unlockTime = System.currentTimeMillis();
					// unlockInProgress keeps a second match from dispatching again while the
					// request is pending; reset clears it, and onTouch swallows touches until
					// then.
					if (sceneCallback != null && !unlockInProgress) {
						unlockInProgress = true;
						UnlockCallback callback = new UnlockCallback(this);
						AppContext.ServerRequest.dispatch(null, "unlockmima", callback);
					}
				}
				return;
			}
			// After a spin starts, remainingCount equals tabNum and each settling column lowers
			// it, so poses are matched only once the last column lands; inputBytes keeps item
			// indices, not labels.
			remainingCount--;
			inputBytes[column] = tabItems[itemIndex].index;
			if (remainingCount <= 0 && personBox.configs != null) {
				PersonObject person = personBox;
				byte[] selected = inputBytes;
				if (selected != null) {
					// Each config row holds the action index at 0, the match mode at 1 and one
					// expected item index per column from 2 on, so end is tabNum + 2 because
					// inputBytes has tabNum entries.
					int end = selected.length + 2;
					byte[][] configs = person.configs;
					int configIndex = 0;
					for (byte[] config : configs) {
						if (config != null) {
							byte hits = 0;
							// Mode 1 needs every column to equal its expected index, with a
							// negative entry matching anything; with tabNum 3, config {2,1,4,-1,7}
							// and selected {4,5,7} hits reaches 3 and action 2 runs.
							if (config[1] == 1) {
								for (byte k = 2; k < end; k++) {
									if (config[k] < 0 || selected[k - 2] == config[k]) {
										hits++;
									}
								}
							} else {
								// Otherwise masks holds two ints per row: a bitmask of accepted
								// item indices, then a bonus; a column counts when its item bit
								// lies inside the mask, so mask 0b1010 with selected {1,3,2} gives
								// 2 hits.
								int mask = person.masks[configIndex << 1];
								for (byte k = 0; k < person.owner.tabNum; k++) {
									if ((1 << selected[k] | mask) == mask) {
										hits++;
									}
								}
								// A partial match adds the bonus, so a bonus of 1 with 2 of 3 hits
								// reaches tabNum and also triggers the row.
								if (hits > 0 && hits != person.owner.tabNum) {
									hits = (byte) (person.masks[(configIndex << 1) + 1] + hits);
								}
							}
							// The first matching row ends the method whether or not its animation
							// loads.
							if (hits == person.owner.tabNum) {
								byte actionIndex = config[0];
								// A negative action index matches a row but plays nothing.
								if (actionIndex >= 0) {
									try {
										if (actionIndex < person.actionFiles.length) {
											String action = person.actionFiles[actionIndex];
											FlashSprite sprite = person.owner.loadSprite(action);
											// The new sprite is loaded before the old one is
											// released, so a load that throws leaves the current
											// pose in place.
											if (person.actionSprite != null) {
												person.actionSprite.release();
												person.actionSprite = null;
											}
											person.actionSprite = sprite;
											person.actionSprite.setOffset(person.x, person.y);
										}
										return;
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}
								}
								return;
							}
						}
						// The index advances for null rows too, keeping it aligned with the row's
						// pair of entries in masks.
						configIndex++;
					}
				}
			}
		} else if (enteredPasswords != null) {
			// Setting mode only remembers the label here; confirmPassword reads it back.
			enteredPasswords[column] = tabItems[itemIndex].label;
		}
	}

	/** 设置密码状态下保存当前拨轮上的密码 */
	void confirmPassword() {
		if (locked) {
			String joined = "";
			// allEmpty is true when no column reported yet; then blank columns are not filled from
			// the wheels, so confirming without touching anything saves nothing.
			boolean allEmpty = true;
			for (String value : enteredPasswords) {
				if (!TextUtils.isEmpty(value)) {
					allEmpty = false;
					break;
				}
			}
			boolean complete = true;
			for (byte i = 0; i < tabNum; i++) {
				String value = enteredPasswords[i];
				if (TextUtils.isEmpty(value)) {
					if (!allEmpty) {
						value = enteredPasswords[i] = tabButtons[i].getSelectedName();
						// A column that has not stored a name is recomputed, but only when it is
						// neither snapping nor flinging, because a moving wheel has no stable
						// selection.
						if (enteredPasswords[i] == null && !tabButtons[i].snapping
								&& !tabButtons[i].flinging) {
							tabButtons[i].updateSelected();
							value = enteredPasswords[i] = tabButtons[i].getSelectedName();
						}
					}
					complete = !TextUtils.isEmpty(value);
					if (!complete) {
						break;
					}
					// Builds a string such as "03,07,01,", whose trailing comma is cut before
					// saving.
					joined = joined + value + ",";
				} else {
					joined = joined + value + ",";
				}
			}
			if (complete) {
				// savedPasswords already has tabNum slots here, sized by initPasswordState or load
				// in setting mode.
				System.arraycopy(enteredPasswords, 0, savedPasswords, 0, tabNum);
				FastAppStore appStore = new FastAppStore(AppContext.AppContext);
				FastAppStore.savePassword(joined.endsWith(",") ? joined.substring(0, joined.length() - 1) : joined,
						getThemeId());
				FastAppStore.setPasswordSaved(true, getThemeId());
				appStore.commit();
				// Clearing locked routes later selections to the code check; unlockAnimating then
				// blocks touches until draw spins the columns.
				locked = false;
				confirmObject.stop();
				lastUnlockTime = System.currentTimeMillis();
				unlockAnimating = true;
			}
		}
	}

	@Override
	public final void update() {
		// tabButtons stays null until load builds the items, so nothing animates before then.
		if (tabButtons != null) {
			for (WheelColumn btn : tabButtons)
				btn.animate();
		}
	}

	@Override
	public final void translate(float OffsetX, float OffsetY) {
		// Shifts every stored absolute position so the frame, columns, character and buttons stay
		// aligned with the moved object.
		super.translate(OffsetX, OffsetY);
		tabX += OffsetX;
		tabY += OffsetY;
		tabViewX += OffsetX;
		tabViewY += OffsetY;
		if (tabSprite != null) {
			tabSprite.setOffset(tabX, tabY);
		}
		for (WheelColumn btn : tabButtons) {
			// Columns only keep horizontal positions, so they take OffsetX alone.
			btn.left += OffsetX;
			btn.offset += OffsetX;
		}
		if (personBox != null) {
			personBox.x += OffsetX;
			personBox.y += OffsetY;
			if (personBox.actionSprite != null)
				personBox.actionSprite.setOffset(personBox.x, personBox.y);
		}
		if (buttonObject != null) {
			buttonObject.move(OffsetX, OffsetY);
		}
		if (confirmObject != null) {
			confirmObject.move(OffsetX, OffsetY);
		}
	}

        @Override
        public final void load(GL10 gl) {
		super.load(gl);
		byte inti = 0;
		try {
			// The whole config is one UTF string; the stream is closed in finally even when
			// reading fails.
			DataInputStream in = openStream(AppContext.AppContext, getThemeId(), getFileName());
			String str;
			try {
				str = in.readUTF();
			} finally {
				in.close();
			}

			if (str != null) {
				UnLockMimaBean mimabean = new Gson().fromJson(str,
						UnLockMimaBean.class);
				// On the first load tabNum is still 0, so this only sets locked and
				// savedPasswords; the per-column arrays are sized further down.
				initPasswordState();
				// tBase is where the design's top lands when its bottom edge is placed at the
				// screen bottom; with screen 1920, offsetY 0, design 800 and scale 2 it is 320, so
				// a bottom-based y of 100 becomes 200 + 320 = 520.
				float tBase = AppContext.screenHeight + AppContext.offsetY
						- AppContext.designHeight * AppContext.scale;
				setUnitScale(AppContext.scale);
				setUnitScaleY(AppContext.scale);
				openDelay = mimabean.getOpendelay();
				openLinks = mimabean.getOpenlinks();
				soundFiles = mimabean.getmSoundFiles();
				soundIndex = mimabean.getmSoundIdx();
                                // Sound is allowed unless silent mode is on while the system is
                                // locked, or media is playing while the media flag is set.
                                enabled = !(AppPreferences.isSilentMode(AppContext.AppContext) && AppContext.systemLocked)
                                                && !(AppUtils.isMediaPlayerRunning() && AppPreferences.isMediaActive(AppContext.AppContext));
				if (soundFiles != null) {
					soundPlayer = new SoundEffectPlayer(AppContext.context, getSoundPool());
					soundPlayer.load(getThemeId(), soundFiles);
				}
				tabX = mimabean.getmTabX() * AppContext.scale;
				tabY = mimabean.getmTabY() * AppContext.scale
						+ (mimabean.ismTabTopDown() ? 0 : tBase);
				tabNum = (byte) mimabean.getmTabNum();
				tabViewOffHt = (float) mimabean.getmTabViewOffHt()
						* AppContext.scale;
				tabIWidthOff = (float) mimabean.getmTabIWidthOff()
						* AppContext.scale;
				tabViewX = (float) mimabean.getmTabViewX() * AppContext.scale;
				tabViewY = (float) mimabean.getmTabViewY() * AppContext.scale
						+ (mimabean.ismTabTopDown() ? 0 : tBase);
				tabOWidth = (float) mimabean.getmTabOWidth() * AppContext.scale;
				tabOHeight = (float) mimabean.getmTabOHeight() * AppContext.scale;
				tabIWidth = (float) mimabean.getmTabIWidth() * AppContext.scale;
				tabIHeight = (float) mimabean.getmTabIHeight() * AppContext.scale;
				// Each cell is the item height plus a gap of 12 design pixels, scaled.
				tabCellHeight = (float) tabIHeight
						+ AppContext.scale * (float) 12.0;
				openMidFile = mimabean.getmOpenMidFile();
				String[] itemResIds = mimabean.getmTabThingsh();
				// Centres one cell in the visible window; with tabViewY 100, tabOHeight 300 and
				// cell 120, tabTop is 190 and tabBottom 310.
				tabTop = tabViewY + (tabOHeight - tabCellHeight) / 2;
				tabBottom = tabTop + tabCellHeight;
				// Centres an item in each column slot; with width 300, 3 columns and item width 80
				// each slot is 100 wide and items start 10 pixels in.
				tabStartX = tabViewX + ((float) tabOWidth / tabNum - tabIWidth) / 2;

				// Setting mode replaces any split stored code with blank slots of the right size.
				if (locked) {
					savedPasswords = new String[tabNum];
				}
				// 初始化密码输入框
				enteredPasswords = new String[tabNum];
				inputBytes = new byte[tabNum];
				// Without item resources tabButtons stays null, and draw, update and onTouch skip
				// the wheels.
				if (itemResIds != null) {
					itemCount = (byte) itemResIds.length;
					tabItems = new TabItem[itemCount];
					byte i = 0;
					for (String thing : itemResIds) {
						tabItems[i] = new TabItem(this);
						tabItems[i].index = i;
						// Labels are zero-padded below 10, such as "07"; these labels are what is
						// compared and stored.
						tabItems[i].label = i < 10 ? "0" + i : String.valueOf(i);
						tabItems[i].texture = loadDefaultTexture(thing);
						i++;
					}
					itemLimit = itemCount;
					tabButtons = new WheelColumn[tabNum];
					float startX = (float) tabStartX;
					float cellWidth = (float) tabOWidth / tabNum;
                                        touchActive = false;
					// Each column sits one slot width to the right of the previous one and starts
					// aligned on its first item with its selection computed.
					for (inti = 0; inti < tabNum; inti++) {
						tabButtons[inti] = new WheelColumn(this);
						tabButtons[inti].column = inti;
						tabButtons[inti].left = startX;
						startX += cellWidth;
						tabButtons[inti].initOrder();
						tabButtons[inti].alignTo(0);
						tabButtons[inti].updateSelected();
					}
				}
				if (!TextUtils.isEmpty(mimabean.getmTabFile())) {
					tabSprite = loadSprite(mimabean.getmTabFile());
					if (tabSprite != null) {
						tabSprite.setOffset(tabX, tabY);
					}
				}
				if (!TextUtils.isEmpty(mimabean.getmBtnFile())) {
					buttonObject = new SpriteButtonBase(this, (byte) 0);
					buttonObject.x = mimabean.getmBtnX() * AppContext.scale;
					buttonObject.y = mimabean.getmBtnY() * AppContext.scale
							+ (mimabean.ismBtnTopDown() ? 0 : tBase);
					buttonObject.fileName = mimabean.getmBtnFile();
					buttonObject.touchX = mimabean.getmBtnTX() * AppContext.scale;
					buttonObject.touchY = mimabean.getmBtnTY() * AppContext.scale
							+ (mimabean.ismBtnTopDown() ? 0 : tBase);
					buttonObject.touchWidth = mimabean.getmBtnTWidth() * AppContext.scale;
					buttonObject.touchHeight = mimabean.getmBtnTHeight() * AppContext.scale;
					buttonObject.defaultAction = mimabean.getmBtnActionDef();
					buttonObject.downAction = mimabean.getmBtnActionDown();
					buttonObject.upAction = mimabean.getmBtnActionUp();
					buttonObject.load();
					buttonObject.start();
				}
				// The character is optional; parseConfigs is called before positioning and builds
				// what pose matching reads from masks.
				if (!TextUtils.isEmpty(mimabean.getmPersionDef())) {
					personBox = new PersonObject(this);
					personBox.defaultAction = mimabean.getmPersionDef();
					personBox.actionFiles = mimabean.getmPersionFile();
					personBox.configs = mimabean.getmPersionConfigs();
					personBox.parseConfigs(personBox.configs);
					personBox.x = mimabean.getmPersionX() * AppContext.scale;
					personBox.y = mimabean.getmPersionY() * AppContext.scale
							+ (mimabean.ismPersionTopDown() ? 0 : tBase);
					// The default pose is loaded only when none exists, and is positioned right
					// away.
					if (personBox.defaultSprite == null) {
						personBox.defaultSprite = personBox.owner.loadSprite(personBox.defaultAction);
						personBox.defaultSprite.setOffset(personBox.x, personBox.y);
					}
				}
				// The confirm button is always built, but loaded and started only in setting mode;
				// reset repeats that step.
				confirmObject = new PressButton(this, (byte) 0);
				confirmObject.fileName = mimabean.getmConfirmFile();
				confirmObject.touchX = mimabean.getmConfirmTX() * AppContext.scale;
				confirmObject.touchY = mimabean.getmConfirmTY() * AppContext.scale
						+ (mimabean.ismConfirmTopDown() ? 0 : tBase);
				confirmObject.touchWidth = mimabean.getmConfirmTWidth() * AppContext.scale;
				confirmObject.touchHeight = mimabean.getmConfirmTHeight() * AppContext.scale;
				confirmObject.defaultAction = mimabean.getmConfirmActionDef();
				confirmObject.downAction = mimabean.getmConfirmActionDown();
				confirmObject.upAction = mimabean.getmConfirmActionUp();
				confirmObject.enterFrame = mimabean.getmConfirmActionShow();
				confirmObject.exitFrame = mimabean.getmConfirmActionHide();
				confirmObject.x = mimabean.getmConfirmX() * AppContext.scale;
				confirmObject.y = mimabean.getmConfirmY()
						* AppContext.scale
						+ (mimabean.ismConfirmTopDown() ? 0
								: tBase);
				if (locked) {
					confirmObject.load();
					confirmObject.start();
				}
                                // Sound setup failures are caught here so they do not abort the
                                // rest of loading.
                                try {
                                        if (!TextUtils.isEmpty(openMidFile)) {
                                                musicPlayer = new MusicPlayer(isUseFolder());
                                                String midResFile = resolvePath(getThemeId(), openMidFile);
                                                musicPlayer.prepare(midResFile);
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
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
			if (getErrorListener() != null) {
				getErrorListener().onError(ScriptError.unkownerror, this);
			}
		}
	}
	@Override
	public final void draw(GL10 gl, GlCanvas canvas) {
		if (tabButtons != null) {
                        // The stencil is written with the visible window, extended by tabViewOffHt
                        // above and below, and columns are drawn only where it matches, hiding
                        // items scrolled outside.
                        GlCanvas.beginStencilWrite(gl);
                        canvas.fillRect(gl, tabViewX, tabViewX + tabOWidth,
                                        tabViewY - tabViewOffHt, tabViewY + tabOHeight
                                                        + tabViewOffHt, Color.BLACK);
                        GlCanvas.endStencilEqual(gl);
                        for (WheelColumn btn : tabButtons) {
                                btn.draw(gl, canvas);
                        }
                        // Turned off so the frame, character and buttons drawn next are not
                        // clipped.
                        GlCanvas.disableStencilTest(gl);
		}
		// Drawn after the wheels so the frame overlays them.
		if (tabSprite != null) {
			tabSprite.draw(gl, canvas);
			tabSprite.update();
		}
		if (personBox != null) {
			PersonObject person = personBox;
			try {
				// An action pose takes priority; once it finishes it is released and the default
				// pose shows again, and drawing exceptions are ignored.
				if (person.actionSprite != null) {
					person.actionSprite.draw(gl, canvas);
					person.actionSprite.update();
					if (person.actionSprite.isFinished()) {
						person.actionSprite.release();
						person.actionSprite = null;
					}
				} else if (person.defaultSprite != null) {
					person.defaultSprite.draw(gl, canvas);
					person.defaultSprite.update();
				}
			} catch (Exception e) {
			}
		}
		if (buttonObject != null) {
			SpriteButtonBase button = buttonObject;
			if (button.sprite != null) {
				button.sprite.draw(gl, canvas);
				// While pressed or releasing, the down animation plays once and holds its last
				// frame, the up animation plays to the end and then returns to default, and any
				// other animation keeps running.
				if (button.pressed || button.releasing) {
					if (!button.sprite.getActionName().equals(String.valueOf(button.downAction))) {
						if (button.sprite.getActionName().equals(String.valueOf(button.upAction))) {
							if (button.sprite.isFinished()) {
								button.releasing = false;
								button.sprite.play(button.defaultAction);
							} else {
								button.sprite.update();
							}
						} else {
							button.sprite.update();
						}
					} else if (!button.sprite.isFinished()) {
						button.sprite.update();
					}
				} else {
					button.sprite.update();
				}
			}
		}
		if (confirmObject != null)
			confirmObject.draw(gl, canvas);
                // 200 ms after a code is saved, every column is spun and the touch flag cleared.
                if (unlockAnimating && System.currentTimeMillis() - lastUnlockTime > 200) {
                        unlockAnimating = false;
                        touchActive = false;
                        for (WheelColumn column : tabButtons) {
                                column.startFling();
                        }
                }
	}

	@Override
	public final void reset(boolean sceneChanged) {
                // Recomputed on each reset because silent and media state may have changed since
                // load.
                enabled = !(AppPreferences.isSilentMode(AppContext.AppContext) && AppContext.systemLocked)
                                && !(AppUtils.isMediaPlayerRunning() && AppPreferences.isMediaActive(AppContext.AppContext));
                touchActive = false;
                unlockInProgress = false;
                resetPending = false;
		if (locked && confirmObject != null) {
			confirmObject.load();
			confirmObject.start();
		}
		if (buttonObject != null) {
			buttonObject.start();
		}

		// The open sound is rewound only when the scene changed.
		if (musicPlayer != null && sceneChanged) {
			musicPlayer.reset();
		}
		if (personBox != null) {
			// Drops a pending pose so the character restarts in its default animation.
			if (personBox.actionSprite != null) {
				personBox.actionSprite.release();
				personBox.actionSprite = null;
			}
		}
	}

        @Override
        public final boolean onTouch(TouchTracker touchTracker) {
                // Touches are consumed while a save or unlock is pending; during a pending unlock
                // a scroll marks the object pressed.
                if (unlockAnimating) {
                        return true;
                }
                if (unlockInProgress) {
                        if (touchTracker.isScrolling()) {
                                pressed = true;
                        }
                        return true;
                }
		boolean result = false;
		if (tabButtons != null) {
			// The first column that claims the touch wins and the rest are not offered it.
			for (WheelColumn column : tabButtons) {
				boolean isTouch = column.onTouch(touchTracker);
				if (isTouch) {
					result = true;
                                        break;
				}
			}
                        if (result) {
                                // Touching a wheel during a spin cancels it: pending entries are
                                // cleared and every column is reset, settling those not already
                                // snapping, so later selections use the code-check path again.
                                if (resetPending) {
                                        touchActive = false;
                                        resetPending = false;
                                        remainingCount = 0;
                                        if (enteredPasswords != null) {
                                                for (byte i = 0; i < tabNum; i++) {
                                                        enteredPasswords[i] = null;
                                                }
                                        }
                                        for (WheelColumn column : tabButtons) {
                                                column.reset();
                                                if (!column.snapping) {
                                                        column.settle();
                                                }
                                        }
                                } else {
                                        touchActive = true;
                                }
                                return true;
			}
		}
		if (buttonObject != null) {
			SpriteButtonBase button = buttonObject;
			boolean handled;
			if (button.sprite != null) {
				// A scroll is treated as a press start, and the button counts as pressed only when
				// the down point lies in its touch area.
				if (touchTracker.isScrolling()) {
					button.releasing = false;
					button.pressed = button.containsPoint(touchTracker.getDownPoint().x, touchTracker.getDownPoint().y);
					if (button.pressed) {
						button.sprite.play(button.downAction);
					}
					handled = button.pressed;
				} else if (touchTracker.isUp() && button.pressed) {
					button.pressed = false;
					// Only a tap released inside the area counts; it plays the up animation and,
					// when a character exists, spins every column with remainingCount set to
					// tabNum so their settling drives pose matching.
					if (!touchTracker.isMoved()
							&& button.containsPoint(touchTracker.getUpPoint().x, touchTracker.getUpPoint().y)) {
						button.releasing = true;
						button.sprite.play(button.upAction);
						UnlockPasswordObject owner = button.owner;
						if (owner.personBox != null) {
							owner.resetPending = true;
							owner.touchActive = false;
							owner.remainingCount = owner.tabNum;
							for (WheelColumn column : owner.tabButtons) {
								column.startFling();
							}
						}
					} else {
						// A moved touch or a release outside returns the button to its default
						// animation.
						button.sprite.play(button.defaultAction);
					}
					handled = true;
				} else {
					handled = button.pressed;
				}
			} else {
				handled = button.pressed;
			}
			if (handled)
				return true;
		}
		// The confirm button is offered the touch last, after the wheels and the sprite button.
		if (confirmObject != null) {
			boolean isTouch = confirmObject.onTouch(touchTracker);
			if (isTouch) {
				result = true;
				return true;
				
			}
		}
		return result;
	}

	@Override
	public final void layout() {
		super.layout();
		// Places the object's top-left by its anchor, position and size.
		PointF p = alignPoint(getPosX(), getPosY(), getAnchor(), getWidth(),
				getHeight());
		setLeft(p.x);
		setTop(p.y);
	}
	
	@Override
	public final void stopHelp() {
                // Resets state, clears each entry and realigns every column to its first item in
                // both modes.
                reset(true);
                for (byte i = 0; i < tabNum; i++) {
                        enteredPasswords[i] = null;
                        if (tabButtons != null && tabButtons[i] != null) {
                                if (locked) {
                                        tabButtons[i].reset();
                                        tabButtons[i].alignTo(0);
                                        tabButtons[i].updateSelected();
                                } else {
                                        tabButtons[i].reset();
                                        NumberParser.parse(savedPasswords[i]);
                                        tabButtons[i].alignTo(0);
                                        tabButtons[i].updateSelected();
                                }
                        }
                }
	}
	
	@Override
	public final void reloadTextures(GL10 gl) {
		// Re-reads the saved password state from preferences.
		initPasswordState();
	}
	
	private void initPasswordState() {
		FastAppStore appStore = new FastAppStore(AppContext.AppContext);
                // Setting mode is on unless the per-theme preference flag is set.
                locked = !AppPreferences.getPreferences(
                                FLockerApp.appContext).getBoolean(
                                String.valueOf((getThemeId() + 58100000)), false);
		String shareMima = FastAppStore.getPassword(getThemeId());
		savedPasswords = null;
		enteredPasswords = null;
		// A stored code is used only when longer than five characters: "03,07" is rejected and
		// forces setting mode, while "03,07,01" splits into three values.
		if (!TextUtils.isEmpty(shareMima) && shareMima.length() > 5) {
			savedPasswords = shareMima.split(",");
		}else{
			locked = true;
		}
		// In setting mode the stored values are replaced by blank slots once tabNum is known.
		if (locked && tabNum > 0) {
			savedPasswords = new String[tabNum];
		}
		// When tabNum is 0, as on the first call from load, enteredPasswords stays null and load
		// sizes it afterwards.
		if(tabNum > 0)
		enteredPasswords = new String[tabNum];
		appStore.commit();
	}

	@Override
	public final void recycle() {
		// Releases textures, sprites and players and drops references; exceptions are swallowed so
		// the release never propagates an error.
		try {
			super.recycle();
			if (tabButtons != null) {
				// Each column's order is cleared before the array is dropped.
				for (WheelColumn column : tabButtons)
					column.clearOrder();
				tabButtons = null;
			}
			inputBytes = null;
			savedPasswords = null;
			if (tabItems != null) {
				for (TabItem tabItem : tabItems) {
					tabItem.label = null;
					if (tabItem.texture != null) {
						tabItem.texture.release();
						tabItem.texture = null;
					}
				}
				tabItems = null;
			}
			if (soundPlayer != null) {
				soundPlayer.release();
				soundPlayer = null;
			}
			if (personBox != null) {
				PersonObject person = personBox;
				person.configs = null;
				person.actionFiles = null;
				if (person.defaultSprite != null) {
					person.defaultSprite.release();
					person.defaultSprite = null;
				}
				if (person.actionSprite != null) {
					person.actionSprite.release();
					person.actionSprite = null;
				}
			}
			if (tabSprite != null) {
				tabSprite.release();
				tabSprite = null;
			}
			if (buttonObject != null) {
				SpriteButtonBase button = buttonObject;
				if (button.sprite != null) {
					button.sprite.release();
					button.sprite = null;
				}
			}
			if (confirmObject != null) {
				PressButton confirm = confirmObject;
				if (confirm.sprite != null) {
					confirm.sprite.release();
					confirm.sprite = null;
				}
				confirm.fileName = null;
			}
			if (musicPlayer != null) {
				musicPlayer.release();
				musicPlayer = null;
			}
		} catch (Exception e) {
		}
	}

}
