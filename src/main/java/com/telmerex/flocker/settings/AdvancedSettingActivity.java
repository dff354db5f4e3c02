/*
 * Advanced settings screen. It loads R.xml.advance_setting and hides entries the current build
 * type does not use. In onPreferenceChanged it reacts to saved changes: it broadcasts new night
 * start and end times, starts or stops scene auto-updates, adjusts the statistics agent's network
 * setting and reports a stats code for each known key. Two account checkboxes are driven by share
 * controllers. A tap starts authorization or a cancel confirmation, and a box becomes checked when
 * onLoginTypeSelected reports a login.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.service.TaskLifeService;
import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.share.ShareBase;
import com.telmerex.flocker.settings.share.ShareStatusListener;
import com.telmerex.flocker.settings.share.SinaShare;
import com.telmerex.flocker.settings.share.TencentShare;
import com.telmerex.flocker.settings.widget.MyTimePreference;
import com.telmerex.statistics.TelmerexAgent;

public class AdvancedSettingActivity extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener, ShareStatusListener {

    private MyTimePreference nightStartTime;
    private MyTimePreference nightEndTime;
    CheckBoxPreference tecentPreference;
    CheckBoxPreference sinaPreference;

    ShareBase tecentController;
    ShareBase sinaController;

    @Override
    protected final int getPreferencesResId() {
        // Stores the resource id in the inherited field as well as returning it.
        preferencesResId = R.xml.advance_setting;
        return preferencesResId;
    }

    @Override
    public final void onLoginTypeSelected(int _type) {
        // report stats
        String key;
        // Type 0 selects the first account checkbox and any other value the second; both report a
        // login stat before the box is checked.
        if (0 == _type) {
            key = "prefs_sina_enabled";
            StatsReporter.getInstance().reportSinaLogin();
        } else {
            key = "prefs_tecent_enabled";
            StatsReporter.getInstance().reportTencentLogin();
        }
        ((CheckBoxPreference) findPreference(key)).setChecked(true);
    }

    @Override
    protected final void onPreferenceChanged(SharedPreferences sp, String prefChanged) {
        // Each night-time change refreshes the summary and broadcasts only the changed time, under
        // the same key as the preference, so receivers have to check which extra is present.
        if (prefChanged.equals("prefs_night_starttime")) {
            nightStartTime.updateSummary(nightStartTime.getTime());
            Intent intent = new Intent();
            intent.setAction("com.brilezo.lock.avoid_time_change");
            intent.putExtra("prefs_night_starttime", nightStartTime.getTime());
            sendBroadcast(intent);
        } else if (prefChanged.equals("prefs_night_endtime")) {
            nightEndTime.updateSummary(nightEndTime.getTime());
            Intent intent = new Intent();
            intent.setAction("com.brilezo.lock.avoid_time_change");
            intent.putExtra("prefs_night_endtime", nightEndTime.getTime());
            sendBroadcast(intent);
        } else if (prefChanged.equals("prefs_wifiautoupdate_enabled")) {
            // Turning wifi auto-update off also stops TaskLifeService if it is running; turning it
            // on only starts the scene manager's updates.
            boolean enabled = sp.getBoolean(prefChanged, false);
            if (enabled) {
                SceneManager.getInstance().autoUpdateWifi();
            } else {
                SceneManager.getInstance().stopAutoUpdates();

                if (TaskLifeService.isRunning()) {
                    TaskLifeService.stop(this);
                }
            }

            // report stats
            StatsReporter.getInstance().reportCode(24);
        } else if ("prefs_emeryunlock_enabled".equals(prefChanged)) {
            // report stats
            StatsReporter.getInstance().reportCode(19);
        } else if ("prefs_deepnight_enabled".equals(prefChanged)) {
            // report stats
            StatsReporter.getInstance().reportCode(20);
        } else if ("prefs_closetnet_enabled".equals(prefChanged)) {
            // report stats
            StatsReporter.getInstance().reportCode(21);
        } else if ("prefs_closetsound_enabled".equals(prefChanged)) {
            // report stats
            StatsReporter.getInstance().reportCode(22);
        } else if ("prefs_connbywifi_enabled".equals(prefChanged)) {
            // The agent's disabled flag is cleared first, then its wifi-only flag is set from the
            // value read back through AppPreferences.
            TelmerexAgent.getInstance().setmUnenable(false);
            TelmerexAgent.getInstance().setmOnlyWifiAskData(AppPreferences.isConnByWifiEnabled(FLockerApp.appContext));
            // report stats
            StatsReporter.getInstance().reportCode(23);
        } else if ("prefs_savememory_enabled".equals(prefChanged)) {
            // report stats
            StatsReporter.getInstance().reportCode(25);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the static share client only while tecentController is set,
        // which is after onCreate creates it and until onDestroy clears it.
        if (tecentController != null) {
            TencentShare.tencentClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Summaries are set here because onPreferenceChanged runs only on later changes. Both time
        // preferences must exist in the XML.
        nightEndTime = (MyTimePreference) findPreference("prefs_night_endtime");
        nightStartTime = (MyTimePreference) findPreference("prefs_night_starttime");
        nightStartTime.updateSummary(nightStartTime.getTime());
        nightEndTime.updateSummary(nightEndTime.getTime());
        tecentPreference = (CheckBoxPreference) findPreference("prefs_tecent_enabled");
        sinaPreference = (CheckBoxPreference) findPreference("prefs_sina_enabled");

        // The wifi auto-update entry is always removed from the screen, so it cannot be toggled
        // here.
        PreferenceScreen ps = getPreferenceScreen();
        Preference p = findPreference("prefs_wifiautoupdate_enabled");
        ps.removePreference(p);

        // This build type removes the duplicate-removal, account, low-battery, networking and
        // memory entries from the root screen, including both account checkboxes.
        if (FLockerConfig.isTypeThirteen) {
            p = findPreference("pref_category_remove_dups");
            ps.removePreference(p);
            p = findPreference("pref_remove_dups");
            ps.removePreference(p);
            p = findPreference("prefs_category_account_list");
            ps.removePreference(p);

            ps.removePreference(sinaPreference);
            ps.removePreference(tecentPreference);

            p = findPreference("pref_low_battery_mode");
            ps.removePreference(p);
            p = findPreference("prefs_closetnet_enabled");
            ps.removePreference(p);
            p = findPreference("prefs_closetsound_enabled");
            ps.removePreference(p);
            p = findPreference("pref_advanced_networking_settings");
            ps.removePreference(p);
            p = findPreference("prefs_connbywifi_enabled");
            ps.removePreference(p);
            p = findPreference("pref_low_memory_mode");
            ps.removePreference(p);
            p = findPreference("prefs_savememory_enabled");
            ps.removePreference(p);
            p = findPreference("pref_low_memory_mode_desc");
            ps.removePreference(p);

        }

        // The checkbox fields stay set even after removal above, so the controllers are still
        // created for that build type. Both controllers are created together, once per activity
        // instance. Each box starts checked when its controller already has user info.
        if (sinaPreference != null) {
            if (tecentController == null) {
                tecentController = new TencentShare(this, this);
                sinaController = new SinaShare(this, this);
            }
            boolean isUserInfoAvailable;
            isUserInfoAvailable = sinaController.isUserInfoAvailable();
            sinaPreference.setChecked(isUserInfoAvailable);
            sinaPreference.setOnPreferenceChangeListener(this);

            isUserInfoAvailable = tecentController.isUserInfoAvailable();
            tecentPreference.setChecked(isUserInfoAvailable);
            tecentPreference.setOnPreferenceChangeListener(this);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the controllers makes onActivityResult stop forwarding results.
        tecentController = null;
        sinaController = null;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("prefs_sina_enabled")) {
            if (!sinaPreference.isChecked()) {
                sinaController.authorize();
            } else {
                showConfirmDialog(false);
            }

        } else if (preference.getKey().equals("prefs_tecent_enabled")) {
            if (!tecentPreference.isChecked()) {
                tecentController.authorize();
            } else {
                showConfirmDialog(true);
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String prefChanged = preference.getKey();
        // A preference without a key returns false and never reaches the base handler. For keyed
        // clicks, three known keys report a stat, and every keyed click then goes to the base
        // class.
        if (TextUtils.isEmpty(prefChanged))
            return false;
        else {
            if ("pref_remove_dups".equals(prefChanged)) {
                // report stats
                StatsReporter.getInstance().reportCode(18);
            } else if ("prefs_sina_enabled".equals(prefChanged)) {
                // report stats
                StatsReporter.getInstance().reportCode(27);
            } else if ("prefs_tecent_enabled".equals(prefChanged)) {
                // report stats
                StatsReporter.getInstance().reportCode(26);
            }

            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

    /**
     * Status messages from the share controllers have no effect on this screen.
     */
    @Override
    public final void onStatusMessage(String msg) {
    }

    @Override
    public final void onStatusCleared() {

    }

    /**
     * Shows the cancel confirmation through CancelShareDialogListener, with isTecent telling it
     * which account it concerns. A missing string resource is printed and no dialog appears.
     */
    private void showConfirmDialog(boolean isTecent) {
        try {
            DialogHelper.showDialog(this, getString(R.string.confirm_cancel_title),
                    getString(R.string.confirm_cancel_msg), getString(R.string.ok),
                    getString(R.string.msg_cancel), null,
                    new CancelShareDialogListener(this, isTecent), false);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
}
