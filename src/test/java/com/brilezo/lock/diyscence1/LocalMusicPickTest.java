/*
 * Checks that the local music picker lists the device's songs and that a tap on one saves it as
 * the only DIY music row. The tap also broadcasts the music-save action and closes the activity.
 * MusicLibrary answers queries under the "media" authority in place of the system library. The
 * lock screen's provider is registered under its own authority so the DIY music table can be
 * written and read back.
 */
package com.brilezo.lock.diyscence1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.telmerex.flocker.common.provider.DiyMusicTable;
import com.telmerex.flocker.common.provider.LockscreenProviderglobalvolvoconceptxccoupe;
import com.telmerex.flocker.settings.DiyLocalMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicPickTest {

	/** The device's music library, with two songs. */
	public static class MusicLibrary extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses whatever projection the caller asks for. Each row supplies three
			// values in the order id, title, path, so a projection with another column count makes
			// addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {1L, "Morning", "/sdcard/Music/morning.mp3"});
			c.addRow(new Object[] {2L, "Rain", "/sdcard/Music/rain.mp3"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedSongBecomesALocalUnlockSoundAndTheSoundPageIsTold() {
		// "media" is the authority of the platform's MediaStore URIs, so the activity's music
		// queries reach MusicLibrary.
		Robolectric.setupContentProvider(MusicLibrary.class, "media");
		Robolectric.setupContentProvider(LockscreenProviderglobalvolvoconceptxccoupe.class,
				"com.brilezo.lock.global.volvoconceptxccoupe");
		DiyLocalMusicActivity activity = Robolectric.buildActivity(DiyLocalMusicActivity.class).setup().get();
		ListView list = activity.getListView();
		// Both rows of MusicLibrary reach the list, one per song.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 with id 2 is the second row, "Rain", so the saved title and path must be that
		// song's.
		list.performItemClick(null, 1, 2L);

		Cursor c = activity.getContentResolver().query(DiyMusicTable.CONTENT_URI,
				new String[] {DiyMusicTable.TITLE, DiyMusicTable.PATH}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Rain", c.getString(0));
		assertEquals("/sdcard/Music/rain.mp3", c.getString(1));
		// Exactly one row shows the pick stored a single song.
		assertEquals(1, c.getCount());
		c.close();
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the most recent broadcast is checked, so earlier broadcasts during setup do not
		// matter.
		assertEquals("com.brilezo.lock.diy.music.save", sent.get(sent.size() - 1).getAction());
		assertTrue(activity.isFinishing());
	}
}
