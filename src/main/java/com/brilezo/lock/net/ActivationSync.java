/*
 * Sends a check-in carrying the stored user id. No request is made while that id is empty or null.
 */
package com.brilezo.lock.net;

import android.text.TextUtils;

import com.brilezo.lock.prefs.UserAccount;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.DataResult;

/** Checks a registered user in with the server. */
public final class ActivationSync {
    private ActivationSync() {
    }

    public static void sync() {
        new ServerSync("checkin") {
            @Override
            void call() {
                UserAccount account = new UserAccount(FLockerApp.appContext);
                String userId = account.getUserId();
                // The account is read and closed before the request is made.
                account.close();
                if (!TextUtils.isEmpty(userId)) LockerApi.checkIn(this, DataResult.class, userId);
            }
        }.start();
    }
}
