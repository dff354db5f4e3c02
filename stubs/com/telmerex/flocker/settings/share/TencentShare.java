// Stand-in for sharing to Tencent Weibo: its SDK and OAuth server can't be had here, so no account is
// ever signed in and signing in reports the service as unavailable.
package com.telmerex.flocker.settings.share;

import android.app.Activity;
import android.content.Intent;

import com.telmerex.flocker.R;

public class TencentShare extends ShareBase {
    /** The OAuth client whose sign-in page answers through onActivityResult. */
    public static final Client tencentClient = new Client();

    public static final class Client {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    public TencentShare(Activity activity, ShareStatusListener listener) {
        this.activity = activity;
        this.shareListener = listener;
    }

    @Override
    public boolean isShareable() {
        return false;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void share() {
        authorize();
    }

    @Override
    public void authorize() {
        if (shareListener != null) {
            shareListener.onStatusMessage(activity.getString(R.string.share_service_unavailable));
        }
    }
}
