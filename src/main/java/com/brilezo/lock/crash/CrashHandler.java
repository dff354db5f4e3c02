/*
 * Writes a crash report for uncaught exceptions and then passes the crash on. Constructing it
 * installs it as the default uncaught-exception handler and keeps the handler it replaced. On a
 * crash it fills deviceInfo with package version data, fixed codes and the static fields of Build.
 * saveCrashInfo writes these and the stack traces to a timestamped file on external storage, and
 * control then goes to the replaced handler or, when there was none, the process is killed after
 * three seconds.
 */
package com.brilezo.lock.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.brilezo.lock.stats.StatsReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Filled on each crash and kept across crashes, later values replacing earlier ones for the
     * same key; being a HashMap, its lines come out in no fixed order.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public CrashHandler(Context context) {
        this.context = context;
        // Read before installing itself, so uncaughtException delegates to the previous handler
        // rather than to this one.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void saveCrashInfo(Throwable th) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            stringBuffer.append("[" + entry.getKey() + "]:" + entry.getValue() + "\n");
        }
        stringBuffer.append("\n");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        for (Throwable cause = th.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        stringBuffer.append(stringWriter.toString());
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The name joins the formatted second with the milliseconds of a separate clock read,
            // e.g. a reading ending in 347 ms gives crash-yyyy-MM-dd-HH-mm-ss-347.txt; the file is
            // written only when external storage is mounted.
            String fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + (currentTimeMillis % 1000) + ".txt";
            if (Environment.getExternalStorageState().equals("mounted")) {
                String logDir = Environment.getExternalStorageDirectory() + "/DockLock_Full/Log/";
                File file = new File(logDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(logDir + fileName);
                try {
                    fileOutputStream.write(stringBuffer.toString().getBytes());
                    fileOutputStream.flush();
                    // sync() pushes the bytes to the storage device before close, because the
                    // process may be killed right after this method returns.
                    fileOutputStream.getFD().sync();
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
        }
        // Exceptions from writing the file and from these stats calls are ignored, so they do not
        // keep the crash from reaching the delegation in uncaughtException.
        try {
            StatsReporter.getInstance();
            stringBuffer.toString();
            StatsReporter.flush();
        } catch (Exception e2) {
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        // A null throwable skips collecting and saving but still reaches the delegation or kill
        // below.
        if (th != null) {
            Context context = this.context;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    String versionName;
                    // A missing versionName is stored as the text null rather than left out.
                    if (packageInfo.versionName == null) {
                        versionName = "null";
                    } else {
                        versionName = packageInfo.versionName;
                    }
                    String versionCode = packageInfo.versionCode + "";
                    this.deviceInfo.put("VersionName", versionName);
                    this.deviceInfo.put("VersionCode", versionCode);
                    this.deviceInfo.put("SP_ID", "25800");
                    this.deviceInfo.put("pkName", context.getPackageName());
                    this.deviceInfo.put("ProductCode", "439");
                    this.deviceInfo.put("KernelCode", "9");
                    this.deviceInfo.put("VendorCode", "05");
                    this.deviceInfo.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package only skips the version fields; the Build fields are still
                // collected.
                Log.e("CrashHandler", "collectDeviceInfo error", e);
            }
            // Fields are read with a null instance: a field that is not static, or whose value is null,
            // throws a NullPointerException and is left out.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    this.deviceInfo.put(field.getName(), field.get(null).toString());
                    Log.d("CrashHandler", field.getName() + " : " + field.get(null));
                } catch (SecurityException e2) {
                    Log.e("CrashHandler", "collectDeviceInfo error", e2);
                } catch (IllegalArgumentException | NullPointerException e3) {
                    Log.e("CrashHandler", "collectDeviceInfo error", e3);
                } catch (IllegalAccessException e4) {
                    Log.e("CrashHandler", "collectDeviceInfo error", e4);
                }
            }
            saveCrashInfo(th);
        }
        // With a previous handler the crash is passed on and this method kills nothing itself;
        // otherwise it waits three seconds, kills its own process and exits with status 1.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, th);
            return;
        }
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e5) {
            Log.e("CrashHandler", "error : ", e5);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
