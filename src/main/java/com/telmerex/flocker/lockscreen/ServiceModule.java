package com.telmerex.flocker.lockscreen;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * One receiver of CoreService: registered with the service's context in onCreate (register()) and
 * unregistered in onDestroy (unregister()), on the filter the module names.
 */
abstract class ServiceModule extends BroadcastReceiver {
    private final CoreService owner;

    ServiceModule(CoreService s) {
        owner = s;
    }

    public abstract IntentFilter getIntentFilter();

    final void register() {
        owner.registerReceiver(this, getIntentFilter());
    }

    final void unregister() {
        owner.unregisterReceiver(this);
    }
}
