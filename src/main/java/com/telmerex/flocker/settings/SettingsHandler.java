/*
 * Bound to the main looper, so every preference change below runs on the UI thread, whichever
 * thread posts the messages. Message 1 carries its values in the message's Bundle; message 2
 * carries a Boolean in obj.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.text.TextUtils;

import com.telmerex.flocker.R;

/**
 * Shows on the settings screen what SettingsDataRunnable read off the main thread (message 1: the
 * city, the floating sprite and the unlock code) and the one-key lock state (message 2).
 */
final class SettingsHandler extends Handler {
    private final SettingsActivity activity;

    /**
     * The main looper is passed in explicitly, so a handler built on a background thread still
     * delivers its messages here.
     */
    SettingsHandler(SettingsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the screen began closing is dropped, so no preference of a
        // finishing activity is touched.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            Bundle data = msg.getData();
            Preference city = activity.findPreference("prefs_city_name");
            if (city != null) {
                city.setSummary(data.getString("cityname"));
            }
            // The containsKey check keeps the summary as it was when the sender left the key out;
            // getBoolean alone would read false and show off.
            if (activity.spritePreference != null && data.containsKey("desksprite")) {
                activity.spritePreference.setSummary(data.getBoolean("desksprite")
                        ? R.string.settings_on : R.string.settings_off);
            }
            if (activity.codeSettingPreference != null && data.containsKey("code")) {
                // An empty or absent code shows off; any other text shows on.
                activity.codeSettingPreference.setSummary(TextUtils.isEmpty(data.getString("code"))
                        ? R.string.settings_off : R.string.settings_on);
            }
        } else if (msg.what == 2) {
            if (activity.onekeyPreference != null) {
                // obj must be a Boolean here; unboxing a null obj would throw.
                activity.onekeyPreference.setChecked((Boolean) msg.obj);
            }
        }
    }
}
