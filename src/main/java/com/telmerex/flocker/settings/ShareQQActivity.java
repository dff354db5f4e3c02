/*
 * Checks that the target package can be launched, then sends one ACTION_SEND aimed at that package
 * and closes, never showing a screen of its own. The message text joins the title and the link
 * with a single space.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.File;

/**
 * Shares to QQ (extras ShareTitle, ShareContent, ShareImagePath, ShareLinkUrl): hands the text and
 * image to the QQ app when it is installed, else says it is not.
 */
public class ShareQQActivity extends BaseActivity {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        // Without a launch intent for the package, a toast is shown and the activity ends before
        // any intent is built.
        if (!AppUtils.hasLaunchIntent(this, QQ_PACKAGE)) {
            DialogHelper.showToast(this, R.string.share_qq_not_installed);
            finish();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(QQ_PACKAGE);
        String text = extras.getStringExtra("ShareTitle") + " " + extras.getStringExtra("ShareLinkUrl");
        send.putExtra(Intent.EXTRA_TEXT, text);
        String imagePath = extras.getStringExtra("ShareImagePath");
        // The image is attached only when the path is non-empty and the file exists; otherwise the
        // type falls back to plain text.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        // NEW_TASK lets the target start in its own task, since this activity finishes at once.
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(send);
        finish();
    }
}
