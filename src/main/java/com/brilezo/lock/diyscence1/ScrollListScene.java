/*
 * Shows a vertically scrolling list of menu items inside a clip band below the title, eight item
 * heights tall. setItems appends items and computes how far the list may scroll. Each frame,
 * onUpdate advances any fling and recomputes which indices are drawn, and onDraw draws only that
 * range inside a scissor. handleTouch moves the list while the tracker reports multi-touch,
 * highlights a row on press, and on a plain release calls onItemClick or onItemDismissed in the
 * subclass. scrollOffset is 0 at the top and grows negative down to -maxScrollVal as the list
 * moves up.
 */
package com.brilezo.lock.diyscence1;

import android.graphics.Rect;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.ui.DiyScene;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base scene for a vertically scrolling list of DiyMenuItem entries.
 * Subclasses fill the list with setItems(items).
 *
 */
public abstract class ScrollListScene extends DiySceneItem {

	protected List<DiyMenuItem> items = new ArrayList<DiyMenuItem>();
	/**
	 * Kept equal to items.size() by addItem and removeItem. Changing items directly leaves it
	 * stale.
	 */
	protected int itemCount;
	/**
	 * Row index computed when a press starts scrolling and used again on release.
	 */
	private int selected;
	/**
	 * 80 pixels before scaling; the constructor multiplies it by the unit width.
	 */
	float itemHeight = 80 /* 80 px */;
	/**
	 * Half-open range of drawn indices: firstVisible is included and lastVisible is not.
	 */
	private int firstVisible, lastVisible;
	private Rect clipRect;
	protected float scrollOffset;
	private float maxScrollVal;
	private boolean canScroll;
	private float touchY, touchX;
	private boolean isFling;
	/**
	 * Fling step in pixels per frame. Positive values move the list back toward the top.
	 */
	private int speed;// 滚动速度
	/**
	 * True when the fling speed is negative, meaning the list moves toward its end.
	 */
	private boolean isBack;

	public ScrollListScene(DiyScene diyScene, byte state) {
		super(diyScene, state, (byte) 0);
		// scale the item height to the screen
		itemHeight *= getUnitWidth();
	}

	/**
	 * Example with itemHeight 120 and an offset of -1200: 1200/120 = 10, minus 3 gives first 7,
	 * and last is 23, capped at itemCount. A list that cannot scroll always shows 0 up to
	 * itemCount.
	 */
	private void updateVisibleRange(float scrollOffset) {
		// calculate the first index for display
		firstVisible = (int) (-scrollOffset / itemHeight) - 3;
		if (canScroll) {
			if (firstVisible <= 0) {
				firstVisible = 0;
			}
		} else {
			firstVisible = 0;
		}
		lastVisible = firstVisible + 16;
		if (!canScroll || lastVisible > itemCount) {
			lastVisible = itemCount;
		}
	}

	@Override
	public final void onUpdate() {
		super.onUpdate();
		// animation for fling
		if (isFling) {
			if (!isBack) {
				// Decelerates by 3 per frame above 10, then by 1. A speed of 16 goes 13, 10, 9 and
				// so on. The fling stops at speed 0 or when the offset reaches the top.
				speed = speed > 10 ? speed - 3 : speed - 1;
				scrollOffset += speed;
				if (speed <= 0) {
					speed = 0;
					isFling = false;
				}
				if (scrollOffset >= 0) {
					scrollOffset = 0;
					isFling = false;
				}
			} else {
				// Mirror of the forward case: it slows toward 0 and stops at -maxScrollVal.
				speed = speed < -10 ? speed + 3 : speed + 1;
				scrollOffset += speed;
				if (speed >= 0) {
					speed = 0;
					isFling = false;
				}
				if (scrollOffset <= -maxScrollVal) {
					isFling = false;
					scrollOffset = -maxScrollVal;
				}
			}
		}
		// Runs every frame, fling or not, so offset changes made in handleTouch show on the next
		// draw.
		updateVisibleRange(scrollOffset);
	}

	protected final void removeItem(int index) {
		if (items != null && index < items.size()) {
			DiyMenuItem item = items.get(index);
			// The item is released before it is removed. The scroll range is not updated here;
			// updateScrollRange does that.
			item.release();
			items.remove(index);
			itemCount = items.size();
		}
	}

	protected final void addItem(DiyMenuItem item) {
		items.add(item);
		itemCount++;
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		super.onDraw(gl, canvas);
		if (items != null) {
			// The clip rectangle exists only after setItems with a non-null array.
			canvas.clipRect(gl, clipRect);
			for (int i = firstVisible; i < lastVisible; i++) {
				// Each item lays itself out from its index and the shared scroll offset.
				items.get(i).draw(gl, canvas, i, scrollOffset);
			}
			GlCanvas.disableScissor(gl);
		}
	}

	protected final void setItems(DiyMenuItem[] items) {
		if (items != null) {
			for (DiyMenuItem item : items) {
				addItem(item);
			}
			// Band from the title's bottom edge, eight item heights tall. Until it exists,
			// handleTouch passes every touch to the base scene.
			clipRect = new Rect(0, (int) (titleHeight), AppContext.screenWidth,
					(int) (titleHeight + itemHeight * 8));
			updateScrollRange();
		}
	}

	@Override
	public boolean handleTouch(TouchTracker tracker) {
		touchX = tracker.getDownPoint().x;
		touchY = tracker.getDownPoint().y;

		// Touches outside the list band go to the base scene's handling.
		if (clipRect != null && clipRect.contains((int) touchX, (int) touchY)) {
			if (tracker.isMultiTouch()) {
				if (selected < itemCount) {
					DiyMenuItem item = items.get(selected);
					item.setHighlighted(false);
				}
				if (tracker.isReleased()) {
					// A release with a step delta of at least 10 starts a fling reduced by 3. A
					// delta of 25 gives speed 22 toward the top, and -14 gives -11 with isBack
					// set.
					float delta = tracker.getStepDeltaY();
					if (Math.abs(delta) >= 10) {
						isFling = true;
						if (delta > 0) {
							delta -= 3;
						} else {
							delta += 3;
						}
						isBack = delta < 0;
						speed = (int) delta;
					} else {
						isFling = false;
						speed = 0;
					}
				} else {
					// Between press and release the offset follows the finger, clamped to the
					// range from -maxScrollVal to 0.
					scrollOffset += tracker.getStepDeltaY();
					if (scrollOffset >= 0) {
						scrollOffset = 0;
					} else if (scrollOffset <= -maxScrollVal) {
						scrollOffset = -maxScrollVal;
					}
				}

			} else if (tracker.isReleased()) {
				if (selected < itemCount) {
					// Adds the scrolled distance so the touch is tested in list coordinates.
					float offsetY = -scrollOffset + touchY;
					DiyMenuItem item = items.get(selected);
					item.setHighlighted(false);
					if (item.hasCloseButton
							&& item.hitTest(touchX, offsetY, selected)) {
						onItemDismissed(selected);
					} else {
						onItemClick(selected);
					}
				}
			} else if (tracker.isScrolling()) {
				// current index
				selected = (int) ((-scrollOffset + (touchY - titleHeight)) / itemHeight);
				if (selected < itemCount) {
					DiyMenuItem item = items.get(selected);
					item.setHighlighted(true);
				}
			}
			return true;
		}

		return super.handleTouch(tracker);
	}

	@Override
	public void release() {
		super.release();
		if (items != null) {
			for (DiyMenuItem item : items) {
				if (item != null) {
					item.release();
				}
			}
			items.clear();
		}

	}

	protected abstract void onItemClick(int index);

	@Override
	public void onResume() {
		super.onResume();

	}

	protected abstract void onItemDismissed(int index);

	protected final DiyMenuItem getItem(int index) {
		// Returns null for an index at or past itemCount.
		return items != null && itemCount > index ? items.get(index) : null;
	}

	@Override
	public boolean goBack() {
		return super.goBack();
	}

	protected final int getItemCount() {
		return itemCount;
	}

	/**
	 * With 12 items and itemHeight 100, scrollCount is 4 and maxScrollVal is 400. If the offset is
	 * now past the new limit, as after removals, a fling toward the top starts at a quarter item
	 * height per frame.
	 */
	protected final void updateScrollRange() {
		// calculate current 'maxScrollVal', which is up to the item count
		int visibleItemCount = 8;
		int scrollCount = itemCount - visibleItemCount;
		canScroll = scrollCount > 0;// whether there is scolling.
		maxScrollVal = canScroll ? scrollCount * itemHeight : 0; // 最大的划动量
		if (scrollOffset < -maxScrollVal) {
			isFling = true;// 回滚正常界面
			isBack = false;
			speed = (int) (itemHeight) / 4;
		}
		updateVisibleRange(scrollOffset);
	}
}
