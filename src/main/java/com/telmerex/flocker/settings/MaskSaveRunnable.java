/*
 * Runs on a worker thread: gets the clipped bitmap from the picture view and writes it as a PNG to
 * the clip path. It then posts to the UI thread, resets the mask screen's state, and either
 * finishes with RESULT_OK or shows the error toast.
 */
package com.telmerex.flocker.settings;

import android.graphics.Bitmap;

import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.FileOutputStream;

/**
 * Saves the photo clipped by the mask over the clip file, off the main thread, then closes the
 * screen with RESULT_OK (or shows the failure).
 */
final class MaskSaveRunnable implements Runnable {
    final DiyMaskActivity activity;

    MaskSaveRunnable(DiyMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Stays false if the bitmap is null, compress returns false or any exception is thrown;
        // all three lead to the error toast.
        boolean saved = false;
        try {
            Bitmap clipped = activity.pictureView.createClippedBitmap();
            if (clipped != null) {
                FileOutputStream out = new FileOutputStream(activity.clipPath);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    saved = clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    // The stream is closed even when compress throws.
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean ok = saved;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The reset runs in both outcomes, before either finishing or the toast.
                DiyMaskActivity.resetState(activity);
                if (ok) {
                    activity.setResult(DiyMaskActivity.RESULT_OK);
                    activity.finish();
                } else {
                    DialogHelper.showToast(activity, R.string.mask_load_error2);
                }
            }
        });
    }
}
