/*
 * Client-side binder proxy for the lockscreen callback that forwards each deliverMessage call to a
 * remote binder as a one-way transaction.
 */
package com.telmerex.flocker.lockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CoreServiceCallbackProxy implements LockscreenCallback {
	private IBinder binder;
	
	CoreServiceCallbackProxy(IBinder binder) {
		this.binder = binder;
	}
	
	@Override
	public final void deliverMessage(String msg) throws RemoteException {
        // The parcel carries the stub's interface token and then the message. FLAG_ONEWAY with a
        // null reply means the call does not wait, and finally recycles the parcel even if
        // transact throws.
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CoreServiceCallbackStub.DESCRIPTOR);
            data.writeString(msg);
            this.binder.transact(Binder.FIRST_CALL_TRANSACTION, data, null, Binder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
	
	@Override
	public final IBinder asBinder() {
		return this.binder;
	}

}
