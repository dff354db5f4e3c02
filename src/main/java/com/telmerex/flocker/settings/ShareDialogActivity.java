/*
 * Shows a list of share targets over a backdrop of the image being shared. onCreate reads the
 * title, content, image path, scene id and share type from the intent extras, and builds the share
 * link from the scene id. It re-encodes the image as a JPEG copy in the diy directory and sets the
 * image as the window background. Menu labels and action codes are kept in two parallel arrays,
 * and ShareDialogClickListener is given this activity. Cancelling the dialog finishes the
 * activity.
 */
package com.telmerex.flocker.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.brilezo.lock.util.LockUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialogActivity extends BaseSettingActivity implements DialogInterface.OnCancelListener {
    int shareType;
    String shareTitle;
    String shareContent;
    String shareUrl;
    String sharePath;
    int sceneId;
    private String[] menuItems;
    /**
     * Holds the action code for each menu row, in the same order as menuItems. Because the shown
     * list depends on the package, a row position maps to different codes.
     */
    int[] menuActions;
    
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();

        if (intent.getExtras() != null) {
            shareTitle = intent.getExtras().getString("ShareTitle");
            shareContent = intent.getExtras().getString("ShareContent");
            sharePath = intent.getExtras().getString("ShareImagePath");
            sceneId = intent.getExtras().getInt("ShareSceneId");
            shareType = intent.getExtras().getInt("ShareType");
            // A path not under external storage is treated as relative to it: "/pics/a.jpg"
            // becomes the storage root plus "/pics/a.jpg". A path already under the root is left
            // as is.
            if (!TextUtils.isEmpty(sharePath) && !sharePath.startsWith(Environment.getExternalStorageDirectory().toString()))
                sharePath = Environment.getExternalStorageDirectory().toString() + sharePath;
            // Scene ids above 1 put the theme into the share link. Ids 0 or 1, and 0 when the
            // extra is absent, use the bare link.
            if (sceneId > 1) {
                shareUrl = "http://app.example/?&theme=" + sceneId + "&";
            } else {
                shareUrl = "http://app.example/";
            }
        }
        
        // sharePath stays null when there are no extras, which skips the image and the backdrop.
        if (sharePath != null && new File(sharePath).exists()) {
            Bitmap bitmap = LockUtils.loadBitmap(getApplicationContext(), sharePath);
            if (bitmap != null && !TextUtils.isEmpty(sharePath)) {
                FileOutputStream fos = null;
                try {
                    File file = new File(AppUtils.ensureDirectory("/DockLock_Full/diy/"),
                            "diy_dev_shar.jpg");
                    // Any earlier copy is deleted, so each share writes a fresh file under the
                    // same name.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    // On success sharePath points at the copy; if compression or opening the file
                    // throws, it keeps the original path.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    sharePath = file.getPath();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // The finally block flushes and closes the stream even after a compression
                    // error.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The loaded bitmap becomes the window background behind the list dialog.
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            getWindow().setBackgroundDrawable(drawable);
        }
        
        // One package name gets seven entries. Other packages get five, without codes 2 and 3, so
        // in that list the third row is email with code 4.
        if (getPackageName().equals("com.brilezo.lock")) {
            menuItems = new String[] {
                    getString(R.string.share_to_sina),
                    getString(R.string.share_to_renren),
                    getString(R.string.share_to_douban), 
                    getString(R.string.share_to_tencent),
                    getString(R.string.share_to_email),
                    getString(R.string.share_to_sms),
                    getString(R.string.share_more) };
            menuActions = new int[] { 0, 1, 2, 3, 4, 5, 6 };
        } else {
            menuItems = new String[] { getString(R.string.share_to_sina), getString(R.string.share_to_renren), getString(R.string.share_to_email), getString(R.string.share_to_sms), getString(R.string.share_more) };
            menuActions = new int[] { 0, 1, 4, 5, 6 };
        }
        ShareDialogClickListener listener = new ShareDialogClickListener(this);
        Dialog dialog = DialogHelper.showListDialog(this, getString(R.string.share_to_title), menuItems, null, -1, listener);
        // Back or an outside tap reaches onCancel, which finishes the activity.
        dialog.setOnCancelListener(this);
    }

}
