package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.OpmlFreeUserTest.opml;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.OpmlFreeUserTest.waitFor;

import android.content.Intent;
import android.net.Uri;
import app.core.ProGate;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import app.fragment.SubscriptionFragment;
import com.android.billingclient.api.BillingClient;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import pro.ProStatus;
import pro.ProductCatalog;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;

/** A purchase recorded by the test's own call makes the user pro and opens the gates (issues 12, 14). */
@RunWith(RobolectricTestRunner.class)
public class OpmlProUserTest {

    /** Hosts the subscriptions page, as the home tab would. */
    public static class Subscriptions extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_radio_area);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new SubscriptionFragment()).commitNow();
        }
    }

    @Test
    public void purchaseOpensTheExportAndTheOpmlReadsBack() throws Exception {
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        assertTrue(ProStatus.isPro());
        // The import screen is opened from the subscriptions page, which stays beneath it.
        Robolectric.buildActivity(Subscriptions.class).setup();
        Uri file = opml("https://feeds.example.org/1002.xml", "https://feeds.example.org/1004.xml");
        ImportOPMLActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class, new Intent(Intent.ACTION_VIEW, file))
                .setup().get();
        waitFor(() -> PodcastSubscriptionRepository.getInstance().getSubCount() == 2);

        screen.findViewById(R.id.group_export).performClick();
        Intent chooser = waitFor2(screen);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared through the app's file provider; the file behind it is read back directly.
        assertEquals(screen.getPackageName() + ".podioFileProvider", shared.getAuthority());
        String text = new String(Files.readAllBytes(new File(screen.getCacheDir(), shared.getLastPathSegment()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text, text.contains("https://feeds.example.org/1002.xml") && text.contains("https://feeds.example.org/1004.xml"));
    }

    private static Intent waitFor2(ImportOPMLActivity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void purchaseOpensThePlaylistGate() throws Exception {
        ImportOPMLActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class).setup().get();
        PlaylistRepository playlists = PlaylistRepository.getInstance(screen);
        for (int i = 0; i < 10; i++) playlists.insertPlaylist("list " + i, null);
        waitFor(() -> CompletableFuture.supplyAsync(playlists::getPlayListCount).join() == 10);
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        AtomicBoolean created = new AtomicBoolean();
        ProGate.checkPlaylistLimit(screen, () -> { created.set(true); return kotlin.Unit.INSTANCE; });
        waitFor(created::get);
    }
}
