/*
 * A Runnable that passes its launcher image manager to
 * LauncherImageManager.doRequestLauncherImage.
 */
package com.brilezo.lock.net;

/** Fetches the launcher image information. */
final class LauncherImageRequestTask implements Runnable {
    final LauncherImageManager manager;

    LauncherImageRequestTask(LauncherImageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LauncherImageManager.doRequestLauncherImage(manager);
    }
}
