package com.telmerex.flocker.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.provider.LockscreenProviderglobalvolvoconceptxccoupe;
import com.telmerex.flocker.common.provider.ProviderContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Android's part in the settings tests: starts the activities and services that the app asks for.
 */
final class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    Host() {
        // the provider on this test's application: a thread of an earlier test that reached it between
        // the tests made it on that test's application and database
        Robolectric.setupContentProvider(LockscreenProviderglobalvolvoconceptxccoupe.class,
                ProviderContract.contentUri.getAuthority());
        // each test is a new process with a new application: the settings stores start anew
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "secondaryInstance", null);
        // Android holds the battery's state as a sticky broadcast (the lock life service reads it)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // and the device's id, which Android gives every device (the install registers with it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c4e5d6b7a81");
    }

    /** Starts the services the app asked for (and those they ask for); returns their class names. */
    Map<String, ServiceController<? extends Service>> runServices() throws Exception {
        Intent intent;
        ShadowLooper.idleMainLooper();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                continue;
            }
            String name = info.serviceInfo.name;
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
            ShadowLooper.idleMainLooper();
        }
        return services;
    }

    /** The class name of the next activity the app started, null when none. */
    String nextActivity() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? intent.toString() : info.activityInfo.name;
    }

    /**
     * Starts, in order, the activities the app starts whose class is one of these (the others,
     * such as the lock screen's preview, are left alone), letting the looper run a few seconds
     * for delayed starts; returns the last one started.
     */
    Activity follow(String... classNames) throws Exception {
        java.util.List<String> wanted = java.util.Arrays.asList(classNames);
        Activity last = null;
        for (int tick = 0; tick < 50; tick++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info != null && wanted.contains(info.activityInfo.name)) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
                    last = Robolectric.buildActivity(type, intent).setup().get();
                }
            }
        }
        return last;
    }
}
