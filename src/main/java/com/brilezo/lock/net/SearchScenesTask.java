package com.brilezo.lock.net;

import android.content.Context;

import com.telmerex.locker.api.dtd.GetSceneListResult;

/** Loads the scenes named by their codes (comma separated). */
final class SearchScenesTask extends SceneLoadTask {
    final String codes;

    SearchScenesTask(Context context, LoadCallback callback, String codes) {
        super(context, callback);
        this.codes = codes;
    }

    @Override
    void load() {
        LockerApi.loadRelatedScenes(this, GetSceneListResult.class, codes, 9);
    }
}
