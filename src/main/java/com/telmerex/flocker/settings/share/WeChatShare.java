/*
 * Shares to WeChat through its SDK. The constructor creates the IWXAPI through WeChatUtils and
 * registers appId, and share() first requires a launchable WeChat package. Share type 1 sends the
 * image file alone, and any other type sends a webpage card with the URL, title and an optional
 * thumbnail. forTimeline, set through setForTimeline before share(), picks the scene.
 */
package com.telmerex.flocker.settings.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public final class WeChatShare extends ShareBase {

    public static String appId;
    private IWXAPI api;
    private boolean forTimeline;

    static {
        appId = "YOUR_WECHAT_APP_ID"; // 注册的APPId
    }

    public WeChatShare(Activity activity) {
        super();
        this.activity = activity;
        this.shareListener = null;
        api = WeChatUtils.createApi(this.activity);
        api.registerApp(appId);
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void share() {
        if (!AppUtils.hasLaunchIntent(activity, "com.tencent.mm")) {
            DialogHelper.showToast(activity, R.string.common_install_wx_app);
            return;
        }
        // scene: 1 = timeline, 0 = chat session
        if (getShareType() == 1) {
            // A missing image file ends with an error toast instead of a share.
            if (!new File(getImagePath()).exists()) {
                DialogHelper.showToast(activity, "获取图片错误，分享失败！");
            } else {
                WeChatUtils.shareImage(getImagePath(), this.forTimeline ? 1 : 0);
            }
        } else {
            final String description = getDescription();
            final String thumbPath = getImagePath();
            final String title = getTitle();
            try {
                // The description sent is the title, a full-width colon, then the description.
                String finalTitle = title + "：" + description;
                boolean bitmapExisted = new File(thumbPath).exists();
                Bitmap thumb = null;
                // The thumbnail is decoded only when its file exists; otherwise null goes to
                // shareWebpage.
                if (bitmapExisted) {
                    thumb = BitmapFactory.decodeFile(thumbPath);
                }
                WeChatUtils.shareWebpage(getUrl(), title, finalTitle, thumb, this.forTimeline ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares to the WeChat timeline instead of a chat session.
     */
    public void setForTimeline() {
        this.forTimeline = true;
    }
}
