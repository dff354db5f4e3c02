/*
 * Static helpers for the lock screen app: querying running and recent tasks, package labels,
 * icons, keyguard and device admin state, and screen metrics; decoding and cropping bitmaps; and
 * moving content from content URIs, HTTP, assets and the network onto external storage. Paths that
 * do not already start with the external storage directory are prefixed with it. Downloaded or
 * copied content lands in a diy folder under FLockerConfig.storageRootPath. Most methods catch
 * their own exceptions and return null, false, -1 or an empty value instead of throwing. A few
 * read preferences through AppPreferences or state from FLockerApp.
 */
package com.telmerex.flocker.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.telmerex.flocker.FLockerApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * static method to deal with stuff related to lockscreen
 */
public final class AppUtils {

    /**
     * Built lazily by getTimeFormat and then returned to every later caller, one instance per
     * clock mode.
     */
    private static SimpleDateFormat timeFormat24h;
    private static SimpleDateFormat timeFormat12h;

    /**
     * Returns the top activity of the task at index top in the running-task list, where 0 is the
     * foreground task. It asks for top + 1 tasks so that this index can exist; for top = 1 it
     * requests two tasks and returns the second one's top activity. On any failure or a short list
     * it returns a ComponentName with an empty package and class instead of null, so
     * isPhoneUidTask and isOwnAppOnTop can read its package name without a null check.
     */
    public static ComponentName getTopActivity(final Context context, final int top) {
        List<ActivityManager.RunningTaskInfo> runningTasks = null;
        try {
            final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            runningTasks = activityManager.getRunningTasks(top + 1);
        } catch (Exception e) {
        }
        return runningTasks != null && top < runningTasks.size() ? runningTasks.get(top).topActivity : new ComponentName("","");
    }

    /** Whether some player is playing music right now. */
    public static boolean isMediaPlayerRunning() {
        AudioManager am = (AudioManager) FLockerApp.appContext
                .getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    /**
     * Intent that resolves to the home screen, meaning whatever handles MAIN with the HOME
     * category.
     */
    public static Intent createHomeIntent() {
        return new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * Looks the package up with its activities included and returns null instead of throwing when
     * the package is missing or the lookup fails. isOneLockAvailable relies on that null as its
     * install check.
     */
    public static PackageInfo getPackageInfoSafe(final PackageManager packageManager, final String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (final Exception e) {

        }
        return packageInfo;
    }

    /**
     * Decodes a bitmap bounded by maxWidth and maxHeight from an http, file or content URI. An
     * http URI is first downloaded into the diy folder under its last path segment. A content URI
     * is first copied into diy/tmp.te, and the local file is then decoded. A file URI leaves
     * filePath null and is decoded straight from the URI. Returns null when the URI is null,
     * external storage is not mounted, or the download or copy fails.
     */
    public static Bitmap loadBitmapFromUri(final Context context, final Uri uri, final int maxWidth, final int maxHeight) {
        Bitmap bitmap = null;
        if (uri != null && isExternalStorageMounted()) {
            final String uriStr = uri.toString();
            String filePath = null;
            InputStream bis = null;
            BufferedOutputStream bos = null;
            if (uriStr.startsWith("http")) {
                // A URI ending in /b.png gives storageRootPath + /DockLock_Full/diy/b.png, so two
                // URIs with the same last segment share one file.
                filePath = FLockerConfig.storageRootPath + "/DockLock_Full/diy/" + uriStr.substring(uriStr.lastIndexOf('/') + 1, uriStr.length());
                if (!AppUtils.downloadFile(uriStr, filePath)) {
                    return bitmap;
                }
            } else if (uriStr.startsWith("file://")){
            } else {
                // The same temp file is used by getUriFilePath, so each content-URI call
                // overwrites the previous copy.
                filePath = FLockerConfig.storageRootPath + "/DockLock_Full/diy/tmp.te";
                try {
                    bis = context.getContentResolver().openInputStream(uri);
                    final File tempFile = new File(filePath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);
                    final byte buffer[] = new byte[4096];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                } catch (final Exception e) {
                    // The finally block still closes both streams before this null result is
                    // returned.
                    return bitmap;
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (final IOException e) {
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (final IOException e) {
                        }
                    }
                }
            }

            if (filePath != null) {
                bitmap = BitmapCache.decodeFile(filePath, maxWidth, maxHeight, null, false);
            } else {
                bitmap = BitmapCache.decodeUri(context, uri, maxWidth, maxHeight, null, false);
            }
        }
        return  bitmap;
    }

    /**
     * Scales the centred part of bitmap that matches the target aspect ratio into a new ARGB_8888
     * bitmap of exactly targetWidth by targetHeight, so the image is cropped rather than
     * stretched. A wider source loses equal strips on the left and right, a taller one on the top
     * and bottom. Example: 1000x500 into 400x400 gives targetRate 1.0 and originRate 2.0, so
     * maxWidth is 500 and offsetWidth is 250, and the source rect from 250,0 to 750,500 is drawn
     * into 400x400.
     */
    public static Bitmap centerCropBitmap(final Bitmap bitmap, final int targetWidth, final int targetHeight) {
        final int originWidth = bitmap.getWidth();
        final int originHeight = bitmap.getHeight();
        final float targetRate = targetWidth / (float)targetHeight;
        final float originRate = originWidth / (float)originHeight;
        Rect originRect = null;
        if (originRate > targetRate) {
            final int maxWidth = (int)(originHeight * targetRate);
            final int offsetWidth = (originWidth - maxWidth) / 2;
            originRect = new Rect(offsetWidth, 0 , maxWidth + offsetWidth, originHeight);
        } else {
            final int maxHeight = (int)(originWidth / targetRate);
            final int offsetHeight = (originHeight - maxHeight) / 2;
            originRect = new Rect(0, offsetHeight , originWidth, maxHeight + offsetHeight);
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Rect destRect = new Rect(0, 0, targetWidth, targetHeight);
        final Bitmap targetBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(targetBitmap);
        // FILTER_BITMAP_FLAG applies bilinear filtering while scaling, so the result is smoothed
        // rather than sampled pixel by pixel.
        canvas.drawBitmap(bitmap, originRect, destRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return  targetBitmap;
    }

    /**
     * A BitmapDrawable yields the bitmap it already holds. A NinePatchDrawable is drawn onto a new
     * bitmap at its intrinsic size, keeping alpha only when the drawable is not opaque. Any other
     * drawable type, or null, gives null.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else if (drawable instanceof NinePatchDrawable) {
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ?
                                Bitmap.Config.ARGB_8888 :
                                Bitmap.Config.RGB_565);

                final Canvas canvas = new Canvas(bitmap);
                // Bounds must be set before draw; otherwise the nine-patch would render at
                // whatever bounds it had before.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Returns the icon of the named activity, or of the whole application when appActivity is
     * empty or the literal text "null". An OutOfMemoryError while loading is swallowed silently,
     * and any other failure prints a stack trace; both leave the result null.
     */
    public static Drawable getAppIcon(final Context context, final String appPackageName, final String appActivity) {
        final PackageManager packageManager = context.getPackageManager();

        Drawable appIconBitmap = null;
        ActivityInfo activityInfo = null;
        try {
            if (TextUtils.isEmpty(appActivity) || appActivity.equals("null")) {
                appIconBitmap = packageManager.getApplicationIcon(appPackageName);
            } else {
                activityInfo = packageManager.getActivityInfo(new ComponentName(appPackageName, appActivity), 16);
                appIconBitmap = activityInfo.loadIcon(packageManager);
            }

        } catch (final OutOfMemoryError e) {
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return appIconBitmap;
    }

    /**
     * Resolves name against external storage: a path not already starting with the storage
     * directory is appended to it, so /x/y.png becomes that directory plus /x/y.png. Returns the
     * File only when it exists. A missing file, or an empty or null name, gives null.
     */
    public static File getExistingFile(final String name) {
        File file = null;
        if (!TextUtils.isEmpty(name)) {
            String fileName = null;
            if (!name.startsWith(Environment.getExternalStorageDirectory() + "")) {
                fileName = Environment.getExternalStorageDirectory() + name;
            } else {
                fileName = name;
            }
            final File tFile = new File(fileName);
            if (tFile.exists()) {
                file = tFile;
            }
        }

        return file;
    }

    public static String getResolveInfoLabel(final Context context, final ResolveInfo info) {
        if (info == null) {
            return null;
        }

        final CharSequence label = info.loadLabel(context.getPackageManager());
        final String str = label.toString();
        return str;
    }

    /**
     * Turns a URI into a local file path using the same three cases as loadBitmapFromUri, except
     * that a file URI returns its own path. A null URI, unmounted storage, or a failed download or
     * copy gives null. Content URIs all land in diy/tmp.te, so a path returned earlier for another
     * content URI now holds the newer data.
     */
    public static String getUriFilePath(final Context context, final Uri uri) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        if (isExternalStorageMounted()) {
            final String uriStr = uri.toString();
            if (uriStr.startsWith("http")) {
                filePath = FLockerConfig.storageRootPath + "/DockLock_Full/diy/" + uriStr.substring(uriStr.lastIndexOf('/') + 1, uriStr.length());
                if (!AppUtils.downloadFile(uriStr, filePath)) {
                    return null;
                }
            } else if (uriStr.startsWith("file://")){
                filePath = uri.getPath();
            } else {
                filePath = FLockerConfig.storageRootPath + "/DockLock_Full/diy/tmp.te";
                InputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    bis = context.getContentResolver().openInputStream(uri);
                    final File tempFile = new File(filePath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);
                    final byte buffer[] = new byte[4096];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                } catch (final Exception e) {
                    return null;
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (final IOException e) {
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (final IOException e) {
                        }
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * From API 16 KeyguardManager answers directly. Older releases call isSecure on the hidden
     * LockPatternUtils class by reflection, and a failed reflective call leaves the result false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isKeyguardSecure(final Context context) {
        boolean secure = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            secure = keyguardManager.isKeyguardSecure();
        } else {
            final Object lockPatternUtilsObj = AppUtils.invokeLockPatternUtils(context, "isSecure");
            if (lockPatternUtilsObj != null) {
                final Boolean resultObj = (Boolean) lockPatternUtilsObj;
                secure = resultObj.booleanValue();
            }
        }
        return secure;

    }

    /**
     * True when the package has a launcher entry point. An empty name or a null context returns
     * false before the package manager is used.
     */
    public static boolean hasLaunchIntent(final Context context, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Fetches fileUrl over HTTP with a fixed User-Agent and writes the body to filePath. It first
     * creates the parent directories, taken from the text before the last slash. Bytes are copied
     * one at a time through 8 KB buffered streams on both sides. Any exception is logged with the
     * URL and yields false, and the finally block disconnects and closes the streams.
     */
    public static boolean downloadFile(final String fileUrl, final String filePath) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        HttpURLConnection httpConn = null;
        try {
            // A path with no slash makes lastIndexOf return -1 and substring throw; the exception
            // is caught here, and the download is still attempted.
            File file = new File(filePath.substring(0, filePath.lastIndexOf('/')));
            file.mkdirs();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            final URL url = new URL(fileUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestProperty("User-Agent", "TelmeRex-FLocker");
            int c;
            in = new BufferedInputStream(httpConn.getInputStream(), 8192);
            new File(filePath);
            out = new BufferedOutputStream(new FileOutputStream(filePath), 8192);
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            out.flush();
            return true;
        } catch (final Exception e) {
            Log.e("FLocker.Core", "Error in downloadFile [" + fileUrl + "]: " + e.getMessage());
            return false;
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }

            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Copies an asset to external storage and returns true only after the data is flushed and
     * synced. storagePath must contain a dot or the call returns false. A path not under the
     * storage directory is prefixed with it, and missing parent directories are created. Unmounted
     * storage, or any read or write failure, also gives false.
     */
    public static boolean copyAssetToStorage(final String assetPath, final String storagePath, final Context context) {
        if (!isExternalStorageMounted()) {
            return false;
        }

        if (!storagePath.contains(".")) {
            return false;
        }

        String fileName = null;
        if (!storagePath.startsWith(Environment.getExternalStorageDirectory() + "")) {
            fileName = Environment.getExternalStorageDirectory() + storagePath;
        } else {
            fileName = storagePath;
        }
        final File file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetPath);

            fos = new FileOutputStream(fileName);

            final byte[]buffer = new byte[512];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

            is.close();
            fos.flush();
            // Pushes the written bytes through to the storage device, not just the OS buffers,
            // before success is reported.
            fos.getFD().sync();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (final IOException e) {
                }
            }
        }
    }

    public static Bitmap decodeResource(final Context context, final int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Returns the File for a directory, prefixed with the external storage directory when it is
     * not already under it, and creates the directory if it is missing. When the first mkdirs
     * fails, it waits 500 ms and tries once more. The second result is ignored, so callers get the
     * File whether or not it now exists.
     */
    public static File ensureDirectory(final String fileName) {
        String file = null;
        if (!fileName.startsWith(Environment.getExternalStorageDirectory() + "")) {
            file = Environment.getExternalStorageDirectory() + fileName;
        } else {
            file = fileName;
        }
        final File tFile = new File(file);
        try {
            if (!tFile.exists()) {
                final boolean result = tFile.mkdirs();
                if (!result) {
                    Thread.sleep(500);
                    tFile.mkdirs();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return tFile;
    }

    /**
     * With no activity name, returns the application label; when that label equals the package
     * name, it uses the label of the first launcher activity found for the package instead. A
     * missing package gives null on this path. With an activity name, returns that activity's
     * label, or the package name when the activity is not found.
     */
    public static String getAppLabel(final Context context, String pkg, String activity) {
        final PackageManager packageManager = context.getPackageManager();

        String label = null;
        if (TextUtils.isEmpty(activity)) {
            try {
                final ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, 0);
                if (appInfo != null) {
                    label = appInfo.loadLabel(packageManager).toString();

                    if (pkg.equals(label)) {
                        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setPackage(appInfo.packageName);

                        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                        if (resolveInfos != null && resolveInfos.size() > 0) {
                            final Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                            final ResolveInfo resolveInfo = iterator.next();
                            if (resolveInfo != null) {
                                label = resolveInfo.loadLabel(packageManager).toString();
                            }
                        }
                    }
                }
            } catch (final NameNotFoundException e) {
            }
        } else {
            try {
                final ComponentName componentName = new ComponentName(pkg, activity);
                final ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
                label = activityInfo.loadLabel(packageManager).toString();
            } catch (final NameNotFoundException e) {
                // fall back to the package name
                label = pkg;
            }
        }
        return label;
    }

    /**
     * Collapses the notification shade through the hidden status bar service by reflection. The
     * method is called collapse before API 17 and collapsePanels from API 17 on. Failures are only
     * logged, and for an exception thrown inside the invoked method its underlying cause is
     * logged.
     */
    public static void collapseStatusBar(final Context context)
    {
        final Object statusBarService = context.getSystemService("statusbar");
        try {
            Method collapse;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (InvocationTargetException e) {
            Log.e("FLocker.Utils", "Failed to collapse SystemUI panels: " + e.getTargetException());
        } catch (final Exception e) {
            Log.e("FLocker.Utils", "Failed to collapse SystemUI panels: " + e);
        }
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only or shared storage counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True when the installed app carries FLAG_EXTERNAL_STORAGE, meaning it is installed on
     * external storage. An unknown package prints a stack trace and gives false.
     */
    public static boolean hasApplicationFlag(final Context context, final String pkg) {
        boolean has = false;
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
            if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                has = true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    /**
     * Reads up to 255 bytes of /proc/self/cmdline, whose arguments are NUL-separated, and keeps
     * the bytes before the first NUL, which form the process name. The 256th byte is never filled,
     * so the scan below always stops inside the array. If the file cannot be read, the buffer
     * stays all zero and a zero-length string comes back.
     */
    public static String getProcessName() {
        final byte[] rawName = new byte[256];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream("/proc/self/cmdline"));
            in.read(rawName, 0 , 255);
        } catch (final Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
        }

        int len = 0;
        for (int i = 0; i < 256; ++i) {
            if (rawName[i] == 0) {
                break;
            }
            len ++;
        }
        byte[] rawName1 = new byte[len];
        System.arraycopy(rawName, 0, rawName1, 0, len);
        // The bytes are decoded with the platform default charset.
        return new String(rawName1);
    }

    /** The label of an app's activity, or null when there is no such activity. */
    public static String getActivityLabel(final Context context, final String packageName, final String className) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getActivityInfo(new ComponentName(packageName, className), 0).loadLabel(pm).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon of an app's activity, or null when there is no such activity. */
    public static Drawable getActivityIcon(final Context context, final String packageName, final String className) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getActivityInfo(new ComponentName(packageName, className), 0).loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the package is not installed under that name, so this copy does not match it. */
    public static boolean checkPackage(final Context context, final String packageName) {
        try {
            return !packageName.equals(context.getPackageManager().getApplicationInfo(packageName, 0).packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * All activities shown in the launcher (MAIN plus LAUNCHER), one ResolveInfo per activity, so
     * an app with two launcher entries appears twice.
     */
    public static List<ResolveInfo> getLauncherActivities(final Context context) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
        return appList;
    }

    /**
     * Stores the type under prefs_widget_type, the key getWidgetType reads; commit writes
     * synchronously.
     */
    public static void saveWidgetType(Context context, int type) {
        final SharedPreferences.Editor editor = AppPreferences.getInstance(context).edit();
        editor.putInt("prefs_widget_type", type).commit();
    }

    /**
     * Opens the system details screen for the package whose name is passed as uri. From API 9 it
     * uses the APPLICATION_DETAILS_SETTINGS action with a package: data URI. Earlier releases
     * launch the settings app's InstalledAppDetails activity, passing the name under the extra key
     * pkg on API 8 and com.android.settings.ApplicationPkgName before that.
     */
    public static void openAppSettings(Context context, String uri) {
        final Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;

        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            final Uri pkgUri = Uri.fromParts("package", uri, null);
            intent.setData(pkgUri);
        } else {
            final String pkg = apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(pkg, uri);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the hidden LockPatternUtils with the given context and calls the named no-argument
     * method on it by reflection. Returns the method's result, or null when any step fails.
     */
    private static Object invokeLockPatternUtils(final Context context, final String methodStr) {
        Object result = null;
        try	{
            final Class<?> utilsClass = Class. forName("com.android.internal.widget.LockPatternUtils");
            final Object lockPatternUtils = utilsClass.getConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });
            result = utilsClass.getMethod(methodStr, new Class[0]).invoke(lockPatternUtils, new Object[0]);
        } catch (final Exception e)	{
            Log.e("FLocker.Utils", "Failed to execute method " + methodStr + ": " + e);
        }
        return result;
    }

    /**
     * Resolves the base intent of up to MAX_RECENT_TASKS recent tasks, excluded tasks included, in
     * the order the system returns them. An entry is null when no activity resolves that task's
     * intent, so the list keeps one slot per task.
     */
    public static List<ResolveInfo> getRecentTaskResolves(Context context) {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        final PackageManager pm = context.getPackageManager();

        final List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
        List<ActivityManager.RecentTaskInfo> recentTasks = new ArrayList<ActivityManager.RecentTaskInfo>();

        recentTasks = activityManager.getRecentTasks(MAX_RECENT_TASKS, ActivityManager.RECENT_WITH_EXCLUDED);
        if (recentTasks.size() > 0) {
            for(final ActivityManager.RecentTaskInfo r : recentTasks) {
                final ResolveInfo info = pm.resolveActivity(r.baseIntent, 0);
                resolveInfos.add(info);
            }
        }
        return resolveInfos;
    }

    /**
     * True when the current level is below 15 percent of the maximum, using integer arithmetic.
     * For example, currentLevel 14 with maxLevel 100 gives 14, so true; 15 gives false. A maxLevel
     * of zero or less, or lowLevelCheckDisabled, gives false, and the maxLevel test also keeps the
     * division from running on zero.
     */
    public static boolean isStorageLow() {
        return !FLockerApp.lowLevelCheckDisabled && FLockerApp.maxLevel > 0 && (FLockerApp.currentLevel * 100 / FLockerApp.maxLevel) < 15;
    }

    /**
     * True when the package of the top activity at task index top shares the android.uid.phone
     * user ID. The empty fallback component from getTopActivity makes the package lookup fail,
     * which is caught and gives false.
     */
    public static boolean isPhoneUidTask(Context context, int top) {
        boolean isPhoneUid = false;
        final ComponentName component = AppUtils.getTopActivity(context, top);
        try {
            final String topPkg = component.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo info = packageManager.getPackageInfo(topPkg, 0);
            if ("android.uid.phone".equals( info.sharedUserId)) {
                isPhoneUid = true;
            }
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
        }
        return isPhoneUid;
    }

    /**
     * Returns -1 when no widget type has been saved with saveWidgetType.
     */
    public static int getWidgetType(Context context) {
        return AppPreferences.getInstance(context).getInt("prefs_widget_type", -1);
    }

    /**
     * Upper bound on the number of recent tasks requested by getRecentTaskResolves.
     */
    private static final int MAX_RECENT_TASKS = 64;

    public static boolean isOppoRom() {
        boolean result = false;
        try {
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", new Class[] {String.class});
            result = (Boolean) method.invoke(null, new Object[] {"persist.oppo.opporom"});
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Asks the device policy manager whether a fixed device admin component belonging to another
     * package is active. isOneLockAvailable combines this with an install check.
     */
    public static boolean isDeviceAdminActive(Context context) {
        final ComponentName componentName = new ComponentName("com.brilezo.dockonelock", "com.brilezo.dockonelock.DeviceAdmin");
        final DevicePolicyManager manager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        return manager.isAdminActive(componentName);
    }

    /**
     * True when the foreground task's top activity belongs to this app's own package. The fallback
     * component from getTopActivity has an empty package name, so it does not match.
     */
    public static boolean isOwnAppOnTop(Context context) {
        boolean ownApp = false;
        final ComponentName component = AppUtils.getTopActivity(context, 0);
        try {
            final String topPkg = component.getPackageName();
            if (topPkg.equals(context.getPackageName())) {
                ownApp = true;
            }
        } catch (Exception e) {
        }
        return  ownApp;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display height minus the status bar height. When the status bar height cannot be read it is
     * 0, so the full display height is returned.
     */
    public static int getUsableScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);
    }

    /**
     * Picks HH:mm or hh:mm a according to the user's 24-hour setting. Each format is created once
     * and cached in a static field, so every caller shares the same instance for that mode.
     */
    public static SimpleDateFormat getTimeFormat(Context context) {
        final boolean is24h = DateFormat.is24HourFormat(context);
        if (is24h) {
            if (AppUtils.timeFormat24h == null) {
                AppUtils.timeFormat24h = new SimpleDateFormat("HH:mm");
            }
            return timeFormat24h;
        } else {
            if (AppUtils.timeFormat12h == null) {
                AppUtils.timeFormat12h = new SimpleDateFormat("hh:mm a");
            }
            return timeFormat12h;
        }
    }

    /**
     * Returns the current cell ID, or -1 when there is no network operator or the lookup throws.
     * The operator string is parsed from its fourth character on: a value of 2 reads the CDMA base
     * station ID, and any other value reads the GSM cell ID. A missing cell location, or one of
     * the other type, throws and is caught.
     */
    public static int getCellId(Context context) {
        int cellId = -1;
        final TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        final String operator = manager.getNetworkOperator();
        try {
            if (!TextUtils.isEmpty(operator)) {
                final int operatorType = Integer.parseInt(operator.substring(3));
                if (operatorType == 2) {
                    CdmaCellLocation cellLocation = (CdmaCellLocation)manager.getCellLocation();
                    cellId = cellLocation.getBaseStationId();
                } else {
                    GsmCellLocation cellLocation = (GsmCellLocation)manager.getCellLocation();
                    cellId = cellLocation.getCid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellId;
    }

    /**
     * Reads the status_bar_height resource ID from the hidden internal R.dimen class by reflection
     * and converts it to pixels. Any failure prints a stack trace and gives 0.
     */
    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            final Class<?> c = Class.forName("com.android.internal.R$dimen");
            final Object r = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final Object height = field.get(r);
            final int statusBarHeightRes = Integer.parseInt(height.toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightRes);
        } catch (final Exception e) {
            e.printStackTrace();
         }
        return statusBarHeight;
    }

    /**
     * True when the package manager reports the named system feature; any exception gives false.
     */
    public static boolean hasOppoFeature(Context context) {
        boolean hasFeature = false;
        final PackageManager packageManager = context.getPackageManager();
        try {
            hasFeature = packageManager.hasSystemFeature("oppo.sw.solution.device");
        } catch (Exception e) {
        }
        return hasFeature;
    }

    /**
     * The scenes live on external storage, so the scene may only change while it is mounted.
     */
    public static boolean isSceneSwitchAllowed() {
        return isExternalStorageMounted();
    }

    /**
     * The one-key lock app can lock the screen only when it is installed and its device admin is
     * active.
     */
    public static boolean isOneLockAvailable(Context context) {
        // The && short-circuits, so the device admin check runs only when the package is
        // installed.
        return getPackageInfoSafe(context.getPackageManager(), "com.brilezo.dockonelock") != null
                && isDeviceAdminActive(context);
    }

    public static int getMusicRemindSetting(Context context) {
        // -1 means the music reminder was never set.
        return AppPreferences.getInstance(context).getInt("prefs_music_remind", -1);
    }

    /**
     * Writes under the same key getMusicRemindSetting reads, committing synchronously.
     */
    public static void setMusicRemindSetting(Context context, int setting) {
        AppPreferences.getInstance(context).edit().putInt("prefs_music_remind", setting).commit();
    }
}
