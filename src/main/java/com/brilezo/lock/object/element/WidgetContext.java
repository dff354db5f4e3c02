/*
 * Builds its children from a JSON layout read from the element's stream. Each onAttach then works
 * at most once per wall-clock second: it sets a shared Calendar and pushes changed values into the
 * number children, mapping types through ScreenContext.valueOf. onDraw draws the children in
 * layout order and onDrawEnd loads their textures; recycle releases them all and empties the list.
 * Unlike ScreenContext, no groups are kept and the step is always one second.
 */
package com.brilezo.lock.object.element;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.object.json.TimeDateWeekEleBean;
import com.brilezo.lock.util.Logger;
import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The widget clock element (type 9023): its file lists digit and picture elements
 * (TimeDateWeekEleBean); the numbers show the current time by their type, as ScreenContext's.
 */
public final class WidgetContext extends LockElement {
	/**
	 * Sixteen width slots, all zero at the start; no method in this class writes them.
	 */
	float[] digitWidths = new float[16];
	boolean editMode;
	private final List<DigitElementBase> children = new ArrayList<DigitElementBase>();
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Seconds since the epoch at the last push. The value -1 makes the next onAttach update.
	 */
	private long shownStep = -1;

	public WidgetContext(int sceneId) {
		super(sceneId);
		setObjType(9023);
	}

	static final class Layout extends BaseElementBean {
		TimeDateWeekEleBean[] mElements;
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		DataInputStream dis = null;
		try {
			dis = openStream(AppContext.context, getThemeId(), getFileName());
			Layout layout = new Gson().fromJson(dis.readUTF(), Layout.class);
			bindBean(layout);
			if (layout.mElements != null) {
				for (TimeDateWeekEleBean bean : layout.mElements) {
					byte type = bean.getType();
					// Types 7, 8 and 9 become picture digits and all other types become spaced
					// numbers. A type that valueOf does not map gets -1 and is never set.
					DigitElementBase child = type == 7 || type == 8 || type == 9
							? new ImageDigit(this, (byte) 0) : new SpacedNumber(this, (byte) 0);
					child.bind(bean);
					children.add(child);
				}
			}
			// Resetting the step lets the onAttach right after show the time at once.
			shownStep = -1;
			onAttach();
		} catch (Exception e) {
			Logger.log("WidgetContext load failed: " + getFileName());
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

	@Override
	public void onAttach() {
		long step = System.currentTimeMillis() / 1000;
		if (step == shownStep) {
			return;
		}
		shownStep = step;
		// The calendar gets the time cut down to the whole second; for example, 125999 ms becomes
		// 125000 ms.
		calendar.setTimeInMillis(step * 1000);
		for (DigitElementBase child : children) {
			if (child instanceof SpacedNumber) {
				int value = ScreenContext.valueOf(child.type, calendar);
				// Skips -1 and values that are already shown.
				if (value >= 0 && value != ((SpacedNumber) child).currentValue) {
					((SpacedNumber) child).setValue(value);
				}
			}
		}
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		for (DigitElementBase child : children) {
			child.draw(gl, canvas);
		}
	}

	@Override
	public void onDrawEnd(GL10 gl) {
		for (DigitElementBase child : children) {
			child.drawTextures(gl);
		}
	}

	@Override
	public void recycle() {
		for (DigitElementBase child : children) {
			child.release();
		}
		children.clear();
		super.recycle();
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
}
