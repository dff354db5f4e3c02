/*
 * Keeps static, process-wide state for lockscreen notifications: the packages to watch, parsed
 * from a comma-separated preference, and the latest NotificationItem for each package. init reads
 * the setting, builds the collections through refresh and registers AppListObserver, so later
 * setting changes rerun refresh; release undoes this. recordNotification fills the map and can
 * broadcast so the lockscreen redraws. removeNotification either edits the map itself or, from API
 * 18, passes cancellation to LockscreenNotificationListener.
 */
package com.telmerex.flocker.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brilezo.lock.model.notify.NotificationItem;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public final class NotificationCache {

    static Uri settingsUri;

    /**
     * Package names parsed from appsPref by refresh; the list is created once and afterwards only
     * cleared and refilled.
     */
    static List<String> appPackages;

    /**
     * 解锁界面未读通知hashmap
     */
    static HashMap<String, Object> notifications;

    /**
     * 应用名称
     */
    static HashMap<String,String> titles;

    /**
     * Raw comma-separated package list last read from preferences; init and AppListObserver both
     * overwrite it before calling refresh.
     */
    static String appsPref;

    /**
     * Created once and kept across release, so a later init registers the same observer again.
     */
    private static ContentObserver observer;

    /**
     * Reflective handle to Notification's extras field, looked up on the first API 18 notification
     * without ticker text and reused after.
     */
    private static Field extrasField;

    private static Handler handler;

    public static void showPermissionDialog(Activity a) {
        DialogHelper.showDialog(a, a.getString(R.string.tip), a.getString(R.string.notification_permission_tip),
                a.getString(R.string.onw_go), a.getString(R.string.msg_cancel), null, new PermissionDialogListener(a), false);
    }

    /**
     * appsPref is loaded before refresh, so the first parse sees the current setting. A new
     * Handler is made on every call, but the observer keeps the handler it was first created with.
     */
    public static void init(Context context) {
        settingsUri = AppPreferences.getUriFor(context, "prefs_notification_apps");
        handler = new Handler();
        if (observer == null) {
            observer = new AppListObserver(handler);
        }
        AppPreferences.setNotificationListenerEnabled(context, true);
        appsPref = AppPreferences.getNotificationApps(FLockerApp.appContext);

        refresh();
        context.getContentResolver().registerContentObserver(settingsUri, false, observer);
    }

    /**
     * Stores a NotificationItem for packageName in notifications, replacing any earlier item for
     * that package. The app label is looked up once per package and cached in titles. The title
     * comes from tickerText, else the EXTRA_TITLE extra, else EXTRA_TEXT, which then also fills
     * the text. Both maps must already exist from refresh.
     */
    static void recordNotification(Context context, String packageName, Notification n, boolean notify, String title,
            int symbol) {
        NotificationItem ns = new NotificationItem();
        String label = titles.get(packageName);
        if (label == null) {
            label = AppUtils.getAppLabel(context, packageName, null);
            titles.put(packageName, label);
        }

        if (!TextUtils.isEmpty(n.tickerText)) {
            ns.setTitle(n.tickerText.toString());
        } else {
            // On API 18 the extras are read through reflection, and any failure there falls back
            // to the app label as title.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    if (extrasField == null) {
                        Field f = n.getClass().getDeclaredField("extras");
                        f.setAccessible(true);
                        extrasField = f;
                    }

                    Bundle extras = (Bundle) extrasField.get(n);
                    final String subject = extras.getString(Notification.EXTRA_TITLE);
                    if (!TextUtils.isEmpty(subject)) {
                        ns.setTitle(subject);
                    } else {
                        final String text = extras.getString(Notification.EXTRA_TEXT);
                        if (!TextUtils.isEmpty(text)) {
                            ns.setTitle(text);
                            ns.setText(text);
                        }
                    }
                } catch (Exception e) {
                    ns.setTitle(label);
                }
            } else {
                final String subject = n.extras.getString(Notification.EXTRA_TITLE);
                if (!TextUtils.isEmpty(subject)) {
                    ns.setTitle(subject);
                } else {
                    final String text = n.extras.getString(Notification.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(text)) {
                        ns.setTitle(text);
                        ns.setText(text);
                    }
                }
            }
        }

        ns.setPackageName(packageName);
        ns.setTimestamp(System.currentTimeMillis());
        ns.setContentIntent(n.contentIntent);
        ns.setSource(title);
        ns.setPriority(symbol);
        ns.setLabel(label);

        notifications.put(packageName, ns);
        if (notify) {
            context.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
        }
    }

    /**
     * clear notification
     * @param packageName
     */
    public static void removeNotification(String packageName) {
        // Nothing happens when the map is empty. From API 18 the stored title and text go to
        // cancelNotification, the map is left alone here, and an empty packageName does nothing.
        // Below 18 an empty name clears every entry and a given name removes only that one, each
        // followed by a broadcast.
        if (notifications != null && notifications.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!TextUtils.isEmpty(packageName)) {
                    NotificationItem ni = (NotificationItem) notifications.get(packageName);
                    if (ni != null) {
                        LockscreenNotificationListener.cancelNotification(packageName, ni.getTitle(), ni.getText());
                    }
                }
            } else if (TextUtils.isEmpty(packageName)) {
                notifications.clear();
                FLockerApp.appContext.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
            } else {
                notifications.remove(packageName);
                FLockerApp.appContext.sendBroadcast(new Intent("com.brilezo.lock.chick.notification"));
            }
        }
    }

    /**
     * get notifications
     * @return
     */
    public static HashMap<String, Object> getNotifications() {
    	// Callers get the shared map itself, so changes they make affect the cache.
    	return notifications;
    }

    /**
     * has notifications
     * @return
     */
    public static boolean hasNotifications() {
        return notifications != null && notifications.size() > 0;
    }

    /**
     * titles is cleared inside the notifications check because refresh creates both maps together.
     */
    static void release(Context context) {
        AppPreferences.setNotificationListenerEnabled(context, false);
        context.getContentResolver().unregisterContentObserver(observer);
        if (notifications != null) {
            notifications.clear();
            titles.clear();
        }

        if (appPackages != null) {
            appPackages.clear();
        }

        handler = null;
    }

    /**
     * Clears both maps and the package list, then reparses appsPref, so "a,b" yields two entries.
     * The maps are created only the first time at least one package exists, sized to that count,
     * and are only cleared afterwards. While the setting is empty they stay null.
     */
    static void refresh() {
        if (appPackages != null) {
            appPackages.clear();
        }
        if (notifications != null) {
            notifications.clear();
            titles.clear();
        }

        if (!TextUtils.isEmpty(appsPref)) {
            String[] packages = appsPref.split(",");

            if (appPackages == null) {
                appPackages = new ArrayList<String>(packages.length);
            }
            appPackages.addAll(Arrays.asList(packages));
        }

        if (appPackages != null) {
            int limit  = appPackages.size();
            if (limit > 0 && notifications == null) {
                // 缓存通知信息
                notifications = new HashMap<String, Object>(limit);
                titles = new HashMap<String,String>(limit);
            }
        }
    }
}
