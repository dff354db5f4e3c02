/*
 * Loads its header from a JSON stream, then asks the telephony service for a text through
 * readText, which a subclass may override, and draws that text as a label at the element's
 * position and anchor. onShow reads the text again and resets the label. onSleep drops only the
 * text and keeps the label, so nothing is drawn until the next onShow. recycle releases the label.
 */
package com.brilezo.lock.object.element;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.BaseElementBean;
import com.brilezo.lock.ui.LockSceneMode;
import com.brilezo.lock.util.Logger;
import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.google.gson.Gson;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the SIM operator's name (type 9602) at the place its file gives; read again each time the
 * lock screen is shown.
 */
public class SimOperatorElement extends LockElement {
	private GlTextLabel label;
	private String text;
	LockSceneMode sceneMode;

	public SimOperatorElement(String fileName, int sceneId) {
		super(fileName, sceneId);
	}

	public void setSceneMode(LockSceneMode sceneMode) {
		this.sceneMode = sceneMode;
	}

	/** The text shown: here the operator name. */
	String readText(TelephonyManager telephony) {
		return telephony.getNetworkOperatorName();
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		DataInputStream dis = null;
		try {
			dis = openStream(AppContext.context, getThemeId(), getFileName());
			bindBean(new Gson().fromJson(dis.readUTF(), BaseElementBean.class));
		} catch (Exception e) {
			Logger.log("SimOperatorElement load failed: " + getFileName());
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs even when loading failed, so the text is read on first load whatever happened
		// above.
		onShow();
	}

	@Override
	public void onShow() {
		TelephonyManager telephony = (TelephonyManager) AppContext.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service gives null, and an empty result is turned into null too, so
		// text is either null or non-empty.
		String value = telephony == null ? null : readText(telephony);
		text = TextUtils.isEmpty(value) ? null : value;
		if (text != null) {
			// The label is created once and reused across shows; each show sets its text with a
			// newly made paint.
			if (label == null) {
				label = new GlTextLabel();
			}
			label.setText(text, createPaint(-1, 18f, false, false));
		}
	}

	/** The lock screen went away: the text is dropped until it is shown again. */
	public void onSleep() {
		text = null;
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		// Both checks are needed: after onSleep the label still exists while text is null, and
		// before the first non-empty read there is no label.
		if (text != null && label != null) {
			label.draw(gl, canvas, getPosX(), getPosY(), getAnchor());
		}
	}

	@Override
	public void recycle() {
		if (label != null) {
			label.release();
			label = null;
		}
		super.recycle();
	}
}
