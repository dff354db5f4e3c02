/*
 * Runs when MainActivity's data load finishes. It marks the session active, records its start
 * time, calls into the analytics library, and sends the daily stats report when the stored
 * settings say one is due. Any exception is printed and ignored.
 */
package com.telmerex.flocker.settings;

import com.flurry.android.s;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.stats.StatsReporter;

final class StartupCallback implements DataLoadCallback {
    final MainActivity activity;

    StartupCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDataLoaded(ActionRequest request) {
        try {
            AppContext.sessionActive = true;
            AppContext.sessionStartTime = System.currentTimeMillis();
            s.b();
            s.a(activity.getApplicationContext(), "YOUR_FLURRY_API_KEY");
            // daily status report
            AppSettings prefs = new AppSettings(AppContext.context);
            if (prefs.isDailyReportDue()) {
                StatsReporter.reportDailyStats();
            }
            // The settings are saved whether or not a report was sent.
            prefs.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
