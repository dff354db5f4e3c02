package com.brilezo.lock.prefs;

import android.content.Context;

/**
 * Whether the first-start setup check has run: reset marks it as not run, runChecks as run,
 * saveState writes the state.
 */
public final class SetupChecker extends PrefsStore {
    public SetupChecker(Context context) {
        super(context, "setup_checker");
    }

    public final boolean isComplete() {
        return getBoolean("complete", false);
    }

    public final void reset() {
        putBoolean("complete", false);
    }

    public final void runChecks() {
        putBoolean("complete", true);
    }

    public final void saveState() {
        commit();
    }
}
