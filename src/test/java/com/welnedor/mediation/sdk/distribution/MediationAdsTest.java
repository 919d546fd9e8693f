/*
 * Drives MediationAds through initialising, loading and showing, logging each callback as a string
 * so both the set and the order of callbacks can be asserted. start() initialises with "rpp",
 * waits for the init callback and removes it, so each test's list holds only its own events. The
 * system property stub.ads.fill sets the load result: "none" gives a no-fill failure, and the
 * property is cleared after each test so the next one loads with a fill.
 */
package com.welnedor.mediation.sdk.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Placements from assets mediation.json, loaded through their AdMob adapters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationAdsTest {
    /**
     * Callback log shared by start() and the tests; a fresh list per test instance.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void fill() {
        System.clearProperty("stub.ads.fill");
    }

    /**
     * Each round idles the main looper so callbacks posted to it run; up to 200 rounds of 10 ms,
     * about 2 seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void start() throws InterruptedException {
        MediationAds.initialize(ApplicationProvider.getApplicationContext(), "rpp", null, false, false,
                new InitializationCallback() {
                    public void onSuccess() { events.add("init"); }
                    public void onFailure(String message) { events.add("init failed " + message); }
                });
        await(() -> !events.isEmpty());
        // Removing the init entry empties the list, so a later wait on a non-empty list waits for
        // the load callback.
        assertEquals("init", events.remove(0));
    }

    @Test
    public void aNoFillLoadEndsInTheFailureCallback() throws Exception {
        // Set before start() so the no-fill setting is in place when the placement loads.
        System.setProperty("stub.ads.fill", "none");
        start();
        MediationAds.setCallback("rpp_splash", new SimpleCallback() {
            @Override
            public void onLoadFailure(int code, String message) { events.add("failure " + code + " " + message); }
        });
        // load needs a live activity; setup() takes it through create, start and resume.
        MediationAds.load("rpp_splash", Robolectric.buildActivity(Activity.class).setup().get());
        await(() -> !events.isEmpty());
        // The no-fill path reports code 3 with the message "No fill".
        assertEquals("failure 3 No fill", events.get(0));
        assertTrue(!MediationAds.isLoaded("rpp_splash"));
    }

    @Test
    public void aFilledInterstitialIsShownAndClosed() throws Exception {
        start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediationAds.setCallback("intersitial_a", new SimpleCallback() {
            @Override
            public void onLoadSuccess(MediationAdapter adapter) { events.add("loaded " + adapter.getUnitId()); }
            @Override
            public void onShowSuccess() { events.add("shown"); }
            @Override
            public void onClosed(boolean rewarded) { events.add("closed"); }
        });
        MediationAds.load("intersitial_a", activity);
        // show is only called once the placement reports it is loaded.
        await(() -> MediationAds.isLoaded("intersitial_a"));
        MediationAds.show("intersitial_a", activity, null);
        await(() -> events.contains("closed"));
        // Comparing the whole list checks the order load, show, close, with no other callback in
        // between.
        assertEquals(List.of("loaded standin/intersitial_a", "shown", "closed"), events);
    }
}
