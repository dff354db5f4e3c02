package com.telmerex.flocker.common;

import android.content.Context;

/**
 * Whether the lock screen shows the shortcut app list (the side-app switch of the settings).
 */
public final class LockSettings {
    public static boolean isAppListEnabled() {
        return AppPreferences.isSideAppEnabled();
    }

    public static void init(Context context) {
        AppPreferences.getInstance(context);
    }
}
