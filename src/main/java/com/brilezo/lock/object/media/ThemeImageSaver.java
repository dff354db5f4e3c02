/*
 * Writes a theme image bitmap as PNG files into a directory named in a Bundle, and adds scaled
 * copies prefixed mdpi_ and ldpi_ for zoom values 720 and 480. Any of these files can be stored
 * with its bytes reversed. Each file is first written under a temp_sp_ name and then moved or
 * rewritten to its final name. saveThemeImages recycles the bitmap on every return, and on success
 * it broadcasts a reload intent carrying the theme id. backupDefaultFile copies the current images
 * once into a sibling DEFAULT folder.
 */
package com.brilezo.lock.object.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.common.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ThemeImageSaver {

    /**
     * Rounds to the nearest pixel, so a 720 x 1280 image becomes 480 x 853 at 0.6666667 and 320 x
     * 569 at 0.44444445.
     */
    private static Bitmap scaleBitmap(final Bitmap src, final float ratio) {
        final int width = (int) (src.getWidth() * ratio + 0.5f);
        final int height = (int) (src.getHeight() * ratio + 0.5f);
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * PNG is lossless, so the quality value 95 has no effect. IO errors are printed and the file is
     * deleted, so callers can tell a failed write by the missing file.
     */
    private static void saveBitmap(final Bitmap bitmap, final File f) {
        // Unlike IO errors, this exception is not caught here and reaches the caller.
        if (f.isDirectory()) {
            throw new IllegalArgumentException("failed to save the file (is a forlder):" + f.getAbsolutePath());
        }
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos)) {
                fos.close();
                throw new IOException("failed to compress the bitmap:" + f.getAbsolutePath());
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            f.delete();
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * Bundle keys: sppath is the directory and spfile the name, zoom selects the scaled copies, id
     * goes into the broadcast, decodephoto stores the main image byte-reversed, and decodedipphoto
     * does the same for the copies. It returns false without writing when the bundle, paths or
     * bitmap are missing or storage is not mounted. It returns true once the main image is in
     * place, and failures of the scaled copies do not change the result.
     */
    public static boolean saveThemeImages(Bitmap bitmap, Bundle bundle) {
        if (bundle == null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return false;
        }
        final String spPath = bundle.getString("sppath");
        final String spFile = bundle.getString("spfile");
        final int zoom = bundle.getInt("zoom");
        final long id = bundle.getLong("id");
        final boolean decodePhoto = bundle.getBoolean("decodephoto");
        final boolean decodeDipPhoto = bundle.getBoolean("decodedipphoto");

        if (AppUtils.isExternalStorageMounted()) {
            if ((TextUtils.isEmpty(spPath) || TextUtils.isEmpty(spFile) || bitmap == null || bitmap.isRecycled())) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return false;
            }
            File dir = AppUtils.ensureDirectory(spPath);
            File tmp = new File(dir, "temp_sp_" + System
                    .currentTimeMillis() + ".png");

            saveBitmap(bitmap, tmp);
            if (!tmp.exists()) {
                bitmap.recycle();
                return false;
            }
            // Plain path: any old target is deleted and the temp file takes its name.
            if (!decodePhoto) {
                File target = new File(dir, spFile);
                if (target.exists()) {
                    target.delete();
                }
                tmp.renameTo(target);
            } else {
                if (!reverseAndMoveFile(tmp, dir, spFile)) {
                    bitmap.recycle();
                    return false;
                }
            }

            if (!decodeDipPhoto) {
                // With zoom 720 two copies are made, at 2/3 and 4/9 of the source size; with 480
                // only the 4/9 copy is made. Any other zoom writes no scaled copies.
                if (zoom == 720) {
                    Bitmap mdpiBitmap = scaleBitmap(bitmap, 0.6666667f);
                    File mdpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(mdpiBitmap, mdpiTmp);
                    mdpiBitmap.recycle();

                    final File mdpiFile = new File(dir, "mdpi_" + spFile);
                    if (mdpiFile.exists()) {
                        mdpiFile.delete();
                    }
                    mdpiTmp.renameTo(mdpiFile);

                    Bitmap ldpiBitmap = scaleBitmap(bitmap, 0.44444445f);

                    File ldpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(ldpiBitmap, ldpiTmp);
                    ldpiBitmap.recycle();

                    final File ldpiFile = new File(dir, "ldpi_" + spFile);
                    if (ldpiFile.exists()) {
                        ldpiFile.delete();
                    }
                    ldpiTmp.renameTo(ldpiFile);
                } else if (zoom == 480) {
                    // compress the ldpi images
                    Bitmap ldpiBitmap = scaleBitmap(bitmap, 0.44444445f);
                    File ldpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(ldpiBitmap, ldpiTmp);
                    ldpiBitmap.recycle();

                    final File ldpiFile = new File(dir, "ldpi_" + spFile);
                    if (ldpiFile.exists()) {
                        ldpiFile.delete();
                    }
                    ldpiTmp.renameTo(ldpiFile);
                }
            } else {
                // Same sizes as above, but each copy is stored byte-reversed, and the result of
                // reverseAndMoveFile is not checked here.
                if (zoom == 720) {
                    Bitmap mdpiBitmap = scaleBitmap(bitmap, 0.6666667f);
                    File mdpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(mdpiBitmap, mdpiTmp);
                    mdpiBitmap.recycle();
                    reverseAndMoveFile(mdpiTmp, dir, "mdpi_" + spFile);

                    Bitmap ldpiBitmap = scaleBitmap(bitmap, 0.44444445f);

                    File ldpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(ldpiBitmap, ldpiTmp);
                    ldpiBitmap.recycle();
                    reverseAndMoveFile(ldpiTmp, dir, "ldpi_" + spFile);
                } else if (zoom == 480) {
                    Bitmap ldpiBitmap = scaleBitmap(bitmap, 0.44444445f);
                    File ldpiTmp = new File(dir, "temp_sp_" + System
                            .currentTimeMillis() + ".png");
                    saveBitmap(ldpiBitmap, ldpiTmp);
                    ldpiBitmap.recycle();
                    reverseAndMoveFile(ldpiTmp, dir, "ldpi_" + spFile);
                }
            }

            // notify the images was updated
            if (AppContext.context != null) {
                Intent intent = new Intent("com.brilezo.lock.diy.reload");
                intent.putExtra("id", id);
                AppContext.context.sendBroadcast(intent);
            }
            bitmap.recycle();
            return true;
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return false;
        }
    }

    /**
     * Reads src fully into memory, writes it to dir/dstFile in reverse byte order, syncs it to
     * disk and deletes src. On any exception it returns false and leaves src in place, though an
     * existing destination may already have been deleted.
     */
    private static boolean reverseAndMoveFile(File src, File dir, String dstFile) {
        boolean complete = false;
        FileInputStream fi = null;
        FileOutputStream os = null;
        try {
            fi = new FileInputStream(src);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int len = 0;
            byte[] data = new byte[512];
            // read returns -1 at end of file, which ends the loop; a full 512-byte buffer is
            // appended each pass.
            while ((len = fi.read(data, 0, data.length)) > 0) {
                bytestream.write(data, 0, len);
            }
            data = bytestream.toByteArray();
            bytestream.close();
            fi.close();
            data = reverseBytes(data);
            File dst = new File(dir, dstFile);
            if (dst.exists()) {
                dst.delete();
            }
            os = new FileOutputStream(dst);
            os.write(data);
            os.flush();
            os.getFD().sync();
            os.close();
            src.delete();
            complete = true;
        } catch (Exception e) {
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
            } catch (IOException e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
        return complete;
    }

    /**
     * Copies dstFile and its mdpi_ and ldpi_ variants from dstPath into a DEFAULT folder beside
     * it, then writes a marker file. If the marker already exists it returns true without copying,
     * so the backup is taken only once. It returns false when the main image is absent, and the
     * result reflects only the marker write, not the copies.
     */
    public static boolean backupDefaultFile(String dstPath, String dstFile) {
        if (!AppUtils.isExternalStorageMounted()) {
            return false;
        }

        boolean success = false;
        File dir = AppUtils.ensureDirectory(dstPath);
        File bakF;
        File defaultDir = new File(dir.getParentFile(), "DEFAULT");
        if (!defaultDir.exists()) {
            defaultDir.mkdirs();
            // The marker name drops the last three characters, so "bg.png" gives "bg._bak.txt";
            // dstFile must be at least three characters long.
            bakF = new File(defaultDir, dstFile.substring(0, dstFile.length() - 3) + "_bak.txt");
        } else {
            bakF = new File(defaultDir, dstFile.substring(0, dstFile.length() - 3) + "_bak.txt");
            if (bakF.exists()) {
                success = true;
                return success;
            }
        }
        File f = new File(dir, dstFile);
        File dstF = new File(defaultDir, dstFile);
        if (f.exists()) {
            LockUtils.copyFile(f.getAbsolutePath(), dstF.getAbsolutePath());

            f = new File(dir, "mdpi_" + dstFile);
            if (f.exists()) {
                dstF = new File(defaultDir, "mdpi_" + dstFile);
                LockUtils.copyFile(f.getAbsolutePath(), dstF.getAbsolutePath());
            }
            f = new File(dir, "ldpi_" + dstFile);
            if (f.exists()) {
                dstF = new File(defaultDir, "ldpi_" + dstFile);
                LockUtils.copyFile(f.getAbsolutePath(), dstF.getAbsolutePath());
            }
            try (FileOutputStream bak = new FileOutputStream(bakF)) {
                // One byte is enough, since only the marker's existence is checked above.
                bak.write(1);
                bak.flush();
                bak.getFD().sync();
                bak.close();
                success = true;
            } catch (IOException e) {
            }
        }
        return success;
    }

    /**
     * Reverses in place and returns the same array, and reversing twice restores the input.
     * Example: length 5 gives half 2, so 0 is swapped with 4 and 1 with 3 while the middle byte
     * stays.
     */
    private static byte[] reverseBytes(byte[] data) {
        int len = data.length;
        int half = len >> 1;
        byte tmp = 0;
        for (int i = 0; i < half; i++) {
            tmp = data[i];
            data[i] = data[len - i - 1];
            data[len - i - 1] = tmp;
        }
        return data;
    }
}
