package com.brilezo.lock.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmerex.flocker.FLockerApp;

/**
 * A named job run by TaskManager on its tick: first after a delay in seconds, then, when it
 * repeats, every period hours. Its next run time is kept across restarts once saved.
 */
public class Task {
    final String name;
    boolean repeat;
    int delaySeconds;
    int periodHours = 24;
    long nextTime;

    public Task(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setRepeat(boolean value) {
        repeat = value;
    }

    /** Sets the delay and counts it from now. */
    public final void setDelay(int seconds) {
        delaySeconds = seconds;
        nextTime = System.currentTimeMillis() + seconds * 1000L;
    }

    public final void setPeriod(int hours) {
        periodHours = hours;
    }

    /** The period in ms. */
    public final long getPeriod() {
        return periodHours * 3600000L;
    }

    /** Takes the saved next run time, if a later one was saved; else the delay from now. */
    public final void init() {
        long saved = store() == null ? 0 : store().getLong(name, 0L);
        long now = System.currentTimeMillis();
        nextTime = saved > now ? saved : now + delaySeconds * 1000L;
    }

    public final void save() {
        if (store() != null) store().edit().putLong(name, nextTime).apply();
    }

    final boolean isDue(long now) {
        return now >= nextTime;
    }

    private static SharedPreferences store() {
        Context context = FLockerApp.appContext;
        return context == null ? null : context.getSharedPreferences("scheduled_tasks", Context.MODE_PRIVATE);
    }
}
