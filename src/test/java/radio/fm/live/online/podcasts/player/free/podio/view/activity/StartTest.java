/*
 * Walks the app's start screens in Robolectric: the first-run recommendation picks, the purchase
 * offer on the first run and on later starts, and the home screen's tabs and links. Each test
 * builds one activity and reads where it goes next from the shadow's queue of started intents,
 * polling with await while timers, the database and billing callbacks run. The preference
 * firt_open_app selects the first run (-1) or a later start (1), and tests set it themselves
 * because preferences, subscriptions and purchases may carry over between tests.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.await;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.util.PreferenceUtil;
import com.android.billingclient.api.BillingClient;
import com.dorvirix.billing.ProfessionalSubActivity;
import org.junit.Test;
import pro.ProStatus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.TabLayout;

/** The start: the first run's picks (over the free limit too), a later start, and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Opens the first run's picks, picks the first podcast and taps skip. */
    private static SplashRecommendActivity pickTheFirstAndSkip() throws Exception {
        SplashRecommendActivity picks = Robolectric.buildActivity(SplashRecommendActivity.class).setup().get();
        RecyclerView list = picks.findViewById(R.id.recommend_rv);
        // The recommendations arrive asynchronously; findViewHolderForAdapterPosition gives null
        // until the first row is bound, and await treats null as not yet.
        await(() -> list.findViewHolderForAdapterPosition(0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Skip goes on with the pick made above; the tests below read which screen it starts.
        picks.findViewById(R.id.recommend_skip).performClick();
        return picks;
    }

    @Test
    public void firstRunSubscribesThePickAndOpensHome() throws Exception {
        SplashRecommendActivity picks = pickTheFirstAndSkip();

        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next one.
        Intent next = shadowOf(picks).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The subscription is written off the main thread, so the count is polled rather than read
        // once.
        await(() -> PodcastSubscriptionRepository.getInstance().getSubCount() == 1);
        // After the first run the preference holds 1, the value the later-start tests set by hand.
        assertEquals(1, PreferenceUtil.getInt("firt_open_app", -1));
    }

    @Test
    public void picksOverTheFreeLimitStayOnScreenBehindTheOffer() throws Exception {
        PodcastSubscriptionRepository subscriptions = PodcastSubscriptionRepository.getInstance();
        subscriptions.setup(RuntimeEnvironment.getApplication());
        java.util.List<Podcast> full = new java.util.ArrayList<>();
        // A hundred stored subscriptions, held0 to held99, put the user past the free limit before
        // the pick adds one more.
        for (int i = 0; i < 100; i++) {
            Podcast podcast = new Podcast();
            podcast.id = "held" + i;
            full.add(podcast);
        }
        Thread store = new Thread(() -> subscriptions.insertAll(full)); // off the main thread, as the database asks
        store.start();
        store.join();
        SplashRecommendActivity picks = pickTheFirstAndSkip();

        Intent next = shadowOf(picks).getNextStartedActivity();
        assertEquals(ProfessionalSubActivity.class.getName(), next.getComponent().getClassName());
        // With the offer's intent already taken, null here means no second screen, such as home,
        // was started behind it.
        assertEquals(null, shadowOf(picks).getNextStartedActivity());
        assertEquals(false, picks.isFinishing());
        // Empties the shared repository so later tests do not start over the limit.
        subscriptions.removeAll();
    }

    @Test
    public void anApprovedPurchaseOnTheFirstRunOfferGoesOnToThePicks() throws Exception {
        PreferenceUtil.putInt2("firt_open_app", -1); // the first run, whichever test ran before
        SplashSubActivity offer = Robolectric.buildActivity(SplashSubActivity.class).setup().get();
        await(() -> offer.getBinding().switchGroup.getVisibility() == View.VISIBLE); // the products are in
        // The next launchBillingFlow then records a paid purchase and posts its result to the main
        // looper, which is why the intent below is awaited.
        BillingClient.approveNextPurchaseForTest();
        offer.getBinding().nextGroup.performClick();
        Intent next = await(() -> shadowOf(offer).getNextStartedActivity());
        assertEquals(SplashRecommendActivity.class.getName(), next.getComponent().getClassName());
        BillingClient.resetForTest(); // the later tests start free: the next app start makes a new billing manager
        ProStatus.billingManager = null;
    }

    @Test
    public void theOffersPlansSheetHighlightsTheTrialItSells() throws Exception {
        PreferenceUtil.putInt2("firt_open_app", -1);
        SplashSubActivity offer = Robolectric.buildActivity(SplashSubActivity.class).setup().get();
        await(() -> offer.getBinding().switchGroup.getVisibility() == View.VISIBLE);
        offer.getBinding().lookAllSub.performClick();
        // findFragmentByTag gives null until the plans dialog fragment is added, so await keeps
        // stepping the looper.
        DialogFragment plans = await(() -> (DialogFragment) offer.getSupportFragmentManager().findFragmentByTag("PriceDialogFragment"));
        RecyclerView grid = plans.getDialog().findViewById(R.id.recyclerView);
        View card = await(() -> grid.getChildCount() == 2 ? (grid.getChildAt(0).isSelected() ? grid.getChildAt(0) : grid.getChildAt(1)) : null);
        // The price matches the billing stub's yearly free-trial product, listed at 14,990,000
        // micros, that is 14.99.
        assertEquals("US$14.99", ((TextView) card.findViewById(R.id.price_text)).getText().toString());
    }

    @Test
    public void aLaterStartTakesAFreeUserThroughTheOffer() throws Exception {
        PreferenceUtil.putInt2("firt_open_app", 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The splash moves on after timers and background work, so the next intent is polled.
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(SplashSubActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeTabsFollowTheDeepLinkAndTheBottomBar() throws Exception {
        // index=2 in the link asks for the third page of the home pager.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://super.rpp/home?index=2"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = home.findViewById(R.id.home_pager);
        assertEquals(2, pager.getCurrentItem());

        TabLayout tabs = home.findViewById(R.id.home_tabs);
        // The tab click switches the pager at once; no looper step is needed before the checks.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(true, tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aSharedLinkToAPodcastThatIsGoneKeepsHomeOpen() throws Exception {
        server.TestServer.start();
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash)); // as the process would die
        // The link names podcast 0, which the test's name treats as gone; its failed lookup must
        // not crash the main thread.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://podio.page.link/share?podcast=0"));
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        // settle waits up to 250 × 20 ms = 5 s for the app's background executor to drain.
        server.Screens.settle();
        // A hundred looper steps with 10 ms sleeps give network threads about a second to post
        // their results, and any crash, to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The handler is put back before the assertion, so a failure still leaves the thread as it
        // was.
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());
    }
}
