package com.telmerex.flocker.settings;

import android.graphics.Bitmap;

import com.brilezo.lock.object.media.ThemeImageSaver;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.settings.function.DialogHelper;

/**
 * Saves the picture chosen on the DIY face screen as the face's sprite, off the main thread
 * (ThemeImageSaver tells the lock to reload that face), then closes the screen.
 */
final class ElementListener extends AppInitializer<Bitmap, Void, Boolean> {
    private final DiyFaceDialogActivity activity;

    ElementListener(DiyFaceDialogActivity activity) {
        this.activity = activity;
    }

    final void processBitmaps(Bitmap[] bitmaps) {
        execute(bitmaps);
    }

    @Override
    protected final Boolean doInBackground(Bitmap... bitmaps) {
        return ThemeImageSaver.saveThemeImages(bitmaps[0], activity.getIntent().getExtras());
    }

    @Override
    protected final void onPostExecute(Boolean saved) {
        if (activity.waitDialog != null) {
            activity.waitDialog.dismiss();
            activity.waitDialog = null;
        }
        if (!saved) {
            DialogHelper.showToast(activity, R.string.diy_choose_image_fail);
        }
        activity.finish();
    }
}
