/*
 * Checks a code typed on the password keypad against the stored code setting. A match releases the
 * lock overlay and then passes the held intent to LockViewController.handleFastAppIntent. A
 * mismatch shows the keypad error only when a stored code of at least four characters exists.
 * Cancelling also releases the overlay.
 */
package com.brilezo.lock.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.widget.CodeInputListener;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.FastAppStore;

final class CodeCheckListener implements CodeInputListener {
    final LockViewController owner;
    final Intent intent;
    final PasswordKeypad errorHandler;

    CodeCheckListener(LockViewController owner, Intent intent, PasswordKeypad errorHandler) {
        this.owner = owner;
        this.intent = intent;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onCancel() {
        owner.releaseOverlay();
    }

    @Override
    public final void onCodeEntered(String code) {
        try {
            // Empty or null input is ignored with no feedback.
            if (!TextUtils.isEmpty(code)) {
                FastAppStore store = new FastAppStore(AppContext.AppContext);
                // The stored code is read again on every entry, so a changed setting applies
                // without rebuilding the listener. A null result means no code is set, and it
                // never equals a non-empty typed code.
                String pwd = AppPreferences.getInstance(FLockerApp.appContext).getString("prefs_code_setting",
                          null);
                if (code.equals(pwd)) {
                    owner.releaseOverlay();
                    LockViewController.handleFastAppIntent(owner, intent);
                } else {
                    // 仅在已设置至少4位密码时提示错误
                    if (pwd != null && pwd.length() >= 4) {
                        errorHandler.showError();
                    }
                }
                store.close();
            }
        } catch (Exception e) {
        }
    }
}
