/*
 * Repeats the gated flows after BillingClient.recordPurchaseForTest has recorded a lifetime
 * purchase, checking that ProStatus reports pro and that each gate then lets the action through:
 * OPML export shares a file, an eleventh playlist is created, a later splash goes home, car mode
 * stays open and import goes past 100 subscriptions. It reuses the opml, podcast and waitFor
 * helpers of OpmlFreeUserTest, and the nested Subscriptions activity hosts SubscriptionFragment
 * beneath the import screen. Like the free-user tests it shares the subscription repository
 * singleton, so entries it adds are removed at the end.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.OpmlFreeUserTest.opml;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.OpmlFreeUserTest.podcast;
import static radio.fm.live.online.podcasts.player.free.podio.view.activity.OpmlFreeUserTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.util.IntentHelper;
import app.util.PreferenceUtil;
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
import org.robolectric.RuntimeEnvironment;
import server.Screens;
import pro.ProStatus;
import pro.ProductCatalog;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;

/** A purchase recorded by the test's own call makes the user pro and opens the gates. */
@RunWith(RobolectricTestRunner.class)
public class OpmlProUserTest {

    /** Hosts the subscriptions page, as the home tab would. */
    public static class Subscriptions extends AppCompatActivity {
        /**
         * setTheme must come before super.onCreate so the theme applies when the layout is
         * inflated, and commitNow attaches the fragment before onCreate returns.
         */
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
        // The purchase is recorded before any screen is built, so every screen in this test reads
        // the user as pro.
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        assertTrue(ProStatus.isPro());
        // The import screen is opened from the subscriptions page, which stays beneath it.
        Robolectric.buildActivity(Subscriptions.class).setup();
        Uri file = opml("https://feeds.example.org/1002.xml", "https://feeds.example.org/1004.xml");
        ImportOPMLActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class, new Intent(Intent.ACTION_VIEW, file))
                .setup().get();
        // Polling the count waits for both imported feeds to be stored; it expects the count to
        // start at 0, which the other tests keep by removing their own entries.
        waitFor(() -> PodcastSubscriptionRepository.getInstance().getSubCount() == 2);

        screen.findViewById(R.id.group_export).performClick();
        // The export starts a chooser, not the share itself; the share intent travels as the
        // chooser's EXTRA_INTENT.
        Intent chooser = waitFor2(screen);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Shared through the app's file provider; the file behind it is read back directly.
        assertEquals(screen.getPackageName() + ".podioFileProvider", shared.getAuthority());
        // The shared URI's last path segment is taken as the file's name inside the cache
        // directory.
        String text = new String(Files.readAllBytes(new File(screen.getCacheDir(), shared.getLastPathSegment()).toPath()),
                StandardCharsets.UTF_8);
        // The text is passed as the failure message, so a mismatch shows what was exported.
        assertTrue(text, text.contains("https://feeds.example.org/1002.xml") && text.contains("https://feeds.example.org/1004.xml"));
    }

    private static Intent waitFor2(ImportOPMLActivity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array holds the intent taken inside the lambda, which cannot assign a
        // local; each poll consumes one started intent.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void purchaseOpensThePlaylistGate() throws Exception {
        ImportOPMLActivity screen = Robolectric.buildActivity(ImportOPMLActivity.class).setup().get();
        PlaylistRepository playlists = PlaylistRepository.getInstance(screen);
        for (int i = 0; i < 10; i++) playlists.insertPlaylist("list " + i, null);
        waitFor(() -> CompletableFuture.supplyAsync(playlists::getPlayListCount).join() == 10);
        // The purchase is recorded after the ten playlists exist, so the same check that blocks a
        // free user must now run the callback.
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        AtomicBoolean created = new AtomicBoolean();
        ProGate.checkPlaylistLimit(screen, () -> { created.set(true); return kotlin.Unit.INSTANCE; });
        // Waiting on the flag proves the creation callback ran rather than a dialog being shown.
        waitFor(created::get);
    }

    @Test
    public void aLaterStartTakesAProUserHome() throws Exception {
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        PreferenceUtil.putInt2("firt_open_app", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is used so SplashActivity gets the same start it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Screens.await returns the first started intent it finds, which must be the home screen.
        Intent next = Screens.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void carModeOpensForAProUser() {
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        // Car mode is opened through IntentHelper.openCarMode from a fragment's activity, and
        // Screens.open returns the car activity that results.
        CarModeActivity car = Screens.open(CarModeActivity.class, f -> IntentHelper.openCarMode(f.requireActivity()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(car.getSupportFragmentManager().findFragmentByTag("ProDialogTag"));
        // No pro dialog and no finishing together show that the gate let car mode stay open.
        assertFalse(car.isFinishing());
    }

    @Test
    public void proImportAddsTheHundredAndFirstSubscription() throws Exception {
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        PodcastSubscriptionRepository subs = PodcastSubscriptionRepository.getInstance();
        subs.setup(RuntimeEnvironment.getApplication());
        java.util.List<Podcast> stored = new java.util.ArrayList<>();
        // The store is filled to 100 whatever is already there, so the single imported feed must
        // be the hundred and first.
        for (int i = subs.getSubCount(); i < 100; i++) stored.add(podcast("stored" + i));
        CompletableFuture.runAsync(() -> subs.insertAll(stored)).join();
        Uri file = opml("https://feeds.example.org/1007.xml");
        Robolectric.buildActivity(ImportOPMLActivity.class, new Intent(Intent.ACTION_VIEW, file)).setup();
        waitFor(() -> subs.getSubCount() == 101);
        assertTrue(subs.isSub(podcast("1007")));
        // 1007 joins the removal list so the subscription count returns to what it was before this
        // test.
        stored.add(podcast("1007"));
        stored.forEach(subs::remove); // the export test counts its own two imports
    }
}
