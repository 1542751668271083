/*
 * Drives MyFirebaseMessagingService with hand-built data messages and reads what it posts through
 * Robolectric's notification manager shadow. Each test builds a message from key/value pairs,
 * calls onMessageReceived directly, and looks the notification up by the message's "id", which the
 * service uses as the notification id. A message with an image is posted only after the image load
 * ends, so those tests start StubServers and poll with awaitNotification.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Application app;
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built through Robolectric's controller so the service's onCreate runs before any message
        // is handed to it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A data message as FCM delivers it: the data keys sit in the message's bundle. */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/all");
        // Pairs are read two at a time: an odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void linkMessageShowsANotificationThatOpensTheSplashWithTheLink() {
        // The link is sent percent-encoded; the tap intent below must hold it decoded, so
        // %3A%2F%2F becomes "://".
        service.onMessageReceived(message("link", "applinks%3A%2F%2Fapp%2Fcategory%2Fsalads", "title", "Fresh salads", "id", "42"));
        Notification notification = notifications.getNotification(42);
        assertNotNull(notification);
        assertEquals("Others", notification.getChannelId());
        assertEquals("Fresh salads", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.contentView);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("applinks://app/category/salads", tap.getStringExtra("link"));
        assertEquals(42, tap.getIntExtra("notifyID", 0));
        // The service also records the title in the "notifyreceive" entry of the preferences file
        // named after the package.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getString("notifyreceive", "").contains("Fresh salads"));
    }

    @Test
    public void articleLinksGoOnTheBeautyTipsChannel() {
        // An article link with displaytitle "1" is posted on the BeautyTips channel, not on
        // Others.
        service.onMessageReceived(message("link", "applinks://app/article/12", "title", "Read this", "id", "7", "displaytitle", "1"));
        Notification notification = notifications.getNotification(7);
        assertEquals("BeautyTips", notification.getChannelId());
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void imageMessageShowsTheImageInTheExpandedView() throws Exception {
        StubServers.start();
        service.onMessageReceived(message("link", "applinks://app/category/salads", "title", "Salads", "id", "9",
                "image", "https://images.example/wellness/salad.png?w=400"));
        Notification notification = awaitNotification(9);
        assertNotNull(notification);
        assertNotNull(notification.bigContentView);
    }

    @Test
    public void imageThatFailsToLoadStillShowsTheNotification() throws Exception {
        StubServers.start();
        // An image URL the image load fails on: the notification must still come, carrying its
        // title.
        service.onMessageReceived(message("link", "applinks://app/category/salads", "title", "Salads", "id", "11",
                "image", "https://images.example/wellness/missing"));
        Notification notification = awaitNotification(11);
        assertNotNull(notification);
        assertEquals("Salads", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    /** The image is fetched off the main thread: the notification comes once it has loaded or failed. */
    private Notification awaitNotification(int id) throws InterruptedException {
        Notification notification = null;
        // Up to 100 rounds, 100 ms apart, about 10 s in all; if nothing appears, null is returned
        // and the caller's assertNotNull fails.
        for (int i = 0; i < 100 && notification == null; i++) {
            // Idling runs whatever the finished image load posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            notification = notifications.getNotification(id);
            if (notification == null) Thread.sleep(100);
        }
        return notification;
    }

    @Test
    public void nothingShownWhenNotificationsAreOffOrThereIsNoLink() {
        // Two cases in one test: a message with no link, then a linked message after the
        // "notification" preference is set to false; neither may post anything.
        service.onMessageReceived(message("title", "No link here", "id", "5"));
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("notification", false).apply();
        service.onMessageReceived(message("link", "applinks://app/category/salads", "title", "Muted", "id", "6"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsTakenWithoutAnyNotice() {
        service.onNewToken("token-123");
        // The last log line under this tag must be the service's token notice.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseMsgService");
        assertEquals("Refreshed token", logs.get(logs.size() - 1).msg);
        assertEquals(0, notifications.size());
    }
}
