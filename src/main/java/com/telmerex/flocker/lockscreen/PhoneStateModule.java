package com.telmerex.flocker.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Sixth module of CoreService. It has no broadcast of its own: its filter is empty, so it is
 * registered and unregistered with the others but receives nothing.
 */
final class PhoneStateModule extends ServiceModule {

    PhoneStateModule(CoreService s) {
        super(s);
    }

    @Override
    public final IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
