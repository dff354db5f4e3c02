/*
 * Enables or disables one of this app's components by class name. Both public methods go through
 * setState, which builds the ComponentName from this app's own package.
 */
package com.brilezo.lock.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Turns a component of this app (e.g. the boot and user-present receiver) on or off.
 */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    public static void enableComponent(Context context, String className) {
        setState(context, className, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableComponent(Context context, String className) {
        setState(context, className, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setState(Context context, String className, int state) {
        // DONT_KILL_APP keeps the app's process running while the state changes; the chosen state
        // stays in force until it is set again.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context.getPackageName(), className), state, PackageManager.DONT_KILL_APP);
    }
}
