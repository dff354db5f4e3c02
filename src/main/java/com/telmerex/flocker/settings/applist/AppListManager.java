/*
 * Keeps a content-provider table of launchable apps, each row with a package, class, label,
 * version and position. On a fresh table, refreshAppList fills it from the launcher, pins this
 * app's settings entry at position 1 and, on some channels, a fixed set of packages after it. It
 * then adds recently used apps until eight slots are taken. loadAppList and getAppList read the
 * table back, set position 0 on rows the channel rules drop, and renumber positions 1..n when they
 * are out of step. The other public methods add, upsert or delete single rows.
 */
package com.telmerex.flocker.settings.applist;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppHelper;
import com.telmerex.flocker.common.ChannelConfig;
import com.telmerex.flocker.common.LockSettings;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.common.data.AppItemDao;
import com.telmerex.flocker.common.provider.AppTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.telmerex.flocker.R;

public final class AppListManager {
    /**
     * Packages kept by loadAppList when ChannelConfig.aliChannel is set; refreshAppList also seeds
     * them in this order at positions 2, 3, 4 and 5 on a fresh rebuild.
     */
    public static final String[] protectedPackages = { "com.alibaba.android.babylon" // 旺旺
            , "com.taobao.taobao" // 手机淘宝
            , "com.eg.android.AlipayGphone" // 支付宝
            , "com.yunos.theme.thememanager" // 主题
    };

    private static final String[] defaultActivityNames = { "", "", "", "" };

    public static AppItem findApp(Context context, String packageName) {
    	return AppItemDao.getByPackage(context, packageName);
    }

    /**
     * Rows for this app and for packages that AppHelper.isExcludedPackage flags are always kept as
     * they are. With cultivation true, every other row is dropped from the returned list only, and
     * the table is left alone. Otherwise the channel rules pick rows whose app_position is written
     * as 0 in the table. The caller gets the re-read list after positions are normalized, or null
     * if the query gave null.
     */
    public static List<AppItem> loadAppList(Context context, boolean cultivation) {
        List<AppItem> installedAppList = AppItemDao.queryApps(context);
        if (installedAppList == null) {
            return installedAppList;
        }
        String pName = null;
        boolean needNormalize = false;
        Iterator<AppItem> iterator = installedAppList.iterator();
        while (iterator.hasNext()) {
            AppItem tmpApp = iterator.next();
            pName = tmpApp.getPackageName();
            if (context.getPackageName().equals(pName) || AppHelper.isExcludedPackage(context, pName)) {
                continue;
            }
            if (cultivation) {
                iterator.remove();
                continue;
            } else {
                boolean remove = false;
                // On the ali channel everything outside protectedPackages gets position 0. On
                // other channels only the two named packages keep their position.
                if (ChannelConfig.aliChannel) {
                    remove = true;
                    for (String packageName : protectedPackages) {
                        if (packageName.equals(pName)) {
                            remove = false;
                            break;
                        }
                    }
                } else if ("com.qihoo360.mobilesafe".equals(pName) || "com.qihoo.appstore".equals(pName)) {
                    remove = false;
                } else {
                    remove = true;
                }
                if (remove) {
                    String aName = tmpApp.getClassName();
                    ContentValues values = new ContentValues();
                    values.put("app_position", "0");
                    // The row is matched on both package and class, so other activities of the
                    // same package keep their position.
                    context.getContentResolver().update(AppTable.CONTENT_URI, values, "package_name=? AND class_name=?", new String[] { pName, aName });
                    needNormalize = true;
                }
            }
        }
        // The in-memory items still hold their old positions after the update, so the table is
        // read again before normalizing.
        if (needNormalize) {
            installedAppList.clear();
            installedAppList = AppItemDao.queryApps(context);
        }
        normalizePositions(context, installedAppList);
        return installedAppList;
    }

    /**
     * Does nothing unless the app list is enabled, and only rebuilds when AppItemDao.getAppCount
     * reports zero. Any exception is printed and swallowed, so a failure partway leaves the table
     * as far as it got and the caller gets no signal.
     */
    public static void refreshAppList(Context context) {
    	try {
            if (LockSettings.isAppListEnabled()) {
            	LockSettings.init(context);
            	// The one fixed slot is the settings entry saved below. totalAppCount caps fixed
            	// plus recent entries at eight.
            	int fixedCount = 1;
            	final int totalAppCount = 8;
            	if (AppItemDao.getAppCount(context) == 0) {
            	    // 列表为空时重建数据库
            	    if (AppItemDao.getAppCount(context) != 0 || AppItemDao.getRowCount(context) == 0) {
                        clearAppList(context);
                        List<ResolveInfo> launcherAppList = AppHelper.queryLauncherApps(context);
                        final PackageManager packageManager = context.getPackageManager();
                        // Every launcher activity is inserted at position 0. The saves that follow
                        // then raise chosen entries to positive positions by upserting the same
                        // package and class.
                        rebuildAppList(context);
                        // 置入与锁屏相关的app（第一个是锁屏自身）
                        saveAppEntry(context, context.getString(R.string.lock_settings), context.getPackageName(), "com.telmerex.flocker.settings.MainActivity", 1);
                        final String locker = "com.brilezo.lock";
                        int index = 0;
                        if (ChannelConfig.aliChannel) {
                            final int length = protectedPackages.length;
                            for (index = 0; index < length; index++) {
                                final String protect = protectedPackages[index];
                                // The resource name is built from the package, for example
                                // "com.taobao.taobao" becomes "app_name_com_taobao_taobao".
                                final String mark = protect.replaceAll("\\.", "_").toLowerCase();
                                // defaultActivityNames is indexed in parallel with
                                // protectedPackages, so it must be at least as long. The protected
                                // entries get positions index + 2.
                                saveAppEntry(context, context.getString(LockUtils.getStringIdentifier(context, "app_name_" + mark)), protect, defaultActivityNames[index], index + 2);
                            }
                            // With four protected packages fixedCount becomes 5, which leaves room
                            // for 8 - 5 = 3 recent apps. Without them there is room for 7.
                            fixedCount += length;
                        } else if (ChannelConfig.skipRecentApps) {
                            // Skips the recent-app step, so the table ends with the launcher rows
                            // plus the settings entry.
                            return;
                        }
                        // 载入手机上最近使用的app
                        List<ResolveInfo> recentAppList = AppHelper.queryRecentApps(context);
                        // Loading the list here also runs the channel rules and position
                        // normalization on the freshly built table.
                        List<AppItem> newList = getAppList(context);
                        List<AppItem> appList = new ArrayList<AppItem>();
                        int defaultCount = fixedCount;
                        boolean hasExist = false;
                        final String selfPackage = context.getPackageName();
                        // A recent app is added only if it is not this app and not a package under
                        // the locker prefix. It also needs a non-empty label and package and must
                        // not already be listed. Its class must match a launcher activity,
                        // compared on activity name and trimmed package.
                        for (ResolveInfo info : recentAppList) {
                            if (null == info) {
                                continue;
                            }
                            String packageName = info.activityInfo.packageName;
                            if (!selfPackage.equals(packageName)) {
                                String appName = info.loadLabel(packageManager).toString();
                                String className = info.activityInfo.name;
                                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
                                    // 屏蔽多余的lock kit的app
                                    if (packageName.startsWith(locker)) {
                                        continue;
                                    }
                                    // Labels containing that text and shorter than seven
                                    // characters are collapsed to exactly that text, so the
                                    // duplicate check treats the label variants as one app.
                                    if (appName.indexOf("360卫士") != -1 && appName.length() < 7) {
                                        appName = "360卫士";
                                    }
                                    // 1. 不能在新旧的列表中存在
                                    hasExist = false;
                                    // Duplicates are checked against both the stored list and the
                                    // apps picked so far in this loop, using trimmed label plus
                                    // trimmed package.
                                    if (null != newList) {
                                        for (AppItem app : newList) {
                                            if (app.getName().trim().equals(appName.trim())
                                                    && app.getPackageName().trim().equals(packageName.trim())) {
                                                hasExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!hasExist) {
                                        for (AppItem app : appList) {
                                            if (app.getName().trim().equals(appName.trim())
                                                    && app.getPackageName().trim().equals(packageName.trim())) {
                                                hasExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!hasExist) {
                                        // 2. 必须在app列表中
                                        for (ResolveInfo item : launcherAppList) {
                                            if (item.activityInfo.name.equals(className)
                                                    && item.activityInfo.packageName.trim().equals(packageName)) {
                                                AppItem saveInfo = new AppItem();
                                                saveInfo.setName(appName);
                                                saveInfo.setPackageName(packageName);
                                                saveInfo.setClassName(className);
                                                PackageInfo packageInfo = packageManager.getPackageInfo(saveInfo.getPackageName(), 0);
                                                if (null != packageInfo) {
                                                    saveInfo.setVersionName(packageInfo.versionName);
                                                }
                                                // Every picked recent app gets position 20, so
                                                // saveAppList upserts them all with the same
                                                // position.
                                                saveInfo.setPosition(20);
                                                appList.add(saveInfo);
                                                ++defaultCount;
                                                break;
                                            }
                                        }
                                        // The limit is checked only after a new candidate was
                                        // tried. Once fixed plus added entries reach eight, the
                                        // loop stops, even if more recent apps remain.
                                        if (defaultCount >= totalAppCount) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        saveAppList(context, appList);
                    } else {
                		// 已有记录但计数为0：重新编号后重建
                        List<AppItem> list = AppItemDao.queryAllApps(context);
                        int index = 0;
                        for (AppItem appInfo : list) {
                            ++index;
                            appInfo.setPosition(index);
                        }
                    	clearAppList(context);
                    	rebuildAppList(context);
                    	saveAppList(context, list);
                	}
            	}
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Builds an item with only class, package and position 0 and hands it to AppItemDao.update.
     * Label and version are left unset.
     */
    public static void addEntry(Context context, String className, String packageName) {
        AppItem appInfo = new AppItem();
        appInfo.setClassName(className);
        appInfo.setPackageName(packageName);
        appInfo.setPosition(0);
        AppItemDao.update(context, appInfo);
    }

    /**
     * Upserts one row with the given position. The version is always cleared, even when an
     * existing row is updated.
     */
    public static void saveAppEntry(Context context, String appName, String packageName, String className, int appPosition) {
        AppItem appInfo = new AppItem();
        appInfo.setName(appName);
        appInfo.setPackageName(packageName);
        appInfo.setClassName(className);
        appInfo.setVersionName(null);
        appInfo.setPosition(appPosition);
        if (AppItemDao.exists(context, appInfo)) {
        	AppItemDao.update(context, appInfo);
        } else {
        	AppItemDao.insert(context, appInfo);
        }
    }

    /**
     * Inserts at position 0 only when no matching row exists, so an existing row keeps its
     * position and fields.
     */
    public static void addEntryIfAbsent(Context context, String appName, String packageName, String className, String versionName) {
        AppItem appInfo = new AppItem();
        appInfo.setName(appName);
        appInfo.setPackageName(packageName);
        appInfo.setClassName(className);
        appInfo.setVersionName(versionName);
        appInfo.setPosition(0);
        if (!AppItemDao.exists(context, appInfo)) {
        	AppItemDao.insert(context, appInfo);
        }
    }

    /**
     * Upserts each item in list order: an existing match is updated, otherwise the item is
     * inserted.
     */
    private static void saveAppList(Context context, List<AppItem> appList) {
        for (AppItem appInfo : appList) {
        	boolean existed = AppItemDao.exists(context, appInfo);
            if (existed) {
            	AppItemDao.update(context, appInfo);
            } else {
            	AppItemDao.insert(context, appInfo);
            }
        }
    }

    /**
     * Not a plain read, because loadAppList can write position 0 to rows and renumber positions in
     * the table.
     */
    public static List<AppItem> getAppList(Context context) {
        return loadAppList(context, false);
    }

    /**
     * A table with no rows is left untouched. An empty class name deletes every row of the
     * package, otherwise only the one package and class pair.
     */
    public static void removeEntry(Context context, String className, String packageName) {
        if (AppItemDao.getRowCount(context) == 0) {
            return;
        }
        if (TextUtils.isEmpty(className)) {
            context.getContentResolver().delete(AppTable.CONTENT_URI, "package_name=?",
                    new String[] { packageName });
        } else {
            context.getContentResolver().delete(AppTable.CONTENT_URI, "package_name=? AND class_name=?",
                    new String[] { packageName, className });
        }
    }

    /**
     * Renumbering is skipped when the last item's position equals the list size. For example,
     * positions 1, 1, 3 in a three-item list are left as they are. Positions 2, 5, 9 are rewritten
     * as 1, 2, 3, with one update per item.
     */
    private static void normalizePositions(Context context, List<AppItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int lastPos = list.get(list.size() - 1).getPosition();
        if (lastPos == list.size()) {
            return;
        }
        int pos = 0;
        for (AppItem appInfo : list) {
        	appInfo.setPosition(++pos);
        	AppItemDao.update(context, appInfo);
        }
    }

    public static int getCount(Context context) {
        return AppItemDao.getAppCount(context);
    }

    public static void normalizeAppList(Context context) {
        List<AppItem> list = AppItemDao.queryApps(context);
        normalizePositions(context, list);
    }

    /**
     * One item per launcher activity, with label and package trimmed but the class name kept as
     * given. A package whose info cannot be found gets no version. All items are inserted at
     * position 0 in one insertAll call.
     */
    private static void rebuildAppList(Context context) {
        List<ResolveInfo> launcherAppList = AppHelper.queryLauncherApps(context);
        PackageManager packageManager = context.getPackageManager();
        List<AppItem> appList = new ArrayList<AppItem>();
        AppItem appInfo = null;
        for (ResolveInfo info : launcherAppList) {
            appInfo = new AppItem();
            appInfo.setName(info.loadLabel(packageManager).toString().trim());
            appInfo.setPackageName(info.activityInfo.packageName.trim());
            appInfo.setClassName(info.activityInfo.name);
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(appInfo.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (null != packageInfo) {
                appInfo.setVersionName(packageInfo.versionName);
            }
            appInfo.setPosition(0);
            appList.add(appInfo);
        }
        AppItemDao.insertAll(context, appList);
    }

    private static void clearAppList(Context context) {
        // Null selection deletes every row of the table.
        context.getContentResolver().delete(AppTable.CONTENT_URI, null, null);
    }
}
