/*
 * Turns numeric action ids into navigation. dispatchActionWithParams decodes each id's JSON
 * parameters with Gson into a small data class, then starts the matching screen or opens a URL; id
 * 4 unpacks an operation number and re-enters dispatchAction, which handles share, rating and
 * version actions. The share helpers each start ShareDialogActivity with ShareContent,
 * ShareImagePath and ShareType extras. The market helpers query for an activity that can show this
 * package's market page before starting one. Exceptions inside the try blocks are logged through
 * Logger and not rethrown.
 */
package com.telmerex.flocker.settings.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.prefs.UserAccount;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.DetailPopAppScreenActivity;
import com.telmerex.flocker.settings.SceneDetailActivity;
import com.telmerex.flocker.settings.ScenesPerCategoryActivity;
import com.telmerex.flocker.settings.SettingsActivity;
import com.telmerex.flocker.settings.ShareDialogActivity;
import com.telmerex.flocker.settings.SuggestionSettingActivity;
import com.telmerex.flocker.settings.VersionDownloadActivity;
import com.telmerex.flocker.settings.function.json.DetailAppData;
import com.telmerex.flocker.settings.function.json.DetailSceneData;
import com.telmerex.flocker.settings.function.json.FunctionData;
import com.telmerex.flocker.settings.function.json.LabelSceneData;
import com.telmerex.flocker.settings.function.json.ParamUrlData;
import com.telmerex.flocker.settings.function.json.UrlData;

public final class FunctionActions {
    
    /**
     * Runs the action with the given id; its parameters are passed as JSON.
     * 
     * @param activity
     * @param id
     * @param params
     */
    public static void dispatchActionWithParams(Activity activity, int id, String params) {
        // Returns at once for a null activity; an id with no case passes through the switch and
        // does nothing.
        if (activity == null)
            return;
        switch (id) {
            case 1:
                try {
                    Gson gson = new Gson();
                    // Gson returns null for null or empty params, so nothing starts; malformed
                    // JSON throws, and the error is logged together with the id.
                    DetailSceneData data = gson.fromJson(params, DetailSceneData.class);
                    if (data != null) {
                        Intent intent = new Intent(activity, SceneDetailActivity.class);
                        // The scene code travels under the extra sceneId, together with a fixed
                        // cursorType of 4.
                        intent.putExtra("sceneId", data.sceneCode);
                        intent.putExtra("cursorType", 4);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.log("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + id);
                    Logger.logException(e);
                }
                break;
            case 2:
                try {
                    Gson gson = new Gson();
                    // labelCode and labelName are forwarded to the per-category scene list.
                    LabelSceneData data = gson.fromJson(params, LabelSceneData.class);
                    if (data != null) {
                        Intent intent = new Intent(activity, ScenesPerCategoryActivity.class);
                        intent.putExtra("labelCode", data.labelCode);
                        intent.putExtra("labelName", data.labelName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.log("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + id);
                    Logger.logException(e);
                }
                break;
            case 3:
                // Needs no parameters; params is ignored for this id.
                Intent intent = new Intent(activity, SuggestionSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 4:
                try {
                    Gson gson = new Gson();
                    // The parameters carry only an operation number, which goes through
                    // dispatchAction; for example, an operation of 1 ends in giveGoodComment.
                    FunctionData data = gson.fromJson(params, FunctionData.class);
                    if (data != null) {
                        dispatchAction(activity, data.operation);
                    }
                } catch (Exception e) {
                    Logger.log("FlockerFunction doAction(Activity mContext, int actionid,String actionParms) has an error:" + id);
                    Logger.logException(e);
                }
                break;
            case 7:
                try {
                    Gson gson = new Gson();
                    UrlData urlData = gson.fromJson(params, UrlData.class);
                    if (urlData != null) {
                        String url = urlData.url;
                        // Only non-empty URLs starting with http are opened, which admits https as
                        // well; anything else is dropped silently.
                        if (!TextUtils.isEmpty(url)
                                && url.startsWith("http")) {
                            LockUtils.openUrl(activity, url);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
                
            case 5:
                // VersionDownloadActivity receives action 5 here, while dispatchAction's id 3
                // sends action 1.
                int actionCode = 5;
                // intent is the variable declared under case 3; a switch body is one scope, so
                // this line assigns it instead of declaring a new one.
                intent = new Intent(activity, VersionDownloadActivity.class);
                intent.putExtra("action", actionCode);
                activity.startActivity(intent);
                break;
            case 6:
                try {
                    Gson gson = new Gson();
                    DetailAppData data = gson.fromJson(params, DetailAppData.class);
                    if (data != null) {
                        // This screen and the version screen above are started without
                        // FLAG_ACTIVITY_NEW_TASK, unlike the other cases.
                        Intent appDetailintent = new Intent(activity, DetailPopAppScreenActivity.class);
                        appDetailintent.putExtra("appId", data.appId);
                        activity.startActivity(appDetailintent);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
            case 8:
                try {
                    Gson gson = new Gson();
                    ParamUrlData urlData = gson.fromJson(params, ParamUrlData.class);
                    
                    if (urlData != null) {
                        String url = urlData.paramUrl;
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            // When paramName is set and the account has a user id, the id is
                            // appended as a query parameter. A URL without '?' gets '?name=id',
                            // and one that already has a query gets '&name=id'; Uri.encode escapes
                            // the id, so a space becomes %20. Without a user id, the URL opens
                            // unchanged.
                            if (!TextUtils.isEmpty(urlData.paramName)) {
                                final UserAccount account = new UserAccount(activity);
                                String userId = account.getUserId();
                                // The account is closed right after the id is read, before the URL
                                // is built.
                                account.close();
                                if (!TextUtils.isEmpty(userId)) {
                                    url = url + (url.contains("?") ? "&" : "?") + urlData.paramName + "=" + Uri.encode(userId);
                                }
                            }
                            LockUtils.openUrl(activity, url);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
        }
    }
    
    /**
     * Handles the parameterless operations. activity must be non-null here, and other ids do
     * nothing.
     */
    public static void dispatchAction(Activity activity, int id) {
        switch (id) {
            case 2:
                String title = activity.getString(R.string.myapp_app_title);
                // The image file name comes from the iconName value of the scene ini file and is
                // appended to the fixed image folder.
                String imagePath = "/DockLock_Full/Scene222/IMAGE/"
                        + IniFile.open("/DockLock_Full/SceneData/scene222.ini").getValue("iconName");
                openShareChooser(activity, title, imagePath);
                break;
            case 1:
                giveGoodComment(activity);
                break;
            case 3:
                int action = 1;
                Intent intent = new Intent(activity, VersionDownloadActivity.class);
                intent.putExtra("action", action);
                activity.startActivity(intent);
                break;
        }
    }

    public static void openShareChooser(Activity context, String title, String imagePath) {
        try {
            // Share type 0, with share_my_android as the title and the given title as the content.
            // It is started without NEW_TASK, so it depends on the Activity context.
            Intent intent = new Intent(context, ShareDialogActivity.class);
            String shareTitle = context.getString(R.string.share_my_android);
            intent.putExtra("ShareTitle", shareTitle);
            intent.putExtra("ShareContent", title);
            intent.putExtra("ShareImagePath", imagePath);
            intent.putExtra("ShareType", 0);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("FlockerFunction openChooseShare has an error:");
            Logger.logException(e);
        }
    }
    
    public static void openShareWithTitle(Context mContext, String title, String subTitle, String imagePath) {
        try {
            Intent intent = new Intent(mContext, ShareDialogActivity.class);
            // The prefix is the title plus 的 when a title exists, otherwise empty. The suffix is
            // the subtitle wrapped in 《》, or the default scene name; for example, title A with
            // subtitle B gives A的 and 《B》.
            String temp = !TextUtils.isEmpty(title) ? (title + "的") : "";
            String suffix;
            if (TextUtils.isEmpty(subTitle))
                suffix = mContext.getString(R.string.share_default_scene_name);
            else
                suffix = "《" + subTitle + "》";
            String shareTitle = String.format(mContext.getString(R.string.share_title), suffix);
            String shareContent = String.format(mContext.getString(R.string.share_content),
                    temp,
                    suffix,
                    (!FLockerConfig.isTypeThirteen ? LockUtils.getResourceString(FLockerApp.appContext, R.string.share_download_path) : LockUtils.getResourceString(FLockerApp.appContext, R.string.share_landscape_download_path)));
            intent.putExtra("ShareTitle", shareTitle);
            intent.putExtra("ShareContent", shareContent);
            intent.putExtra("ShareImagePath", imagePath);
            intent.putExtra("ShareType", 1);
            // NEW_TASK is required because mContext may be a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    
    /**
     * Opens the share page for an image.
     * 
     * @param context
     * @param title
     * @param imagePath
     */
    public static void openShareDialog(Context context, String title, String imagePath) {
        try {
            // Sends no ShareTitle extra: only the content, image path and share type 1.
            Intent intent = new Intent(context, ShareDialogActivity.class);
            intent.putExtra("ShareContent", title);
            intent.putExtra("ShareImagePath", imagePath);
            intent.putExtra("ShareType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    
    /**
     * Opens this app's market page; falls back to giveGoodComment when no market handles it.
     */
    public static void giveGoodCommentByVendor(Context context){
        try {       
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setPackage("");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // Any matching activity counts here, while giveGoodComment filters its query with
            // MATCH_DEFAULT_ONLY.
            boolean available = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0 ? true : false;
            if (available) {
                context.startActivity(intent);
            } else {
                if (!TextUtils.isEmpty("")) {
                    LockUtils.openUrl(context, "");
                } else {
                    giveGoodComment(context);
                }
            }
        } catch (Exception e) {
            Logger.log("FlockerFunction giveGoodCommentByVendor() has an error:");
            Logger.logException(e);
        }
    }
    
    /**
     * Starts the market page only when an activity in the default category resolves it; otherwise
     * it shows toast_retrieving_mall_failure. Exceptions are logged.
     */
    private static void giveGoodComment(Context context){
        try {       
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            if(uri != null){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean available = context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0 ? true : false;
                if (!available) {
                    // The toast goes to SettingsActivity.instance when it exists, otherwise to context.
                    DialogHelper.showToast(SettingsActivity.instance != null ? SettingsActivity.instance : context, R.string.toast_retrieving_mall_failure);
                } else {
                    context.startActivity(intent);
                }       
            }
        } catch (Exception e) {
            Logger.log("FlockerFunction giveGoodComment(Context mContext) has an error:");
            Logger.logException(e);
        }
    }
}
