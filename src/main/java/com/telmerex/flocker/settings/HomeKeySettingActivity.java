/*
 * Guides the user through making the Home key open a bundled home component. On resume it checks
 * whether that package is installed and at least a minimum version, then offers to install or
 * upgrade it, or copies the bundled APK out of assets and hands it to the package installer.
 * Clicks on the three step preferences inspect the current default home activity or list the other
 * launchers, and the chosen launcher's package and class are stored in AppPreferences.
 * installHomeApk registers a package-added receiver once and onDestroy unregisters it. When the
 * screen is opened from the guide, the activity result is set to 10.
 */
package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.prefs.LockPrefs;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.File;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

public class HomeKeySettingActivity extends BasePreferenceActivity {
    /**
     * Defaults to true and is overwritten from the "installPrompt" extra on each resume; when it
     * is false, onResume skips the version dialogs and goes straight to installHomeApk.
     */
    private boolean installPrompt = true;

    // 是否是从指导界面跳到home设置
    private boolean fromGuide;

    /**
     * Created and registered only on the first installHomeApk call, so repeated installs never
     * stack receivers; onDestroy unregisters it only if it was created.
     */
    private BroadcastReceiver packageReceiver;

    /**
     * Read from the "forceUpgrade" extra; when true, onResume bypasses the prompts and installs
     * the bundled APK immediately.
     */
    private boolean forceUpgrade;

    /**
     * While true, onResume returns right after super.onResume without rereading extras or showing
     * dialogs; installHomeApk resets it to false.
     */
    boolean needsRecheck;

    /**
     * 把当前系统的所有启动器在一个列表上显示出来，让用户选择，默认打开方式 resolveInfos - 当前系统所有的HOME
     * 启动器
     */
    private void showHomeChooser(Vector<ResolveInfo> resolveInfos) {
        String title = getString(R.string.home_key_guide_step3_title);
        // All three arrays are filled at the same index from the same ResolveInfo, so the index
        // the list dialog reports picks a matching class, package and label.
        final String classNames[] = new String[resolveInfos.size()];
        final String packageNames[] = new String[resolveInfos.size()];
        final String homeAppNames[] = new String[resolveInfos.size()];
        Drawable homeAppIcons[] = new Drawable[resolveInfos.size()];
        // 显示对话框选择home
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo info = resolveInfos.elementAt(i);
            classNames[i] = info.activityInfo.name;
            packageNames[i] = info.activityInfo.packageName;
            homeAppNames[i] = AppUtils.getResolveInfoLabel(this, info);
            homeAppIcons[i] = info.loadIcon(getPackageManager());
        }

        DialogHelper.showListDialog(this, title, homeAppNames, homeAppIcons, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only a non-negative index counts as a choice; any other value just dismisses the
                // dialog without storing anything.
                if (which >= 0) {
                    final String sels = classNames[which];
                    final String selsName = packageNames[which];
                    AppPreferences.setHomePackageName(HomeKeySettingActivity.this, selsName);
                    AppPreferences.setHomeClassName(HomeKeySettingActivity.this, sels);

                    // The toast is the success prefix, then the chosen launcher's label, then the
                    // success postfix, all concatenated with no separators.
                    StringBuffer toast = new StringBuffer();
                    toast.append(getString(R.string.home_key_guide_step3_success_prefix));
                    toast.append(homeAppNames[which]);
                    toast.append(getString(R.string.home_key_guide_step3_success_postfix));

                    DialogHelper.showToast(HomeKeySettingActivity.this, toast.toString());
                }
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Copies assets/apk/Home.apk into the app's files directory and starts an ACTION_VIEW intent
     * with the package-archive MIME type so the system installer opens it. It returns false and
     * shows the download-failure toast if any step throws.
     */
    final boolean installHomeApk() {
        needsRecheck = false;

        if (this.packageReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a "package:" data URI, so without this scheme the filter
            // would never match ACTION_PACKAGE_ADDED.
            filter.addDataScheme("package");
            this.packageReceiver = new PackageAddedReceiver(this, (byte) 0);
            registerReceiver(this.packageReceiver, filter);
        }
        AssetManager assetManager = getAssets();
        boolean ret = true;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open("apk/Home.apk");
            // openFileOutput writes into getFilesDir(), which is why the File built on the next
            // line points at the same copy for the installer Uri.
            os = this.openFileOutput("Home.apk", MODE_WORLD_READABLE);
            File file = new File(this.getFilesDir(), "Home.apk");
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at end of stream, and each pass writes only the bytes actually
                // read, so a final partial 1024-byte chunk is not padded.
                final int read = is.read(buffer);
                if (read == -1)
                    break;
                os.write(buffer, 0, read);
            }
            // The streams are flushed and closed before the installer starts so it sees a complete
            // file; the finally block closes them again and ignores errors from that second close.
            is.close();
            os.flush();
            os.close();
            Intent actionView = new Intent(Intent.ACTION_VIEW);
            actionView.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            this.startActivity(actionView);
        } catch (Exception e) {
            Log.e("FLocker.App", "Failed to install Home.apk: ", e);
            DialogHelper.showToast(this, R.string.home_key_guide_flocker_download_fail);
            ret = false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
            try {
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    // 打开系统的启动器选择界面，并通知Home组件锁屏状态和锁屏包名
    static void showHomeResolver(HomeKeySettingActivity activity) {
        // First tries to open the framework ResolverActivity explicitly with the home intent; if
        // that launch throws, it falls back to a plain MAIN/HOME intent. Either way it then sends
        // two broadcasts to the home component: lock screen off and self-finished, and this app's
        // package name. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in a stopped package get
        // them.
        DialogHelper.showToast(activity, R.string.choose_lock_home_always);
        try {
            Intent intent = AppUtils.createHomeIntent();
            intent.setClassName("android", "com.android.internal.app.ResolverActivity");
            intent.putExtra("disableHomeGoTo", true);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("FLocker.App", "Failed to launch ResolverActivity: ", e);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.putExtra("disableHomeGoTo", true);
            activity.startActivity(intent);
        }
        activity.sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_STATE")
                .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_ON", false)
                .putExtra("com.telmerex.flocker.home.EXTRA_LOCKSCREEN_SELF_FINISHED", true)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
        activity.sendBroadcast(new Intent("com.telmerex.flocker.home.UPDATE_LOCKSCREEN_PACKAGE")
                .putExtra("com.telmerex.flocker.home.EXTRA_PACKAGE_NAME", activity.getPackageName())
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
    }

    // 判断当前系统的默认home启动器包名
    private String getDefaultHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        // Returns null when resolution lands on the "android" package, which happens when no
        // default is set and the system chooser would appear. It also returns null when the stock
        // launcher of one particular device brand is the default on that brand. Otherwise it
        // returns the default launcher's package name.
        return (info.activityInfo != null && !info.activityInfo.packageName.equals("android") &&
                !(Build.BRAND.equals("Xiaomi") && info.activityInfo.packageName.equals("com.miui.home"))) ?
                info.activityInfo.packageName : null;
    }

    @Override
    protected final int getPreferencesResId() {
        getIntent().getAction();
        // Stores the id in the inherited preferencesResId field as well as returning it.
        preferencesResId = R.xml.home_key_setting_prefs;
        return preferencesResId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        // 如果是从指导界面跳转过来的，退出时，设置结果值为10
        if (fromGuide) {
            // onResume also sets this result, so a guide caller receives 10 however the screen is
            // closed.
            setResult(10);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        try {
            boolean ret = false;
            // A preference without a key makes equals throw here, and the outer catch turns that
            // into a false return.
            if (preference.getKey().equals("prefs_homekey.step1")) {
                String defaultHomePackage = getDefaultHomePackage();
                // 还本身原来的home按键设置
                if (!TextUtils.isEmpty(defaultHomePackage)) {
                    // Step 1 with a default launcher set: the dialog's ConfirmClickListener
                    // receives that launcher's package name.
                    DialogHelper.showDialog(this, getString(R.string.home_key_guide_step1_title),
                            getString(R.string.home_key_guide_step1_message),
                            getString(R.string.cmd_install),
                            getString(R.string.not_now),
                            getResources().getDrawable(R.drawable.key),
                            new ConfirmClickListener(this, defaultHomePackage), false);
                }
                else {
                    // 没安装第三方app，直接给默认启动器
                    LockPrefs lockPrefs = new LockPrefs(this.getApplicationContext());
                    // With no default launcher, clearing the stored package and class resets the
                    // Home target before the success toast.
                    AppPreferences.setHomePackageName(this, null);
                    AppPreferences.setHomeClassName(this, null);
                    DialogHelper.showToast(this, R.string.home_key_guide_step1_success);
                }
            } else if (preference.getKey().equals("prefs_homekey.step2")) {
                String defaultHomePackage = getDefaultHomePackage();
                // 判断flocker是否是默认home启动器
                if (!TextUtils.isEmpty(defaultHomePackage)) {
                    // Step 2 with a default launcher: success only if it is the home component or
                    // this app itself; with no default, the dialog lets
                    // SetDefaultHomeClickListener proceed.
                    if (defaultHomePackage.equals("com.telmerex.flocker.home")
                            || defaultHomePackage.equals(getPackageName())) {
                        DialogHelper.showToast(this, R.string.home_key_guide_success);
                    } else {
                        DialogHelper.showToast(this, R.string.home_key_guide_fail_message);
                    }
                } else {
                    // 用户原有的启动器设置成flocker
                    DialogHelper.showDialog(this, getString(R.string.home_key_guide_step2_title),
                            getString(R.string.home_key_guide_step2_message),
                            getString(R.string.cmd_install),
                            getString(R.string.not_now),
                            getResources().getDrawable(R.drawable.key2),
                            new SetDefaultHomeClickListener(this), false);
                }
            } else if (preference.getKey().equals("prefs_homekey.step3")) {
                // 有多个启动器时，提供给用户选择
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                List<ResolveInfo> launcherAppList = getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                Vector<ResolveInfo> resolveInfos = new Vector<ResolveInfo>();
                if (launcherAppList != null) {
                    for (ResolveInfo resolveInfoItem : launcherAppList) {
                        // Excludes this app and the home component, so the chooser lists only
                        // other launchers; if none remain, no dialog appears.
                        if (resolveInfoItem != null
                                && !getPackageName().equals(resolveInfoItem.activityInfo.packageName)
                                && !"com.telmerex.flocker.home".equals(resolveInfoItem.activityInfo.packageName))
                            resolveInfos.add(resolveInfoItem);
                    }
                }

                if (resolveInfos.size() > 0)
                    showHomeChooser(resolveInfos);
            }
            // The base class still handles every click after the step-specific code, and any
            // exception in either part makes the method return false.
            ret = super.onPreferenceTreeClick(preferenceScreen, preference);
            return ret;
        } catch (Exception e) {
            return false;
        }
    }

    // 检查Home组件是否已安装且为最新版本，否则提示安装或升级
    @Override
    public void onResume() {
        super.onResume();
        if (needsRecheck) {
            return;
        }
        Intent intent = getIntent();
        // Extras are reread on every resume; without extras, the fields keep their earlier values
        // (initially fromGuide false, installPrompt true).
        if (intent.getExtras() != null) {
            fromGuide = intent.getExtras().getBoolean("fromguide");
            forceUpgrade = intent.getExtras().getBoolean("forceUpgrade");
            installPrompt = intent.getExtras().getBoolean("installPrompt", true);
        }
        if (fromGuide) {
            setResult(10);
        }
        if (installPrompt && !forceUpgrade) {
            PackageInfo packageInfo = LockUtils.getPackageInfo(this, "com.telmerex.flocker.home");
            if (null == packageInfo) {
                // The home component is not installed, so InstallClickListener is offered.
                DialogHelper.showDialog(this, getString(R.string.install_flocker_title),
                        String.format(getString(R.string.install_flocker_message, "1.6")),
                        getString(R.string.cmd_install),
                        getString(R.string.not_now),
                        null,
                        new InstallClickListener(this), false);
            } else {
                boolean newerVersion = false;
                boolean firstVersion = false;
                int minVersionCode = 6;
                // Worked cases with a minimum of 6: versionCode 1 shows the update-info dialog
                // with UpdateClickListener, versionCode 4 shows the upgrade dialog with
                // UpgradeClickListener, and 6 or more shows nothing.
                if (minVersionCode > packageInfo.versionCode) {
                    if (1 == packageInfo.versionCode) {
                        newerVersion = true;
                        firstVersion = true;
                    } else {
                        newerVersion = true;
                    }
                }
                String versionName = packageInfo.versionName;
                if (newerVersion) {
                    getResources();
                    if (firstVersion) {
                        String desc = String.format(getString(R.string.brilezo_update_info_link), versionName);
                        DialogHelper.showDialog(this,
                                getString(R.string.install_flocker_title),
                                desc, getString(R.string.cmd_install),
                                getString(R.string.not_now),
                                null,
                                new UpdateClickListener(this),
                                false);
                    } else {
                        String desc = String.format(getString(R.string.brilezo_update_desc), versionName);
                        DialogHelper.showDialog(this,
                                getString(R.string.install_flocker_title),
                                desc,
                                getString(R.string.cmd_install),
                                getString(R.string.not_now),
                                null,
                                new UpgradeClickListener(this),
                                false);
                    }
                }
            }
        } else {
            // Reached when installPrompt is false or forceUpgrade is true.
            installHomeApk();
        }
    }
}
