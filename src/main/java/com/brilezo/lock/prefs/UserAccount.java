/*
 * Keeps the account's registration status and user id in the "user_account" store through the
 * store's typed getters and setters.
 */
package com.brilezo.lock.prefs;

import android.content.Context;

/** The user's account: its registration status (0 unregistered, 1 registered) and user id. */
public final class UserAccount extends PrefsStore {
    public UserAccount(Context context) {
        super(context, "user_account");
    }

    public final int getStatus() {
        return getInt("status", 0);
    }

    public final void setStatus(int status) {
        putInt("status", status);
    }

    public final String getUserId() {
        // An unset id reads as "" rather than null, so a never-registered account compares equal
        // to the empty string.
        return getString("user_id", "");
    }

    public final void setUserId(String userId) {
        putString("user_id", userId);
    }
}
