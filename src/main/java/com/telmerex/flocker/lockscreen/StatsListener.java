/*
 * Callback that starts a statistics session when data loads. It marks the session active with its
 * start time, calls s.b and then s.a with the activity and a key, and sends the daily stats when
 * AppSettings says they are due. The report time is updated on every load, whether or not a report
 * was sent.
 */
package com.telmerex.flocker.lockscreen;

import com.flurry.android.s;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.stats.StatsReporter;

final class StatsListener implements DataLoadCallback {
    final LockscreenActivity activity;

    StatsListener(LockscreenActivity a) {
        activity = a;
    }

    @Override
    public final void onDataLoaded(ActionRequest res) {
        try {
            AppContext.statsSessionActive = true;
            AppContext.statsSessionStart = System.currentTimeMillis();
            s.b();
            s.a(activity, "YOUR_FLURRY_API_KEY");
    
            // Upload daily stats if needed.
            AppSettings appStats = new AppSettings(AppContext.AppContext);
            if (appStats.isDailyReportDue()) {
                StatsReporter.reportDailyStats();
            }
            appStats.updateReportTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
