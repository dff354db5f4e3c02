package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;

import com.gl.canvas.GlCanvas;
import com.gl.canvas.GlTextLabel;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.element.LockElement;
import com.brilezo.lock.object.json.JsonElement;
import com.telmerex.flocker.common.db.ElementLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reminds of unread SMS (kind 0, type 2003) or missed calls (kind 1, type 2002): shows how many
 * there are at the element's place, read from the system's providers when the scene loads and on
 * the SMS or phone broadcast. While suspended (the DIY editor lists it) the number is kept.
 */
public final class PhoneSmsRemindElement extends LockElement {
	private final byte kind;
	private boolean suspended;
	private int count;
	private GlTextLabel label;
	private String shownText;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(context);
		}
	};

	public PhoneSmsRemindElement(int themeId, byte kind) {
		super(themeId);
		this.kind = kind;
		setObjType(kind == 0 ? 2003 : 2002);
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	private void refresh(Context context) {
		if (!suspended) {
			count = kind == 0 ? CounterReceiver.querySms(context.getContentResolver()).size()
					: CounterReceiver.queryMissedCalls(context.getContentResolver()).size();
		}
	}

	@Override
	public void checkFileName(GL10 gl) {
		super.checkFileName(gl);
		JsonElement row = ElementLoader.loadElement(AppContext.context, getThemeId(), getObjType(), getObjId());
		if (row != null) {
			setPosX(row.getX());
			setPosY(row.getY());
			setZIndex(row.getLayer());
		}
		AppContext.context.registerReceiver(receiver,
				new IntentFilter(kind == 0 ? "com.brilezo.lock.chick.sms" : "com.brilezo.lock.chick.phone"));
		refresh(AppContext.context);
	}

	@Override
	public void onDraw(GL10 gl, GlCanvas canvas) {
		if (count <= 0) {
			return;
		}
		String text = String.valueOf(count);
		if (label == null) {
			label = new GlTextLabel();
		}
		if (!text.equals(shownText)) {
			shownText = text;
			Paint paint = createPaint(0xffffffff, 24.0f, true, false);
			label.setText(text, paint);
		}
		label.draw(gl, canvas, getPosX(), getPosY());
	}

	@Override
	public void recycle() {
		super.recycle();
		try {
			AppContext.context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// never registered: the scene file was not loaded
		}
		if (label != null) {
			label.release();
			label = null;
		}
	}
}
