/*
 * Tests OPML import and the limits met by a user with no recorded purchase. opml writes the given
 * feed URLs into an OPML file in the cache directory and returns its file URI, which is handed to
 * ImportOPMLActivity as a VIEW intent. waitFor alternates idling the main looper with short real
 * sleeps until a condition holds. The import count is read from ImportOPMLHelper's result
 * LiveData, and subscriptions persist in a repository singleton across tests, so tests top it up
 * and then remove what they added; OpmlProUserTest reuses opml, podcast and waitFor.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import app.core.ProGate;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pro.ProStatus;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.ImportOPMLHelper;

/** OPML import, and the pro gates a free user meets. */
@RunWith(RobolectricTestRunner.class)
public class OpmlFreeUserTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time plus a 50 ms real sleep, about 30 s of looper
        // time and 15 s of wall clock, before it gives up.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            // The real sleep lets background threads, which idling the looper does not run, make
            // progress.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static Uri opml(String... feeds) throws Exception {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><opml version=\"1.0\"><body>");
        // Each feed becomes one rss outline carrying its URL as xmlUrl.
        for (String feed : feeds) body.append("<outline text=\"f\" type=\"rss\" xmlUrl=\"").append(feed).append("\"/>");
        // The same file name is used on every call, so each call overwrites the file written by
        // the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.opml");
        Files.write(file.toPath(), body.append("</body></opml>").toString().getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    @Test
    public void openedOpmlSubscribesTheFeedsTheServerKnows() throws Exception {
        // Three feeds, of which exactly two are expected to be imported; the third is on a host
        // the test server does not know.
        Uri file = opml("https://feeds.example.org/1001.xml", "https://feeds.example.org/1003.xml",
                "https://unknown.example.org/none.xml");
        Robolectric.buildActivity(ImportOPMLActivity.class, new Intent(Intent.ACTION_VIEW, file)).setup();
        PodcastSubscriptionRepository subs = PodcastSubscriptionRepository.getInstance();
        // The import ends on the main thread; the next test's import waits for it.
        waitFor(() -> imported(2));
        assertTrue(subs.isSub(podcast("1001")));
        assertTrue(subs.isSub(podcast("1003")));
    }

    private static boolean imported(int count) {
        // Comparing through Integer.equals keeps a null result, seen before any import finishes,
        // from matching.
        return Integer.valueOf(count).equals(ImportOPMLHelper.getInstance().getResultData().getValue());
    }

    static Podcast podcast(String id) {
        Podcast podcast = new Podcast();
        podcast.id = id;
        return podcast;
    }

    @Test
    public void freeUserImportStopsAtTheHundredthSubscription() throws Exception {
        PodcastSubscriptionRepository subs = PodcastSubscriptionRepository.getInstance();
        subs.setup(RuntimeEnvironment.getApplication());
        java.util.List<Podcast> stored = new java.util.ArrayList<>();
        // The repository outlives a test in this JVM; it is filled up to 99 whatever an earlier import left.
        for (int i = subs.getSubCount(); i < 99; i++) stored.add(podcast("stored" + i));
        // The insert runs off the main thread, and join waits for it before the import starts.
        java.util.concurrent.CompletableFuture.runAsync(() -> subs.insertAll(stored)).join();
        Uri file = opml("https://feeds.example.org/1005.xml", "https://feeds.example.org/1006.xml",
                "https://feeds.example.org/1007.xml");
        FragmentActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class, new Intent(Intent.ACTION_VIEW, file))
                .setup().get();
        // With 99 stored, the first of the three feeds reaches 100, after which the pro dialog
        // appears and the import reports 1.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ProDialogTag") != null && imported(1));
        assertEquals(100, subs.getSubCount());
        assertTrue(subs.isSub(podcast("1005")));
        assertFalse(subs.isSub(podcast("1006")));
        // Only the filler entries are removed, so 1005 stays subscribed.
        stored.forEach(subs::remove); // the other imports of this JVM stay below the limit
    }

    @Test
    public void freeUserMeetsTheExportGateAndTheOfferPrices() throws Exception {
        ImportOPMLActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class).setup().get();
        screen.findViewById(R.id.group_export).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // For a free user the export button opens the subscription offer instead of exporting.
        assertEquals(SplashSubActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ProStatus.isPro());
        // The offer shows the store's price of the trial it sells.
        SplashSubActivity offer = Robolectric.buildActivity(SplashSubActivity.class, next).setup().get();
        // Polled until any text on the offer screen contains the trial price.
        waitFor(() -> server.Screens.texts(offer).stream().anyMatch(t -> t.contains("US$14.99")));
    }

    @Test
    public void freeUserMeetsTheProDialogAtTheEleventhPlaylist() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class).setup().get();
        PlaylistRepository playlists = PlaylistRepository.getInstance(screen);
        // Ten playlists are stored, so the check below is asked about an eleventh one.
        for (int i = 0; i < 10; i++) playlists.insertPlaylist("list " + i, null);
        // The count is read on a common-pool thread, as Room rejects main-thread queries, until
        // all ten inserts are stored.
        waitFor(() -> java.util.concurrent.CompletableFuture.supplyAsync(playlists::getPlayListCount).join() == 10);
        AtomicBoolean created = new AtomicBoolean();
        // The callback stands for creating the playlist and returns Unit to satisfy the Kotlin
        // function type; it must not run while the dialog is shown.
        ProGate.checkPlaylistLimit(screen, () -> { created.set(true); return kotlin.Unit.INSTANCE; });
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ProDialogTag") != null);
        assertFalse(created.get());
    }
}
