/*
 * Server side of the lockscreen callback binder: subclasses implement deliverMessage, and
 * onTransact unpacks incoming calls into it. asInterface turns an IBinder into a
 * LockscreenCallback, reusing a local object in the same process and wrapping any other binder in
 * CoreServiceCallbackProxy, which writes the token and code read here.
 */
package com.telmerex.flocker.lockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CoreServiceCallbackStub extends Binder implements LockscreenCallback {
	static final String DESCRIPTOR = "com.telmerex.flocker.lockscreen.ICoreServiceCallback";
	
    public CoreServiceCallbackStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
		// object instead of building a proxy.
		attachInterface(this, DESCRIPTOR);
	}
	
	public static LockscreenCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
        if ((iface != null) && (iface instanceof LockscreenCallback)) {
            return (LockscreenCallback) iface;
        }
        return new CoreServiceCallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
            
        case FIRST_CALL_TRANSACTION:
            // enforceInterface throws if the caller's token differs, so only parcels written with
            // DESCRIPTOR reach deliverMessage; nothing is written to reply because the proxy sends
            // one-way.
            data.enforceInterface(DESCRIPTOR);
            deliverMessage(data.readString());
            return true;

        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
