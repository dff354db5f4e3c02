package com.brilezo.lock.net;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.db.AppDao;
import com.telmerex.flocker.common.db.AppInfo;
import com.telmerex.locker.api.dtd.DataResult;

import java.util.ArrayList;
import java.util.List;

/** Fetches the details of the advertised apps (ids kept by AdSync) and the label list. */
public final class AppInfoSync {
    private AppInfoSync() {
    }

    public static void syncAppList() {
        new ServerSync("app_list") {
            @Override
            void call() {
                String ids = read("ad_ids");
                if (ids != null) LockerApi.loadAppsByIds(this, ids.replaceAll("[\\[\\]\" ]", ""), DataResult.class);
            }

            /** The apps become the recommended apps that the pop-app list and the app detail show, with the kept positions' details. */
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result instanceof DataResult && ((DataResult) result).getData() instanceof JsonArray) {
                    AppDao.saveApps(FLockerApp.appContext, apps(((DataResult) result).getData().getAsJsonArray()));
                    AppPositionSync.giveDetails();
                }
            }
        }.start();
    }

    public static void syncAppConfig() {
        new ServerSync("labels") {
            @Override
            void call() {
                LockerApi.loadLabels(this, DataResult.class);
            }
        }.start();
    }

    /**
     * The apps of a server list as recommended-app rows; an app that the list gives without id
     * takes the id of its stored row by package, and is left out when none is stored.
     */
    static List<AppInfo> apps(JsonArray list) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            AppInfo app = new AppInfo();
            app.setPackageName(text(o, "packageName"));
            if (o.has("id")) {
                app.setId(o.get("id").getAsInt());
            } else {
                AppInfo stored = AppDao.getAppByPackage(FLockerApp.appContext, app.getPackageName());
                if (stored == null) continue;
                app.setId(stored.getId());
            }
            app.setName(text(o, "appName"));
            app.setIconUrl(text(o, "icon"));
            app.setDescription(text(o, "introduction"));
            app.setSize(text(o, "appSize"));
            app.setUrl(text(o, "appUrl"));
            app.setVersionName(text(o, "versionName"));
            List<String> screens = new ArrayList<String>();
            if (o.has("images")) for (JsonElement image : o.getAsJsonArray("images")) screens.add(image.getAsString());
            app.setScreenUrl(TextUtils.join(",", screens));
            apps.add(app);
        }
        return apps;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
