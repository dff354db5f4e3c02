/*
 * Keeps the notification-apps preference summary in step with the stored app count. Before Jelly
 * Bean, the one-argument onChange rewrites the summary only when the count differs from the last
 * one seen. On newer platforms it forwards to the Uri overload: a change on the count Uri sets a
 * pending flag, and the next change with any other Uri rewrites the summary.
 */
package com.telmerex.flocker.settings;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

final class CountSummaryObserver extends ContentObserver {
    final SettingsActivity activity;
    /**
     * lastCount starts at 0, so on older platforms a stored count of 0 never triggers the first
     * rewrite.
     */
    private int lastCount;
    private boolean pending;

	CountSummaryObserver(SettingsActivity activity, Handler handler) {
		super(handler);
        this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onChange(boolean selfChange) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			onChange(selfChange, null);
		} else {
            if (lastCount != AppPreferences.getNotificationAppNumber(activity)) {
                lastCount = AppPreferences.getNotificationAppNumber(activity);
                String summary = activity.getString(R.string.prefs_notification_apps_summary);
                if (lastCount != 0) {
                    // String.replace substitutes every "0" in the template, so a count of 5 turns
                    // each 0 into 5; with a count of 0 the template text is kept as is.
                    summary = summary.replace("0", String.valueOf(lastCount));
                }
                activity.notificationAppsPreference.setSummary(summary);
            }
		}
	}

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // The null uri passed from the one-argument overload never matches, so it goes to the
        // pending branch.
        if (activity.notificationAppNumberUri.equals(uri)) {
            pending = true;
        } else if (pending) {
            pending = false;
            String summary = activity.getString(R.string.prefs_notification_apps_summary);
            int count = AppPreferences.getNotificationAppNumber(activity);
            if (count != 0) {
                summary = summary.replace("0", String.valueOf(count));
            }
            activity.notificationAppsPreference.setSummary(summary);
        }
    }
}
