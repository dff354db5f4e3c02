package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Context;

import com.telmerex.flocker.common.provider.SceneDataUris;
import com.telmerex.locker.api.dtd.GetSceneV2ListResult;

/** Loads the first page of the scenes of one label. */
final class LoadSceneTypesTask extends SceneLoadTask {
    final int type;

    LoadSceneTypesTask(Context context, LoadCallback callback, int type, Context owner) {
        super(context, callback);
        this.type = type;
    }

    @Override
    void load() {
        LockerApi.loadScenesByLabel(this, GetSceneV2ListResult.class, 439, type, 9, 1, 30);
    }

    /** The first page replaces the label's list of scenes (the provider keeps the scenes too). */
    @Override
    void store(ContentValues[] rows) {
        for (ContentValues row : rows) {
            row.put("code", type);
        }
        rows[0].put("isFirstPage", true);
        context.getContentResolver().bulkInsert(SceneDataUris.CONTENT_URI, rows);
    }
}
