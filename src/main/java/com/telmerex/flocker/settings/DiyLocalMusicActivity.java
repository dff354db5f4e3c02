/*
 * Queries the media store once in onCreate for entries whose music flag is non-zero, sorted by
 * title, and binds that cursor to a plain list. The cursor stays open until onDestroy closes it. A
 * tap copies that row into the DIY music table and broadcasts the change, and the screen closes
 * after any tap.
 */
package com.telmerex.flocker.settings;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.telmerex.flocker.common.provider.DiyMusicTable;

/**
 * Lists the device's music; the tapped one becomes a local unlock sound of the DIY scene and the
 * sound page is told to reload.
 */
public class DiyLocalMusicActivity extends ListActivity {
	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Column order matters: index 1 is the title and index 2 the file path, both read by
		// position in onListItemClick; _ID is needed by the cursor adapter.
		cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
				MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[] {"0"}, MediaStore.Audio.Media.TITLE);
		// Flags of 0 register no content observer, so the list does not follow later media
		// changes.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] {MediaStore.Audio.Media.TITLE}, new int[] {android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (cursor != null && cursor.moveToPosition(position)) {
			ContentValues values = new ContentValues();
			String path = cursor.getString(2);
			// The file name is the text after the last slash, so /music/a.mp3 gives a.mp3; a path
			// with no slash is kept whole because lastIndexOf returns -1.
			values.put(DiyMusicTable.FILENAME, path.substring(path.lastIndexOf('/') + 1));
			values.put(DiyMusicTable.TITLE, cursor.getString(1));
			values.put(DiyMusicTable.PATH, path);
			getContentResolver().insert(DiyMusicTable.CONTENT_URI, values);
			sendBroadcast(new Intent("com.brilezo.lock.diy.music.save"));
		}
		// The screen closes even when the row could not be read.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
