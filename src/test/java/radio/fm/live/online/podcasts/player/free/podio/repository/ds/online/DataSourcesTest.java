/*
 * Checks that replies from TestServer, started before each test, pass through the app's online
 * data sources into their LiveData. Each test configures a data source, calls request, and uses
 * await to idle the main looper until the LiveData holds the list it expects. It then checks sizes
 * and the first items: genres, trending pages by area and by genre, a podcast's episodes, keyword
 * searches, and radio by category and by language. The last test uses requestWithCallBack and
 * checks that an unknown podcast id reports its failure message and leaves the LiveData empty.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.BestPodcastListDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastDetailByIdDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastEpisodesByIdDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.PodcastGenresDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SearchEpisodesDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.podcast.SearchPodcastsDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioListOurServiceDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioListRadioBrowserDS;
import download.DataCallback;
import server.TestServer;

/** Replies of the backend replacement flow through the app's data sources into their LiveData. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** Runs the main looper until the LiveData holds a value the test waits for. */
    @SuppressWarnings("unchecked")
    static <T> T await(LiveData data, Predicate<T> done) throws InterruptedException {
        // Caps the wait at 1000 rounds with 10 ms sleeps, roughly ten seconds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = (T) data.getValue();
            // The predicate sees null until the first value is posted, so every predicate here
            // checks l != null first.
            if (done.test(value)) return value;
            Thread.sleep(10);
        }
        // The last value seen is put in the failure message.
        throw new AssertionError("no value came: " + data.getValue());
    }

    @Test
    public void podcastGenresWithSubGenres() throws Exception {
        PodcastGenresDS ds = new PodcastGenresDS();
        ds.request();
        List<PodcastGenre> genres = await(ds.getItemData(), (List<PodcastGenre> l) -> l != null && !l.isEmpty());
        assertEquals("News", genres.get(0).name);
        assertEquals(5, genres.size());
    }

    @Test
    public void trendingByAreaThenASecondPageThenByCategory() throws Exception {
        BestPodcastListDS ds = new BestPodcastListDS();
        ds.setAreaCode("us");
        ds.request();
        // The first page holds 4 podcasts and haveMore is still true.
        List<Podcast> first = await(ds.getItemData(), (List<Podcast> l) -> l != null && l.size() == 4);
        assertTrue(ds.haveMore());
        ds.loadMore();
        // loadMore adds the second page, giving 5 in all with haveMore false. The first title is
        // unchanged, so the page was appended and did not replace the first.
        List<Podcast> both = await(ds.getItemData(), (List<Podcast> l) -> l != null && l.size() == 5);
        assertFalse(ds.haveMore());
        assertEquals(first.get(0).title, both.get(0).title);

        BestPodcastListDS news = new BestPodcastListDS();
        news.setGenreId("1");
        news.request();
        List<Podcast> byGenre = await(news.getItemData(), (List<Podcast> l) -> l != null && !l.isEmpty());
        // Each podcast's categories string is passed as the assertion message, so a failure shows
        // which one lacks News.
        for (Podcast p : byGenre) assertTrue(p.categories, p.categories.contains("News"));
    }

    @Test
    public void episodesOfOnePodcast() throws Exception {
        Podcast podcast = new Podcast();
        podcast.id = "1004";
        podcast.thumbnail = "cover.png";
        // The podcast's id 1004 picks the episodes, and its thumbnail is given as cover.png.
        PodcastEpisodesByIdDS ds = new PodcastEpisodesByIdDS(podcast);
        ds.request();
        List<MediaItem> episodes = await(ds.getItemData(), (List<MediaItem> l) -> l != null && !l.isEmpty());
        assertEquals(3, episodes.size());
        assertEquals("Jazz After Dark #3", episodes.get(0).title);
        assertTrue(episodes.get(0).url.endsWith(".wav"));
    }

    @Test
    public void keywordSearchOfPodcastsAndEpisodes() throws Exception {
        SearchPodcastsDS podcasts = new SearchPodcastsDS();
        podcasts.setSearchKey("jazz");
        podcasts.request();
        List<Podcast> found = await(podcasts.getItemData(), (List<Podcast> l) -> l != null && !l.isEmpty());
        assertEquals("Jazz After Dark", found.get(0).title);

        SearchEpisodesDS episodes = new SearchEpisodesDS();
        episodes.setSearchKey("rock");
        episodes.request();
        List<MediaItem> hits = await(episodes.getItemData(), (List<MediaItem> l) -> l != null && !l.isEmpty());
        assertEquals(3, hits.size());
        assertTrue(hits.get(0).title.startsWith("Rock Archive"));
    }

    @Test
    public void radioByCategoryAndByLanguage() throws Exception {
        RadioListOurServiceDS byCategory = new RadioListOurServiceDS();
        // The request path is the category list constant with jazz appended.
        byCategory.setRequestPath(URLs.OUR_SERVICE_LIST_CATEGORY + "jazz");
        byCategory.request();
        List<MediaItem> jazz = await(byCategory.getItemData(), (List<MediaItem> l) -> l != null && !l.isEmpty());
        assertEquals(2, jazz.size());
        assertEquals("Smooth Jazz 24", jazz.get(0).title);

        RadioListRadioBrowserDS byLanguage = new RadioListRadioBrowserDS();
        byLanguage.setRequestPath(URLs.RADIO_BROWSER_LIST_LANGUAGE + "german");
        byLanguage.request();
        List<MediaItem> german = await(byLanguage.getItemData(), (List<MediaItem> l) -> l != null && !l.isEmpty());
        assertEquals(2, german.size());
        assertEquals("DE", german.get(0).areaCode);
    }

    @Test
    public void anUnknownPodcastGivesTheFailure() throws Exception {
        PodcastDetailByIdDS ds = new PodcastDetailByIdDS();
        ds.setId("999999");
        AtomicReference<String> failure = new AtomicReference<>();
        ds.requestWithCallBack(new DataCallback<List<Podcast>>() {
            @Override
            public void onSuccess(List<Podcast> result) {
                failure.set("success");
            }

            @Override
            public void onFail(String message) {
                failure.set(message);
            }
        });
        // Idles and sleeps until either callback has set a value, with the same 1000-round cap.
        for (int i = 0; i < 1000 && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything the callback posted, before the LiveData is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("json filter get empty", failure.get());
        // On failure the LiveData keeps its null, and only the callback hears about it.
        assertNull(ds.getItemData().getValue());
    }
}
