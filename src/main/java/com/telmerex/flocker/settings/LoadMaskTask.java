/*
 * Loads images for the mask editor off the UI thread, then hands them to DiyMaskActivity and
 * switches its buttons into editing mode. The activity is held only weakly, so the task does not
 * keep a closed screen in memory. When the task is cancelled, the activity is gone, or it has no
 * progress dialog, the decoded bitmaps are recycled. Any failure puts the picking buttons back,
 * shows an error toast and resets the activity's state.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.gl.graphics.ImageLoader;
import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.lang.ref.WeakReference;

final class LoadMaskTask extends AppInitializer<Uri, Void, Bitmap[]> {
    private final WeakReference<DiyMaskActivity> activityRef;

    public LoadMaskTask(DiyMaskActivity activity) {
        activityRef = new WeakReference<DiyMaskActivity>(activity);
    }

    @Override
    protected final Bitmap[] doInBackground(Uri... params) {
        Bitmap[] result = null;
        if (params != null) {
            int len = params.length;
            if (len != 0) {
                result = new Bitmap[len];
                DiyMaskActivity activity = activityRef.get();
                if (params[0] != null && activity != null) {
                    result[0] = AppUtils.loadBitmapFromUri(activity, params[0], AppContext.imageWidth, AppContext.imageHeight);
                    // cropPath is written here on the background thread and later passed to
                    // setImages in onPostExecute.
                    activity.cropPath = AppUtils.getUriFilePath(activity, params[0]);
                }
                for (int i = 1; i < len; i++) {
                    result[i] = ImageLoader.loadBitmap(params[i].getPath());
                }
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Bitmap[] result) {
        boolean isError = false;
        // Each of these means nothing can take the bitmaps, so their memory is freed at once
        // instead of waiting for the collector.
        if (isCancelled() || activityRef == null || activityRef.get() == null || (activityRef.get().progressDialog == null)) {
            if (result != null) {
                for (Bitmap bitmap : result) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            isError = true;
        } else if (result == null || result[0] == null) {
            isError = true;
        }
        if (!isError) {
            activityRef.get().clipBitmap = result[0];
            // The stored field is checked again, so a bitmap recycled in the meantime also counts
            // as an error.
            if (activityRef.get().clipBitmap == null || activityRef.get().clipBitmap.isRecycled()) {
                isError = true;
            } else {
                activityRef.get().maskBitmap = result[1];
                activityRef.get().resultBitmap = result[2];
                // When mask images are missing, the screen closes, unlike the other errors, which
                // return to picking mode.
                if (activityRef.get().maskBitmap == null || activityRef.get().resultBitmap == null) {
                    DialogHelper.showToast(FLockerApp.appContext, R.string.mask_load_error);
                    activityRef.get().progressDialog.dismiss();
                    activityRef.get().finish();
                    return;
                }
                // The mask and result images are given to the view before the picked image becomes
                // its content; postInvalidate then redraws it.
                activityRef.get().pictureView.setImages(activityRef.get().maskBitmap, activityRef.get().resultBitmap, activityRef.get().scale, activityRef.get().cropPath);
                activityRef.get().pictureView.setImageBitmap(activityRef.get().clipBitmap);
                activityRef.get().pictureView.postInvalidate();
                // Editing mode: pick and save are hidden, capture and flip are shown.
                activityRef.get().pickButton.setVisibility(View.GONE);
                activityRef.get().saveButton.setVisibility(View.GONE);
                activityRef.get().captureButton.setVisibility(View.VISIBLE);
                activityRef.get().flipButton.setVisibility(View.VISIBLE);
                activityRef.get().progressDialog.dismiss();
            }
        }
        // The error path sets the buttons to the reverse of editing mode, so the user can pick
        // again.
        if (isError) {
            DialogHelper.showToast(FLockerApp.appContext, R.string.mask_load_error2);
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().pictureView.setImageBitmap(null);
                activityRef.get().pickButton.setVisibility(View.VISIBLE);
                activityRef.get().saveButton.setVisibility(View.VISIBLE);
                activityRef.get().captureButton.setVisibility(View.GONE);
                activityRef.get().flipButton.setVisibility(View.GONE);
                // resetState runs only when a progress dialog exists; on the cancel path there may
                // be none.
                if (activityRef.get().progressDialog != null) {
                    activityRef.get().progressDialog.dismiss();
                    DiyMaskActivity.resetState(activityRef.get());
                }
            }
        }
    }
}
