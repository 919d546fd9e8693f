/*
 * Checks the pro state that ProStatus derives from BillingManager. Before each test the
 * BillingClient test state is reset, ProStatus is initialised, and a listener that records
 * products and purchase events is attached. The connection is then started and active purchases
 * and product details are queried, in that order. The tests cover a free user, a cancelled
 * purchase, an approved purchase and a recorded lifetime purchase.
 */
package pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import billing.BillingListener;
import billing.BillingManager;
import purchase.PurchaseRecord;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.VCProduct;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProStatusTest {
    /**
     * Filled by onProductsQueried during setUp and searched by find().
     */
    private final List<VCProduct> products = new ArrayList<>();
    /**
     * Purchase events as strings, e.g. "updated 1" for one updated record.
     */
    private final List<String> events = new ArrayList<>();
    private BillingManager billing;

    @Before
    public void setUp() {
        // Resets BillingClient's test state so purchases recorded by another test do not carry
        // over.
        BillingClient.resetForTest();
        ProStatus.init(ApplicationProvider.getApplicationContext());
        billing = ProStatus.getBillingManager();
        billing.setListener(new BillingListener() {
            @Override public void onProductsQueried(List<VCProduct> list) { products.addAll(list); }
            @Override public void onPurchasesQueried(List<PurchaseRecord> list) { events.add("queried " + list.size()); }
            @Override public void onPurchasesUpdated(List<PurchaseRecord> list) { events.add("updated " + list.size()); }
            @Override public void onPurchasesCanceled() { events.add("canceled"); }
        });
        // The connection is started before the queries that use it.
        billing.startConnection();
        billing.queryActivePurchases();
        billing.queryProductDetails(ProStatus.productIds());
    }

    @Test
    public void freeUserSeesPricesAndIsNotPro() {
        assertFalse(ProStatus.isPro());
        assertFalse(ProStatus.isAdFree());
        // One queried product is expected per default product id.
        assertEquals(ProductCatalog.getDefaultProductIds().size(), products.size());
        // Prices are compared as the formatted string the product carries.
        assertEquals("US$19.99", find(ProductCatalog.YEAR).getPrice());
        assertEquals(BillingManager.STATE_FREE, billing.getAccountStatus().getState());
    }

    @Test
    public void cancelledPurchaseStaysFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without approveNextPurchaseForTest the launch ends as canceled.
        billing.launchPurchase(activity, ProductCatalog.YEAR, null);
        // Idling runs the purchase result posted to the main looper, so the listener has fired
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("canceled"));
        assertFalse(ProStatus.isPro());
    }

    @Test
    public void paidPurchaseMakesPro() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Approving first makes this launch end in a purchase update instead of a cancel.
        BillingClient.approveNextPurchaseForTest();
        billing.launchPurchase(activity, ProductCatalog.YEAR, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("updated 1"));
        assertTrue(ProStatus.isPro());
        assertTrue(ProStatus.isVip());
        assertEquals(BillingManager.STATE_ACTIVE, billing.getAccountStatus().getState());
    }

    @Test
    public void lifetimePurchaseMakesPro() {
        // The purchase is recorded directly, with no launch, and isPro is checked right away.
        BillingClient.recordPurchaseForTest(ProductCatalog.LIFETIME);
        assertTrue(ProStatus.isPro());
    }

    private VCProduct find(String id) {
        for (VCProduct p : products) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        // A missing product fails the test with its id as the message.
        throw new AssertionError(id);
    }
}
