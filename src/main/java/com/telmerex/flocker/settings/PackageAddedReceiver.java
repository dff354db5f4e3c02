package com.telmerex.flocker.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the home module has been installed, the home key screen goes on to the launcher choice.
 */
final class PackageAddedReceiver extends BroadcastReceiver {
    private final HomeKeySettingActivity activity;

    PackageAddedReceiver(HomeKeySettingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null
                && "com.telmerex.flocker.home".equals(intent.getData().getSchemeSpecificPart())) {
            HomeKeySettingActivity.showHomeResolver(activity);
        }
    }
}
