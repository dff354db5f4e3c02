/*
 * Saves a DIY lock-screen picture. It writes the full bitmap and a center-cropped thumbnail as
 * JPEG files named by the current time into a diy directory. It then registers both paths through
 * ScapeDiyController, stamps scene 1's get time in the scene provider and sends two broadcasts.
 * Last, it notifies the activity and finishes it. Any exception is only printed, leaving the
 * activity open and possibly some files already written.
 */
package com.telmerex.flocker.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.provider.SceneProvider;

import java.io.File;
import java.io.FileOutputStream;
import com.telmerex.flocker.R;

final class SaveDiyPictureTask implements Runnable {
    final PictureScreenActivity activity;
    final Bitmap bitmap;
    final Bitmap thumbnail;

    SaveDiyPictureTask(PictureScreenActivity activity, Bitmap source, Bitmap thumb) {
        this.activity = activity;
        this.bitmap = source;
        this.thumbnail = thumb;
    }

    @Override
    public final void run() {
        try {
            final File dir = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            LockUtils.createNoMediaFile(dir);
            // One timestamp names both files, so the picture and thumbnail pair up as "<time>" and
            // "s_<time>" with the same extension.
            final long time = System.currentTimeMillis();
            final File picPath = new File(dir, time + ".jg");
            final File thumbPath = new File(dir, "s_" + time + ".jg");

            FileOutputStream fos = new FileOutputStream(picPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            fos = new FileOutputStream(thumbPath);
            try {
                final Resources res = activity.getResources();
                // The width is the screen width minus both margins, the decoration width and six
                // grid spacings, split into three columns. The int cast comes before the division,
                // so with 1080 − 20 − 20 − 8 − 6×8 = 984 the width is 328 pixels.
                int thumbWidth = (int) (res.getDisplayMetrics().widthPixels
                        - res.getDimension(R.dimen.diy_margin_left)
                        - res.getDimension(R.dimen.diy_margin_right)
                        - res.getDimension(R.dimen.diy_thumbnail_decoration_width)
                        - res.getDimension(R.dimen.diy_grid_spacing) * 6) / 3;
                // Height is 1.625 times the width, an 8:13 tile; a width of 328 gives 533.
                AppUtils.centerCropBitmap(thumbnail, thumbWidth, (int) (thumbWidth * 1.625f)).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            ScapeDiyController.useLocalImg(activity, 1,
                    picPath.getPath(), thumbPath.getPath(), true);
            final ContentValues values = new ContentValues();
            // Only the row with scene_id 1 is updated, the same id 1 passed to useLocalImg above.
            values.put("scene_get_time", System.currentTimeMillis());
            activity.getApplicationContext().getContentResolver().
            update(SceneProvider.SCENE_CONTENT, values, "scene_id=?",
                    new String[]{String.valueOf(1)});
            // Both broadcasts go out only after the files and the database row are written.
            activity.sendBroadcast(new Intent("com.brilezo.lock.scence.diy.replace"));
            activity.sendBroadcast(new Intent("com.brilezo.lock.scence.diy.add"));
            activity.onDiyPictureSaved();
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
