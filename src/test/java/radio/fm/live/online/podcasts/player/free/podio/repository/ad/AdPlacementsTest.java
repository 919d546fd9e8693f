/*
 * Exercises the native and interstitial ad wrappers through AdManager inside a Robolectric
 * AppCompatActivity. setUp resets the billing client's test state, sets up ProStatus and queries
 * purchases, writes false to key_firstshow_nativead in MMKV, initialises AdManager only if it is
 * not yet initialised, and waits until it is. Native ads are checked by inflating the ad layouts
 * into FrameLayouts and asking the wrappers to fill them; interstitials by loading, showing and
 * releasing the pids intersitial_a, intersitial_b and intersitial_c. One test sets the system
 * property stub.ads.fill to none, and tearDown clears it so later tests run without it.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ad;

import static org.junit.Assert.assertEquals;
import static server.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import adlimit.AdLimiter;
import pro.ProStatus;
import pro.ProductCatalog;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

/** The ad placements through AdManager over the mediation core and the AdMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        BillingClient.resetForTest();
        ProStatus.init(RadioApp.getInstance());
        // Connects and then queries purchases, so the billing state left by resetForTest is read
        // before any test runs.
        ProStatus.getBillingManager().startConnection();
        ProStatus.getBillingManager().queryActivePurchases();
        MMKV.defaultMMKV().encode("key_firstshow_nativead", false);
        if (!AdManager.isInitialized()) {
            AdManager.init(RadioApp.getInstance(), null, 0);
        }
        // Initialisation may finish later, so the test waits instead of asserting straight away.
        waitFor(AdManager::isInitialized);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.ads.fill");
    }

    private ViewGroup adGroup(int layout) {
        // The inflated layout is wrapped in a FrameLayout, so the ad code and the id lookups work
        // on the group the way they would in a screen.
        FrameLayout group = new FrameLayout(activity);
        group.addView(View.inflate(activity, layout, null));
        return group;
    }

    private static String text(ViewGroup group, int id) {
        return ((TextView) group.findViewById(id)).getText().toString();
    }

    @Test
    public void aFailedPlayerAdLeavesTheHouseAd() throws Exception {
        System.setProperty("stub.ads.fill", "none");
        ViewGroup player = adGroup(R.layout.ad_custom_play_ad);
        SuperRadioNativeLocal.Companion.getInstance().showWithPreLoadPid(activity, player);
        // Twenty idle passes let callbacks that post further callbacks run their course; a single
        // idle could stop before the failure is handled.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
        assertFalse(SuperRadioNativeLocal.Companion.getInstance().canShowAd());
        // With no fill, the house ad stays: its Upgrade button and local image show, and no native
        // ad is bound.
        assertEquals("Upgrade", ((Button) player.findViewById(R.id.ad_cta)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.local_ad_image).getVisibility());
        assertNull(((NativeAdView) player.findViewById(R.id.google_nativeAdView)).getNativeAd());
    }

    @Test
    public void aPlaceholderNativeAdIsBoundIntoAListRow() throws Exception {
        SuperRadioNativePicLocal ads = SuperRadioNativePicLocal.Companion.getInstance();
        ViewGroup first = adGroup(R.layout.ad_custom_episode_layout);
        // The first show comes before any ad has loaded, so the row shows the Go Pro house title.
        // The test then waits until the pid ad_native_pic_a reports loaded.
        ads.showWithPreLoadPid(activity, first);
        assertEquals("Go Pro", text(first, R.id.ad_title));
        waitFor(() -> AdManager.isLoaded("ad_native_pic_a"));

        ViewGroup row = adGroup(R.layout.ad_custom_episode_layout);
        // The second row is filled from the loaded ad, and its headline has to be the text in
        // ad_title.
        ads.showWithPreLoadPid(activity, row);
        NativeAdView adView = row.findViewById(R.id.google_nativeAdView);
        assertNotNull(adView.getNativeAd());
        assertEquals(adView.getNativeAd().getHeadline(), text(row, R.id.ad_title));
    }

    @Test
    public void aPlaceholderNativeAdIsBoundIntoThePlayer() throws Exception {
        SuperRadioNativeLocal ads = SuperRadioNativeLocal.Companion.getInstance();
        // The first show goes into a throwaway group; the test then waits until canShowAd turns
        // true before filling the real one.
        ads.showWithPreLoadPid(activity, adGroup(R.layout.ad_custom_play_ad));
        waitFor(ads::canShowAd);

        ViewGroup player = adGroup(R.layout.ad_custom_play_ad);
        ads.showWithPreLoadPid(activity, player);
        NativeAdView adView = player.findViewById(R.id.google_nativeAdView);
        assertNotNull(adView.getNativeAd());
        assertEquals(adView.getNativeAd().getHeadline(), text(player, R.id.ad_title));
    }

    @Test
    public void theBackInterstitialShowsWithinTheDailyLimitOnly() throws Exception {
        SuperRadioInterstital ads = SuperRadioInterstital.Companion.getInstance();
        // Runs AdLimiter.DAY_MAX rounds. Each one loads, waits until any of the three pids is
        // loaded, shows, and then waits until none of them is loaded.
        for (int shown = 0; shown < AdLimiter.DAY_MAX; shown++) {
            ads.loadInterstital(activity);
            waitFor(() -> AdManager.isLoaded("intersitial_a") || AdManager.isLoaded("intersitial_b")
                    || AdManager.isLoaded("intersitial_c"));
            assertTrue(ads.showWithPreLoadPid("intersitital_back_play", activity, false));
            waitFor(() -> !AdManager.isLoaded("intersitial_a") && !AdManager.isLoaded("intersitial_b")
                    && !AdManager.isLoaded("intersitial_c"));
        }
        ads.loadInterstital(activity);
        waitFor(() -> AdManager.isLoaded("intersitial_a") || AdManager.isLoaded("intersitial_b")
                || AdManager.isLoaded("intersitial_c"));
        assertFalse(ads.showWithPreLoadPid("intersitital_back_play", activity, false));
        assertTrue(AdManager.isOverAdDayMax("intersitital_back_play"));
    }

    @Test
    public void anExpiredPreloadedInterstitialMakesWayForTheNext() throws Exception {
        SuperRadioInterstital ads = SuperRadioInterstital.Companion.getInstance();
        // clear is called before loading, so this test starts with no interstitial already held by
        // the wrapper.
        ads.clear();
        ads.loadInterstital(activity);
        waitFor(() -> AdManager.isLoaded("intersitial_a") || AdManager.isLoaded("intersitial_b")
                || AdManager.isLoaded("intersitial_c"));
        for (String pid : new String[] {"intersitial_a", "intersitial_b", "intersitial_c"}) {
            AdManager.release(pid); // as an ad that expired before it was shown
        }
        assertFalse(ads.showWithPreLoadPid("intersitital_back_play", activity, false));
        waitFor(() -> AdManager.isLoaded("intersitial_a") || AdManager.isLoaded("intersitial_b")
                || AdManager.isLoaded("intersitial_c"));
        assertTrue(ads.showWithPreLoadPid("intersitital_back_play", activity, false));
    }

    @Test
    public void aProUserGetsNoAd() throws Exception {
        // Records a lifetime purchase, then reconnects and queries again, so ProStatus sees it.
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        ProStatus.getBillingManager().startConnection();
        ProStatus.getBillingManager().queryActivePurchases();
        // isNativeAdShowAble is still true for this user, while the interstitial placement reports
        // not showable.
        assertTrue(AdManager.isNativeAdShowAble());
        assertFalse(AdManager.isAdShowAble("intersitital_back_play"));
        assertFalse(SuperRadioInterstital.Companion.getInstance()
                .showWithPreLoadPid("intersitital_back_play", activity, false));
        for (String pid : new String[] {"intersitial_a", "intersitial_b", "intersitial_c"}) {
            AdManager.release(pid);
        }
        SuperRadioInterstital.Companion.getInstance().loadInterstital(activity);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
        // After releasing every pid and asking for a load, no interstitial pid may come back
        // loaded.
        assertFalse(AdManager.isLoaded("intersitial_a") || AdManager.isLoaded("intersitial_b")
                || AdManager.isLoaded("intersitial_c"));
    }
}
