/*
 * Queries the provider's message table once in onCreate and keeps that cursor for the whole life
 * of the activity. A SimpleCursorAdapter shows each row's content column in a plain list. The
 * click handler reads the same cursor by position, and onDestroy closes it. A click writes read=1
 * to the rows with the clicked msg_id and opens the url column when it has text.
 */
package com.telmerex.flocker.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.provider.ProviderContract;

/**
 * The system messages from the server, newest first; tapping one marks it read and opens its link.
 */
public class SysMessageScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final Uri MESSAGES = Uri.withAppendedPath(ProviderContract.contentUri, "message");
    Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The column order matters: the click handler reads msg_id at index 1 and url at index 4.
        // The _id column is required by the cursor adapter.
        cursor = getContentResolver().query(MESSAGES, new String[] {"_id", "msg_id", "title", "content", "url"},
                null, null, "time DESC");
        ListView list = new ListView(this);
        list.setId(R.id.messageList);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[] {"content"}, new int[] {android.R.id.text1}, 0));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map one to one onto cursor rows; a failed move leaves the click
        // unhandled.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // The update matches on msg_id, not _id, so every row sharing that server id is marked
        // read.
        getContentResolver().update(MESSAGES, values, "msg_id=?", new String[] {String.valueOf(cursor.getLong(1))});
        String url = cursor.getString(4);
        if (!TextUtils.isEmpty(url)) {
            LockUtils.openUrl(this, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity queried the cursor itself, so it closes it here when the screen is
        // destroyed.
        if (cursor != null) {
            cursor.close();
        }
    }
}
