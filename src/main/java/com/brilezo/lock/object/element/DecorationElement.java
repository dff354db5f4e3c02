/*
 * A lock-screen decoration element drawn through OpenGL, either as a static texture or as an
 * animated FlashSprite. checkFileName reads one UTF string, parses it with Gson into a bean, then
 * runs loadBean and loadFromBean, and those choose the initial skin view. Choosing a view loads a
 * texture or sprite and calls onPause to recompute bounds. At runtime, onAttach steps
 * frame-targeted modes and refreshes time rules, and onDraw draws and returns to defActionId once
 * a pending action ends. Touches and saveInstanceState play random actions, while weather, weekday
 * and time rules rewrite defActionId and randomActionList. Texture loading releases the sprite,
 * and sprite loading recycles the texture.
 */
package com.brilezo.lock.object.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.FloatMath;

import com.gl.canvas.GlCanvas;
import com.gl.flash.FlashSprite;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.google.gson.Gson;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.blur.BlurBackground;
import com.brilezo.lock.blur.BlurBitmaps;
import com.brilezo.lock.object.json.ActionLinkBean;
import com.brilezo.lock.object.json.BaseDecorationElementBean;
import com.brilezo.lock.object.json.DiySpFaceBin;
import com.brilezo.lock.object.json.JsonElement;
import com.brilezo.lock.object.listener.PositionListener;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.exception.ResourceNotFoundException;
import com.brilezo.lock.exception.SdCardNotReadyException;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.ui.ScriptError;
import com.brilezo.lock.util.Logger;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.NumberParser;
import com.brilezo.lock.prefs.WeatherPrefs;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.ElementLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements PositionListener so that onMove can pass this element to ElementMover.move as its own
 * listener.
 */
@SuppressLint({ "FloatMath", "WrongCall" })
public class DecorationElement extends LockElement implements PositionListener {
	// Animated content; it is null whenever a plain texture is being shown, because setTexture
	// releases it.
	public FlashSprite sprite;
	protected Texture texture;

	// The current view; onPause uses it to pick which sprite offset pair to subtract from the
	// position.
	protected SkinState skinState;
	// The sequence id the sprite returns to after a one-shot action finishes; weather, date, time
	// and play-mode rules overwrite it.
	private int defActionId;
	// Sprite anchor offsets per view, kept unscaled; onPause multiplies them by the unit scale
	// before subtracting them from the position.
	private float spritePositiveDx;
	private float spritePositiveDy;
	private float spriteLeftObliqueDx;
	private float spriteLeftObliqueDy;
	private float spriteRightObliqueDx;
	private float spriteRightObliqueDy;
	// True while a one-shot action plays; onDraw switches back to defActionId when the sprite
	// reaches its last frame.
	private boolean pendingAction;
	private boolean replacement;
	private int replacementCode;
	// Set only at the end of loadFromBean; onResume refreshes weather only after this.
	private boolean loaded;
	private Time time;
	private boolean weatherChange;
	private boolean dateChange;
	private boolean timeChange;
	private String[][] weatherAction;
	private String[] dateAction;
	private String[][] timeAction;
	// These start at -1 so the first comparison with a real weather code, weekday or row index
	// always differs and forces an update.
	private int weatherIndex = -1;
	private int lastWeekDay = -1;
	private int lastTimeIndex = -1;
	private BroadcastReceiver weatherReceiver;
	private HashMap<Integer, ActionLinkBean[]> links;
	// 0, 10001 and 10002 draw, advance and finish pending actions; 1 and 2 step frames toward
	// targetFrame in onAttach; 10003 to 10009 only draw and advance.
	private int actionMode;
	private String currentAction;
	private int targetFrame;
	private String[] actionFileNames;
	private String[] skinFileNames;
	// Candidate sequence ids; saveInstanceState plays one of them chosen uniformly at random.
	private List<Integer> randomActionList;
	private List<String[]> morningClickAction;
	private List<String[]> nightClickAction;
	private List<String[]> timeClickAction;
	private String[] weatherMorningFileNames;
	private String[] weatherNightFileNames;
	// One byte array of weather codes per group; the index of the group holding the current code
	// selects the day or night file name.
	private List<byte[]> weatherTypes;
	private int weatherTypeIndex = -1;
	private List<DiyFace> mDiySpFaces;
	private byte feedbackMode;
	boolean binFile;
	private boolean keepAction;
	String positiveFileName;
	String leftObliqueFileName;
	String rightObliqueFileName;
	float leftObliqueOffX;
	float leftObliqueOffY;
	float rightObliqueOffX;
	float rightObliqueOffY;
	private boolean weatherChangeV6;
	private List<String[]> dateClickAction;
	private String[] dateFileNames;
	private boolean timeChangeV6;
	private boolean dateChangeV6;
	// Rows of {start, end} in minutes from midnight, both inclusive.
	private int[][] timeMinuteRange;
	private String[] timeFileNames;
	private boolean continuousPlay;
	// Ids used by playMode 1 (in order) and playMode 2 (random); any other mode ignores them.
	protected int[] modelActionIds;
	protected int playMode;
	private int defRndPercent;
	private int modelIndex = 0;
	// For each independent action file: x and y in design units, then that sprite's positive dx
	// and dy.
	private int[][] actionXYA;
	private boolean supportOblique = false;

	@Override
	public final void onUnload() {
		if (sprite != null && actionMode == 1) {
			targetFrame = 0;
			setActionMode(2);
			pendingAction = false;
		}
	}

	@Override
	public final void onLoad() {
		keepCurrentAction = false;
		if (this.sprite != null) {
			releaseSpritesFor(sprite.getSequenceId());
			sprite.setSequenceById(defActionId);
			pendingAction = false;
		}
	}

	public DecorationElement(String viewModel, int id) {
		super(viewModel, id);
	}

	public DecorationElement(int id) {
		super(id);
	}

	// switchSkin reads the old state to undo its offset, so skinState must be assigned only after
	// the switch.
	private void changeSkin(SkinState state) {
		switchSkin(skinState, state);
		skinState = state;
	}

	// In an oblique view the position includes that view's offset, and each switch removes the old
	// offset and adds the new one. Example: positive x=100, left offset 20, right offset -10; left
	// gives 120, then right gives 120-20-10=90. Coming from unkown, or from the same view, matches
	// no branch, so no shift is applied.
	private synchronized void switchSkin(SkinState from, SkinState to) {
		try {
			if (texture != null)
				texture.recycle();
			texture = null;

			// A file name containing ".bin" is loaded as a sprite at defActionId; any other name
			// is loaded as a texture. An empty name loads nothing but still recomputes bounds.
			if (supportOblique) {
				if (to == SkinState.positive) {
					// 切换到正视图：撤销原斜视图的偏移
					if (from == SkinState.leftOblique) {
						float x = this.getPosX() - this.leftObliqueOffX;
						float y = this.getPosY() - this.leftObliqueOffY;
						setPosX(x);
						setPosY(y);
					} else if (from == SkinState.rightOblique) {
						float x = this.getPosX() - this.rightObliqueOffX;
						float y = this.getPosY() - this.rightObliqueOffY;
						setPosX(x);
						setPosY(y);
					}
					if (!TextUtils.isEmpty(positiveFileName)) {
						if(!positiveFileName.contains(".bin")){
							setTexture(loadDefaultTexture(positiveFileName));
							binFile = false;
						}else{
							loadSprite(positiveFileName, this.defActionId);
							binFile = true;
						}
					}
					// Bounds depend on the newly loaded texture or sprite, so they are recomputed
					// after every load.
					onPause();
				} else if (to == SkinState.leftOblique) {
					// 切换到左侧斜视图：撤销原偏移后加上左侧斜视图的偏移
					if (from == SkinState.positive) {
						float x = this.getPosX() + this.leftObliqueOffX;
						float y = this.getPosY() + this.leftObliqueOffY;
						setPosX(x);
						setPosY(y);
					} else if (from == SkinState.rightOblique) {
						float x = this.getPosX() - this.rightObliqueOffX;
						float y = this.getPosY() - this.rightObliqueOffY;
						x = x + this.leftObliqueOffX;
						y = y + this.leftObliqueOffY;
						setPosX(x);
						setPosY(y);
					}
					if (!TextUtils.isEmpty(leftObliqueFileName)) {
						if(!leftObliqueFileName.contains(".bin")){
							setTexture(loadDefaultTexture(leftObliqueFileName));
							binFile = false;
						}else{
							loadSprite(leftObliqueFileName, this.defActionId);
							binFile = true;
						}
					}
					onPause();
				} else if (to == SkinState.rightOblique) {
					// 切换到右侧斜视图：撤销原偏移后加上右侧斜视图的偏移
					if (from == SkinState.leftOblique) {
						float x = this.getPosX() - this.leftObliqueOffX;
						float y = this.getPosY() - this.leftObliqueOffY;
						x = x + this.rightObliqueOffX;
						y = y + this.rightObliqueOffY;
						setPosX(x);
						setPosY(y);
					} else if (from == SkinState.positive) {
						float x = this.getPosX() + this.rightObliqueOffX;
						float y = this.getPosY() + this.rightObliqueOffY;
						setPosX(x);
						setPosY(y);
					}
					if (!TextUtils.isEmpty(rightObliqueFileName)) {
						if(!rightObliqueFileName.contains(".bin")){
							setTexture(loadDefaultTexture(rightObliqueFileName));
							binFile = false;
						}else{
							loadSprite(rightObliqueFileName, this.defActionId);
							binFile = true;
						}
					}
					onPause();
				}
			} else {
				// Without oblique support only the positive file is used; if it is empty nothing
				// is loaded and onPause is not called.
				if (!TextUtils.isEmpty(positiveFileName)) {
					if(positiveFileName.endsWith(".bin")){
						loadSprite(positiveFileName, this.defActionId);
						binFile = true;
					}else{
						if(!TextUtils.isEmpty(positiveFileName)){
							setTexture(loadDefaultTexture(positiveFileName));
							binFile = false;
						}else if(actionFileNames != null){
							loadActionSprite(actionFileNames[0], 0);
							binFile = true;
						}
					}
					onPause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads file as the sprite at sequence 0 and rebuilds randomActionList from list[index].
	// Example: an entry {"3","5"} gives [3,5]; a null list or null entry gives [0].
	private void applyActionList(String file, List<String[]> list, int index) {
		this.currentAction = file;
		loadSprite(this.currentAction, 0);
		if (randomActionList != null) {
			randomActionList.clear();
			randomActionList = null;
		}
		List<Integer> d = new ArrayList<Integer>();
		String[] tmpRandomList = null;
		if (list == null || list.get(index) == null) {
			tmpRandomList = null;
		} else {
			tmpRandomList = list.get(index);
		}
		if (tmpRandomList == null) {
			d.add(0);
		} else {
			for (String action : tmpRandomList) {
				d.add(NumberParser.parse(action));
			}
		}
		randomActionList = d;
	}

	// Loads one independent action file. When actionXYA has a row for index, it also moves the
	// element there and makes that the initial position.
	private void loadActionSprite(String fileName, int index) {
		if (texture != null)
			texture.recycle();
		texture = null;
		FlashSprite tmpSprite = loadSpriteFile(fileName);
		if (sprite != null)
			sprite.release();
		if (actionXYA != null && index >= 0 && index < actionXYA.length) {
			float y = 0;
			// For elements that are not top-down, the design area is aligned to the screen bottom.
			// Example: screen height 2000, offsetY 0, design height 1280, scale 1.5 gives base 80;
			// row {10,40,..} gives x=15 and y=80+60=140.
			if (!this.isTopDown()) {
				y = (AppContext.screenHeight + AppContext.offsetY)
						- (AppContext.designHeight * this.getUnitScale());
			}
			this.setPosX(actionXYA[index][0] * this.getUnitScale());
			this.setPosY(y + actionXYA[index][1] * this.getUnitScale());
			this.setInitialX(this.getPosX());
			this.setInitialY(this.getPosY());
			spritePositiveDx = actionXYA[index][2];
			spritePositiveDy = actionXYA[index][3];
		}
		// Positioning happens before the sprite is assigned; bounds are not recomputed here, so
		// callers follow with onPause.
		this.sprite = tmpSprite;

		// 删除已缓存的模糊背景图片
		File backViewfile = BlurBitmaps.gaussViewFile(getThemeId());
		if (backViewfile.exists()) {
			backViewfile.delete();

		}
		LockSceneMode.requestRefresh();
	}

	// Older weekday and time-of-day rules; the weekday rule takes precedence, and nothing runs
	// without a sprite.
	private void updateTimedAction() {
		if (sprite != null) {
			// dateAction needs exactly 7 entries, indexed by Time.weekDay (0 is Sunday). The same
			// string is used as the sequence name and, parsed, as the new default id.
			if (dateChange && dateAction != null && dateAction.length == 7) {
				if (time == null) {
					time = new Time();
				}
				time.setToNow();
				int weekday = time.weekDay;
				if (lastWeekDay != weekday) {
					releaseSpritesFor(sprite.getSequenceId());
					sprite.setSequenceById(defActionId);
					pendingAction = false;
					this.lastWeekDay = weekday;
					sprite.setSequenceByName(dateAction[lastWeekDay]);
					pendingAction = false;
					this.defActionId = NumberParser
							.parse(this.dateAction[this.lastWeekDay]);
				}
			} else if (timeChange && timeAction != null) {
				if (time == null) {
					time = new Time();
				}
				time.setToNow();
				int hour = time.hour;
				int min = time.minute;
				// Each timeAction row is {startHour, startMin, endHour, endMin, actionId},
				// inclusive at both ends. Example: {"8","30","12","0","4"} covers minutes 510 to
				// 720, so at 9:15 (555) sequence 4 plays. The first matching row wins.
				for (int i = 0; i < timeAction.length; i++) {
					int current = hour * 60 + min;
					int start = NumberParser.parse(timeAction[i][0]) * 60
							+ NumberParser.parse(timeAction[i][1]);
					int end = NumberParser.parse(timeAction[i][2]) * 60
							+ NumberParser.parse(timeAction[i][3]);
					if (current >= start && current <= end) {
						if (lastTimeIndex != i) {
							releaseSpritesFor(sprite.getSequenceId());
							sprite.setSequenceById(defActionId);
							pendingAction = false;
							this.lastTimeIndex = i;
							List<Integer> d = new ArrayList<Integer>();
							int tmpAction_ = NumberParser.parse(timeAction[i][4]);
							sprite.setSequenceById(tmpAction_);
							pendingAction = false;
							this.defActionId = tmpAction_;
							if (this.timeClickAction != null) {
								for (int j = 0; j < this.timeClickAction
										.get(lastTimeIndex).length; j++) {
									String action = this.timeClickAction
											.get(lastTimeIndex)[j];
									d.add(NumberParser.parse(action));
								}
							}
							// The random list comes from the timeClickAction row of the same
							// index; when it is missing or empty, the new default is the only
							// candidate.
							if (d.size() != 0) {
								this.randomActionList = d;
								return;
							}
							// 如果没有随机动作，则将默认动作加入到随机动画列表
							d.add(defActionId);
							this.randomActionList = d;
						}
						// When the matching row is already active, later rows are not checked.
						return;
					}
				}
			}
		}
	}

	@Override
	public void onAttach() {
		
		super.onAttach();
		// Plays each queued sound once the frame index reaches both its list position and its
		// stored value. The list is walked from the end so that removing an entry does not shift
		// the ones not yet visited.
		if(getSoundIds() != null && sprite != null){
			List<Integer> list = getSoundIds();
			for (int i = list.size()-1; i >= 0; i--) {
				try {
					if (sprite.getFrameIndex() >= i && sprite.getFrameIndex() >= list.get(i)) {
						playSound(sprite.getSequenceId(), list.get(i));
						list.remove(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Modes 1 and 2 move one frame per call toward targetFrame; mode 2 ends at frame 0 by
		// restoring the default sequence and mode 0.
		switch (actionMode) {
		case 1:
		case 2:
			if (sprite != null) {
				if (sprite.getFrameIndex() > targetFrame) {
					sprite.setFrame(sprite.getFrameIndex() - 1);
				} else if (sprite.getFrameIndex() < targetFrame) {
					sprite.setFrame(sprite.getFrameIndex() + 1);
				}
				if (actionMode == 2 && sprite.getFrameIndex() == 0) {
					sprite.setSequenceById(defActionId);
					setActionMode(0);
				}
			}
			break;
		}

		updateTimedAction();

	}

	@Override
	public void onMove(float dx, float dy) {
		if (getThemeId() == 1) {
			super.onMove(dx, dy);
		} else if (isEditable() && isZoomOnTouch() && ((int) dx != 0 || (int) dy != 0)) {
			ElementMover.move(this, dx, dy, this);
		}
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	// Besides saving base state, this plays the next action; onTouchEvent calls it with a null
	// bundle for that. playMode first rebuilds randomActionList and defActionId from
	// modelActionIds.
	@Override
	public void saveInstanceState(Bundle bundle) {
		int count = 0;
		super.saveInstanceState(bundle);
		if (playMode != 0 && modelActionIds != null) {
			int length = modelActionIds.length;
			switch (playMode) {
			// Sequential play: the index is advanced twice, once to choose the action to play and
			// once to choose the next default. Example: with four ids and modelIndex 0, it plays
			// ids[1], sets the default to ids[2], and leaves modelIndex at 2. An action of -1
			// plays the next id instead.
			case 1: {
				// 按顺序播放模型动作
				modelIndex++;
				if (modelIndex >= length) {
					if (length == 1) {
						modelIndex = 0;
					} else {
						modelIndex = 1;
					}
				}
				if (randomActionList != null) {
					randomActionList.clear();
				}
				randomActionList = null;
				List<Integer> d = new ArrayList<Integer>();
				int action = modelActionIds[modelIndex];
				modelIndex++;
				if (modelIndex >= length) {
					modelIndex = 0;
				}
				int nextAction = defActionId = modelActionIds[modelIndex];
				if (action != -1) {
					d.add(action);
				} else {
					d.add(nextAction);
				}
				randomActionList = d;
				break;
			}
			// Random play: with one id, that id is always used. Otherwise the draw is repeated
			// while it equals the last index, at most six draws in total.
			case 2: {
				// 随机播放模型动作
				if (length == 1) {
					if (randomActionList != null) {
						randomActionList.clear();
					}
					randomActionList = null;
					List<Integer> d = new ArrayList<Integer>();
					d.add(modelActionIds[0]);
					randomActionList = d;
					defActionId = modelActionIds[0];
					break;
				}
				// 尽量避免与上次相同，最多重取5次
				int tries = 0;
				int index;
				do {
					index = LockUtils.randomAbsBelow(modelActionIds.length);
				} while (modelIndex == index && tries++ < 5);
				modelIndex = index;
				if (randomActionList != null) {
					randomActionList.clear();
				}
				randomActionList = null;
				List<Integer> d = new ArrayList<Integer>();
				d.add(modelActionIds[modelIndex]);
				randomActionList = d;
				defActionId = modelActionIds[modelIndex];
				break;
			}
			default:
				break;
			}
		}
		// A non-empty list requires a sprite, because its sequence is replaced directly. Linked
		// actions for the chosen id lock the element until its pending actions are flushed in
		// onDraw.
		int size = randomActionList == null ? 0 : randomActionList.size();
		if (size > 0) {
			releaseSpritesFor(sprite.getSequenceId());
			int index = LockUtils.randomAbsBelow(size);
			pendingAction = true;
			int actionId = randomActionList.get(index);
			sprite.setSequenceById(actionId);
			keepCurrentAction = false;
			flushPendingActions();
			if (getActionListener() != null && links != null && links.containsKey(actionId)) {
				isLocked = true;
				setPendingActions(getActionListener().startLinkedActions(links.get(actionId)));
			}
			loadSoundIds(sprite.getSequenceId());
		} else {
			// With no candidates, this switches instead to a random independent action file, but
			// only to one ending in ".bin".
			if (actionFileNames != null) {
				count = actionFileNames.length;
			}
			if (count > 0) {
				int index = LockUtils.randomAbsBelow(count);
				String name = actionFileNames[index];
				if (name != null && name.endsWith(".bin")) {
					loadActionSprite(name, index);
					onPause();
				}
			}
		}
		handleSpecialType();
	}

	// Oblique offsets are scaled to screen units here, while the sprite dx and dy stay unscaled
	// until onPause.
	protected void loadFromBean(BaseDecorationElementBean bean) {
		if (bean == null)
			return;
		leftObliqueOffX = bean.getLeftObliqueOffx() * getUnitScale();
		leftObliqueOffY = bean.getLeftObliqueOffy() * getUnitScale();
		rightObliqueOffX = bean.getRightObliqueOffx() * getUnitScale();
		rightObliqueOffY = bean.getRightObliqueOffy() * getUnitScale();
		this.positiveFileName = bean.getPositiveFileName();
		this.leftObliqueFileName = bean.getLeftObliqueFileName();
		this.rightObliqueFileName = bean.getRightObliqueFileName();
		this.spriteLeftObliqueDx = bean.getSpriteLeftObliqueDx();
		this.spriteLeftObliqueDy = bean.getSpriteLeftObliqueDy();
		this.spritePositiveDx = bean.getSpritePositiveDx();
		this.spritePositiveDy = bean.getSpritePositiveDy();
		this.spriteRightObliqueDx = bean.getSpriteRightObliqueDx();
		this.spriteRightObliqueDy = bean.getSpriteRightObliqueDy();
		this.defActionId = bean.getDefActoinId();
		this.randomActionList = bean.getRndActionList();
		this.defRndPercent = bean.getDefRndPersent();
		this.replacement = bean.isReplacement();
		this.replacementCode = bean.getReplacementCode();
		this.continuousPlay = bean.isContinuousPlay();

		// loadBean has already set skinState, so this switch goes from a view to the same view: no
		// offset shift is applied, only the files whose names were just assigned are loaded.
		if (bean.isSupportOblique()) {
			switch (bean.getSkinstate()) {
			case 0:
				changeSkin(SkinState.positive);
				break;
			case 1:
				changeSkin(SkinState.leftOblique);
				break;
			case 2:
				changeSkin(SkinState.rightOblique);
				break;
			default:
				changeSkin(SkinState.positive);
				break;
			}
		} else {
			changeSkin(SkinState.positive);
		}

		this.links = bean.getLinks();
		setSkinFileNames(bean.getSkinFileName());

		weatherChange = bean.isWeatherChange();
		dateChange = bean.isDateChange();
		timeChange = bean.isTimeChange();
		weatherAction = bean.getWeatherAction();
		dateAction = bean.getDateAction();
		timeAction = bean.getTimeAction();
		morningClickAction = bean.getMonringClickAction();
		nightClickAction = bean.getNightClickAction();
		timeClickAction = bean.getTimeClickAction();
		weatherChangeV6 = bean.isWeatherChangeV6();
		if (weatherChangeV6) {
			weatherTypes = bean.getWeatherType();
			weatherMorningFileNames = bean.getWeatherMoningFileName();
			weatherNightFileNames = bean.getWeatherNightFileName();
			morningClickAction = bean.getMonringClickAction();
			nightClickAction = bean.getNightClickAction();
		}
		dateChangeV6 = bean.isDateChangeV6();
		if (dateChangeV6) {
			dateFileNames = bean.getDateFileName();
			dateClickAction = bean.getDateClickAction();
		}
		timeChangeV6 = bean.isTimeChangeV6();
		if (timeChangeV6) {
			timeMinuteRange = bean.getTimeMinuteRange();
			timeFileNames = bean.getTimeFileName();
			timeClickAction = bean.getTimeClickAction();
		}

		// The receiver is created once and reused; it is registered only for the older weather
		// rules, and recycle unregisters it.
		if (weatherChange && this.weatherAction != null) {
			if (weatherReceiver == null) {
				weatherReceiver = new WeatherReceiver(this);
			}
			IntentFilter intentFiler = new IntentFilter();
			intentFiler.addAction("com.brilezo.lock.object.livewether");
			intentFiler.addAction("com.brilezo.lock.object.prewether");
			AppContext.context.registerReceiver(weatherReceiver, intentFiler);
		}
		// Weather, time and weather-type rules run in this order, and each can overwrite
		// defActionId and randomActionList, so the later ones win.
		updateWeather();
		updateTimedAction();
		updateWeatherTypeAction();

		// Set last so that onResume does not refresh rules before the configuration is complete.
		loaded = true;
	}

	@Override
	public final void onSetText(String text, int value) {
		if (sprite != null) {
			if(actionMode!=1){
				sprite.setSequenceByName(text);
			}
			setActionMode(1);
			targetFrame = value;
			pendingAction = false;
		}
	}

	@Override
	public synchronized void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		DataInputStream dis=null;
		try {
			dis=openStream(AppContext.context, getThemeId(), getFileName());
			String jsonStr = dis.readUTF();
			if (jsonStr != null) {
				BaseDecorationElementBean bean = new Gson().fromJson(jsonStr,
						BaseDecorationElementBean.class);
				loadBean(bean);
				loadFromBean(bean);
				initSprites();
				List<DiySpFaceBin> diySpFaceBeans = bean.getmDiySpFaces();
				if (diySpFaceBeans != null) {
					mDiySpFaces = new ArrayList<DiyFace>();
					// Each DIY face gets its texture from its own file and, when a sprite exists,
					// copies the sprite's zoom and compression flags and its file root.
					for (DiySpFaceBin diySpFaceBean : diySpFaceBeans) {
						DiyFace diySpFace = new DiyFace();
						diySpFace.load(diySpFaceBean);
						diySpFace.setBitmap(loadDefaultTexture(diySpFace.faceFile));
						mDiySpFaces.add(diySpFace);
						if (sprite != null) {
							diySpFace.decodeDipPhoto = sprite.isZoomImage();
							diySpFace.setPath(sprite.getFileRoot());
							diySpFace.decodePhoto = sprite.isCompressed();
						}
					}
				}
			}
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.filenotfound, this);
			}
		} catch (SdCardNotReadyException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.sdcardisnotready, this);
			}

		} catch (IOException e) {
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.unkownerror, this);
			}

		} catch (Exception e) {
			Logger.error("loadRootBin failed,type:"+getObjType());
			Logger.error("loadRootBin failed,name:"+getName());
			Logger.error("loadRootBin failed, bin:"+getFileName());
			Logger.error("loadRootBin failed to runLoad MEleDecoration");
			Logger.logException(e);
		}finally{
			if(dis != null){
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		try{
			super.onDraw(gl, canvas);
			if (texture != null) {
				canvas.drawTextureScaled(gl, texture, getLeft(), getTop(),
						getUnitScale(), getUnitScale());
			}
			if (sprite != null) {
				switch(actionMode){
				case 0:
				case 10001:
				case 10002:
					if(isZoomOnTouch()){
						sprite.setAlpha(getScale());
					}else{
						sprite.setAlpha(1f);
					}
					sprite.drawAt(gl, canvas, getPosX(), getPosY());
					sprite.update();
					// keepAction leaves any action playing. Otherwise a finished pending action
					// returns to the default, unless keepCurrentAction holds and the element is
					// not locked; a locked element also flushes its linked actions.
					if (keepAction) {
					} else if (pendingAction && sprite.isLastFrame()) {
						if(isLocked || !keepCurrentAction){
							sprite.setSequenceById(defActionId);
							pendingAction = false;
							keepCurrentAction=false;
						}
						if(isLocked){
							flushPendingActions();
						}
					}
					break;
				case 1:
				case 2:
					// Zooming cancels frame-stepping and restores the default sequence.
					if(isZoomOnTouch()){
						setActionMode(0);
						targetFrame = 0;
						sprite.setSequenceById(defActionId);
					}
					sprite.drawAt(gl, canvas, getPosX(), getPosY());
					break;
				case 10003:
				case 10004:
				case 10005:
				case 10006:
				case 10007:
				case 10008:
				case 10009:
					if(isZoomOnTouch()){
						sprite.setAlpha(getScale());
					}else{
						sprite.setAlpha(1f);
					}
					sprite.drawAt(gl, canvas, getPosX(), getPosY());
					sprite.update();
					break;
				}

			}
			// DIY faces are drawn only while editable and zoomed; otherwise their loaded textures
			// are released.
			if (mDiySpFaces != null && isEditable() ) {
				for (DiyFace diySpFace : mDiySpFaces) {
					if(isZoomOnTouch()){
						diySpFace.draw(gl, canvas,getLeft(), getTop());
					}else{
						if(diySpFace.isTextureLoaded()){
							diySpFace.releaseTexture(gl);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(TouchTracker touch) {
		boolean processed = super.onTouchEvent(touch);
		// Objects of type 9500 get only the base touch handling.
		if (getObjType() == 9500) {
			return processed;
		}
		// DIY faces get the touch first; a face that consumes it refreshes its sprite-derived
		// settings and ends handling.
		if(mDiySpFaces != null && isEditable() && isZoomOnTouch()){
			for (DiyFace diySpFace : mDiySpFaces) {
				if(diySpFace.onTouch(touch, getLeft(), getTop())){
					if(sprite != null){
						diySpFace.decodeDipPhoto = sprite.isZoomImage();
						diySpFace.setPath(sprite.getFileRoot());
						diySpFace.decodePhoto = sprite.isCompressed();
					}
					return true;
				}
			}
		}
		switch(actionMode){
		case 0:
		case 10001:
		case 10002:
			// While a one-shot action plays, touches report unprocessed unless continuousPlay is
			// set. On release outside zoom, feedbackMode 0 with a ".bin" sprite and candidates
			// plays a random action; anything else uses the special-type and base handling.
			if (pendingAction && !continuousPlay) {
				processed = false;
			} else if(!isZoomOnTouch() && processed && touch.isReleased()){
				if(feedbackMode == 0 && randomActionList != null && binFile && sprite != null){
					saveInstanceState(null);
				}else{
					handleSpecialType();
					super.saveInstanceState(null);
				}
			}
			break;
		}
		return processed;
	}

	@Override
	public void recycle() {
		try{
			super.recycle();
			if (texture != null) {
				texture.recycle();
				texture = null;
			}
			if (sprite != null) {
				sprite.release();
			}
			sprite = null;
			if (time != null) {
				time = null;
			}
			weatherIndex = -1;
			lastWeekDay = -1;
			lastTimeIndex = -1;
			if (links != null)
				links.clear();
			links = null;
			actionFileNames = null;
			actionXYA = null;
			skinFileNames = null;
			randomActionList = null;
			positiveFileName = null;
			leftObliqueFileName = null;
			rightObliqueFileName = null;
			if(mDiySpFaces != null ){
				for(DiyFace diyFace : mDiySpFaces){
					diyFace.release();
				}
			}
			if(weatherReceiver != null){
				AppContext.context.unregisterReceiver(weatherReceiver);
			}
			weatherReceiver = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		if (loaded) {
			updateWeather();
			if (AppUtils.isExternalStorageMounted())
				updateWeatherTypeAction();
		}
	}

	// Only one of the newer rules applies: weather first, then weekday, then minute range.
	private void updateWeatherTypeAction() {
		if (sprite == null)
			return;
		if (this.weatherChangeV6) {
			WeatherPrefs wp = new WeatherPrefs(AppContext.context);
			int code = wp.getWeatherType();
			wp.close();
			// Finds the first group that contains the weather code. A new group loads its day or
			// night file; if the code changes but stays in the same group, the file is reloaded
			// only when it differs from currentAction. A code found in no group is only recorded.
			if (this.weatherIndex != code) {
				this.weatherIndex = code;
				int len = weatherTypes.size();
				for (int i = 0; i < len; i++) {
					byte[] type = weatherTypes.get(i);
					for (byte b : type) {
						if (b == code) {
							if (this.weatherTypeIndex != i) {
								releaseSpritesFor(sprite.getSequenceId());
								this.weatherTypeIndex = i;
								pendingAction = false;
								// applyActionList loads at sequence 0, so 0 becomes the default.
								this.defActionId = 0;
								// 切换天气，需要加载图片
								if (isDaytime()) {
									applyActionList(weatherMorningFileNames[i],
											morningClickAction, i);
									return;
								}
								applyActionList(weatherNightFileNames[i],
										nightClickAction, i);
							} else {
								if (isDaytime()) {
									if (weatherMorningFileNames != null
											&& weatherMorningFileNames[i] != null
											&& !currentAction
													.equals(weatherMorningFileNames[i])) {
										applyActionList(
												weatherMorningFileNames[i],
												morningClickAction, i);
									}
								} else {
									if (weatherNightFileNames != null
											&& weatherNightFileNames[i] != null
											&& !currentAction
													.equals(weatherNightFileNames[i])) {
										applyActionList(
												weatherNightFileNames[i],
												nightClickAction, i);
									}
								}

							}
							return;
						}
					}
				}
			}
		} else if (this.dateChangeV6) {
			if (time == null)
				time = new Time();
			time.setToNow();
			int weekday = time.weekDay;
			if (lastWeekDay != weekday) {
				releaseSpritesFor(sprite.getSequenceId());
				pendingAction = false;
				if (randomActionList != null) {
					randomActionList.clear();
					randomActionList = null;
				}
				pendingAction = false;
				lastWeekDay = weekday;
				if (dateFileNames != null) {
					// dateFileNames needs 7 entries indexed by weekday; the day's random list
					// comes from dateClickAction, or [0] when there is none.
					if (dateFileNames.length == 7) {
						// 切换动作
						loadSprite(dateFileNames[lastWeekDay], 0);
						this.defActionId = 0;
						List<Integer> d = new ArrayList<Integer>();
						String[] tmpRandomList = null;
						if (this.dateClickAction == null
								|| this.dateClickAction.get(lastWeekDay) == null) {
							tmpRandomList = null;
						} else {
							tmpRandomList = this.dateClickAction
									.get(lastWeekDay);
						}
						if (tmpRandomList == null) {
							d.add(0);
						} else {
							for (String action : tmpRandomList) {
								d.add(NumberParser.parse(action));
							}
						}
						randomActionList = d;
					}
				}
			}
		} else if (this.timeChangeV6) {
			updateTimeMinuteAction();
		}

	}

	// Called only from updateWeatherTypeAction, which has already returned when there is no
	// sprite. Example: the row {360, 719} covers 6:00 to 11:59, so at 7:30 (450) it loads
	// timeFileNames for that row.
	private void updateTimeMinuteAction() {
		if (this.timeMinuteRange == null)
			return;
		if (this.time == null)
			this.time = new Time();
		this.time.setToNow();
		int hour = time.hour;
		int min = time.minute;
		int len = timeMinuteRange.length;
		for (int i = 0; i < len; i++) {
			int current = hour * 60 + min;
			int start = timeMinuteRange[i][0];
			int end = timeMinuteRange[i][1];
			if (current >= start && current <= end) {
				// The first matching row wins; staying in the same row does not reload.
				if (this.lastTimeIndex != i) {
					this.lastTimeIndex = i;
					releaseSpritesFor(sprite.getSequenceId());
					pendingAction = false;
					applyActionList(timeFileNames[i], timeClickAction, i);
				}
				return;
			}
		}

	}

	@Override
	public void onShow() {
		super.onShow();
		
	}

	@Override
	public void onHide() {
		
		if (sprite != null) {
			releaseSpritesFor(sprite.getSequenceId());
		}
		int size = actionFileNames == null ? 0 : actionFileNames.length;
		if (size > 0 && AppUtils.isExternalStorageMounted()) {
			int index = LockUtils.randomAbsBelow(size);
			String name = actionFileNames[index];
			// Nothing is loaded when the chosen name is not a ".bin" file or is already the
			// current sprite.
			if (name == null
					|| !name.endsWith(".bin")
					|| (sprite != null && name.equals(sprite.getSpName())))
				return;
			loadActionSprite(name, index);
			onPause();
			BlurBackground.setPaused(true);
		}
	}

	// Older weather rules: each row is {code, dayAction, nightAction}. Example: {"3","5","6"} with
	// code 3 during the day plays 5 and makes it the default. Only a change of weather code
	// triggers this, so a switch from day to night alone does not.
	private void updateWeather() {
		if (sprite == null || !weatherChange || this.weatherAction == null)
			return;
		int size = weatherAction.length;
		WeatherPrefs wp = new WeatherPrefs(AppContext.context);
		int weatherCode = wp.getWeatherType();
		wp.close();
		if (weatherIndex != weatherCode) {
			releaseSpritesFor(sprite.getSequenceId());
			sprite.setSequenceById(defActionId);
			pendingAction = false;
			this.weatherIndex = weatherCode;
			for (int i = 0; i < size; i++) {
				int weather = NumberParser.parse(weatherAction[i][0]);
				if (weatherCode == weather) {
					int tmpAction_;
					List<String[]> monringClickAction;
					List<Integer> d = new ArrayList<Integer>();
					if (isDaytime()) {
						tmpAction_ = NumberParser.parse(weatherAction[i][1]);
						monringClickAction = this.morningClickAction;
					} else {
						tmpAction_ = NumberParser.parse(weatherAction[i][2]);
						monringClickAction = this.nightClickAction;
					}
					sprite.setSequenceById(tmpAction_);
					pendingAction = false;
					this.defActionId = tmpAction_;
					if (monringClickAction != null) {
						// The click list is a random row of the day or night list, not the row
						// matching the weather.
						int idx = LockUtils.randomAbsBelow(monringClickAction
								.size());
						for (int j = 0; j < monringClickAction.get(idx).length; j++) {
							String action = monringClickAction.get(idx)[j];
							d.add(NumberParser.parse(action));
						}
					}
					if (d.size() != 0) {
						this.randomActionList = d;
						return;
					}
					// 如果没有随机动作，则将默认动作加入到随机动画列表
					d.add(defActionId);
					this.randomActionList = d;
					return;
				}
			}
		}
	}

	// Daytime covers hours 6 to 17 inclusive, that is 06:00 to 17:59 local time.
	private static boolean isDaytime() {
		Time time = new Time();
		time.setToNow();
		return time.hour >= 6 && time.hour <= 17;
	}

	@Override
	public void setRenderOrder(int order) {
		// The render order doubles as a skin index. Example: order 2 with skins {a.png, b.bin,
		// c.bin} loads c.bin as a sprite at defActionId. An out-of-range order only recomputes
		// bounds.
		if (getRenderOrder() != order) {
			super.setRenderOrder(order);
			if (getSkinFileNames() == null || getSkinFileNames().length == 0)
				return;
			if (order >= 0 && order < getSkinFileNames().length) {
				if(!getSkinFileNames()[order].contains(".bin")){
					setTexture(loadDefaultTexture(getSkinFileNames()[order]));
					binFile = false;
				}else{
					loadSprite(getSkinFileNames()[order], this.defActionId);
					binFile = true;
				}
			}
			onPause();
		}
	}

	// Releases the sprite so that only the texture is drawn; replaceTexture receives both the old
	// and the new texture.
	public final void setTexture(Texture texture) {
		try {
			if (this.sprite != null) {
				sprite.release();
				sprite = null;
			}
			this.texture = replaceTexture(this.texture, texture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String getStringValue(String[] str, boolean keepAction) {
		keepCurrentAction=false;
		setActionMode(0);
		targetFrame=0;
		if (sprite != null && str != null && str.length > 0) {
			try{
				if(str.length == 1){
					releaseSpritesFor(sprite.getSequenceId());
					if(sprite.setSequenceByName(str[0])){
						pendingAction = true;
						loadSoundIds(sprite.getSequenceId());
						keepCurrentAction = keepAction;
					}
					return str[0];
				}else{
					int index = LockUtils.randomAbsBelow(str.length);
					releaseSpritesFor(sprite.getSequenceId());
					if(sprite.setSequenceByName(str[index])){
						pendingAction = true;
						loadSoundIds(sprite.getSequenceId());
						keepCurrentAction = keepAction;
					}
					return str[index];
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public final void playActionByName(String[] names, boolean keepAction) {
		keepCurrentAction = keepAction;
		setActionMode(0);
		if (sprite != null && names != null && names.length > 0) {
			try {
				if (names.length == 1) {
					if (sprite.setSequenceByName(names[0])) {
						pendingAction = true;
					}
				} else {
					int index = LockUtils.randomAbsBelow(names.length);
					if (sprite.setSequenceByName(names[index])) {
						pendingAction = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onSetFileName(String name) {
		if (sprite != null && name != null && name.equals(sprite.getSequenceName())) {
			flushPendingActions();
			releaseSpritesFor(LockUtils.toInt(name));
			sprite.setSequenceById(defActionId);
			pendingAction = false;
		}
	}

	protected final void loadBean(BaseDecorationElementBean bean) {
		if (bean == null)
			return;
		// bindBean runs first so that base fields such as theme, type and id are in place for the
		// saved-placement lookup.
		bindBean(bean);
		// 正反面信息
		supportOblique = bean.isSupportOblique();  
		// 反馈模式
		feedbackMode = bean.getFeedbackmode(); 
		// 是否保持当前动画
		keepAction = bean.isIskeepaction(); 
		// 独立动画文件，有多个时随机取一个
		actionFileNames = bean.getActionfileName(); 
		// 独立动画初始坐标xyA 
		actionXYA = bean.getActionXYA(); 
		// 播放模式
		playMode = bean.getPlayMode(); 
		// 播放模式使用的动作ID
		modelActionIds = bean.getModelActionID(); 
		new ElementLoader();
		// A saved placement, when present, overrides position and layer and, for oblique elements,
		// the bean's skin state, so the saved view is restored.
		JsonElement jsonElem = ElementLoader.loadElement(AppContext.context, getThemeId(), this.getObjType(), this.getObjId());
		if (jsonElem != null) {
			this.setPosX(jsonElem.getX());
			this.setPosY(jsonElem.getY());
			this.setZIndex(jsonElem.getLayer());
			int curSkinStateCode = jsonElem.getCurSkinState();
			if (bean.isSupportOblique()) {
				bean.setSkinstate(curSkinStateCode);
			}
		}
		// With the state set to unkown, the first switch applies no offset, so the saved position
		// is kept exactly.
		skinState = SkinState.unkown;
		if (bean.isSupportOblique()) {
			switch (bean.getSkinstate()) {
			case 0:
				changeSkin(SkinState.positive);
				break;
			case 1:
				changeSkin(SkinState.leftOblique);
				break;
			case 2:
				changeSkin(SkinState.rightOblique);
				break;
			default:
				changeSkin(SkinState.positive);
				break;
			}
		} else {
			changeSkin(SkinState.positive);
		}
	}

	/**
	 * 加载sprite动画文件，sprite加载成功后切换到指定动作
	 */
	public final void loadSprite(String fileName, int actionId) {
		// The old sprite is released only after the new one has been read. If loading returns
		// null, the element is left with neither sprite nor texture. Bounds are not recomputed
		// here.
		try{
			if (texture != null)
				texture.recycle();
			texture = null;
			FlashSprite tmpSprite = loadSpriteFile(fileName);
			if (sprite != null)
				sprite.release();
			this.sprite = tmpSprite;
			if (sprite != null)
				sprite.setSequenceById(actionId);
		}catch(Exception e){
			e.printStackTrace();
			if (this.getErrorListener() != null) {
				this.getErrorListener().onError(ScriptError.unkownerror, this);
			}
		}
	}
	@Override
	public void onDrawEnd(GL10 gl) {
		super.onDrawEnd(gl);
		if (texture != null)
			ResourceLoader.bindImage(gl, texture);
		if (sprite != null)
			ResourceLoader.bindSprite(gl, sprite);
	}
	/**
	 * 设置各层皮肤文件
	 */
	public void setSkinFileNames(String[] skinFileNames) {
		this.skinFileNames = skinFileNames;
	}

	public final void setBinFile(boolean binFile) {
		this.binFile = binFile;
	}

	public final int getDefActionId() {
		return defActionId;
	}

	public final boolean isReplacement() {
		return replacement;
	}

	public final int getReplacementCode() {
		return replacementCode;
	}

	public final int getActionMode() {
		return actionMode;
	}

	public final boolean isSupportOblique() {
		return supportOblique;
	}

	@Override
	public void showLeftObliqueSkin() {
		changeSkin(SkinState.leftOblique);
	}

	@Override
	public void showPositiveSkin() {
		changeSkin(SkinState.positive);
	}

	@Override
	public void showRightObliqueSkin() {
		changeSkin(SkinState.rightOblique);
	}

	public final SkinState getSkinState() {
		return skinState;
	}

	// Returns the same 0/1/2 codes that loadBean reads back; unkown maps to 0.
	public final int getSkinStateCode() {
		if (skinState == SkinState.leftOblique)
			return 1;
		if (skinState == SkinState.positive)
			return 0;
		if (skinState == SkinState.rightOblique)
			return 2;
		return 0;
	}

	public String[] getSkinFileNames() {
		return skinFileNames;
	}

	public final void setPositiveFileName(String positiveFileName) {
		this.positiveFileName = positiveFileName;
	}

	public final void setLeftObliqueFileName(String leftObliqueFileName) {
		this.leftObliqueFileName = leftObliqueFileName;
	}

	public final void setRightObliqueFileName(String rightObliqueFileName) {
		this.rightObliqueFileName = rightObliqueFileName;
	}

	public final void setSpriteLeftObliqueDy(float dy) {
		this.spriteLeftObliqueDy = dy;
	}

	public final void setSpritePositiveDx(float dx) {
		this.spritePositiveDx = dx;
	}

	public final void setSpritePositiveDy(float dy) {
		this.spritePositiveDy = dy;
	}

	public final void setSpriteLeftObliqueDx(float dx) {
		this.spriteLeftObliqueDx = dx;
	}

	public final void setSpriteRightObliqueDx(float dx) {
		this.spriteRightObliqueDx = dx;
	}

	public final void setSpriteRightObliqueDy(float dy) {
		this.spriteRightObliqueDy = dy;
	}

	@Override
	public void onPause() {
		try{
			super.onPause();
			float dx = 0, dy = 0;
			if(!binFile){
				// A texture's size is its pixel size times the scale, rounded up, aligned around
				// the position by the anchor. Example: 101x50 at scale 1.5 gives 152x75.
				if (texture != null) {
					float width = texture.getWidth() * getUnitScale();
					float height = texture.getHeight() * getUnitScale();
					width = FloatMath.ceil(width);
					height = FloatMath.ceil(height);
					PointF alignedPoint = alignPoint(getPosX(), getPosY(), getAnchor(),
							width, height);
					setWidth(width);
					setHeight(height);
					setLeft(alignedPoint.x);
					setTop(alignedPoint.y);
				}
			}else{
				if (sprite != null) {
					sprite.setOffset(getPosX(), getPosY());
					float width = sprite.getWidth();
					float height = sprite.getHeight();
					// Sprite size is scaled only when AppContext.scaleSprites is set. Left/top is
					// the position minus the view's offset times the scale: position (300,400), dx
					// 20, dy 10 and scale 2 give (260,380). In the unkown view, no offset is
					// subtracted.
					if(AppContext.scaleSprites){
						width = width * getUnitScale();
						height = height * getUnitScale();
					}
					setWidth(width);
					setHeight(height);
					switch (skinState) {
					case leftOblique:
						dx = spriteLeftObliqueDx;
						dy = spriteLeftObliqueDy;
						break;
					case positive:
						dx = spritePositiveDx;
						dy = spritePositiveDy;
						break;
					case rightOblique:
						dx = spriteRightObliqueDx;
						dy = spriteRightObliqueDy;
						break;
					}
					setLeft(getPosX() - dx * getUnitScale());
					setTop(getPosY() - dy * getUnitScale());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setPosition(float x, float y) {
		setPosX(x);
		setPosY(y);
		onPause();
	}

}
