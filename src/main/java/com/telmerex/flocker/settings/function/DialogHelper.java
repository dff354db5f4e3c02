/*
 * Builds and shows the app's custom dialogs and toasts. The four show*Dialog builders share one
 * pattern: they return null for a null activity, configure a CustomDialogBuilder, create the
 * dialog, size its window to the screen width minus the dialog_margin dimension, center it and
 * show it. The two list builders also catch any failure and return what was built so far. The
 * named prompts (rate, tip, upgrade, retry, restart, comment, setup, package) are thin wrappers
 * that pick strings and a dedicated click listener, and checkAccessAndPrompt chooses among several
 * of them. showToast inflates a custom layout and hands the display to the main thread.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.widget.ChoiceItem;
import com.telmerex.flocker.settings.widget.CustomDialog;
import com.telmerex.flocker.settings.widget.CustomDialogBuilder;

public final class DialogHelper {

    /**
     * Returns the shown dialog, or null when context is null. The same listener receives every
     * button press, so it must tell buttons apart by its which argument. With cancelable false,
     * back presses and outside touches do not close the dialog.
     */
    public static CustomDialog showDialog(Activity context, String title, String msg,
            String okTxt, String cancelTxt, Drawable icon,
            DialogInterface.OnClickListener listener, boolean cancelable) {
        CustomDialog dialog = null;
        if (context != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setIcon(icon);
            if (!TextUtils.isEmpty(okTxt)) {
                // Ok text without cancel text gives a single button, and with both texts ok
                // becomes the positive button. Empty ok text adds no ok button at all.
                if (TextUtils.isEmpty(cancelTxt) && TextUtils.isEmpty(null)) // only okTxt
                    builder.setSingleButton(okTxt, listener);
                else //have okTxt
                    builder.setPositiveButton(okTxt, listener);
            }
            if (!TextUtils.isEmpty(cancelTxt)) {
                builder.setNegativeButton(cancelTxt, listener);
            }
            if (!TextUtils.isEmpty(null)) {
                builder.setNeutralButton(listener);
            }

            dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The float difference is truncated by the int cast; for example, a 1080 px screen
            // with a 96 px margin gives a 984 px wide window, set before show().
            lp.width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dialog_margin));
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        return dialog;
    }
    
    /**
     * Same sizing and centering as showDialog, but the buttons are hidden, so the caller keeps the
     * returned dialog to close it when cancelable is false.
     */
    public static CustomDialog showSimpleDialog(Activity context, String title,
            String msg, boolean cancelable) {
        CustomDialog dialog = null;
        if (context != null) {
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.hideButtons();
            
            dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dialog_margin));
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        return dialog;
    }
    
    /**
     * Single-choice list: checkedItem is handed to the builder as the preselected index, and
     * listener receives the picks. It is always cancelable.
     */
    public static CustomDialog showListDialog(Activity context, String title, CharSequence[] items, Drawable[] iconDrawables, int checkedItem, DialogInterface.OnClickListener listener) {
        CustomDialog dialog = null;
        if (context != null) {
            try {
                CustomDialogBuilder builder = new CustomDialogBuilder(context);
                builder.setTitle(title);
                // items must be non-null, and iconDrawables, when given, must be at least as long
                // as items. Otherwise the exception is caught below and null is returned, because
                // no dialog was created yet.
                ChoiceItem[] choiceItems = new ChoiceItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    choiceItems[i] = new ChoiceItem();
                    choiceItems[i].text = items[i].toString();
                    if (iconDrawables != null)
                        choiceItems[i].icon = iconDrawables[i];
                }
                builder.setSingleChoiceItems(choiceItems, checkedItem, listener);
                if (!TextUtils.isEmpty(null)) {
                    builder.setPositiveButton(null, listener);
                }
                if (!TextUtils.isEmpty(null)) {
                    builder.setNegativeButton(null, listener);
                }
                if (!TextUtils.isEmpty(null)) {
                    builder.setNeutralButton(listener);
                }
                dialog = builder.create();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dialog_margin));
                window.setGravity(Gravity.CENTER);
                window.setAttributes(lp);
                dialog.setCancelable(true);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * Flat items plus optional expandable groups read from groupData; childClickListener receives
     * the child picks.
     */
    public static CustomDialog showExpandableListDialog(Activity context, String title, CharSequence[] items, Drawable[] iconDrawables, Bundle groupData, DialogInterface.OnClickListener listener, ExpandableListView.OnChildClickListener childClickListener) {
        CustomDialog dialog = null;
        if (context != null) {
            try {
                CustomDialogBuilder builder = new CustomDialogBuilder(context);
                builder.setTitle(title);
                ChoiceItem[] choiceItems = new ChoiceItem[items.length];
                for (int i = 0; i < items.length; i++) {
                    choiceItems[i] = new ChoiceItem();
                    choiceItems[i].text = items[i].toString();
                    if (iconDrawables != null)
                        choiceItems[i].icon = iconDrawables[i];
                }
                builder.setItems(choiceItems, listener);
                // All four entries must be present for groups to appear: groupMsg as a
                // CharSequence array, groupIcon as an int array, and the two per-group
                // CharSequence matrices. If any is missing, only the flat items show. A
                // wrong-typed groupIcon, chirdMsg or chirdIconPath throws a ClassCastException,
                // which the catch turns into a null result.
                if (groupData != null) {
                    CharSequence[] groupMsg = groupData.getCharSequenceArray("groupMsg");
                    int[] groupIcon = (int[]) groupData.get("groupIcon");
                    CharSequence[][] chirdMsg = (CharSequence[][]) groupData.get("chirdMsg");
                    CharSequence[][] chirdIconPath = (CharSequence[][]) groupData.get("chirdIconPath");
                    if (groupMsg != null && groupIcon!=null && 
                            chirdMsg!=null && chirdIconPath!=null) {
                        builder.setExpandableItems(groupMsg, groupIcon, chirdMsg, chirdIconPath, childClickListener);
                    }
                }
                dialog = builder.create();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (AppUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.dialog_margin));
                window.setGravity(Gravity.CENTER);
                window.setAttributes(lp);
                dialog.setCancelable(true);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }
    
    /**
     * Non-cancelable two-button prompt whose clicks go to RateClickListener; checkAccessAndPrompt
     * shows it when no network is available.
     */
    public static void showRateDialog(Activity activity) {
        DialogHelper.showDialog(activity,
                activity.getString(R.string.ratedlg_title),
                activity.getResources().getString(R.string.dialog_subscription_finsh_message),
                activity.getString(R.string.ratedlg_rate),
                activity.getString(R.string.ratedlg_button3),
                null,
                new RateClickListener(activity), 
                false);
    }
    
    /**
     * msgId supplies the dialog title and tip_title supplies the message body; clicks go to
     * TipClickListener.
     */
    public static void showTipDialog(Activity activity, int msgId) {
        DialogHelper.showDialog(activity,
                activity.getString(msgId),
                activity.getString(R.string.tip_title),
                activity.getString(R.string.tip_ok),
                activity.getString(R.string.tip_cancel),
                null,
                new TipClickListener(activity),
                false);
    }
    
    public static void showToast(Context context, int msgId) {
        // Resolves the string resource, then delegates to the String overload.
        showToast(context, context.getString(msgId));
    }
    
    public static void showToast(Context context, String msg) {
        // Empty text or a null context shows nothing.
        if (!TextUtils.isEmpty(msg) && context!=null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastRoot = inflater.inflate(R.layout.common_toast, null);
            TextView message = (TextView) toastRoot.findViewById(R.id.toast_textview);
            message.setText(msg);
            // setTextSize(float) takes scaled pixels, so this is 18 sp.
            message.setTextSize(18);
            ToastRunnable toaster = new ToastRunnable(context, toastRoot);
            // Inflation runs on the calling thread, but ToastRunnable is posted to the main
            // looper, so the toast itself is shown on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(toaster);
        }
    }
    
    /**
     * Returns true when the caller's action should be blocked. The checks run in a fixed order and
     * only the first that fails is reported: no network; then low storage with isCloseNetEnabled
     * on; then no mobile data connection with isConnByWifiEnabled on; then unmounted external
     * storage when checkSDStatus is set. With prompt false, nothing is shown and only the result
     * is returned.
     */
    public static boolean checkAccessAndPrompt(Activity activity, int msgId,
            boolean checkSDStatus, boolean prompt) {
        boolean prevented = false;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (prompt) {
                showRateDialog(activity);
            }
            prevented = true;
        } else if (AppUtils.isStorageLow() && AppPreferences.isCloseNetEnabled(AppContext.context)) {
            if (prompt) {
                // The storage-low message is formatted with 15 and a literal percent sign as its
                // two arguments.
                showDialog(activity, activity.getString(R.string.dialog_insufficient_memory_title),
                        String.format(activity.getString(R.string.dialog_storage_low_msg), 15, "%"),
                        activity.getString(R.string.dialog_storage_low_btn_ok),
                        activity.getString(R.string.dialog_storage_low_btn_cancel),
                        null,
                        new AccessClickListener(activity),
                        false);
            }
            prevented = true;
        } else if (!NetworkUtils.isMobileDataConnected(activity) && AppPreferences.isConnByWifiEnabled(activity)) {
            if (prompt) {
                showTipDialog(activity, msgId);
            }
            prevented = true;
        } else if (!AppUtils.isExternalStorageMounted() && checkSDStatus) {
            if (prompt) {
                showToast(activity, R.string.dialog_checkSD_msg);
            }
            prevented = true;
        }
        return prevented;
    }
    
    public static void showUpgradeDialog(Activity context) {
        String sceneName = LockUtils.getAppLabel(AppContext.context);
        // The message joins upgrade_msg1, the app label, a full-width comma and
        // flocker_upgrade_msg2. The title and the positive button both start with upgrade_title.
        String message = context.getString(R.string.upgrade_msg1) + sceneName + "，" + AppContext.context.getResources().getString(R.string.flocker_upgrade_msg2);
        String title = context.getString(R.string.upgrade_title) + sceneName;

        DialogHelper.showDialog(context,
                title, 
                message, 
                context.getString(R.string.upgrade_title), 
                context.getString(R.string.tip_cancel), 
                null,
                new UpgradeClickListener(context),
                false);
    }
    
    /**
     * action is passed unchanged to RetryClickListener, and any exception while showing is printed
     * and swallowed.
     */
    public static void showRetryDialog(Activity context, int action) {
        try {
            DialogHelper.showDialog(context,
                    context.getString(R.string.retry_title), 
                    context.getString(R.string.retry_msg), 
                    context.getString(R.string.retry_title2), 
                    context.getString(R.string.tip_cancel), 
                    null,
                    new RetryClickListener(context, action),
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showRestartDialog (Activity context) {
        DialogHelper.showDialog(context, context.getString(R.string.dialog_flockeroff_title),
                context.getString(R.string.dialog_flockeroff_msg), 
                context.getString(R.string.dialog_flockeroff_confirm), 
                context.getString(R.string.tip_cancel),
                null,
                new ConfirmClickListener(context),
                false);
    }
    
    /**
     * The prompt is gated by pref_show_comment, which defaults to 1. A positive value is reset to
     * 0 without prompting, so the first call only arms it: a fresh install reads 1 and writes 0,
     * and the next call with network shows the dialog. While the value stays 0, every call with
     * network prompts; a negative value never prompts and is left as it is.
     */
    public static void showCommentPrompt(final Activity activity) {
        SharedPreferences prefs = AppPreferences.getInstance(activity);
        int notyet = prefs.getInt("pref_show_comment", 1);
        
        if (notyet != 0) {
            if (notyet > 0) {
                // commit() writes synchronously, so the 0 is stored before this method returns.
                prefs.edit().putInt("pref_show_comment", 0).commit();
            }
        } else {            
            // only prompt while the network is available
            if( NetworkUtils.isNetworkAvailable(activity) ) {
                try {
                    String title = activity.getString(R.string.rate_threenum_title_new);
                    String message = activity.getString(R.string.rate_threenum_msg_new);
                    String netativeTxt = activity.getString(R.string.rate_threenum_btn_customservice);
                    DialogHelper.showDialog(activity, title, message, activity.getString(R.string.rate_threenum_btn_gogeneral), netativeTxt, null, new CommentClickListener(activity, prefs), false);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks once to set the lock screen up (home key, start with the phone); either answer marks
     * the setup as done, the positive one opens the guide.
     */
    public static void showSetupDialog(Activity activity) {
        // Not cancelable, so back presses and outside touches leave it open; SetupClickListener
        // handles both buttons.
        showDialog(activity, activity.getString(R.string.setup_title),
                activity.getString(R.string.setup_message),
                activity.getString(R.string.setup_ok),
                activity.getString(R.string.not_now),
                null,
                new SetupClickListener(activity),
                false);
    }

    /**
     * The package check failed: offers this app's info page, where it can be repaired.
     */
    public static void showPackageDialog(Activity activity) {
        // Same non-cancelable form; PackageClickListener receives the ok and cancel presses.
        showDialog(activity, activity.getString(R.string.package_title),
                activity.getString(R.string.package_message),
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel),
                null,
                new PackageClickListener(activity),
                false);
    }

    /**
     * The prompts that wait for a later visit: the comment prompt.
     */
    public static void showPendingDialogs(Activity activity) {
        showCommentPrompt(activity);
    }

    /**
     * Clears the scene's unlock code: the scene asks for a new one the next time it locks.
     */
    public static void resetSceneCode(Activity activity, int sceneId) {
        // The key is the decimal string of sceneId plus 58100000, so scene 222 uses key 58100222.
        // commit() stores the false before the toast is posted.
        AppPreferences.getPreferences(activity).edit()
                .putBoolean(String.valueOf(sceneId + 58100000), false).commit();
        showToast(activity, R.string.scene_code_reset);
    }
}
