/*
 * Maps the tapped item through the activity's menuActions codes to a share route, then always
 * finishes the activity. Code 6 opens a system share chooser with an image file from external
 * storage. Codes 2 and 3 share through WeChatShare, with 3 aimed at the timeline. Code 4 opens
 * ShareQQActivity, and any other code opens ShareSettingActivity with the code passed as ShareWay.
 * The QQ and settings routes pass the same title, content, image path, link, scene id and share
 * type extras.
 */
package com.telmerex.flocker.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.share.ShareBase;
import com.telmerex.flocker.settings.share.WeChatShare;

import java.io.File;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final ShareDialogActivity activity;

	ShareDialogClickListener(ShareDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which indexes menuActions directly, so the array order must match the dialog's item
		// order.
		if (activity.menuActions[which] == 6) {
			Logger.debug();
            final Context context = activity;
            final String content = activity.shareContent;
            final String shareImagePath = activity.sharePath;
            
            Uri imageUri = null;
            if (AppUtils.isExternalStorageMounted()) {
                File file;
                // The first choice is the given path, used when it is non-empty and
                // getExistingFile finds it.
                if (!TextUtils.isEmpty(shareImagePath) && (file = AppUtils.getExistingFile(shareImagePath)) != null) {
                    imageUri = Uri.fromFile(file);
                } else {
                    file = AppUtils.getExistingFile(shareImagePath);
                    if (file != null) {
                        imageUri = Uri.fromFile(file);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // The fallback keeps only the file name under /DockLock_Full/, so
                        // a/b/pic.jpg becomes /DockLock_Full/pic.jpg. A path with no slash gives
                        // lastIndexOf -1, and the whole path is kept.
                        sb.append("/DockLock_Full/")
                          .append(shareImagePath.substring(shareImagePath.lastIndexOf("/") + 1, shareImagePath.length()));
                        final String downloadImagePath = sb.toString();
                        file = AppUtils.getExistingFile(downloadImagePath);
                        if (file != null) {
                            imageUri = Uri.fromFile(file);
                        } else { // 实在没有办法了，放一个默认图片到分享目录
                            // After the bundled asset is copied, the path is checked again; if the
                            // copy left no file, imageUri stays null.
                            AppUtils.copyAssetToStorage("Scene/IMAGE/stage1.jpg", downloadImagePath, context);
                            file = AppUtils.getExistingFile(downloadImagePath);
                            if (file != null) {
                                imageUri = Uri.fromFile(file);
                            }
                        }
                    }
                }
            }
            // Without an image file this route launches nothing, and only the finish at the end
            // runs.
            if (imageUri != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (imageUri != null) {
                    try {
                        context.getPackageManager()
                               .getPackageInfo("com.android.mms", PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                    }
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);
					intent.setType("image/*");
					// sms_body carries the text for messaging apps that read it, alongside the
					// standard EXTRA_TEXT set below.
					intent.putExtra("sms_body", content);
				} else {
					intent.setType("text/plain");
				}
				intent.putExtra(Intent.EXTRA_TEXT, content);

				Intent openInChooser = Intent.createChooser(intent, context.getString(R.string.share_chooser_str));
				openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openInChooser);
			} catch (Exception e) {
				// A launch failure is only logged, and the activity still finishes below.
				Logger.logError("FlockerFunction share(Context context, String content, Uri uri) has an error:");
				Logger.logException(e);
			}
            }
		} else if (activity.menuActions[which] == 2 || activity.menuActions[which] == 3) {
			// setForTimeline is applied only for code 3, so code 2 uses WeChatShare's default
			// target.
			ShareBase shareBase = new WeChatShare(activity);

			if (activity.menuActions[which] == 3) {
			    ((WeChatShare) shareBase).setForTimeline();
			}
			shareBase.setTitle(activity.shareTitle);
			shareBase.setContent(activity.shareContent);
			shareBase.setImagePath(activity.sharePath);
			shareBase.setLinkUrl(activity.shareUrl);
			shareBase.setShareType(activity.shareType);

			shareBase.share();
		} else if (activity.menuActions[which] == 4) { // to QQ share
            Intent qqintent = new Intent(activity, ShareQQActivity.class);
            qqintent.putExtra("ShareTitle", activity.shareTitle);
            qqintent.putExtra("ShareContent", activity.shareContent);
            qqintent.putExtra("ShareImagePath", activity.sharePath);
            qqintent.putExtra("ShareLinkUrl", activity.shareUrl);
            qqintent.putExtra("ShareSceneId", activity.sceneId);
            qqintent.putExtra("ShareType", activity.shareType);
            activity.startActivity(qqintent);
        } else {
            // Every code other than 2, 3, 4 and 6 lands here, including unknown ones.
            Intent spintent = new Intent(activity, ShareSettingActivity.class);
            spintent.putExtra("ShareWay", activity.menuActions[which]);
            spintent.putExtra("ShareTitle", activity.shareTitle);
            spintent.putExtra("ShareContent", activity.shareContent);
            spintent.putExtra("ShareImagePath", activity.sharePath);
            spintent.putExtra("ShareLinkUrl", activity.shareUrl);
            spintent.putExtra("ShareSceneId", activity.sceneId);
            spintent.putExtra("ShareType", activity.shareType);
            activity.startActivity(spintent);
        }
		// Every route reaches this finish, including code 6 when no image was found.
		activity.finish();
	}
}
