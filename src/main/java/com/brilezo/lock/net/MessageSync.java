/*
 * A lazily created singleton starts two server syncs. One asks for messages after the last seen id
 * and stores each new one; the other fetches the vendor hint times. The last seen id is kept under
 * message_since_id in the server_sync preference store, reached through lastId and setLastId.
 */
package com.brilezo.lock.net;

import android.content.ContentValues;
import android.content.Intent;

import com.brilezo.lock.prefs.PrefsStore;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.settings.SysMessageScreenActivity;
import com.telmerex.locker.api.dtd.DataResult;
import com.telmerex.locker.api.dtd.GetMessagesResult;
import com.telmerex.locker.api.dtd.MessageData;

/**
 * Fetches the messages newer than the last one seen; each new message is stored in the provider's
 * message table (the settings' Messages screen lists it) and shown as a
 * notification by the lock life service (broadcast com.brilezo.verdner.notify).
 */
public final class MessageSync {
    private static MessageSync instance;

    public static synchronized MessageSync getInstance() {
        if (instance == null) instance = new MessageSync();
        return instance;
    }

    public void syncMessages() {
        new ServerSync("messages") {
            @Override
            void call() {
                // The last seen id is 0 before any message was stored.
                LockerApi.loadNewMessages(this, lastId(), GetMessagesResult.class);
            }

            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof GetMessagesResult)) return;
                GetMessagesResult messages = (GetMessagesResult) result;
                // A missing list ends the sync with nothing stored or sent.
                if (messages.getMessageList() == null) return;
                for (MessageData message : messages.getMessageList()) {
                    // Each message is checked against the id stored so far. Example: with 12
                    // stored, ids 11 and 12 are skipped and 13 is inserted.
                    if (message.getId() <= lastId()) continue;
                    ContentValues values = new ContentValues();
                    values.put("msg_id", message.getId());
                    values.put("msg_type", message.getContentType());
                    values.put("content", message.getContent());
                    values.put("url", message.getLink());
                    // The time is this device's clock at insert, not a server time.
                    values.put("time", System.currentTimeMillis());
                    FLockerApp.appContext.getContentResolver().insert(SysMessageScreenActivity.MESSAGES, values);
                    // The id advances right after each insert. A later message in the list whose
                    // id is at or below an earlier one is therefore skipped.
                    setLastId(message.getId());
                    Intent intent = new Intent("com.brilezo.verdner.notify");
                    intent.putExtra("content", message.getContent());
                    intent.putExtra("contentType", message.getContentType());
                    intent.putExtra("IncludeLink", message.getLink());
                    FLockerApp.appContext.sendBroadcast(intent);
                }
            }
        }.start();
    }

    /** The vendor's hint times, which say when hints may be shown. */
    public void syncConfig() {
        new ServerSync("message_config") {
            @Override
            void call() {
                LockerApi.loadVendorHintTime(this, DataResult.class);
            }
        }.start();
    }

    static long lastId() {
        // Each call opens its own store and closes it before returning. The result is 0 when
        // nothing was saved yet.
        PrefsStore store = new PrefsStore(FLockerApp.appContext, "server_sync");
        long id = store.getLong("message_since_id", 0L);
        store.close();
        return id;
    }

    static void setLastId(long id) {
        PrefsStore store = new PrefsStore(FLockerApp.appContext, "server_sync");
        store.putLong("message_since_id", id);
        store.close();
    }
}
