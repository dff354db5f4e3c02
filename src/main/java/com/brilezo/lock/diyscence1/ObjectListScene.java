/*
 * Routes touches and draws over a list of lock elements while they are being arranged. setItems
 * puts each element into an edit mode that depends on its type. It also collects hit rectangles
 * for the touchable ones and sorts them smallest first, so a small element lying inside a larger
 * one wins the lookup. When a gesture starts scrolling, handleTouch captures the first hit area
 * under the down point and forwards every later event to that element until release. onResume
 * rebuilds the hit areas from the same list, and release resets the mode flags of several types
 * and empties the list.
 */
package com.brilezo.lock.diyscence1;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.gl.canvas.GlCanvas;
import com.gl.view.TouchTracker;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.unlock.DiyElement;
import com.brilezo.lock.object.widget.ClockElement;
import com.brilezo.lock.object.widget.DiyTextElement;
import com.brilezo.lock.object.widget.NumberCounter;
import com.brilezo.lock.object.widget.PhoneSmsRemindElement;
import com.brilezo.lock.ui.DiyScene;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

//节点列表的场景
@SuppressLint("WrongCall")
public final class ObjectListScene extends DiySceneItem {

	/**
	 * Hit rectangles for touchable elements, in ascending order of area. Null until the first
	 * setItems and null again after release.
	 */
	private List<HitArea> hitAreas;

	private List<LockElement> items;
	/**
	 * Element that owns the current gesture. While it is set, handleTouch skips the hit search
	 * entirely.
	 */
	private LockElement pressedElement;

	public ObjectListScene(DiyScene scene, byte state) {
		super(scene, state);
	}

	/**
	 * Builds an enabled hit area from the element's bounds at this moment. The area is width times
	 * height, so a 100 by 40 element gives 4000.
	 */
	private void addHitArea(LockElement element) {
		HitArea area = new HitArea();
		area.rect = new RectF(0, 0, element.getWidth(), element.getHeight());
		area.rect.offsetTo(element.getLeft(), element.getTop());
		area.area = element.getWidth() * element.getHeight();
		area.element = element;
		area.enabled = true;
		hitAreas.add(area);
	}

	/**
	 * Exchange sort by ascending area. For areas 500, 200, 300, the pass with i = 0 swaps to 200,
	 * 500, 300 and the pass with i = 1 swaps to 200, 300, 500. An exception is swallowed and
	 * leaves the list partly sorted.
	 */
	private static void sortByArea(List<HitArea> hitAreas) {
		try {
			if (hitAreas != null && hitAreas.size() != 0) {
				// sort by area in ascending order
				for (int i = 0; i < hitAreas.size() - 1; i++) {
					for (int j = i + 1; j < hitAreas.size(); j++) {
						HitArea jArea = hitAreas.get(j);
						HitArea iArea = hitAreas.get(i);
						if (jArea.area < iArea.area) {
							hitAreas.set(j, iArea);
							hitAreas.set(i, jArea);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * set item object
	 */
	public void setItems(List<LockElement> items) {
		// Kept by reference, so the items.clear() in release also empties the caller's list.
		this.items = items;
		// Reusing and clearing the list means repeated calls, as from onResume, do not stack
		// duplicate areas.
		if (hitAreas == null) {
			hitAreas = new ArrayList<HitArea>();
		} else {
			hitAreas.clear();
		}
		if (this.items != null) {
			for (LockElement element : items) {
				if (element instanceof com.brilezo.lock.object.element.DiyScene) {
					element.setZoomOnTouch(true);// 设置子场景允许缩放
					com.brilezo.lock.object.element.DiyScene setsScene = (com.brilezo.lock.object.element.DiyScene) element;
					// A sub-scene adds its own touch rectangles instead of one area covering
					// itself.
					hitAreas.addAll(setsScene.getTouchRects());
				} else if (element instanceof DiyElement) {
					element.setZoomOnTouch(true);// 设置插件允许缩放
					addHitArea(element);
				} else if (element instanceof ClockElement) {
					// Clocks, reminders and counters only change display mode and get no hit area,
					// so they never receive touches from this scene.
					ClockElement clock = (ClockElement) element;
					clock.setSuspended(true);// set suspended state
				} else if (element instanceof PhoneSmsRemindElement) {
					PhoneSmsRemindElement smsPhone = (PhoneSmsRemindElement) element;
					smsPhone.setSuspended(true);
				} else if (element instanceof NumberCounter) {
					NumberCounter number = (NumberCounter) element;
					number.setAlternate(true);
				} else if (element instanceof DiyTextElement) {
					// Text elements are also made touchable and movable so they can be dragged,
					// unlike other elements, which only become zoomable.
					element.setZoomOnTouch(true);
					element.setTouchable(true);
					element.setMovable(true);
					addHitArea(element);
				}
			}
		}
		// Sorting runs after the sub-scene rectangles are added, so they compete by size with
		// element areas.
		sortByArea(hitAreas);
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		// The base scene is drawn first so the items appear above it. Later items in the list are
		// drawn over earlier ones.
		super.onDraw(gl, canvas);
		// draw items
		if (items != null) {
			for (LockElement element : items) {
				element.onDraw(gl, canvas);
			}
		}
	}

	@Override
	public boolean handleTouch(TouchTracker tracker) {
		if (items != null) {
			// forward events to the pressed element, drop it on release
			if (pressedElement != null) {
				// When the element consumes the event, the scene reports it handled. On release
				// the capture is dropped whether or not the element consumed it. A declined event
				// that is not a release keeps the capture and falls through to return false.
				if (pressedElement.onTouchEvent(tracker)) {
					if (tracker.isReleased()) {
						pressedElement = null;
					}
					return true;
				} else if (tracker.isReleased()) {
					pressedElement = null;
				}
			} else if (tracker.isScrolling()) {
				// The down point is used rather than the current point, so a drag selects the
				// element where the finger first landed.
				float x = tracker.getDownPoint().x;
				float y = tracker.getDownPoint().y;
				// search for the Hit Area
				for (HitArea area : hitAreas) {
					// Enabled areas refresh their rectangle from the element's current bounds,
					// because elements may have moved since setItems.
					if (area.enabled) {
						area.rect.left = area.element.getLeft();
						area.rect.top = area.element.getTop();
						area.rect.right = area.element.getRight();
						area.rect.bottom = area.element.getBottom();
					}
					if (area.rect.contains(x, y)) {
						pressedElement = area.element;
						// The first event goes straight to the captured element. Its return value
						// is ignored and this call still returns false.
						pressedElement.onTouchEvent(tracker);
						break;
					}
				}
			}

		}

		return false;
	}

	@Override
	public void release() {
		super.release();
		// Capture and hit areas are dropped before the per-type flags are restored.
		pressedElement = null;
		if (hitAreas != null) {
			hitAreas.clear();
			hitAreas = null;
		}
		if (items != null) {
			// restore status to the normal
			for (LockElement object : items) {
				if (object instanceof PhoneSmsRemindElement) {
					PhoneSmsRemindElement phone = (PhoneSmsRemindElement) object;
					phone.setSuspended(false);
				} else if (object instanceof NumberCounter) {
					NumberCounter number = (NumberCounter) object;
					number.setAlternate(false);
				} else if (object instanceof DiyTextElement) {
					DiyTextElement text = (DiyTextElement) object;
					text.setZoomOnTouch(false);
					text.setTouchable(false);
					text.setMovable(false);
				} else if (object instanceof ClockElement) {
					ClockElement clock = (ClockElement) object;
					clock.setSuspended(false);// clear suspended state
				}
			}
			// Empties the shared list, so a later onResume rebuilds from an empty list.
			items.clear();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pressedElement = null;
		if (items != null) {
			// Re-runs the type setup and rebuilds the hit areas from the current element
			// positions.
			setItems(items);// reload setups
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		if (items != null) {
			for (LockElement element : items) {
				// Sub-scenes clear their touch state; the remaining elements are still reset.
				if (element instanceof com.brilezo.lock.object.element.DiyScene) {
					com.brilezo.lock.object.element.DiyScene scene = (com.brilezo.lock.object.element.DiyScene) element;
					// Sub-scenes only clear their touch state. Text elements drop their pressed
					// state and plugin elements their selection.
					scene.clearTouch();
					continue;
				} else if (element instanceof DiyTextElement) {
					DiyTextElement text = (DiyTextElement) element;
					text.resetPressed();
				} else if (element instanceof DiyElement) {
					DiyElement dele = (DiyElement) element;
					dele.clearSelected();
				}
			}
		}
	}

}
