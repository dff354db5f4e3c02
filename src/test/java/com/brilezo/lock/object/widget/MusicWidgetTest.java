/*
 * Checks that the player widget binds to a music service and mirrors its current song. The
 * service's binder is registered for the widget's bind intent and the widget is loaded. The main
 * looper is then idled so the connection is delivered before the widget's fields are read.
 */
package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.xiami.aidl.MusicPlayerService;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetTest {

	/** The player widget shows the song of the music app it binds to, with its cover, and follows a skip. */
	@Test
	public void widgetFollowsTheSongOfTheBoundPlayer() throws Exception {
		Intent action = new Intent("fm.xiami.yunos.third_remote_binder");
		IBinder player = Robolectric.buildService(MusicPlayerService.class).create().get().onBind(action);
		// Robolectric hands this binder to any bindService call for that intent, under the given
		// component.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(action,
				new ComponentName("fm.xiami.yunos", MusicPlayerService.class.getName()), player);

		QQMusicRemindView widget = new QQMusicRemindView(1, 0);
		widget.setFileName("xiami.bin");
		widget.checkFileName(null);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(widget.musicService);
		assertFalse(widget.hasNoSong);
		assertEquals(1, widget.currentSongId);
		assertNotNull(widget.coverBitmap);

		// The ids are asserted straight after this call, with no further looper idle.
		widget.musicService.b();
		assertEquals(2, widget.currentSongId);
		assertEquals(2, widget.lastSongId);
		widget.recycle();
	}
}
