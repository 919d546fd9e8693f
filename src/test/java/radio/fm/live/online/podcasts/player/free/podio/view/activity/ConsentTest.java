/*
 * Checks that the consent prompt on the splash screen appears only once. With firt_open_app set to
 * 1, a first splash start must show an alert dialog, and its positive button must set the consent
 * manager's result to true and let the messaging platform's consent information allow ad requests.
 * After the shadow's recorded dialogs are reset, a second splash start in the same test must show
 * no new alert dialog, so the stored consent carries over between starts.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import app.core.PrivacyConsentManager;
import app.util.PreferenceUtil;
import com.google.android.ump.UserMessagingPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Consent: the splash asks once; after the user's consent a later start asks no more. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void theConsentFormRunsOnce() {
        PreferenceUtil.putInt2("firt_open_app", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, PrivacyConsentManager.Companion.getInstance().getConsentResult().getValue());
        assertTrue(UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).canRequestAds());

        // Reset clears the last recorded dialog; without it the earlier form would still be
        // returned and the final null check would fail.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
