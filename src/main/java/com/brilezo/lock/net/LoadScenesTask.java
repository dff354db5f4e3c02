package com.brilezo.lock.net;

import android.content.Context;

import com.telmerex.locker.api.dtd.GetSceneV2ListResult;

/** Loads the first page of the scene list. */
final class LoadScenesTask extends SceneLoadTask {
    LoadScenesTask(Context context, LoadCallback callback) {
        super(context, callback);
    }

    @Override
    void load() {
        LockerApi.loadScenes(this, GetSceneV2ListResult.class, 439, 9, 1, 30);
    }
}
