package com.brilezo.lock.notice.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.brilezo.lock.app.AppContext;

/**
 * The notices a loaded scene starts with: missed calls and unread messages, counted again each
 * time a scene has loaded.
 */
public final class NoticeChecker {
	public static int missedCalls;
	public static int unreadMessages;

	private NoticeChecker() {
	}

	public static void reset() {
		missedCalls = 0;
		unreadMessages = 0;
	}

	public static void check() {
		if (AppContext.context == null) {
			return;
		}
		ContentResolver resolver = AppContext.context.getContentResolver();
		missedCalls = count(resolver, CallLog.Calls.CONTENT_URI,
				CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
		unreadMessages = count(resolver, Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" });
	}

	private static int count(ContentResolver resolver, Uri uri, String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, where, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (RuntimeException e) {
			// no permission or no such provider
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
