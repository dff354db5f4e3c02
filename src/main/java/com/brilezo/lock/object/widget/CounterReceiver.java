package com.brilezo.lock.object.widget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.brilezo.lock.model.notify.PhoneItem;
import com.brilezo.lock.model.notify.SmsItem;
import com.brilezo.lock.model.notify.NotificationItem;
import com.telmerex.flocker.notification.NotificationCache;

import java.util.ArrayList;

/**
 * Fills the counter's lists from the system's providers (unread inbox SMS, new missed calls) and
 * the app's notification cache, then lets it redraw its digits. Runs on the counter's broadcasts
 * and once when the counter loads.
 */
final class CounterReceiver extends BroadcastReceiver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final NumberCounter counter;

    CounterReceiver(NumberCounter counter) {
        this.counter = counter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.brilezo.lock.function.change".equals(intent.getAction())) {
            counter.smsEnabled = NumberCounter.isSmsEnabled();
            counter.phoneEnabled = NumberCounter.isPhoneEnabled();
        }
        load(context);
    }

    void load(Context context) {
        ContentResolver cr = context.getContentResolver();
        counter.smsList = querySms(cr);
        counter.phoneList = queryMissedCalls(cr);
        ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();
        if (NotificationCache.getNotifications() != null) {
            for (Object item : NotificationCache.getNotifications().values()) {
                notifications.add((NotificationItem) item);
            }
        }
        counter.notifyList = notifications;
        counter.refreshDigits();
    }

    static ArrayList<SmsItem> querySms(ContentResolver cr) {
        ArrayList<SmsItem> list = new ArrayList<SmsItem>();
        Cursor c = null;
        try {
            c = cr.query(SMS_INBOX, new String[] {"_id", "thread_id", "address", "body", "date"}, "read=?",
                    new String[] {"0"}, "date DESC");
            while (c != null && c.moveToNext()) {
                SmsItem item = new SmsItem();
                item.setId(c.getLong(0));
                item.setThreadId(c.getLong(1));
                item.setNumber(c.getString(2));
                item.setBody(c.getString(3));
                item.setTime(c.getLong(4));
                item.setName(contactName(cr, item.getNumber()));
                list.add(item);
            }
        } catch (RuntimeException e) {
            // no SMS provider or no permission: nothing to count
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    static ArrayList<PhoneItem> queryMissedCalls(ContentResolver cr) {
        ArrayList<PhoneItem> list = new ArrayList<PhoneItem>();
        Cursor c = null;
        try {
            c = cr.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME}, CallLog.Calls.TYPE + "=? AND "
                    + CallLog.Calls.NEW + "=?", new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"},
                    CallLog.Calls.DATE + " DESC");
            while (c != null && c.moveToNext()) {
                PhoneItem item = new PhoneItem();
                item.setId(c.getLong(0));
                item.setNumber(c.getString(1));
                item.setTime(c.getLong(2));
                item.setName(c.getString(3));
                list.add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static String contactName(ContentResolver cr, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Cursor c = null;
        try {
            c = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
