/*
 * Keeps a scene code and version. load asks loadRelatedScenes for that single code, passed as a
 * string, with this task as callback.
 */
package com.brilezo.lock.net;

import android.content.Context;

import com.telmerex.locker.api.dtd.GetSceneListResult;

/** Loads the full information of one scene. */
final class LoadSceneDetailTask extends SceneLoadTask {
    final long code;
    final int version;

    LoadSceneDetailTask(Context context, LoadCallback callback, long code, int version) {
        super(context, callback);
        this.code = code;
        this.version = version;
    }

    @Override
    void load() {
        // 9 is the same value the scene list loads pass.
        LockerApi.loadRelatedScenes(this, GetSceneListResult.class, String.valueOf(code), 9);
    }
}
