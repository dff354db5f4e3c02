/*
 * Reads the share extras once in onCreate, picks a branch on the way code, and calls finish()
 * after every branch. The activity is also the ShareStatusListener handed to both share classes;
 * of its three callbacks, only status messages have a visible effect, shown as toasts.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.share.ShareBase;
import com.telmerex.flocker.settings.share.ShareStatusListener;
import com.telmerex.flocker.settings.share.SinaShare;
import com.telmerex.flocker.settings.share.TencentShare;

/**
 * Shares the way named by the extra ShareWay: 0 Sina Weibo and 3 Tencent Weibo through their
 * share classes, 5 a text message, any other the system's share chooser with the text.
 */
public class ShareSettingActivity extends BaseActivity implements ShareStatusListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        // ShareWay defaults to 6. With no extra, 6 is neither 0, 3 nor 5, so control reaches the
        // chooser branch.
        int way = extras.getIntExtra("ShareWay", 6);
        String text = extras.getStringExtra("ShareTitle") + " " + extras.getStringExtra("ShareLinkUrl");
        if (way == 0 || way == 3) {
            // Both share classes get this activity twice: once as the context and once as the
            // status listener.
            ShareBase share = way == 0 ? new SinaShare(this, this) : new TencentShare(this, this);
            share.setTitle(extras.getStringExtra("ShareTitle"));
            share.setContent(extras.getStringExtra("ShareContent"));
            share.setImagePath(extras.getStringExtra("ShareImagePath"));
            share.setLinkUrl(extras.getStringExtra("ShareLinkUrl"));
            share.share();
        } else if (way == 5) {
            // smsto: with no number opens the messaging app with only the body filled in.
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            startActivity(sms);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser lists every app that accepts a plain-text ACTION_SEND, under the title
            // string from resources.
            startActivity(Intent.createChooser(send, getString(R.string.share_chooser_str)));
        }
        finish();
    }

    public void onLoginTypeSelected(int type) {
    }

    /**
     * Status text from a share class is shown as a toast over this activity.
     */
    public void onStatusMessage(String msg) {
        DialogHelper.showToast(this, msg);
    }

    public void onStatusCleared() {
    }
}
