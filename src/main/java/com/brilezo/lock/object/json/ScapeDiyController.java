/*
 * Keeps user wallpaper images in the DockLock_Full/diy directory on external storage in step with
 * TabScenery rows and with the per-scene element of type 9501 that holds the current image path.
 * When the table is empty, checkScapeDiy seeds it from the files in that directory. If the
 * directory holds no images, it first copies the bundled default wallpaper. It also creates a
 * missing 90×150 "s_" thumbnail for each image and makes the first image current for scene 1.
 * useLocalImg records one picked image, sets it as a scene's current image and, for DIY images,
 * appends it to scape_diy.ini. The remaining methods read rows back, resolve a scene's current
 * image, convert between bare names and absolute paths, and delete files and rows. A static lock
 * serialises the seeding step.
 */
package com.brilezo.lock.object.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.db.ElementLoader;
import com.telmerex.flocker.common.db.TabScenery;
import com.telmerex.flocker.common.db.TabSceneryDao;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScapeDiyController {
    /**
     * Rebuilds rows only when the table is empty. A pending delete flag in preferences first wipes
     * the rows, so the rebuild runs. Without mounted external storage the method stops after that
     * wipe. Seeding runs under mLock, so two callers, such as useLocalImg and the resetDiy thread,
     * cannot both find an empty table and insert the same rows twice.
     */
    public static void checkScapeDiy(Context context) {


        if(AppPreferences.isDiyDeleteTabScenery(context)){
            AppPreferences.clearDiyDeleteTabScenery(context);
            TabSceneryDao.deleteTabScenery(context,null);
        }

        if (!AppUtils.isExternalStorageMounted())
            return;
        try{
            mLock.lock();
            List<TabScenery> tabSceneries = TabSceneryDao.getTabSceneries(context);
            if(tabSceneries == null || tabSceneries.size() == 0){
                File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
                File diyFile = new File(diyPath,"scape_diy.ini");
                // The old list file is removed here, and the next insertScapeDiy call starts a new
                // one holding a single entry.
                if(diyFile.exists()){
                    diyFile.delete();
                }

                // getPicFileName returns null rather than an empty list when only .ini files are
                // present, hence the null handling below.
                List<String> filterPicFileName = getPicFileName(diyPath);
                int size = filterPicFileName == null ? 0 : filterPicFileName.size();
                Logger.flush();
                // With no images on disk, the default wallpaper assets are copied in and the name
                // "00.jg" is added by hand. The loop then still has one candidate, which
                // checkAppIcon accepts only if that file exists after the copy.
                if(size == 0){//如果本地没有任何壁纸的时候
                    if(filterPicFileName == null){
                        filterPicFileName = new ArrayList<>();
                    }
                    LockUtils.copyAssetsDir("Scene1/defwallpaper", "/DockLock_Full/diy/", FLockerApp.appContext);
                    filterPicFileName.add("00.jg");
                    size = filterPicFileName.size();
                }

                StringBuilder preBuilder = new StringBuilder();
                preBuilder.append(diyPath.getPath()).append("/");
                StringBuilder picBuilder = new StringBuilder();
                StringBuilder iconBuilder = new StringBuilder();

                List<TabScenery> list = new ArrayList<>();
                // Each name gives two absolute paths, the image and its "s_" thumbnail. For
                // example, "b.png" gives ".../diy/b.png" and ".../diy/s_b.png", which
                // replaceFilName turns into ".../diy/b.jg" and ".../diy/s_b.jg". The builders are
                // emptied and reused on every pass.
                for (int i = 0; i < size; i++) {
                    if(TextUtils.isEmpty(filterPicFileName.get(i)))
                        continue;
                    picBuilder.delete(0, picBuilder.length());
                    iconBuilder.delete(0, iconBuilder.length());
                    picBuilder.append(preBuilder.toString()).append(filterPicFileName.get(i));
                    iconBuilder.append(preBuilder.toString()).append("s_").append(filterPicFileName.get(i));
                    String picFileName = replaceFilName(picBuilder.toString(), ".jg", ".jpg", ".jpeg", ".png", ".pg");
                    String iconFileName = replaceFilName(iconBuilder.toString(), ".jg", ".jpg", ".jpeg", ".png", ".pg");
                    // False means the image file was missing and its row and files were already
                    // deleted, so only images present on disk become rows. A missing thumbnail is
                    // generated instead of rejecting the image.
                    boolean bool = checkAppIcon(context, picFileName, iconFileName);
                    if(bool){
                        TabScenery tabScenery = new TabScenery();
                        tabScenery.setKey(picFileName);
                        SaveScapeElementBean diyBean = new SaveScapeElementBean();
                        diyBean.setDiy(true);
                        diyBean.setIconFileName(iconFileName);
                        diyBean.setFileName(picFileName);
                        // The key is the absolute image path, and the data is the bean's JSON,
                        // which getScapeDiyAllBean and getCurPath parse back.
                        tabScenery.setData(new Gson().toJson(diyBean, SaveScapeElementBean.class));
                        tabScenery.setEnabled(true);
                        list.add(tabScenery);
                    }

                }
                // All collected rows are saved in one call, and the first becomes scene 1's
                // current image. With no valid image, nothing is written and the current image
                // stays as it was.
                if(list.size() != 0 && !TextUtils.isEmpty(list.get(0).getKey())){
                    TabSceneryDao.saveTabSceneries(context,list);
                    saveDiyScape(context,1,list.get(0).getKey());
                }
                filterPicFileName.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Unlocking in finally means a seeding exception, which is only printed, cannot leave
            // the lock held for later callers.
            mLock.unlock();
        }
    }

    /**
     * String.replace matches literally, so the varargs are plain strings, each replaced by
     * replacement in order. With this class's arguments, ".../b.jpeg" has no ".jpg", then ".jpeg"
     * becomes ".jg", giving ".../b.jg". ".png" and ".pg" map to ".jg" likewise. A null target or
     * null list is returned unchanged.
     */
    static String replaceFilName(String target, String replacement, String... regexs) {
        if (target == null || regexs == null)
            return target;
        for (String regex : regexs) {
            target = target.replace(regex, replacement);
        }
        return target;
    }



    /**
     * Folds each thumbnail name "s_x" onto its image name "x" and keeps the first occurrence. So
     * "s_a.jg" and "a.jg" give one entry, "a.jg". A thumbnail with no image, "s_c.jg", still
     * yields "c.jg", which checkAppIcon later rejects. Order follows File.list, which is
     * unspecified.
     */
    private static List<String> getPicFileName(File parent){
        String[] picFileName = parent.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !filename.endsWith(".ini");
            }
        });
        // Only the map's keys are consulted, as a seen-set; the stored values are never read.
        HashMap<String,String> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (String fileName : picFileName){
            String name = fileName.startsWith("s_") ? fileName.substring(2) : fileName;
            if(!map.containsKey(name)){
                list.add(name);
                map.put(name,fileName);
            }
        }
        int size = list.size();
        map.clear();

        return size == 0 ? null : list;
    }



    /**
     * Seeding runs before this row is saved, because checkScapeDiy only seeds an empty table, and
     * saving first would make it skip. The scene element then points at the image, the row is
     * stored, and DIY images are appended to scape_diy.ini.
     */
    public static void useLocalImg(Context context,int sceneId, String picFileName,String iconFileName, boolean isDiy) {
        try{
            // Names get the same ".jg" normalisation as seeding, so rows from both paths use the
            // same form.
            picFileName = replaceFilName(picFileName,".jg",".jpg",".jpeg",".png",".pg");
            iconFileName = replaceFilName(iconFileName,".jg",".jpg",".jpeg",".png",".pg");
            if(isDiy)
                checkScapeDiy(context);
            // The scene element receives the absolute form from getKeyName, while the row key
            // below is picFileName as passed in.
            saveDiyScape(context, sceneId,getKeyName(picFileName));
            TabScenery tabScenery = new TabScenery();
            tabScenery.setKey(picFileName);
            SaveScapeElementBean diyBean = new SaveScapeElementBean();
            diyBean.setDiy(isDiy);
            diyBean.setIconFileName(iconFileName);
            diyBean.setFileName(picFileName);
            diyBean.setSenceid(sceneId);
            tabScenery.setData(new Gson().toJson(diyBean, SaveScapeElementBean.class));
            tabScenery.setEnabled(true);
            List<TabScenery> list = new ArrayList<>();
            list.add(tabScenery);
            TabSceneryDao.saveTabSceneries(context,list);
            if(isDiy)
                insertScapeDiy(picFileName,iconFileName);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private static List<TabScenery> getScapeDiyAll(Context context){
        TabSceneryDao dao = new TabSceneryDao();
        return dao.getTabSceneries(context);
    }

    /**
     * 获取全部风景用户的key和icon名字
     * @param context
     * @return
     */
    public static List<String[]> getScapeDiyAllBean(Context context){
        // Returns null when there are no rows. Otherwise each entry is {row key, thumbnail name
        // parsed from the row's JSON data}.
        List<TabScenery> list = getScapeDiyAll(context);
        List<String[]> strBean = null;
        if(list != null && list.size() != 0){
            strBean = new ArrayList<>();
            for (TabScenery scenery : list){
                SaveScapeElementBean diyBean  = new Gson().fromJson(scenery.getData(),SaveScapeElementBean.class);
                strBean.add(new String[]{scenery.getKey(),diyBean.getIconFileName()});
            }
        }
        return strBean;
    }

    /**
     * 获取全部风景用户的数量
     * @param context
     * @return
     */
    public static int getScapeDiyCount(Context context){
        List<TabScenery> list = new TabSceneryDao().getTabSceneries(context);
        // Reports 0 when the DAO returns null.
        return list == null ? 0 : list.size();
    }

    /**
     * 获得bean
     * @param context
     * @param sceneid
     * @return
     */
    public static SaveScapeElementBean getCurPath(Context context, int sceneid){
        // Follows the chain scene element, then current image path, then row with that key, then
        // parsed bean. It returns null if any link is absent or the row has no data.
        ElementLoader loader = new ElementLoader();
        JsonElement element = loader.loadElement(context,sceneid, 9501);
        SaveScapeElementBean diyBean = null;
        if(element != null) {
            String key = element.getCurScapeImg();
            if (!TextUtils.isEmpty(key)) {
                // A second getKeyName pass inside getTabSceneryByKey leaves an already absolute
                // path unchanged, so applying it twice gives the same key.
                TabScenery tabScenery = getTabSceneryByKey(context, getKeyName(key));
                if (tabScenery != null && !TextUtils.isEmpty(tabScenery.getData())) {
                    diyBean = new Gson().fromJson(tabScenery.getData(), SaveScapeElementBean.class);
                }
            }
        }
        return diyBean;
    }

    public static String getKeyName(String key){
        // A bare name "a.jg" becomes "<external storage>/DockLock_Full/diy/a.jg". A path already
        // under external storage, an empty string or null is returned unchanged.
        if(!TextUtils.isEmpty(key) && !key.startsWith(Environment.getExternalStorageDirectory()+"")){
            key = Environment.getExternalStorageDirectory() + "/DockLock_Full/diy/" + key;
        }
        return key;
    }


    private static boolean isNew(Context context, int sceneid){
        ElementLoader loader = new ElementLoader();
        // True when the scene has no element of type 9501 yet.
        return loader.loadElement(context,sceneid, 9501) == null;
    }


    /**
     * Upserts the scene's type-9501 element. An existing element keeps its other fields and only
     * its current image path changes. Otherwise a new element is created and inserted.
     */
    public static void saveDiyScape(Context context,int sceneId,String path){
        ElementLoader loader = new ElementLoader();

        JsonElement element = loader.loadElement(context,sceneId, 9501);
        boolean isnew = element == null;

        if(isnew){
            element = new JsonElement();
        }
        element.setObjType(9501);
        element.setObjId(element.getObjId());
        element.setCurScapeImg(path);
        if(isnew){
            loader.insertElement(context, element, sceneId);
        }else{
            loader.updateElement(context,element,sceneId);
        }

    }

    public static TabScenery getTabSceneryByKey(Context context,String key){
        return TabSceneryDao.loadTabScenery(context, getKeyName(key));

    }

    /**
     * scape_diy.ini holds one string written with writeUTF. It is the JSON of a ScapeDiyBean with
     * two parallel arrays, image names and thumbnail names, paired by index. The new pair is
     * appended unless it is already present.
     */
    public static void insertScapeDiy(String diyFileName, String iconFileName){
        File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
        File diyFile = new File(diyPath,"scape_diy.ini");
        String jsonStr = null;
        if(diyFile.exists()){
            ScapeDiyBean bean = null;
            DataInputStream dis = null;
            try{
                dis = new DataInputStream(new FileInputStream(diyFile));
                jsonStr = dis.readUTF();
                bean = new Gson().fromJson(jsonStr, ScapeDiyBean.class);
                String[] diyPic = bean.getDiyFileName();
                String[] iconPic = bean.getIconFileName();
                boolean isNew = true;
                // A pair counts as present when either the image name or the thumbnail name
                // matches at the same index. In that case jsonStr keeps the text just read, and
                // the file is rewritten with the same content.
                for (int i = 0; i < diyPic.length; i++){
                    if(diyFileName.equals(diyPic[i]) || iconFileName.equals(iconPic[i])){
                        isNew = false;
                    }
                }
                if(isNew){
                    // Copies into arrays one slot longer and puts the new pair in the last slot.
                    // For example, ["a"], ["s_a"] plus ("b","s_b") gives ["a","b"], ["s_a","s_b"].
                    String[] diyPicNew = new String[diyPic.length + 1];
                    String[] iconPicNew = new String[diyPic.length + 1];
                    for (int i = 0; i < diyPicNew.length; i++) {
                        if(i < (diyPicNew.length - 1)){
                            diyPicNew[i] = diyPic[i];
                            iconPicNew[i] = iconPic[i];
                        }else{
                            diyPicNew[i] = diyFileName;
                            iconPicNew[i] = iconFileName;
                        }
                    }
                    bean.setDiyFileName(diyPicNew);
                    bean.setIconFileName(iconPicNew);
                    jsonStr = new Gson().toJson(bean,ScapeDiyBean.class);
                }
            }catch(JsonSyntaxException e){
                e.printStackTrace();
                // Any read or parse failure sets jsonStr to null, so the method returns below and
                // leaves the existing file untouched.
                jsonStr = null;
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                jsonStr = null;
            } catch (IOException e) {
                e.printStackTrace();
                jsonStr = null;
            }finally{
                if(dis != null){
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else{
            ScapeDiyBean bean = new ScapeDiyBean();
            String[] diyPic = new String[]{diyFileName};
            String[] iconPic = new String[]{iconFileName};
            bean.setDiyFileName(diyPic);
            bean.setIconFileName(iconPic);
            jsonStr = new Gson().toJson(bean, ScapeDiyBean.class);
        }

        if(jsonStr == null)
            return;
        DataOutputStream dos = null;
        try{
            dos = new DataOutputStream(new FileOutputStream(diyFile));
            // writeUTF writes a two-byte length prefix. It throws UTFDataFormatException, an
            // IOException caught below, when the encoded text exceeds 65535 bytes, and in that
            // case the list is not saved.
            dos.writeUTF(jsonStr);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(dos != null){
                try{
                    dos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

    }





    /**
     * Returns false when storage is unmounted or the image is missing. In the missing case its row
     * and both files are removed first. Otherwise it returns true after trying to create a missing
     * thumbnail.
     */
    private static boolean checkAppIcon(Context context, String fileName, String IconFileName) {
        if (!AppUtils.isExternalStorageMounted())
            return false;
        /** 检查壁纸图片是否存在 **/
        File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
        // getPath strips everything up to the diy directory, so absolute paths and bare names
        // resolve to the same file inside that directory.
        File diyFile = new File(diyPath, getPath(fileName));
        if (!diyFile.exists()) {
            Logger.log("scapeDiyController checkAppIcon fileName = " + diyFile.getPath());
            Logger.log(new Exception("ScapeDiyController checkAppIcon not find SD path = " + diyFile.getPath()));
            TabSceneryDao.deleteTabScenery(context,fileName);
            deleteAppDate(fileName,IconFileName);
            return false;
        } else {
            /** 检查图标文件是否存在 **/
            File appIconPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            File appIconFile = new File(appIconPath, getPath(IconFileName));
            /** 如果没有图标显示就把图片临时在内存中加高宽 然后再保存到SD里面 **/
            if (!appIconFile.exists()) {
                Logger.log("scapeDiyController checkAppIcon IconFileName = " + appIconFile.getPath());
                Logger.log(new Exception("ScapeDiyController checkAppIcon  not find icon to SD path  = " + appIconFile.getPath()));
                Bitmap userTempBitmap = null;
                Bitmap localImgBitmap = null;
                FileOutputStream fos = null;
                try{
                    // The loaded bitmap is then scaled to exactly 90×150, whatever its aspect
                    // ratio. The quality value 100 has no effect, because PNG is lossless.
                    localImgBitmap = AppUtils.loadBitmapFromUri(FLockerApp.appContext, Uri.fromFile(diyFile), 90, 150);
                    userTempBitmap = Bitmap.createScaledBitmap(localImgBitmap, 90, 150, true);
                    fos = new FileOutputStream(appIconFile);
                    userTempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (userTempBitmap != null) {
                            userTempBitmap.recycle();
                        }
                        if (localImgBitmap != null) {
                            localImgBitmap.recycle();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same checks and thumbnail generation as checkAppIcon. A missing image is cleaned up through
     * deleteScapeDiy instead, which also deletes scape_diy.ini.
     */
    public static boolean checkIcon(Context context, String fileName, String IconFileName) {
        if (!AppUtils.isExternalStorageMounted())
            return false;
        /** 检查壁纸图片是否存在 **/
        File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
        File diyFile = new File(diyPath, getPath(fileName));
        if (!diyFile.exists()) {

            Logger.log("scapeDiyController checkIcon fileName = " + diyFile.getPath());
            Logger.log(new Exception("ScapeDiyController checkIcon not find SD path = " + diyFile.getPath()));

            TabSceneryDao.deleteTabScenery(context,fileName);
            deleteScapeDiy(context, fileName, IconFileName);
            return false;
        } else {
            /** 检查图标文件是否存在 **/
            File appIconPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            File appIconFile = new File(appIconPath, getPath(IconFileName));
            /** 如果没有图标显示就把图片临时在内存中加高宽 然后再保存到SD里面 **/
            if (!appIconFile.exists()) {
                Logger.log("scapeDiyController checkIcon icon FileName = " + appIconFile.getPath());
                Logger.log(new Exception("ScapeDiyController checkIcon  icon not find SD path = " + appIconFile.getPath()));
                Bitmap userTempBitmap = null;
                Bitmap localImgBitmap = null;
                FileOutputStream fos = null;
                try{
                    localImgBitmap = AppUtils.loadBitmapFromUri(FLockerApp.appContext, Uri.fromFile(diyFile), 90, 150);
                    userTempBitmap = Bitmap.createScaledBitmap(localImgBitmap, 90, 150, true);
                    fos = new FileOutputStream(appIconFile);
                    userTempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }finally{
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (userTempBitmap != null) {
                            userTempBitmap.recycle();
                        }
                        if (localImgBitmap != null) {
                            localImgBitmap.recycle();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return true;
    }

    /**
     * Returns at once and works on a new thread. It clears every type-9501 element and all rows,
     * then reseeds from the files left in the directory. Without mounted storage it shows a toast
     * and leaves the table empty.
     */
    public static void resetDiy(final Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ElementLoader loader = new ElementLoader();
                    loader.clearElements(context, 9501);
                    TabSceneryDao.deleteTabScenery(context,null);
                    if(!AppUtils.isExternalStorageMounted()){
                        DialogHelper.showToast(FLockerApp.appContext, R.string.iLockers_comment);
                        return;
                    }
                    checkScapeDiy(context);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Deletes the image and thumbnail files only. Rows are left alone, and nothing happens while
     * storage is unmounted.
     */
    private static void deleteAppDate(String fileName,String IconFileName){
        if(AppUtils.isExternalStorageMounted()) {
            File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            File diyFile = new File(diyPath, getPath(fileName));
            if (diyFile.exists()) {
                diyFile.delete();
            }
            File iconFile = new File(diyPath,getPath(IconFileName));
            if(iconFile.exists()){
                Logger.log("scapeDiyController iconFileName = " + iconFile.getPath());
                Logger.log(new Exception("ScapeDiyController delete icon find SD path = " + iconFile.getPath()));
                iconFile.delete();
            }
        }
    }
    private static String getPath(String path){
        // "<storage>/DockLock_Full/diy/s_a.jg" becomes "s_a.jg", while a name without the
        // directory marker is returned unchanged.
        int index = path.indexOf("/DockLock_Full/diy/");
        if(index != -1){
            path = path.substring(index + "/DockLock_Full/diy/".length());
        }
        return path;
    }

    /**
     * Deletes the image, the thumbnail and the whole scape_diy.ini file, not just this entry, then
     * the row. Each step overwrites isDiy, so the result is the row deletion's outcome alone, or
     * false when storage is unmounted.
     */
    public static boolean deleteScapeDiy(Context context,String fileName,String iconFileName){
        boolean isDiy = false;
        if(AppUtils.isExternalStorageMounted()){
            File diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            File diyFile = new File(diyPath, getPath(fileName));
            if (diyFile.exists()) {
                isDiy = diyFile.delete();
            }
            File iconFile = new File(diyPath,getPath(iconFileName));
            if(iconFile.exists()){
                isDiy = iconFile.delete();
            }
            diyPath = AppUtils.ensureDirectory("/DockLock_Full/diy/");
            diyFile = new File(diyPath,"scape_diy.ini");
            if(diyFile.exists()){
                isDiy = diyFile.delete();
            }
            isDiy = TabSceneryDao.deleteTabScenery(context,fileName);
        }
        return isDiy;
    }

    /**
     * Only checkScapeDiy takes this lock. Being reentrant, it lets a thread that already holds it
     * enter again without blocking.
     */
    private static Lock mLock = new ReentrantLock();
}
