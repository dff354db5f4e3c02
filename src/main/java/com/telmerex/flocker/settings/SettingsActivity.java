/*
 * Builds the settings screen from R.xml.preferences, pruning entries by the build flags in
 * FLockerConfig and by values read from a scene INI asset, then saves user changes back into
 * several preference stores. onCreate starts or confirms the lock service, removes unwanted
 * entries, fills the greeting channel and image-change lists for the scene, and registers an
 * observer on the notification-listener setting. onPreferenceChanged persists list choices and
 * toggles the lock service, while onPreferenceTreeClick dispatches actions and reports a stats
 * code per key. Static helpers let listeners, observers and the handler act on an instance. The
 * app-count observer is registered on resume and unregistered on pause; the listener observer
 * lives from create to destroy.
 */
package com.telmerex.flocker.settings;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.prefs.ChannelPrefs;
import com.brilezo.lock.prefs.ImageChangePrefs;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.net.BannerManager;
import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.banner.BannerItem;
import com.telmerex.flocker.notification.NotificationCache;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.function.FunctionActions;
import com.telmerex.flocker.lockscreen.CoreService;
import com.telmerex.flocker.lockscreen.LockscreenActivity;
import com.telmerex.flocker.settings.widget.BannerPreference;
import com.telmerex.flocker.settings.widget.MyListPreference;
import com.telmerex.locker.api.dtd.SystemGreetingTypeData;
import com.telmerex.locker.api.dtd.SystemGreetingTypeResult;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BasePreferenceActivity {

    /**
     * Set to the newest instance in onCreate; nothing in this class clears it.
     */
    public static SettingsActivity instance;

    /**
     * Shared with the content observers and sendLockStateMessage, and exposed through getHandler.
     */
    Handler handler = new SettingsHandler(this);
    /**
     * Created once by updateNotificationSummary, registered when it is called with true, and
     * unregistered in onPause while notifications are enabled.
     */
    private ContentObserver notificationAppCountObserver;
    /**
     * Watches the notification-listener setting URI from onCreate until onDestroy.
     */
    private ContentObserver notificationListenerObserver = new RefreshObserver(this, handler);
    private BannerPreference bannerPreference;
    Preference spritePreference;
    Preference codeSettingPreference;

    CheckBoxPreference flockerEnabledPreference;
    MyListPreference pulldownMenuPreference;
    /**
     * Cleared after the notification app selection screen is opened automatically, so each
     * instance opens it that way at most once.
     */
    private boolean showNotificationSetup = true;
    Uri notificationListenerUri;
    Uri notificationAppNumberUri;
    boolean notificationEnabled;
    List<BannerItem> bannerItems;
    Preference notificationAppsPreference;

    /** One Key Enabled Preference */
    CheckBoxPreference onekeyPreference;

    /**
     * Parsed from the scene INI; a value of 0 skips all scene configuration, otherwise it keys the
     * channel and image-change stores.
     */
    int sceneId;
    /**
     * Scene function type from the INI, "1" by default: "2" adds the image-change list and a hide
     * channel entry, "3" keeps the reset-scene-code entry.
     */
    String funcType;

    static void openOneKeyCheck(SettingsActivity activity) {
        Intent intent = new Intent(activity, OneKeyCheckActivity.class);
        intent.putExtra("isSetting", true);
        intent.putExtra("fromApp", true);
        activity.startActivity(intent);
    }

    /**
     * Hands the enabled flag, boxed as the message object, to the activity handler; nothing is
     * sent when the handler is null.
     */
    static void sendLockStateMessage(SettingsActivity activity, boolean enabled) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = enabled;
        if (activity.handler != null) {
            activity.handler.sendMessage(message);
        }
    }

    static void sendCheckOneLock(SettingsActivity activity) {
        activity.sendBroadcast(new Intent("com.brilezo.lock.check_one_lock"));
    }

    /**
     * Refreshes the summary without registering the count observer again, unlike the call from
     * onResume.
     */
    static void refreshNotificationSummary(SettingsActivity activity) {
        activity.updateNotificationSummary(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SettingsActivity.this;
        // On builds with isKnownType set, an enabled single lock asks for confirmation first;
        // every other case ensures the core service is running right away.
        if (FLockerConfig.isKnownType) {
            LockPrefs lockPrefs = new LockPrefs(this);
            boolean singleLockEnabled = LockPrefs.isSingleLockEnabled();
            lockPrefs.close();
            if (singleLockEnabled) {
                DialogHelper.showDialog(this, getString(R.string.dialog_title),
                        getString(R.string.oneKeyContent),
                        getString(R.string.ok), getString(R.string.cancel),
                        null, new SettingsConfirmListener(this), false);
            } else {
                CoreService.ensureStarted(this);
            }
        } else {
            CoreService.ensureStarted(this);

            SharedPreferences prefs = AppPreferences.getInstance(this);
            // First run only: the flag is written back as false with a synchronous commit before
            // the lock screen is launched, so the launch happens once.
            if (prefs.getBoolean("prefs_first_run", true)) {
                prefs.edit().putBoolean("prefs_first_run", false).commit();
                LockscreenActivity.startLockscreen(this);
            }
        }

        // 获取是否开启通知应用
        notificationListenerUri = AppPreferences.getUriFor(this, "prefs_notification_listener_enabled");
        // 获取通知应用数量的值的uri
        notificationAppNumberUri = AppPreferences.getUriFor(this, "prefs_notification_app_number");

		flockerEnabledPreference = (CheckBoxPreference)findPreference("prefs_flocker_enabled");
        spritePreference = findPreference("prefs_suspension_sprite");
        onekeyPreference = (CheckBoxPreference) findPreference("prefs_onekey_enabled");
        pulldownMenuPreference = (MyListPreference) findPreference("prefs_pulldown_menu_list");
        codeSettingPreference = findPreference("prefs_code_setting");

        // Used before any removal below, so the one-key key must exist in the XML or this line
        // throws.
        onekeyPreference.setOnPreferenceChangeListener(new OneKeyChangeListener(this));
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The home key entry is dropped on type-thirteen and type-three builds.
        if(FLockerConfig.isTypeThirteen || FLockerConfig.isTypeThree){
            Preference preference = findPreference("pref_home_key_settings");
            preferenceScreen.removePreference(preference);
        }
        View headerView = findViewById(R.id.header);
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        TextView titleTxt = (TextView) findViewById(R.id.settingTitle);
        if (titleTxt != null) {
            titleTxt.setGravity(Gravity.CENTER);
        }
        Preference checkVersionPref = findPreference("prefs_check_version");
        // The version check entry is always removed from the screen.
        preferenceScreen.removePreference(checkVersionPref);
        Preference suggestFeedbackPref = findPreference("prefs_suggest_feedback");
        suggestFeedbackPref.setLayoutResource(R.layout.preferences_divider_item);
        // On known-type builds the enable checkbox is removed and its field nulled, so later code
        // must null-check flockerEnabledPreference.
        if (FLockerConfig.isKnownType) {
            // remove flocker-enabled
            preferenceScreen.removePreference(flockerEnabledPreference);
            flockerEnabledPreference = null;
            // Falls back to the city name entry when the home key entry was already removed above;
            // one of the two must exist for the layout change.
            Preference cityNamePref = findPreference("pref_home_key_settings");
            if (cityNamePref == null) {
                cityNamePref = findPreference("prefs_city_name");
            }
            cityNamePref.setLayoutResource(R.layout.preference_item);
        }
        // Type-thirteen builds drop the sprite, one-key, about, feedback, FAQ, code and pulldown
        // entries and null the matching fields; only other builds may show the setup dialog here.
        if (FLockerConfig.isTypeThirteen) {
            //一键锁屏
            preferenceScreen.removePreference(spritePreference);
            spritePreference = null;
            preferenceScreen.removePreference(onekeyPreference);
            onekeyPreference = null;
            //关于我们
            Preference toUs = findPreference("pref_category_about_us");
            preferenceScreen.removePreference(toUs);
            Preference goodCmt = findPreference("prefs_good_comment");
            preferenceScreen.removePreference(goodCmt);
            Preference shareFriend = findPreference("prefs_share_friends");
            preferenceScreen.removePreference(shareFriend);
            Preference aboutUs = findPreference("pref_about_us");
            preferenceScreen.removePreference(aboutUs);
            //意见反馈
            Preference feedback = findPreference("pref_category_feedback");
            preferenceScreen.removePreference(feedback);
            Preference suggestFeedback = findPreference("prefs_suggest_feedback");
            preferenceScreen.removePreference(suggestFeedback);
            Preference commonProblem = findPreference("prefs_normal_faq");
            preferenceScreen.removePreference(commonProblem);
            preferenceScreen.removePreference(codeSettingPreference);
            codeSettingPreference = null;
            preferenceScreen.removePreference(pulldownMenuPreference);
            pulldownMenuPreference = null;
        }else if (!AppPreferences.isSetupComplete()) {
            DialogHelper.showSetupDialog(this);
        }

        // The removals that follow are unconditional but null-checked, so a key absent from the
        // XML is simply skipped.
        PreferenceScreen preferenceScreen2 = getPreferenceScreen();

        Preference scenePrintCategory = findPreference("prefs_category_scene_print");
        if (scenePrintCategory != null) {
            preferenceScreen2.removePreference(scenePrintCategory);
        }
        Preference printEnabledPref = findPreference("prefs_print_enabled");
        if (printEnabledPref != null) {
            preferenceScreen2.removePreference(printEnabledPref);
        }
        //导出log
        Preference exportLogPref = findPreference("key_pref_export_log");
        if (exportLogPref != null) {
            preferenceScreen2.removePreference(exportLogPref);
        }
        //导出用户数据
        Preference exportUserDataPref = findPreference("key_pref_export_user_data");
        if (exportUserDataPref != null) {
            preferenceScreen2.removePreference(exportUserDataPref);
        }

        Preference appBoxCategoryPref = findPreference("prefs_category_appbox");
        if (appBoxCategoryPref != null) {
            preferenceScreen2.removePreference(appBoxCategoryPref);
        }

        Preference openAppBoxPref = findPreference("prefs_open_appbox");
        if (openAppBoxPref != null) {
            preferenceScreen2.removePreference(openAppBoxPref);
        }

        Preference marketCategoryPref = findPreference("prefs_category_android_market");
        if (marketCategoryPref != null) {
            preferenceScreen2.removePreference(marketCategoryPref);
        }

        Preference openMarketPref = findPreference("prefs_open_android_market");
        if (openMarketPref != null) {
            preferenceScreen2.removePreference(openMarketPref);
        }

        Preference wandoujiaCategoryPref = findPreference("prefs_category_wandoujia");
        if (wandoujiaCategoryPref != null) {
            preferenceScreen2.removePreference(wandoujiaCategoryPref);
        }

        Preference openWandoujiaPref = findPreference("prefs_open_wandoujia");
        if (openWandoujiaPref != null) {
            preferenceScreen2.removePreference(openWandoujiaPref);
        }

        SceneManager.getInstance();
        // The scene configuration is driven by the funcType, sceneId, hasFairy and channel values
        // of the INI asset for scene 222, with defaults when a key is missing.
        IniFile sceneIni = IniFile.openAsset(
                "SceneData/"
                        + SceneManager.getSceneFileName(222L), this);
        String sceneName = getString(R.string.settings_activity_title);
        TextView titleText = (TextView) findViewById(R.id.settingTitle);
        // The title comes from a string resource, not from the INI.
        titleText.setText(sceneName);

        funcType = sceneIni.getValue("funcType", "1");
        String sceneIdStr = sceneIni.getValue("sceneId", "0");
        boolean hasFairy = true;
        try {
            String hasFairyStr = sceneIni.getValue("hasFairy", "1");
            // An empty hasFairy counts as 0 and hides the greeting list; a non-numeric value
            // throws, is caught, and leaves hasFairy true.
            int fairy = !TextUtils.isEmpty(hasFairyStr) ? Integer.parseInt(hasFairyStr) : 0;
            hasFairy = fairy != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String speakString = sceneIni.getValue("channel", "0");
        sceneIni.close();
        // Parsed without a guard, so sceneId in the INI must be numeric.
        sceneId = Integer.parseInt(sceneIdStr);

        PreferenceScreen addScreen = this.getPreferenceScreen();
        Preference pref = findPreference("prefs_speakchannel_list");
        // A scene id of 0 leaves the whole scene configuration section as defined in the XML.
        if (sceneId != 0) {
            ChannelPrefs prefs = new ChannelPrefs(AppContext.AppContext);
            int speakValue;
            // A stored channel wins; otherwise the INI channel is saved, read back and marked as
            // set, so later openings use the stored value.
            if (prefs.hasChannel(sceneId)) {
                speakValue = prefs.getChannel(sceneId);
            } else {
                // set speak value from ini file
                int speak = LockUtils.parseIntOrZero(speakString);
                prefs.setChannel(sceneId, speak);
                // get speak preference value
                speakValue = prefs.getChannel(sceneId);
                prefs.markSet(sceneId);
            }
            // The greeting list JSON is read from the same store before it is closed.
            String jsonString = prefs.getGreetingJson();
            prefs.close();
            if (hasFairy) {
                List<SystemGreetingTypeData> dataList = null;
                if (!TextUtils.isEmpty(jsonString)) {
                    SystemGreetingTypeResult result = new Gson().fromJson(jsonString, SystemGreetingTypeResult.class);
                    dataList = result.getGreetingTypeList();
                }
                String[] entries;
                CharSequence[] entryValues;
                // With no stored JSON the list holds only the default entry "0"; otherwise entry 0
                // is the default, then one entry per greeting type, plus a trailing "100" hide
                // entry when funcType is "2", so 3 types give 5 entries with the hide entry at
                // index 4.
                if (null == dataList) {
                    entries = new String[]{getString(R.string.pref_speakchannel_default)};
                    entryValues = new CharSequence[]{"0"};
                } else {
                    if ("2".equals(funcType)) {
                        entries = new String[dataList.size() + 2];
                        entryValues = new CharSequence[dataList.size() + 2];
                        entries[dataList.size() + 1] = getString(R.string.pref_enterchannel_hide);
                        entryValues[dataList.size() + 1] = "100";
                    } else {
                        entries = new String[dataList.size() + 1];
                        entryValues = new CharSequence[dataList.size() + 1];
                    }
                    entries[0] = getString(R.string.pref_speakchannel_default);
                    entryValues[0] = "0";

                    // Fills indices 1 to size, leaving the last slot for the hide entry when it
                    // was allocated.
                    for (int i = 0; i < dataList.size(); i++) {
                        entryValues[i + 1] = "" + dataList.get(i).getGreetingsTypeNumber();
                        entries[i + 1] = dataList.get(i).getGreetingsTypeName();
                    }
                }
                boolean hasSpeak = false;
                int speakSelItem = 0;
                // Picks the first entry matching the saved channel, where a saved 1 or 2 also
                // matches the other of "1" and "2"; for values "0","1","2" a saved 2 selects index
                // 1.
                for (int i = 0; i < entryValues.length; i++) {
                    if (((speakValue == 2) && (entryValues[i].equals("1")))
                            || ((speakValue == 1) && (entryValues[i]
                            .equals("2")))
                            || ((entryValues[i]).equals("" + speakValue))) {
                        hasSpeak = true;
                        speakSelItem = i;
                        break;
                    }
                }

                // When the saved value has no entry and the list holds more than the default, the
                // stored channel is reset to 0; speakSelItem stays 0, so the default entry is
                // shown.
                if (hasSpeak == false && entryValues.length != 1) {
                    ChannelPrefs mPrefs = new ChannelPrefs(
                            this.getApplicationContext());
                    mPrefs.setChannel(sceneId, 0);
                    mPrefs.close();
                }
                MyListPreference channel = (MyListPreference) findPreference("prefs_speakchannel_list");
                channel.setEntryNames(entries);
                channel.setValueList(entryValues);
                channel.setSelectedIndex(speakSelItem);
                // The summary is the resource prefix followed by the selected entry name.
                channel.setSummary(getString(R.string.speakchannel_summary)
                        + channel.getSelectedName());
            } else {
                // Without greetings the channel list is removed and pref nulled; from here on,
                // pref tracks whether any item of the scene configuration category remains.
                if (pref != null) {
                    addScreen.removePreference(pref);
                    pref = null;
                }
            }
            // image change list
            if ("2".equals(funcType)) {
                // The stored image-change value is used directly as the selected index of the
                // list.
                ImageChangePrefs imgPrefs = new ImageChangePrefs(
                        this.getApplicationContext(), sceneId);
                int imageChange = imgPrefs.getImageChange();
                imgPrefs.close();
                MyListPreference channel = (MyListPreference) findPreference("prefs_imagechange_list");
                channel.setSelectedIndex(imageChange);
                channel.setSummary(getString(R.string.imagechange_summary)
                        + channel.getSelectedName());
                // If the channel list was removed, the image-change list becomes the item that
                // keeps the category and gets the plain item layout.
                if (null == pref) {
                    pref = channel;
                    pref.setLayoutResource(R.layout.preference_item);
                }
            } else {
                Preference preflist = findPreference("prefs_imagechange_list");
                if (preflist != null) {
                    addScreen.removePreference(preflist);
                    preflist = null;
                }
            }
            // scene code
            if (!"3".equals(funcType)) {
                // Only funcType "3" keeps the reset-scene-code entry.
                Preference codePre = findPreference("pref_reset_scene_code");
                if (codePre != null) {
                    addScreen.removePreference(codePre);
                    codePre = null;
                }
            } else {
                // A non-null pref here means an earlier item already keeps the category.
                if (null == pref) {
                    // 当了主题类型，把重置处理码category变成普通preference
                    pref = findPreference("pref_reset_scene_code");
                    pref.setLayoutResource(R.layout.preferences_divider_item);
                }
            }

            // clear category if need
            if (null == pref) {
                // If no item above survived, the scene configuration category itself is removed.
                Preference spPref = findPreference("prefs_category_scene_configuration");
                if (spPref != null) {
                    addScreen.removePreference(spPref);
                    spPref = null;
                }
            }
        }

        notificationAppsPreference = findPreference("prefs_notification_apps");
        // Cached here and refreshed by updateNotificationSummary; onPause and the notification
        // apps click both read it.
        notificationEnabled = AppPreferences.isNotificationListenerEnabled(this);// 是否开启通知应用
        // Paired with the unregister call in onDestroy.
        getContentResolver().registerContentObserver(notificationListenerUri, false, notificationListenerObserver);
        LockPrefs singleLockPrefs = new LockPrefs(this);
        // While the lock-prefs flag is set the entry uses the alternate layout; clicking the entry
        // clears the flag.
        if (singleLockPrefs.isFlagSet()) {
            notificationAppsPreference.setLayoutResource(R.layout.brilezo_item_doubleline_icon_arrow_bottom_layout);
        }
        singleLockPrefs.close();
    }

    @Override
    protected final int getPreferencesResId() {
        getIntent().getAction();
        preferencesResId = R.xml.preferences;
        return preferencesResId;
    }

    @Override
    protected final void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Disabling broadcasts an exit request carrying this package name, and enabling starts the
        // core service; either way the new state is saved and stats code 1 is reported.
        if ("prefs_flocker_enabled".equals(key)) {
            boolean enabled = sharedPreferences.getBoolean(
                    "prefs_flocker_enabled", true);
            if (!enabled) {
                final Intent intent = new Intent("com.brilezo.lock.exit_lock_service");
                intent.putExtra("pack", getPackageName());
                intent.putExtra("exit", true);
                sendBroadcast(intent);
            } else {
                CoreService.start(getApplicationContext());
            }
            AppPreferences.setFlockerEnabled(this, enabled);
            StatsReporter.getInstance().reportCode(1);
        } else if ("prefs_imagechange_list".equals(key)) {
            MyListPreference channel = (MyListPreference) findPreference("prefs_imagechange_list");
            channel.setSummary(getString(R.string.imagechange_summary)
                    + channel.getSelectedName());
            // save value
            ImageChangePrefs prefs = new ImageChangePrefs(this
                    .getApplicationContext(), sceneId);
            // Only a changed index is saved; choosing index 1 also stores the current time as the
            // change time, and any change shows a toast.
            int imageChanged = channel.getSelectedIndex();
            if (imageChanged != prefs.getImageChange()) {
                prefs.setImageChange(imageChanged);
                if (imageChanged == 1) {
                    prefs.setChangeTime(System.currentTimeMillis());
                }
                DialogHelper.showToast(this, R.string.dialog_message_change);
            }
            prefs.close();
        } else if ("prefs_speakchannel_list".equals(key)) {
            MyListPreference channel = (MyListPreference) findPreference("prefs_speakchannel_list");
            channel.setSummary(getString(R.string.speakchannel_summary) + channel.getSelectedName());
            // save value
            String value = sharedPreferences.getString("prefs_speakchannel_list", "");
            int v = LockUtils.parseIntOrZero(value);
            ChannelPrefs mPrefs = new ChannelPrefs(this.getApplicationContext());
            mPrefs.setChannel(sceneId, v);
            mPrefs.markSet(sceneId);
            mPrefs.close();
        } else if ("prefs_pulldown_menu_list".equals(key)) {
            // A new pulldown menu choice asks the lock view to close via broadcast, then updates
            // the summary and reports stats code 6.
            sendBroadcast(new Intent("com.brilezo.lock.kill_lockview"));
            pulldownMenuPreference.setSummary(pulldownMenuPreference.getSelectedName());
            StatsReporter.getInstance().reportCode(6);
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    protected final void loadBannerPreference() {
        // Banners are added only for the main preferences XML and only when at least one banner
        // exists; a null item leaves a null drawable in its slot.
        if (R.xml.preferences == preferencesResId) {
            bannerItems = BannerManager.getInstance().getBanners(1);
            if (null != bannerItems && bannerItems.size() > 0) {
                Drawable[] drawables = new Drawable[bannerItems.size()];
                for (int i = 0; i < drawables.length; i++) {
                    BannerItem bi = bannerItems.get(i);
                    if (null != bi) {
                        drawables[i] = BannerManager.getInstance().getDrawable(bi);
                    }
                }

                bannerPreference = new BannerPreference(this);
                bannerPreference.setDrawables(Arrays.asList(drawables));
                bannerPreference.setOnBannerClickListener(new BannerClickListener(this));
                // Each banner spans the full width at the banner_height dimension.
                bannerPreference.setBannerLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.banner_height)));
                getPreferenceScreen().addPreference(bannerPreference);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(notificationListenerObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering depends on notificationEnabled as last refreshed, matching the
        // registration done by updateNotificationSummary while enabled.
        if (notificationEnabled) {
            if (null != notificationAppCountObserver) {
                getContentResolver().unregisterContentObserver(notificationAppCountObserver);
            }
        }

        // Banner rotation is stopped here and restarted in onResume.
        if (bannerPreference != null) {
            bannerPreference.stop();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returns true only for keys acted on here; the keys that just report a stats code return
        // false, so default preference handling still runs.
        boolean handled = false;
        String key = preference.getKey();
        if (!TextUtils.isEmpty(key)) {
            if ("pref_reset_scene_code".equals(key)) {
                DialogHelper.resetSceneCode(this, sceneId);
                handled = true;
            } else if ("prefs_share_friends".equals(key)) {
                FunctionActions.dispatchAction(this, 2);
                StatsReporter.getInstance().reportCode(29);
                handled = true;
            } else if ("prefs_check_version".equals(key)) {
                FunctionActions.dispatchAction(this, 3);
                StatsReporter.getInstance().reportCode(31);
                handled = true;
            } else if ("prefs_good_comment".equals(key)) {
                FunctionActions.dispatchAction(this, 1);
                StatsReporter.getInstance().reportCode(28);
                handled = true;
            } else if ("prefs_notification_apps".equals(key)) {
                // Opening the entry clears the lock-prefs flag; with notifications enabled the app
                // selection screen opens, otherwise NotificationCache.init runs instead.
                final LockPrefs singleLockPrefs = new LockPrefs(this);
                if (singleLockPrefs.isFlagSet()) {
                    singleLockPrefs.clearFlag();
                }
                singleLockPrefs.close();
                if (notificationEnabled) {
                    startActivity(new Intent(this, NotificationAppSettingActivity.class));
                } else {
                    NotificationCache.init(this);
                }
                StatsReporter.getInstance().reportCode(7);
                handled = true;
            } else if ("pref_home_key_settings".equals(key)) {
                StatsReporter.getInstance().reportCode(2);
            } else if ("prefs_city_name".equals(key)) {
                StatsReporter.getInstance().reportCode(3);
            } else if ("prefs_code_setting".equals(key)) {
                StatsReporter.getInstance().reportCode(4);
            } else if ("prefs_suspension_sprite".equals(key)) {
                StatsReporter.getInstance().reportCode(5);
            } else if ("pref_about_us".equals(key)) {
                StatsReporter.getInstance().reportCode(30);
            } else if ("prefs_suggest_feedback".equals(key)) {
                StatsReporter.getInstance().reportCode(32);
            } else if ("prefs_normal_faq".equals(key)) {
                StatsReporter.getInstance().reportCode(33);
            }
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true registers the app-count observer again, balancing the unregister in
        // onPause.
        updateNotificationSummary(true);// 更新通知应用选择数量
        AppInitializer.execute(new SettingsDataRunnable(this));
        if (bannerPreference != null) {
            bannerPreference.start();
        }
    }
    
    /**
     * Re-reads whether notifications are enabled and sets the entry summary, creating the count
     * observer once and registering it only when register is true.
     */
    final void updateNotificationSummary(boolean register) {
        notificationEnabled = AppPreferences.isNotificationListenerEnabled(this);
        if (notificationEnabled) {
            int num = 0;
            // On the first refresh of this instance with no stored app number, the selection
            // screen opens and num stays 0; after that the stored count is used.
            if (showNotificationSetup && !AppPreferences.getInstance(this).contains("prefs_notification_app_number")) {
                showNotificationSetup = false;
                startActivity(new Intent(this, NotificationAppSettingActivity.class));
            } else {
                num = AppPreferences.getNotificationAppNumber(this);
            }
            String summary = getString(R.string.settings_notification_apps_desc);
            // The count is inserted by replacing every "0" in the resource text, so num 5 turns "0
            // apps" into "5 apps"; a zero count leaves the text unchanged.
            if (0 != num) {
                summary = summary.replace("0", String.valueOf(num));
            }
            notificationAppsPreference.setSummary(summary);
            if (notificationAppCountObserver == null) {
                notificationAppCountObserver = new CountSummaryObserver(this,handler);
            }
            if (register) {
                final ContentResolver content_resolver = getContentResolver();
                content_resolver.registerContentObserver(notificationAppNumberUri, false, notificationAppCountObserver);
            }
        } else {
            String summary = getString(R.string.settings_notification_apps_closed);
            notificationAppsPreference.setSummary(summary);
        }
    }

}
