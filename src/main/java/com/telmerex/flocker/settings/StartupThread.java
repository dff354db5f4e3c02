/*
 * Does MainActivity's startup work on a separate thread. In order, it may migrate old preferences,
 * loads the host IP file, drops to background priority, enables the lock-screen receiver and
 * clears the data directory. It then resets first-run flags or scene flag 201, increments the
 * launch count, and, when an old version of a companion package is installed, launches that
 * package's uninstall screen. Any exception ends the run and is only printed, so the later steps
 * are skipped.
 */
package com.telmerex.flocker.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.brilezo.lock.host.HostDataLoader;
import com.brilezo.lock.prefs.AppSettings;
import com.brilezo.lock.prefs.VersionStore;
import com.brilezo.lock.scene.SceneManager;
import com.brilezo.lock.scene.SceneStore;
import com.brilezo.lock.util.ComponentUtil;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;

import java.io.File;

final class StartupThread extends Thread {
    final MainActivity activity;

    public StartupThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        String packageName;
        try {
            // isUpdate becomes true when the installed version code is above 3030 or the lookup
            // fails. Old preferences are migrated only when it stays false.
            boolean isUpdate = false;
            packageName = activity.getPackageName();
            try {
                PackageInfo packageInfo = activity.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (packageInfo.versionCode > 3030) {
                    isUpdate = true;
                }
            } catch (PackageManager.NameNotFoundException e1) {
                isUpdate = true;
            }
            File currentXML = new File("/data/data/" + packageName
                    + "/shared_prefs/qigm_lock@v02.xml");
            File e2XML = new File("/data/data/" + packageName
                    + "/shared_prefs/" + packageName + "_preferences.xml");
            // Migration needs the old prefs file present and the default shared-prefs file absent.
            // For example, a version at or below 3030 with only the old file migrates.
            if ((currentXML.exists()) && !e2XML.exists() && !isUpdate) {
                MainActivity.migrateOldPreferences(activity);
            }
            HostDataLoader.loadIpFile();
            // Priority is lowered only after migration and the IP file load, so those two run at
            // the thread's starting priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            ComponentUtil
                    .enableComponent(
                            activity.getApplicationContext(),
                            "com.telmerex.flocker.lockscreen.LockscreenReceiver");
            MainActivity.clearDataDirectory();
            VersionStore versionStore = new VersionStore(activity.getApplicationContext());
            String version = LockUtils.getVersionCode(activity.getApplicationContext()) + "";
            int dbVersion = versionStore.getSavedVersion(100);
            // Versions are compared as strings, and the saved version defaults to 100. A match
            // plus needsMigration clears the first-run and checked flags, sets prefs_first_run to
            // true (VideoGuideActivity reads this key) and stores false for scene flag 201.
            if (((dbVersion + "")
                            .equals(version)) && versionStore.needsMigration()) {
                versionStore.setFirstRunDone(false);
                versionStore.setChecked(false);
                versionStore.close();
                AppPreferences.getInstance(activity.getApplicationContext()).edit().putBoolean("prefs_first_run", true)
                        .commit();
                SceneStore sceneStore = new SceneStore(activity.getApplicationContext());
                sceneStore.putBoolean(201, false);
                sceneStore.commit();
            } else {
                // The version store is closed before any other store is written, in both branches.
                versionStore.close();
                if (AppUtils.isExternalStorageMounted()) {
                    File rootdir = AppUtils.ensureDirectory("/DockLock_Full/SceneData/");
                    // Otherwise flag 201 is set false when the scene directory exists but the file
                    // for scene 222 does not.
                    if (rootdir.exists()
                            && !new File(rootdir, SceneManager
                                    .getSceneFileName(222L)).exists()) {
                        SceneStore sceneStore = new SceneStore(
                                activity.getApplicationContext());
                        sceneStore.putBoolean(201, false);
                        sceneStore.commit();
                    }
                }
            }
            AppSettings appSettings = new AppSettings(activity.getApplicationContext());
            appSettings.setLaunchCount(appSettings.getLaunchCount() + 1);
            appSettings.save();
            PackageInfo packageInfo = LockUtils.getPackageInfo(activity.getApplicationContext(), "com.brilezo.dockonelock");
            // Applies when the companion package has version code 6 or lower. It posts the main
            // task and deletes a leftover onelock.apk from the app's files directory (checked only
            // when external storage is mounted). It then opens the companion's UnInstallActivity
            // in a new, cleared task.
            if (packageInfo != null && 7 > packageInfo.versionCode) {
                MainActivity.postMainTask(activity);
                if (AppUtils.isExternalStorageMounted()) {
                    File rootdir = activity.getFilesDir();
                    File apkFile = new File(rootdir, "onelock.apk");
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setComponent(new ComponentName("com.brilezo.dockonelock", "com.brilezo.dockonelock.UnInstallActivity"));
                activity.startActivity(intent);
            }
            // Gets the scene manager instance here on the background thread, after all the setup
            // above.
            SceneManager.getInstance();   
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
