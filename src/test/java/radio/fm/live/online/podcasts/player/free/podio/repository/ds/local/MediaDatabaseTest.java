/*
 * Writes a playlist with one episode and one podcast directly through PlaylistLocalDataSource and
 * PodcastSqlDS, on a background thread. It then reopens the database through Screens and reads
 * both back, checking the name, count, episode title, podcast title and a set subscription date.
 * The test runs under a plain Application, as its Config sets, so the app's own application class
 * is not used. The database is reopened both before and after the test, and reads and writes go
 * through one single-thread executor that is shut down afterwards.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import server.Screens;

/** radio.db keeps a user playlist with its episode and a subscription across a reopen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDatabaseTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /** The last test's database lives in its own sandbox's files; this one starts from its own. */
    @Before
    public void freshProcess() throws Exception {
        Screens.reopenDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Reopening here as well leaves no handle on this test's database when the next test
        // starts.
        Screens.reopenDatabase();
        io.shutdown();
    }

    private <T> T onIo(Callable<T> job) throws Exception {
        return io.submit(job).get(); // Room refuses queries on the main thread
    }

    @Test
    public void playlistAndSubscriptionSurviveAReopen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        MediaItem episode = new MediaItem();
        episode.mediaId = "e1";
        episode.podcastId = "p1";
        episode.title = "First episode";
        episode.url = "http://host/e1.mp3";
        episode.mediaType = MediaItem.TYPE_PODCAST;
        Playlist playlist = new Playlist();
        playlist.playlistName = "Morning";
        playlist.type = Playlist.TYPE_PODCAST_PLAYLIST;
        Podcast podcast = new Podcast();
        podcast.id = "p1";
        podcast.title = "Daily News";
        podcast.publisher = "Newsroom";
        // Both writes run in one job on the executor, and the null return is only there because
        // the job is a Callable.
        onIo(() -> {
            new PlaylistLocalDataSource(context).insertPlaylist(playlist, episode);
            new PodcastSqlDS(context).insertAll(Collections.singletonList(podcast));
            return null;
        });
        // The reads below use new data sources after the reopen, so they see only what was stored.
        Screens.reopenDatabase();

        List<PlaylistWithMedia> playlists = onIo(() ->
                new PlaylistLocalDataSource(context).getPlaylistsWithMedias(Playlist.TYPE_PODCAST_PLAYLIST));
        assertEquals(1, playlists.size());
        assertEquals("Morning", playlists.get(0).playlist.playlistName);
        // count is 1 because the playlist was inserted together with one episode.
        assertEquals(1, playlists.get(0).playlist.count);
        assertEquals("First episode", playlists.get(0).mediaItems.get(0).title);
        List<Podcast> subscriptions = onIo(() -> new PodcastSqlDS(context).getPodcast2List());
        assertEquals(1, subscriptions.size());
        assertEquals("Daily News", subscriptions.get(0).title);
        // sub_date_ms was never set on the podcast, so a positive value shows that insertAll
        // filled it in.
        assertEquals(true, subscriptions.get(0).sub_date_ms > 0);
    }
}
