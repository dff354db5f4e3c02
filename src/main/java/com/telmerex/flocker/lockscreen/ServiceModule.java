package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * One receiver of CoreService: registered with the service's context in onCreate (b()) and
 * unregistered in onDestroy (c()), on the filter the module names.
 */
abstract class ServiceModule extends BroadcastReceiver {
    private final CoreService owner;

    ServiceModule(CoreService s) {
        owner = s;
    }

    public abstract IntentFilter getIntentFilter();

    final void b() {
        owner.registerReceiver(this, getIntentFilter());
    }

    final void c() {
        owner.unregisterReceiver(this);
    }
}
