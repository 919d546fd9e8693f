/*
 * Runs the analytics path end to end under Robolectric: each test resets the tracker singleton,
 * the database and the SDK's adapter list by reflection, registers one tracker adapter aimed at a
 * given URL and initialises the SDK. It then sends an event through AnalyticsManager and watches
 * two things: the queued rows, read from the event DAO on a worker thread, and the uploads
 * TestServer received. One test expects the event to be posted once and then deleted. The other
 * points at a closed port and expects the row to stay, carrying a request id.
 */
package com.welnedor.analytics.superlabanalytics;

import static org.junit.Assert.assertEquals;
import static server.Screens.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import analytics.AnalyticsSdk;
import app.init.AnalyticsManager;
import database.EventInfo;
import server.TestServer;

/** Screen events reach the analytics queue and are uploaded to the backend replacement at the tracker's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsQueueTest {
    /**
     * Application context, set before each test and handed to both the SDK and the database.
     */
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
    }

    /** The uploads the backend replacement kept, as their paths. */
    private static List<Map<String, String>> uploads() {
        return TestServer.uploads();
    }

    /** A process start: the tracker, its database and the SDK's adapters are made again. */
    private void startApp(String url) throws Exception {
        // Clearing the static instance forces a new tracker on the next init; without it the
        // previous test's tracker, and its URL, would stay in use.
        Field f = AnalyticsTracker.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Dropping the database singleton makes getDatabase open it again, as after a process
        // restart.
        AnalyticsDatabase.setInstance(null);
        // The list is emptied so only the adapter added below receives events; otherwise adapters
        // from earlier tests would also get them.
        Field adapters = AnalyticsSdk.class.getDeclaredField("adapters");
        adapters.setAccessible(true);
        ((List<?>) adapters.get(AnalyticsSdk.getInstance())).clear();
        AnalyticsSdk.getInstance().addAdapter(new AnalyticsTracker2.Builder()
                .withAppKey("KEY")
                .withUrl(url)
                .withChannel("test")
                .withVersionCode(1L)
                .withVersionName("1.0")
                .withLanguage("en")
                .build());
        // init is called after the adapter is added, so the start sees the new adapter and its
        // URL.
        AnalyticsSdk.getInstance().init(app);
    }

    private List<EventInfo> queued() throws Exception {
        // The DAO query runs on its own thread and get() blocks until it returns, keeping database
        // access off the calling thread.
        return Executors.newSingleThreadExecutor()
                .submit(() -> AnalyticsDatabase.companion.getDatabase(app).getEventDao().getAll()).get();
    }

    /** Waits without running the main thread, so the start's upload is still pending. */
    private void awaitQueued(int n) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about 5 seconds, before the final assert fails.
        for (int i = 0; i < 500 && !queueSize(n); i++) Thread.sleep(10);
        assertTrue(queueSize(n));
    }

    private boolean queueSize(int n) {
        try {
            return queued().size() == n;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void aSearchIsQueuedUploadedOnceAndRemoved() throws Exception {
        // TestServer.start() gives the base URL; with "/log" appended, the upload is expected at
        // "/log/KEY", the app key added to the path.
        startApp(TestServer.start() + "/log");
        // Earlier uploads are cleared so the count below covers only this test.
        uploads().clear();
        AnalyticsManager.sendEvent("search_event", Map.of("search_key", "jazz"));
        awaitQueued(1);
        assertEquals("search_event", queued().get(0).getName());
        assertEquals("jazz", queued().get(0).getParams().get("search_key"));

        // Both conditions together mean the event was sent and then deleted from the queue.
        waitFor(() -> !uploads().isEmpty() && queueSize(0));
        // A single upload shows the event was not sent twice.
        assertEquals(1, uploads().size());
        assertEquals("/log/KEY", uploads().get(0).get("path"));
        assertTrue(uploads().get(0).get("data").contains("search_event"));
    }

    @Test
    public void aFailedUploadKeepsTheQueue() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port; closing the socket at once leaves a port nothing
        // listens on, so the upload's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        startApp("http://127.0.0.1:" + closedPort + "/log");
        AnalyticsManager.sendEvent("search_event", Map.of("search_key", "rock"));
        awaitQueued(1);
        waitFor(() -> {
            try {
                // A non-null request id shows an upload attempt was tagged onto the queued row.
                return queued().get(0).getRequestId() != null;
            } catch (Exception e) {
                return false;
            }
        });
        // The pause gives the failure handling time to finish, so a late deletion of the row would
        // show in the check below.
        Thread.sleep(200);
        List<EventInfo> kept = queued();
        assertEquals(1, kept.size());
        assertNotNull(kept.get(0).getRequestId());
    }
}
