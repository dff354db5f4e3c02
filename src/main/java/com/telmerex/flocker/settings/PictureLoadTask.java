/*
 * Loads a picked image for PictureScreenActivity in the background and shows it. doInBackground
 * resolves the first Uri to a file path, stores that path on pictureView and decodes at screen
 * size from the path, or from the Uri when no path is found. onPostExecute dismisses the progress
 * dialog, then shows the picture and toolbar and hides the pick button, or on failure shows a
 * toast and reverses those views. The activity is held through a WeakReference, and when it is
 * gone, the task is cancelled or no dialog exists, the decoded bitmap is recycled instead of
 * shown.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.AppInitializer;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.BitmapCache;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.lang.ref.WeakReference;
import com.telmerex.flocker.R;

final class PictureLoadTask extends AppInitializer {
    private final WeakReference<PictureScreenActivity> activityRef;

    public PictureLoadTask(PictureScreenActivity activity) {
        activityRef = new WeakReference<PictureScreenActivity>(activity);
    }

    /**
     * Only uris[0] is used; any exception, including a cleared activity reference, returns null,
     * which onPostExecute treats as a failed load.
     */
    private Bitmap loadBitmap(final Uri... uris) {
        try {
            String filePath = AppUtils.getUriFilePath(activityRef.get(), uris[0]);
            activityRef.get().pictureView.setFilePath(filePath);
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(filePath)) {
                bitmap = BitmapCache.decodeFile(filePath, AppContext.screenWidth, AppContext.screenHeight, null, false);
            } else {
                bitmap = BitmapCache.decodeUri(activityRef.get(), uris[0], AppContext.screenWidth, AppContext.screenHeight, null, false);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] arg) {
        return loadBitmap((Uri[]) arg);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // Recycling frees the bitmap's pixel memory when no view will take it.
        if (isCancelled() || activityRef.get() == null || activityRef.get().progressDialog == null) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }

        activityRef.get().progressDialog.dismiss();
        activityRef.get().onLoadingDialogDismissed();
        // The isRecycled check keeps a bitmap already recycled elsewhere from reaching the view.
        if (bitmap != null && !bitmap.isRecycled()) {
            activityRef.get().pictureView.setBitmap(bitmap);
            activityRef.get().pictureView.setVisibility(View.VISIBLE);
            activityRef.get().pictureView.postInvalidate();
            activityRef.get().toolbarLayout.setVisibility(View.VISIBLE);
            activityRef.get().pickButton.setVisibility(View.GONE);
        } else {
            DialogHelper.showToast(activityRef.get(), R.string.load_file_fail);
            activityRef.get().pictureView.setBitmap(null);
            activityRef.get().toolbarLayout.setVisibility(View.GONE);
            activityRef.get().pickButton.setVisibility(View.VISIBLE);
        }
        // refreshViews runs after both the success and failure branches.
        activityRef.get().refreshViews();
    }
}
