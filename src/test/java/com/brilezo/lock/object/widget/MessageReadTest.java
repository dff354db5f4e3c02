/*
 * Checks that marking a swiped-off SMS and a missed call as read writes the read flags back to
 * their providers. Both authorities are served by the in-memory Phone provider from
 * NumberCounterTest. Rows inserted here are read back through the same resolver after
 * NotifyListView.markItemRead runs.
 */
package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.brilezo.lock.model.notify.PhoneItem;
import com.brilezo.lock.model.notify.SmsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageReadTest {
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Clearing the shared database makes the provider's onCreate build fresh tables, so rows
		// from another test are not seen.
		NumberCounterTest.Phone.db = null;
		Robolectric.setupContentProvider(NumberCounterTest.Phone.class, "sms");
		Robolectric.setupContentProvider(NumberCounterTest.Phone.class, "call_log");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private long insert(Uri uri, ContentValues values) {
		// Phone.insert appends the new row id to the URI, so the last path segment is that id.
		return Long.parseLong(resolver.insert(uri, values).getLastPathSegment());
	}

	private int read(Uri uri, String column, long id) {
		// Reads one integer column of the row with that id, taken from the cursor's first row.
		Cursor c = resolver.query(uri, new String[] {column}, "_id=?", new String[] {String.valueOf(id)}, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/** A message swiped off the lock screen's list is read in its provider afterwards. */
	@Test
	public void removedSmsAndMissedCallAreMarkedRead() {
		ContentValues sms = new ContentValues();
		sms.put("thread_id", 7);
		sms.put("address", "5550001");
		sms.put("read", 0);
		sms.put("seen", 0);
		sms.put("type", 1);
		long smsId = insert(Uri.parse("content://sms"), sms);
		ContentValues call = new ContentValues();
		call.put("number", "5550002");
		call.put("type", CallLog.Calls.MISSED_TYPE);
		call.put("new", 1);
		call.put("is_read", 0);
		long callId = insert(CallLog.Calls.CONTENT_URI, call);

		SmsItem smsItem = new SmsItem();
		smsItem.setId(smsId);
		smsItem.setThreadId(7);
		PhoneItem phoneItem = new PhoneItem();
		phoneItem.setId(callId);
		phoneItem.setNumber("5550002");

		// what the request queue runs for each row swiped off the list (NotifyListView.removeItem)
		NotifyListView.markItemRead(smsItem);
		NotifyListView.markItemRead(phoneItem);

		// The SMS row must end with both read and seen set to 1, and the call row with new cleared
		// to 0 and is_read set to 1.
		assertEquals(1, read(Uri.parse("content://sms"), "read", smsId));
		assertEquals(1, read(Uri.parse("content://sms"), "seen", smsId));
		assertEquals(0, read(CallLog.Calls.CONTENT_URI, "new", callId));
		assertEquals(1, read(CallLog.Calls.CONTENT_URI, "is_read", callId));
	}
}
