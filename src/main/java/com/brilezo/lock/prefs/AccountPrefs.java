package com.brilezo.lock.prefs;

import android.content.Context;

/** The user's account on the scene store. */
public final class AccountPrefs extends PrefsStore {
    public AccountPrefs(Context context) {
        super(context, "account_prefs");
    }

    public final boolean isLoggedIn() {
        return getBoolean("logged_in", false);
    }
}
