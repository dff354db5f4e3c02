package com.brilezo.lock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.net.LoadCallback;
import com.brilezo.lock.net.SceneStore;
import com.brilezo.lock.scene.SceneManager;
import com.telmerex.flocker.settings.applist.SceneDatabase;

/**
 * Brings the scenes on this device up to date: the rows older than a day are fetched again from
 * the server, then the downloaded scenes are queued for update, which runs on Wi-Fi.
 */
public class UpdateSceneService extends IntentService implements LoadCallback {
    public UpdateSceneService() {
        super("UpdateSceneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String ids = SceneDatabase.getExpiredSceneIds(this);
        if (ids != null) {
            SceneStore.searchScenes(getApplicationContext(), ids, this);
        } else {
            onLoaded(true);
        }
    }

    @Override
    public void onLoaded(boolean success) {
        Context context = getApplicationContext();
        SceneManager.getInstance().addPendingIds(SceneDatabase.getSceneIdsInProgress(context));
        SceneManager.getInstance().autoUpdateWifi();
    }
}
