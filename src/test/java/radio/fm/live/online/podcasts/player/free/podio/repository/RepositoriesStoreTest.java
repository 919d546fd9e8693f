/*
 * Stores a playlist through PlaylistRepository and a subscription through
 * PodcastSubscriptionRepository. It then waits until those background writes can be read from the
 * database, reopens it through Screens, and reads both back with new data sources. Before the
 * test, the database is reopened and the data-source fields cached in both repository singletons
 * are cleared by reflection, so neither keeps using a closed database. Every read goes through one
 * single-thread executor, which tearDown shuts down.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PodcastSqlDS;
import server.Screens;

/** A playlist and a subscription stored through the repositories are there after radio.db is reopened. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesStoreTest {
    /**
     * One executor per test instance, used for every read off the main thread.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /** A fresh process: Robolectric closed the last test's database under the singletons that hold it. */
    @Before
    public void freshProcess() throws Exception {
        Screens.reopenDatabase();
        forget(PlaylistRepository.getInstance(ApplicationProvider.getApplicationContext()), "playlistDS");
        forget(PodcastSubscriptionRepository.getInstance(), "podcastDS");
    }

    private static void forget(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared by the owner's exact class, not those it
        // inherits, so each name has to match a field of that class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, null);
    }

    @After
    public void tearDown() {
        io.shutdown();
    }

    private <T> T onIo(Callable<T> job) throws Exception {
        return io.submit(job).get(); // Room refuses queries on the main thread
    }

    /** Reads on a background thread until the repositories' executor has written. */
    private <T extends List<?>> T awaitRows(Callable<T> read) throws Exception {
        // Polls up to 200 times with 20 ms between reads, about four seconds. A list that is still
        // empty is returned as it is, and the assertions after the reopen fail on it.
        T rows = onIo(read);
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            Thread.sleep(20);
            rows = onIo(read);
        }
        return rows;
    }

    @Test
    public void playlistAndSubscriptionAreReadBack() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        MediaItem episode = new MediaItem();
        episode.mediaId = "e1";
        episode.podcastId = "1004";
        episode.title = "Jazz After Dark #3";
        episode.url = "http://localhost/none.wav";
        episode.mediaType = MediaItem.TYPE_PODCAST;
        PlaylistRepository playlists = PlaylistRepository.getInstance(context);
        playlists.setAutoDownloadWhenAddToPlaylist(false);
        // The repository writes on its own executor, so the row may not exist yet when this
        // returns.
        playlists.insertPlaylist("Evening", episode);

        Podcast podcast = new Podcast();
        podcast.id = "1004";
        podcast.title = "Jazz After Dark";
        PodcastSubscriptionRepository subscriptions = PodcastSubscriptionRepository.getInstance();
        subscriptions.setup(context);
        subscriptions.insert(podcast);
        // Checked on the repository straight after insert, before the write is known to have
        // reached the database.
        assertTrue(subscriptions.isSub(podcast));

        // Both waits must finish before the reopen; otherwise it could close the database while a
        // repository write is still pending.
        awaitRows(() -> new PodcastSqlDS(context).getPodcast2List());
        awaitRows(() -> new PlaylistLocalDataSource(context).getPlaylistsWithMedias(Playlist.TYPE_PODCAST_PLAYLIST));
        Screens.reopenDatabase();

        List<PlaylistWithMedia> stored = onIo(() ->
                new PlaylistLocalDataSource(context).getPlaylistsWithMedias(Playlist.TYPE_PODCAST_PLAYLIST));
        assertEquals(1, stored.size());
        assertEquals("Evening", stored.get(0).playlist.playlistName);
        assertEquals("Jazz After Dark #3", stored.get(0).mediaItems.get(0).title);
        List<Podcast> subscribed = onIo(() -> new PodcastSqlDS(context).getPodcast2List());
        assertEquals(1, subscribed.size());
        assertEquals("Jazz After Dark", subscribed.get(0).title);
        // sub_date_ms was never set on the podcast, so the positive value comes from the store.
        assertTrue(subscribed.get(0).sub_date_ms > 0);
    }
}
