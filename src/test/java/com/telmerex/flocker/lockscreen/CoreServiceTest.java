/*
 * Checks two ways the lock starts. While CoreService runs, a screen-off broadcast launches
 * LockscreenActivity, which shows a GameView and marks the lock as on. A boot-completed broadcast,
 * delivered to every receiver the manifest declares for it, starts CoreService. Before each test
 * the settings stores are reset, the lock is enabled, single-lock mode is turned off and edit mode
 * is cleared.
 */
package com.telmerex.flocker.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.brilezo.lock.app.AppContext;
import com.gl.view.GameView;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import stubhost.SystemSettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private Application app;

    @Before
    public void enableTheLock() {
        app = RuntimeEnvironment.getApplication();
        // the settings reload from the system table when it changes
        SystemSettingsProvider.install();
        // the stores are one per process; each test has a new application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "secondaryInstance", null);
        AppContext.isEditMode = false;
        AppPreferences.setFlockerEnabled(app, true);
        AppPreferences.getSecondaryInstance(app).edit().putBoolean("prefs_single_lock_enabled", false).commit();
    }

    @Test
    public void screenOffStartsTheLockScreen() {
        // The service is created and started before the broadcast is sent, since it is what reacts
        // to screen-off.
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast queued on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(app, LockscreenActivity.class), started.getComponent());

        // The activity is built from the intent the service started, so it runs as the service
        // asked.
        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class, started).setup().get();
        assertFalse(lock.isFinishing());
        assertTrue(lock.findViewById(R.id.waterGameLayout) instanceof GameView);
        // The service reports the lock screen as on once the activity is up.
        assertTrue(CoreService.isLockscreenOn());
    }

    @Test
    public void bootCompletedStartsTheCoreService() throws Exception {
        // As the system does at boot: each receiver the manifest names for the action gets it.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // queryBroadcastReceivers only lists the receivers, so each one is created by reflection
        // from its class name and called directly.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, boot);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        boolean coreStarted = false;
        Intent service;
        // Drains every started service, since other receivers may start services as well, and
        // passes if any of them is CoreService.
        while ((service = Shadows.shadowOf(app).getNextStartedService()) != null) {
            coreStarted |= new ComponentName(app, CoreService.class).equals(service.getComponent());
        }
        assertTrue(coreStarted);
    }
}
