/*
 * Copies lock-screen scene files from the app assets to external storage and repairs them, running
 * each request on the IntentService worker thread. The "sceneType" extra picks the job: 1 checks
 * scene 222's ini file, 2 copies scene 1, and 3 decides whether scene 1 needs copying and then
 * also checks scene 222. Scene ini files hold the keys sceneState, sceneLocked, packageName,
 * sceneReady and startLockTime. copyScene1Assets marks the file locked with state 4 and this
 * package before copying and resets it to ready at the end. An interrupted copy therefore leaves a
 * marker that the type 3 check treats as a reason to copy again.
 */
package com.telmerex.flocker.settings;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.object.json.JsonDiyConfig;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.NumberParser;
import com.brilezo.lock.scene.IniFile;
import com.brilezo.lock.scene.ResIniFile;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.db.DiyConfigDao;
import com.telmerex.flocker.common.provider.NewSceneTableUris;
import com.telmerex.flocker.settings.applist.SceneDatabase;

import java.io.File;
import java.io.IOException;

public class CopySceneService extends IntentService {


    public CopySceneService() {
        super(CopySceneService.class.getSimpleName());
    }


    /**
     * 拷贝场景222的资源并重建其配置文件
     */
    private void prepareScene222() {
        // The do-while with --n > 0 runs at most three attempts (n = 3, 2, 1); success sets n to 0
        // and breaks out, and a false copy result retries at once with no pause.
        int n = 3;// 重试3次
        do {
            try {
                if (LockUtils.copyAssetsDir("Scene", "/DockLock_Full/Scene222", this)) {
                    n = 0;

                	// 场景222的配置文件
                    final IniFile sceneIniFile = IniFile.fromAssets("SceneData/scene222.ini", getApplicationContext());
                    sceneIniFile.setValue( "sceneState", "0");
                    sceneIniFile.setValue( "sceneLocked", "0");
                    sceneIniFile.setValue( "packageName", "");
                    sceneIniFile.setValue( "sceneReady", "1");
                    sceneIniFile.setValue( "startLockTime", String.valueOf(System.currentTimeMillis()));
                	// packageName is set twice; the value saved is this app's package, not the
                	// empty string.
                	sceneIniFile.setValue("packageName", getPackageName());
                
                	String sceneId = sceneIniFile.getValue("sceneId");
                	LockUtils.parseIntOrZero(sceneId);
                	// The rebuilt file goes under storageRootPath, the same location checkScene
                	// tests for existence.
                	String sceneIniPath = FLockerConfig.storageRootPath + "/DockLock_Full/" + "SceneData/" + "scene222.ini";
                    try {
                    	// The rebuilt config is written over any file at that path.
                    	sceneIniFile.saveAs(sceneIniPath);
                    } catch(Exception e) {
                    	e.printStackTrace();
                        // After a failed save the file is written only when no file is found at
                        // the path; a second failure throws to the outer catch, which logs it and
                        // starts the next attempt.
                        if(IniFile.findExisting(sceneIniPath) == null) {
                            sceneIniFile.saveAs(sceneIniPath);
                        }
                    }
                    sceneIniFile.close();
                    break;
                }
            } catch (Exception e) {
                Log.d("FLocker.App", "Error running CopySceneService", e);
            }
        } while (--n > 0);
    }

    /**
     * 检测场景222的配置文件，必要时重建
     */
    private void checkScene() {
        // Scene 222 is the only scene this method checks.
        String scenePath = "/DockLock_Full/SceneData/";
        String sceneIni = String.format("scene%1$s.ini", 222);
        File dataFile = new File(FLockerConfig.storageRootPath + scenePath + sceneIni);
        if (dataFile.exists() == false) {
            // When the file is missing, notifySceneChanged runs prepareScene222, which normally
            // writes the rebuilt file. The plain asset template below is saved only if no file
            // exists after that.
            final IniFile sceneIniFile = IniFile.fromAssets("SceneData/scene222.ini", this);
            notifySceneChanged();
            try {
                if(IniFile.findExisting(dataFile.getAbsolutePath()) == null) {
                    sceneIniFile.saveAs(dataFile.getAbsolutePath());
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
            sceneIniFile.close();
            return ;
        }
        IniFile sceneIniFile = IniFile.open( scenePath+sceneIni);
        
        // 锁屏场景重建
        if(sceneIniFile.getValue("sceneLocked", "0").equals("1")) {
        	if(sceneIniFile.getValue("sceneState", "0").equals("4")) {
    			String lastPackageName = sceneIniFile.getValue("packageName", "");
    			if(lastPackageName.equals(getPackageName())) {
    				try {
    					sceneIniFile.save();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    				notifySceneChanged();
    			}
        	}
        }else if(sceneIniFile.getValue("sceneReady").equals("1") == false) {
        	try {
				sceneIniFile.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	notifySceneChanged();
        }
        sceneIniFile.close();
    }
    
    private void notifySceneChanged() {
        try{
            // The broadcast goes out before prepareScene222 rewrites the files, so receivers hear
            // of the change while the copy is still running.
            Intent intent = new Intent("com.brilezo.lock.sence_file_change").putExtra("sceneId",222);
            sendBroadcast(intent);
            // 重新准备场景222
            prepareScene222();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 拷贝Scene1到SD卡上
     */
    private void copyScene1Assets() {
       
        // Each failed copy step below sleeps one second and then continues. In a do-while,
        // continue jumps to the --n > 0 test, so a failed step uses up one of the three attempts.
        int n = 3;// 重试3次
        do {
            IniFile sceneIniFile = null;
            try {
                sceneIniFile = IniFile.open( "/DockLock_Full/SceneData/scene1.ini");
                if(sceneIniFile != null & !sceneIniFile.loaded) {
                    sceneIniFile.load();
                }
                // The scene is saved as locked, state 4, with this package and the current time
                // before any copying. A copy cut off partway therefore leaves the lock marker that
                // onHandleIntent and checkScene use to start the copy again.
                sceneIniFile.setValue( "sceneState", "4");
                sceneIniFile.setValue( "sceneLocked", "1");
                sceneIniFile.setValue( "packageName", AppContext.context.getPackageName());
                sceneIniFile.setValue( "startLockTime", String.valueOf(System.currentTimeMillis()));
                sceneIniFile.save();

                // 拷贝资源文件
                if (!LockUtils.copyAssetsDir("Scene1/IMAGE/", "/DockLock_Full/Scene1/IMAGE", this)) {
                    Thread.sleep(1000);
                    continue;
                }
                if (!LockUtils.copyAssetsDir("Scene1/SCRIPT/", "/DockLock_Full/Scene1/SCRIPT", this)) {
                    Thread.sleep(1000);
                    continue;
                }
                if (!LockUtils.copyAssetsDir("Scene1/SPRITE/", "/DockLock_Full/Scene1/SPRITE", this)) {
                    Thread.sleep(1000);
                    continue;
                }
                if (!LockUtils.copyAssetFile("Scene1/res.ini", "/DockLock_Full/Scene1/res.ini", this)) {
                    Thread.sleep(1000);
                    continue;
                }
                // SceneData1 is copied into the shared SceneData folder, which is where scene1.ini
                // lives.
                if (!LockUtils.copyAssetsDir("SceneData1/", "/DockLock_Full/SceneData/", this)) {
                    Thread.sleep(1000);
                    continue;
                }

                File sce1Dir = AppUtils.ensureDirectory("/DockLock_Full/Scene1/");
                // The 100000 folder is treated as missing when it does not exist yet; together
                // with the database record this decides whether the folder must be copied again.
                boolean isAdd100000 = !new File(sce1Dir, "100000/").exists();
                boolean isupdate = false;
                boolean isNew = false;
                JsonDiyConfig diy100000 = DiyConfigDao.query(this, "100000");
                // An existing record whose state is neither 0 nor 4, with its folder present, only
                // gets a missing icon filled in. Every other case copies the folder, sets state 1
                // and saves the record.
                if (diy100000 != null && diy100000.getState() != 4 && diy100000.getState() != 0 && !isAdd100000) {
                    if (TextUtils.isEmpty(diy100000.getIconName())) {
                        String dir = "Scene1/ICON_TIME";
                        String[] icons = getResources().getAssets().list(dir);
                        // The icon file name is the current time in milliseconds plus ".pic", for
                        // example "1700000000000.pic". The first entry listed in the asset icon
                        // folder is copied under that name.
                        String uuid = System.currentTimeMillis() + ".pic";
                        if (icons != null && icons.length > 0) {
                            if (LockUtils.copyAssetFile(dir + "/" + icons[0],
                                    "/DockLock_Full/Scene1/Icons/" + uuid, this)) {
                                // In this branch the record is written only if the icon copy
                                // succeeds; otherwise isupdate stays false and the database is not
                                // touched.
                                isupdate = true;
                                diy100000.setIconName(uuid);
                            }
                        }
                    }
                } else {
                    if (!LockUtils.copyAssetsDir("Scene1/100000/", "/DockLock_Full/Scene1/100000/", this)) {
                        Thread.sleep(1000);
                        continue;
                    }

                    // A record missing from the database is created with resource type 1 and
                    // inserted rather than updated below.
                    if (diy100000 == null) {
                        diy100000 = new JsonDiyConfig();
                        diy100000.setResType(1);
                        diy100000.setResid("100000");
                        isNew = true;
                    }

                    diy100000.setState(1);
                    if (TextUtils.isEmpty(diy100000.getIconName())) {
                        String dir = "Scene1/ICON_TIME";
                        String[] icons = getResources().getAssets().list(dir);
                        String uuid = System.currentTimeMillis() + ".pic";
                        if (icons != null && icons.length > 0) {
                            if (LockUtils.copyAssetFile(dir + "/" + icons[0],
                                    "/DockLock_Full/Scene1/Icons/" + uuid, this)) {
                                diy100000.setIconName(uuid);
                            }
                        }

                    }
                    isupdate = true;
                }

                if (isupdate) {
                    if (!isNew) {
                        DiyConfigDao.update(this, diy100000);
                    } else {
                        DiyConfigDao.insert(this, diy100000);
                    }
                }

                // Record 200000 follows the same rules as 100000, but with resource type 2 and the
                // ICON_UNLOCK icons.
                boolean isAdd200000 = !new File(sce1Dir, "200000/").exists();
                boolean isupdate200000 = false;
                boolean isNew200000 = false;
                JsonDiyConfig diy200000 = DiyConfigDao.query(this, "200000");
                if (diy200000 != null && diy200000.getState() != 4 && diy200000.getState() != 0 && !isAdd200000) {
                    if (TextUtils.isEmpty(diy200000.getIconName())) {
                        String dir = "Scene1/ICON_UNLOCK";
                        String[] icons = getResources().getAssets().list(dir);
                        String uuid = System.currentTimeMillis() + ".pic";
                        if (icons != null && icons.length > 0) {
                            if (LockUtils.copyAssetFile(dir + "/" + icons[0], "/DockLock_Full/Scene1/Icons/"
                                    + uuid, this)) {
                                isupdate200000 = true;
                                diy200000.setIconName(uuid);
                            }
                        }
                    }
                } else {
                    if (!LockUtils.copyAssetsDir("Scene1/200000/", "/DockLock_Full/Scene1/200000/", this)) {
                        Thread.sleep(1000);
                        continue;
                    }

                    if (diy200000 == null) {
                        diy200000 = new JsonDiyConfig();
                        diy200000.setResType(2);
                        diy200000.setResid("200000");
                        isNew200000 = true;
                    }

                    diy200000.setState(1);
                    if (TextUtils.isEmpty(diy200000.getIconName())) {
                        String dir = "Scene1/ICON_UNLOCK";
                        String[] icons = getResources().getAssets().list(dir);
                        String uuid = System.currentTimeMillis() + ".pic";
                        if (icons != null && icons.length > 0) {
                            if (LockUtils.copyAssetFile(dir + "/" + icons[0], "/DockLock_Full/Scene1/Icons/"
                                    + uuid, this)) {
                                diy200000.setIconName(uuid);
                            }
                        }

                    }
                    isupdate200000 = true;
                }

                if (isupdate200000) {
                    if (!isNew200000) {
                        DiyConfigDao.update(this, diy200000);
                    } else {
                        DiyConfigDao.insert(this, diy200000);
                    }
                }

                // The lock marker is cleared and the scene marked ready only after every copy and
                // record write above has succeeded.
                sceneIniFile.setValue( "sceneState", "0");
                sceneIniFile.setValue( "sceneLocked", "0");
                sceneIniFile.setValue( "packageName", "");
                sceneIniFile.setValue( "sceneReady", "1");
                sceneIniFile.save();
                sceneIniFile.close();
                // Nulling the reference keeps the finally block from closing the file a second
                // time.
                sceneIniFile = null;
                // n is set to 0 before the provider insert, so if the insert throws, the loop test
                // (--n gives -1) ends the loop instead of copying everything again.
                n = 0;

                ContentValues[] values = new ContentValues[1];
                IniFile scene = IniFile.fromAssets("SceneData1/" + String.format("scene%1$s.ini",
                        1), this);
                values[0] = new ContentValues();
                // The scene row is built from the asset copy of scene1.ini, and bulkInsert runs
                // only when fillSceneValues reports success.
                boolean ok = SceneDatabase.fillSceneValues(scene, values[0]);
                if (ok) {
                    getContentResolver().bulkInsert(NewSceneTableUris.CONTENT_URI, values);
                }

                break;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sceneIniFile != null) {
                    sceneIniFile.close();
                }
            }
        } while (--n > 0);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any sceneType other than 1, 2 or 3 does nothing.
        int sceneType = intent.getIntExtra("sceneType", 1); // 场景类型；默认为1（检测场景222）
        boolean firstrun = intent.getBooleanExtra("firstrun", false);

        switch (sceneType) {
            case 1:
                checkScene();
                break;
            case 2:
                copyScene1Assets();
                break;
            case 3:
                // Type 3 only inspects scene 1 when external storage is mounted, but the scene 222
                // check after the switch runs either way.
                boolean madunted = AppUtils.isExternalStorageMounted();
                if (madunted) {
                    try {
                        File sce1Dir = AppUtils
                                .ensureDirectory("/DockLock_Full/Scene1/");
                        boolean isAdd100000 = !new File(sce1Dir, "100000/")
                                .exists();
                        boolean isAdd200000 = !new File(sce1Dir, "200000/")
                                .exists();

                        // A first run, or a missing 100000 or 200000 folder, copies scene 1 with
                        // no further checks.
                        if (firstrun || isAdd100000 || isAdd200000) {
                            copyScene1Assets();
                        } else {
                            String scenePath = FLockerConfig.storageRootPath + "/DockLock_Full/SceneData/";
                            String sceneIni = String.format("scene%1$s.ini", 1);
                            File dataFile = new File(scenePath + sceneIni);
                            File resFile = new File(FLockerConfig.storageRootPath + "/DockLock_Full/Scene1/");

                            // A missing scene1.ini or Scene1 folder also means a full copy.
                            if (dataFile.exists() == false || resFile.exists() == false) {
                                copyScene1Assets();
                            } else {
                                IniFile sceneIniFile = IniFile.open(scenePath + sceneIni);

                                // 锁屏场景重建
                                if (sceneIniFile.getValue("sceneLocked", "0").equals("1")) {
                                    if (sceneIniFile.getValue("sceneState", "0").equals("4")) {
                                        // 上次锁屏由本应用触发，重新拷贝场景
                                        String lastPackageName = sceneIniFile.getValue("packageName", "");
                                        if (lastPackageName.equals(getPackageName())) {
                                            copyScene1Assets();
                                        } else {
                                            // 由其他应用触发且已超过15分钟，重建场景
                                            String str_startLockTime = sceneIniFile.getValue(
                                                    "startLockTime", "0");
                                            long startLockTime = Long
                                                    .parseLong(str_startLockTime);
                                            // 15 * 60 * 1000 is 900000 ms. A lock started 10
                                            // minutes ago (600000 ms) is kept, while one started
                                            // 16 minutes ago is replaced. A startLockTime that is
                                            // not a number makes parseLong throw, which the outer
                                            // catch logs.
                                            if (System.currentTimeMillis() - startLockTime > 15 * 60 * 1000) {
                                                copyScene1Assets();
                                            }
                                        }
                                    }
                                } else {
                                    // 场景已就绪时比较资源版本，否则重新拷贝
                                    if (sceneIniFile.getValue("sceneReady").equals("1")
                                            && !"3".equals(sceneIniFile.getValue("sceneState"))) {
                                        File f = new File(resFile, "res.ini");
                                        if (!f.exists()) {
                                            copyScene1Assets();
                                        } else {
                                            ResIniFile localfile = ResIniFile
                                                    .open(f.getAbsolutePath());
                                            ResIniFile assetfile = ResIniFile
                                                    .fromAssets(
                                                            "Scene1/res.ini",
                                                            AppContext.context);
                                            String localVer = localfile.getValue("resVersion", "0");
                                            String assetVer = assetfile.getValue("resVersion", "0");
                                            // Versions compare as integers, so a local "2" against
                                            // an asset "3" triggers a copy, while equal or lower
                                            // asset versions leave the files as they are.
                                            int local = NumberParser.toInt(localVer);
                                            int asset = NumberParser.toInt(assetVer);
                                            localfile.close();
                                            assetfile.close();
                                            if (asset > local) {
                                                copyScene1Assets();
                                            }
                                        }
                                    } else {
                                        copyScene1Assets();
                                    }
                                }

                                sceneIniFile.close();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Type 3 ends with the scene 222 check that type 1 runs.
                checkScene();
                break;
        }
    }
}
