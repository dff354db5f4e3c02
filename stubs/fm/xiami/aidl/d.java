// Stand-in for the music player app's AIDL service interface fm.xiami.aidl.d, with the one-letter
// names the widget calls: a() previous, b() next, c() pause, d() play, e() status (1001 or 1002:
// playing, any other: not; the stand-in answers 1002/1003), f() current song, g() loaded percent,
// h() duration ms, i() position ms, j() ask for the cover, a(percent) seek, a(callback)/b(callback)
// register/unregister. In-process binder only.
package fm.xiami.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface d extends IInterface {
	void a() throws RemoteException;

	void b() throws RemoteException;

	void c() throws RemoteException;

	void d() throws RemoteException;

	int e() throws RemoteException;

	SongInfo f() throws RemoteException;

	long g() throws RemoteException;

	long h() throws RemoteException;

	long i() throws RemoteException;

	void j() throws RemoteException;

	void a(int percent) throws RemoteException;

	void a(fm.xiami.aidl.a callback) throws RemoteException;

	void b(fm.xiami.aidl.a callback) throws RemoteException;

	abstract class Stub extends Binder implements d {
		private static final String DESCRIPTOR = "fm.xiami.aidl.d";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static d asInterface(IBinder binder) {
			return binder == null ? null : (d) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
