package com.telmerex.flocker.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.telmerex.flocker.R;

/**
 * Message 2000: the app's label was read from the device; it is shown as the app's name.
 */
final class DetailPopAppHandler extends Handler {
    final DetailPopAppScreenActivity activity;

    DetailPopAppHandler(DetailPopAppScreenActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 2000 && activity.appInfo != null && !TextUtils.isEmpty(activity.appInfo.getLabel())) {
            ((TextView) activity.findViewById(R.id.appNameTxt)).setText(activity.appInfo.getLabel());
        }
    }
}
