/*
 * Drives PlayManager inside a Robolectric app and checks what playback does: play, pause, resume,
 * seek, speed, notification actions, live stations, saved progress, the sleep timer, the queue and
 * favourites. PlayManager only sends started-service intents, so runUntil collects each one from
 * the shadow application, builds MusicPlayerService on the first one, delivers it, and idles the
 * main looper until a condition holds. Database reads go through read, on a thread other than the
 * main one. After each test, freshDatabase reopens the database through Screens and clears
 * PlayManager's private dataSource field, so the singleton is not left holding the closed
 * database.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import server.Screens;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.util.IntentHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.TimedOffManager;
import radio.fm.live.online.podcasts.player.free.podio.service.MusicPlayerService;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity;
import server.TestServer;

/** Playback jobs through PlayManager, with the media service started as Android would; the player's queue. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Stays null until runUntil sees the first started-service intent. JUnit makes a new test
     * instance per test, so every test begins without a service controller.
     */
    private ServiceController<MusicPlayerService> service;
    /**
     * Every call to getInstance returns this same object, which is why freshDatabase has to clear
     * its dataSource field by reflection.
     */
    private final PlayManager playManager = PlayManager.getInstance();

    private RadioApp app() {
        return (RadioApp) RuntimeEnvironment.getApplication();
    }

    /** The process would end here: the next test's app opens its own database. */
    @After
    public void closeDatabase() throws Exception {
        freshDatabase();
    }

    /** Closes the database a previous app opened and drops PlayManager's handle on it. */
    static void freshDatabase() throws Exception {
        Screens.reopenDatabase();
        // Looks the field up by its private name, so renaming dataSource in PlayManager makes this
        // throw NoSuchFieldException in every test's teardown.
        Field dataSource = PlayManager.class.getDeclaredField("dataSource");
        dataSource.setAccessible(true);
        dataSource.set(PlayManager.getInstance(), null);
    }

    /** Reads the database off the main thread, as Room requires. */
    private static <T> T read(java.util.concurrent.Callable<T> query) throws Exception {
        // get blocks until the query has run on the other thread and rethrows any failure wrapped
        // in an ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(query).get();
    }

    /** Hands each started-service intent to the service and runs the main thread until the condition holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // The loop is capped at 1000 rounds with up to 10 ms of sleep in each, so a condition that
        // never holds fails after roughly ten seconds plus the work done.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Intent intent;
            // Drains every pending intent in the order it was sent, so a pause that follows a play
            // reaches the service after it.
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                // Created only on the first intent; later intents reuse the same service, so its
                // onCreate runs once per test.
                if (service == null) service = Robolectric.buildService(MusicPlayerService.class).create();
                // The round number is passed as the start id; the flags are 0.
                service.withIntent(intent).startCommand(0, i);
            }
            // Runs the main-thread work the service and PlayManager have posted, such as callbacks
            // and LiveData updates.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the player and database threads time to run, and is skipped once the
            // condition holds.
            if (!done.getAsBoolean()) Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Turns any checked exception into an AssertionError, so Callables that throw can be used
     * inside the BooleanSupplier that runUntil takes.
     */
    private static boolean call(java.util.concurrent.Callable<Boolean> check) {
        try {
            return check.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void episodePlaysPausesResumesAndSeeks() throws Exception {
        playManager.set(app(), Screens.episode("p1", 120_000));
        runUntil(playManager::isPlaying);
        playManager.pause(app());
        runUntil(() -> !playManager.isPlaying());
        playManager.resume(app());
        runUntil(playManager::isPlaying);
        playManager.seekTo(app(), 60_000, true);
        // Uses >= because playback keeps moving after the seek lands.
        runUntil(() -> playManager.getCurrentPosition() >= 60_000);
        assertEquals(120_000, playManager.getDuration());
    }

    @Test
    public void speedReachesTheEngine() throws Exception {
        playManager.set(app(), Screens.episode("p1", 120_000));
        runUntil(playManager::isPlaying);
        playManager.switchSpeed(app(), 2.0f);
        Field player = MusicPlayerService.class.getDeclaredField("player");
        player.setAccessible(true);
        // The speed change travels as another intent, so the engine's speed is polled inside
        // runUntil rather than read once.
        runUntil(() -> call(() -> ((app.player.PlayerEngine) player.get(service.get())).getSpeed() == 2.0f));
        // Changing the speed must not stop playback.
        assertTrue(playManager.isPlaying());
    }

    /** The notification's middle button (prev, rewind, play/pause, forward, next): 5 pauses, 2 resumes. */
    private Notification.Action playPauseButton() {
        return shadowOf(service.get()).getLastForegroundNotification().actions[2];
    }

    private int actionOf(Notification.Action button) {
        // The action code is the saved intent's key_music_action extra; it reads 0 when the extra
        // is absent.
        return shadowOf(button.actionIntent).getSavedIntent().getIntExtra("key_music_action", 0);
    }

    @Test
    public void notificationActionsSkipAndToggle() throws Exception {
        // The episode's art is held back until playback has started, as a slow image host would.
        CountDownLatch started = new CountDownLatch(1);
        HttpServer slowArt = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowArt.createContext("/", exchange -> {
            // The image is fetched from TestServer before the wait, so the bytes are ready when
            // the latch opens. The 2 s cap on await still lets a response go out if the latch is
            // never counted down.
            try (InputStream art = new URL(TestServer.start() + "/files/img/n1.png").openStream()) {
                started.await(2, TimeUnit.SECONDS);
                byte[] png = art.readAllBytes();
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } catch (Exception e) {
                // An HttpHandler may only throw IOException, so other failures are wrapped in one.
                throw new java.io.IOException(e);
            }
            exchange.close();
        });
        slowArt.start();
        MediaItem episode = Screens.episode("n1", 120_000);
        // Points the episode's art at the slow server, so the first notification is built before
        // any art arrives.
        episode.icon = "http://127.0.0.1:" + slowArt.getAddress().getPort() + "/n1.png";
        playManager.set(app(), episode);
        runUntil(playManager::isPlaying);
        Notification beforeArt = shadowOf(service.get()).getLastForegroundNotification();
        started.countDown();
        runUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != beforeArt);
        slowArt.stop(0);
        // The button's action is 5 while the episode is playing.
        assertEquals(5, actionOf(playPauseButton()));
        MusicPlayerService.sendAction(app(), 12);
        runUntil(() -> playManager.getCurrentPosition() >= 30_000);
        MusicPlayerService.sendAction(app(), 13);
        runUntil(() -> playManager.getCurrentPosition() < 30_000 && playManager.getCurrentPosition() >= 20_000);
        // Fires the button's PendingIntent as a tap on the notification would. Afterwards the
        // button should carry action 2.
        playPauseButton().actionIntent.send();
        runUntil(() -> !playManager.isPlaying());
        assertEquals(2, actionOf(playPauseButton()));
        MusicPlayerService.sendTogglePlayPause(app());
        runUntil(playManager::isPlaying);
    }

    @Test
    public void stationPlays() throws Exception {
        MediaItem station = new MediaItem();
        station.mediaId = "s1";
        station.title = "Station";
        station.mediaType = MediaItem.TYPE_RADIO;
        station.addUrl(TestServer.start() + "/files/audio/s1.wav");
        // Registers the station's URL with the shadow media player, with a duration of 3,600,000
        // ms and a preparation delay of 0, so the player has media info for that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.getUrls().get(0)), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        playManager.set(app(), station);
        runUntil(playManager::isPlaying);
        // Advances the main clock 30 s, well inside the registered hour, and the station must
        // still be playing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(playManager.isPlaying());
    }

    @Test
    public void pauseSavesProgressAndHistory() throws Exception {
        MediaItem item = Screens.episode("p2", 120_000);
        playManager.set(app(), item);
        runUntil(playManager::isPlaying);
        PlaylistLocalDataSource local = new PlaylistLocalDataSource(app());
        // Covers the history half of the test: it waits until the local store's contains check for
        // 3 and p2 is true, reading on another thread each round.
        runUntil(() -> call(() -> read(() -> local.contains(3, "p2"))));
        // Five seconds of playing; the player thread may start its clock a little after the call.
        runUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); return playManager.getCurrentPosition() >= 5_000; });
        playManager.pause(app());
        // The null check comes first because getMedia is called twice and returns nothing until
        // the row has been written.
        runUntil(() -> call(() -> read(() -> local.getMedia("p2") != null && local.getMedia("p2").progress >= 5_000)));
    }

    @Test
    public void episodeResumesFromItsPodcastPage() throws Exception {
        Screens.episode("100503", 120_000); // the catalog's audio, known to the media player
        Screens.episode("100502", 120_000);
        // Opens the detail screen through the inapp deep link for podcast 1005.
        Activity detail = Robolectric.buildActivity(PodcastDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://podcast/detail?id=1005"))).setup().get();
        RecyclerView list = Screens.await(() -> detail.findViewById(R.id.recyclerView));
        // Waits for the second row to exist, since rows 0 and 1 are both clicked below.
        Screens.await(() -> list.findViewHolderForAdapterPosition(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> playManager.isPlaying() && "100503".equals(playManager.getCurrentMedia().getValue().mediaId));
        playManager.seekTo(app(), 60_000, true);
        runUntil(() -> playManager.getCurrentPosition() >= 60_000);
        playManager.pause(app());
        PlaylistLocalDataSource local = new PlaylistLocalDataSource(app());
        runUntil(() -> call(() -> read(() -> local.getMedia("100503").progress >= 60_000)));
        // Row 1 plays 100502, moving playback off 100503.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        runUntil(() -> playManager.isPlaying() && "100502".equals(playManager.getCurrentMedia().getValue().mediaId));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> playManager.isPlaying() && "100503".equals(playManager.getCurrentMedia().getValue().mediaId));
        // Coming back to 100503 has to resume from its stored position and not from the start.
        assertTrue(playManager.getCurrentPosition() >= 60_000);
        // After Screens.settle, the stored progress has to still be at least 60,000 ms, so
        // restarting the episode did not overwrite it with a lower value.
        Screens.settle();
        assertTrue(read(() -> local.getMedia("100503").progress) >= 60_000);
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        playManager.set(app(), Screens.episode("p3", 120_000));
        runUntil(playManager::isPlaying);
        TimedOffManager.getInstance().setPlayEntire(false);
        TimedOffManager.getInstance().setOffDelayed(60_000);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        // Both must hold: playback stopped and the timer no longer running.
        runUntil(() -> !playManager.isPlaying() && !TimedOffManager.getInstance().isInTimerOff());
    }

    @Test
    public void nextPlaysTheFollowingQueueItem() throws Exception {
        // The last argument starts the queue at index 0, which is q1.
        playManager.setPlaylist(app(), Arrays.asList(Screens.episode("q1", 120_000), Screens.episode("q2", 120_000)), 0);
        runUntil(() -> playManager.isPlaying() && "q1".equals(playManager.getCurrentMedia().getValue().mediaId));
        playManager.next(app());
        runUntil(() -> playManager.isPlaying() && "q2".equals(playManager.getCurrentMedia().getValue().mediaId));
    }

    @Test
    public void nextPassesOverQueueItemsWithoutAudio() throws Exception {
        MediaItem gone = new MediaItem(), alsoGone = new MediaItem();
        gone.mediaId = "n2";
        alsoGone.mediaId = "n3";
        // gone and alsoGone carry only an id and no audio URL, so next has to step over both of
        // them from n1 and reach n4.
        playManager.setPlaylist(app(), Arrays.asList(Screens.episode("n1", 120_000), gone, alsoGone, Screens.episode("n4", 120_000)), 0);
        runUntil(() -> playManager.isPlaying() && "n1".equals(playManager.getCurrentMedia().getValue().mediaId));
        playManager.next(app());
        runUntil(() -> playManager.isPlaying() && "n4".equals(playManager.getCurrentMedia().getValue().mediaId));
    }

    @Test
    public void queueOpensFromThePlayerTitle() throws Exception {
        MediaItem item = Screens.episode("qp1", 120_000);
        // The lambda starts playback from the fragment's context once Screens has opened the
        // activity.
        PlayerActivity player = Screens.open(PlayerActivity.class, f -> IntentHelper.playMedia(f.requireContext(), item));
        runUntil(playManager::isPlaying);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(player.findViewById(R.id.play_bottom_behavior));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState()); // its title shows at the bottom
        player.findViewById(R.id.bottom_sheet_title).performClick();
        ViewGroup queue = player.findViewById(R.id.fl_content);
        // Waits for the sheet to expand and for a queue row to be inflated in fl_content.
        runUntil(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED && queue.findViewById(R.id.tv_title) != null);
        TextView row = queue.findViewById(R.id.tv_title);
        // isShown also requires every ancestor to be visible, so a row inside a hidden sheet would
        // fail here.
        assertTrue(row.isShown());
        assertEquals("Episode qp1", row.getText().toString());
    }

    @Test
    public void favouriteIsStored() throws Exception {
        MediaItem item = Screens.episode("f1", 120_000);
        playManager.collect(app(), item); // it reads the state back itself once stored
        // Boolean.TRUE.equals treats the null held before any value is posted as not stored yet.
        runUntil(() -> Boolean.TRUE.equals(playManager.getCollectData().getValue()));
    }
}
