/*
 * Feeds push messages straight into MessagingService.onMessageReceived and checks the posted
 * notification, the copy stored in the push database, and its reload into a new MessageHandler.
 * Before each test, reflection clears the static database helper and the static fields of
 * AsynchronousHandler, so the helper and worker thread are made again. PushManager is then
 * initialised and the service created. Database reads are posted to the worker thread and awaited,
 * while waitFor polls for the asynchronous store. A third test covers the token callback and topic
 * subscription through FirebaseMessaging.
 */
package com.dorvirix.push;

import static org.junit.Assert.assertEquals;
import static server.Screens.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import com.dorvirix.push.dao.PushBeanDao;
import com.dorvirix.push.dao.SqlHelper;
import com.dorvirix.push.dao.data.PushBean;
import com.dorvirix.push.handler.MessageHandler;
import com.dorvirix.push.service.MessagingService;
import com.dorvirix.push.util.AsynchronousHandler;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A push message as the system delivers it: through MessagingService.onMessageReceived. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDeliveryTest {
    private Application app;
    /**
     * Created fresh in start for every test, after the static state is cleared.
     */
    private MessagingService service;

    @Before
    public void start() throws Exception {
        // A fresh process: the database helper and the worker thread are made again.
        reset(SqlHelper.class, "instance");
        // Each name is a static field of AsynchronousHandler, and each is set to null so its first
        // use rebuilds it.
        for (String name : new String[]{"mainHandler", "workerHandler", "handlerThread", "mainCallbacks", "workerCallbacks", "looper"}) {
            reset(AsynchronousHandler.class, name);
        }
        app = ApplicationProvider.getApplicationContext();
        // Initialised after the reset, so it sets up against empty static state.
        PushManager.init(app);
        service = Robolectric.buildService(MessagingService.class).create().get();
    }

    /**
     * Sets a static field found by name to null; setAccessible opens private fields, and a null
     * target works because the field is static.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Read on the push worker thread, where the app runs every query of this database. */
    private static List<PushBean> stored() {
        // The FutureTask runs the query when the worker looper reaches it; get blocks the test
        // thread until then, and any failure is rethrown as an AssertionError.
        try {
            java.util.concurrent.FutureTask<List<PushBean>> read =
                    new java.util.concurrent.FutureTask<>(() -> (List<PushBean>) new PushBeanDao().queryAll());
            // A new Handler on the worker's looper posts the read after any work already queued on
            // that looper.
            new android.os.Handler(AsynchronousHandler.getWorkerHandler().getLooper()).post(read);
            return read.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An expire of 0 marks a message that must be kept, and a past time in milliseconds since the
     * epoch marks one that must be dropped.
     */
    private static RemoteMessage message(String type, long expire) {
        // The notification payload is JSON inside one data field, and the extra podcast field must
        // survive into the stored data.
        return new RemoteMessage.Builder("app")
                .addData("scm.type", type)
                .addData("scm.expire", String.valueOf(expire))
                .addData("scm.notification", "{\"title\":\"New episode\",\"body\":\"Listen now\",\"style\":1,"
                        + "\"clickAction\":2,\"actionValue\":\"android.intent.action.VIEW\",\"link\":\"inapp://super.rpp/play\"}")
                .addData("podcast", "42")
                .build();
    }

    @Test
    public void aMessageIsNotifiedStoredAndRestored() throws Exception {
        // Called directly on the test thread, in place of a delivery by the system.
        service.onMessageReceived(message("news", 0));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("New episode", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Listen now", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        // getSavedIntent recovers the intent inside the PendingIntent, whose data must be the
        // message's link.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("inapp://super.rpp/play", open.getDataString());

        // Storing runs on the worker thread, so the test polls until one row is there.
        waitFor(() -> stored().size() == 1);
        assertEquals("news", stored().get(0).getType());

        // After a restart the stored message is held again.
        MessageHandler restarted = new MessageHandler(app, "channel_other", 0);
        // The new handler loads stored messages asynchronously, so getMessage is polled until the
        // news message is back with its podcast field intact.
        waitFor(() -> restarted.getMessage("news") != null);
        assertEquals("42", restarted.getMessage("news").getData().get("podcast"));
    }

    @Test
    public void anExpiredMessageIsDropped() throws Exception {
        // The expiry lies one second in the past.
        service.onMessageReceived(message("old", System.currentTimeMillis() - 1000));
        // Runs main-looper work, so any notification would already have been posted.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // A fixed 100 ms pause gives the worker time to store anything before the empty check.
        Thread.sleep(100);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void topicsAreSubscribedAndTheTokenKept() throws Exception {
        String[] token = new String[1];
        // The token arrives through a callback, and the one-element array holds it for the lambda.
        PushManager.getToken(t -> token[0] = t);
        waitFor(() -> token[0] != null);
        PushManager.subscribe("channel_gp", null, null);
        // getSubscriptions reflects the subscribe call only after asynchronous work, hence the
        // wait.
        waitFor(() -> PushManager.getSubscriptions().size() == 1);
        assertEquals("channel_gp", PushManager.getSubscriptions().get(0).getTopic());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("channel_gp"));
        // The token is kept in the push preferences under msg_token.
        assertEquals(token[0], app.getSharedPreferences("push", 0).getString("msg_token", null));
        assertNotNull(token[0]);
    }
}
