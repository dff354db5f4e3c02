/*
 * Refreshes the notification-listener summary when content changes. Before Jelly Bean it rereads
 * whether the listener is enabled and refreshes only when that differs from the activity's
 * notificationEnabled. On newer platforms the Uri overload sets a pending flag on a change to the
 * listener Uri and refreshes on the next change with another Uri.
 */
package com.telmerex.flocker.settings;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.telmerex.flocker.common.AppPreferences;

final class RefreshObserver extends ContentObserver {
	final SettingsActivity activity;
	private boolean pending;

	RefreshObserver(SettingsActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onChange(boolean selfChange) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			onChange(selfChange, null);
		} else {
            boolean enabled = AppPreferences.isNotificationListenerEnabled(activity);
            if (activity.notificationEnabled != enabled) {
                SettingsActivity.refreshNotificationSummary(activity);
            }
		}
	}

	@Override
	public final void onChange(boolean selfChange, Uri uri) {
        if (activity.notificationListenerUri.equals(uri)) {
            pending = true;
        } else if (pending) {
            pending = false;
            SettingsActivity.refreshNotificationSummary(activity);
        }
	}
}
