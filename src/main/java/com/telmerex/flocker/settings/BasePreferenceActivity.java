package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;

/**
 * The base of the preference screens: a title bar with a back button over the list that the
 * subclass's preferences resource fills. Like BaseActivity it closes on the exit broadcast. A
 * change of a stored value reaches the subclass through onPreferenceChanged while the screen is
 * shown. The preferences are kept in the app's settings store (AppPreferences), which the lock
 * screen and its services read.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The preferences resource, set by the subclass in getPreferencesResId.
     */
    protected int preferencesResId;

    private BroadcastReceiver exitReceiver;

    /**
     * The XML resource of this screen's preferences.
     */
    protected abstract int getPreferencesResId();

    /**
     * A stored value of this screen changed.
     */
    protected void onPreferenceChanged(SharedPreferences prefs, String key) {
    }

    /**
     * Adds the banner row, on the screens that have one.
     */
    protected void loadBannerPreference() {
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FLockerConfig.isTypeThirteen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        exitReceiver = new ExitReceiver(this);
        IntentFilter filter = new IntentFilter("com.brilezo.lock.exit_activity");
        registerReceiver(exitReceiver, filter);

        setContentView(R.layout.preference_screen);
        addPreferencesFromResource(getPreferencesResId());
        TextView title = (TextView) findViewById(R.id.settingTitle);
        title.setText(getTitle());
        View backButton = findViewById(R.id.btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new BackButtonListener(this));
        }
        loadBannerPreference();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    /**
     * The preference screens' own store is the app's settings store.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (PreferenceManager.getDefaultSharedPreferencesName(this).equals(name)) {
            return AppPreferences.getInstance(this);
        }
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        onPreferenceChanged(prefs, key);
    }
}
