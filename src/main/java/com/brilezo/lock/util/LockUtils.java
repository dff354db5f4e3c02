/*
 * Static helpers shared across the lock; the only state they hold is one Random. Resource and
 * package lookups wrap the Context's Resources and PackageManager. File helpers resolve paths
 * against the external storage root through onStorage and copy data through copyStream. Asset
 * readers prefer a real file over an asset of the same name. Launch helpers add
 * FLAG_ACTIVITY_NEW_TASK so that they can start screens from a Context that is not an Activity.
 */
package com.brilezo.lock.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Shared helpers of the lock: resources, random numbers, files under the external storage root,
 * assets, packages and the screens the lock opens.
 */
public final class LockUtils {
	/**
	 * A single generator shared by every random helper below.
	 */
	private static final Random RANDOM = new Random();
	/** Where the DIY helper files live, under the external storage root. */
	private static final String DIY_DIR = "/DockLock_Full/DIY/";
	/**
	 * Path of the downloaded update package relative to the storage root; getUpdateApkPath adds
	 * the root in front of it.
	 */
	private static final String UPDATE_APK = "/DockLock_Full/update/update.apk";

	private LockUtils() {
	}

	public static String getResourceString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static String getString(Context context, int id) {
		return getResourceString(context, id);
	}

	/** A number from 0 to n - 1, taken from the absolute value of a random int. */
	public static int randomAbsBelow(int n) {
		// The remainder keeps the sign of a negative int, so abs is needed: -7 % 5 = -2, which
		// becomes 2. An n of 0 throws ArithmeticException.
		return Math.abs(RANDOM.nextInt() % n);
	}

	public static int randomBelow(int n) {
		// nextInt throws IllegalArgumentException when n is not positive.
		return RANDOM.nextInt(n);
	}

	public static int randomInt(int n) {
		return RANDOM.nextInt(n);
	}

	/** A number from min to max - 1. */
	public static int randomInt(int min, int max) {
		// max must be greater than min, or nextInt throws; for example, randomInt(3, 6) gives 3, 4
		// or 5.
		return min + RANDOM.nextInt(max - min);
	}

	public static int parseIntOrZero(String s) {
		// Null or non-numeric text gives 0.
		return NumberParser.toInt(s);
	}

	public static int toInt(String s) {
		return NumberParser.toInt(s);
	}

	/** "1.2.3" as 10203: each part two decimal digits. */
	public static int toKernelVersion(String version) {
		int result = 0;
		for (String part : version.split("\\.")) {
			// Each dotted part shifts the running sum two decimal places. For "1.2.3" the sum goes
			// 1, then 102, then 10203. A part above 99 spills into the next place: "4.9.112" gives
			// 409 * 100 + 112 = 41012. A part such as "0-abc" is not a number, so it counts as 0.
			result = result * 100 + NumberParser.toInt(part);
		}
		return result;
	}

	public static String formatFileSize(long size) {
		// Counts below 1024 print as bytes. For example, 1536 gives "1.5KB" and 3145728 gives
		// "3.0MB". Locale.US keeps the decimal mark a dot.
		if (size < 1024L) {
			return size + "B";
		} else if (size < 1024L * 1024L) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}

	public static long getTodayStartMillis() {
		// Local midnight of the current day, in the default time zone, as epoch milliseconds.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Whether the segment (x1,y1)-(x2,y2) touches the rectangle. */
	public static boolean segmentIntersectsRect(int x1, int y1, int x2, int y2, int left, int top, int right,
			int bottom) {
		// When the bounding boxes do not overlap, there can be no contact, so the more costly
		// checks are skipped.
		if (Math.max(x1, x2) < left || Math.min(x1, x2) > right || Math.max(y1, y2) < top
				|| Math.min(y1, y2) > bottom) {
			return false;
		}
		// An endpoint inside the rectangle, edges included, counts as a hit straight away.
		if (x1 >= left && x1 <= right && y1 >= top && y1 <= bottom) {
			return true;
		}
		// The segment meets the rectangle when the corners are not all on one side of its line.
		long dx = x2 - x1, dy = y2 - y1;
		// Each sign tells on which side of the segment's line one corner lies; the long dx and dy
		// keep the products from overflowing. Take the segment (0,0)-(10,10) and a rectangle 4..6
		// on both axes. The corner (6,4) gives 40 - 60 = -20 and (4,6) gives 60 - 40 = 20, so the
		// signs are mixed and the result is a hit.
		long s1 = Long.signum(dx * (top - y1) - dy * (left - x1));
		long s2 = Long.signum(dx * (top - y1) - dy * (right - x1));
		long s3 = Long.signum(dx * (bottom - y1) - dy * (left - x1));
		long s4 = Long.signum(dx * (bottom - y1) - dy * (right - x1));
		// A zero sign means a corner lies on the line, and that also counts as touching.
		return !((s1 > 0 && s2 > 0 && s3 > 0 && s4 > 0) || (s1 < 0 && s2 < 0 && s3 < 0 && s4 < 0));
	}

	/** The text cut at spaces, or anywhere in a word, into lines that fit width; null for null. */
	public static String[] wrapText(String text, float width, Paint paint) {
		if (text == null) {
			return null;
		}
		ArrayList<String> lines = new ArrayList<String>();
		// Each paragraph wraps on its own. split drops trailing empty strings, so "a\n\n" yields
		// only the line "a".
		for (String paragraph : text.split("\n")) {
			int start = 0;
			while (start < paragraph.length()) {
				// breakText measures forward from start and returns how many characters fit in
				// width.
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				if (count <= 0) {
					// Forcing at least one character keeps the loop moving, so a width too narrow
					// for any character gives one character per line.
					count = 1;
				}
				int end = start + count;
				if (end < paragraph.length()) {
					// The search looks back from end for a space so that words stay whole. For
					// "hello world" with 8 characters fitting, end 8 moves back to 6, giving
					// "hello" and then "world". When there is no space after start, the hard cut
					// inside the word stays.
					int space = paragraph.lastIndexOf(' ', end);
					if (space > start) {
						end = space + 1;
					}
				}
				// trim removes the space left at the end of the line, and any leading one.
				lines.add(paragraph.substring(start, end).trim());
				start = end;
			}
			if (paragraph.length() == 0) {
				lines.add("");
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	private static String onStorage(String path) {
		String root = Environment.getExternalStorageDirectory().getPath();
		// A path already under the storage root is kept as it is; any other path gets the root in
		// front, so "/X/a" becomes the root followed by "/X/a".
		return path.startsWith(root) ? path : root + path;
	}

	/** Copies the asset folder, with its sub-folders, to the folder under the storage root. */
	public static boolean copyAssetsDir(String assetDir, String storageDir, Context context) {
		// The trailing slash is cut so that each child path built below has exactly one slash.
		String dir = assetDir.endsWith("/") ? assetDir.substring(0, assetDir.length() - 1) : assetDir;
		try {
			// An IOException from any entry ends the whole copy with false, and files copied
			// before it stay in place.
			String[] names = context.getAssets().list(dir);
			if (names == null || names.length == 0) {
				return false;
			}
			new File(onStorage(storageDir)).mkdirs();
			boolean ok = true;
			for (String name : names) {
				String[] children = context.getAssets().list(dir + "/" + name);
				// A non-empty listing marks a sub-folder. An empty asset folder is therefore
				// opened as a file, and that open fails.
				if (children != null && children.length > 0) {
					// &= keeps copying after a failed entry but remembers that it failed.
					ok &= copyAssetsDir(dir + "/" + name, storageDir + "/" + name, context);
				} else {
					ok &= copyStream(context.getAssets().open(dir + "/" + name),
							new File(onStorage(storageDir + "/" + name)));
				}
			}
			return ok;
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	public static boolean copyAssetFile(String asset, String storagePath, Context context) {
		return AppUtils.copyAssetToStorage(asset, storagePath, context);
	}

	/** Copies the asset to a file of the app's own, which the package installer may read. */
	public static boolean copyAssetFile(String asset, File file, Context context) {
		try {
			// setReadable(true, false) gives read access to every user, not only the owner. The
			// result is false if either step fails.
			return copyStream(context.getAssets().open(asset), file) && file.setReadable(true, false);
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	public static boolean copyFile(String from, String to) {
		try {
			// A missing source throws FileNotFoundException, which is an IOException, so it also
			// gives false.
			return copyStream(new FileInputStream(from), new File(to));
		} catch (IOException e) {
			Logger.logException(e);
			return false;
		}
	}

	/**
	 * Returns true or throws, never false. The finally block always closes the caller's input
	 * stream, so the caller hands that stream over.
	 */
	private static boolean copyStream(InputStream in, File to) throws IOException {
		File parent = to.getParentFile();
		if (parent != null) {
			// The result of mkdirs is ignored; if a folder cannot be made, FileOutputStream throws
			// instead.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/** The named file when it exists, else the asset of that name. */
	public static DataInputStream openAssetOrFileStream(Context context, String name) throws IOException {
		File file = new File(name);
		// isFile is false both for a missing path and for a folder, so either case falls back to
		// the assets.
		if (file.isFile()) {
			return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		}
		return openAsset(context, name);
	}

	public static DataInputStream openDataStream(Context context, String name) throws IOException {
		return openAssetOrFileStream(context, name);
	}

	public static DataInputStream openAsset(Context context, String name) throws IOException {
		// The buffer lets DataInputStream's small reads be served without many separate asset
		// reads.
		return new DataInputStream(new BufferedInputStream(context.getAssets().open(name)));
	}

	/** Unzips into the folder: 1 when done, 2 when the file is missing or no zip, 0 on another failure. */
	public static int unzip(String zipFile, String targetDir) {
		ZipInputStream zip = null;
		try {
			zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			File target = new File(targetDir);
			// The canonical root with a separator added is the prefix every entry must keep. The
			// separator stops a sibling such as "target2" from matching "target". An entry like
			// "../x" resolves outside the root and stops the unzip with 2, leaving earlier entries
			// written.
			String root = target.getCanonicalPath() + File.separator;
			ZipEntry entry;
			boolean any = false;
			while ((entry = zip.getNextEntry()) != null) {
				any = true;
				File out = new File(target, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					return 2;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = zip.read(buffer)) != -1) {
							os.write(buffer, 0, n);
						}
					} finally {
						os.close();
					}
				}
			}
			// A readable zip with no entries also gives 2.
			return any ? 1 : 2;
		} catch (FileNotFoundException e) {
			return 2;
		} catch (ZipException e) {
			return 2;
		} catch (IOException e) {
			Logger.logException(e);
			return 0;
		} finally {
			if (zip != null) {
				try {
					// A failure to close is ignored, since the result is already decided.
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Deletes the file, or the folder when it is empty. */
	public static boolean deleteFile(File file) {
		// File.delete refuses a folder that is not empty, and a null file gives false.
		return file != null && file.delete();
	}

	/** Deletes the folder with everything in it. */
	public static boolean deleteFolder(String path) {
		File folder = new File(path);
		// The contents go first because File.delete removes only empty folders. This method and
		// deleteDirectoryContents call each other, one folder level per call.
		deleteDirectoryContents(path);
		return folder.delete();
	}

	/** Empties the folder and keeps it. */
	public static void deleteDirectoryContents(String path) {
		File[] children = new File(path).listFiles();
		// listFiles gives null for a missing path or a path that is not a folder, and then there
		// is nothing to delete.
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteFolder(child.getPath());
				} else {
					child.delete();
				}
			}
		}
	}

	public static void createNoMediaFile(File dir) {
		try {
			dir.mkdirs();
			// A .nomedia file keeps media scanners from indexing the folder; createNewFile leaves
			// an existing file as it is.
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException e) {
			Logger.logException(e);
		}
	}

	public static boolean diyFileExists(String name) {
		// The name is resolved under the DIY folder on the storage root.
		return new File(onStorage(DIY_DIR + name)).exists();
	}

	public static void createDiyFile(String name) {
		try {
			File file = new File(onStorage(DIY_DIR + name));
			// createNewFile does not make parent folders, so they are created first.
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			Logger.logException(e);
		}
	}

	public static String getUpdateApkPath() {
		return onStorage(UPDATE_APK);
	}

	public static File getUpdateApkFile() {
		File file = new File(getUpdateApkPath());
		// The update folder is made here so that the caller can write the file right away.
		file.getParentFile().mkdirs();
		return file;
	}

	public static Bitmap decodeFileBitmap(String path, int width, int height) {
		// decodeFile gives null for a missing or undecodable file. The scaled copy is filtered and
		// does not keep the aspect ratio.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The default banner, scaled to the size. */
	public static Bitmap decodeResourceBitmap(Resources resources, int width, int height) {
		// The banner always comes from the app's default_banner drawable, looked up in whichever
		// Resources is passed.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_banner);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap loadBitmap(Context context, String path) {
		// Decodes at full size, and gives null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	public static PackageInfo getPackageInfo(Context context, String pkg) {
		return AppUtils.getPackageInfoSafe(context.getPackageManager(), pkg);
	}

	public static ApplicationInfo findInstalledApp(Context context, String pkg) {
		try {
			// Flags of 0 ask only for basic info; a package that is not installed gives null
			// instead of an exception.
			return context.getPackageManager().getApplicationInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// Gives 0 when the app's own package info cannot be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? "" : info.versionName;
	}

	public static String getAppLabel(Context context) {
		// loadLabel returns a CharSequence; String.valueOf turns it into a String.
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}

	public static int getStringResId(Context context, String name) {
		// getIdentifier looks the name up at run time among this package's string resources and
		// returns 0 when none matches.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getStringIdentifier(Context context, String name) {
		return getStringResId(context, name);
	}

	public static int getDrawableResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** Tells the settings screens to close (ExitReceiver). */
	public static void sendExitBroadcast(Context context) {
		context.sendBroadcast(new Intent("com.brilezo.lock.exit_activity"));
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the package-archive type asks the system's installer to open the file.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(String path, Context context) {
		installApk(new File(path), context);
	}

	public static void launchActivity(Context context, String pkg, String cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(pkg, cls));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launchApp(Context context, String pkg, String cls) {
		launchActivity(context, pkg, cls);
	}

	/** Starts the app when it is installed, else opens its page in the market. */
	public static void launchOrInstallApp(Context context, String pkg, boolean clearTop) {
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher entry; the market page opens instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (clearTop) {
			// CLEAR_TOP is added to the market intent too, not only to the launch intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
	}

	private static void openSetting(String screen) {
		Intent intent = new Intent();
		// The class name is resolved in this app through the app context, which must already be
		// set when these methods are called.
		intent.setClassName(AppContext.AppContext, screen);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.AppContext.startActivity(intent);
	}

	public static void openFunctionSetting() {
		openSetting("com.telmerex.flocker.settings.FunctionChoiceSettingActivity");
	}

	public static void openFastAppSetting() {
		openSetting("com.telmerex.flocker.settings.LauncherAppSettingActivity");
	}

	/**
	 * Opens the same settings screen as openFastAppSetting.
	 */
	public static void openLauncherSettings() {
		openSetting("com.telmerex.flocker.settings.LauncherAppSettingActivity");
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// A single 60 ms pulse; without a vibrator service, nothing happens.
			vibrator.vibrate(60L);
		}
	}

	public static boolean isTargetMode() {
		// The torch state as LockMode last set it.
		return LockMode.targetMode;
	}

	/**
	 * True when LockMode.init found a camera flash on the device.
	 */
	public static boolean isReady() {
		return LockMode.functionAvailable;
	}
}
