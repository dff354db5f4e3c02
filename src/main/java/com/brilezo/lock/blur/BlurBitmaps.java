/*
 * Reads the GL frame buffer into pixel arrays and bitmaps, loads and saves images, and names the
 * cached static and blurred view files under /DockLock_Full/. glReadPixels returns rows bottom
 * first, so the converters flip the rows and swap two colour bytes before building ARGB_8888
 * bitmaps. captureShareImage ties these together: it captures the screen (halved when wider than
 * 480), prunes old share files and writes a new file.
 */
package com.brilezo.lock.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.AppUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class BlurBitmaps {

	/**
	 * Reads a w×h block from the buffer origin; returns null if the read or the conversion throws.
	 */
	private static Bitmap captureRgbBitmap(int w, int h, GL10 gl) {
		System.currentTimeMillis();
		int b[] = new int[w * h];
		int bt[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		try {
			gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
			// 比较丑陋的方法，将结果返回到位图对象中
			for (int i = 0, k = 0; i < h; i++, k++) {
				for (int j = 0; j < w; j++) {
					// 为了用实际的位图bmp ARGB_8888方式保存，需要更换像素的排列顺序
					int bb = b[j + i * w];
					// Keeps bytes 3 and 1 and exchanges bytes 0 and 2, so 0xAABBGGRR becomes
					// 0xAARRGGBB.
					bt[j + w * (h - k - 1)] = ((bb & 0xFF00FF00) | (bb << 16 & 0xFF0000) | (bb >> 16 & 0xFF));
				}
			}
		} catch (Exception e) {
			return null;
		}
		return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Returns null when the file cannot be opened or decoded.
	 */
	public static Bitmap decodeFile(File f) {
		DataInputStream dis = null;
		Bitmap bitmap = null;
		try {
			dis = new DataInputStream(new FileInputStream(f));
			bitmap = BitmapFactory.decodeStream(dis);
			dis.close();
			dis = null;
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Applies the same flip and byte swap to a buffer read earlier, e.g. by readPixels; returns
	 * null if the buffer holds fewer than w*h values.
	 */
	public static Bitmap toBitmap(int[] buffer, int w, int h) {
		int bt[] = new int[w * h];
		try {
			for (int i = 0, k = 0; i < h; i++, k++) {
				for (int j = 0; j < w; j++) {
					// 为了用实际的位图bmp ARGB_8888方式保存，需要更换像素的排列顺序
					int bb = buffer[j + i * w];
					bt[j + w * (h - k - 1)] = ((bb & 0xFF00FF00) | (bb << 16 & 0xFF0000) | (bb >> 16 & 0xFF));
				}
			}
		} catch (Exception e) {
			return null;
		}
		return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Names the file V_<id>.pic; gaussViewFileByName uses the same folder and pattern with a
	 * string key.
	 */
	public static File gaussViewFile(int infoId) {
		File storageDir = new File(AppUtils.ensureDirectory("/DockLock_Full/StaticGaussView/"), "V_" + infoId + ".pic");
		return storageDir;
	}

	public static File gaussViewFileByName(String infoName) {
		File storageDir = new File(AppUtils.ensureDirectory("/DockLock_Full/StaticGaussView/"), "V_" + infoName + ".pic");
		return storageDir;
	}

	public static String captureShareImage(GL10 gl) {
		Bitmap bmp;
		int w = AppContext.screenWidth;
		int h = AppContext.screenHeight;
		// Screens wider than 480 are captured at half width and half height.
		if (w > 480) {
			bmp = BlurBitmaps.captureHalfBitmap(w, h, gl);
		} else {
			bmp = BlurBitmaps.captureRgbBitmap(w, h, gl);
		}
		if (bmp == null) {
			return null;
		}
		File dir = AppUtils.ensureDirectory("/DockLock_Full/SharePic/");
		String[] tmps = dir.list();
		// Pruning runs only when more than 5 files exist, and then deletes only the files older
		// than an hour (1000*60*60 ms).
		if (tmps != null && tmps.length > 5) {
			for (int i = 0; i < tmps.length; i++) {
				File del = new File(dir, tmps[i]);
				if (del.exists()) {
					long last = del.lastModified();
					if (System.currentTimeMillis() - last > 1000 * 60 * 60) {
						del.delete();
					}
				}
			}
		}
		File file = new File(dir, "pic_" + System.currentTimeMillis() + ".png");
		// saving to file.
		BlurBitmaps.saveJpeg(bmp, file);
		// The bitmap is recycled once written, so the caller receives only the path.
		bmp.recycle();
		bmp = null;
		return file.getAbsolutePath();
	}

	/**
	 * Throws IllegalArgumentException for a directory and returns false when opening or writing
	 * fails; the image is compressed at quality 80.
	 */
	public static boolean saveJpeg(Bitmap bitmap, File destination) {
		if (destination.isDirectory()) {
			throw new IllegalArgumentException("failed to save the file (is a forlder):" + destination.getAbsolutePath());
		}
		try {
			try {
				// A createNewFile failure is ignored, because the FileOutputStream below creates
				// or truncates the file itself.
				if (!destination.exists())/*
				 * if not exists, create new file.
				 */
				{
					destination.createNewFile();
				}
			} catch (Exception e) {
			}
			FileOutputStream fos;
			fos = new FileOutputStream(destination);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			fos = null;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns raw GL pixels with rows bottom-up and in GL byte order, starting at y=topInset;
	 * convert them with toBitmap before use.
	 */
	public static int[] readPixels(int topInset, int w, int h, GL10 gl) {
		int[] buff = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(buff);
		ib.position(0);
		gl.glReadPixels(0, topInset, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		return buff;
	}

	/**
	 * Point-samples to half size: the extra increment at the end of each loop makes it advance by
	 * 2, so only even rows and columns are kept.
	 */
	private static Bitmap captureHalfBitmap(int w, int h, GL10 gl) {
		int b[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		int dw = w >> 1;
		int dh = h >> 1;
		int[] halfColors = new int[dw * dh];
		try {
			gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
			// High resolution Point Select
			for (int i = 0, k = 0; i >> 1 < dh && i < h; i++, k++) {
				for (int j = 0; j >> 1 < dw && j < w; j++) {
					// 为了用实际的位图bmp ARGB_8888方式保存，需要更换像素的排列顺序
					int bb = b[j + i * w];
					bb = ((bb & 0xFF00FF00) | (bb << 16 & 0xFF0000) | (bb >> 16 & 0xFF));
					// Columns map through j>>1; with w=720, j=0,2,…,718 fills output columns 0 to
					// 359, and output rows are flipped through k.
					int index = (j >> 1) + dw * (dh - k - 1);
					if (halfColors.length > index) {
						halfColors[index] = bb;
					}
					j = j + 1;// columns needs to be skipped.
				}
				i = i + 1;// lines needs to be skipped.
			}
		} catch (Exception e) {
			return null;
		}
		return Bitmap.createBitmap(halfColors, dw, dh, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Lives in a separate StaticView folder but uses the same V_<id>.pic naming as the blurred
	 * file.
	 */
	public static File staticViewFile(int infoId) {
		File storageDir = new File(AppUtils.ensureDirectory("/DockLock_Full/StaticView/"), "V_" + infoId + ".pic");
		return storageDir;
	}
	/**
	 * check the static view is fresh or not
	 * @return true if the file was modified within the last hour
	 */
	public static boolean isFresh(File file) {
		long now = System.currentTimeMillis();
		long expire = now - file.lastModified();
		return expire < 1000 * 60 * 60;
	}

	/**
	 * Returns null when the static view file is missing or cannot be decoded; drawBlurred then
	 * treats the scene as having no static source.
	 */
	public static Bitmap loadStaticView(int id) {
		DataInputStream dis = null;
		Bitmap bitmap = null;
		try {
			File f = BlurBitmaps.staticViewFile(id);
			dis = new DataInputStream(new FileInputStream(f));
			bitmap = BitmapFactory.decodeStream(dis);
			dis.close();
			dis = null;
		} catch (Exception e) {
		}
		return bitmap;
	}
	public static void deleteStaticView(int id){
		File f = BlurBitmaps.staticViewFile(id);
		if (f.exists()) {
			f.delete();
		}
	}
}
