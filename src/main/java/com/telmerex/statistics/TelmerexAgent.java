package com.telmerex.statistics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics sender's settings: where its logs are kept, the app's version and ids it reports,
 * the user's choices (off, Wi-Fi only) and the servers it posts to. Each server is a setting whose
 * default is the address the sender names.
 */
public final class TelmerexAgent {
    private static final TelmerexAgent instance = new TelmerexAgent();

    /** The folder the logs are kept in until sent; null until init. */
    public String mSavePath;
    private boolean mDebug;
    private boolean mUnenable;
    private boolean mOnlyWifiAskData;
    private String versionCode = "";
    private String supplierId = "";
    private String productId = "";
    private final Map<String, String> servers = new HashMap<String, String>();

    public static TelmerexAgent getInstance() {
        return instance;
    }

    /** Reads the app's version and where to keep the logs. */
    public void init(Context context) {
        mSavePath = context.getFilesDir().getPath();
        try {
            versionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "";
        }
    }

    /** The server that stands for the given address: the given one unless set otherwise. */
    public String getServer(String address) {
        String server = servers.get(address);
        return server != null ? server : address;
    }

    public void setServer(String address, String server) {
        servers.put(address, server);
    }

    public boolean ismDebug() {
        return mDebug;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getProductId() {
        return productId;
    }

    public void setmUnenable(boolean unenable) {
        mUnenable = unenable;
    }

    public void setmOnlyWifiAskData(boolean onlyWifi) {
        mOnlyWifiAskData = onlyWifi;
    }
}
