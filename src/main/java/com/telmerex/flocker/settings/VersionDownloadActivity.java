/*
 * Drives an app update chosen by the "action" extra. Actions 1 and 5 start a download after
 * network and storage checks, and 5 also marks it an upgrade. Action 2 asks whether to stop a
 * running download, 3 installs the downloaded APK, 4 shows the update dialog, and any other value
 * finishes. Download state is kept in VersionStore under versionId, and running downloads are
 * looked up in VersionDownService.downloadTasks. Download results come in through onDownloadResult
 * and are handled by VersionDownloadRunnable on the UI thread.
 */
package com.telmerex.flocker.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilezo.lock.net.ConnectivityMonitor;
import com.brilezo.lock.net.DownloadResultListener;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.prefs.VersionStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.CustomDialog;

import java.io.File;

public class VersionDownloadActivity extends BaseActivity implements DialogInterface.OnCancelListener, DownloadResultListener {
    /**
     * Set while the download progress dialog is showing. dismissProgressDialog nulls it, so
     * calling that again does nothing.
     */
    CustomDialog progressDialog;
    /**
     * The VersionStore key and also the notification id cancelled in installApk.
     */
    int versionId = 100;
    /**
     * Chooses between the upgrade and update labels in showUpdateDialog.
     */
    public boolean isUpgrade = false;
    
    /**
     * Value of the "action" extra; stays 0 when the extras hold none.
     */
    private int action = 0;

    static void dismissProgressDialog(VersionDownloadActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * Returns true when it has shown a blocking dialog, so the caller must not start the download.
     * At most one dialog is shown, checked in this order: no network; then low storage while the
     * close-net preference is on; then no Wi-Fi while the Wi-Fi-only preference is on.
     */
    private boolean checkPreconditions(Activity activity) {
        boolean handled = false;
        
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String leftButton = activity.getString(R.string.dialog_no_connection_settings);
            String rightButton = activity.getString(R.string.dialog_no_connection_continue);
            String message = activity.getString(R.string.dialog_no_connection_message_current);
            DialogHelper.showDialog(this, activity.getResources().getString(R.string.no_connection), message, leftButton, rightButton, null,
                    new WirelessSettingsClickListener(this, activity), false);
            handled = true;
        } else if (AppUtils.isStorageLow() && AppPreferences.isCloseNetEnabled(FLockerApp.appContext)) {
            String rightButton = activity.getString(R.string.dialog_insufficient_capacity_change);
            String leftButton = activity.getString(R.string.version_download_cancel);
            // 15 and "%" are passed as format arguments, so the percent sign needs no escaping in
            // the string resource.
            String message = String.format(activity.getString(R.string.dialog_insufficient_capacity_message), 15, "%");
            String title = activity.getString(R.string.dialog_insufficient_capacity_title);
            DialogHelper.showDialog(this, title, message, leftButton, rightButton, null,
                    new DownloadSettingsClickListener(this, activity), false);
            handled = true;
        } else if (!NetworkUtils.isWifiConnected(activity) && AppPreferences.isConnByWifiEnabled(activity)) {
            String message = activity.getString(R.string.dialog_not_wifi_message);
            String leftButton = activity.getString(R.string.dialog_not_wifi_change);
            String rightButton = activity.getString(R.string.dialog_not_wifi_continue);
            String title = activity.getString(R.string.dialog_not_wifi_title);
            DialogHelper.showDialog(activity, title, message, leftButton, rightButton,
                    null, new WifiPrefClickListener(this, activity), false);
            handled = true;
        }
        return handled;
    }

    private void showProgressDialog() {
        progressDialog = DialogHelper
                .showSimpleDialog(
                        this,
                        getString(R.string.downloading_title),
                        getString(R.string.download_version),
                        true);
        // The dialog is cancellable, and cancelling it finishes the activity through onCancel.
        progressDialog.setOnCancelListener(this);
    }

    // Installs a finished download, reports one still running, or offers the update.
    static void checkDownloadState(VersionDownloadActivity activity) {
        VersionStore versionStore = new VersionStore(activity);
        // Status 4 is taken as a finished download and status 2 with a live task as a running one.
        // Every other case, including status 2 with no task, offers the update.
        if (versionStore.getStatus(activity.versionId) == 4) {
            activity.installApk();
        } else if (versionStore.getStatus(activity.versionId) == 2 && VersionDownService.downloadTasks != null
                && VersionDownService.downloadTasks.get("" + activity.versionId) != null) {
            DialogHelper.showToast(activity, R.string.download_already_running);
            activity.finish();
        } else {
            activity.showUpdateDialog();
        }
        // installApk and showUpdateDialog each open and close their own store, separate from this
        // one.
        versionStore.close();
    }
    
    /**
     * The message is the version label plus the stored title, a newline, then the description with
     * carriage returns removed. An empty description finishes the screen without a dialog. The
     * button reads install when the status is 4, otherwise the upgrade or update label chosen by
     * isUpgrade.
     */
    final void showUpdateDialog() {
        StringBuffer sbMsg = new StringBuffer();
        VersionStore versionStore = new VersionStore(this);
        String description = versionStore.getDescription(versionId);
        String title = getString(R.string.version_text) + versionStore.getTitle(versionId);
        if (TextUtils.isEmpty(description)) {
            // The store is closed on this early return as well.
            versionStore.close();
            finish();
            return;
        }
        description = description.replace("\r", "");
        sbMsg.append(title).append("\n");
        sbMsg.append(description);
        String alert_title = getString(R.string.app_name) + getString(R.string.dialog_version_alert_new);
        String msgs = sbMsg.toString();
        String update = getString(isUpgrade ? R.string.upgrade_FLocker: R.string.dialog_version_alert_update);
        if (versionStore.getStatus(versionId) == 4) {
            update = getString(R.string.dialog_install);
        }
        String cancel = getString(R.string.cancel);
        versionStore.close();
        DialogHelper.showDialog(this, alert_title, msgs, update, cancel, null,
                new VersionUpdateClickListener(this), false);
    }

    public final void installApk() {
    	if(AppUtils.isExternalStorageMounted()){
		    VersionStore versionStore = new VersionStore(this);
		    // Only the part after the last "/" of the stored file name is kept and looked up in
		    // the download directory, so "x/y/app.apk" gives "app.apk".
		    String filePath = versionStore.getFileName(versionId).substring(versionStore.getFileName(versionId).lastIndexOf("/") + 1,
		            versionStore.getFileName(versionId).length());
		    File rootdir = AppUtils.ensureDirectory("/DockLock_Full/Down/");
		    File apkFile = new File(rootdir, filePath);
		    if (!apkFile.exists()) {
		        // When the file is gone, the status is reset to 0 so the download no longer counts
		        // as finished.
		        versionStore.setStatus(versionId, 0);
		        DialogHelper.showToast(this, R.string.no_entry);
		    } else {
		        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        // Removes the download notification, which uses versionId as its id.
		        manager.cancel(versionId);
		        Intent installIntent = new Intent();
		        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        installIntent.setAction(Intent.ACTION_VIEW);
		        // Passes the APK to the system installer through a view intent with the
		        // package-archive MIME type.
		        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		        startActivity(installIntent);
		    }
		    versionStore.close();
    	}else{
    		DialogHelper.showToast(this, R.string.no_sdcard);
    	}
        // Every path finishes the activity, including the one without external storage.
        finish();
    }

    @Override
    public final void onDownloadResult(boolean isSuccess) {
        // The result may arrive off the main thread, so its handling is posted to the UI thread.
        runOnUiThread(new VersionDownloadRunnable(this, isSuccess));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            action = intent.getExtras().getInt("action");

            // Action 1 sets isUpgrade to false and action 5 sets it to true. Only when the checks
            // pass do they show the progress dialog and register with the connectivity monitor.
            if (1 == action) {
                if (!checkPreconditions(this)) {
                    isUpgrade = false;
                    showProgressDialog();
                    ConnectivityMonitor.getInstance().register(this);
                }
            } else if (5 == action) {
                isUpgrade = true;
                if (!checkPreconditions(this)) {
                    showProgressDialog();
                    ConnectivityMonitor.getInstance().register(this);
                }
            } else if (2 == action) {
                String cancelTitle = getString(R.string.app_name);
                // The app name serves both as the dialog title and as the message's format
                // argument.
                String dialog_message = String.format(getString(R.string.dialog_download_message), cancelTitle);
                String dialog_leftbutton = getString(R.string.dialog_download_leftbutton);
                String dialog_rightbutton = getString(R.string.dialog_download_rightbutton);
                DialogHelper.showDialog(this, cancelTitle, dialog_message, dialog_leftbutton, dialog_rightbutton, null,
                        new DownloadStopClickListener(this), false);
            } else if (3 == action) {
                installApk();
            } else if (4 == action) {
                showUpdateDialog();
            } else {
                finish();
            }
        } else {
            // With no extras at all, the activity closes at once.
            finish();
        }
    }

    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
