/*
 * Drives car mode for a user with no recorded purchase. Building the activity and draining the
 * main looper lets the pro dialog fragment tagged ProDialogTag appear, and the test then clicks
 * its subscribe view and its cancel view in turn on the same dialog. The subscribe click must
 * start the subscription offer screen, taken from the shadow's queue of started activities, and
 * the cancel click must leave the car activity finishing.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import radio.fm.live.online.podcasts.player.free.podio.R;

/** Car mode: a free user meets the pro dialog; subscribe opens the offer, cancel leaves car mode. */
@RunWith(RobolectricTestRunner.class)
public class CarModeGateTest {

    @Test
    public void aFreeUserMeetsTheProGate() {
        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class).setup().get();
        // Idling the main looper runs posted work, so the dialog fragment is committed before the
        // fragment manager is searched by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gate = (DialogFragment) car.getSupportFragmentManager().findFragmentByTag("ProDialogTag");
        assertNotNull(gate);
        Dialog dialog = gate.getDialog();

        dialog.findViewById(R.id.dialog_pro_tips_sub).performClick();
        Intent offer = shadowOf(car).getNextStartedActivity();
        assertEquals(SplashSubActivity.class.getName(), offer.getComponent().getClassName());

        dialog.findViewById(R.id.dialog_pro_tips_cancel).performClick();
        // The looper is idled again so any work the cancel click posted has run before isFinishing
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(car.isFinishing());
    }
}
