/*
 * Builds the personalization preference screen and keeps the music-player choice, sound, volume
 * and delayed-lock settings in sync with shared preferences. onCreate reads the saved widget id
 * and filters installed widget providers against a resource whitelist. The result is
 * widgetProviders plus the parallel widgetLabels, and onCreate also preselects
 * selectedWidgetIndex. Clicking the music-player preference allocates a fresh widgetId and opens a
 * picker. bindSelectedWidget binds the chosen provider to that id; when the system asks the user
 * for consent, the answer returns through onActivityResult with request 16, while
 * selectSystemPlayer handles the built-in player. Every success path saves the widget type and id,
 * updates the summary, and closes the screen when it was opened only to show the picker.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.WidgetHost;
import com.telmerex.flocker.settings.applist.AppListManager;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.MyListPreference;
import com.telmerex.flocker.settings.widget.SeekBarPreference;
import com.brilezo.lock.prefs.UpdatePrefs;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个性化设置界面
 */
public class PersonalitySettingActivity extends BasePreferenceActivity {
    
    private MyListPreference delayedLockPref;
    private SeekBarPreference volumePref;
    private AudioManager audioManager;
    private CheckBoxPreference soundEnabledPref;
    
    /**
     * Position in widgetLabels of the current choice, -1 until one is found; when the system
     * player occupies slot 0, provider i sits at label i + 1.
     */
    int selectedWidgetIndex = -1;
    /**
     * Index copied back into selectedWidgetIndex when a bind result comes back cancelled or
     * failed.
     */
    int savedWidgetIndex = -1;
	Preference musicPlayerPref;
    AppWidgetProviderInfo selectedWidgetInfo;
    /**
     * Whitelisted providers, built only on API 16 and above and otherwise left null.
     */
    List<AppWidgetProviderInfo> widgetProviders;
    String[] widgetLabels;
    /**
     * Widget id for the chosen provider; -1 means none has been saved.
     */
    int widgetId = -1;

    /**
     * Set from the launch extra; when true the picker opens at once and a successful choice shows
     * a toast and finishes the screen.
     */
    boolean showWidgetChoiceDialog;
    
    @Override
    protected final int getPreferencesResId() {
        // Also stores the id in the inherited preferencesResId field before returning it.
        return preferencesResId = R.xml.personality_settings;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and the volume keys move the music stream with on-screen
        // feedback; all three return true, so the default key handling is skipped.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {    	
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        delayedLockPref = (MyListPreference)findPreference("pref_delayed_lock");
        musicPlayerPref = findPreference("prefs_music_player");

	    volumePref = (SeekBarPreference)findPreference("prefs_volume_size");
        soundEnabledPref = (CheckBoxPreference) findPreference("prefs_sound_enabled");
        
        // 通过SharedPreferences获取widgetId
        widgetId = getPreferenceManager().getSharedPreferences().getInt("prefs_music_player_widget_id", -1);
        // Provider of the saved widget, used below to find its row in the list; stays null when no
        // widget was saved.
        ComponentName cn = null;
        try {
            if (-1 != widgetId) {
                // getAppWidgetInfo can give null for an id that is no longer bound; the field
                // access below then throws into the catch, which shows the default summary.
                selectedWidgetInfo = (AppWidgetManager.getInstance(this)).getAppWidgetInfo(widgetId);
    	        musicPlayerPref.setSummary(selectedWidgetInfo.label);
                cn = selectedWidgetInfo.provider;
            } else {
                musicPlayerPref.setSummary(R.string.music_player_default);
            }
	    } catch (Exception e) {
            musicPlayerPref.setSummary(R.string.music_player_default);
	    }
        // The list is built only from API 16 on; below that widgetProviders stays null, and
        // onPreferenceTreeClick checks the version before reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String[] whitelist = getResources().getStringArray(R.array.widget_whitelist);
            widgetProviders = new ArrayList<AppWidgetProviderInfo>();
            // 只保留白名单中的widget
            List<AppWidgetProviderInfo> infos = AppWidgetManager.getInstance(this).getInstalledProviders();
            for (AppWidgetProviderInfo info : infos) {
                // Arrays.binarySearch only works if the whitelist resource is sorted in ascending
                // order; an unsorted array can miss packages that are in it.
                if (Arrays.binarySearch(whitelist, info.provider.getPackageName()) >= 0) {
                    widgetProviders.add(info);
                }
            }
            int offset = 0;
            // In isTypeThirteen mode labels map one to one onto providers; otherwise slot 0 holds
            // the system player label and offset shifts each provider down by one.
            if (FLockerConfig.isTypeThirteen) {
                widgetLabels = new String[widgetProviders.size()];
            } else {
                // One fixed package's provider is dropped when that app can be launched; the break
                // ends the loop right after the removal, since continuing a for-each over a
                // modified ArrayList would throw ConcurrentModificationException.
                if (!FLockerConfig.isTypeThirteen && AppUtils.hasLaunchIntent(this, "com.tencent.qqmusic")) {
                    for (AppWidgetProviderInfo info : widgetProviders) {
                        if ("com.tencent.qqmusic".equals(info.provider.getPackageName())) {
                            // 去掉QQ音乐播放器
                            widgetProviders.remove(info);
                            break;
                        }
                    }
                }
                widgetLabels = new String[widgetProviders.size() + 1];
                widgetLabels[0] = getString(R.string.system_player_name);
                offset = 1;
            }

            int index = 0;
            for (AppWidgetProviderInfo info : widgetProviders) {
                widgetLabels[index + offset] = info.label;
                // Only the first provider whose component equals cn is taken; with offset 1, a
                // match at provider 2 gives selectedWidgetIndex 3.
                if (-1 == selectedWidgetIndex && info.provider.equals(cn)) {
                    selectedWidgetIndex = index + offset;
                }
                index++;
            }
            if (selectedWidgetIndex == -1) {
                // With no saved match, isTypeThirteen mode picks one fixed package's provider and
                // records that in yunosAutoSelected, leaving -1 if that provider is absent; the
                // other mode picks slot 0, the system player.
                if (FLockerConfig.isTypeThirteen) {
                    // 默认选中 fm.xiami.yunos
                    for (int i = 0, len = widgetProviders.size(); i < len; i++) {
                        AppWidgetProviderInfo info = widgetProviders.get(i);
                        if ("fm.xiami.yunos".equals(info.provider.getPackageName())) {
                            selectedWidgetIndex = i;
                            yunosAutoSelected = true;
                            break;
                        }
                    }
                } else {
                    // 选择widget没有显示, 应该在列表的第一项
                    selectedWidgetIndex = 0;
                }
            }
        }

        showWidgetChoiceDialog = getIntent().getBooleanExtra("extra_show_widgets_choice_dialog", false);
        if (showWidgetChoiceDialog) {
            // Opens the picker as if the preference had been tapped.
            onPreferenceTreeClick(getPreferenceScreen(), musicPlayerPref);
        }

        PreferenceScreen settings = getPreferenceScreen();
        // The change-scene preference is removed from the screen in every mode.
        Preference changeScenePref = findPreference("prefs_changescene_enabled");
        settings.removePreference(changeScenePref);
        
        Preference showWeatherPref = findPreference("prefs_showweather_enabled");
        showWeatherPref.setLayoutResource(R.layout.preference_summary);
        
        boolean shouldRemoveDelayed = false;
        // isTypeThirteen mode also hides lock-volume, the music player and delayed lock.
        if (FLockerConfig.isTypeThirteen) {
            Preference lockVolumePref = findPreference("prefs_lockvolume_enabled");
            settings.removePreference(lockVolumePref);
            settings.removePreference(musicPlayerPref);
            shouldRemoveDelayed = true;
        }

        // MIUI V5 上不显示延迟锁定
        if (!shouldRemoveDelayed && Build.BRAND.equalsIgnoreCase("xiaomi")) {
            try {
                String miuiVer = "";
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", new Class<?>[] {String.class});
                miuiVer = (String) method.invoke(null, new Object[]{"ro.miui.ui.version.name"});
                shouldRemoveDelayed = "V5".equalsIgnoreCase(miuiVer) ? true : false;
            } catch (Exception e) {
            }
        }
        if (shouldRemoveDelayed) {
            settings.removePreference(delayedLockPref);
            // Nulled so onResume skips the delayed-lock summary.
            delayedLockPref = null;
        }
        
    }

    /**
     * Confirms the save and closes; each call in this class is guarded by showWidgetChoiceDialog.
     */
    final void exitWithToast() {
        DialogHelper.showToast(this, R.string.message_save_success);
        finish();
    }

    /**
     * Persists widgetId under the key onCreate reads back; commit writes synchronously.
     */
    final void saveWidgetId() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("prefs_music_player_widget_id", widgetId).commit();
    }

    // 绑定所选的播放器widget, 未获允许时请求用户授权
    void bindSelectedWidget() {
        // Maps the list position back to a provider: outside isTypeThirteen mode slot 0 is the
        // system player, so position 2 reads widgetProviders.get(1).
        selectedWidgetInfo = widgetProviders.get(selectedWidgetIndex - (FLockerConfig.isTypeThirteen ? 0 : 1));
        // bindAppWidgetIdIfAllowed returns false when this app may not bind widgets; the system
        // bind screen is then started, and its answer arrives in onActivityResult with request 16.
        boolean bound = AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(widgetId, selectedWidgetInfo.provider);
        if (bound) {
            // Widget type 0 marks a third-party widget and type 1 the system player, as
            // onActivityResult and selectSystemPlayer also use them.
            AppUtils.saveWidgetType(this, 0);
            saveWidgetId();
            musicPlayerPref.setSummary(widgetLabels[selectedWidgetIndex]);
            if (showWidgetChoiceDialog) exitWithToast();
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, selectedWidgetInfo.provider);
            try {
                // If no activity takes the intent, the exception is swallowed and nothing is
                // saved.
                startActivityForResult(intent, 16);
            } catch (Exception e) {
            }
        }
    }
  
    private void showDownloadDialog() {
        try {
            DialogHelper.showDialog(this, 
                    getString(R.string.download_title),
                    getString(R.string.download_newest_message),
                    getString(R.string.download_view),
                    getString(R.string.download_cancel),
                    null,
                    new DownloadStartClickListener(this),
                    false);
        } catch (Exception t) {
            // A failure to show the download prompt is only printed, not rethrown.
            t.printStackTrace();
        }
    }

    /** 系统播放器锁屏显示 */
    public final void selectSystemPlayer() {
        // UpdatePrefs tracks a target package and a state; when that package is missing, state 1
        // resets the choice to slot 0 with a notice, state 2 tries to install the downloaded file,
        // and state 0 offers the download.
        UpdatePrefs updatePrefs = new UpdatePrefs(this);
        if (LockUtils.getPackageInfo(this, updatePrefs.getTargetPackage()) == null) {
            if (updatePrefs.getState() == 1) {
                selectedWidgetIndex = 0;
                DialogHelper.showToast(this, R.string.qqmusic_update_message);
            } else if (updatePrefs.getState() == 2) {
                if (AppUtils.isExternalStorageMounted()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    File apkfile = new File(LockUtils.getUpdateApkPath());
                    intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                    // When the update file is gone, the state falls back to 0 and the download is
                    // offered; otherwise the system installer opens on the file.
                    if (!apkfile.exists()) {
                        updatePrefs.setState(0);
                        showDownloadDialog();
                    } else {
                        // 安装提示对话框
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showToast(this, R.string.unable_install_new_version);
                }
            } else if (updatePrefs.getState() == 0) {
                showDownloadDialog();
            }
        } else {
            // The target package is installed, so the system player becomes the choice with widget
            // type 1.
            AppUtils.saveWidgetType(this, 1);
            selectedWidgetIndex = 0;
            musicPlayerPref.setSummary(getString(R.string.system_player_name));
        }
        // commit persists any state change made above, such as the reset to 0.
        updatePrefs.commit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == Activity.RESULT_OK) {
            if (16 == requestCode) {

                // The result may carry the bound widget id; without data the id allocated on click
                // is kept.
                if (data != null)
                    widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                StatsReporter.getInstance().reportPackageInfo(selectedWidgetInfo.provider.getPackageName());
                AppUtils.saveWidgetType(this, 0);

                saveWidgetId();
                musicPlayerPref.setSummary(widgetLabels[selectedWidgetIndex]);
                if (showWidgetChoiceDialog) exitWithToast();

            }
            else if (17 == requestCode) {
                // Request 17 takes the id from the result and derives the type from the bound
                // provider: 1 when its package equals the name_system_player_package string, else
                // 0.
                if (data != null)
                    widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                saveWidgetId();
                AppWidgetProviderInfo info = (AppWidgetManager.getInstance(this)).getAppWidgetInfo(widgetId);
                AppUtils.saveWidgetType(this, info.provider.getPackageName().equals(getString(R.string.name_system_player_package)) ? 
                            1 : 0);
                musicPlayerPref.setSummary(info.label);
                StatsReporter.getInstance().reportPackageInfo(info.provider.getPackageName());
                if (showWidgetChoiceDialog) exitWithToast();
            }
    	} else {
            // A cancelled or failed result drops the pending provider and, outside isTypeThirteen
            // mode, restores the earlier selection.
            selectedWidgetInfo = null;
            if (!FLockerConfig.isTypeThirteen) {
                selectedWidgetIndex = savedWidgetIndex;
            }
    	}
    }
    /**
     * Set in onCreate when the default choice was picked automatically rather than restored from a
     * saved widget.
     */
    boolean yunosAutoSelected;
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean isHandled = false;
        // A null preference or an empty key returns false without calling the superclass.
        final String key = preference == null ? null : preference.getKey();
        if (!TextUtils.isEmpty(key)) {
			if ("prefs_music_player".equals(key)) {
        		// A new widget id is allocated on every click; the saved preference keeps the old
        		// id until saveWidgetId runs.
        		widgetId = new WidgetHost(this).allocateAppWidgetId();
                // isTypeThirteen mode treats the type as 0; -1 means no type was ever saved, which
                // defaults to the system player at slot 0.
                int type = FLockerConfig.isTypeThirteen ? 0 : AppUtils.getWidgetType(FLockerApp.appContext);
        	    // 尚未保存播放器类型时使用默认值
                if (type == -1) {
                    selectedWidgetIndex = 0;
        		    type = 1;
        	        AppUtils.saveWidgetType(FLockerApp.appContext, type);
                }
                // The SDK check comes first, so a null widgetProviders below API 16 is never read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && widgetProviders.size() > 0) {
    	            // build a picker and send the widget list
    	            Dialog dialog = DialogHelper.showListDialog(this, 
    	            		getString(R.string.music_player_title),
    	            		widgetLabels, 
    	            		null,
    	            		selectedWidgetIndex,
    	            		new PersonalityDialogClickListener(this));
    	            dialog.setOnDismissListener(new PersonalityDismissListener(this));
                } else {
                    // in-line widget选择对话框
                    String[] notice = {getString(R.string.system_player_name),
                        getString(R.string.net_player)};
                    // Fallback two-item list: slot 0 is the system player and slot 1 the network
                    // player; type 1 preselects slot 0 and any other type slot 1.
                    int selected = 1;
                    if (type == 1) {
                        selected = 0;
                    }
                    DialogHelper.showListDialog(this, getString(R.string.music_player_title), notice, null, selected, new PersonalityListClickListener(this));
                }
                StatsReporter.getInstance().reportCode(10);

        	} else if ("prefs_function_select".equals(key)) {
        	    StatsReporter.getInstance().reportCode(9);
            }
        	// Every click that has a key also goes to the superclass, including the two cases
        	// handled above.
        	isHandled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        
        return isHandled;
    }

    @Override
    public void onResume() {
    	super.onResume();

        Preference functionPref = findPreference("prefs_function_select");
        SharedPreferences prefs = functionPref.getSharedPreferences();
        // The count is the number of comma-separated ids and stays 0 unless the list holds a
        // comma, so "2,5,7" gives 3.
        String idlist = prefs.getString("prefs_function_select", FLockerConfig.enabledIdList);
        int count = 0;
        if (!TextUtils.isEmpty(idlist) && idlist.indexOf(",") != -1) {
            String[] strs = idlist.split(",");
            if (strs != null) {
                count = strs.length;
            }
        }
        // String.replace swaps every '0' in the summary template for the count, so count 3 turns
        // each 0 into 3.
        functionPref.setSummary(getString(R.string.prefs_function_summary).replace("0", count + ""));

    	functionPref = findPreference("prefs_select_launcherapp");
        functionPref.setSummary(getString(R.string.prefs_function_summary).replace("0", AppListManager.getCount(this) + ""));
        int type = AppUtils.getWidgetType(FLockerApp.appContext);
        // Type 1 forces the system player summary and index each time the screen returns.
        if (type == 1) {
	        findPreference("prefs_music_player").setSummary(getString(R.string.system_player_name));
	        selectedWidgetIndex = 0;
        }
        if (delayedLockPref != null) {
            // getSelectedValue must parse as an int, or parseInt throws.
            delayedLockPref.setSummary(MessageFormat.format(getString(R.string.pref_delayed_lock_summary),
                    Integer.parseInt(delayedLockPref.getSelectedValue())));
        }
    }

    @Override
    protected final void onPreferenceChanged(SharedPreferences prefs, String key) {
    	if ("prefs_showreadsms_enabled".equals(key)) {
            StatsReporter.getInstance().reportCode(16);
        } else if ("pref_delayed_lock".equals(key)) {
            delayedLockPref.setSummary(MessageFormat.format(getString(R.string.pref_delayed_lock_summary),
                    Integer.parseInt(delayedLockPref.getSelectedValue())));
            StatsReporter.getInstance().reportCode(13);
        } else if ("prefs_sound_enabled".equals(key)) {
            if (volumePref != null) {
                int vol = volumePref.getProgress();
                // Turning sound on at volume 0 sets the volume to 80, and turning it off sets it
                // to 0; nothing is written when the two already agree.
                if (soundEnabledPref.isChecked() && vol == 0) {
                    volumePref.setProgress(80);
                } else if (!soundEnabledPref.isChecked() && vol != 0) {
                    volumePref.setProgress(0);
                }
            }
            StatsReporter.getInstance().reportCode(14);
        } else if ("prefs_volume_size".equals(key)) {
            int vol = volumePref.getProgress();
            // Mirrors the rule above and writes only when the pair disagree, so a sync started
            // from either side settles after one step; the new volume is then broadcast.
            if (vol == 0 && soundEnabledPref.isChecked()) {
                soundEnabledPref.setChecked(false);
            } else if (vol > 0 && !soundEnabledPref.isChecked()) {
                soundEnabledPref.setChecked(true);
            }
            sendBroadcast(new Intent("com.brilezo.lock.sound.change").putExtra("vol", vol));
        } else if ("prefs_changescene_enabled".equals(key)) {
            StatsReporter.getInstance().reportCode(11);
        } else if ("prefs_showweather_enabled".equals(key)) {
            StatsReporter.getInstance().reportCode(12);
        } else if ("prefs_vibrate_enabled".equals(key)) {
            StatsReporter.getInstance().reportCode(15);
        } else if ("prefs_lockvolume_enabled".equals(key)) {
            StatsReporter.getInstance().reportCode(17);
        }
    }


}
