/*
 * Follows a user who already owns the yearly plan from settings to the store's subscriptions page.
 * The purchase is recorded in BillingClient first and the settings fragment is hosted. Its upgrade
 * entry opens ProfessionalSubActivity, which shows a manage action once it sees the purchase. That
 * action opens ManageProfessionalActivity, whose cancel button and the dialog's matching button
 * start a VIEW intent to the store.
 */
package pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.shows;
import static server.Screens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dorvirix.billing.ManageProfessionalActivity;
import com.dorvirix.billing.ProfessionalSubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.fragment.SettingFragment;
import radio.fm.live.online.podcasts.player.free.podio.R;
import server.Screens;

/** A pro user reaches the manage screen from settings and its cancel action opens the store's subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class ManageProfessionalTest {

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent the previous screen started, checks its target class, and builds the
        // next screen from that same intent so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void purchasedPlanShowsOnTheManageScreenWhichOpensTheStore() throws Exception {
        // Recorded before any screen is built, so the offer screen finds the purchase when it
        // starts.
        BillingClient.recordPurchaseForTest(ProductCatalog.YEAR);
        Screens.Host settings = Screens.host(new SettingFragment());
        settings.findViewById(R.id.setting_upgrade_pro).performClick();
        ProfessionalSubActivity offer = next(settings, ProfessionalSubActivity.class);
        // Waits until the offer screen's right-hand label switches to the manage text.
        waitFor(() -> shows(offer, offer.getString(R.string.manage)));
        offer.findViewById(R.id.tv_right).performClick();
        ManageProfessionalActivity manage = next(offer, ManageProfessionalActivity.class);
        // The yearly plan is expected to show as 12 months.
        waitFor(() -> shows(manage, "12 " + manage.getString(R.string.tv_month)));

        manage.findViewById(R.id.tv_cancel).performClick();
        // The confirming dialog has its own view with the same id name, found on the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Idling runs the work the dialog posted, which starts the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is passed as the message so a failure prints the actual URL.
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/account/subscriptions?package="));
    }
}
