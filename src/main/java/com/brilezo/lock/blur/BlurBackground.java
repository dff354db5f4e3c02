/*
 * Draws a blurred, darkened backdrop behind the lock scene, using static state that reset() arms
 * and release() tears down. On the first drawBlurred call after reset it looks for a cached
 * blurred file on disk. If there is none, it submits a blur job built from the stored static view,
 * or waits a few calls and then reads the GL frame buffer and submits that. A cached file older
 * than 30 minutes is shown and also replaced from a new frame-buffer read. drawFade separately
 * ramps a black overlay toward half opacity.
 */
package com.brilezo.lock.blur;

import android.graphics.Bitmap;

import com.gl.canvas.GlCanvas;
import com.gl.texture.Texture;
import com.gl.graphics.GlMath;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.PopListener;
import com.brilezo.lock.ui.LockSceneMode;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class BlurBackground {
	/**
	 * When true, the cached blur file is looked up by scene id plus "_" and nameSuffix rather than
	 * by scene id alone.
	 */
	static boolean     useSuffix;
	/**
	 * Set by reset and cleared once drawBlurred has chosen a source, so the disk lookup runs again
	 * only after the next reset.
	 */
	private static boolean needsRefresh = true;
	static Texture     blurRenderer;
	/**
	 * Number of drawBlurred calls still to skip; set to 4 when no usable static view exists, so
	 * the scene is drawn before the frame buffer is read.
	 */
	private static int frameDelay   = 0;
	/**
	 * Makes the frame delay happen only once per reset; the second pass goes on to read the frame
	 * buffer.
	 */
	private static boolean requested = false;
	static PopListener blurTask;
	static String nameSuffix;
	private static boolean paused;
	private static boolean active;

	/**
	 * Black overlay opacity for drawFade; it restarts at 0 whenever drawBlurred picks a new
	 * source.
	 */
	private static float alpha;

	/**
	 * Re-arms the lookup for a new showing and releases any current texture before dropping it.
	 */
	public static void reset() {
		active = true;
		needsRefresh = true;
		alpha = 0;
		frameDelay = 0;
		requested = false;
		if (blurRenderer != null) {
			blurRenderer.release();
			blurRenderer = null;
		}
	}
	/**
	 * Keeps the text after the last '/' or '\\' and drops its last four characters, e.g.
	 * "a/b/sky.jpg" gives "sky"; null gives a time-based name ending in "rnd".
	 */
	public static void setSourceName(String imgFile){
		if (imgFile != null) {
			int sp = imgFile.lastIndexOf("/");
			int bsp = imgFile.lastIndexOf("\\");
			sp = sp > bsp ? sp : bsp;
			if (sp >= 0) {
				nameSuffix = imgFile.substring(sp + 1);
			} else {
				nameSuffix = imgFile;
			}
			nameSuffix = nameSuffix.substring(0, nameSuffix.length() - 4);
		} else {
			nameSuffix = System.currentTimeMillis() + "rnd";
		}
	}
	/**
	 * 背景显示开始时，调用该方法显示背景渐变效果
	 */
	public static void drawFade(GL10 gl, GlCanvas canvas) {
		if (active) {
			// Adds 0.05 per call and clamps at 0.5, so the overlay reaches half opacity after
			// about 10 calls.
			if (alpha < .5f) {
				alpha += .05f;
				if (alpha > .5f) {
					alpha = .5f;
				}
			}
			canvas.setBlackAlpha(alpha);
			// The height includes topInset so the overlay also covers the inset strip.
			canvas.fillRectCurrent(gl, 0, AppContext.screenWidth, 0,
					AppContext.screenHeight + AppContext.topInset);
		}
	}
	/**
	 * Exceptions are swallowed, so a failure before needsRefresh is cleared makes the next call
	 * retry the lookup.
	 */
	public static void drawBlurred(GL10 gl, GlCanvas canvas, Object owner) {
		try {
			if (!active) {
				return;
			}
			if (frameDelay > 0) {
				frameDelay--;
				return;
			}
			if (needsRefresh && frameDelay == 0) {
				// Cleared only when a job was submitted from the static view; the frame-buffer
				// read below then submits with refetch false.
				boolean refetchBuffer = true;
				File f = !useSuffix ? BlurBitmaps.gaussViewFile(AppContext.sceneId)
						: BlurBitmaps.gaussViewFileByName(AppContext.sceneId + "_" + nameSuffix);
				if (!f.exists()) {// 判断是否已经存在模糊背景
					File staticFile = BlurBitmaps.staticViewFile(AppContext.sceneId);
					if (staticFile.exists()) { // 模糊背景未存在时，判断静态背景文件是否存在
						// 加载静态背景
						Bitmap staticViewBitmap = BlurBitmaps.loadStaticView(AppContext.sceneId);
						if (staticViewBitmap != null) {
							if (staticViewBitmap != null
									&& AppContext.ServerRequest != null) {
								// 提交模糊背景生成任务
								blurTask = AppContext.ServerRequest.submit(null,
										"weathergauss", new BlurBitmapTask(staticViewBitmap, owner));
							}
							// While paused, only the static-view job is used: there is no
							// frame-buffer read, and the lookup is marked done.
							if (paused) {
								LockSceneMode.setOverlay(owner);
								needsRefresh = false;
								alpha = 0;
								return;
							}
							requested = true;
							refetchBuffer = false;
						}
					}
					// requested is set on the static-view path, so this delay happens only when no
					// static view could be loaded.
					if(!requested){// 模糊背景在程序或手机刚开机时，不存在，则需具备先绘制一次界面的条件。
						requested = true;
						frameDelay = 4;
						return;
					}
					// fetch a high resolution frame buffer content.
					int w = GlMath.originWidth;
					// The read starts topInset rows up from the bottom of the buffer and is
					// shortened by the same amount.
					int h = GlMath.originHeight - AppContext.topInset;
					int[] buff = BlurBitmaps.readPixels(AppContext.topInset, w, h, gl);
					requestBlur(buff, w, h, refetchBuffer, owner);
				} else {
					long now = System.currentTimeMillis();
					long expire = now - f.lastModified();
					// 1000*60*30 ms is 30 minutes; an older cache is still shown now while a new
					// frame-buffer read is submitted.
					if (expire >= 1000 * 60 * 30 || !refetchBuffer) { // fetch
						// a high
						// resolution
						// frame
						// buffer
						// content.
						Bitmap origBmp = BlurBitmaps.decodeFile(f);
						blurRenderer = new Texture("gl-gauss-bmp");
						blurRenderer.setBitmap(origBmp);
						int w = GlMath.originWidth;
						int h = GlMath.originHeight - AppContext.topInset;
						int[] buff = BlurBitmaps.readPixels(
								AppContext.topInset, w, h, gl);
						requestBlur(buff, w, h, false, owner);
					} else { // use system cached gaussian bitmap
						Bitmap origBmp = BlurBitmaps.decodeFile(f);
						blurRenderer = new Texture("gl-gauss-bmp");
						blurRenderer.setBitmap(origBmp);
					}
				}
				// Every branch that chose a source reaches this point: the overlay owner is set
				// and the fade restarts from zero.
				LockSceneMode.setOverlay(owner);
				needsRefresh = false;
				alpha = 0;
			}
			if (blurRenderer != null) {
				// The bitmap is uploaded with the given gl on the first call that has a texture.
				if (!blurRenderer.isLoaded()) {
					blurRenderer.load(gl);
				}
				canvas.drawTexture(gl, blurRenderer, 0, 0,
						AppContext.screenWidth, AppContext.screenHeight
						+ AppContext.topInset);
			}
		} catch (Exception e) {
		}
	}
	public static void setUseSuffix(boolean use) {
		useSuffix = use;
	}
	/**
	 * Submits nothing if there is no buffer or no request queue; the handle kept in blurTask lets
	 * release cancel the job.
	 */
	private static void requestBlur(int[] buff, int w, int h, boolean refetch, Object owner) {
		if (buff != null && AppContext.ServerRequest != null) {
			blurTask = AppContext.ServerRequest.submit(null, "weathergauss",
					new BlurTask(buff, w, h, refetch, owner));
		}
	}
	/**
	 * Unlike reset, this does not re-arm the lookup; it clears the overlay, frees the texture and
	 * cancels any pending job.
	 */
	public static void release() {
		LockSceneMode.setOverlay(null);
		if (blurRenderer != null) {
			blurRenderer.release();
			blurRenderer = null;
		}
		if (blurTask != null) {
			if (AppContext.ServerRequest != null) {
				AppContext.ServerRequest.cancel(blurTask);
			}
			blurTask = null;
		}
	}
	public static void setPaused(boolean paused){BlurBackground.paused = paused;}
}
