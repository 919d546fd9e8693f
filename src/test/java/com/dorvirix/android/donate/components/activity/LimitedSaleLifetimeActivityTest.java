/*
 * Checks the limited-sale purchase screens against BillingClient's test hooks, which are reset
 * before every test, and ProStatus is initialised each time. The lifetime test reads the shown
 * prices and clicks buy once without an approved purchase, seeing no change. It then approves the
 * next purchase and clicks again, after which the user is pro and the button is disabled with a
 * thank-you text. The yearly test opens two sale screens and checks the discount price each shows.
 */
package com.dorvirix.android.donate.components.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pro.ProStatus;
import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * Runs on a plain Application, so no app-level setup runs; setUp initialises ProStatus itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LimitedSaleLifetimeActivityTest {

    @Before
    public void setUp() {
        // Clears the billing client's test state, so each test starts from the same point.
        BillingClient.resetForTest();
        ProStatus.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void showsSalePriceAndBuyingLifetimeMakesPro() {
        LimitedSaleLifetimeActivity activity = Robolectric.buildActivity(LimitedSaleLifetimeActivity.class).setup().get();
        assertEquals("US$49.99", ((TextView) activity.findViewById(R.id.limited_sale_price_now)).getText().toString());
        assertEquals("US$79.99", ((TextView) activity.findViewById(R.id.limited_sale_price_original)).getText().toString());
        Button buy = activity.findViewById(R.id.limited_sale_buy);

        // Without approval the purchase does not complete, so isPro stays false.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProStatus.isPro());

        // Approves only the next purchase, so the second click completes it.
        BillingClient.approveNextPurchaseForTest();
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProStatus.isPro());
        assertFalse(buy.isEnabled());
        assertEquals(activity.getString(R.string.thank_for_professional_lifetime), buy.getText().toString());
    }

    @Test
    public void yearlySaleScreensShowTheirProductsPrice() {
        // Both yearly screens show their price in a view with the same id.
        for (Class<? extends Activity> screen : List.of(LimitedSaleSubDiscountActivity.class, LimitedSaleSubExperienceActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals("US$19.99", ((TextView) activity.findViewById(R.id.limited_sale_price_discount)).getText().toString());
        }
    }
}
