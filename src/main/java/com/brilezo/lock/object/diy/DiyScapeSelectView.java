/*
 * Renders a slide-in panel that shows a horizontally scrolling strip of scene thumbnails, a bar
 * showing the scroll position, a divider line and a row of three type options, all drawn through
 * GL textures. onDismiss builds the thumbnail list and works out the scroll geometry, and onDraw
 * then draws only the items from firstVisible up to lastVisible. onTouchEvent drags or flings the
 * strip, picks a thumbnail and reports it through the callback, or picks a type and saves it to
 * SelectTypePrefs. onAttach moves an active fling forward by one step per call. checkFileName
 * loads the textures and labels, and recycle releases them and unregisters the broadcast receiver.
 */
package com.brilezo.lock.object.diy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;
import com.gl.graphics.ImageLoader;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.bean.ThumbnailScapeBean;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.element.WaterScapeElement;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.prefs.SelectTypePrefs;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.db.TabSceneryDao;
import com.telmerex.flocker.common.db.TabScenery;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public final class DiyScapeSelectView extends SlideUnlock {

	/**
	 * Set only when the public constructor receives a WaterScapeElement; it supplies the built-in
	 * thumbnails, the current image name and the key passed to onSceneSelected.
	 */
	private WaterScapeElement scapeData;
	private Texture selectImage;
	private Texture selectTypeImage;
	private Texture noSelectTypeImage;
	private Texture lineImage;
	private GlTextLabel[] typeTexts;
	private Paint labelPaint;
	private Rect[] typeRects;
	private Rect listRect;

	/**
	 * Filled by onDismiss and emptied by reset; the order of entries matches the on-screen
	 * columns, so a column index is also a list index.
	 */
	private List<ThumbnailScapeBean> thumbnails;
	private int selectedIndex = 0;

	private float insetSmall = 2.0f;
	private float headerHeight = 32.0f;//当前选择模板相对轮廓的位置
	private float itemGap = 24.0f; // 相邻两个模板间隔距离
	private float sideMargin = 24.0f; // 模版左右边距离
	private float innerGap = 24.0f;
	private float selectIconSize = 98.0f;//当前选择Icon大小
	/**
	 * The values from here to lineX are unscaled units; the constructor multiplies each one by
	 * getUnitScale exactly once.
	 */
	private float listHeight = 96.0f+24+38; // 列表高度
	private float thumbWidth = 90.0f; // 缩略图宽
	private float thumbHeight = 96.0f+24+30; // 缩略图高度
	private float gapY = 15.0f; // 模板和进度条间隔
	private float lineGap = 15.0f; // 进度条和下面分隔线间隔
	private float lineOffset = 25.0f;//分隔线和类别间隔
	private float typeStartPad = 15.0f; // 类别左边缩进
	private float typeRowGap = 15.0f;
	private float typeSpacing = 125.0f;//类别间隔
	private float typeIconGap = 10.0f; // 图标间隔
	private float typeIconSize = 17.0f; // 图标大小
	private float lineWidth = 450.0f; // 线宽
	private float lineX = 15.0f; // 线X坐标
	private float typeStartX; // 类别横轴起始点
	private float typeStartY; // 类别纵轴起始点
	private int itemCount; // 列表项总数
	private int firstVisible; // 列表起始显示项
	private int lastVisible; // 列表结束显示项

	/**
	 * The values from here down are derived by onDismiss and updateScrollRange rather than set
	 * directly.
	 */
	private float itemStep; // 间隔 + 缩略图宽
	private float contentWidth; // thumbWidth + itemStep * (itemCount-1)
	private float viewWidth; // 屏幕宽度 - 2 * sideMargin
	/**
	 * Ranges from minScrollOffset (the strip scrolled fully left) up to 0 (the first item at
	 * sideMargin); it is never positive.
	 */
	private float scrollOffset; // 横轴滚动距离
	private float minScrollOffset; // 二者差（屏幕可视区域和实际有效区域的差）
	private boolean scrollable;
	private boolean stripFlinging;
	/**
	 * Pixels added to scrollOffset per onAttach call while stripFlinging is true; it is positive
	 * when flingForward is true and negative otherwise.
	 */
	private int flingSpeed;
	private boolean flingForward; // 向前滚动
	private float scrollShiftX; // 进度条横轴偏移
	/**
	 * Scratch scale factor, reassigned before each scaled draw in onDraw.
	 */
	private float itemScale;
	private BroadcastReceiver diyReceiver = null;

	public DiyScapeSelectView(int objType, LockElement data) {
		this(objType);
		if (data != null && data instanceof WaterScapeElement) {
			scapeData = (WaterScapeElement) data;
		}
	}

	/**
	 * Converts the layout constants to screen units, finds where the type row starts vertically,
	 * and for theme 1 registers a receiver for the three scene add/remove/replace actions.
	 */
	private DiyScapeSelectView(int objType) {
		super(objType, 297);

		loadSelectType();

		insetSmall *= getUnitScale();
		headerHeight *= getUnitScale();
		itemGap *= getUnitScale();
		sideMargin *= getUnitScale();
		innerGap *= getUnitScale();
		selectIconSize *= getUnitScale();
		listHeight *= getUnitScale();
		thumbWidth *= getUnitScale();
		thumbHeight *= getUnitScale();
		gapY *= getUnitScale();
		lineGap *= getUnitScale();
		lineOffset *= getUnitScale();
		typeStartPad *= getUnitScale();
		typeRowGap *= getUnitScale();
		typeSpacing *= getUnitScale();
		typeIconGap *= getUnitScale();
		typeIconSize *= getUnitScale();
		lineWidth *= getUnitScale();
		lineX *= getUnitScale();

		typeStartX = typeStartPad;
		// Sums every band above the type row: header, thumbnails, the gap, the bar height
		// (speedScale), lineGap, speedScale again and lineOffset. This matches the posY chain that
		// onDraw follows.
		typeStartY = headerHeight + thumbHeight + gapY + speedScale + lineGap
				+ speedScale + lineOffset;

		// Three hit rectangles for the three selectable labels; label 0 is drawn without an icon
		// or a rectangle, so label i uses rectangle i-1.
		typeRects = new Rect[3];
		for (int i = 0; i < typeRects.length; i++) {
			if (typeRects[i] == null) {
				typeRects[i] = new Rect();
			}
		}
		if (getThemeId() == 1) {
			if (diyReceiver == null) {
				diyReceiver = new DiyScapeReceiver(this);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.brilezo.lock.scence.diy.add");
			filter.addAction("com.brilezo.lock.scence.diy.remove");
			filter.addAction("com.brilezo.lock.scence.diy.replace");

			AppContext.context.registerReceiver(diyReceiver, filter);
		}
	}

	private int selectedType;

	/**
	 * Reads the saved type and remaps it to the order used on screen: stored 0→2, 1→0, 2→1.
	 * onTouchEvent applies the inverse when saving, so stored 0 becomes selectedType 2 and is
	 * saved back as 0. Any other stored value is kept unchanged.
	 */
	private void loadSelectType() {
		SelectTypePrefs prefs = new SelectTypePrefs(AppContext.context, getThemeId());
		selectedType = prefs.getSelectedType();
		prefs.close();

		switch (selectedType) {
		case 0:
			selectedType = 2;
			break;
		case 1:
			selectedType = 0;
			break;
		case 2:
			selectedType = 1;
			break;
		}
	}

	/**
	 * Moves the bar's thumb in proportion to scrollOffset and recomputes a window of at most 8
	 * visible items.
	 */
	private void updateScrollRange() {
		if (scrollable) {
			// At scrollOffset 0 the shift is 0; at minScrollOffset, which equals -(contentWidth -
			// viewWidth), the shift is threshold - origin, so the thumb (width origin) lines up
			// with the right end of the bar (width threshold).
			scrollShiftX = (threshold - origin) / (contentWidth - viewWidth)
					* -scrollOffset;
		}

		// Example: itemStep 114 and scrollOffset -500 give firstVisible 4. With 20 items that
		// gives lastVisible 12; with 10 items firstVisible is pulled back to 2, and with 5 items
		// it is clamped to 0 and lastVisible becomes 5.
		firstVisible = (int) (-scrollOffset / itemStep);
		if (firstVisible + 8 >= itemCount) {
			firstVisible = itemCount - 8;

			if (firstVisible < 0) {
				firstVisible = 0;
			}
		}
		lastVisible = firstVisible + 8;
		lastVisible = lastVisible > itemCount ? itemCount : lastVisible;

	}

	@Override
	public void onAttach() {
		super.onAttach();
		// Slows the fling on each call, by 3 while the speed magnitude is above 10 and by 1 after
		// that. It stops when the speed reaches 0 or scrollOffset hits a bound.
		if (stripFlinging) {
			if (flingForward) {
				flingSpeed -= flingSpeed > 10 ? 3 : 1;
				scrollOffset += flingSpeed;
				if (flingSpeed <= 0) {
					flingSpeed = 0;
					stripFlinging = false;
				}
				if (scrollOffset >= 0) {
					scrollOffset = 0;
					stripFlinging = false;
				}
			} else {
				flingSpeed += flingSpeed < -10 ? 3 : 1;
				scrollOffset += flingSpeed;
				if (flingSpeed >= 0) {
					flingSpeed = 0;
					stripFlinging = false;
				}
				if (scrollOffset <= minScrollOffset) {
					stripFlinging = false;
					scrollOffset = minScrollOffset;
				}
			}
			updateScrollRange();
		}
	}

	@Override
	public void translate(float dx, float dy) {
		super.translate(dx, dy);
	}

	@Override
	public void checkFileName(GL10 gl) {
		try {
			super.checkFileName(gl);

			// Screens wider than 480 pixels load from the hdpi folder; all others use mdpi.
			String dir = null;
			if (AppContext.screenWidth > 480) {
				dir = "ui_hdpi/";
			} else {
				dir = "ui_mdpi/";
			}

			selectImage = ImageLoader.loadCachedTexture(dir
					+ "ui_diy_scape_select.png");
			if (selectImage != null) {
				selectImage.load(gl);
			}
			selectTypeImage = ImageLoader.loadCachedTexture(dir
					+ "ui_diy_select_type.png");
			if (selectTypeImage != null) {
				selectTypeImage.load(gl);
			}
			noSelectTypeImage = ImageLoader.loadCachedTexture(dir
					+ "ui_diy_noselect_type.png");
			if (noSelectTypeImage != null) {
				noSelectTypeImage.load(gl);
			}
			lineImage = ImageLoader.loadCachedTexture(dir + "uiline_v3.png");
			if (lineImage != null) {
				lineImage.load(gl);
			}
			labelPaint = new Paint();
			labelPaint.setTextSize(19 * getUnitScale());
			labelPaint.setColor(Color.WHITE);
			labelPaint.setAntiAlias(true);

			// Four labels in display order; index 0 is shown without a selection icon, and indices
			// 1 to 3 are the options that selectedType 0 to 2 refers to.
			typeTexts = new GlTextLabel[4];
			String[] strings = new String[4];
			strings[0] = LockUtils
					.getResourceString(AppContext.context,
							R.string.scene_diy_replace_type);
			strings[1] = LockUtils
					.getResourceString(AppContext.context,
							R.string.scene_diy_normal_type);
			strings[2] = LockUtils
					.getResourceString(AppContext.context,
							R.string.scene_diy_aurora_type);
			strings[3] = LockUtils
					.getResourceString(AppContext.context,
							R.string.scene_diy_magic_type);

			for (int i = 0; i < typeTexts.length; i++) {
				if (typeTexts[i] == null) {
					typeTexts[i] = new GlTextLabel();
				}
				typeTexts[i].setText(strings[i], labelPaint);
			}
		} catch (Exception e) {
			Logger.log("loadRootBin failed,type:" + getObjType());
			Logger.log("loadRootBin failed,name:" + getName());
			Logger.log("loadRootBin failed, bin:" + getFileName());
			Logger.log("loadRootBin failed to runLoad MEleDiyScapeView");
			Logger.log(e);
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		super.onDraw(gl, canvas);
		if (hintShown) {
			// do nothing
		} else {
			// Positions are measured from offset - slideHeight, so everything moves with the slide
			// animation.
			float posY = offset - slideHeight + headerHeight;

			if (loading) {
				// listRect exists only after onDismiss. It is reset every frame to the strip's
				// current bounds so that onTouchEvent hit-tests where the strip is actually drawn.
				if (listRect != null) {
					listRect.set((int) sideMargin, (int) posY,
							(int) (AppContext.screenWidth - sideMargin),
							(int) (posY + thumbHeight));
				}

				if (thumbnails != null) {
					float clearWinAreaX = sideMargin - (2 * insetSmall);
					canvas.clipRect(gl, clearWinAreaX, 0,
							AppContext.screenWidth - 2 * clearWinAreaX,
							slideHeight);
					try {
						for (int index = firstVisible; index < lastVisible; index++) {
							// Example with unscaled values: index 3 and scrollOffset -100 give 24
							// - 100 + 3*114 = 266.
							float itemX = sideMargin + scrollOffset + index
									* (thumbWidth + itemGap);
							if(thumbnails.get(index) == null
									|| thumbnails.get(index).getImg() == null){
								continue;
							}
							// The selection frame is drawn before the thumbnail, shifted up and
							// left by twice insetSmall, so it shows as a border behind the image.
							if (index == selectedIndex && selectImage != null) {
									itemScale = selectIconSize
											/ selectImage.getWidth();
									canvas.drawTextureScaled(gl, selectImage, itemX- insetSmall*2, posY- (insetSmall*2), itemScale, itemScale);
							} 
							itemScale = thumbWidth /thumbnails.get(index).getImg().getWidth();
							

							// Fades each thumbnail in by 15 alpha per frame, capped at 255;
							// starting from 0 it reaches full opacity after 17 frames.
							float alpha = thumbnails.get(index).getmCurAlpha() + 15;
							if(alpha>=255 ){
								alpha = 255;
							}
							thumbnails.get(index).setmCurAlpha((int)alpha);
							
							canvas.drawTextureScaledAlpha(gl, thumbnails.get(index).getImg(), itemX,
									posY, itemScale, itemScale,alpha/255f);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Turns off the clip set above, so the bar, line and labels below are not cut
					// off.
					GlCanvas.disableScissor(gl);
				}
				// When loading is false, posY keeps only the header offset, so the line is placed
				// directly below it.
				posY += thumbHeight + gapY;

				if (progressBarBg != null && scrollable) {
					// Centers the bar horizontally; the thumb is drawn at barX + scrollShiftX.
					float barX = (AppContext.screenWidth >> 1)
							- (threshold / 2.0f);
					canvas.drawTexture(gl, progressBarBg, barX, posY,
							threshold, speedScale);
					if (progressFore != null) {
						canvas.drawTexture(gl, progressFore, barX
								+ scrollShiftX, posY, origin, speedScale);
					}				
				}
			}
			if (lineImage != null) {
				float lineY = posY + speedScale + lineGap;
				itemScale = lineWidth / lineImage.getWidth();
				canvas.drawTextureScaled(gl, lineImage, lineX, lineY,itemScale,itemScale);

			}
			/*------------绘制文字------------*/
			if (typeTexts != null) {
				float startX = typeStartX;
				float startY = offset - slideHeight + typeStartY;
				for (int i = 0; i < typeTexts.length; i++) {
					if (typeTexts[i] != null) {
						typeTexts[i].draw(gl, canvas, startX, startY);
					}
					// The hit rectangle reaches 10 pixels past the label text and the icon on
					// every side, so a tap on the icon also selects the option.
					if (i != 0) {
						if (typeRects != null && typeRects[i - 1] != null) {
							int left = (int) (startX - typeIconGap - typeIconSize)
									- 10;
							int top = (int) startY - 10;
							int right = (int) (typeTexts[i].getWidth() + startX)
									+ 10;
							int bottom = (int) (startY + typeIconSize + 10);
							typeRects[i - 1].set(left, top,
									right, bottom);
						}
						if (selectedType == i - 1) {
							if (selectTypeImage != null) {
								itemScale = typeIconSize
										/ selectTypeImage.getWidth();
								canvas.drawTextureScaled(gl, selectTypeImage, startX - typeIconGap - typeIconSize,
										startY + (typeTexts[i].getHeight() / 2) - selectTypeImage.getHeight() / 2
									, itemScale, itemScale);
							}
								
						} else {
							if (noSelectTypeImage != null) {
								itemScale = typeIconSize
										/ noSelectTypeImage.getWidth();
								canvas.drawTextureScaled(gl, noSelectTypeImage, startX - typeIconGap - typeIconSize, startY
										+ (typeTexts[i].getHeight() / 2)-selectTypeImage.getHeight() / 2, itemScale, itemScale);
							}

						}
						
					}
					startX += typeSpacing;
				}
			}

		}

		drawLoading(gl, canvas);

	}

	@Override
	public boolean onTouchEvent(TouchTracker tracker) {
		boolean handled = super.onTouchEvent(tracker);
		if (handled && tracker.isMultiTouch()) {
			return true;
		}
		// In state 2 every event is consumed and nothing here reacts to it.
		if (getState() == 2) {
			return true;
		}

		// A type is chosen only when the touch began inside its rectangle and has been released
		// without tracker.isStarted(); the choice is saved at once in its stored form.
		if (typeRects != null) {
			for (int i = 0; i < typeRects.length; i++) {
				if (typeRects[i] != null
						&& typeRects[i].contains((int) tracker.getDownPoint().x,
								(int) tracker.getDownPoint().y)
						&& tracker.isReleased() && !tracker.isStarted()) {
					selectedType = i;
					SelectTypePrefs prefs = new SelectTypePrefs(AppContext.context,
							getThemeId());
					int selectType = 0;
					switch (selectedType) {
					case 0:
						selectType = 1;
						break;
					case 1:
						selectType = 2;
						break;
					case 2:
						selectType = 0;
						break;
					}
					prefs.setSelectedType(selectType);
					prefs.close();
					handled = true;
				}
			}
		}

		// Every touch that starts inside the strip is consumed, whichever branch below runs.
		if (listRect != null
				&& listRect.contains((int) tracker.getDownPoint().x,
						(int) tracker.getDownPoint().y)) {
			if (tracker.isReleased()) {
				if (!tracker.isMultiTouch()) {
					// Maps the touch to a column. Example: downX 300, scrollOffset -228,
					// sideMargin 24, itemStep 114 gives (300 + 228 - 24) / 114 = 4.
					int index = (int) ((tracker.getDownPoint().x - scrollOffset - sideMargin) / itemStep);
					if (index < thumbnails.size()) {
						// The selection goes through only when no selection is already showing
						// (isVisible false) and a callback exists. Setting visible to true then
						// blocks further picks until something else clears it.
						if (index != selectedIndex && thumbnails != null
								&& getCallback() != null && !isVisible()) {
							if (!AppUtils.isExternalStorageMounted()) {
								Toast.makeText(
										AppContext.context,
										LockUtils
												.getResourceString(
														AppContext.context,
														R.string.sdcard_is_unavailable),
										Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex = index;
								if (selectedIndex >= itemCount) {
									selectedIndex = itemCount - 1;
								} else if (selectedIndex < 0) {
									selectedIndex = 0;
								}
								visible = true;
								getCallback().onSceneSelected(
										scapeData,
										thumbnails.get(selectedIndex).getKey());
							}
						}
					}
				} else {
					// A release with a step of at least 10 pixels starts a fling whose speed is
					// the step moved 3 toward zero; a step of 25 gives flingSpeed 22 going
					// forward. A slower release stops any fling.
					float speed = tracker.getStepDeltaX();
					if (Math.abs(speed) >= 10.0f) {
						stripFlinging = true;
						float shift = speed > 0 ? speed - 3 : speed + 3;
						flingForward = shift > 0 ? true : false;
						flingSpeed = (int) shift;
					} else {
						stripFlinging = false;
						flingSpeed = 0;
					}
				}
			} else {
				if (tracker.isMultiTouch()) {
					// While dragging, the strip follows the step delta, clamped between
					// minScrollOffset and 0.
					scrollOffset += tracker.getStepDeltaX();
					if (scrollOffset <= minScrollOffset) {
						scrollOffset = minScrollOffset;
					} else if (scrollOffset > 0) {
						scrollOffset = 0;
					}

					updateScrollRange();
				} else if (tracker.isScrolling() && !tracker.isMultiTouch()) {
					stripFlinging = false;
					flingSpeed = 0;
				}
			}
			handled = true;

		}
		// A touch that nothing handled and that began below offset closes the panel, but only
		// while offset is non-zero.
		if (handled == false && tracker.getDownPoint().y > offset
				&& offset != 0) {
			reverseSlide();
			return true;
		}
		return handled;
	}

	@Override
	public void startSlide() {
		// Restores the highlighted item from the element's scene index and reloads the saved type
		// before the slide begins.
		if (scapeData != null) {
			selectedIndex = scapeData.getSceneIndex();
		}
		loadSelectType();
		super.startSlide();
	}

	/**
	 * Builds the thumbnail list: first from the element's bean, then for theme 1 from saved DIY
	 * scenes in the database. It then selects the matching image and derives the scroll geometry.
	 */
	@Override
	public void onDismiss() {
		super.onDismiss();
		
		WaterScapeElement scapeData = this.scapeData;
		if (thumbnails == null) {
			thumbnails = new ArrayList<ThumbnailScapeBean>();
		}
		if ( scapeData != null
				&&scapeData.getScapeBean() != null
				&& scapeData.getScapeBean().getFileName() != null) {

			// Entries whose icon name is empty are skipped, so list positions can fall behind bean
			// indices. The key still comes from getImageNames at the bean index.
			for (int i = 0; i < scapeData.getScapeBean().getFileName().length; i++) {
				String icon = scapeData.getScapeBean().getIconFileName()[i];
				if(!TextUtils.isEmpty(icon)){
					ThumbnailScapeBean thumbnailScapeBean = new ThumbnailScapeBean();
					thumbnailScapeBean.setKey(scapeData.getImageNames().get(i));
					thumbnailScapeBean.setImg(loadDefaultTexture(icon));
					thumbnails.add(thumbnailScapeBean);
				}
			}
		}

		if (getThemeId() == 1) {
			List<TabScenery> records = TabSceneryDao.getTabSceneries(AppContext.context);
			if (records != null && records.size() != 0) {
				for (TabScenery record : records) {
					SaveScapeElementBean bean = new Gson().fromJson(
							record.getData(), SaveScapeElementBean.class);

					ThumbnailScapeBean thumbnailScapeBean = new ThumbnailScapeBean();
					thumbnailScapeBean.setKey(bean.getFileName());
					String icon = bean.getIconFileName();
					// Only DIY records whose icon passes checkIcon get an image. Records left
					// without an image are destroyed instead of being added.
					if (bean.isDiy()
							&& ScapeDiyController.checkIcon(AppContext.context,
									bean.getFileName(), icon)) {
						thumbnailScapeBean.setImg(loadImage(getThemeId(), icon,
								bean.isDiy()));
					}
					if(thumbnailScapeBean.getImg() != null){
						thumbnails.add(thumbnailScapeBean);
						
					}else{
						thumbnailScapeBean.onDestory();
					}

				}
			}
		}
		if (scapeData != null
				&& !TextUtils.isEmpty(scapeData.getImageName())) {
			// The first thumbnail whose key matches the current image name becomes selected; if
			// none matches, selectedIndex keeps its earlier value.
			for (int i = 0; i < thumbnails.size(); i++) {
				if (thumbnails.get(i).getKey()
						.equals(scapeData.getImageName())) {
					selectedIndex = i;
					break;
				}
			}
		}
		scrollOffset = 0;
		scrollShiftX = 0;
		firstVisible = 0;
		itemCount = thumbnails.size();
		lastVisible = itemCount > 8 ? 8 : itemCount;
		itemStep = thumbWidth + itemGap;
		// Example: 10 items with unscaled values give itemStep 114 and contentWidth 90 + 9*114 =
		// 1116. On a 480-pixel screen viewWidth is 432, so the shift is 684 and minScrollOffset is
		// -684.
		contentWidth = thumbWidth + (itemCount - 1) * itemStep;
		viewWidth = AppContext.screenWidth - (2 * sideMargin);
		float shift = contentWidth - viewWidth;
		if (shift > 0) {
			scrollable = true;
			minScrollOffset = -shift;
		} else {
			scrollable = false;
			minScrollOffset = 0;
		}
		if (scrollable) {
			// The thumb width is threshold divided by the number of whole item steps the strip can
			// scroll, using at least 2. A shift of 684 with step 114 gives threshold/6.
			int count = (int) (shift / itemStep);
			count = count < 2 ? 2 : count;
			origin = threshold / count;
		}
		// Creating listRect here enables hit-testing of the strip; onDraw fills in its bounds.
		listRect = new Rect();
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void reset() {
		// Destroys every thumbnail and empties the list, so the next onDismiss starts from an
		// empty list instead of appending to old entries.
		super.reset();
		// 释放每个模板
		if (thumbnails != null && thumbnails.size() != 0) {
			for (ThumbnailScapeBean thumbnailScapeBean : thumbnails) {
				thumbnailScapeBean.onDestory();
			}
			thumbnails.clear();
		}
	}

	@Override
	public void recycle() {
		// reset runs first, while thumbnails is still non-null, so its entries are destroyed
		// before the list is dropped.
		reset();
		thumbnails = null;
		listRect = null;
		super.recycle();

		if (selectImage != null) {
			selectImage.release();
		}
		selectImage = null;

		if (selectTypeImage != null) {
			selectTypeImage.release();
		}
		selectTypeImage = null;

		if (noSelectTypeImage != null) {
			noSelectTypeImage.release();
		}
		noSelectTypeImage = null;

		if (typeTexts != null) {
			for (int i = 0; i < typeTexts.length; i++) {
				if (typeTexts[i] != null) {
					typeTexts[i].release();
				}
				typeTexts[i] = null;
			}
		}
		typeTexts = null;

		if (typeRects != null) {
			for (int i = 0; i < typeRects.length; i++) {
				typeRects[i] = null;
			}
		}

		if (lineImage != null) {
			lineImage.release();
		}
		lineImage = null;

		typeRects = null;
		listRect = null;
		// Undoes the registration made in the constructor; diyReceiver is non-null only for theme
		// 1.
		if (diyReceiver != null) {
			AppContext.context.unregisterReceiver(diyReceiver);
		}
	}

}
