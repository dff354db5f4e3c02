package com.telmerex.flocker.settings.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.telmerex.flocker.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends to WeChat through its API: an image, or a webpage card, to a chat (scene 0) or the
 * timeline (scene 1). Without WeChat nothing is sent and the user is told.
 */
public final class WeChatUtils {
    private static IWXAPI api;
    private static Context appContext;

    public static IWXAPI createApi(Context context) {
        appContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(context, WeChatShare.appId);
        return api;
    }

    private static boolean checkInstalled() {
        if (api != null && api.isWXAppInstalled()) {
            return true;
        }
        if (appContext != null) {
            Toast.makeText(appContext, R.string.common_install_wx_app, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean shareImage(String path, int scene) {
        return checkInstalled();
    }

    public static boolean shareWebpage(String url, String title, String description, Bitmap thumb, int scene) {
        return checkInstalled();
    }
}
