/*
 * Checks that the number counter widget counts unread inbox SMS and new missed calls, both on load
 * and after its refresh broadcast. The nested Phone provider serves the sms and call_log
 * authorities from two tables of one in-memory SQLite database. setUp registers it beside the
 * app's own provider, the helpers insert rows, and loadCounter writes a script and loads the
 * counter from it.
 */
package com.brilezo.lock.object.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.brilezo.lock.app.AppContext;
import com.telmerex.flocker.common.provider.LockscreenProviderglobalvolvoconceptxccoupe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NumberCounterTest {

	/** The phone's SMS store and call log, as tables of an in-memory database. */
	public static class Phone extends ContentProvider {
		/**
		 * This field is shared by every instance of the provider, so both registered authorities
		 * read and write one database; setUp clears it so each test starts empty.
		 */
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// Only the first onCreate after a reset builds the tables; the second registered
			// instance reuses them.
			if (db == null) {
				db = SQLiteDatabase.create(null);
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, "
						+ "date INTEGER, read INTEGER, seen INTEGER, type INTEGER)");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT, "
						+ "type INTEGER, new INTEGER, is_read INTEGER)");
			}
			return true;
		}

		private static String table(Uri uri) {
			// The call_log authority maps to the calls table, and any other authority maps to sms.
			return "call_log".equals(uri.getAuthority()) ? "calls" : "sms";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String where = selection;
			// An inbox URI limits rows to type 1. The caller's selection is wrapped in brackets so
			// its own OR terms stay inside: "read=0" becomes "type=1 AND (read=0)".
			if ("inbox".equals(uri.getLastPathSegment())) {
				where = "type=1" + (selection == null ? "" : " AND (" + selection + ")");
			}
			return db.query(table(uri), projection, where, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The row id from SQLite is appended to the URI, so a failed insert yields a URI
			// ending in -1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes nothing and reports zero rows affected.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private Context context;

	@Before
	public void setUp() {
		Phone.db = null;
		Robolectric.setupContentProvider(Phone.class, "sms");
		Robolectric.setupContentProvider(Phone.class, "call_log");
		// the app's provider holds the element rows (the counter's place)
		Robolectric.setupContentProvider(LockscreenProviderglobalvolvoconceptxccoupe.class,
				"com.brilezo.lock.global.volvoconceptxccoupe");
		context = RuntimeEnvironment.getApplication();
	}

	private void sms(long thread, String from, boolean read) {
		ContentValues v = new ContentValues();
		v.put("thread_id", thread);
		v.put("address", from);
		v.put("body", "hello");
		v.put("date", System.currentTimeMillis());
		v.put("read", read ? 1 : 0);
		// Type 1 is the inbox type, the only type an inbox query returns.
		v.put("type", 1);
		context.getContentResolver().insert(Uri.parse("content://sms"), v);
	}

	private void call(String from, int type, boolean isNew) {
		ContentValues v = new ContentValues();
		v.put("number", from);
		v.put("date", System.currentTimeMillis());
		v.put("type", type);
		v.put("new", isNew ? 1 : 0);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** The counter of the scene file "testsmsphone.bin": SMS and calls, listening to the broadcasts. */
	private NumberCounter loadCounter() throws Exception {
		AppContext.resourcesDecoded = true;
		// Mode 0 is MODE_PRIVATE. The script is written with writeUTF under the SCRIPT. prefix,
		// where the loader reads decoded scripts, and resourcesDecoded is set just before.
		DataOutputStream out = new DataOutputStream(context.openFileOutput("SCRIPT.testsmsphone.bin", 0));
		out.writeUTF("{\"mode\":2,\"receiver\":true,\"numberZoom\":[],\"eleType\":[],\"clickX\":0,\"clickY\":0,"
				+ "\"clickWidth\":100,\"clickHeight\":100}");
		out.close();
		NumberCounter counter = new NumberCounter(1);
		counter.setFileName("testsmsphone.bin");
		counter.checkFileName(null);
		return counter;
	}

	/** Unread inbox SMS and new missed calls are what the counter counts, on load and on a new SMS. */
	@Test
	public void countsUnreadSmsAndNewMissedCalls() throws Exception {
		sms(1, "5550001", false);
		sms(1, "5550001", true);
		call("5550002", CallLog.Calls.MISSED_TYPE, true);
		call("5550003", CallLog.Calls.MISSED_TYPE, false);
		call("5550004", CallLog.Calls.INCOMING_TYPE, true);

		// Of the two thread-1 messages only the unread one counts. Of the three calls only the
		// missed call still marked new counts, which is 5550002.
		NumberCounter counter = loadCounter();
		assertEquals(1, counter.smsList.size());
		assertEquals("5550001", counter.smsList.get(0).getNumber());
		assertEquals(1, counter.phoneList.size());
		assertEquals("5550002", counter.phoneList.get(0).getNumber());

		sms(2, "5550009", false);
		context.sendBroadcast(new Intent("com.brilezo.lock.chick.sms"));
		// Idling the main looper delivers the broadcast to the counter's receiver before the list
		// is checked again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, counter.smsList.size());
		counter.recycle();
	}

	/** A counter whose script asks for no receiver registers none, and is torn down without one. */
	@Test
	public void aCounterWithoutReceiverIsRecycled() throws Exception {
		AppContext.resourcesDecoded = true;
		DataOutputStream out = new DataOutputStream(context.openFileOutput("SCRIPT.testsmsphone.bin", 0));
		out.writeUTF("{\"mode\":2,\"receiver\":false,\"clickX\":0,\"clickY\":0,\"clickWidth\":100,\"clickHeight\":100}");
		out.close();
		NumberCounter counter = new NumberCounter(1);
		counter.setFileName("testsmsphone.bin");
		counter.checkFileName(null);
		// The test passes if recycle completes with no receiver registered.
		counter.recycle();
	}
}
