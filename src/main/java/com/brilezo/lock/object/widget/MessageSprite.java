/*
 * Shows a scene text message as a scrollable, centered text box on a GL canvas, with a share icon
 * on its top edge. checkFileName does the setup: it scales the layout sizes and chooses a scene id
 * from messageId, messageType and the hour. It then wraps the scene text into lines and derives
 * the box height, scroll range and share hit box. drawLines renders the framing dividers, the
 * lines visible at baseScroll, the scrollbar and the share icon. onMove changes baseScroll, and
 * onAttach recomputes the visible window and the thumb offset. Touches share, scroll or dismiss;
 * removal is broadcast on hide, resume and share, and a close receiver lives from construction
 * until recycle.
 */
package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.graphics.ImageLoader;
import com.gl.texture.Texture;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetCounter;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.prefs.FastAppStore;
import com.brilezo.lock.exception.ResourceLoader;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.scene.SceneHelper;
import com.telmerex.flocker.common.scene.SceneInfo;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.util.Date;

import javax.microedition.khronos.opengles.GL10;
import com.telmerex.flocker.R;

public final class MessageSprite extends GlPanel {
	/**
	 * Base text size in unscaled units; checkFileName multiplies it by getUnitScale().
	 */
	private final static int TEXT_SIZE = 24;
	private final static int BACKGROUND_MINE_COLOR = 0x99000000;
	private final static int TEXT_MINE_COLOR = 0xFFFFFFFF;
	private final static int TEXT_SMALL_MINE_COLOR = 0xFFAAAAAA;
	private final static int LINE_MINE_COLOR = 0xCC666666;
	private final static int SCROLLTRACK_MINE_COLOR = 0xCC666666;
	private final static int SCROLL_THUMB_COLOR = 0xB3FFFFFF;
	private final static int TITLE_BACK_MINE_COLOR = 0xFFC8C8C8;
	private final static int FOOTER_BACK_MINE_COLOR = 0xFFB88E52;
	private final static int SHADOW_MINE_COLOR = 0xFFF8D39C;
	/**
	 * Static copies of the ARGB defaults; the paints built in checkFileName and the scrollbar
	 * colors in drawLines read these, so they apply to every instance.
	 */
	private static int backgroundColor = BACKGROUND_MINE_COLOR;
	private static int textColor = TEXT_MINE_COLOR;
	private static int textSmallColor = TEXT_SMALL_MINE_COLOR;
	private static int lineColor = LINE_MINE_COLOR;
	private static int scrolltrackColor = SCROLLTRACK_MINE_COLOR;
	private static int scrollthumbColor = SCROLL_THUMB_COLOR;
	private static int titleBackColor = TITLE_BACK_MINE_COLOR;
	private static int footerBackColor = FOOTER_BACK_MINE_COLOR;
	private static int shadoyBackColor = SHADOW_MINE_COLOR;

	private Paint textPaint;
	private Paint textSmallPaint;
	private Paint linePaint;
	private Paint scrollTrackPaint;
	private Paint scrollThumbPaint;
	private Paint titlePaint;
	private Paint footerPaint;
	private Paint shadowPaint;
	private Texture musicDivider;
	/**
	 * Unscaled defaults. checkFileName multiplies most of these sizes by getUnitScale() in place,
	 * so each call scales them again; lineSpace is replaced outright.
	 */
	private float lineSpace = 80F;
	private float bgMaxWidth = 420F;
	private float bgMaxHeight = 320F;
	private float bgScrollX = 20F;
	private float titleHeight = 35F;
	private float footerHeight = 35F;
	private float linePadding = 10F;
	private float shareIconPadding = 30F;
	private float textPaddX = 15F;
	private float textBigPaddX = 35F;
	private boolean scrollVisible = false;
	private float bgHeight = 0F;
	private float cntHeight = 0F;
	private Paint sprtBackPaint = null;
	private float innerTop = 20F;
	private float innerSide = 10F;
	private float scrollV = 30F;
	private float musicDividerHeight = 5F;
	private float musicDividerPadding = 10F;
	private float scrollLength = 0F;
	private float scrollStep = 0F;
	/**
	 * Content offset: 0 at the top, down to -scrolMax at the bottom; onMove keeps it in that
	 * range.
	 */
	private float baseScroll = 0F;
	/**
	 * Scrollbar thumb offset, derived from baseScroll in onAttach.
	 */
	private float floatBaseScroll = 0F;
	private float scrolMax = 0F;
	private Texture shareMessage = null;
	private RectF shareRect = null;
	private float shareRectX = 30F;
	private float shareRectY = 10F;
	private int objType = 0;
	private int messageId = 0;
	private int messageType = 0;
	private float separatorLength = 10F;
	private float musicDividerWidth = 2F;
	private float musicDividerGap = 4F;
	/**
	 * Window of at most 12 line indices, set by calculateDisplayablePosition.
	 */
	private int startLineIdx;
	private int endLineIdx;
	private String[] messages = null;
	/**
	 * One label per wrapped line, created as needed in drawLines and released in releaseLines or
	 * recycle.
	 */
	private GlTextLabel[] actualMessages = null;
	/**
	 * While true, an empty scene message leaves messages null, so nothing is drawn and removal is
	 * requested instead of showing fallback text.
	 */
	private boolean elseMessage = true;
	private String shareMessageString = null;
	private boolean isDown = false;
	private Rect bounds = new Rect();
	private Paint alphaPaint;

	/**
	 * Sets fixed panel flags and ids, keeps id and subType for checkFileName's scene choice, and
	 * registers closeReceiver for the close action.
	 */
	public MessageSprite(int id, int layerId, int subType) {
		super(layerId);
		setMovable(true);
		setTouchable(true);
		setTopDown(false);
		setZIndex(9888025);

		setObjType(9009);
		setName(LockUtils.getResourceString(AppContext.AppContext,
				R.string.message));
		setObjId(9009);
		setAnchor(20);
		setEditable(false);
		setNotEditShow(false);
		setSpriteComponent(false);
		disableAppComponent();
		messageId = id;
		messageType = subType;

		// 注册Receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilezo.lock.close.sprite.message");
		AppContext.AppContext.registerReceiver(closeReceiver, filter);
		alphaPaint = new Paint();
		alphaPaint.setAntiAlias(true);
	}

	/**
	 * Announces removal with the panel type and objType, which is 0 until checkFileName copies
	 * messageId into it. Nothing is sent when the app context is null.
	 */
	final void sendRemoveBroadcast() {
		if (AppContext.AppContext != null) {
			Intent intent = new Intent();
			intent.setAction("com.brilezo.remove.spriteremeind");
			intent.putExtra("type", 9009);
			intent.putExtra("objtype", objType);
			AppContext.AppContext.sendBroadcast(intent);
		}
	}

	/**
	 * Asks for removal first, then packs the message text and a scene image path into an intent.
	 * FastAppStore.getFastWay() routes it: 0 sends it to CoreService, and any other value unlocks
	 * with it. Any exception is printed and dropped.
	 */
	private void shareMsg() {
		try {
			sendRemoveBroadcast();
			Intent intent = new Intent();
			intent.putExtra("unShare", true);
			intent.putExtra("shareMessage", shareMessageString);
			String shareImageName = "/DockLock_Full/Scene" + getThemeId() + "/IMAGE/";

			String shareFile = null;
			Cursor c = SceneDatabase.querySceneById(FLockerApp.appContext,
					getThemeId());
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						// If the cursor is empty or this read fails, shareFile stays null and the
						// path built below ends in the text "null".
						shareFile = c.getString(27);
					}
				} catch (Exception e) {
				} finally {
					c.close();
				}
			}

			shareImageName = shareImageName + shareFile;
			intent.putExtra("shareImage", shareImageName);

			FastAppStore fastAppStore = new FastAppStore(
					AppContext.AppContext);
			int status = FastAppStore.getFastWay();
			fastAppStore.commit();
			if (status == 0) {
				CoreService.getInstance().sendMessage(196611, intent);
			} else {
				AppContext.IntentDispatcher.unlockWithIntent(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 最多同时显示12行
	private void calculateDisplayablePosition(){
		// First line scrolled into view, pulled back so the 12-line window never runs past the
		// end. Example: 20 lines, baseScroll -400 and lineSpace 40 give 10, then 8 because 10+12
		// reaches 20; endLineIdx becomes 20. Fewer than 12 lines give 0 to the line count.
		// Requires messages to be non-null.
		startLineIdx = (int) (-baseScroll / lineSpace);
		if (startLineIdx + 12 >= messages.length) {
			if (messages.length - 12 < 0) {
				startLineIdx = 0;
			} else {
				startLineIdx = messages.length - 12;
			}
		}
		endLineIdx = startLineIdx + 12;
		if (endLineIdx > messages.length) {
			endLineIdx = messages.length;
		}
	}

	@Override
	public final void onMove(float dx, float dy) {
		// Only dy counts, and only when scrolling is on. With scrolMax 200, a baseScroll of -190
		// dragged by -30 is clamped to -200.
		if (scrollVisible) {
			baseScroll = baseScroll + dy;

			if (baseScroll >= 0) {
				baseScroll = 0;
			}
			if (baseScroll <= -scrolMax) {
				baseScroll = -scrolMax;
			}
		}
	}

	@Override
	public final void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		int mObjType = messageId;
		int mMessageType = messageType;

		try {
			objType = mObjType;
			this.textPaint = new Paint();
			textPaint.setTextSize(TEXT_SIZE * getUnitScale());
			textPaint.setColor(textColor);
			textPaint.setTextAlign(Paint.Align.CENTER);

			this.bgMaxWidth = this.bgMaxWidth * getUnitScale();
			this.musicDividerPadding = this.musicDividerPadding
					* getUnitScale();
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Line height is the font's top-to-descent span rounded up plus 2; musicDividerPadding
			// is added on top as spacing between lines.
			int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
			this.lineSpace = fontHeight + musicDividerPadding;

			this.innerTop = this.innerTop * getUnitScale();
			this.innerSide = this.innerSide * getUnitScale();
			this.bgScrollX = this.bgScrollX * getUnitScale();
			this.titleHeight = this.titleHeight * getUnitScale();
			this.footerHeight = this.footerHeight * getUnitScale();
			this.scrollV = this.scrollV * getUnitScale();
			this.musicDividerHeight = this.musicDividerHeight * getUnitScale();
			this.shareRectX = this.shareRectX * getUnitScale();
			this.shareRectY = this.shareRectY * getUnitScale();
			this.separatorLength = this.separatorLength * getUnitScale();
			this.musicDividerWidth = this.musicDividerWidth * getUnitScale();
			this.musicDividerGap = this.musicDividerGap * getUnitScale();
			this.textPaddX = this.textPaddX * getUnitScale();
			this.linePadding = this.linePadding * getUnitScale();
			this.shareIconPadding = this.shareIconPadding * getUnitScale();
			this.bgMaxHeight = this.bgMaxHeight * getUnitScale();
			this.textBigPaddX = this.textBigPaddX * getUnitScale();

			// Wrap width; at unit scale 1 this is 420 - 2·15 = 390.
			int messageWidth = (int) (bgMaxWidth - this.textPaddX * 2);

			String msg = null;
			final int type = mMessageType;
			new SceneHelper();
			int sceneId = 2;
			// 某些时段不查询场景, 消息为空
			boolean skipScene = false;

			// Type 0 maps known messageId codes to scene ids, and other codes fall back to sceneId
			// = type, which is 0. Types 1 and 2, and messageId 10001, use the hour instead. Any
			// other type is used as its own scene id.
			switch (type) {
			case 0:
				switch (mObjType) {
				case 10001: {
					int hour = new Date(System.currentTimeMillis()).getHours();
					// Hours 4-9 pick scene 1; hours 2-3 and 10-20 skip the lookup and leave msg
					// null; hours 0-1 and 21-23 keep scene 2. For example, 7 gives 1, 15 skips,
					// and 22 gives 2.
					if (hour < 10 && hour >= 4) {
						sceneId = 1;
					} else if (hour >= 2 && hour < 21) {
						skipScene = true;
					}
					break;
				}
				case 10002:
					sceneId = 4;
					break;
				case 10003:
					sceneId = 7;
					break;
				case 10004:
					sceneId = 10;
					break;
				case 10005:
					sceneId = 3;
					break;
				case 10006:
					sceneId = 8;
					break;
				case 10007:
					sceneId = 9;
					break;
				case 10009:
					sceneId = 11;
					break;
				default:
					sceneId = type;
					break;
				}
				break;
			case 1:
			case 2: {
				int hour = new Date(System.currentTimeMillis()).getHours();
				// Same hour rule as messageId 10001 under type 0.
				if (hour < 10 && hour >= 4) {
					sceneId = 1;
				} else if (hour >= 2 && hour < 21) {
					skipScene = true;
				}
				break;
			}
			default:
				sceneId = type;
				break;
			}
			if (!skipScene) {
				SceneInfo sceneInfo;
				sceneInfo = SceneHelper.getScene(AppContext.AppContext, sceneId);
				if (sceneInfo == null) {
					NetCounter.clear(sceneId);
					msg = null;
				} else {
					int state = SceneHelper.getSceneState(AppContext.AppContext,
							sceneId);
					if (SceneHelper.updateSceneState(AppContext.AppContext, sceneId,
							state) <= 3) {
						NetCounter.clear(sceneId);
					}
					msg = sceneInfo.getText();
				}
			}
			if (!TextUtils.isEmpty(msg)) {
				msg = msg.replace("\r", "");
			}

			this.shareMessageString = msg;

			// When wrapping gives null and elseMessage is true, messages stays null. Otherwise the
			// fallback text is wrapped in its place, and the settings record the message type as
			// read.
			this.messages = NumberParser.getSplitStringArray(shareMessageString, messageWidth,
					textPaint);
			if (this.messages == null && elseMessage) {
				messages = null;
			} else {
				if (this.messages == null) {
					this.messages = NumberParser.getSplitStringArray(LockUtils
							.getResourceString(AppContext.AppContext,
									R.string.have_a_nice_day),
							messageWidth, textPaint);
				}
				if (AppContext.AppContext != null) {
					AppSettings appSettings = new AppSettings(AppContext.AppContext);
					appSettings.setMessageType(messageType);
					appSettings.setMarkRead(true);
					appSettings.commit();
				}
			}

			if (elseMessage && this.messages == null) {
				sendRemoveBroadcast();
			} else {

				int count = this.messages.length;
				// Box height is the lines plus innerTop above and below, capped at bgMaxHeight;
				// reaching the cap turns scrolling on.
				this.cntHeight = count * lineSpace + innerTop * 2;

				if (cntHeight >= bgMaxHeight) {
					scrollVisible = true;
					this.bgHeight = bgMaxHeight;
				} else {
					bgHeight = cntHeight;
				}

				// 需要滚动时加大文字边距
				if (scrollVisible) {
					// The wider padding narrows the wrap width, from 390 to 350 at unit scale 1,
					// so the text is wrapped again and the height recomputed. scrollVisible stays
					// set even if the new height fits.
					textPaddX = textBigPaddX;
					this.messages = null;

					messageWidth = (int) (bgMaxWidth - this.textPaddX * 2);

					this.messages = NumberParser.getSplitStringArray(
							shareMessageString, messageWidth, textPaint);
					count = this.messages.length;
					this.cntHeight = count * lineSpace + innerTop * 2;

					if (cntHeight >= bgMaxHeight) {
						scrollVisible = true;
						this.bgHeight = bgMaxHeight;
					} else {
						bgHeight = cntHeight;
					}
				}

				if (shareMessage == null) {
					shareMessage = ImageLoader
							.loadCachedTexture("IMAGES/messageshare.png");
				}
				setWidth(bgMaxWidth);
				setHeight(bgHeight);

				sprtBackPaint = new Paint();
				sprtBackPaint.setColor(backgroundColor);

				textSmallPaint = new Paint();
				textSmallPaint.setTextSize(18 * getUnitScale());
				textSmallPaint.setColor(textSmallColor);

				linePaint = new Paint();
				linePaint.setColor(lineColor);

				scrollThumbPaint = new Paint();
				scrollThumbPaint.setColor(scrollthumbColor);
				scrollThumbPaint.setStrokeWidth(5 * getUnitScale());

				scrollTrackPaint = new Paint();
				scrollTrackPaint.setColor(scrolltrackColor);
				scrollTrackPaint.setStrokeWidth(5 * getUnitScale());

				titlePaint = new Paint();
				titlePaint.setColor(titleBackColor);

				footerPaint = new Paint();
				footerPaint.setColor(footerBackColor);

				shadowPaint = new Paint();
				shadowPaint.setColor(shadoyBackColor);

				// 计算滚动条的长度和移动步伐
				scrollLength = bgHeight - scrollV * 2;

				if (scrollVisible) {
					// rowsCount is the overflow in whole lines, rounded up. scrolMax covers that
					// many lines, and the thumb is the track split into rowsCount+1 parts.
					// Example: cntHeight 500, bgHeight 320, lineSpace 40 give 4.5, rounded to 5;
					// scrolMax is then 200, the track 260 and the thumb about 43.3.
					int rowsCount = (int) ((cntHeight - bgHeight) / lineSpace);
					if ((cntHeight - bgHeight) % lineSpace != 0) {
						rowsCount = rowsCount + 1;
					}

					scrolMax = rowsCount * lineSpace;

					scrollStep = scrollLength / (rowsCount + 1);
				} else {
					scrolMax = 0;
				}
				// Same placement as in drawLines: the share icon is centered on the top edge, at
				// shareIconPadding in from the right edge.
				float left = getLeft()
						+ this.bgMaxWidth
						- this.shareIconPadding
						- shareMessage.getWidth()
						* getUnitScale()
						/ 2;
				float top = getTop() - shareMessage.getHeight()
						* getUnitScale() / 2;

				// The hit box extends the icon by shareRectY on every side.
				shareRect = new RectF(left - this.shareRectY, top - shareRectY,
						left + shareMessage.getWidth() * getUnitScale()
								+ shareRectY, top
								+ shareMessage.getHeight() * getUnitScale()
								+ shareRectY);
				// calculateDisplayablePosition replaces these with the real window.
				startLineIdx = 0;
				endLineIdx = 12;

				calculateDisplayablePosition();

				if (messages != null && messages.length != 0) {
					actualMessages = new GlTextLabel[messages.length];
				}
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The divider image comes from a higher-resolution folder when the screen is wider than
		// 480.
		String path = "qq/";
		if(AppContext.screenWidth>480){
			 path = "qq_hdpi/";
		}
		musicDivider = ImageLoader.loadCachedTexture(path+"music_dingbuxian.png");
	}

	@Override
	public final void onDraw(GL10 gl, GlCanvas canvas) {
		if (isVisible())
			drawLines(gl, canvas);
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(final TouchTracker tracker) {
		// Share taps are tested at the down point, not where the finger lifts. When super takes
		// the touch, a single-touch release may share, and a multi-touch event scrolls and shows
		// the scrollbar while held. Otherwise a release on the share box still shares, and any
		// other release or multi-touch closes the overlay. The event is always consumed.
		if (isVisible()) {
			float startX = tracker.getDownPoint().x;
			float startY = tracker.getDownPoint().y;
			boolean found = super.onTouchEvent(tracker);
			if (found) {
				if (tracker.isReleased() && !tracker.isMultiTouch()) {
					isDown = false;
					if (shareRect != null && shareRect.contains(startX, startY)) {
						shareMsg();
					}
				} else if (tracker.isMultiTouch()) {
					isDown = !tracker.isReleased();
					if (isVisible()) {
						onMove(tracker.getStepDeltaX(), tracker.getStepDeltaY());
					}
				}
			} else {
				if (tracker.isReleased()
						&& shareRect != null
						&& shareRect.contains(startX,
								startY)) {
					shareMsg();
				} else if (!found) {
					if (tracker.isReleased() || tracker.isMultiTouch()) {
						dismissOverlay();
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onDrawEnd(GL10 gl) {
		// Rebinds both textures and installs a new empty label array, so drawLines builds fresh
		// labels on the next frame.
		super.onDrawEnd(gl);
		if (musicDivider != null) {
			ResourceLoader.bindImage(gl, musicDivider);
		}
		if (shareMessage != null) {
			ResourceLoader.bindImage(gl, shareMessage);
		}
		if (messages != null && messages.length != 0) {
			actualMessages = new GlTextLabel[messages.length];
		}
	}

	/**
	 * Draws nothing beyond super.onDraw when there is no message. Otherwise two dividers frame the
	 * box, the lines are drawn inside a scissor between them, and the scrollbar and share icon go
	 * on top.
	 */
	final void drawLines(GL10 gl, GlCanvas canvas) {
		super.onDraw(gl, canvas);
		try {
			if (this.elseMessage && this.messages == null) {
			} else {
				float left = getLeft();
				float top = getTop();
				float right = left + bgMaxWidth;
				float bottom = top + bgHeight;

				int mLeft = (int) left;
				int mTop = (int) top;
				int mRight = (int) right;
				int mBottom = (int) bottom;

				bounds.set(mLeft, mTop, mRight, mBottom);

				if (musicDivider != null) {
					// Dividers are scaled to the box width minus 8 scaled units and centered, one
					// flush with the top and one with the bottom. Their alpha comes from
					// alphaPaint, which is opaque by default.
					float newDivider1Width = right - left - 8 * getUnitScale();
					float newScalar0 = (newDivider1Width) / musicDivider.getWidth();
					canvas.drawTextureScaledAlpha(gl, musicDivider, left + (right-left-newDivider1Width)/2,
							bottom - musicDivider.getHeight() * newScalar0,
							newScalar0, newScalar0, alphaPaint.getAlpha()/255f);
					
					canvas.drawTextureScaledAlpha(gl, musicDivider, left + (right-left-newDivider1Width)/2,
							top, newScalar0, newScalar0, alphaPaint.getAlpha()/255f);
				}

				canvas.clipRect(gl,
						getLeft(), getTop()
								+ this.musicDividerHeight, this.bgMaxWidth,
						this.bgHeight - this.musicDividerHeight * 2);
				try {
					// Each line is centered at x and at the middle of its lineSpace slot, starting
					// from startLineIdx shifted by baseScroll. Lines run to the end of messages,
					// and the scissor hides those outside the box. A failure here is ignored so
					// the scissor is still turned off.
					float x = getLeft() + this.bgMaxWidth / 2;
					float y = getTop() + this.innerTop + this.linePadding
							+ baseScroll;
					float lineY = y + startLineIdx * lineSpace;
					if (actualMessages != null) {
						for (int i = startLineIdx; i < messages.length; i++) {
							if (actualMessages[i] == null) {
								actualMessages[i] = new GlTextLabel();
							}
							actualMessages[i].setText(messages[i], textPaint );
							actualMessages[i].draw(gl,canvas, x, lineY+lineSpace/2,3);
							lineY = lineY + lineSpace;
						}
					}
				} catch (Exception e) {
				}
				GlCanvas.disableScissor(gl);

				float scrollX = getLeft() + this.bgMaxWidth - this.bgScrollX;
				float scrollY = getTop() + scrollV;
				// The scrollbar shows only while scrolling is on and a multi-touch drag is held
				// (isDown); the thumb is scrollStep long and moved by floatBaseScroll.
				if (scrollVisible) {
					if (isDown) {
						canvas.drawLine(gl, scrollX,
								getTop() + this.scrollV, scrollX,
								getTop() + bgHeight - scrollV,
								scrollTrackPaint.getStrokeWidth(),
								scrolltrackColor);
						canvas.drawLine(gl, scrollX, scrollY
								+ floatBaseScroll, scrollX, scrollY
								+ this.scrollStep + floatBaseScroll,
								this.scrollThumbPaint.getStrokeWidth(),
								scrollthumbColor);
					}
				}

				canvas.drawTextureScaled(gl,
						shareMessage, getLeft() + bgMaxWidth
								- shareIconPadding - shareMessage.getWidth()
								* getUnitScale() / 2, getTop()
								- shareMessage.getHeight() * getUnitScale() / 2,
						getUnitScale(), getUnitScale());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onAttach() {
		super.onAttach();
		try {
			if (this.elseMessage && this.messages == null) {
			} else {
				calculateDisplayablePosition();
				if (scrollVisible) {
					// Maps content offset to thumb offset: each lineSpace scrolled moves the thumb
					// by scrollStep. With the earlier numbers, baseScroll -200 puts the thumb
					// 216.7 below the track top, so it ends exactly at the track's bottom.
					floatBaseScroll = -(scrollStep / lineSpace * baseScroll);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases every label created so far and drops the array; drawLines skips text until a new
	 * array is made.
	 */
	final void releaseLines() {
		if (actualMessages != null) {
			for (int i = 0; i < actualMessages.length; i++) {
				if (actualMessages[i] != null) {
					actualMessages[i].release();
				}
				actualMessages[i] = null;
			}
		}
		actualMessages = null;
	}

	/**
	 * Built as a field initializer, before the constructor body runs, so the registration there
	 * receives it; recycle nulls it after unregistering.
	 */
	BroadcastReceiver closeReceiver = new CloseReceiver(this);

	@Override
	public final void onHide() {
		// Hiding the panel also asks for its removal.
		super.onHide();
		sendRemoveBroadcast();
	}

	@Override
	public final void onResume() {
		// Resuming sends the same removal broadcast.
		super.onResume();
		sendRemoveBroadcast();
	}

	@Override
	public final void recycle() {
		// Releases labels and textures, drops the paints and lines, and unregisters closeReceiver.
		// Nulling the receiver makes a second call skip the unregister, which Android rejects for
		// a receiver that is no longer registered.
		super.recycle();
		if (actualMessages != null) {
			for (int i = 0; i < actualMessages.length; i++) {
				if (actualMessages[i] != null) {
					actualMessages[i].release();
				}
				actualMessages[i] = null;
			}
		}
		actualMessages = null;
		if (musicDivider != null) {
			musicDivider.release();
		}
		musicDivider = null;
		alphaPaint = null;
		if (shareMessage != null) {
			shareMessage.release();
		}
		shareMessage = null;

		messages = null;
		textPaint = null;
		textSmallPaint = null;
		linePaint = null;
		scrollTrackPaint = null;
		scrollThumbPaint = null;
		titlePaint = null;
		footerPaint = null;
		shadowPaint = null;
		if (closeReceiver != null) {
			AppContext.AppContext.unregisterReceiver(closeReceiver);
		}
		closeReceiver = null;
	}

}
