/*
 * Watches the notification-apps setting and reloads NotificationCache when it changes, by
 * rereading appsPref and calling refresh.
 */
package com.telmerex.flocker.notification;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;

final class AppListObserver extends ContentObserver {
	private boolean selfChangePending;

	AppListObserver(Handler h) {
		super(h);
	}

    @Override
    public final void onChange(boolean selfChange) {
        // Before Jelly Bean the old and new lists are compared: old "a" with new "" gives true,
        // old null with new "" gives false, and equal non-empty strings give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            onChange(selfChange, null);
        } else {
            String rs = NotificationCache.appsPref;
            NotificationCache.appsPref = AppPreferences.getNotificationApps(FLockerApp.appContext);
            boolean ok = TextUtils.isEmpty(NotificationCache.appsPref) ? !TextUtils.isEmpty(rs) : !NotificationCache.appsPref
                    .equals(rs);
            if (ok) {
                NotificationCache.refresh();
            }
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // A notification for settingsUri only arms selfChangePending. The reload happens on the
        // next notification with a different uri, including the null passed by the one-argument
        // overload, and it clears the flag.
        if (NotificationCache.settingsUri.equals(uri)) {
            selfChangePending = true;
        } else if (selfChangePending) {
            selfChangePending = false;
            NotificationCache.appsPref = AppPreferences.getNotificationApps(FLockerApp.appContext);
            NotificationCache.refresh();
        }
    }

}
