/*
 * Adapts the ICoreService calls onto abstract operations that a subclass supplies. Each final
 * ICoreService method here forwards to exactly one abstract method, so a subclass implements only
 * the abstract ones and cannot change the mapping.
 */
package com.telmerex.flocker.lockscreen;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder CoreService hands to binds with the START_CORE_SERVICE action. Clients live in the
 * same process, so asInterface returns the binder itself.
 */
public abstract class ServiceBinder extends Binder implements ICoreService {

    /**
     * Returns null rather than throwing when the binder is null or does not implement
     * ICoreService, since instanceof is false in both cases.
     */
    public static ICoreService asInterface(IBinder binder) {
        return binder instanceof ICoreService ? (ICoreService) binder : null;
    }

    public abstract int getCityCode(boolean real);

    public abstract void refresh();

    public abstract void registerListener(LockscreenCallback callback);

    public abstract void unregisterListener(LockscreenCallback callback);

    public abstract void saveCityName(String name);

    public abstract int getSavedCityCode();

    @Override
    public final void registerCallback(LockscreenCallback callback) {
        registerListener(callback);
    }

    @Override
    public final void unregisterCallback(LockscreenCallback callback) {
        unregisterListener(callback);
    }

    @Override
    public final int getCityId() {
        return getSavedCityCode();
    }

    @Override
    public final void updateLocation(String location) {
        saveCityName(location);
    }

    /**
     * The flag is passed through unchanged to getCityCode.
     */
    @Override
    public final int requestLocation(boolean real) {
        return getCityCode(real);
    }
}
