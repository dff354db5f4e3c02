/*
 * Base activity whose onCreate registers ExitReceiver for the com.brilezo.lock.exit_activity
 * broadcast and whose onDestroy unregisters it. For the type-thirteen build the window also shows
 * over the keyguard and dismisses it.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.telmerex.flocker.common.FLockerConfig;

/**
 * The base to create activities
 * 
 */
public class BaseActivity extends Activity {

    BroadcastReceiver exitReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FLockerConfig.isTypeThirteen) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        exitReceiver = new ExitReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brilezo.lock.exit_activity");
        registerReceiver(exitReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped because it throws when the receiver is not registered; the
        // error is only printed.
        try {
            if (exitReceiver != null)
                unregisterReceiver(exitReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
