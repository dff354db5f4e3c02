package com.telmerex.flocker.lockscreen;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback a client registers with the core service binder; the service passes it messages such
 * as a location or city change.
 */
public interface LockscreenCallback extends IInterface {
    void deliverMessage(String msg) throws RemoteException;
}
