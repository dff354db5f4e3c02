// Stand-in for sharing to Sina Weibo: its SDK and OAuth server can't be had here, so no account is
// ever signed in and signing in reports the service as unavailable.
package com.telmerex.flocker.settings.share;

import android.app.Activity;

import com.telmerex.flocker.R;

public class SinaShare extends ShareBase {
    public SinaShare(Activity activity, ShareStatusListener listener) {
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
