package com.telmerex.flocker.settings;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Takes the camera's answer on the mask screen: the photo written to the screen's capture path is
 * loaded with the mask and clip pictures, as a picked one is.
 */
final class SceneCallback {
    final DiyMaskActivity activity;

    SceneCallback(DiyMaskActivity activity) {
        this.activity = activity;
    }

    final void execute(Intent[] results) {
        new LoadMaskTask(activity).execute(new Uri[] {
                Uri.fromFile(new File(activity.capturePath)), Uri.parse(activity.maskPath), Uri.parse(activity.clipPath)
        });
    }
}
