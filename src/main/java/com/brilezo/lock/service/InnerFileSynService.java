/*
 * Mirrors one scene's resource files from a scene directory on storage into the app's flat private
 * file area, and records which scene was copied. onHandleIntent reads the "doaction" extra. "copy"
 * wipes the private files and copies the IMAGE, SCRIPT, SPRITE and MEDIA folders plus res.ini;
 * scene 1 also copies two folders named in DiyPrefs. "copyappenddiy" adds one extra folder without
 * wiping, and "dodelete" only wipes. All copies go through copyDirectoryContents and
 * copyFileToPrivate, which refuse paths that resolve outside the scene root. After a copy pass,
 * writeStatusFile stores the scene id in status.ini, and readStatusFile reads it back.
 */
package com.brilezo.lock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.bean.InnerFileBean;
import com.brilezo.lock.prefs.DiyPrefs;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.AppUtils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs on the IntentService worker thread, which handles one intent at a time, so a wipe and a
 * copy sent by this service never interleave.
 */
public class InnerFileSynService extends IntentService {

    /**
     * The name passed to IntentService only labels the worker thread.
     */
    public InnerFileSynService() {
        super(InnerFileSynService.class.getSimpleName());
    }

    /**
     * Deletes every file in the private files directory, status.ini included, so after a wipe
     * readStatusFile cannot open the status record until a new copy pass writes it.
     */
    private void clearFiles() {
        String[] list = fileList();
        if (null != list)
            for (String file : list)
                deleteFile(file);
    }

    /**
     * Removes only the status record and leaves copied resources in place; any exception is
     * printed and swallowed, so callers need no handling.
     */
    public static void deleteStatusFile(Context context) {
        try {
            context.deleteFile("status.ini");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes eight bytes: the scene id, then the constant 1, as big-endian ints. readStatusFile
     * must read them in that same order.
     */
    private static void writeStatusFile(Context context, int sceneId) {
        FileOutputStream out = null;
        try {
            // Mode 0 is MODE_PRIVATE, so the previous record is truncated rather than appended to.
            out = context
                    .openFileOutput("status.ini", 0);
            DataOutputStream _out = new DataOutputStream(out);
            _out.writeInt(sceneId);
            _out.writeInt(1);
            _out.close();
            out.close();
            // Reached only when both ints were written and the streams closed without an
            // IOException.
            AppContext.resourcesDecoded = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On the exception path the stream may still be open, so it is closed again here.
            closeQuietly(out);
        }

    }

    /**
     * Copies one file under parent into private storage under a flattened name, e.g. relative
     * "IMAGE/bg.png" becomes private file "IMAGE.bg.png". It skips .nomedia markers, paths that
     * resolve outside parent, missing entries and directories. Errors are printed and only that
     * file is lost, so a directory pass continues with its next entry.
     */
    private void copyFileToPrivate(File parent, String relative) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (relative.endsWith(".nomedia"))
                return;
            File file = new File(parent, relative);
            // Canonical containment check, so a relative name like "../x" cannot pull a file from
            // outside the scene directory.
            if (!isWithin(parent, file))
                return;
            if (!file.exists())
                return;
            if (file.isDirectory())
                return;
            in = new FileInputStream(file);
            String fileName = relative;

            // 将相对路径中的分隔符换成点，作为私有目录下的文件名
            if (relative.indexOf("/") >= 0) {
                fileName = relative.replace('/', '.');
            }

            if (fileName.indexOf("\\") >= 0) {
                fileName = fileName.replace('\\', '.');
            }

            // MODE_PRIVATE overwrites any existing file of that name.
            out = openFileOutput(fileName, MODE_PRIVATE);
            int length = -1;
            byte[] buffer = new byte[512];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read into the 512-byte buffer.
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
            out.close();
            in.close();
            String logs = "copy apk file:" + fileName;
            Logger.trace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }


    /**
     * Always returns a bean. Both fields are assigned only after both ints were read, so a missing
     * or short status.ini leaves the bean exactly as InnerFileBean constructs it.
     */
    public static InnerFileBean readStatusFile(Context context) {
        InnerFileBean bean = new InnerFileBean();
        FileInputStream in = null;
        try {
            in = context.openFileInput("status.ini");
            DataInputStream _in = new DataInputStream(in);
            int sceneid = _in.readInt();
            int status = _in.readInt();
            bean.sceneid = sceneid;
            bean.status = status;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return bean;
    }

    /**
     * Accepts null, so finally blocks can call it whether or not the stream was opened; a close
     * error is printed instead of thrown, so the second stream in a finally block still gets
     * closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when file resolves to parent itself or to a path below it. The trailing separator
     * matters: with base "/sd/Scene2", the path "/sd/Scene20/x" passes a plain startsWith but
     * fails against the prefix "/sd/Scene2/". A canonicalisation error yields false.
     */
    private static boolean isWithin(File parent, File file) {
        try {
            String base = parent.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the direct children of parent/dir. dir must end with a separator because child paths
     * are built as dir + name, e.g. "IMAGE/" + "a.png". Subdirectories are skipped by
     * copyFileToPrivate, so the copy is not recursive.
     */
    private void copyDirectoryContents(File parent, String dir) {
        File target = new File(parent, dir);
        if (!isWithin(parent, target))
            return;
        if (!target.exists())
            return;
        String[] list = target.list();
        for (String str : list) {
            copyFileToPrivate(parent, dir + str);
        }
    }

    /**
     * sceneid defaults to -1, so both copy actions do nothing unless a positive scene id is sent;
     * any exception ends the current request after being printed.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            String action = intent.getStringExtra("doaction");
            int sceneid = intent.getIntExtra("sceneid", -1);
            if ("copyappenddiy".equals(action)) {
                if (sceneid > 0) {
                    String resid = intent.getStringExtra("resid");
                    // An empty resid is rejected before the separator is appended, since
                    // copyDirectoryContents needs a real folder name ending in "/".
                    if (TextUtils.isEmpty(resid))
                        return;
                    resid += "/";
                    File sd = AppUtils.ensureDirectory("/DockLock_Full/Scene" + sceneid + "/");
                    if (sd.exists()) {
                        copyDirectoryContents(sd, resid);
                        // No wipe on this path, so the extra folder is added on top of the current
                        // files and status.ini is rewritten with this scene id.
                        writeStatusFile(AppContext.AppContext, sceneid);
                    }

                }
            } else if ("copy".equals(action)) {

                if (sceneid > 0) {
                    // The wipe happens before the existence check, so if the scene directory is
                    // missing, private storage stays empty and no status is written.
                    clearFiles();
                    if (1 != sceneid) {//其他锁屏
                        File sd = AppUtils.ensureDirectory("/DockLock_Full/Scene" + sceneid + "/");
                        if (sd.exists()) {
                            copyDirectoryContents(sd, "IMAGE/");
                            copyDirectoryContents(sd, "SCRIPT/");
                            copyDirectoryContents(sd, "SPRITE/");
                            copyDirectoryContents(sd, "MEDIA/");
                            copyFileToPrivate(sd, "res.ini");
                            // Status is written last, after every copy call of this pass has
                            // returned.
                            writeStatusFile(this, sceneid);
                        }


                    } else {
                        File sd = AppUtils.ensureDirectory("/DockLock_Full/Scene" + sceneid + "/");
                        if (sd.exists()) {
                            copyDirectoryContents(sd, "IMAGE/");
                            copyDirectoryContents(sd, "SCRIPT/");
                            copyDirectoryContents(sd, "SPRITE/");
                            copyDirectoryContents(sd, "MEDIA/");
                            copyFileToPrivate(sd, "res.ini");
                            // The two extra folder names are read into plain strings, so the prefs
                            // can be closed before they are used; isWithin still confines both
                            // folders to the scene root.
                            DiyPrefs diyPrefs = new DiyPrefs(getApplicationContext());
                            String lock_enter_path = diyPrefs.getLockEnterPath();
                            String lock_leave_path = diyPrefs.getLockLeavePath();
                            diyPrefs.close();
                            copyDirectoryContents(sd, lock_enter_path + "/");
                            copyDirectoryContents(sd, lock_leave_path + "/");
                            writeStatusFile(this, sceneid);
                        }

                    }
                }

            } else if ("dodelete".equals(action)) {
                // Wipes without writing a status record.
                clearFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
