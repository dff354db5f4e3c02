package com.brilezo.lock.blur;

import android.graphics.Bitmap;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/** Blurs the scene's saved static view, keeps it as the blurred background file and shows it. */
final class BlurBitmapTask implements DataLoadCallback {
    final Bitmap source;
    final Object owner;

    BlurBitmapTask(Bitmap source, Object owner) {
        this.source = source;
        this.owner = owner;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        BlurTask.publish(BlurTask.blur(source), true);
    }
}
