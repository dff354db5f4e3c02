/*
 * Checks a typed code for the fast-app popup. A code equal to the stored code setting releases the
 * lock overlay and passes the held intent to LockViewController.handleFastAppIntent. Any other
 * non-empty code shows the popup's error, even when no code is stored. Cancelling does nothing
 * here.
 */
package com.brilezo.lock.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.widget.CodeInputListener;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.FastAppStore;

final class IntentCodeCheckListener implements CodeInputListener {
    final LockViewController owner;
    final Intent intent;
    final FastAppPopup errorHandler;

    IntentCodeCheckListener(LockViewController owner, Intent intent,
                            FastAppPopup errorHandler) {
        this.owner = owner;
        this.intent = intent;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onCodeEntered(String code) {
        try {
            // Empty or null input is ignored. Any exception thrown inside the check ends it
            // silently, with no error shown.
            if (!TextUtils.isEmpty(code)) {
                FastAppStore store = new FastAppStore(AppContext.AppContext);
                if (code.equals(AppPreferences.getInstance(FLockerApp.appContext).getString("prefs_code_setting",
                          null))) {
                    owner.releaseOverlay();
                    LockViewController.handleFastAppIntent(owner, intent);
                } else {
                    errorHandler.showError();
                }
                store.close();
            }
        } catch (Exception e) {
        }
    }
}
