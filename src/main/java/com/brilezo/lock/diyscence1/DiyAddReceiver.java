/*
 * On each broadcast, re-reads every stored scenery and builds a new thumbnail list through the
 * scene. It then swaps that list and its counts into the scene before releasing the old
 * thumbnails' textures.
 */
package com.brilezo.lock.diyscence1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilezo.lock.bean.ThumbnailScapeBean;
import com.telmerex.flocker.common.db.TabScenery;
import com.telmerex.flocker.common.db.TabSceneryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the wallpaper page's thumbnails when a DIY wallpaper was added
 * ("com.brilezo.lock.scence.diy.add").
 */
final class DiyAddReceiver extends BroadcastReceiver {
    private final DiyWallpaperScene scene;

    DiyAddReceiver(DiyWallpaperScene scene) {
        this.scene = scene;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<TabScenery> records = TabSceneryDao.getTabSceneries(context);
        List<ThumbnailScapeBean> thumbnails = new ArrayList<ThumbnailScapeBean>();
        for (TabScenery record : records) {
            // A record whose thumbnail comes back null is skipped, so itemCount can be smaller
            // than scapeList's size.
            ThumbnailScapeBean bean = scene.buildThumbnail(record);
            if (bean != null) {
                thumbnails.add(bean);
            }
        }
        // The old list is destroyed only after the scene points at the new one.
        List<ThumbnailScapeBean> old = scene.thumbnails;
        scene.scapeList = records;
        scene.diyCount = TabSceneryDao.getSelectedCount(context);
        scene.itemCount = 0;
        scene.thumbnails = thumbnails;
        scene.itemCount = thumbnails.size();
        scene.updateScrollLimit(scene.itemCount);
        // Null on a scene that had no thumbnails yet.
        if (old != null) {
            for (ThumbnailScapeBean bean : old) {
                bean.onDestory();
            }
        }
    }
}
