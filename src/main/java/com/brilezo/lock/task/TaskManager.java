/*
 * Holds each task with its callback in insertion order and, on every tick, collects the due ones
 * under the lock, moves or drops them, then runs their callbacks after the lock is let go.
 */
package com.brilezo.lock.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Runs the due tasks on each tick of the lock life service. */
public final class TaskManager {
    private static TaskManager instance;
    /**
     * Task keeps Object equality, so two tasks with one name are two entries; findTask returns the
     * first added.
     */
    private final Map<Task, TaskCallback> tasks = new LinkedHashMap<Task, TaskCallback>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) instance = new TaskManager();
        return instance;
    }

    public synchronized Task findTask(String name) {
        for (Task task : tasks.keySet()) {
            if (task.name.equals(name)) return task;
        }
        return null;
    }

    public synchronized void addTask(Task task, TaskCallback callback) {
        tasks.put(task, callback);
    }

    public void schedule(Task task, TaskCallback callback) {
        addTask(task, callback);
    }

    public synchronized void cancelAll() {
        // Saved next-run times stay in preferences, so a task added again and init'ed resumes from
        // them.
        tasks.clear();
    }

    /** Runs each due task; a repeating one is set to its next period, another is dropped. */
    public void onTick() {
        long now = System.currentTimeMillis();
        List<Map.Entry<Task, TaskCallback>> due = new ArrayList<Map.Entry<Task, TaskCallback>>();
        synchronized (this) {
            for (Map.Entry<Task, TaskCallback> e : tasks.entrySet()) {
                if (e.getKey().isDue(now)) due.add(e);
            }
            for (Map.Entry<Task, TaskCallback> e : due) {
                Task task = e.getKey();
                if (task.repeat) {
                    // Counted from this tick, not the old due time: a 24-hour task run 10 minutes
                    // late next runs 24 hours after that.
                    task.nextTime = now + task.getPeriod();
                    task.save();
                } else {
                    tasks.remove(task);
                }
            }
        }
        for (Map.Entry<Task, TaskCallback> e : due) {
            if (e.getValue() != null) e.getValue().onEvent();
        }
    }
}
