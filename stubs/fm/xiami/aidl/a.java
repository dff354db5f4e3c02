// Stand-in for the music player app's AIDL callback interface fm.xiami.aidl.a: the player calls a()
// when the song or the play state changed and b(cover) when a cover asked for by d.j() is ready.
// In-process binder only (the stand-in player runs in the same process).
package fm.xiami.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
	void a() throws RemoteException;

	void b(Bitmap cover) throws RemoteException;

	abstract class Stub extends Binder implements a {
		private static final String DESCRIPTOR = "fm.xiami.aidl.a";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static a asInterface(IBinder binder) {
			return binder == null ? null : (a) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
