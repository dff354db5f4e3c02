/*
 * Asks the server to activate this install, sending the Android ID, an empty second value and the
 * device model. An answer with a non-empty user id is written to the user account preferences with
 * status 1.
 */
package com.brilezo.lock.net;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brilezo.lock.prefs.UserAccount;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.locker.api.dtd.ActivateUserResult;

/** Registers this install with the server; the user id it gives marks the account registered. */
public final class AccountRegister {
    private AccountRegister() {
    }

    public static void register() {
        new ServerSync("activate") {
            @Override
            void call() {
                // ANDROID_ID can come back null; it is then sent as an empty string.
                String deviceId = Settings.Secure.getString(FLockerApp.appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                LockerApi.activateUser(this, deviceId == null ? "" : deviceId, "", Build.MODEL, ActivateUserResult.class);
            }

            @Override
            public void onSuccess(Object result) {
                // Any other answer type, or an empty or null user id, leaves the account
                // unchanged, so the install stays unregistered.
                if (!(result instanceof ActivateUserResult)) return;
                String userId = ((ActivateUserResult) result).getUserId();
                if (TextUtils.isEmpty(userId)) return;
                UserAccount account = new UserAccount(FLockerApp.appContext);
                account.setUserId(userId);
                account.setStatus(1);
                // Closed only after both writes.
                account.close();
            }
        }.start();
    }
}
