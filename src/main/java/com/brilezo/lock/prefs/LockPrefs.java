/*
 * Reads and writes lock settings: the single-lock switch lives in the app's secondary preferences,
 * while the other values sit in a PrefsStore opened under a fixed name, which close() releases.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;

public final class LockPrefs {
    private PrefsStore store = null;

    public LockPrefs(Context ctx) {
        this.store = new PrefsStore(ctx, "qigm_lock@v02");
    }

    public static void setSingleLockEnabled (boolean enabled) {
        AppPreferences.getSecondaryInstance(FLockerApp.appContext).edit().putBoolean("prefs_single_lock_enabled", enabled).commit();
        return;
    }

    public static boolean isSingleLockEnabled () {
        // When isTypeFour is set and the keyguard is secure this returns true whatever is stored;
        // otherwise it returns the stored value, true if never set.
        return (FLockerConfig.isTypeFour && AppUtils.isKeyguardSecure(FLockerApp.appContext) ?
                true : AppPreferences.getSecondaryInstance(FLockerApp.appContext).getBoolean("prefs_single_lock_enabled", true));
    }

    public final int getTimeoutCode() {
        return this.store.getInt(3001, 222);
    }

    public final boolean isFlagSet() {
        return this.store.getBoolean(17050, true);
    }

    public final void clearFlag() {
        this.store.putBoolean(17050, false);
    }

    public final void close() {
        if (this.store != null)
            this.store.close();
        // After close() the store is null, so any later getter or setter call on this object
        // throws.
        this.store = null;
    }
}
