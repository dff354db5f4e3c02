// Stand-in for the music player app's remote service (action "fm.xiami.yunos.third_remote_binder"),
// which is on no registry: plays a fixed list of songs in time (no sound), answers the widget's
// calls on fm.xiami.aidl.d and tells registered callbacks about changes and covers.
package fm.xiami.aidl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerService extends Service {
	public static final int STATUS_PLAYING = 1002;
	public static final int STATUS_PAUSED = 1003;
	/**
	 * Every song lasts 200000 ms (200 s) here, where a real player reports each song's own length.
	 */
	private static final long DURATION = 200000;

	static final SongInfo[] SONGS = {new SongInfo("First Song", "First Artist", 1),
			new SongInfo("Second Song", "Second Artist", 2), new SongInfo("Third Song", "Third Artist", 3)};

	private final List<a> callbacks = new ArrayList<>();
	private int index;
	private boolean playing;
	private long position;
	private long startedAt;

	private final d.Stub binder = new d.Stub() {
		@Override
		public void a() throws RemoteException {
			select(index + SONGS.length - 1);
		}

		@Override
		public void b() throws RemoteException {
			select(index + 1);
		}

		@Override
		public void c() throws RemoteException {
			position = position();
			playing = false;
			changed();
		}

		@Override
		public void d() throws RemoteException {
			startedAt = SystemClock.uptimeMillis();
			playing = true;
			changed();
		}

		@Override
		public int e() {
			return playing ? STATUS_PLAYING : STATUS_PAUSED;
		}

		@Override
		public SongInfo f() {
			return SONGS[index];
		}

		@Override
		public long g() {
			return 100;
		}

		@Override
		public long h() {
			return DURATION;
		}

		@Override
		public long i() {
			return position();
		}

		@Override
		public void j() throws RemoteException {
			// The cover is a plain 64 by 64 square whose red part grows with the song index (0,
			// 40, 80), not artwork.
			Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			cover.eraseColor(Color.rgb(40 * index, 80, 160));
			for (a cb : new ArrayList<>(callbacks)) {
				cb.b(cover);
			}
		}

		@Override
		public void a(int percent) {
			position = DURATION * percent / 100;
			startedAt = SystemClock.uptimeMillis();
		}

		@Override
		public void a(a callback) {
			callbacks.add(callback);
		}

		@Override
		public void b(a callback) {
			callbacks.remove(callback);
		}
	};

	private long position() {
		long p = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
		return Math.min(p, DURATION);
	}

	private void select(int i) throws RemoteException {
		index = i % SONGS.length;
		position = 0;
		startedAt = SystemClock.uptimeMillis();
		changed();
	}

	private void changed() throws RemoteException {
		for (a cb : new ArrayList<>(callbacks)) {
			cb.a();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
