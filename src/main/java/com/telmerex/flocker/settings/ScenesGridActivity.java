/*
 * Hosts two tabs in one activity, a theme list and a scene list, and swaps the matching fragment
 * into the content area when a tab is clicked. On creation it picks the starting tab from the
 * network state, then runs a chain of startup dialogs: setup, a package check, or, with a network,
 * a weekly upgrade check that may open the download screen or else a tip shown when not on Wi-Fi.
 * It also registers a receiver for the scene-change broadcast, starts the scene update service
 * when a network is available and loads scenes on a background thread. onDestroy unregisters the
 * receiver and clears the scene manager callback, and every resume runs a refresh task.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brilezo.lock.service.UpdateSceneService;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.prefs.UpgradePrefs;
import com.brilezo.lock.scene.SceneCallback;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

public class ScenesGridActivity extends FragmentActivity implements View.OnClickListener {
    TextView sysMessageView;
    private TextView leftTab, rightTab;
    private Fragment themeListFragment, sceneListFragment;
    /**
     * True while the theme tab is active; it is the only input updateTabs reads to choose the
     * backgrounds and the fragment.
     */
    private boolean themeTabSelected;
    /**
     * Registered in onCreate for the scene-change action and unregistered in onDestroy, so those
     * two calls must stay paired.
     */
    private final SceneSelectReceiver sceneChangeReceiver = new SceneSelectReceiver(this);

    /**
     * Makes the screen match themeTabSelected by swapping the selected and unselected tab
     * backgrounds and replacing the content container with the fragment for that tab.
     */
    private void updateTabs() {
        if (themeTabSelected) {
            leftTab.setBackgroundResource(R.drawable.main_tag_select);
            rightTab.setBackgroundResource(R.drawable.main_tag_un_select);
        } else {
            rightTab.setBackgroundResource(R.drawable.main_tag_select);
            leftTab.setBackgroundResource(R.drawable.main_tag_un_select);
        }

        // Each fragment is built on first use and cached in its field, so switching back and forth
        // reuses the same two instances.
        Fragment fragment = themeTabSelected ? (themeListFragment == null ? themeListFragment = FragmentFactory.newInstance() : themeListFragment)
                : (sceneListFragment == null ? sceneListFragment = SceneFragment.newInstance() : sceneListFragment);
        // The scene list is refreshed every time its tab is shown, including when the cached
        // fragment is reused.
        if (!themeTabSelected) {
            ((SceneFragment) sceneListFragment).refresh();
        }
        // commitAllowingStateLoss lets the swap go ahead even after the activity state has been
        // saved, in which case the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent;
        switch (viewId) {
            case R.id.tab_theme:
            case R.id.tab_scene:
                // Clicking the tab that is already active does nothing, so updateTabs runs only on
                // a real switch.
                if (viewId == R.id.tab_theme) {
                    if (!themeTabSelected) {
                        themeTabSelected = true;
                        updateTabs();
                    }
                } else {
                    if (themeTabSelected) {
                        themeTabSelected = false;
                        updateTabs();
                    }
                }
                break;
            case R.id.setting:
                intent = new Intent(this, SettingsActivity.class);
                // A failed launch is caught so the click cannot take the screen down.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    String message = "Failed to launch SettingsActivity: " + ex.getMessage();
                    Logger.log();
                }
                break;
            case R.id.btn_market:
                intent = new Intent(this, SysMessageScreenActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    String message = "Failed to launch SysMessageScreenActivity: " + ex.getMessage();
                    Logger.log();
                }
                break;
            case R.id.btn_juhua:
                intent = new Intent(this, PopAppScreenActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    String message = "Failed to launch PopAppScreenActivity: " + ex.getMessage();
                    Logger.log();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        leftTab = (TextView) findViewById(R.id.tab_theme);
        rightTab = (TextView) findViewById(R.id.tab_scene);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        sysMessageView = (TextView)findViewById(R.id.btn_market);
        sysMessageView.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telmerex.flocker.select.scene.change");
        registerReceiver(sceneChangeReceiver, intentFilter);
        findViewById(R.id.btn_juhua).setOnClickListener(this);

        // Starting tab: no active network or a non-Wi-Fi one selects themes, then a Wi-Fi
        // connection reported by NetworkUtils forces scenes; so Wi-Fi opens on scenes, mobile data
        // on themes, and a null ConnectivityManager keeps the default false (scenes) unless Wi-Fi
        // overrides it.
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            boolean wifiOnly = info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
            if (wifiOnly) {
                themeTabSelected = true;
            }
        }
        if(NetworkUtils.isWifiConnected(this)){
            themeTabSelected = false;
        }
        // Must run after the tab choice above so the first fragment shown matches it.
        updateTabs();
        try {
            // Only the first matching branch runs: setup dialog, then package dialog, then the
            // upgrade or tip path, which also needs a network.
            if (!AppPreferences.isSetupComplete()) {
                DialogHelper.showSetupDialog(this);
            } else if (AppUtils.checkPackage(this, getPackageName())) {
                DialogHelper.showPackageDialog(this);
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                boolean shouldUpgrade = false;
                final UpgradePrefs reminderPrefs = new UpgradePrefs(this);

                long lastCheckTime = reminderPrefs.getLastCheckTime();
                long now = System.currentTimeMillis();
                // Whole days come from chained integer division; for example 6 days 23 hours gives
                // 6 and skips the check, while 7 days or more passes.
                long elapsedSeconds = (now - lastCheckTime) / 1000;
                long elapsedMinutes = elapsedSeconds / 60;
                long elapsedHours = elapsedMinutes / 60;
                long elapsedDays = elapsedHours / 24;

                /* check for a new version at most once a week */
                long checkInterval = 7;
                if (elapsedDays >= checkInterval) {
                    // Only a stored latest version code above the installed one lets hasNewVersion
                    // decide whether to upgrade.
                    if (reminderPrefs.getLatestVersion(100) > LockUtils.getVersionCode(this)) {
                        shouldUpgrade = reminderPrefs.hasNewVersion();
                    }
                }
                // The prefs are closed before any activity is started.
                reminderPrefs.close();

                if (shouldUpgrade) {
                    Intent intent = new Intent(getApplicationContext(), VersionDownloadActivity.class);
                    intent.putExtra("action", 4);
                    startActivity(intent);
                } else {
                    SharedPreferences prefs = AppPreferences.getInstance(this);
                    // The tip appears when its flag is unset or true and the device is not on
                    // Wi-Fi; the listener receives the same prefs instance.
                    if (prefs.getBoolean("pref_show_tip", true) && !NetworkUtils.isWifiConnected(this)) {
                        try {
                            DialogHelper.showDialog(this, getString(R.string.dialog_title),
                                    getString(R.string.tip_message),
                                    getString(R.string.alert_dialog_ok),
                                    getString(R.string.alert_dialog_btn_cancel),
                                    null, new TipDialogListener(this, prefs), false);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs after whichever branch above; any exception in this block is printed and
            // startup continues.
            DialogHelper.showPendingDialogs(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service start and the background scene load happen whichever dialog, if any, was
        // shown.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), UpdateSceneService.class);
            startService(intent);
        }

        new Thread(new SceneLoadTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sceneChangeReceiver);
        try {
            // Clears the callback on the shared scene manager when this screen is destroyed; a
            // failure here is printed and ignored.
            SceneManager.getInstance().setCallback((SceneCallback)null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new refresh task is created on each resume, including the first one right after
        // onCreate.
        new SceneRefreshTask(this).executeTask();
    }
}
