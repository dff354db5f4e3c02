package com.telmerex.flocker.lockscreen;

/**
 * What the core service's binder offers its clients (LockLifeService, the settings screens).
 */
public interface ICoreService {
    void registerCallback(LockscreenCallback callback) throws android.os.RemoteException;

    void unregisterCallback(LockscreenCallback callback);

    /** The stored city code, or -1 when none is stored. */
    int getCityId();

    /** A located place name: the matching city becomes the stored one. */
    void updateLocation(String location);

    /** Asks for the city code again; real reads it anew instead of from memory. */
    int requestLocation(boolean real);
}
