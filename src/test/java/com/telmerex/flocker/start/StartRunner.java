package com.telmerex.flocker.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q -Pstart test): Robolectric plays Android's part for the app.
 * It creates the application named in the manifest, starts the stand-in servers of stubs/
 * (package stubserver) on 127.0.0.1, sends the launcher intent, and then, while the main looper
 * runs a few seconds, does what Android does with what the app asks for: it starts the activities
 * and services the app starts and stops those it stops. At the end it prints the activity shown
 * (and a dialog over it) with its visible views and saves a screenshot as target/start-screen.png.
 *
 * -Dstart.intent sends other intents instead of the launcher intent, in order, comma separated:
 * an action is broadcast, a class of the manifest is started as its kind (activity, service or
 * receiver); e.g. com.telmerex.flocker.settings.MainActivity,android.intent.action.SCREEN_OFF
 * starts the app from its launcher, then turns the screen off, which shows the lock screen. -Dstart.seconds sets how long the looper
 * runs after each intent (default 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Application app;
    private int startId;
    /** The activity shown when the start ended. */
    Activity shown;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        startServers();
        // Android holds the battery's state as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // and the device's id, which Android gives every device
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c4e5d6b7a81");
        // and the free space of its storage (1 GB in 4 KB blocks)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        String wanted = System.getProperty("start.intent", "");
        long seconds = Long.getLong("start.seconds", 5);
        if (wanted.isEmpty()) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("sending the launcher intent " + launcher.getComponent().getClassName());
            startActivity(launcher);
            run(seconds);
        } else {
            for (String name : wanted.split(",")) {
                send(name.trim());
                run(seconds);
            }
        }
        report();
    }

    /** Each stand-in server in package stubserver, started on a free port of 127.0.0.1. */
    private void startServers() throws Exception {
        File dir = new File(getClass().getResource("/").toURI()).getParentFile();
        File stubs = new File(dir, "classes/stubserver");
        String[] names = stubs.list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> type = Class.forName("stubserver." + name.substring(0, name.length() - 6));
            try {
                Object server = type.getConstructor(int.class).newInstance(0);
                String address = (String) type.getMethod("getAddress").invoke(server);
                pointAt(type, address);
                System.out.println("stand-in server " + type.getSimpleName() + " on " + address);
            } catch (NoSuchMethodException e) {
                // not a server
            }
        }
    }

    /**
     * Points the app's settings for the server's hosts at it: the hosts it lists in HOSTS become
     * lock.server.* properties (the HTTP seam's setting); the statistics stand-in is set in the
     * statistics agent, whose setting it is.
     */
    private static void pointAt(Class<?> type, String address) throws Exception {
        try {
            for (String host : (String[]) type.getField("HOSTS").get(null)) {
                System.setProperty("lock.server." + host, address);
            }
        } catch (NoSuchFieldException e) {
            // no hosts of the HTTP seam
        }
        if (type.getSimpleName().equals("StatsServer")) {
            Class<?> agentType = Class.forName("com.telmerex.statistics.TelmerexAgent");
            Object agent = agentType.getMethod("getInstance").invoke(null);
            Method setServer = agentType.getMethod("setServer", String.class, String.class);
            for (String original : new String[] { "http://203.0.113.10:8092", "http://dh.statsapi.example",
                    "http://dr.statsapi.example", "http://dc.statsapi.example" }) {
                setServer.invoke(agent, original, address);
            }
        }
    }

    /** Sends one intent named by the property: a manifest class as its kind, else an action broadcast. */
    private void send(String name) throws Exception {
        PackageManager pm = app.getPackageManager();
        String pkg = app.getPackageName();
        if (name.indexOf('/') > 0) {
            name = name.substring(name.indexOf('/') + 1);
        }
        Intent intent = new Intent().setComponent(new ComponentName(pkg, name));
        if (pm.resolveActivity(intent, 0) != null) {
            System.out.println("starting activity " + name);
            startActivity(intent);
        } else if (pm.resolveService(intent, 0) != null) {
            System.out.println("starting service " + name);
            startService(intent);
        } else if (!pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
            System.out.println("sending to receiver " + name);
            app.sendBroadcast(intent);
        } else {
            System.out.println("broadcasting " + name);
            app.sendBroadcast(new Intent(name));
        }
    }

    /**
     * Runs the main looper for the given time of its own clock, and no less wall time for the
     * background threads, doing Android's part for what the app asks.
     */
    private void run(long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        for (long idled = 0; idled < seconds * 1000 || System.currentTimeMillis() < end; idled += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            boolean busy = true;
            while (busy) {
                busy = false;
                ShadowApplication shadowApp = shadowOf(app);
                Intent stopped;
                while ((stopped = shadowApp.getNextStoppedService()) != null) {
                    stopService(stopped);
                    busy = true;
                }
                Intent service;
                while ((service = shadowApp.getNextStartedService()) != null) {
                    startService(service);
                    busy = true;
                }
                Intent activity;
                while ((activity = shadowApp.getNextStartedActivity()) != null) {
                    startActivity(activity);
                    busy = true;
                }
                busy |= closeFinished();
                busy |= endStoppedServices();
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(100);
        }
    }

    private void startActivity(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            System.out.println("  no activity of the app handles " + intent);
            return;
        }
        ActivityInfo target = info.activityInfo;
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
            if (!top.get().isFinishing()) {
                top.pause();
            }
        }
        Intent explicit = new Intent(intent).setComponent(new ComponentName(target.packageName, target.name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.name);
        System.out.println("  activity " + target.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit);
        activities.add(controller);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("  " + target.name + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Ends the activities that finished, resuming the one below the top when the top ends. */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == activities.size() - 1;
                activities.remove(i);
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    System.out.println("  closing " + controller.get().getClass().getName() + ": " + e);
                }
                if (wasTop && !activities.isEmpty()) {
                    ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
                    if (!top.get().isFinishing()) {
                        top.resume();
                    }
                }
                closed = true;
            }
        }
        return closed;
    }

    private void startService(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            System.out.println("  no service of the app handles " + intent);
            return;
        }
        ServiceInfo target = info.serviceInfo;
        ServiceController<? extends Service> controller = services.get(target.name);
        try {
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(target.name);
                System.out.println("  service " + target.name);
                controller = Robolectric.buildService(type, intent);
                services.put(target.name, controller);
                controller.create();
                // binds to it by an action of its manifest entry and its class get its binder, as Android gives them
                ComponentName component = new ComponentName(app.getPackageName(), target.name);
                for (android.content.IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(component)) {
                    for (int i = 0; i < filter.countActions(); i++) {
                        Intent bind = new Intent(filter.getAction(i)).setComponent(component);
                        android.os.IBinder binder = controller.get().onBind(bind);
                        if (binder != null) {
                            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, binder);
                        }
                    }
                }
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        } catch (Throwable e) {
            System.out.println("  service " + target.name + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Ends the services that stopped themselves. */
    private boolean endStoppedServices() {
        boolean ended = false;
        for (String name : new ArrayList<>(services.keySet())) {
            ServiceController<? extends Service> controller = services.get(name);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(name);
                System.out.println("  service " + name + " stopped itself");
                try {
                    controller.destroy();
                } catch (RuntimeException e) {
                    System.out.println("  ending " + name + ": " + e);
                }
                ended = true;
            }
        }
        return ended;
    }

    private void stopService(Intent intent) {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> controller =
                component == null ? null : services.remove(component.getClassName());
        if (controller != null) {
            System.out.println("  stopping service " + component.getClassName());
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                System.out.println("  stopping " + component.getClassName() + ": " + e);
            }
        }
    }

    /** Prints the activity shown and a dialog over it, with their visible views, and saves the screen. */
    private void report() throws Exception {
        System.out.println("services running: " + services.keySet());
        shown = null;
        for (int i = activities.size() - 1; i >= 0 && shown == null; i--) {
            if (!activities.get(i).get().isFinishing()) {
                shown = activities.get(i).get();
            }
        }
        if (shown == null) {
            System.out.println("no activity shown");
            return;
        }
        System.out.println("activity shown: " + shown.getClass().getName());
        View screen = shown.getWindow().getDecorView();
        print(screen, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View over = null;
        if (dialog != null && dialog.isShowing() && ownerOf(dialog) == shown) {
            System.out.println("dialog shown over it:");
            over = dialog.getWindow().getDecorView();
            print(over, "  ");
        }
        File out = new File("target/start-screen.png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (over != null) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** The activity a dialog was made for. */
    private static Object ownerOf(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
