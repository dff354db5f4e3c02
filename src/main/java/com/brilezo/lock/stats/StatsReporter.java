/*
 * Keeps one static queue of event strings: each report builds a string and calls record, which
 * adds it and tries flush. flush sends nothing until initAgent has stored a context, nor off Wi-Fi
 * once configureWifiOnly ran, so events wait in the queue in their order. The schedule methods
 * register repeating daily tasks whose callbacks record the task's name.
 */
package com.brilezo.lock.stats;

import android.content.Context;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.task.Task;
import com.brilezo.lock.task.TaskCallback;
import com.brilezo.lock.task.TaskManager;
import com.brilezo.lock.task.TaskRequest;
import com.flurry.android.s;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's usage statistics: events are queued and handed to the analytics agent when it runs
 * (with wifi-only set, only on wifi); the periodic reports are tasks of the lock life service.
 */
public final class StatsReporter implements UsageListener {
    private static StatsReporter instance;
    private static Context context;
    private static boolean wifiOnly;
    private static final List<String> pending = new ArrayList<String>();

    /**
     * Lazy single instance, created under the class lock on the first call.
     */
    public static synchronized StatsReporter getInstance() {
        if (instance == null) instance = new StatsReporter();
        return instance;
    }

    public static StatsReporter get() {
        return getInstance();
    }

    public static void initAgent(Context ctx) {
        context = ctx.getApplicationContext();
        s.b();
        // Events queued before the agent ran go out now.
        flush();
    }

    public static void configureWifiOnly() {
        wifiOnly = true;
    }

    public static void stopAgent() {
        // Flushes while the context is still set; after it is cleared, new events only queue.
        flush();
        if (context != null) s.a(context);
        context = null;
    }

    static void record(String event) {
        // Locks the list, not the class, so record and flush guard the same monitor from any
        // thread.
        synchronized (pending) {
            pending.add(event);
        }
        flush();
    }

    /** Hands the queued events to the agent, if it runs and the network may be used. */
    public static void flush() {
        // Leaving early keeps the queue intact for the next flush.
        if (context == null || (wifiOnly && !NetworkUtils.isWifiConnected(context))) return;
        List<String> events;
        synchronized (pending) {
            // Copy and clear under the lock, hand out after it, so recorders aren't held up; an
            // event added meanwhile waits for the next flush.
            events = new ArrayList<String>(pending);
            pending.clear();
        }
        for (String event : events) s.a(event);
    }

    private static void schedule(final String name) {
        // One task per name: repeated calls keep the first.
        if (TaskManager.getInstance().findTask(name) != null) return;
        Task task = new TaskRequest(name);
        task.setRepeat(true);
        task.setPeriod(24);
        // With no later time saved and no delay set, the task is due at once and runs on the next
        // tick; after that TaskManager moves it 24 hours on.
        task.init();
        TaskManager.getInstance().addTask(task, new TaskCallback() {
            @Override
            public void onEvent() {
                record(name);
            }
        });
    }

    public static void scheduleUmeng() {
        schedule("stats_daily");
    }

    public static void scheduleRunningApp() {
        schedule("stats_running_app");
    }

    public static void schedulePhoneLocation() {
        schedule("stats_phone_location");
    }

    public static void reportUpdateDownloaded() {
        record("update_downloaded");
    }

    public static void reportDailyStats() {
        record("daily");
    }

    public static void reportCityChange() {
        record("city_change");
    }

    public static void trackBannerClick() {
        record("banner_click");
    }

    public static void onClick() {
        record("click");
    }

    public void reportSceneUpdated(String sceneId) {
        // Scene 12 is sent as "scene_updated 12".
        record("scene_updated " + sceneId);
    }

    public void reportCode(int code) {
        record("code " + code);
    }

    public void reportSinaLogin() {
        record("sina_login");
    }

    public void reportTencentLogin() {
        record("tencent_login");
    }

    public void reportAction(int action) {
        record("action " + action);
    }

    /** An element's use counts as its action. */
    @Override
    public void recordUsage(int code) {
        reportAction(code);
    }

    public void reportCounter(int sceneId) {
        record("counter " + sceneId);
    }

    public void reportUnlock() {
        record("unlock");
    }

    public void recordUnlock() {
        reportUnlock();
    }

    public void recordAppLaunch(String pkg) {
        record("app_launch " + pkg);
    }

    public void reportAppRemoved(String pkg) {
        record("app_removed " + pkg);
    }

    public void reportThemeApp(String pkg) {
        record("theme_app " + pkg);
    }

    public void reportInstalledApp(String pkg) {
        record("installed_app " + pkg);
    }

    public void reportPackageInfo(String pkg) {
        record("package " + pkg);
    }

    public void reportDayChange() {
        record("day_change");
    }

    public void reportRunEnd() {
        record("run_end");
    }

    /** A ringing call was answered. */
    public void scheduleSync() {
        record("sync");
    }

    public void reportCardEvent(com.telmerex.flocker.common.db.AppInfo app) {
        // A null app throws a NullPointerException here.
        record("card " + app.getPackageName());
    }

    public void reportDesktopApps(java.util.List<?> apps) {
        // Only the size is sent: 12 apps give "desktop_apps 12".
        record("desktop_apps " + apps.size());
    }
}
