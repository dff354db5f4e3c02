package com.brilezo.lock.bean;

import android.graphics.Paint;

import com.gl.canvas.GlTextLabel;
import com.gl.texture.Texture;
import com.brilezo.lock.object.json.ElementBean;

/**
 * One element thumbnail of the DIY element strip: the element entry it stands for, its picture,
 * whether it is in use, its fade alpha and the label with the uses left.
 */
public class ThumbnailBean {
	private ElementBean bean;
	private int count;
	private Texture img;
	private boolean use;
	private boolean newUse;
	private float mCurAlpha = 255f;
	private Paint paint;
	private GlTextLabel number;
	private int numberShown = -1;

	public ElementBean getBean() {
		return bean;
	}

	public void setBean(ElementBean bean) {
		this.bean = bean;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRemainCount() {
		return bean != null ? bean.getRemainCount() : 0;
	}

	public String getFileName() {
		return bean != null ? bean.getFileName() : null;
	}

	public String getThumbnailFileName() {
		return bean != null ? bean.getThumbnailFileName() : null;
	}

	public Texture getImg() {
		return img;
	}

	public void setImg(Texture img) {
		this.img = img;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public boolean isNewUse() {
		return newUse;
	}

	public void setNewUse(boolean newUse) {
		this.newUse = newUse;
	}

	public float getmCurAlpha() {
		return mCurAlpha;
	}

	public void setmCurAlpha(float mCurAlpha) {
		this.mCurAlpha = mCurAlpha;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/** The label with the uses left, made again when that number changed. */
	public GlTextLabel getGLTNumber() {
		int remain = getRemainCount();
		if (number == null) {
			number = new GlTextLabel();
		}
		if (remain != numberShown && paint != null) {
			number.setText(String.valueOf(remain), paint);
			numberShown = remain;
		}
		return number;
	}

	public void onDestory() {
		if (img != null) {
			img.release();
			img = null;
		}
		if (number != null) {
			number.release();
			number = null;
		}
		bean = null;
		paint = null;
	}
}
