/*
 * Reads a JSON layout from the element's stream and builds one child for each listed element,
 * grouping children by group id. Afterwards, onAttach sets a shared Calendar and pushes every
 * changed time value into the number children. checkFileName has to run first, because the child
 * list starts empty and nothing is drawn or updated until then. onDraw draws the children in
 * layout order, and onDrawEnd, which is given the GL handle, then loads their textures. recycle
 * disposes every child and empties the list.
 */
package com.brilezo.lock.object.element;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.object.json.TimeDateWeekEleExpBean;
import com.brilezo.lock.util.Logger;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The time/date element of a scene (type 1011): its file lists the digit and picture elements
 * (TimeDateWeekEleExpBean); the number elements are fed the current time by their type.
 */
public final class ScreenContext extends LockElement {
	/** Value shown by a number element, by its type; other types are pictures. */
	static final int HOUR = 0, MINUTE = 1, SECOND = 2, YEAR = 3, MONTH = 4, DAY = 5, WEEKDAY = 6,
			AM_PM = 10;

	/**
	 * Null until checkFileName runs. It then holds one group for each distinct nonzero group id.
	 */
	List<ElementGroup> groups;
	/**
	 * Sixteen width slots, all zero at the start and again after clearCache.
	 */
	float[] digitWidths = new float[16];
	boolean editMode;
	private final List<TimeDateWeekElement> children = new ArrayList<TimeDateWeekElement>();
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * The last step pushed, counted in seconds or minutes since the epoch as hasSeconds decides.
	 * The value -1 makes the next onAttach push values.
	 */
	private long shownMinute = -1;

	public ScreenContext(int sceneId) {
		super(sceneId);
		setObjType(1011);
	}

	static final class Layout extends BaseElementBean {
		TimeDateWeekEleExpBean[] mElements;
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		DataInputStream dis = null;
		try {
			dis = openStream(AppContext.context, getThemeId(), getFileName());
			// The stream's first UTF string is the whole JSON layout; Gson fills mElements and the
			// inherited header fields.
			Layout layout = new Gson().fromJson(dis.readUTF(), Layout.class);
			bindBean(layout);
			// All groups are built before any child is made. Group id 0 means no group, and a
			// repeated id reuses the group made first.
			groups = new ArrayList<ElementGroup>();
			if (layout.mElements != null) {
				for (TimeDateWeekEleExpBean bean : layout.mElements) {
					if (bean.getmGroupId() != 0 && findGroup(bean.getmGroupId()) == null) {
						groups.add(new ElementGroup(bean.getmGroupId()));
					}
				}
				for (TimeDateWeekEleExpBean bean : layout.mElements) {
					byte type = bean.getType();
					// Types 7, 8 and 9 become pictures. Every other type becomes a flip number,
					// including types valueOf does not map; those always get -1 and are never set.
					TimeDateWeekElement child = type == 7 || type == 8 || type == 9
							? new TimeDateWeekBitmapElement(this, (byte) 0)
							: new FlipNumber(this, (byte) 0);
					child.load(bean);
					// A child whose load gave it a group is also added to that group's members, so
					// it sits in both lists.
					if (child.group != null) {
						child.group.members.add(child);
					}
					children.add(child);
				}
			}
			// Resetting the step makes the onAttach just below push the current time at once
			// instead of waiting for the next step.
			shownMinute = -1;
			onAttach();
		} catch (Exception e) {
			Logger.log("ScreenContext load failed: " + getFileName());
			Logger.logException(e);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ElementGroup findGroup(int groupId) {
		for (ElementGroup group : groups) {
			if (group.groupId == groupId) {
				return group;
			}
		}
		return null;
	}

	/** Per frame: feeds the number elements when the minute (or, with seconds, the second) moves. */
	@Override
	public void onAttach() {
		long now = System.currentTimeMillis();
		// With a seconds child, the step is the count of seconds since the epoch; otherwise it is
		// the count of minutes. For example, at 125000 ms the steps are 125 and 2.
		long step = hasSeconds() ? now / 1000 : now / 60000;
		if (step == shownMinute) {
			return;
		}
		shownMinute = step;
		calendar.setTimeInMillis(now);
		for (TimeDateWeekElement child : children) {
			if (child instanceof FlipNumber) {
				int value = valueOf(child.type, calendar);
				// valueOf gives -1 for pictures and unknown types, and those are skipped. A value
				// equal to the one already shown is not set again.
				if (value >= 0 && value != ((FlipNumber) child).currentValue) {
					((FlipNumber) child).setValue(value);
				}
			}
		}
	}

	/**
	 * Scans all children on each call and is true as soon as one has the seconds type.
	 */
	private boolean hasSeconds() {
		for (TimeDateWeekElement child : children) {
			if (child.type == SECOND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hour runs 0 to 23. Month runs 1 to 12, because Calendar counts months from 0. Weekday runs
	 * from 0 for Sunday to 6 for Saturday; a Wednesday has DAY_OF_WEEK 4 and shows as 3. AM_PM is
	 * 0 or 1, and any other type gives -1.
	 */
	static int valueOf(int type, Calendar calendar) {
		switch (type) {
		case HOUR:
			return calendar.get(Calendar.HOUR_OF_DAY);
		case MINUTE:
			return calendar.get(Calendar.MINUTE);
		case SECOND:
			return calendar.get(Calendar.SECOND);
		case YEAR:
			return calendar.get(Calendar.YEAR);
		case MONTH:
			return calendar.get(Calendar.MONTH) + 1;
		case DAY:
			return calendar.get(Calendar.DAY_OF_MONTH);
		case WEEKDAY:
			return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		case AM_PM:
			return calendar.get(Calendar.AM_PM);
		default:
			return -1;
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		for (TimeDateWeekElement child : children) {
			child.draw(gl, canvas);
		}
	}

	@Override
	public void onDrawEnd(GL10 gl) {
		for (TimeDateWeekElement child : children) {
			child.loadTexture(gl);
		}
	}

	@Override
	public void recycle() {
		// Each child frees its own resources before the list is emptied and the base element is
		// recycled.
		for (TimeDateWeekElement child : children) {
			child.dispose();
		}
		children.clear();
		super.recycle();
	}

	/**
	 * Only theme id 1 counts as DIY mode.
	 */
	boolean isDiyMode() {
		return getThemeId() == 1;
	}

	Texture loadTexture(String name) {
		return loadDefaultTexture(name);
	}

	float getOriginX() {
		return getPosX();
	}

	float getOriginY() {
		return getPosY();
	}

	/** Drops the digit widths measured while drawing. */
	void clearCache() {
		Arrays.fill(digitWidths, 0f);
	}
}
