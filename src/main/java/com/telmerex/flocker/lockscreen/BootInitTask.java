/*
 * Runs once per boot on a background thread started by LockscreenReceiver. It decides whether the
 * saved resource status can be reused, shows the lock screen and drops its context. After a
 * one-second pause it asks StatsReporter for the day-change report. The static running flag makes
 * a second run that starts while one is in progress return at once; the flag is cleared before the
 * sleep and on any exception.
 */
package com.telmerex.flocker.lockscreen;

import android.content.Context;

import com.brilezo.lock.bean.InnerFileBean;
import com.brilezo.lock.service.InnerFileSynService;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.stats.StatsReporter;

public final class BootInitTask implements Runnable {
    private Context context;

    public BootInitTask(Context context) {
        this.context = context;
    }
    
    public static boolean running = false;
    @Override
    public final void run() {
        try {
            if (running)
                return;
            running = true;

            // 当记录文件中的状态的场景id跟使用中的场景id一致的时候就使用记录文件中的状态，这里是判断记录文件中的状态是否可以使用
            InnerFileBean bean = InnerFileSynService.readStatusFile(AppContext.AppContext);
            int preSceneInUse = SceneDatabase.getSceneInUse(FLockerApp.appContext);
            // True only when a status file was read, its sceneid equals the scene in use and its
            // status is 1; for example, sceneid 4 with scene 5 in use gives false.
            AppContext.resourcesDecoded = bean != null && (bean.sceneid == preSceneInUse) && (bean.status == 1);
            
            AppContext.isEditMode = false;
            LockscreenActivity.startLockscreenAndStopService(context);

            // set null to let GC can collect it.
            context = null;
            // Cleared here, before the sleep, so a new run can proceed while this one waits to
            // report.
            running = false;
            // delay the daily stats report.
            try{
                Thread.sleep( 1000 );
            }
            catch(Exception e){
                e.printStackTrace();
            }
            StatsReporter.getInstance().reportDayChange();
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
        }
    }
}
