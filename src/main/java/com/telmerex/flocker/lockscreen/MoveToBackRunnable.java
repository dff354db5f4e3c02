/*
 * Moves the static LockscreenActivity instance's task behind others, even when it is not the task
 * root.
 */
package com.telmerex.flocker.lockscreen;

final class MoveToBackRunnable implements Runnable {
    @Override
    public final void run() {
        LockscreenActivity.instance.moveTaskToBack(true);
    }
}
