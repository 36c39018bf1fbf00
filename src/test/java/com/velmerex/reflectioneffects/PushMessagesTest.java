/*
 * Robolectric tests of the push service MehTeraTuehVichAangliyanDevan, whose onHandleIntent is
 * called directly with REGISTRATION and RECEIVE intents. Registration is checked end to end
 * against PushServer, started in-process on a free port; its GET / body lists the registered ids.
 * Received messages are checked through the notifications and toasts they leave. The service is
 * built fresh after the home activity launches, and the notification shadow comes from that
 * activity's NotificationManager.
 */
package com.velmerex.reflectioneffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velmerex.reflectioneffects.Bewarsi.SooleMaga;
import com.velmerex.reflectioneffects.DhilaLanDePadiash.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Cloud messaging intent actions that the service's handler switches on.
     */
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    SooleMaga home;
    MehTeraTuehVichAangliyanDevan service;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        home = Fixtures.launch();
        service = Robolectric.buildService(MehTeraTuehVichAangliyanDevan.class).create().get();
        notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Runs the handler synchronously on the test thread, then calls Fixtures.idle before the
     * caller asserts.
     */
    private void handle(Intent intent) {
        service.onHandleIntent(intent);
        Fixtures.idle();
    }

    /**
     * Reads the whole body in one call. The \A delimiter matches only at the start of input, so
     * next() returns everything, and an empty body yields "" instead of throwing
     * NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void registrationReachesTheServerAndMessagesPostNotifications() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so
        // PushServer can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // PushServer has no package and is loaded by name, so it must be on the test classpath.
        // Its main starts the HTTP server and returns while the server keeps serving.
        Class.forName("PushServer").getMethod("main", String[].class).invoke(null, (Object) new String[]{"" + port});
        String server = "http://127.0.0.1:" + port + "/";
        // The server URL is stored in the app preferences before the registration is handled, so
        // the service's registration post goes to PushServer.
        home.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(AppPrefs.SERVER_URL, server).commit();

        // The registration intent is the service intent started by the launch, and its
        // registration_id extra is the id the server should echo back.
        Intent registration = shadowOf(home).getNextStartedService();
        assertEquals(REGISTRATION, registration.getAction());
        String regId = registration.getStringExtra("registration_id");
        handle(registration);
        // GET / joins the ids with newlines, so one registration must equal the whole body.
        assertEquals(regId, get(server));
        assertEquals("Your device registred with GCM", ShadowToast.getTextOfLatestToast());

        // The price extra holds $-separated parts: a flag, a title, a text and a link. With false
        // the notification opens SooleMaga; with true it opens the link as intent data.
        handle(new Intent(RECEIVE).putExtra("price", "false$Title$Text$link"));
        Notification notification = notifications.getNotification(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SooleMaga.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        handle(new Intent(RECEIVE).putExtra("price", "true$Sale$Now on$http://127.0.0.1/sale"));
        // Both messages are read back under id 0, so the second notification replaces the first.
        notification = notifications.getNotification(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("http://127.0.0.1/sale"), shadowOf(notification.contentIntent).getSavedIntent().getData());

        // An unregistered extra makes the service remove the id from the server, which leaves the
        // list empty.
        handle(new Intent(REGISTRATION).putExtra("unregistered", regId));
        assertEquals("", get(server));
    }

    @Test
    public void deletedMessagesAndErrorsAreShown() {
        // deleted_messages, SERVICE_NOT_AVAILABLE and ACCOUNT_MISSING each end in a toast from its
        // own string resource; the deleted count is formatted as the number 3. None of them posts
        // a notification.
        handle(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(home.getString(R.string.gcm_deleted, 3), ShadowToast.getTextOfLatestToast());
        handle(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals(home.getString(R.string.gcm_recoverable_error, "SERVICE_NOT_AVAILABLE"), ShadowToast.getTextOfLatestToast());
        handle(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
        assertEquals(home.getString(R.string.gcm_error, "ACCOUNT_MISSING"), ShadowToast.getTextOfLatestToast());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void messageWithTooFewPartsPostsNothing() {
        // Three parts are one fewer than the four in the working messages, so the raw payload is
        // toasted and no notification is posted.
        handle(new Intent(RECEIVE).putExtra("price", "false$Title$Text"));
        assertEquals("false$Title$Text", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
