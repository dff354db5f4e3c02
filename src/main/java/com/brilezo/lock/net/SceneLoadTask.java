package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.locker.api.dtd.GetSceneListResult;
import com.telmerex.locker.api.dtd.GetSceneV2ListResult;
import com.telmerex.locker.api.dtd.SceneData;
import com.telmerex.locker.api.dtd.SceneV2Data;

import java.util.List;

/**
 * A load of scene information from the server into the scene table, on a thread of its own; the
 * callback hears on the main thread whether scenes were stored.
 */
abstract class SceneLoadTask implements RequestCallback, Runnable {
    final Context context;
    final LoadCallback callback;
    private boolean stored;

    SceneLoadTask(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Makes the server call; its answer comes back to onSuccess. */
    abstract void load();

    public final void start(Void... params) {
        new Thread(this, getClass().getSimpleName()).start();
    }

    @Override
    public final void run() {
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean success = stored;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(success);
                }
            });
        }
    }

    @Override
    public void onSuccess(Object result) {
        int count = 0;
        ContentValues[] rows = null;
        if (result instanceof GetSceneListResult) {
            List<SceneData> scenes = ((GetSceneListResult) result).getSceneList();
            if (scenes == null) return;
            rows = new ContentValues[scenes.size()];
            for (SceneData scene : scenes) {
                rows[count] = new ContentValues();
                SceneStore.fillSceneValues(scene, rows[count++]);
            }
        } else if (result instanceof GetSceneV2ListResult) {
            List<SceneV2Data> scenes = ((GetSceneV2ListResult) result).getSceneList();
            if (scenes == null) return;
            rows = new ContentValues[scenes.size()];
            for (SceneV2Data scene : scenes) {
                rows[count] = new ContentValues();
                SceneStore.fillSceneV2Values(scene, rows[count++]);
            }
        }
        if (rows != null && rows.length > 0) {
            store(rows);
            stored = true;
        }
    }

    /** Stores the scenes of the answer. */
    void store(ContentValues[] rows) {
        context.getContentResolver().bulkInsert(NewSceneTableUris.CONTENT_URI, rows);
    }

    @Override
    public void onFailure(Object result) {
    }

    @Override
    public void onError(Exception error) {
    }
}
