/*
 * load requests the recommended codes with this task as callback. onSuccess keeps them as a comma
 * list, and load then passes a non-empty list to syncRelatedScenes.
 */
package com.brilezo.lock.net;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.locker.api.dtd.DataResult;

/** Loads the recommended scene codes, then those scenes. */
final class LoadFeaturedTask extends SceneLoadTask {
    private String codes;

    LoadFeaturedTask(Context context, LoadCallback callback) {
        super(context, callback);
    }

    @Override
    void load() {
        LockerApi.loadRecommendedCodes(this, DataResult.class);
        // Scenes are synced only if onSuccess filled codes before loadRecommendedCodes returned.
        // Otherwise codes is still null and nothing is synced.
        if (!TextUtils.isEmpty(codes)) LockerApi.syncRelatedScenes(codes);
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof DataResult && ((DataResult) result).getData() != null) {
            // Example: data ["12", "34"] becomes 12,34 once the brackets, quotes and spaces are
            // removed.
            codes = ((DataResult) result).getData().toString().replaceAll("[\\[\\]\" ]", "");
        }
    }
}
