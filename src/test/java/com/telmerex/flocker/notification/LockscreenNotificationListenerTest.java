/*
 * Checks how the notification listener filters posts by the app list kept in settings. Accepted
 * posts are stored in NotificationCache and announced to the lock screen by broadcast. Opening an
 * entry from the lock cancels the posted notification. Each test resets the settings singleton,
 * stores one chosen package, then creates and connects the listener. Notifications are built with
 * the public StatusBarNotification constructor, so the package, id and content are set directly.
 */
package com.telmerex.flocker.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.brilezo.lock.model.notify.NotificationItem;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.lockscreen.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockscreenNotificationListenerTest {
    private Application app;
    private LockscreenNotificationListener listener;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        // the store is one per process; each test has a new application
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        // Only com.example.chat is chosen, so posts from any other package are expected to be
        // dropped.
        AppPreferences.getInstance(app).edit().putString("prefs_notification_apps", "com.example.chat").commit();
        listener = Robolectric.buildService(LockscreenNotificationListener.class).create().get();
        listener.onListenerConnected();
    }

    private static StatusBarNotification posted(String pkg, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setContentTitle(title).build();
        // The arguments are the package twice, id 1, no tag, uid 10001, the current user, and a
        // post time of 0.
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, 0);
    }

    /**
     * Counts the broadcasts with the lock screen's notification action among all intents the app
     * has sent.
     */
    private int lockScreenBroadcasts() {
        int count = 0;
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.brilezo.lock.chick.notification".equals(i.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aNotificationOfAChosenAppReachesTheLockScreen() {
        listener.onNotificationPosted(posted("com.example.chat", "Dinner at eight?"));

        assertEquals(1, lockScreenBroadcasts());
        // The cache keys entries by package name, and the item's title is the notification's
        // content title.
        NotificationItem item = (NotificationItem) NotificationCache.getNotifications().get("com.example.chat");
        assertEquals("Dinner at eight?", item.getTitle());
        assertTrue(NotificationCache.hasNotifications());
    }

    @Test
    public void otherAppsAreNotShown() {
        listener.onNotificationPosted(posted("com.example.game", "New level"));

        // A package that is not chosen gets no broadcast and no cache entry.
        assertEquals(0, lockScreenBroadcasts());
        assertFalse(NotificationCache.hasNotifications());
    }

    @Test
    public void aNotificationOpenedFromTheLockIsCancelledEvenWhenItsTitleCameFromItsText() {
        // No content title is set, so the item's title has to come from the content text.
        Notification n = new Notification.Builder(app).setContentText("Call me back").build();
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 2, null, 10001, 0,
                n, Process.myUserHandle(), null, 0);
        // Registering the notification as active lets the test see it disappear when it is
        // cancelled.
        Shadows.shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        NotificationItem item = (NotificationItem) NotificationCache.getNotifications().get("com.example.chat");
        assertEquals("Call me back", item.getTitle());

        // what the lock screen's list sends when the row is opened (LockViewController.unlockWithIntent)
        Robolectric.buildService(CoreService.class).create();
        // The service created above is what getInstance returns here, and the extras carry the
        // open flag together with the cached item.
        CoreService.getInstance().sendMessage(196616,
                new Intent().putExtra("notifcationopen", true).putExtra("notifcationdata", item));
        // Idling lets the service handle the message and the cancel run before the active list is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, listener.getActiveNotifications().length);
    }
}
